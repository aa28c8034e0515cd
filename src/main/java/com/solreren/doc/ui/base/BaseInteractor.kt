package com.solreren.doc.ui.base

import com.solreren.doc.di.components.DocAppComponent

/**
 * Subclasses pull their dependencies from the component.
 */
abstract class BaseInteractor {
    abstract fun performDependencyInjection(docAppComponent: DocAppComponent)
}
