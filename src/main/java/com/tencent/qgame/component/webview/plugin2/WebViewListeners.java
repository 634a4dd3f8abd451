/*
 * Groups the callback interfaces that a web page host can implement. ViewCallback, itself a
 * WebCallback, carries the loading state, enabling and reports. LoadCallback, StateCallback and
 * TouchCallback each add one kind of event on top of it. ToolbarCallback extends WebCallback
 * directly and covers title, icon, button and dialog controls.
 */
package com.tencent.qgame.component.webview.plugin2;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Interfaces for listeners
 */
@SuppressWarnings("unused")
public class WebViewListeners {

    public interface ViewCallback extends WebCallback {
        boolean isLoading();

        void setEnabled(boolean enabled);

        void onReport(int action, String title, int code, String url, String json);
    }

    public interface LoadCallback extends ViewCallback {
        void onLoadStart();

        void onLoadFinish();

        void onLoadResult(boolean success, String url);
    }

    public interface StateCallback extends ViewCallback {
        void onStateChanged(boolean loading);
    }

    public interface TouchCallback extends ViewCallback {
        void onTouch(MotionEvent event);
    }

    /**
     * Kept apart from ViewCallback, so a toolbar implementation does not have to report loading
     * state or enabling.
     */
    public interface ToolbarCallback extends WebCallback {
        void setMenuIcon(int resId);

        void setRightButton(String text, final View.OnClickListener clickListener);

        void setBackIcon(int drawable);

        void setTitleRes(int viewId);

        void setTitle2(String titleKey);

        void setDialogInfo(String title, String text, String confirm, boolean isCancel, int okColor, int cancelColor,
                           final View.OnClickListener confirmListener);

        void hideToolbar();

        TextView getTitleView();

        ImageView getIconView();
    }
}
