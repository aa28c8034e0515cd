/*
 * Displays the BankAccountData list passed in through the "bankslist" argument and sends the
 * user's pick to subscribers on the default EventBus. onCreateView reads the list and
 * onActivityCreated then builds the RecyclerView and adapter, so the list must be set before the
 * adapter is created. Picking an entry posts it and pops this fragment off the back stack, and the
 * menu icon pops it without posting anything.
 */
package com.solreren.doc.ui.fragments.bankDetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.solreren.doc.R
import com.solreren.doc.data.network.models.bankDetails.BankAccountData
import org.greenrobot.eventbus.EventBus

class BanksListingFragment : androidx.fragment.app.Fragment() {

    lateinit var adapter: BankListAdapter
    lateinit var linearLayoutManager: androidx.recyclerview.widget.LinearLayoutManager
    lateinit var zonelist: java.util.ArrayList<BankAccountData>


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment

        var rootView = inflater.inflate(R.layout.fragment_bankslist, container, false)
        // If the arguments or the "bankslist" entry are missing, a null is cast to a non-null list
        // type and the cast throws.
        zonelist = arguments?.getParcelableArrayList<BankAccountData>("bankslist") as java.util.ArrayList<BankAccountData>


        return rootView


    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        linearLayoutManager = LinearLayoutManager(this.activity)
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rcBanks).layoutManager = linearLayoutManager

        // The adapter gets this fragment so that a row tap can call selectedZone.
        adapter = BankListAdapter(zonelist, this)
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rcBanks).setHasFixedSize(true)
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rcBanks).adapter = adapter

        requireView().findViewById<ImageView>(R.id.imgMenu).setOnClickListener { if (fragmentManager != null)
            requireFragmentManager().popBackStack() }

    }

    /**
     * BankListAdapter calls this on a row tap; the chosen entry is posted before the pop, so it
     * goes out ahead of leaving this screen.
     */
    fun selectedZone(selectedZone: BankAccountData) {
        EventBus.getDefault().post(selectedZone)
        if (fragmentManager != null)
        fragmentManager?.popBackStack()
    }
}
