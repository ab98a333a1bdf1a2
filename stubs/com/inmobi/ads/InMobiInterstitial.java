// Stand-in for the InMobi interstitial ad, which is not rebuilt here: there is no ad network, so
// every load fails, no ad is ever ready and none is shown.
package com.inmobi.ads;

import android.app.Activity;

import java.util.Map;

public final class InMobiInterstitial {

	public interface InterstitialAdListener {
		void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);
		void onAdLoadSucceeded(InMobiInterstitial ad);
		void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);
		void onAdDisplayed(InMobiInterstitial ad);
		void onAdDismissed(InMobiInterstitial ad);
		void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);
		void onUserLeftApplication(InMobiInterstitial ad);
	}

	private final InterstitialAdListener listener;

	public InMobiInterstitial(Activity activity, long placementId, InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void load() {
		listener.onAdLoadFailed(this, new InMobiAdRequestStatus());
	}

	public boolean isReady() {
		return false;
	}

	public void show() {
	}
}
