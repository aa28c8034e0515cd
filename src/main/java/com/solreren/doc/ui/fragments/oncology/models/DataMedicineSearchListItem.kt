/*
 * Mutable record for one medicine search result, with every field a String that defaults to empty;
 * as a plain class, it compares by identity, not content.
 */
package com.solreren.doc.ui.fragments.oncology.models

class DataMedicineSearchListItem(
    var image: String = "",
    var company: String = "",
    var molecule_ids: String = "",
    var molecules: String = "",
    var healthies: String = "",
    var price: String = "",
    var content: String = "",
    var form: String = "",
    var brand: String = "",
    var company_id: String = "",
    var id: String = "",
    var name: String = ""
)
