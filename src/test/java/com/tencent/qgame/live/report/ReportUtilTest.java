/*
 * Checks that ReportUtil gathers reports into batches sent through WnsService. MAX_BATCH + 1
 * events plus one error message must arrive as one full batch of MAX_BATCH reports and a second
 * batch holding the remaining two. The installed server keeps only batches containing the marker
 * "rtest" and answers every request with an empty SReportRsp.
 */
package com.tencent.qgame.live.report;

import com.qq.jce.wup.TafUniPacket;
import com.qq.jce.wup.UniPacket;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SReportReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SReportRsp;
import com.tencent.qgame.livesdk.wns.WnsAppInfoProvider;
import com.tencent.wns.client.service.WnsService;
import com.tencent.wns.client.service.WnsServiceFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReportUtilTest {

    @After
    public void tearDown() {
        // Uninstalls the server so later tests are not answered by this one.
        WnsServiceFactory.getService().setServer(null);
    }

    @Test
    public void reportsGoOutInBatchesAndOnFlush() throws InterruptedException {
        LiveSdkManager.getInstance().initLiveSDK(0, RuntimeEnvironment.getApplication(), new WnsAppInfoProvider(), true);
        final List<List<String>> batches = new CopyOnWriteArrayList<>();
        WnsServiceFactory.getService().setServer(new WnsService.Server() {
            @Override
            public void answer(UniPacket request, TafUniPacket response) {
                List<String> reports = request.getByClass("req_data", new SReportReq()).reports;
                // reports that other tests left behind are not counted
                if (reports.toString().contains("rtest")) {
                    batches.add(reports);
                }
                response.put("rsp_data", new SReportRsp());
            }
        });
        // Flushes whatever earlier tests left queued, so the two batches counted below hold only
        // this test's reports.
        ReportUtil.flushReportData();
        // MAX_BATCH + 1 events: the first MAX_BATCH make a full batch, and one event is left
        // queued.
        for (int i = 0; i < ReportUtil.MAX_BATCH + 1; i++) {
            ReportUtil.reportEvent(new ReportFields("14010201").setExtra0("rtest" + i));
        }
        // Joins the leftover event, so the second batch holds two reports with the error last.
        ReportUtil.reportErrorMessage(new ErrorFields(3).setErrorCode(-5).setErrorMsg("rtest"));
        ReportUtil.flushReportData();
        // Waits up to 300 rounds of 5 ms for both batches; the extra 50 ms gives any further batch
        // time to arrive, so the count of two means something.
        for (int i = 0; i < 300 && batches.size() < 2; i++) {
            Thread.sleep(5);
        }
        Thread.sleep(50);

        // the two batches are sent on their own threads, so either may arrive first
        assertEquals(2, batches.size());
        List<String> full = batches.get(0).size() == ReportUtil.MAX_BATCH ? batches.get(0) : batches.get(1);
        List<String> rest = full == batches.get(0) ? batches.get(1) : batches.get(0);
        assertEquals(ReportUtil.MAX_BATCH, full.size());
        // Spot-checks one report of the full batch for the operId serialised as JSON.
        assertTrue(full.get(9).contains("\"operId\":\"14010201\""));
        assertEquals(2, rest.size());
        // The error message was queued after the last event, so it is the second report of the
        // remainder.
        assertTrue(rest.get(1).contains("\"errorCode\":-5"));
    }
}
