/*
 * Stand-in for the AdMob SDK entry point (the network can't be reached here). It hands out
 * rewarded video ads that answer with test ads.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // A new ad on every call, unlike AdMob, which hands out one shared instance.
        return new RewardedVideoAd();
    }
}
