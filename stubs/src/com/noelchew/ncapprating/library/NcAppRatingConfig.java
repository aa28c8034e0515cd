/*
 * Stand-in for NcAppRating's NcAppRatingConfig (com.noelchew.ncapprating.library), which no
 * registry serves. Holds the thresholds, the listener and the dialog's string resources.
 */
package com.noelchew.ncapprating.library;

public class NcAppRatingConfig {
    private final int installedDays;
    private final int launchedTimes;
    private final int minimumTargetRating;
    private final NcAppRatingListener listener;
    private int title;
    private int noButtonText;
    private int cancelButtonText;

    public NcAppRatingConfig(int installedDays, int launchedTimes, int minimumTargetRating,
                             NcAppRatingListener listener) {
        this.installedDays = installedDays;
        this.launchedTimes = launchedTimes;
        this.minimumTargetRating = minimumTargetRating;
        this.listener = listener;
    }

    public int getInstalledDays() {
        return installedDays;
    }

    int getLaunchedTimes() {
        return launchedTimes;
    }

    int getMinimumTargetRating() {
        return minimumTargetRating;
    }

    NcAppRatingListener getListener() {
        return listener;
    }

    int getTitle() {
        return title;
    }

    public void setTitle(int titleRes) {
        this.title = titleRes;
    }

    int getNoButtonText() {
        return noButtonText;
    }

    public void setNoButtonText(int textRes) {
        this.noButtonText = textRes;
    }

    int getCancelButtonText() {
        return cancelButtonText;
    }

    public void setCancelButtonText(int textRes) {
        this.cancelButtonText = textRes;
    }
}
