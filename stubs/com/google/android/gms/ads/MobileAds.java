/*
 * Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: only the members the
 * editor calls. No ad ever loads: each load reports its failure later on the main looper, and
 * no reward is ever granted.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    /**
     * Not the library's singleton: new each call.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
