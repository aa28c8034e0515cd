/*
 * Collects the case text for a case-of-the-day post and passes the shared post model on to the
 * step-two screen. The model must be handed in through setPostData before the add-content button
 * is pressed, because that handler forwards it with a non-null assertion. On a valid press, the
 * trimmed text is written into the model's description. The same instance then goes to
 * SubmitCaseStep2Fragment, which is stacked over the root layout. Back pops one back-stack entry.
 */
package com.solreren.doc.ui.fragments.postCaseOfTheDay.editCaseOfTheDay

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorInt
import com.solreren.doc.R
import com.solreren.doc.data.network.models.postCaseOfTheDay.request.PostCaseOfTheDayModel
import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.postCaseOfTheDay.step2.SubmitCaseStep2Fragment
import com.solreren.doc.utils.FirebaseEventsLogUtil
import com.solreren.doc.utils.tint
import java.util.Locale

class EditCaseOfTheDayFragment : NewBaseFragment(), BaseMvpView {
    private lateinit var fragmentView: View
    private var caseOfTheDayModel: PostCaseOfTheDayModel? = null
    private var caseType: String? = null

    /**
     * Stores the reference without copying, so later edits here and in step two act on one shared
     * object.
     */
    fun setPostData(caseOfTheDayModel: PostCaseOfTheDayModel) {
        this.caseOfTheDayModel = caseOfTheDayModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // When no arguments were supplied, caseType stays null.
            caseType = it.getString("CASE_TYPE")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        fragmentView = inflater.inflate(R.layout.fragment_edit_case_of_the_day, container, false)
        return fragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.txtTitle)?.text = "Case Content"
        // INVISIBLE, not GONE, hides the eye icon but keeps its space in the layout.
        requireView().findViewById<ImageView>(R.id.imgOther).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.imgOther).apply {
            tint(R.color.color1)
            setImageResource(R.drawable.ic_icon_eye_01)
            setOnClickListener {
            }
        }

        requireView().findViewById<Button>(R.id.btnAddContent).setOnClickListener {
            //Copying description into post data model
            val content = requireView().findViewById<EditText>(R.id.edtContent).text.toString().trim()
            if(content.isEmpty()){
                Toast.makeText(activity,"Please enter content",Toast.LENGTH_SHORT).show()
            }
            else{
                // The caller's model object is changed in place, so whoever set it sees the new
                // description.
                caseOfTheDayModel?.description=content

                //Step 2 fragment
                val fragment = SubmitCaseStep2Fragment().apply {
                    // The qualified this is needed because inside apply a plain this refers to the
                    // new step-two fragment.
                    setPostData(this@EditCaseOfTheDayFragment.caseOfTheDayModel!!)
                }
                // If the fragment is detached, fragmentManager is null and neither the event nor
                // the transaction runs.
                fragmentManager?.let {
                    val bundle = Bundle()
                    bundle.putString("step","step 1")
                    // Logs the submit click tagged with step "step 1".
                    FirebaseEventsLogUtil.firebaseLogEvent(context!!,"case_of_the_day_submit_clicked",bundle)
                    // add, rather than replace, keeps this fragment under step two, and
                    // addToBackStack lets back return here with the typed text still in the field.
                    it.beginTransaction().add(R.id.rootLayout, fragment).addToBackStack(null).commit()
                }

            }
        }

        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            fragmentManager?.let {
                it.popBackStack()
            }
        }
    }

    /**
     * Drops alpha and formats the RGB parts as two-digit upper-case hex, for example 0xFF1A2B3C
     * gives "#1A2B3C".
     */
    private fun colorHex(@ColorInt color: Int): String {
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)
        return String.format(Locale.getDefault(), "#%02X%02X%02X", r, g, b)
    }

    /**
     * Concatenates the text unchanged between fixed tags, for example "Hi" gives "<!DOCTYPE
     * html><html><body>Hi</body></html>".
     */
    private fun getHtmlForContent(text: String): String {
        return "<!DOCTYPE html><html><body>" + text + "</body></html>"
    }
}
