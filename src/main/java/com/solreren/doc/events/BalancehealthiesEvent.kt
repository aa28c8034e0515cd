/*
 * Event object that carries a total balance value as a String.
 */
package com.solreren.doc.events

class BalancehealthiesEvent(val totalBalance:String)
