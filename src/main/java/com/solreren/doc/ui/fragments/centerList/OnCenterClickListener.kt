/*
 * Single callback that receives the center a user tapped.
 */
package com.solreren.doc.ui.fragments.centerList

import com.solreren.doc.data.network.models.centerList.CenterList

interface OnCenterClickListener {
    fun onCenterClick(centerList: CenterList)
}
