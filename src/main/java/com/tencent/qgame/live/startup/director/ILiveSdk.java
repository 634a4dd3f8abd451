package com.tencent.qgame.live.startup.director;

import com.tencent.qgame.live.report.ILiveReport;

/**
 * The host SDK as LiveManager sees it: the game it broadcasts and where reports go.
 */
public interface ILiveSdk {

    String getGameId();

    ILiveReport getLiveReportListener();
}
