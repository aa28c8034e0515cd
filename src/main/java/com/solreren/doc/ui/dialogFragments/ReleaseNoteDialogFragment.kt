package com.solreren.doc.ui.dialogFragments

import android.widget.ImageView
import android.widget.TextView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.solreren.doc.R
import com.solreren.doc.ui.base.dialogFragment.BaseDialog

/**
 * What is new in this version, opened from the version label in the drawer when Remote Config's
 * enable_release_notes is on. The notes are Remote Config's release_notes text.
 */
class ReleaseNoteDialogFragment : BaseDialog() {

    private var releaseNotes: String = ""

    override fun getLayout(): Int {
        return R.layout.dialog_fragment_release_note
    }

    override fun getExtras() {
        releaseNotes = FirebaseRemoteConfig.getInstance().getString("release_notes")
    }

    override fun initizlization() {
        requireView().findViewById<TextView>(R.id.txtReleaseNotes).text = releaseNotes
        requireView().findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            dismiss()
        }
    }
}
