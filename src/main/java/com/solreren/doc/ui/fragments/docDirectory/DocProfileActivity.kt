/*
 * Shows a doctor's profile screen by reading the doctor ID, photo and name from the launching
 * intent and handing them to a new DocProfileFragment in the profileRoot container. The context is
 * wrapped by ViewPump before it is attached, and the theme is applied before the layout is
 * inflated.
 */
package com.solreren.doc.ui.fragments.docDirectory

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.solreren.doc.R
import com.solreren.doc.ui.fragments.docDirectory.docProfile.DocProfileFragment
import com.solreren.doc.utils.ThemeUtils
import io.github.inflationx.viewpump.ViewPumpContextWrapper

class DocProfileActivity : AppCompatActivity() {

    private var docID: String? = null
    private var photo: String? = null
    private var name: String? = null

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before setContentView, so any theme it sets is in place when the layout
        // inflates.
        ThemeUtils.onActivityCreateSetTheme(this)
        setContentView(R.layout.activity_doc_profile)

        // getExtras must run first because replaceFragment reads the fields it fills; a missing
        // extra leaves its field null, and that null is passed on.
        getExtras()
        replaceFragment()
    }

    private fun replaceFragment() {
        supportFragmentManager.beginTransaction()
            .add(R.id.profileRoot, DocProfileFragment.getInstance(docID, photo, name))
            .commit()
    }

    private fun getExtras() {
        docID = intent.getStringExtra("DOC_ID")
        photo = intent.getStringExtra("PHOTO")
        name = intent.getStringExtra("NAME")
    }
}
