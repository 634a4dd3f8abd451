package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's host Activity (the engine is not rebuilt here). It shows a plain
 * dark view where the engine would draw its scene, so that a subclass can lay its own views over it.
 */
public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout player = new FrameLayout(this);
        player.setBackgroundColor(Color.DKGRAY);
        setContentView(player);
    }
}
