/*
 * Part of the Google Mobile Ads stand-in (see MobileAds): an ad request and its network extras.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    private final Bundle extras;

    private AdRequest(Bundle extras) {
        this.extras = extras;
    }

    /** True when the extras carry "npa" = "1", the request for non-personalized ads. */
    boolean isNonPersonalized() {
        return "1".equals(extras.getString("npa"));
    }

    public static class Builder {
        private final Bundle extras = new Bundle();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            extras.putAll(networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(extras);
        }
    }
}
