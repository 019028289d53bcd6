/*
 * Part of the Google Mobile Ads stand-in (see ../MobileAds): the reward a rewarded video grants.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
