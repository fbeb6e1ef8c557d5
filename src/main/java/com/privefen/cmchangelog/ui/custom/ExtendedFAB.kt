package com.privefen.cmchangelog.ui.custom

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.support.v4.g.b.b_2
import android.util.AttributeSet
import android.widget.FrameLayout
import com.a.a.g
import com.privefen.cmchangelog.R
import com.privefen.cmchangelog.util.dpToPx
import kotlinx.android.synthetic.main.layout_fab_extended.*

class ExtendedFAB(ctx: Context, attrs: AttributeSet) : FrameLayout(ctx, attrs) {

    var isExtended = true

    init {
        FrameLayout.inflate(context, R.layout.layout_fab_extended, this)
    }

    private fun createAnimators(): List<ValueAnimator> {

        // Sizes animate from the current state: extended is 148x48 dp, shrunk is 56x56 dp.
        val widthInt = if (isExtended) dpToPx(148) else dpToPx(56)
        val heightInt = if (isExtended) dpToPx(48) else dpToPx(56)

        val bgWidthAnimator = ValueAnimator.ofInt(widthInt, if (isExtended) dpToPx(56) else dpToPx(148)).apply {
            interpolator = b_2()
            duration = 150

            addUpdateListener {
                val bgParams = fab_extended_bg.layoutParams
                // Reassigning layoutParams requests a new layout so each frame's size takes
                // effect.
                bgParams.width = it.animatedValue as Int
                fab_extended_bg.layoutParams = bgParams
            }
        }

        val bgHeightAnimator = ValueAnimator.ofInt(heightInt, if (isExtended) dpToPx(56) else dpToPx(48)).apply {
            interpolator = b_2()
            duration = 150

            addUpdateListener {
                val bgParams = fab_extended_bg.layoutParams
                bgParams.height = it.animatedValue as Int
                fab_extended_bg.layoutParams = bgParams
            }
        }

        val textXAnimator = g.a(fab_extended_text)
                .a(if (isExtended) dpToPx(140).toFloat() else 0f)
                .b(if (isExtended) 0f else 1f)
                .a(b_2())
                .a(150L)
                .a() as ValueAnimator

        return listOf(bgWidthAnimator, bgHeightAnimator, textXAnimator)
    }

    fun extend() {
        // Does nothing if already extended, so repeated calls don't restart the animation.
        if (!isExtended) {
            AnimatorSet().apply {
                playTogether(createAnimators())
                start()
            }
            // Flipped only after createAnimators, which reads the old state to choose start and
            // end values.
            isExtended = true
        }
    }

    fun shrink() {
        if (isExtended) {
            AnimatorSet().apply {
                playTogether(createAnimators())
                start()
            }
            isExtended = false
        }
    }
}
