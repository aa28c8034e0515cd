/*
 * Lists the names of the tests a user has picked as small items, and each item can be tapped to
 * ask for that test to be removed. Binding writes only the name and attaches a click handler,
 * which passes the tapped TestList to the OnTestClickListener given at construction. The adapter
 * never edits testLists itself, so whoever owns the list must change it and then notify the
 * adapter.
 */
package com.solreren.doc.ui.fragments.bookTest

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solreren.doc.R
import com.solreren.doc.data.network.models.testList.TestList
import com.solreren.doc.ui.fragments.searchTest.OnTestClickListener

class SelectedTestsHorizontalAdapter(
    private val context: Context,
    private var testLists: ArrayList<TestList>,
    private val onTestClickListener: OnTestClickListener
) : RecyclerView.Adapter<SelectedTestsHorizontalAdapter.BookTestsHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookTestsHolder {
        return BookTestsHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_selected_test, parent, false)
        )
    }

    override fun onBindViewHolder(holder: BookTestsHolder, position: Int) {
        bindViews(holder, position)
    }

    @SuppressLint("SetTextI18n")
    private fun bindViews(holder: BookTestsHolder, position: Int) {
        holder.txt_test_name.text = testLists[position].name

        // The handler uses the position from bind time and reads the list only when tapped. Rows
        // must therefore be rebound after the list shifts, or a tap may report a different test or
        // an index outside the list.
        holder.rl_selected_test.setOnClickListener {
            onTestClickListener.onTestRemoveClick(testLists[position])
        }

    }


    override fun getItemCount(): Int {
        return testLists.size
    }

    class BookTestsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txt_test_name: TextView = itemView.findViewById(R.id.txt_test_name)
        val img_remove_test: ImageView = itemView.findViewById(R.id.img_remove_test)
        val rl_selected_test: RelativeLayout = itemView.findViewById(R.id.rl_selected_test)

    }

}
