package com.tencent.qgame.live.media;

import android.util.SparseArray;

/**
 * Gives the manager of a media produce type: 1 MediaManager (SDK produce), 2 QCloudPushManager
 * (cloud push), 3 MixerProduceManager (mixer). One manager a type is kept, so a repeated setup
 * finds the manager already set up.
 */
public class LiveDataManagerFactory {

    private final SparseArray<BaseManager> managers = new SparseArray<>();

    public BaseManager getLiveDataManager(int mediaProduceType) {
        BaseManager manager = managers.get(mediaProduceType);
        if (manager == null) {
            if (mediaProduceType == 2) {
                manager = new QCloudPushManager();
            } else if (mediaProduceType == 3) {
                manager = new MixerProduceManager();
            } else {
                manager = new MediaManager();
            }
            managers.put(mediaProduceType, manager);
        }
        return manager;
    }
}
