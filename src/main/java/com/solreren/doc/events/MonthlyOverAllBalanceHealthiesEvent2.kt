/*
 * Field-less class, a type separate from MonthlyOverAllBalanceHealthiesEvent.
 */
package com.solreren.doc.events

class MonthlyOverAllBalanceHealthiesEvent2
