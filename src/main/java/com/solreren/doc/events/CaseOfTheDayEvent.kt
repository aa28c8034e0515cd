/*
 * Namespace class that holds the field-less RefreshCaseOfTheDayWebView signal type.
 */
package com.solreren.doc.events

class CaseOfTheDayEvent {

    class RefreshCaseOfTheDayWebView
}
