/*
 * Stand-in for the Facebook Audience Network SDK, an ad service that is not rebuilt here: only
 * the members the editor calls. No ad ever loads: each load reports its failure later on the
 * main looper.
 */
package com.facebook.ads;

public interface Ad {
}
