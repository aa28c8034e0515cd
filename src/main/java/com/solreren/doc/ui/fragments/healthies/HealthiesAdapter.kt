/*
 * Binds a list of `Star` tiers into `RecyclerView` rows and animates the progress bar between each
 * tier's star and the next. `onBindViewHolder` first starts `animateProgressbar`, which runs a
 * background counter and tells `OnProgressReachdListner` the next row's position once the bar
 * reaches 100. It then calls `configureStar`, which fills in the texts, colours and layout rules.
 * `configureStar` reads `currentClubStatus` at bind time, so `setCurrentClubStatus` must be called
 * before rows are bound for the activated-row colours and animation to match. Tier colours and
 * progress drawables are chosen by comparing each row's `healthiesList.name` with the
 * `Constants.CLUBSTATUS_*` values.
 */
package com.solreren.doc.ui.fragments.healthies

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.github.florent37.viewanimator.ViewAnimator
import com.solreren.doc.R
import com.solreren.doc.utils.AppUtils
import com.solreren.doc.utils.Constants
import com.solreren.doc.utils.Logger

import de.hdodenhof.circleimageview.CircleImageView

/**
 * Uses one row type, so every holder this adapter creates is a `StarHolder`; `healthiesdata` is
 * read by index and never changed here.
 */
class HealthiesAdapter(
    private val context: Context,
    private val healthiesdata: ArrayList<Star>,
    private val onProgressReachdListner: OnProgressReachdListner
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return healthiesdata.size
    }

    /**
     * Starts as blue and is read in `configureStar` only for activated rows; a later change
     * reaches only rows bound afterwards.
     */
    private var currentClubStatus: String? = Constants.CLUBSTATUS_BLUE

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v: View =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.layout_healthies_star, viewGroup, false)
        return StarHolder(v)
    }

    class StarHolder(v: View) : RecyclerView.ViewHolder(v) {
        val txtMembership: TextView = v.findViewById(R.id.txtMembership)
        val txtEndValue: TextView = v.findViewById(R.id.txtEndValue)
        val pb: ProgressBar = v.findViewById(R.id.pb)
        val txtBonus: TextView = v.findViewById(R.id.txtBonus)
        val txtBonusLable: TextView = v.findViewById(R.id.txtBonusLable)
        val startView: View = v.findViewById(R.id.startView)
        val star: CircleImageView = v.findViewById(R.id.star)
        val rlLeft: RelativeLayout = v.findViewById(R.id.rlLeft)
        val rlRight: RelativeLayout = v.findViewById(R.id.rlRight)
        val rlMiddle: RelativeLayout = v.findViewById(R.id.rlMiddle)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because `onCreateViewHolder` always returns a `StarHolder`.
        val vh1 = viewHolder as StarHolder
        val starData = healthiesdata[position]
        // The progress thread starts before `configureStar` runs, so both the counter and the
        // text/colour setup begin on every bind, including rebinds of recycled rows.
        animateProgressbar(vh1, starData.progress, position)
        configureStar(vh1, position)
    }

    private var healthiesValue = 0.0

    /**
     * @param vh1(holder)
     * @param progress(total progress of the progress bar)
     * @param position(position of viewholder)
     * this function will animate the progress bar that
     * will be visible between two stars on every viewholders.
     * and it is also configuring the color of the progress bar.
     * it also notifies the listner with the next position when the progress bar reaches 100.
     */

    fun animateProgressbar(vh1: StarHolder, progress: Int, position: Int) {
        // Each bind counts in its own variable, so rows bound together do not share a counter.
        var progressStatus = 0

        // Picks the bar drawable by tier name; if the name matches no tier, the bar keeps whatever
        // drawable it already had, which for a recycled holder comes from an earlier row.
        if (healthiesdata[position].healthiesList?.name == Constants.CLUBSTATUS_GOLD) {
            vh1.pb.progressDrawable =
                ContextCompat.getDrawable(context, R.drawable.progressbar_states_gold)
        } else if (healthiesdata[position].healthiesList?.name == Constants.CLUBSTATUS_DIAMOND) {
            vh1.pb.progressDrawable =
                ContextCompat.getDrawable(context, R.drawable.progressbar_states_diamond)
        } else if (healthiesdata[position].healthiesList?.name == Constants.CLUBSTATUS_PLATINUM) {
            vh1.pb.progressDrawable =
                ContextCompat.getDrawable(context, R.drawable.progressbar_states_platinum)
        } else if (healthiesdata[position].healthiesList?.name == Constants.CLUBSTATUS_SILVER) {
            vh1.pb.progressDrawable =
                ContextCompat.getDrawable(context, R.drawable.progressbar_states_silver)
        } else if (healthiesdata[position].healthiesList?.name == Constants.CLUBSTATUS_BLUE) {
            vh1.pb.progressDrawable =
                ContextCompat.getDrawable(context, R.drawable.progressbar_states_blue)
        }
        // Starts a new thread per bind that raises the bar by 1 every 20 ms. For example, progress
        // 60 takes about 60 × 20 = 1200 ms, and progress 0 skips the loop entirely.
        Thread(Runnable {
            while (progressStatus < progress) {
                progressStatus += 1
                vh1.pb.progress = progressStatus

                try { // Sleep for 20 milliseconds.
                    Thread.sleep(20)
                } catch (e: InterruptedException) {
                    // An interrupted sleep is only logged, and the loop goes on with the next
                    // increment.
                    e.printStackTrace()
                    Logger.log("crash here")
                }
                // Fires only when the counter equals exactly 100. Progress below 100 never
                // notifies; progress of 150 notifies once, at step 100, then keeps filling. The
                // value passed is the next row's position.
                if (progressStatus == 100) {
                    onProgressReachdListner.onProgressReached(position + 1)
                }
            }
        }).start()
    }

    /**
     * @param vh1(holder)
     * @param position(position of viewholder)
     * this function set all the data in the xml file.
     */


    private fun configureStar(vh1: StarHolder, position: Int) {
        val starData = healthiesdata[position]
        vh1.txtMembership.text = starData.healthiesList.name
        // The bonus value is passed through `AppUtils.separateByComma` before display.
        vh1.txtBonus.text = AppUtils.separateByComma(starData.healthiesList.bonus_value)
        // Falls back to `color3` when the tier name matches none of the five statuses.
        var textColor = R.color.color3

        if (healthiesdata[position].healthiesList?.name == Constants.CLUBSTATUS_GOLD) {
            textColor = R.color.goldLighter
        } else if (healthiesdata[position].healthiesList?.name == Constants.CLUBSTATUS_DIAMOND) {
            textColor = R.color.diamondLighter
        } else if (healthiesdata[position].healthiesList?.name == Constants.CLUBSTATUS_PLATINUM) {
            textColor = R.color.platinumLighter
        } else if (healthiesdata[position].healthiesList?.name == Constants.CLUBSTATUS_SILVER) {
            textColor = R.color.silverLighter
        } else if (healthiesdata[position].healthiesList?.name == Constants.CLUBSTATUS_BLUE) {
            textColor = R.color.blueLighter
        }
        // Every row first tints the star with its tier's lighter shade; activated rows overwrite
        // this below.
        vh1.star.setCircleBackgroundColorResource(textColor)
        vh1.star.setBorderColor(ContextCompat.getColor(context, textColor))
        // For activated rows, `textColor` becomes the dark shade of the user's current status,
        // used for the texts. `textColor2` becomes the dark shade of this row's own tier, used for
        // the star.
        if (healthiesdata[position].isActivated) {
            if (currentClubStatus == Constants.CLUBSTATUS_GOLD) {
                textColor = R.color.goldDark
            } else if (currentClubStatus == Constants.CLUBSTATUS_DIAMOND) {
                textColor = R.color.diamondDark
            } else if (currentClubStatus == Constants.CLUBSTATUS_PLATINUM) {
                textColor = R.color.platinumDark
            } else if (currentClubStatus == Constants.CLUBSTATUS_SILVER) {
                textColor = R.color.silverDark
            } else if (currentClubStatus == Constants.CLUBSTATUS_BLUE) {
                textColor = R.color.blueDark
            }
            //animation area
            var textColor2 = R.color.color3

            if (healthiesdata[position].healthiesList?.name == Constants.CLUBSTATUS_GOLD) {
                textColor2 = R.color.goldDark
            } else if (healthiesdata[position].healthiesList?.name == Constants.CLUBSTATUS_DIAMOND) {
                textColor2 = R.color.diamondDark
            } else if (healthiesdata[position].healthiesList?.name == Constants.CLUBSTATUS_PLATINUM) {
                textColor2 = R.color.platinumDark
            } else if (healthiesdata[position].healthiesList?.name == Constants.CLUBSTATUS_SILVER) {
                textColor2 = R.color.silverDark
            } else if (healthiesdata[position].healthiesList?.name == Constants.CLUBSTATUS_BLUE) {
                textColor2 = R.color.blueDark
            }

            // Only the activated row whose tier equals the current status animates. Each text
            // slides out by its own width over 1000 ms, takes the new colour in `onStop`, then
            // slides back over 800 ms.
            if (currentClubStatus == healthiesdata[position].healthiesList?.name) {
                // Width is read when the animation is built. If the view has not been laid out
                // yet, its width is 0 and the slide covers no distance, though the colour change
                // still happens.
                ViewAnimator.animate(vh1.txtBonus).duration(1000).dp()
                    .translationX(0f, vh1.txtBonus.width.toFloat())
                    .onStop {
                        vh1.txtBonus.setTextColor(ContextCompat.getColor(context, textColor))
                        ViewAnimator.animate(vh1.txtBonus).duration(800).dp()
                            .translationX(vh1.txtBonus.width.toFloat(), 0f).start()
                    }.start()

                // The bonus label moves right like the bonus value, to the positive width.
                ViewAnimator.animate(vh1.txtBonusLable).duration(1000).dp()
                    .translationX(0f, vh1.txtBonusLable.width.toFloat())
                    .onStop {
                        vh1.txtBonusLable.setTextColor(ContextCompat.getColor(context, textColor))
                        ViewAnimator.animate(vh1.txtBonusLable).duration(800).dp()
                            .translationX(vh1.txtBonusLable.width.toFloat(), 0f).start()
                    }.start()

                // Membership and end-value texts slide left, using the negated width, so the left
                // and right blocks move apart.
                ViewAnimator.animate(vh1.txtMembership).duration(1000).dp()
                    .translationX(0f, -vh1.txtMembership.width.toFloat())
                    .onStop {
                        vh1.txtMembership.setTextColor(ContextCompat.getColor(context, textColor))
                        ViewAnimator.animate(vh1.txtMembership).duration(800).dp()
                            .translationX(-vh1.txtMembership.width.toFloat(), 0f).start()
                    }.start()

                ViewAnimator.animate(vh1.txtEndValue).duration(1000).dp()
                    .translationX(0f, -vh1.txtEndValue.width.toFloat())
                    .onStop {
                        vh1.txtEndValue.setTextColor(ContextCompat.getColor(context, textColor))
                        ViewAnimator.animate(vh1.txtEndValue).duration(800).dp()
                            .translationX(-vh1.txtEndValue.width.toFloat(), 0f).start()
                    }.start()

                // Spins the star 720 degrees, two full turns, over 2000 ms, alongside the text
                // slides.
                ViewAnimator.animate(vh1.star).duration(2000).rotation(720f).start()
            }
            // Replaces the lighter tint with this tier's dark shade for every activated row,
            // whether or not it animated.
            vh1.star.setCircleBackgroundColorResource(textColor2)
            vh1.star.setBorderColor(ContextCompat.getColor(context, textColor2))
            vh1.star.setCircleBackgroundColor(ContextCompat.getColor(context, textColor2))
        }


        // The last row has no following star, so its bar is hidden and its range is open-ended. A
        // nonzero end shows "start + end"; an end of 0 shows only the start followed by " + ".
        // Other rows show "start - end".
        if (position == healthiesdata.size - 1) {
            vh1.pb.visibility = View.GONE
            if (starData.healthiesList.end != 0) vh1.txtEndValue.text =
                AppUtils.separateByComma(starData.healthiesList.start) + " + " + AppUtils.separateByComma(starData.healthiesList.end)
            else vh1.txtEndValue.text =
                AppUtils.separateByComma(starData.healthiesList.start) + " + "
        } else vh1.txtEndValue.text = AppUtils.separateByComma(
            starData.healthiesList.start
        ) + " - " + AppUtils.separateByComma(starData.healthiesList.end)
        // The first row shows `startView` in place of the star; both visibilities are set on every
        // bind so recycled holders are reset.
        if (position == 0) {
            vh1.star.visibility = View.GONE
            vh1.startView.visibility = View.VISIBLE
        } else {
            vh1.star.visibility = View.VISIBLE
            vh1.startView.visibility = View.GONE
        }

        // the first item centers its side blocks vertically, the others place them below the progress bar
        if (position == 0) {
            val params =
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
            val params1 =
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
            // New `LayoutParams` are built on every bind, so rules set for another position do not
            // carry over when a holder is recycled.
            params.addRule(RelativeLayout.CENTER_VERTICAL)
            params1.addRule(RelativeLayout.CENTER_VERTICAL)
            params.addRule(RelativeLayout.LEFT_OF, vh1.rlMiddle.id)
            params1.addRule(RelativeLayout.RIGHT_OF, vh1.rlMiddle.id)
            vh1.rlLeft.layoutParams = params
            vh1.rlRight.layoutParams = params1
        } else {
            val params =
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
            val params1 =
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
            // Positioning below `pb` still works on the last row, where the bar is `GONE`, because
            // `RelativeLayout` aligns to a gone view's edge.
            params.addRule(RelativeLayout.BELOW, vh1.pb.id)
            params1.addRule(RelativeLayout.BELOW, vh1.pb.id)
            params.addRule(RelativeLayout.LEFT_OF, vh1.rlMiddle.id)
            params1.addRule(RelativeLayout.RIGHT_OF, vh1.rlMiddle.id)
            vh1.rlLeft.layoutParams = params
            vh1.rlRight.layoutParams = params1
        }
    }

    /**
     * Stores the value in `healthiesValue`.
     */
    fun setHealhitesValue(healthiesValue: Double) {
        this.healthiesValue = healthiesValue
    }

    /**
     * Only rows bound after this call use the new status, because `configureStar` reads it at bind
     * time.
     */
    fun setCurrentClubStatus(currentClubstatus: String?) {
        this.currentClubStatus = currentClubstatus
    }
}
