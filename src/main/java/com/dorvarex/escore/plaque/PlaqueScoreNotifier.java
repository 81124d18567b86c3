/*
 * Score callback that, on any success result, asks PlaqueAdLoader to prepare the next plaque for
 * the stored position using the SDK's context; failures are ignored.
 */
package com.dorvarex.escore.plaque;

import com.dorvarex.escore.sdk.widget.UpdateScordNotifier;

final class PlaqueScoreNotifier implements UpdateScordNotifier {
    private final int position;
    final PlaqueSDK sdk;

    PlaqueScoreNotifier(PlaqueSDK sdk, int position) {
        this.sdk = sdk;
        this.position = position;
    }

    public void updateScoreSuccess(int resultCode, int currentScord, int pointUnit, String desc) {
        PlaqueAdLoader.prepareNextPlaque(sdk.context, position);
    }

    public void updateScoreFailed(int resultCode, int errorCode, String errMsg) {
    }
}
