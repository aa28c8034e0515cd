/*
 * Details reply envelope; data defaults to an empty object, status to zero.
 */
package com.solreren.doc.ui.fragments.oncology.models

class OncoMedicineDetailsResponse(
    var status: Int = 0,
    var msg: String? = "",
    var mobile_msg: String? = "",
    var data: OncoMedicineDetailsData? = OncoMedicineDetailsData(),
    var err: Any? = null
)
