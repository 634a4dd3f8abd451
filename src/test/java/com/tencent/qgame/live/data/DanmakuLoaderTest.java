/*
 * DanmakuLoader polls for the latest danmaku through the WNS service. The installed server records
 * each request's last_time and answers with four danmaku of types 1, 3, 8 and 7 and a last_time of
 * 50. With the DM_NOSYS_MSG filter only m3 and m7 reach the listener. The test checks that a
 * duplicate startLoad is refused, that deliveries happen on the main thread, and that no requests
 * follow stopLoad. tearDown removes the server, restores DM_ALL_MSG and destroys the singleton
 * loader.
 */
package com.tencent.qgame.live.data;

import com.qq.jce.wup.TafUniPacket;
import com.qq.jce.wup.UniPacket;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SDanmaku;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetLatestDanmakuReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetLatestDanmakuRsp;
import com.tencent.qgame.livesdk.wns.WnsAppInfoProvider;
import com.tencent.wns.client.service.WnsService;
import com.tencent.wns.client.service.WnsServiceFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DanmakuLoaderTest {

    @After
    public void tearDown() {
        WnsServiceFactory.getService().setServer(null);
        DanmakuLoader.setsDanmuFilterType(DanmakuLoader.DM_ALL_MSG);
        DanmakuLoader.getInstance(RuntimeEnvironment.getApplication()).destroy();
    }

    @Test
    public void loadsFiltersAndDeliversOnTheMainThreadUntilStopped() throws InterruptedException {
        LiveSdkManager.getInstance().initLiveSDK(0, RuntimeEnvironment.getApplication(), new WnsAppInfoProvider(), false);
        final List<Long> lastTimes = new CopyOnWriteArrayList<>();
        WnsServiceFactory.getService().setServer(new WnsService.Server() {
            @Override
            public void answer(UniPacket request, TafUniPacket response) {
                SGetLatestDanmakuReq req = request.getByClass("req_data", new SGetLatestDanmakuReq());
                // Concurrent list, because the server answers on whatever thread the request runs
                // on.
                lastTimes.add(req.last_time);
                ArrayList<SDanmaku> msgs = new ArrayList<>();
                for (int type : new int[]{1, 3, 8, 7}) {
                    msgs.add(new SDanmaku(type, 0, "m" + type, "n", 1, 1));
                }
                // the next request comes a second later and hands back last_time 50
                response.put("rsp_data", new SGetLatestDanmakuRsp(msgs, 50, 1, 9));
            }
        });
        final List<VideoLatestDanmakus> loaded = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();
        DanmakuLoader loader = DanmakuLoader.getInstance(RuntimeEnvironment.getApplication());
        // The filter is static and is set before loading starts, so the first delivery is already
        // filtered.
        DanmakuLoader.setsDanmuFilterType(DanmakuLoader.DM_NOSYS_MSG);
        loader.addDanmakuLoadListener(new DanmakuLoader.DanmakuLoadListener() {
            @Override
            public void onDanmakuLoaded(String pid, long scenes, VideoLatestDanmakus detail) {
                threads.add(Thread.currentThread());
                loaded.add(detail);
            }
        });

        assertEquals(true, loader.startLoad("p1", 0x400));
        // A second start for the same pid and scenes is refused while the first load runs.
        assertEquals(false, loader.startLoad("p1", 0x400));
        // Up to 300 rounds of 10 ms, idling the main looper so that posted deliveries run.
        for (int i = 0; i < 300 && loaded.size() < 2; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        loader.stopLoad("p1", 0x400);

        assertEquals(2, loaded.size());
        // Under Robolectric the test thread is the main looper's thread, so this proves delivery
        // on the main thread.
        assertEquals(Thread.currentThread(), threads.get(0));
        List<String> texts = new ArrayList<>();
        for (VideoDanmaku danmaku : loaded.get(0).videoDanmakus) {
            texts.add(danmaku.msgContent);
        }
        // Types 1 and 8 are dropped by DM_NOSYS_MSG.
        assertEquals(Arrays.asList("m3", "m7"), texts);
        // The first request sends last_time 0, and the next one sends the 50 returned by the first
        // answer.
        assertEquals(Arrays.asList(0L, 50L), lastTimes.subList(0, 2));
        int requests = lastTimes.size();
        // Waits longer than the polling gap; the request count must not grow after stopLoad.
        Thread.sleep(1300);
        ShadowLooper.idleMainLooper();
        assertEquals(requests, lastTimes.size());
    }
}
