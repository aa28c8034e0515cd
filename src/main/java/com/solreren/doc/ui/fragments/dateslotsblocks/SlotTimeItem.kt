/*
 * Holds one time slot's display values and its selection flag.
 */
package com.solreren.doc.ui.fragments.dateslotsblocks

class SlotTimeItem(

    var count: String,
    var status: String,
    var slot: String,
    var isSelected: Boolean

)
