/*
 * Carries a weekly total amount and a name, both as strings.
 */
package com.solreren.doc.events

class TotalAmountWeeklyMyPatients(val totalAMount:String,val name:String)
