/*
 * Shows one doctor slot as a vertical list of its time groups. getInstance packs a tab index and
 * an optional parcelable slot into the fragment arguments under "indicator" and "data".
 * onViewCreated reads them back and hands slot.time to DoctorSlotsAdapter on the rvDoctorSlots
 * list. Arguments need to be set before the view is created, or the default-constructed slot is
 * displayed.
 */
package com.solreren.doc.ui.fragments.doctorSlot

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solreren.doc.R
import com.solreren.doc.data.network.models.consultation.GetDoctorSlotResponse
import com.solreren.doc.ui.base.fragment.NewBaseFragment
import com.solreren.doc.ui.fragments.doctorSlot.adapter.DoctorSlotsAdapter

class DoctorSlotsFragment : NewBaseFragment() {
    private var tabPosition: Int = 0
    /**
     * Default-constructed value that stays in place when no usable "data" argument is present.
     */
    private var slot: GetDoctorSlotResponse.Data.Slot = GetDoctorSlotResponse.Data.Slot()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_doctor_slots, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.apply {
            if (containsKey("indicator"))
                tabPosition = getInt("indicator")
        }

        // getInstance() may store a null slot; keep the empty default in that case
        arguments?.apply {
            if (containsKey("data"))
                getParcelable<GetDoctorSlotResponse.Data.Slot>("data")?.let { slot = it }
        }

        // The adapter receives slot.time as read here, and nothing in this fragment replaces it
        // later.
        val adapter = DoctorSlotsAdapter(requireContext(), slot.time)
        requireView().findViewById<RecyclerView>(R.id.rvDoctorSlots).adapter = adapter

        val layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )

        requireView().findViewById<RecyclerView>(R.id.rvDoctorSlots).layoutManager = layoutManager
        // Tells the list that its own size does not depend on adapter content changes.
        requireView().findViewById<RecyclerView>(R.id.rvDoctorSlots).setHasFixedSize(true)
    }

    companion object {
        /**
         * The key strings here must match those read in onViewCreated. Passing a null slot still
         * stores a "data" entry, so containsKey is true while getParcelable returns null.
         */
        fun getInstance(
            tabPosition: Int,
            slot: GetDoctorSlotResponse.Data.Slot? = null
        ): DoctorSlotsFragment {
            val fragment = DoctorSlotsFragment()
            val args = Bundle()
            args.apply {
                putInt("indicator", tabPosition)
                putParcelable("data", slot)
            }
            fragment.arguments = args
            return fragment
        }
    }

}
