/*
 * Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: only the members the
 * editor calls. No ad ever loads: each load reports its failure later on the main looper, and
 * no reward is ever granted.
 */
package com.google.android.gms.ads.reward;

/**
 * Lacks getType and getAmount.
 */
public interface RewardItem {
}
