/*
 * Behaves exactly like AdmobAdsProvider, except that getName returns a name chosen by the caller.
 */
package com.galtara.services.adsproviders;

import android.widget.RelativeLayout;

import com.galtara.brickbreaker.AndroidLauncher;

public class AdmobCustomProvider extends AdmobAdsProvider {
    private String mProviderName;

    public AdmobCustomProvider(String providerName, AndroidLauncher activity, RelativeLayout relativeLayout, boolean personalAds) {
        super(activity, relativeLayout, personalAds);
        mProviderName = providerName;
    }

    /**
     * Listener callbacks still pass the fixed ADPROVIDER_NAME, not this name.
     */
    @Override
    public String getName() {
        return mProviderName;
    }
}
