/*
 * Shows a three-page tutorial inside a dialog and records that the user finished it. onViewCreated
 * wires a ViewPager to TabsAdapter, which builds one FragmentTutorial per page from string
 * resources, and swaps in CustomScroller so page changes animate over a fixed duration. The Next
 * and Previous labels move the pager one page at a time, and a page-change listener updates both
 * labels. On the last page, Next dismisses the dialog, saves the first-visit flag and notifies the
 * caller through onTutorialClik.
 */
package com.solreren.doc.ui.activities.tutorial

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.widget.ImageView
import android.widget.Scroller
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.appizona.yehiahd.fastsave.FastSave
import com.bumptech.glide.Glide
import com.solreren.doc.R
import com.solreren.doc.ui.fragments.patientHistory.PatientListFragment
import com.solreren.doc.utils.Constants
import me.relex.circleindicator.CircleIndicator
import java.lang.reflect.Field

/**
 * The callback comes through the constructor, so it is lost if the system rebuilds the fragment;
 * onCreate handles that case.
 */
class TutorialDialogFragment(internal var onTutorialClik: PatientListFragment.OnTutorialClik? = null)  : DialogFragment() {
    /**
     * Milliseconds handed to CustomScroller, which applies it to every page scroll whatever
     * duration ViewPager asks for.
     */
    private val duration = 800
    /**
     * Filled in onViewCreated from the currency string; reading it before then throws because it
     * is lateinit.
     */
    lateinit var cur: String

    /** Re-created by the system, the dialog has no onTutorialClik and closes at once. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (onTutorialClik == null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.activity_intoduction, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fm = childFragmentManager

        // Three pages, matching the three entries in TabsAdapter's title and subtext arrays that
        // getItem indexes by position.
        val tabsAdapter = TabsAdapter(fm, 3)
        val pager = view.findViewById<View>(R.id.viewpager) as ViewPager
        pager.adapter = tabsAdapter

        // Slow down page transitions by replacing ViewPager's private scroller.
        val mScroller: Field?
        mScroller = ViewPager::class.java.getDeclaredField("mScroller")
        // getDeclaredField throws NoSuchFieldException if the ViewPager class has no field of that
        // name, which would abort onViewCreated.
        mScroller.isAccessible = true
        val scroller = CustomScroller(
            context!!,
            DecelerateInterpolator(), duration
        )
        mScroller[pager] = scroller
        cur = getResources().getString(R.string.currency)

        val circleIndicator =
            requireView().findViewById<CircleIndicator>(R.id.indicator)
        circleIndicator.setViewPager(pager)

        // The listener only fires on later page changes, so the labels' state on the first page
        // comes from the layout itself.
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Page 0 greys out, disables and hides Previous, while any other page restores it;
            // only page 2, the last, relabels Next as "Got It".
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    requireView().findViewById<TextView>(R.id.txt_previous)
                        .setTextColor(Color.parseColor("#A7A6A6"))
                    requireView().findViewById<TextView>(R.id.txt_previous)
                        .setEnabled(false)
                    requireView().findViewById<TextView>(R.id.txt_previous)
                        .setVisibility(View.INVISIBLE)
                } else {
                    requireView().findViewById<TextView>(R.id.txt_previous).setTextColor(
                        Color.parseColor("#027478")
                    )
                    requireView().findViewById<TextView>(R.id.txt_previous)
                        .setEnabled(true)
                    requireView().findViewById<TextView>(R.id.txt_previous)
                        .setVisibility(View.VISIBLE)
                }
                if (position == 2) {
                    requireView().findViewById<TextView>(R.id.txt_next).setText("Got It")
                } else {
                    requireView().findViewById<TextView>(R.id.txt_next).setText("Next")
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // Steps forward one page at a time; on page 2 the same label closes the tutorial instead.
        requireView().findViewById<TextView>(R.id.txt_next).setOnClickListener {
            if (pager.currentItem == 0) {
                pager.currentItem = 1
            } else if (pager.currentItem == 1) {
                pager.currentItem = 2
            } else if (pager.currentItem == 2) {
                dismiss()
                // The flag is saved only on this path, so closing the dialog any other way leaves
                // it unset.
                FastSave.getInstance().saveBoolean(Constants.PMS_FIRST_VISIT, true)
                onTutorialClik?.onGotIt()
            }
        }

        // Steps back one page; on page 0 it only disables the label, which the listener has
        // usually hidden already.
        requireView().findViewById<TextView>(R.id.txt_previous).setOnClickListener {
            if (pager.currentItem == 0) {
                requireView().findViewById<TextView>(R.id.txt_previous).setEnabled(false)
            } else if (pager.currentItem == 1) {
                pager.currentItem = 0
            } else if (pager.currentItem == 2) {
                pager.currentItem = 1
            }
        }
    }

    /**
     * Inner so it can call the dialog's getString; the title and subtext arrays are resolved once,
     * when the adapter is built.
     */
    inner class TabsAdapter(fm: FragmentManager, internal var tabCount: Int) :
        FragmentStatePagerAdapter(fm) {
        var fragmentTutorial: FragmentTutorial? = null

        lateinit var bundle: Bundle
        var arrTitle: Array<String> = arrayOf(
            getString(R.string.pms_tut_01_title),
            getString(R.string.pms_tut_02_title),
            getString(R.string.pms_tut_03_title)
        )
        var arrSubText: Array<String> = arrayOf(
            getString(R.string.pms_tut_01_subtext),
            getString(R.string.pms_tut_02_subtext),
            getString(R.string.pms_tut_03_subtext)
        )

        /**
         * Each call builds a fresh FragmentTutorial whose arguments carry the title, subtext and
         * position; for example, position 1 gets the pms_tut_02 strings and pos 1.
         * fragmentTutorial and bundle only keep the most recently built page.
         */
        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> {
                    fragmentTutorial = FragmentTutorial()
                    bundle = Bundle()
                    bundle.putString("str_title", arrTitle[position])
                    bundle.putString("str_subtext", arrSubText[position])
                    bundle.putInt("pos", position)
                    fragmentTutorial?.arguments = bundle
                    return fragmentTutorial!!
                }
                1 -> {
                    fragmentTutorial = FragmentTutorial()
                    bundle = Bundle()
                    bundle.putString("str_title", arrTitle[position])
                    bundle.putString("str_subtext", arrSubText[position])
                    bundle.putInt("pos", position)
                    fragmentTutorial?.arguments = bundle
                    return fragmentTutorial!!
                }
                2 -> {
                    fragmentTutorial = FragmentTutorial()
                    bundle = Bundle()
                    bundle.putString("str_title", arrTitle[position])
                    bundle.putString("str_subtext", arrSubText[position])
                    bundle.putInt("pos", position)
                    fragmentTutorial?.setArguments(bundle)
                    return fragmentTutorial!!
                }
                else -> return fragmentTutorial!!
            }
        }

        /**
         * Reports the count given to the constructor, so the pager asks getItem for positions 0 to
         * tabCount minus 1.
         */
        override fun getCount(): Int {
            return tabCount
        }
    }

    /**
     * startScroll passes mDuration in place of the requested duration, so swipes that settle and
     * the Next and Previous page changes all take the same time.
     */
    inner class CustomScroller(context: Context, interpolator: Interpolator, private val mDuration: Int) :
        Scroller(context, interpolator) {
        override fun startScroll(
            startX: Int,
            startY: Int,
            dx: Int,
            dy: Int,
            duration: Int
        ) {
            super.startScroll(startX, startY, dx, dy, mDuration)
        }
    }


    /**
     * Declared as a nested class, not an inner one, so it holds no reference to the dialog and
     * gets all of its data from arguments.
     */
    class FragmentTutorial : Fragment() {
        lateinit var txt_title: TextView
        lateinit var txt_subtext: TextView
        lateinit var img_tut: ImageView
        lateinit var rootView: View
        lateinit var ctx: Context
        internal var str_title: String? = null
        internal var str_subtext: String? = null
        lateinit var lottie_tutorial01: ImageView
        internal var pos: Int = 0

        /**
         * Reads its content from arguments; pos uses a non-null assertion, so this fragment needs
         * a bundle, such as the one TabsAdapter attaches.
         */
        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {

            rootView = inflater.inflate(R.layout.fragment_tutorial, container, false)
            txt_title = rootView.findViewById(R.id.txt_title)
            txt_subtext = rootView.findViewById(R.id.txt_subtext)
            img_tut = rootView.findViewById(R.id.img_tut)

            lottie_tutorial01 = rootView.findViewById(R.id.img_tutorial)
            // getActivity with a non-null assertion throws if the fragment is not attached; ctx is
            // stored here and not used again in this class.
            ctx = getActivity()!!
            str_title = arguments?.getString("str_title")
            str_subtext = arguments?.getString("str_subtext")
            pos = arguments!!.getInt("pos")

            txt_title.setText(str_title)
            txt_subtext.setText(str_subtext)
            // Page 1 loads one drawable and every other position loads a second one; img_tut is
            // hidden in both branches.
            if (pos == 1) {
                img_tut.setVisibility(View.GONE);
                Glide.with(this).load(R.drawable.ic_pms_tutorial2).into(lottie_tutorial01)
            } else {
                img_tut.setVisibility(View.GONE);
                Glide.with(this).load(R.drawable.ic_pms_tutorial3).into(lottie_tutorial01)
            }

            return rootView
        }

    }

    /**
     * The transparent window background leaves only the inflated layout visible around the
     * tutorial content.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(1)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return dialog
    }

    /**
     * The width is set again each time the dialog resumes: a fixed dimension converted to pixels,
     * while the height wraps the content.
     */
    override fun onResume() {
        super.onResume()

        val width = resources.getDimensionPixelSize(R.dimen._270sdp)
        dialog?.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    }

}
