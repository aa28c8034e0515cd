/*
 * Holds a nullable count string and five integer fields that stay zero until assigned.
 */
package com.solreren.doc.data.network.models.myClubHealthies.myClubHealthiesData

class PatientHealthies {
    var noOfPatient:String?=null
    var healthyCountStop:Int=0
    var healthyStopMultiple:Int=0
    var healthyPlusValue:Int=0
    var healthyPlusMultiple:Int=0
    var totalPatientHealthies:Int=0
}
