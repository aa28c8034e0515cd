/*
 * Single callback passing a clicked DataMedicineSearchListItem to the implementer.
 */
package com.solreren.doc.ui.fragments.oncology.callbacks

import com.solreren.doc.ui.fragments.oncology.models.DataMedicineSearchListItem

interface OnOncoMedSearchItemListener {
    fun onItemClicked(item: DataMedicineSearchListItem)
}
