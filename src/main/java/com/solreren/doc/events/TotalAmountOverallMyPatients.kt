/*
 * Carries an overall total amount and a name, both as strings.
 */
package com.solreren.doc.events

class TotalAmountOverallMyPatients(val totalAmountOverall:String,val name:String)
