/*
 * Callback through which the speciality grid reports which speciality was tapped.
 */
package com.solreren.doc.ui.fragments.docDirectory.search

import com.solreren.doc.data.network.models.specialityList.SpecialityListdetail

interface OnDocSpecialityClickListener {
    fun onDocSpecialityClick(specialityListdetail: SpecialityListdetail)
}
