/*
 * Holds only a mutable flag marking whether a membership item is activated.
 */
package com.solreren.doc.ui.fragments.membership

class MemberShipItemModel(var isActivated : Boolean) {
}
