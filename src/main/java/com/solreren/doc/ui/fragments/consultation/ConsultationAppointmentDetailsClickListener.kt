/*
 * Forwards a click on a view to the fragment's onItemClick, passing the six object references, the
 * position holder, the bitmap and finally the clicked view. The holders are mutable Ref boxes, so
 * onItemClick sees the values they hold when the click happens, not when the listener was built.
 */
package com.solreren.doc.ui.fragments.consultation

import android.graphics.Bitmap
import android.view.View
import kotlin.jvm.internal.Ref

class ConsultationAppointmentDetailsClickListener(
    private val fragment: ConsultationAppointmentDetailsFragment,
    private val firstRef: Ref.ObjectRef<Any?>,
    private val secondRef: Ref.ObjectRef<Any?>,
    private val thirdRef: Ref.ObjectRef<Any?>,
    private val fourthRef: Ref.ObjectRef<Any?>,
    private val position: Ref.IntRef,
    private val fifthRef: Ref.ObjectRef<Any?>,
    private val modifierNotes: Bitmap,
    private val sixthRef: Ref.ObjectRef<Any?>
) : View.OnClickListener {
    override fun onClick(it: View) {
        fragment.onItemClick(
            firstRef,
            secondRef,
            thirdRef,
            fourthRef,
            position,
            fifthRef,
            modifierNotes,
            sixthRef,
            it
        )
    }
}
