/*
 * Holds ContactItemClick, which carries one MyContactData item.
 */
package com.solreren.doc.events

import com.solreren.doc.data.network.models.common.MyContactData

class MyContactEvent {

    class ContactItemClick(val data: MyContactData)
}
