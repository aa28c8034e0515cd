/*
 * Pairs one medicine's detail with a list of similar products of the same type, both empty by
 * default.
 */
package com.solreren.doc.ui.fragments.oncology.models

import java.util.ArrayList

class OncoMedicineDetailsData(
    var detail: OncoMedicineDetailsMedObject = OncoMedicineDetailsMedObject(),
    var similar_product: ArrayList<OncoMedicineDetailsMedObject> = arrayListOf(),
)
