/*
 * View contract for the prescribe-medicine screen, adding nothing to BaseMvpView.
 */
package com.solreren.doc.ui.fragments.prescription.prescribeMedicine

import com.solreren.doc.ui.base.BaseMvpView

interface PrescribeMedicineView : BaseMvpView {
}
