/*
 * Shows a booking screen for one spa product and submits the booking through SpaBookingPresenter.
 * onCreate creates the presenter and attaches it to this fragment. onViewCreated then reads the
 * logged-in user from stored JSON, wires the booking button, copies the product details from the
 * arguments into fields and shows them. Pressing the button sends product_id to the presenter,
 * which toggles the progress bar through showLoading and hideLoading and reports back through
 * onSpaBookingSuccess or onSpaBookingFailure. On success the back stack is popped up to and
 * including the entry named "spacare".
 */
package com.solreren.doc.ui.fragments.spacare.bookspa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.R
import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.data.network.models.spacare.ModelSpacareItem
import com.solreren.doc.ui.base.fragment.NewBaseFragment

class SpaBookingFragment : NewBaseFragment(), SpaBookingView {

    /**
     * Created in onCreate, so it is set before any click handler registered in onViewCreated can
     * use it.
     */
    private var spaBookingPresenter: SpaBookingPresenter<SpaBookingView>? = null
    internal lateinit var user_id: String

    /**
     * These fields are filled from the fragment arguments in onViewCreated and stay null when no
     * arguments were passed.
     */
    internal var product_id: String? = null
    internal var amount: String? = null
    internal var healthies_deduct: String? = null
    internal var product_name: String? = null
    internal var category_name: String? = null

    internal var list = ArrayList<ModelSpacareItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        spaBookingPresenter = SpaBookingPresenter<SpaBookingView>()
        spaBookingPresenter!!.onAttach(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_spa_book, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The login record is stored as JSON under "LOGIN_DATA" and is parsed into Data to get the
        // user's id.
        var loginStr = Pref.getString("LOGIN_DATA", null)

        val loginData = Gson().fromJson(loginStr, Data::class.java)
        val user = loginData.userdata

        user_id = user!!.id.toString() + ""

        // The button is wired before the arguments are read, but product_id is only read when the
        // button is clicked.
        registerEvents()

        if (arguments != null) {
            product_id = requireArguments().getString("product_id")
            amount = requireArguments().getString("amount")
            healthies_deduct = requireArguments().getString("healthies_deduct")
            product_name = requireArguments().getString("product_name")
            category_name = requireArguments().getString("category_name")
        }

        val txtTitle = requireView().findViewById<TextView>(R.id.txtTitle)
        txtTitle.setText(category_name)
        val txtPlanName = requireView().findViewById<TextView>(R.id.txtPlanName)
        txtPlanName.setText(product_name)
        val edtAmount = requireView().findViewById<TextView>(R.id.edtAmount)
        edtAmount.setText(amount)
        val txtHealthiesDeduct = requireView().findViewById<TextView>(R.id.txtHealthiesDeduct)
        // healthies_deduct must be present in the arguments, because a null value throws here.
        txtHealthiesDeduct.setText(healthies_deduct!! + " Healthies will be deducted")

        val imgBack = requireView().findViewById<ImageView>(R.id.imgBack)
        imgBack.setOnClickListener {
            if (fragmentManager != null) {
                requireFragmentManager().popBackStack()
            }
        }
    }


    private fun registerEvents() {
        val btnDoRecahrge = requireView().findViewById<Button>(R.id.btnDoRecahrge)
        btnDoRecahrge.setOnClickListener {
            spaBookingPresenter!!.submitSpanBooking(product_id!!)
        }
    }


    /**
     * The message is shown only while attached, but the inclusive pop through "spacare" runs
     * whenever a fragment manager exists.
     */
    override fun onSpaBookingSuccess(mobileMsg: String) {
        if (isAdded) {
            showMsg("Success", mobileMsg)
        }
        if (fragmentManager != null) {
            requireFragmentManager().popBackStack("spacare",
                FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    override fun onSpaBookingFailure(mobileMsg: String) {
        if (isAdded) {
            showMsg("Message", mobileMsg)
        }
    }

    /**
     * The isAdded check skips the view lookup when the fragment is not attached.
     */
    override fun showLoading() {
        if (isAdded) {
            val progressbar = requireView().findViewById<ProgressBar>(R.id.progressbar)
            progressbar.visibility = View.VISIBLE
        }
    }

    override fun hideLoading() {
        if (isAdded) {
            val progressbar = requireView().findViewById<ProgressBar>(R.id.progressbar)
            progressbar.visibility = View.GONE
        }
    }

}
