/*
 * One medicine type group, where category_total_count is a String and category_list defaults to
 * empty.
 */
package com.solreren.doc.ui.fragments.oncology.models

import java.util.ArrayList

data class MedicineTypeDataListItem(
    var category_title: String,
    var category_type: String,
    var category_total_count: String,
    var category_list: ArrayList<MedicineTypeDataCategoryListItem> = ArrayList()
)
