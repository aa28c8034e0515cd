/*
 * Callback that receives the BenefitDetail of a clicked benefit.
 */
package com.solreren.doc.ui.fragments.membership

import com.solreren.doc.data.network.models.membershipDetails.BenefitDetail

interface OnBenefitClickListener {
    fun onBenefitClick(benefitDetail: BenefitDetail)
}
