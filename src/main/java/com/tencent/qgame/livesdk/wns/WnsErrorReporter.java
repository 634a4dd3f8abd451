/*
 * Turns failed WNS calls into error reports. Result 1 is reported as error type 1 with a fixed
 * message, and result 2 as type 3 with a message derived from the result code. Other results are
 * ignored. Responses and timeouts are accepted but produce no report.
 */
package com.tencent.qgame.livesdk.wns;

import android.text.TextUtils;

import com.tencent.qgame.component.wns.ToServiceMsg;
import com.tencent.qgame.component.wns.WnsCallStats;
import com.tencent.qgame.component.wns.listener.WnsEventListener;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.util.ExceptionUtil;
import com.tencent.qgame.livesdk.util.LiveSdkReportUtils;

public class WnsErrorReporter implements WnsEventListener {

    LiveSdkReportUtils reporter = new LiveSdkReportUtils();

    @Override
    public void onError(WnsCallStats stat) {

        String cmd = stat.getCmd();
        int code = stat.getResultCode();

        switch (stat.getResult()) {
            case 1:

                // Calls with an empty command or the report command itself are left out in both
                // cases.
                if (!TextUtils.isEmpty(cmd) && !"pgg_qcloud_live_manage_mt_svr.report".equals(cmd)) {
                    reporter.reportErrorMessage(new ErrorFields(1)
                            .setErrorCode(code)
                            .setErrorMsg("wns error")
                            .setRequestCmd(cmd));
                }
                break;
            case 2:

                if (!TextUtils.isEmpty(cmd) && !"pgg_qcloud_live_manage_mt_svr.report".equals(cmd)) {
                    reporter.reportErrorMessage(new ErrorFields(3)
                            .setErrorCode(code)
                            .setErrorMsg(ExceptionUtil.getErrorMsg(code, "server error"))
                            .setRequestCmd(cmd));
                }
                break;
        }
    }

    @Override
    public void onResponse(ToServiceMsg toServiceMsg) {

    }

    @Override
    public void onTimeout(long l) {

    }
}
