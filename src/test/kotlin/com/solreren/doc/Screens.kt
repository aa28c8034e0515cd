package com.solreren.doc

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf

/** Finding what a screen shows, for the tests: its fragments, texts and list rows. */
fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

fun <T : Fragment> all(a: FragmentActivity, cls: Class<T>): List<T> =
    fragments(a.supportFragmentManager).filterIsInstance(cls).filter { it.view != null }

/** The last fragment of this class whose view is made. */
fun <T : Fragment> shown(a: FragmentActivity, cls: Class<T>): T {
    Stub.waitFor(cls.simpleName) { all(a, cls).isNotEmpty() }
    return all(a, cls).last()
}

fun texts(v: View): List<String> = when (v) {
    is TextView -> listOf(v.text.toString())
    is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> emptyList()
}

/** The list's rows, laid out on a tall screen so that all of them are made. */
fun laidOut(rv: RecyclerView): List<View> {
    rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
    rv.layout(0, 0, 1080, 6000)
    return (0 until rv.childCount).map { rv.getChildAt(it) }
}

/** The list row showing this text (lists may show titles in their own case). */
fun row(rv: RecyclerView, text: String): View {
    Stub.waitFor("a row with '$text'") { laidOut(rv).any { r -> texts(r).any { it.contains(text, true) } } }
    return laidOut(rv).first { r -> texts(r).any { it.contains(text, true) } }
}

/** Runs what the main thread has due now. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()
