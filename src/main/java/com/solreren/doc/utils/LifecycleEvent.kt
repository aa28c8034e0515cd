/*
 * Holds one Lifecycle.Event value as a standalone object to pass along.
 */
package com.solreren.doc.utils

import androidx.lifecycle.Lifecycle

class LifecycleEvent(val eventStatus: Lifecycle.Event)
