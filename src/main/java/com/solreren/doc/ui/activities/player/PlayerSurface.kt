/*
 * Subclass of ExoPlayer's PlayerView that adds no behavior; @JvmOverloads generates the
 * constructors that layout inflation needs.
 */
package com.solreren.doc.ui.activities.player

import android.content.Context
import android.util.AttributeSet
import com.google.android.exoplayer2.ui.PlayerView

class PlayerSurface @JvmOverloads constructor(context: Context,
                                              attributeSet: AttributeSet? = null,
                                              defStyleAttr: Int = 0) : PlayerView(context, attributeSet, defStyleAttr)
