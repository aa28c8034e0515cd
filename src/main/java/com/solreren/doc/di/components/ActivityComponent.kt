/*
 * Dagger component built from ActivityModule; it declares no provision methods.
 */
package com.solreren.doc.di.components

import com.solreren.doc.di.modules.ActivityModule
import dagger.Component

@Component(modules = [ActivityModule::class])
interface ActivityComponent {
}
