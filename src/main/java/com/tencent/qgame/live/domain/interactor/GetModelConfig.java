/*
 * Asks for the push settings that fit a device type, device level, quality level and game, and
 * emits them as a ModelConfig. The repository's getModelConfig is marked deprecated in
 * IGetLiveRepository. All four values are final, so each execute repeats the same request.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;

import rx.Observable;

public class GetModelConfig extends UseCase<ModelConfig> {
    private final int deviceType;
    private final int deviceLevel;
    private final int qualityLevel;
    private final String gameId;

    public GetModelConfig(int deviceType, int deviceLevel, int qualityLevel, String gameId) {
        this.deviceType = deviceType;
        this.deviceLevel = deviceLevel;
        this.qualityLevel = qualityLevel;
        this.gameId = gameId;
    }

    @Override
    public Observable<ModelConfig> createObservable() {
        return GetLiveRepositoryImpl.getInstance().getModelConfig(deviceType, deviceLevel, qualityLevel, gameId);
    }
}
