/*
 * One entry inside a category_list, where all four String fields are required.
 */
package com.solreren.doc.ui.fragments.oncology.models

data class MedicineTypeDataCategoryListItem(
    var id: String,
    var name: String,
    var image: String,
    var title: String
)
