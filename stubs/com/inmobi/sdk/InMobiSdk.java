// Stand-in for the InMobi ad service's set-up, which is not rebuilt here: there is no ad network.
package com.inmobi.sdk;

import android.content.Context;

public final class InMobiSdk {

	public enum AgeGroup { BELOW_18 }

	public static void init(Context context, String accountId) {
	}

	public static void setAgeGroup(AgeGroup ageGroup) {
	}
}
