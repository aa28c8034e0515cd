/*
 * Holds one medicine's details as mutable strings, each defaulting to empty, so an unset field
 * reads as an empty string rather than null.
 */
package com.solreren.doc.ui.fragments.oncology.models

class OncoMedicineDetailsMedObject(
    var id: String = "",
    var name: String = "",
    var brand: String = "",
    var image: String = "",
    var content: String = "",
    var form: String = "",
    var price: String = "",
    var price_in_usd: String = "",
    var healthies: String = "",
    var company_id: String = "",
    var company: String = "",
    var ty: String = "",
    var molecules: String = "",
    var molecule_ids: String = ""
)
