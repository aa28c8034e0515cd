/*
 * Event object that wraps a dashboard Banner in a mutable property.
 */
package com.solreren.doc.events

import com.solreren.doc.ui.fragments.dashboard.Banner

class BannerEvent(var banner: Banner)
