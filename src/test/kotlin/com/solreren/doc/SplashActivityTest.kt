package com.solreren.doc

import android.view.View
import android.widget.Button
import android.widget.EditText
import com.solreren.doc.ui.activities.splash.SplashActivity
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    // the app's base URLs are read once per test JVM: point them at the stub before any app class loads
    @Before
    fun setUp() = Stub.reset().let { }

    @Test
    fun withoutTokenShowsPhoneFormAfterAnimation() {
        val activity = launch(SplashActivity::class.java).get()
        Stub.waitFor("the phone form") { activity.findViewById<View>(R.id.rlRequestOTP).visibility == View.VISIBLE }
        assertNotNull(activity.findViewById<EditText>(R.id.edtMobNum))
        assertNotNull(activity.findViewById<Button>(R.id.btnLogin))
    }
}
