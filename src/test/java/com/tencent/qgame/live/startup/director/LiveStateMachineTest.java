/*
 * Drives LiveManager through its state machine the way a host would, checking the statuses sent to
 * the status listener, the error type and code sent to the error listener, and the functions the
 * server was asked. setUp installs a WnsService.Server with tuned answers for live_apply,
 * live_renew and get_latest_danmaku and an empty SLiveEndRsp for everything else. Any function
 * listed in failures gets that result code instead, so each test can fail one step. Host supplies
 * the SDK callbacks: it hands over the Grabber, counts ARGB conversions and drops reports. Each
 * test calls setup, waits for status 2, calls start and polls for the statuses that follow;
 * tearDown destroys the manager.
 */
package com.tencent.qgame.live.startup.director;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.qq.jce.wup.TafUniPacket;
import com.qq.jce.wup.UniPacket;
import com.tencent.qgame.component.wns.WnsManager;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.capture.ScreenGrabber;
import com.tencent.qgame.live.domain.interactor.ApplyLive;
import com.tencent.qgame.live.media.MediaMixer;
import com.tencent.qgame.live.media.MediaProducer;
import com.tencent.qgame.live.media.audio.AudioProxyRecorder;
import com.tencent.qgame.live.media.audio.IPCApolloEvent;
import com.tencent.qgame.live.media.video.VideoProxyRecorder;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetLatestDanmakuRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveApplyRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveEndRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveRenewRsp;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.report.ILiveReport;
import com.tencent.qgame.live.report.PerformanceFields;
import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.livesdk.wns.WnsAppInfoProvider;
import com.tencent.wns.client.service.WnsService;
import com.tencent.wns.client.service.WnsServiceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A broadcast through LiveManager as the host drives it, in cloud push mode (produce type 2). The
 * game server is played through the channel stand-in; the pusher is the com.tencent.rtmp stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStateMachineTest {

    /** Grabs 2x2 ARGB frames. */
    private static class Grabber extends ScreenGrabber {
        /**
         * Read by the test to check that stopping ended grabbing; volatile so a write from another
         * thread is seen.
         */
        volatile boolean grabbing;

        public void release() {
        }

        public boolean startGrabbing() {
            return grabbing = true;
        }

        public boolean stopGrabbing() {
            grabbing = false;
            return true;
        }

        public void captureFrame() {
            // A 16-byte buffer holds one 2x2 ARGB frame, passed straight to the listener the
            // recorder installed.
            mListener.onFrameAvailable(ByteBuffer.allocate(16), new FrameFormat(2, 2, 2, 4));
        }
    }

    /** The host SDK: one game, its screen grabber if any, no sound or bitmaps, reports dropped. */
    private static class Host implements ILiveSdk, IMediaEvent, ILiveReport {
        Grabber grabber;
        /**
         * Counts ARGBToI420 calls for the SDK-produce test, which reads it from the test thread.
         */
        volatile int conversions;

        public String getGameId() {
            return "game1";
        }

        public ILiveReport getLiveReportListener() {
            return this;
        }

        public void setAudioRecorderProxy(int captureType, AudioProxyRecorder recorder, MediaMixer mixer,
                                          MediaProducer.MediaProducerListener listener) {
        }

        public void setVideoRecorderProxy(int captureType, Context context, boolean fullCompatible,
                                          VideoProxyRecorder recorder) {
            // With no grabber the recorder gets none, and setup(1) then returns SETUP_ERROR.
            if (grabber != null) {
                recorder.setScreenGrabber(grabber);
            }
        }

        public Bitmap getPrivacyBitmap() {
            return null;
        }

        public WaterMarkConfig getWaterMarkBitmap(int videoWidth, int videoHeight) {
            return null;
        }

        public boolean RGB2YUV420P(ByteBuffer in, ByteBuffer des, int w, int h, int byteCount) {
            return false;
        }

        public boolean RGB2YUV420SP(ByteBuffer in, ByteBuffer des, int w, int h, int byteCount) {
            return false;
        }

        public boolean RGB565ToI420(Object in, Object des, int w, int h, int byteCount, boolean mirror) {
            return false;
        }

        public boolean ARGBToI420(Object in, Object des, int w, int h, int byteCount) {
            // Only this conversion is counted and reports success; the other conversion methods
            // return false.
            conversions++;
            return true;
        }

        public void reportEvent(ReportFields reportFields) {
        }

        public void reportErrorMessage(ErrorFields errorFields) {
        }

        public void reportPerformanceMessage(PerformanceFields performanceFields) {
        }

        public void cgiReport(ArrayList<String> list) {
        }
    }

    private interface Condition {
        boolean holds();
    }

    private final LiveManager liveManager = LiveManager.getInstance();
    /**
     * Statuses in arrival order with consecutive repeats dropped, so a sequence such as 3, 4, 7, 9
     * can be compared exactly.
     */
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();
    /**
     * Each entry is type:code, for example "3:-1" for a failed apply.
     */
    private final List<String> errors = new CopyOnWriteArrayList<>();
    /**
     * Every function name the server was asked, repeats included, so retries can be counted.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /** Server result codes by function name; the others answer. */
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();
    private final Host host = new Host();
    /**
     * Mutable so a test can hand out a URL the pusher refuses; both the apply and the renew
     * answers read it.
     */
    private String pushUrl = "rtmp://push.example/live/p1";
    /** Seconds the live is granted by apply and by each renew. */
    private long applySeconds = 600;
    /**
     * Every renew grants 900 s, far beyond any apply grant used here, so a renewed expiry is easy
     * to tell from the original one.
     */
    private static final long RENEW_SECONDS = 900;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LiveSdkManager.getInstance().initLiveSDK(0, app, new WnsAppInfoProvider(), true);
        WnsManager.getInstance().setSchemeConfig(WnsManager.SCHEME_WNS, null);
        WnsServiceFactory.getService().setServer(new WnsService.Server() {
            @Override
            public void answer(UniPacket request, TafUniPacket response) {
                String func = request.getFuncName();
                calls.add(func);
                // A listed failure takes precedence over every normal answer below.
                Integer code = failures.get(func);
                if (code != null) {
                    response.setTafResultCode(code);
                } else if ("live_apply".equals(func)) {
                    SLiveApplyRsp rsp = new SLiveApplyRsp();
                    rsp.pid = "p1";
                    rsp.sid = "s1";
                    rsp.push_url = pushUrl;
                    // expire_ts is in seconds. Tests set applySeconds to 1 or -1 to make the renew
                    // due almost at once or already overdue.
                    rsp.expire_ts = System.currentTimeMillis() / 1000 + applySeconds;
                    response.put("rsp_data", rsp);
                } else if ("live_renew".equals(func)) {
                    SLiveRenewRsp rsp = new SLiveRenewRsp();
                    rsp.push_url = pushUrl;
                    rsp.expire_ts = System.currentTimeMillis() / 1000 + RENEW_SECONDS;
                    response.put("rsp_data", rsp);
                } else if ("get_latest_danmaku".equals(func)) {
                    SGetLatestDanmakuRsp rsp = new SGetLatestDanmakuRsp();
                    rsp.play_period = 5;
                    response.put("rsp_data", rsp);
                } else {
                    // live_start, live_end and any other function get an empty SLiveEndRsp.
                    response.put("rsp_data", new SLiveEndRsp());
                }
            }
        });

        liveManager.initStateMachine(app, host);
        liveManager.setOnLiveStatusChangedListener(status -> {
            // The listener may report the same status twice in a row, and only changes are kept.
            if (statuses.isEmpty() || statuses.get(statuses.size() - 1) != status) {
                statuses.add(status);
            }
        });
        liveManager.setErrorCodeTypeListener((type, code, msg) -> errors.add(type + ":" + code));
    }

    /**
     * Returns the SETUP_ result code; every test uses a 1280x720 capture.
     */
    private int setup(int mediaProduceType) {
        LiveInfo liveInfo = new LiveInfo();
        liveInfo.setCaptureWidth(1280);
        liveInfo.setCaptureHeight(720);
        liveInfo.setSdkInfo(true);
        liveInfo.setVersion("1.6.0");
        return liveManager.setup(mediaProduceType, liveInfo, "game1", host);
    }

    /** Cloud push (produce type 2), as the default model config gives. */
    private void setupCloudPush() throws InterruptedException {
        // A successful setup ends in status 2. Clearing the list lets each test compare statuses
        // from start onward, beginning with 3.
        assertEquals(LiveStateMachine.SETUP_SUCCESS, setup(2));
        awaitState(2);
        statuses.clear();
    }

    @After
    public void tearDown() {
        // LiveManager is a singleton, so it is destroyed and its Apollo event cleared to keep one
        // test's state out of the next.
        liveManager.destroy();
        liveManager.setIPCApolloEvent(null);
        WnsServiceFactory.getService().setServer(null);
    }

    /**
     * Polls at most 500 times, 10 ms apart, running main-looper tasks each round. Unlike the
     * polling in LiveDataManagerTest, it fails with the statuses, errors and calls seen so far.
     */
    private void await(Condition condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.holds(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("statuses " + statuses + ", errors " + errors + ", calls " + calls, condition.holds());
    }

    /** Until the listener has been told of the state, i.e. the state has been entered. */
    private void awaitState(final int id) throws InterruptedException {
        // Only the latest status counts, so a status passed through earlier does not end the wait.
        await(() -> !statuses.isEmpty() && statuses.get(statuses.size() - 1) == id);
    }

    private void start() {
        liveManager.start(new ApplyLive(app, "title", "description", "game1", 0));
    }

    @Test
    public void broadcastRunsFromStartThroughPauseAndResumeToStop() throws InterruptedException {
        setupCloudPush();
        start();
        awaitState(4);
        // The apply must reach the server before live_start.
        assertTrue(calls.indexOf("live_apply") < calls.indexOf("live_start"));

        liveManager.pause();
        awaitState(5);
        liveManager.resume();
        awaitState(6);
        liveManager.stop();
        awaitState(8);

        // 3 and 4 come from start, 5 from pause, 6 from resume, and 7 and 8 from stop.
        assertEquals(Arrays.asList(3, 4, 5, 6, 7, 8), statuses);
        assertTrue(calls.contains("live_end"));
        assertNull(liveManager.getTXLivePusher());
        assertEquals(Collections.emptyList(), errors);

        // A second broadcast from status 8 must reach 4 again, and tearDown must bring the machine
        // back to status 1.
        start();
        awaitState(4);
        liveManager.stop();
        awaitState(8);
        liveManager.tearDown();
        awaitState(1);
    }

    @Test
    public void failedApplyEndsInTheErrorStateAndResetGoesBackToSetup() throws InterruptedException {
        setupCloudPush();
        // The apply is answered with -1, so start never reaches status 4.
        failures.put("live_apply", -1);
        start();
        await(() -> !errors.isEmpty());

        // The machine goes from 3 straight to 9, with no live status in between.
        assertEquals(Arrays.asList(3, 9), statuses);
        assertEquals(Collections.singletonList("3:-1"), errors);
        // getErrorCode returns the stored code once and 0 on the next call.
        assertEquals(-1, liveManager.getErrorCode());
        assertEquals(0, liveManager.getErrorCode());
        // reset with the capture size returns true and brings the machine back to status 2, ready
        // for another start.
        assertTrue(liveManager.reset(1280, 720));
        awaitState(2);
    }

    @Test
    public void failedStartIsRetriedOnceThenEndsInTheErrorState() throws InterruptedException {
        setupCloudPush();
        // Every live_start fails, and the machine sends it twice before giving up.
        failures.put("live_start", -361014);
        start();
        await(() -> !errors.isEmpty());

        assertEquals(2, Collections.frequency(calls, "live_start"));
        assertEquals(Arrays.asList(3, 9), statuses);
        assertEquals(Collections.singletonList("3:-361014"), errors);
        assertNull(liveManager.getTXLivePusher());
    }

    @Test
    public void pushErrorDuringTheLiveStopsItAndEndsInTheErrorState() throws Exception {
        setupCloudPush();
        start();
        awaitState(4);
        Field machine = LiveManager.class.getDeclaredField("mStateMachine");
        machine.setAccessible(true);
        ((LiveStateMachine) machine.get(liveManager)).onMixingPushError(-1307, "disconnected", 0);
        await(() -> !errors.isEmpty());

        // From status 4 the error passes through 7, as a stop does, before reaching 9.
        assertEquals(Arrays.asList(3, 4, 7, 9), statuses);
        // Push errors are reported with type 1, unlike the type 3 used for start failures.
        assertEquals(Collections.singletonList("1:-1307"), errors);
        assertTrue(calls.contains("live_end"));
        assertNull(liveManager.getTXLivePusher());
    }

    @Test
    public void sdkProduceStartsWithTheHostsGrabberAndPushesItsConvertedFrames() throws InterruptedException {
        // Produce type 1 needs the host's grabber, and Host has none yet.
        assertEquals("no grabber from the host", LiveStateMachine.SETUP_ERROR, setup(1));
        host.grabber = new Grabber();
        assertEquals(LiveStateMachine.SETUP_SUCCESS, setup(1));
        awaitState(2);
        start();
        awaitState(4);

        // One frameUpdated call must lead to exactly one ARGBToI420 call on the host.
        liveManager.frameUpdated();
        assertEquals(1, host.conversions);
        liveManager.stop();
        awaitState(8);
        // Stopping the live must also stop the host's grabber.
        assertFalse(host.grabber.grabbing);
    }

    @Test
    public void pushUrlThatThePusherRefusesEndsTheStartInTheErrorState() throws InterruptedException {
        setupCloudPush();
        // The apply answer now carries an http URL, which the pusher refuses, so the start fails
        // before live_start is ever sent.
        pushUrl = "http://push.example/live/p1";
        start();
        await(() -> !errors.isEmpty());

        assertEquals(Arrays.asList(3, 9), statuses);
        // Reported as type 3 with -1, the same as a failed apply.
        assertEquals(Collections.singletonList("3:-1"), errors);
        assertFalse(calls.contains("live_start"));
    }

    @Test
    public void mixerProduceDrivesTheVoiceRecorderInTheGamesProcess() throws InterruptedException {
        final List<String> steps = new CopyOnWriteArrayList<>();
        // Records the order in which the machine drives the voice recorder for produce type 3.
        liveManager.setIPCApolloEvent(new IPCApolloEvent() {
            public void setup() {
                steps.add("setup");
            }

            public void start() {
                steps.add("start");
            }

            public void stop() {
                steps.add("stop");
            }

            public void reset() {
                steps.add("reset");
            }
        });
        assertEquals(LiveStateMachine.SETUP_SUCCESS, setup(3));
        awaitState(2);
        start();
        awaitState(4);
        liveManager.stop();
        awaitState(8);

        // setup runs on setup, start on start and stop on stop; this flow never calls reset.
        assertEquals(Arrays.asList("setup", "start", "stop"), steps);
    }

    @Test
    public void liveIsRenewedBeforeItsTimeRunsOut() throws InterruptedException {
        setupCloudPush();
        // A one-second grant makes the renew fall due during the one second of looper time idled
        // below.
        applySeconds = 1;
        start();
        awaitState(4);
        // The renew is due after nine tenths of the second granted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A renewed expiry is about now + 900 s, and 10 s of slack covers the time that passes
        // before the check. An expiry that was never renewed, about now + 1, stays far below it.
        final long renewed = System.currentTimeMillis() / 1000 + RENEW_SECONDS - 10;
        await(() -> LiveDataManager.getInstance().getCurrentLiveInfo().expireTime > renewed);

        // Exactly one renew, because the new 900-second grant pushes the next one far out.
        assertEquals(1, Collections.frequency(calls, "live_renew"));
    }

    @Test
    public void stopBeforeTheFirstApplyIsAnsweredEndsInTheStoppedState() throws InterruptedException {
        setupCloudPush();
        // The process's first live: no live info yet, and the apply is answered only after the stop.
        LiveDataManager.getInstance().setCurrentLiveInfo(null);
        final CountDownLatch stopped = new CountDownLatch(1);
        // Replaces the server: each request waits until the test reaches status 8 (or 5 s pass)
        // and then fails with -1.
        WnsServiceFactory.getService().setServer((request, response) -> {
            try {
                stopped.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag the catch cleared.
                Thread.currentThread().interrupt();
            }
            response.setTafResultCode(-1);
        });
        start();
        // Status 3 is entered while the apply is still unanswered.
        awaitState(3);
        liveManager.stop();
        awaitState(8);
        // Releases the held apply only after status 8, so its late failure must not move the
        // machine into 9.
        stopped.countDown();

        assertEquals(Arrays.asList(3, 7, 8), statuses);
    }

    @Test
    public void aNewLiveGetsItsRenewRetriesAgain() throws InterruptedException {
        setupCloudPush();
        // Granted until a second ago, so each renew and retry is due at once.
        applySeconds = -1;
        // Every renew fails with -1, which makes the machine retry.
        failures.put("live_renew", -1);
        start();
        awaitState(4);
        // The first renew and three retries, after which it gives up.
        await(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("retry out of times")));
        assertEquals(4, Collections.frequency(calls, "live_renew"));
        liveManager.stop();
        awaitState(8);

        // Clears the first live's calls so the count below covers only the second live.
        calls.clear();
        start();
        awaitState(4);
        // The second live gets the full four renew attempts again, so the retry count does not
        // carry over from the first live.
        await(() -> Collections.frequency(calls, "live_renew") == 4);
        liveManager.stop();
        awaitState(8);
    }
}
