/*
 * Dagger module that holds an Activity passed in and declares no providers.
 */
package com.solreren.doc.di.modules

import android.app.Activity
import dagger.Module

@Module
class ActivityModule (private val activity: Activity) {
}
