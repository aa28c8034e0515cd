/*
 * Pairs an appointment id with a list of file paths, both empty by default.
 */
package com.solreren.doc.utils.awsupload

data class FilesToUploadForAppointment(
    var appointmentid: String = "",
    var filesArray: ArrayList<String> = ArrayList()
)
