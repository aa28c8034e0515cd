/*
 * Shows a full-screen, untitled tutorial dialog. It plays a Lottie click animation, slides an
 * image pair off to the left, swaps the image, slides it back in and finally shows a get-started
 * button. Control starts in onViewCreated, which plays the animation and attaches a listener; when
 * playback ends, that listener runs the timed slide sequence in a coroutine on the main thread.
 * The constructor's model and onClick are shared with the click handlers in registerListeners, and
 * get started passes model to onClick before dismissing.
 */
package com.solreren.doc.ui.activities.tutorial

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView
import com.github.florent37.viewanimator.ViewAnimator
import com.solreren.doc.R
import com.solreren.doc.data.network.models.patientHistory.PatientHistoryResponse
import com.solreren.doc.ui.fragments.pmspatientdetails.PatientDetailsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Both properties live only as constructor fields, so a system re-created instance has them as
 * null.
 */
class DiComTutorialDialogFragment(
    internal var model: PatientHistoryResponse.PatientDataList.PatientHistoryData? = null,
    internal var onClick: PatientDetailsFragment.DiComTutorialClick? = null
) : DialogFragment() {
    /** Re-created by the system, the dialog has no model or onClick and closes at once. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (onClick == null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The no-title feature has to be requested before the dialog's content is set, so it
        // happens here, before the layout is returned.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_fragment_di_com_tutorial, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.txtTitle).text = "How to use?"
        requireView().findViewById<ImageView>(R.id.imgBack).setImageResource(R.drawable.ic_close)
        requireView().findViewById<LottieAnimationView>(R.id.lottieDiComTutorial)?.setAnimation("lottie/click-json.json")
        // A speed of 0.4 plays the animation at 40% of its normal rate, so it runs 2.5 times as
        // long.
        requireView().findViewById<LottieAnimationView>(R.id.lottieDiComTutorial)?.setSpeed(0.4f)
        requireView().findViewById<LottieAnimationView>(R.id.lottieDiComTutorial)?.playAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.lottieDiComTutorial)?.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator) {
                // The tutorial text and transparent overlay stay hidden until playback actually
                // begins.
                requireView().findViewById<TextView>(R.id.txtTutorialText)?.visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.imgImageTransparent)?.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(p0: Animator) {
                // Reading resources from a detached fragment throws, so the sequence runs only
                // while the fragment is attached.
                if (isAdded) {
                    // The value is negative, so the first slide moves left. If the dimension were
                    // 300 px, the images would go from 0 to -300, and the swapped image would come
                    // back from +300 to 0, entering from the right.
                    val translationX = -resources.getDimension(R.dimen._300sdp)
                    GlobalScope.launch(Dispatchers.Main) {
                        ViewAnimator.animate(
                            requireView().findViewById<ImageView>(R.id.imgImage),
                            requireView().findViewById<ImageView>(R.id.imgImageTransparent)
                        )
                            .translationX(0f, translationX)
                            .duration(1000)
                            .onStop { }
                            .start()
                        requireView().findViewById<TextView>(R.id.txtTutorialText)?.visibility = View.GONE
                        // The wait is shorter than the 1000 ms slide-out, so the image is swapped
                        // while the pair is still moving off screen.
                        delay(700)
                        // The dialog may have been closed while waiting
                        if (this@DiComTutorialDialogFragment.view == null) return@launch
                        requireView().findViewById<ImageView>(R.id.imgImage)?.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.patient_dicom_list_2))
                        ViewAnimator.animate(requireView().findViewById<ImageView>(R.id.imgImage))
                            .translationX(-translationX, 0f)
                            .duration(1000)
                            .onStop { }
                            .start()
                        // The wait is longer than the 1000 ms slide-in, so the button appears only
                        // after the new image has settled.
                        delay(1100)
                        if (this@DiComTutorialDialogFragment.view == null) return@launch
                        requireView().findViewById<TextView>(R.id.btnGetStarted)?.visibility = View.VISIBLE
                    }
                }
            }
            override fun onAnimationCancel(p0: Animator) {}

            override fun onAnimationRepeat(p0: Animator) {}

        })
        registerListeners()
    }

    private fun registerListeners() {
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.btnGetStarted).setOnClickListener {
            // Model must be set whenever onClick is, because it is forced non-null here; the
            // callback runs before the dialog closes.
            onClick?.onDiComTutorialClick(model!!)
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // The window exists by onStart, so the size is set here to make the dialog fill the
        // screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view is already destroyed by the time onDestroy runs
        view?.findViewById<LottieAnimationView>(R.id.lottieDiComTutorial)?.cancelAnimation()
    }
}
