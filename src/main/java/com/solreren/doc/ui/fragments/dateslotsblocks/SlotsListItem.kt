/*
 * Holds one date string and the time slots shown under it.
 */
package com.solreren.doc.ui.fragments.dateslotsblocks

class SlotsListItem(
    var date : String,
    var slots : ArrayList<SlotTimeItem>
)
