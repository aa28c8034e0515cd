/*
 * Offers a male or female choice and, on a tap, pushes SelectCenterIDFragment with the chosen
 * gender plus the FROM and type arguments this fragment received. onCreate reads those arguments
 * before the view exists, so both click handlers reuse them. Each choice adds the next fragment
 * over rootLayout and records it on the back stack, and the back arrow pops the top entry. Any
 * entry other than from bookTest first clears the stored book-test patient mobile.
 */
package com.solreren.doc.ui.fragments.selectGender

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.ui.base.fragment.BaseFragment
import com.solreren.doc.ui.fragments.centerList.SelectCenterIDFragment
import com.solreren.doc.utils.Constants
import kotlinx.android.synthetic.main.fragment_select_gender.*

@Suppress("DEPRECATION")
class SelectGenderFragment : BaseFragment() {

    private var root: View? = null
    // Taken from the "FROM" argument and stays null when no arguments were passed.
    private var from: String? = null
    // Defaults to an empty string so a missing "type" argument still gives setType a non-null
    // value.
    private var type: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        from = arguments?.getString("FROM")
        // Any source other than "bookTest", including a missing FROM, resets the saved book-test
        // patient mobile to an empty string in preferences.
        if(from != "bookTest"){
            Pref.putString(Constants.SP_BOOK_TEST_PATIENT_MOBILE, "")
        }
        // The containsKey check keeps the empty-string default when the caller did not supply
        // "type".
        if(arguments!=null && arguments?.containsKey("type")!!){
            type = arguments?.getString("type")
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_select_gender, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // txtTitle and the other views come from the synthetic import for fragment_select_gender,
        // so they resolve only after onCreateView has returned the inflated view.
        txtTitle.text = getString(R.string.page_title_select_gender)

        rlMale.setOnClickListener {
            if (fragmentManager != null) {
                // Gender, source and type are handed to the new fragment through its setters
                // before the transaction is built.
                val fragment = SelectCenterIDFragment()
                fragment.setGender("male")
                fragment.setFromSource(from!!)
                fragment.setType(type!!)
                // add rather than replace leaves this fragment under the new one in rootLayout,
                // and addToBackStack(null) lets back navigation remove the center screen and show
                // this one again.
                fragmentManager
                    ?.beginTransaction()
                    ?.add(R.id.rootLayout, fragment)
                    ?.addToBackStack(null)
                    ?.commit()
            }

        }

        // Same flow as the male branch, with gender "female".
        rlFemale.setOnClickListener {
            if (fragmentManager != null) {
                val fragment = SelectCenterIDFragment()
                fragment.setGender("female")
                fragment.setFromSource(from!!)
                fragment.setType(type!!)
                fragmentManager
                    ?.beginTransaction()
                    ?.add(R.id.rootLayout, fragment)
                    ?.addToBackStack(null)
                    ?.commit()
            }

        }

        imgBack.setOnClickListener {
            if (fragmentManager != null) {
                // Pops the most recent back-stack transaction.
                fragmentManager?.popBackStack()
            }
        }
    }
}
