/*
 * Carries one reference book upload's details as mutable strings that all default to empty, so an
 * instance can be built without arguments.
 */
package com.solreren.doc.ui.fragments.referencebooks

data class ReferenceBookUploadData(
    
    var uploaded_by : String="",
    var mobile : String="",
    var image_url : String="",
    var book_url : String="",
    var title : String="",
    var description : String=""
    
)
