/*
 * Callback for a tapped biller row, receiving that row's Biller.
 */
package com.solreren.doc.ui.fragments.phoneQuickTeller.billersList.adapter

import com.solreren.doc.data.network.models.quickteller.categoryBillers.Biller

interface OnMobileBillersClickListener {
    fun onBillerClick(biller: Biller)
}
