/*
 * Shows a list of test reports as RecyclerView rows with the patient's name, booking ID, visit
 * date, gender and age, coloured initials and report status. onCreateViewHolder inflates a row and
 * its holder looks up the child views once. onBindViewHolder hands off to bindViews, which reads
 * the report at that position from testReports and fills every view. A tap on the row calls
 * reportClickListener. A tap on the end-details area calls adapterOnClick for ready reports and
 * reportClickListener for all others.
 */
package com.solreren.doc.ui.fragments.testReports

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.solreren.doc.R
import com.solreren.doc.data.network.models.testReports.TestReport
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.capitalizeWords
import com.solreren.doc.utils.getAge

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

/**
 * testReports is a mutable internal var read by position on every bind and by getItemCount, and
 * RecyclerView only redraws rows after it is notified that the list changed.
 */
class TestReportAdapter(
    private val context: Context, internal var testReports: ArrayList<TestReport>,
    private val reportClickListener: OnReportClickListener,
    val adapterOnClick: (TestReport) -> Unit
) :
    RecyclerView.Adapter<TestReportAdapter.TestReportHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TestReportHolder {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still lets the XML layout params apply.
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_test_report, parent, false)
        return TestReportHolder(itemView)
    }

    override fun onBindViewHolder(holder: TestReportHolder, position: Int) {
        bindViews(holder, position)
    }

    /**
     * Holders are recycled, so every view, including visibility in both status branches, is set on
     * each bind to clear values left from the previous report.
     */
    private fun bindViews(holder: TestReportHolder, position: Int) {
        val testReport = testReports[position]
        holder.txtName.text = testReport.name?.capitalizeWords()
        holder.txtBookingID.text = StringBuilder()
            .append("Booking ID : ")
            .append(testReport.visit_unique_id)
            .toString()

        // The visit date text carries a date and time, and it is printed as abbreviated month,
        // two-digit day and four-digit year, dropping the time, with the month name taken from the
        // default locale.
        val parser = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        try {
            val formattedDate = parser.parse(testReport.VisitDate)
            val printFormat = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
            holder.txtDate.text = printFormat.format(formattedDate)
            println(formattedDate)
        } catch (e: ParseException) {
            e.printStackTrace()
            holder.txtDate.text = testReport.VisitDate
        }

        // The date of birth is expected as a date only, and the parsed value is passed to getAge
        // so the subtitle reads gender, a comma, then age.
        val sourceFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val dateGet = sourceFormat.parse(testReport.dob)
        holder.txtPatientSubTitle.text =
            StringBuilder().append(testReport.gender?.capitalize()).append(", ")
                .append(getAge(dateGet)).toString()

        val initials = AppUtils.getInitials(testReport.name.toString())
        holder.txtProfileInitial.text = initials
        // Rotate the initials background through a fixed set of colours
        when (position % 7) {
            0 -> holder.txtProfileInitial.backgroundTintList =
                ContextCompat.getColorStateList(context, R.color.color8)
            1 -> holder.txtProfileInitial.backgroundTintList = ContextCompat.getColorStateList(
                context,
                R.color.color9
            )
            2 -> holder.txtProfileInitial.backgroundTintList = ContextCompat.getColorStateList(
                context,
                R.color.color10
            )
            3 -> holder.txtProfileInitial.backgroundTintList = ContextCompat.getColorStateList(
                context,
                R.color.color11
            )
            4 -> holder.txtProfileInitial.backgroundTintList = ContextCompat.getColorStateList(
                context,
                R.color.color12
            )
            5 -> holder.txtProfileInitial.backgroundTintList = ContextCompat.getColorStateList(
                context,
                R.color.color16
            )
            6 -> holder.txtProfileInitial.backgroundTintList = ContextCompat.getColorStateList(
                context,
                R.color.color15
            )
        }

        // The comparison ignores case, so "Ready" or "READY" also count, while any other value,
        // null included, takes the not-ready branch.
        if (testReport.is_report_ready.equals("ready", true)) {
            holder.txtReportStatus.text = context.getString(R.string.report_status_ready)
            holder.txtReportStatus.setTextColor(ContextCompat.getColor(context, R.color.color1))
            // A ready report shows the download/view icon and hides the status label, and a report
            // that is not ready does the reverse.
            holder.imgDownloadAndViewReport.visibility = View.VISIBLE
            holder.txtStatusLabel.visibility = View.GONE
        } else {
            holder.txtReportStatus.text = context.getString(R.string.report_status_not_ready)
            holder.txtReportStatus.setTextColor(ContextCompat.getColor(context, R.color.color6))
            holder.imgDownloadAndViewReport.visibility = View.GONE
            holder.txtStatusLabel.visibility = View.VISIBLE
        }

        // The listeners are replaced on every bind and capture this testReport, so a recycled
        // holder always passes on the report it currently shows.
        holder.itemView.setOnClickListener {
            reportClickListener.onReportClick(testReport)
        }
        // The end area only opens the report through adapterOnClick when it is ready, and
        // otherwise it acts like a tap on the row.
        holder.rlEndDetails.setOnClickListener {
            if (testReport.is_report_ready.equals("ready", true)) {
                adapterOnClick(testReport)
            } else {
                reportClickListener.onReportClick(testReport)
            }
        }
    }

    override fun getItemCount(): Int {
        return testReports.size
    }

    /**
     * The views are found once when the holder is created, so binding can reuse them without
     * further lookups.
     */
    class TestReportHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtProfileInitial: TextView = itemView.findViewById(R.id.txtProfileInitial)
        val txtReportStatus: TextView = itemView.findViewById(R.id.txtReportStatus)
        val txtDate: TextView = itemView.findViewById(R.id.txtDate)
        val txtName: TextView = itemView.findViewById(R.id.txtName)
        val txtPatientSubTitle: TextView = itemView.findViewById(R.id.txtPatientSubTitle)
        val txtBookingID: TextView = itemView.findViewById(R.id.txtBookingID)
        val rlEndDetails: LinearLayout = itemView.findViewById(R.id.rlEndDetails)
        val imgDownloadAndViewReport: ImageView =
            itemView.findViewById(R.id.imgDownloadAndViewReport)
        val txtStatusLabel: TextView = itemView.findViewById(R.id.txtStatusLabel)
    }
}
