/*
 * Stand-in for the in-app billing helper; no store is reached. A purchase starts the store's
 * purchase screen for a result, and the result that comes back is always unpaid, unless a test
 * has marked the item owned with markOwned.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(boolean success, String sku);
    }

    private final Set<String> owned = new HashSet<String>();

    private OnIabPurchaseFinishedListener pendingListener;
    private String pendingSku;
    private int pendingRequestCode;

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the store will answer that the item is owned. */
    public void markOwned(String sku) {
        owned.add(sku);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener) {
        pendingListener = listener;
        pendingSku = sku;
        pendingRequestCode = requestCode;
        activity.startActivityForResult(
                new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku), requestCode);
    }

    /** Returns false for a result that is not the pending purchase's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (pendingListener == null || requestCode != pendingRequestCode) return false;
        OnIabPurchaseFinishedListener listener = pendingListener;
        pendingListener = null;
        listener.onIabPurchaseFinished(owned.contains(pendingSku), pendingSku);
        return true;
    }

    public void dispose() {
        pendingListener = null;
    }
}
