/*
 * Custom javax.inject scope annotation; BINARY retention keeps it in bytecode but hides it from
 * runtime reflection.
 */
package com.solreren.doc.di.annotations

import javax.inject.Scope

@Retention(AnnotationRetention.BINARY)
@Scope
annotation class DocAppScope
