/*
 * Stand-in for AdMob's reward of a watched video. The app reads nothing from it.
 */
package com.google.android.gms.ads.reward;

/**
 * Empty, unlike AdMob's, which gives getType and getAmount.
 */
public class RewardItem {
}
