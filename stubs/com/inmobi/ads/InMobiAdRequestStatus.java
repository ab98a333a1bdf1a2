// Stand-in for the InMobi ad service's load result, which is not rebuilt here.
package com.inmobi.ads;

public final class InMobiAdRequestStatus {
}
