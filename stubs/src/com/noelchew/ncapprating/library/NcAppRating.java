/*
 * Stand-in for the NcAppRating library's NcAppRating (com.noelchew.ncapprating.library), which
 * no registry serves. Each instance counts one launch. Once the app has been installed for the
 * configured days and launched the configured times, showRateDialogIfNeeded() shows a star
 * rating dialog; ratings at or above the minimum go to onOpenMarket, lower ones to
 * onShowFeedbackDialog. "No" and a rating stop the dialog for good; cancel starts the count again.
 */
package com.noelchew.ncapprating.library;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.FrameLayout;
import android.widget.RatingBar;

public class NcAppRating {
    private static final String PREFS = "NcAppRating";
    private static final String KEY_FIRST_SEEN = "first_seen";
    private static final String KEY_LAUNCHES = "launches";
    private static final String KEY_STOPPED = "stopped";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final Context context;
    private final NcAppRatingConfig config;
    private final SharedPreferences prefs;

    public NcAppRating(Context context, NcAppRatingConfig config) {
        this.context = context;
        this.config = config;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(KEY_FIRST_SEEN)) {
            editor.putLong(KEY_FIRST_SEEN, installTime());
        }
        editor.putInt(KEY_LAUNCHES, prefs.getInt(KEY_LAUNCHES, 0) + 1).apply();
    }

    private long installTime() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return System.currentTimeMillis();
        }
    }

    public void showRateDialogIfNeeded() {
        if (prefs.getBoolean(KEY_STOPPED, false)) {
            return;
        }
        long days = (System.currentTimeMillis() - prefs.getLong(KEY_FIRST_SEEN, System.currentTimeMillis())) / DAY_MS;
        if (days < config.getInstalledDays() || prefs.getInt(KEY_LAUNCHES, 0) < config.getLaunchedTimes()) {
            return;
        }
        showDialog();
    }

    public void stopRateDialog(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_STOPPED, true).apply();
    }

    private void showDialog() {
        final NcAppRatingListener listener = config.getListener();
        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        FrameLayout frame = new FrameLayout(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER);
        frame.addView(ratingBar, lp);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(frame)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    int rating = Math.round(ratingBar.getRating());
                    stopRateDialog(context);
                    if (listener == null) {
                        return;
                    }
                    if (rating >= config.getMinimumTargetRating()) {
                        listener.onOpenMarket(rating);
                    } else {
                        listener.onShowFeedbackDialog(rating);
                    }
                });
        if (config.getTitle() != 0) {
            builder.setTitle(config.getTitle());
        }
        builder.setNegativeButton(config.getNoButtonText() != 0 ? config.getNoButtonText() : android.R.string.no,
                (dialog, which) -> {
                    stopRateDialog(context);
                    if (listener != null) {
                        listener.onNoClicked();
                    }
                });
        builder.setNeutralButton(config.getCancelButtonText() != 0 ? config.getCancelButtonText() : android.R.string.cancel,
                (dialog, which) -> {
                    prefs.edit()
                            .putLong(KEY_FIRST_SEEN, System.currentTimeMillis())
                            .putInt(KEY_LAUNCHES, 0)
                            .apply();
                    if (listener != null) {
                        listener.onCancelClicked();
                    }
                });
        builder.show();
    }
}
