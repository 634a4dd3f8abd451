package com.tencent.qgame.live.report;

import com.qq.jce.wup.TafUniPacket;
import com.qq.jce.wup.UniPacket;
import com.tencent.qgame.component.wns.listener.WnsRequestInfo;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SReportReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SReportRsp;
import com.tencent.qgame.live.protocol.QGameSession.SUidSession;
import com.tencent.wns.client.service.WnsService;
import com.tencent.wns.client.service.WnsServiceFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReportUtilTest {

    @After
    public void tearDown() {
        WnsServiceFactory.getService().setServer(null);
    }

    @Test
    public void reportsGoOutInBatchesAndOnFlush() throws InterruptedException {
        LiveSdkManager.getInstance().initLiveSDK(0, RuntimeEnvironment.getApplication(), new WnsRequestInfo() {
            public String getHeader(String key) {
                return "";
            }

            public Map<String, String> getHeaders() {
                return null;
            }

            public Object getData() {
                return new SUidSession();
            }

            public Object getDataByKey(String key) {
                return null;
            }
        }, true);
        final List<List<String>> batches = new CopyOnWriteArrayList<>();
        WnsServiceFactory.getService().setServer(new WnsService.Server() {
            @Override
            public void answer(UniPacket request, TafUniPacket response) {
                batches.add(request.getByClass("req_data", new SReportReq()).reports);
                response.put("rsp_data", new SReportRsp());
            }
        });
        ReportUtil.flushReportData();
        for (int i = 0; i < ReportUtil.MAX_BATCH + 1; i++) {
            ReportUtil.reportEvent(new ReportFields("14010201").setExtra0(String.valueOf(i)));
        }
        ReportUtil.reportErrorMessage(new ErrorFields(3).setErrorCode(-5).setRequestCmd("svr.cmd"));
        ReportUtil.flushReportData();
        ReportUtil.flushReportData();
        for (int i = 0; i < 300 && batches.size() < 2; i++) {
            Thread.sleep(5);
        }
        Thread.sleep(50);

        assertEquals(2, batches.size());
        assertEquals(ReportUtil.MAX_BATCH, batches.get(0).size());
        assertTrue(batches.get(0).get(9).contains("\"operId\":\"14010201\""));
        assertEquals(2, batches.get(1).size());
        assertTrue(batches.get(1).get(1).contains("\"errorCode\":-5"));
    }
}
