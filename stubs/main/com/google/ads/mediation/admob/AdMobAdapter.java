/*
 * Part of the Google Mobile Ads stand-in (see com.google.android.gms.ads.MobileAds): the AdMob
 * network adapter class, the key of an AdRequest's AdMob extras.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
