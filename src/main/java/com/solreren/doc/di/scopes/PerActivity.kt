/*
 * Custom Dagger scope annotation, kept at runtime.
 */
package com.solreren.doc.di.scopes

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class PerActivity
