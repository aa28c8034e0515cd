/*
 * Marker type for the code verification screen, adding nothing to AuthenticationView.
 */
package com.solreren.doc.ui.activities.login.verifyOTP

import com.solreren.doc.ui.activities.login.authentication.AuthenticationView

interface VerifyOtpView : AuthenticationView
