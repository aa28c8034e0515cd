package com.solreren.doc

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.solreren.doc.ui.activities.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @Test
    fun withoutTokenShowsPhoneFormAfterAnimation() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rlRequestOTP).visibility)
        assertNotNull(activity.findViewById<EditText>(R.id.edtMobNum))
        assertNotNull(activity.findViewById<Button>(R.id.btnLogin))
    }
}
