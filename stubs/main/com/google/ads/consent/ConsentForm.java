/*
 * Part of the Consent SDK stand-in (see ConsentInformation): the consent form, a plain Android
 * dialog with three choices. Personalized and non-personalized ads are stored as the consent
 * status; ad-free leaves the status as it was.
 */
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ConsentForm {
    public interface Listener {
        void onConsentFormClosed(ConsentStatus consentStatus, boolean userPrefersAdFree);
    }

    private final Context context;
    private final Listener listener;

    public ConsentForm(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Opens the dialog at once with all three choices; the real Consent SDK form must first be
     * loaded and offers only the options its builder enabled.
     */
    public void show() {
        final ConsentInformation info = ConsentInformation.getInstance(context);
        new AlertDialog.Builder(context)
                .setTitle("Your data and ads")
                .setMessage("May our partners use your data to show you ads that fit you?")
                .setCancelable(false)
                .setPositiveButton("Personalized ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        info.setConsentStatus(ConsentStatus.PERSONALIZED);
                        listener.onConsentFormClosed(ConsentStatus.PERSONALIZED, false);
                    }
                })
                .setNegativeButton("Non-personalized ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        info.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                        listener.onConsentFormClosed(ConsentStatus.NON_PERSONALIZED, false);
                    }
                })
                .setNeutralButton("Ad-free", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConsentFormClosed(info.getConsentStatus(), true);
                    }
                })
                .show();
    }
}
