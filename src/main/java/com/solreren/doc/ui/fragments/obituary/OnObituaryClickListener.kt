/*
 * Callback from the list adapter when the user selects an obituary row.
 */
package com.solreren.doc.ui.fragments.obituary

import com.solreren.doc.data.network.models.dashboard.ObituaryRead

interface OnObituaryClickListener {
    fun onObituaryClick(obituaryRead: ObituaryRead)
}
