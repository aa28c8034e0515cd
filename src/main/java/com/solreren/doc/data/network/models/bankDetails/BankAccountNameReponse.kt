/*
 * Groups status, msg and mobile_msg with a PayStackData payload that defaults to a new instance.
 */
package com.solreren.doc.data.network.models.bankDetails

data class BankAccountNameReponse (
    var status:Int=0,
    var msg:String?="",
    var mobile_msg:String?="",
    var data: PayStackData?= PayStackData(),
)
