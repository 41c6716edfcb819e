/*
 * Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: only the members the
 * editor calls. No ad ever loads: each load reports its failure later on the main looper, and
 * no reward is ever granted.
 */
package com.google.android.gms.ads;

public class AdRequest {
    /**
     * The error code that a failed load reports: no ad to show.
     */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
