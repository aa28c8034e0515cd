/*
 * View type for the OTP request screen, with no added callbacks.
 */
package com.solreren.doc.ui.activities.login.requestOTP

import com.solreren.doc.ui.activities.login.authentication.AuthenticationView

interface RequestOTPView : AuthenticationView
