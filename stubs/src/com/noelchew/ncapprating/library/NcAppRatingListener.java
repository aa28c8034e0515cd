/*
 * Stand-in for NcAppRating's NcAppRatingListener (com.noelchew.ncapprating.library), which no
 * registry serves.
 */
package com.noelchew.ncapprating.library;

public interface NcAppRatingListener {
    /** The user rated at or above the configured minimum. */
    void onOpenMarket(int rating);

    void onNoClicked();

    void onCancelClicked();

    /** The user rated below the configured minimum. */
    void onShowFeedbackDialog(int rating);
}
