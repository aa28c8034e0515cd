/*
 * Namespace class that holds the field-less CurrentWeeklyEvent signal type.
 */
package com.solreren.doc.events

class WeeklyTabEvent {
    class CurrentWeeklyEvent
}
