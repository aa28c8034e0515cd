/*
 * Stand-in for NcAppRating's PlayStoreUtil (com.noelchew.ncapprating.library), which no registry
 * serves. Opens this app's page in the store app, when the device has one.
 */
package com.noelchew.ncapprating.library;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class PlayStoreUtil {
    private PlayStoreUtil() {
    }

    public static void rateUs(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store app on this device: nothing to open.
        }
    }
}
