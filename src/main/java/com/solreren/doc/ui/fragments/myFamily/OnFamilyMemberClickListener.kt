/*
 * Callback that MyFamilyFragment implements and passes to MyFamilyAdapter.
 */
package com.solreren.doc.ui.fragments.myFamily

import com.solreren.doc.data.network.models.myFamily.MyFamilyData

interface OnFamilyMemberClickListener {
    fun onFamilyMemberClick(myFamilyData: MyFamilyData)
}
