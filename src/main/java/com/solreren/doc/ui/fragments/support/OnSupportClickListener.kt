/*
 * Callback that receives the emergency contact a user tapped.
 */
package com.solreren.doc.ui.fragments.support

import com.solreren.doc.data.network.models.emergencySupport.EmergencyContact

interface OnSupportClickListener {
    fun onSupportClick(emergencyContact: EmergencyContact)
}
