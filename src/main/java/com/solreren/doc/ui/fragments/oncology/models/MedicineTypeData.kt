/*
 * Data class wrapping medicine type groups, whose list defaults to empty.
 */
package com.solreren.doc.ui.fragments.oncology.models

import java.util.ArrayList

data class MedicineTypeData(
    var list: ArrayList<MedicineTypeDataListItem> = arrayListOf()
)
