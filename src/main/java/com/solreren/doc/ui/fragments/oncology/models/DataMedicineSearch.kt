/*
 * Holder for search result items, whose list starts empty when no argument is given.
 */
package com.solreren.doc.ui.fragments.oncology.models

import java.util.ArrayList

class DataMedicineSearch(
    var list: ArrayList<DataMedicineSearchListItem> = arrayListOf()
)
