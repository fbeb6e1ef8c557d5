/*
 * A FrameLayout that inflates a background view and a text view and animates between an extended
 * pill of 148 by 48 dp and a round 56 by 56 dp button. extend and shrink act only when the state
 * differs, build three 150 ms animators from the current isExtended, play them together, then flip
 * the flag. createAnimators reads isExtended to choose start and end values, so it must run before
 * the flag changes.
 */
package com.privefen.cmchangelog.ui.custom

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.support.v4.view.animation.FastOutSlowInInterpolator
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.bartoszlipinski.viewpropertyobjectanimator.ViewPropertyObjectAnimator
import com.privefen.cmchangelog.R
import com.privefen.cmchangelog.util.dpToPx

class ExtendedFAB(ctx: Context, attrs: AttributeSet) : FrameLayout(ctx, attrs) {

    var isExtended = true

    /**
     * Looked up on every access and asserted non-null, so these throw if the inflated layout lacks
     * the ids.
     */
    private val fab_extended_bg: View get() = findViewById<View>(R.id.fab_extended_bg)!!
    private val fab_extended_text: View get() = findViewById<View>(R.id.fab_extended_text)!!

    init {
        // Inflation attaches the layout's children to this view, which the getters above rely on.
        FrameLayout.inflate(context, R.layout.layout_fab_extended, this)
    }

    private fun createAnimators(): List<ValueAnimator> {

        // Start sizes come from the current state and targets are the opposite state's sizes.
        val widthInt = if (isExtended) dpToPx(148) else dpToPx(56)
        val heightInt = if (isExtended) dpToPx(48) else dpToPx(56)

        val bgWidthAnimator = ValueAnimator.ofInt(widthInt, if (isExtended) dpToPx(56) else dpToPx(148)).apply {
            interpolator = FastOutSlowInInterpolator()
            duration = 150

            addUpdateListener {
                val bgParams = fab_extended_bg.layoutParams
                // Reassigning layoutParams makes the new width take effect on each frame.
                bgParams.width = it.animatedValue as Int
                fab_extended_bg.layoutParams = bgParams
            }
        }

        val bgHeightAnimator = ValueAnimator.ofInt(heightInt, if (isExtended) dpToPx(56) else dpToPx(48)).apply {
            interpolator = FastOutSlowInInterpolator()
            duration = 150

            addUpdateListener {
                val bgParams = fab_extended_bg.layoutParams
                bgParams.height = it.animatedValue as Int
                fab_extended_bg.layoutParams = bgParams
            }
        }

        // Collapsing slides the text 140 dp right while fading it out; extending brings it back to
        // 0 and full opacity.
        val textXAnimator = ViewPropertyObjectAnimator.animate(fab_extended_text)
                .translationX(if (isExtended) dpToPx(140).toFloat() else 0f)
                .alpha(if (isExtended) 0f else 1f)
                .setInterpolator(FastOutSlowInInterpolator())
                .setDuration(150L)
                .get() as ValueAnimator

        return listOf(bgWidthAnimator, bgHeightAnimator, textXAnimator)
    }

    fun extend() {
        if (!isExtended) {
            AnimatorSet().apply {
                // Animators are built before isExtended changes, so they run from the current
                // shape to the other one.
                playTogether(createAnimators())
                start()
            }
            isExtended = true
        }
    }

    fun shrink() {
        if (isExtended) {
            AnimatorSet().apply {
                // Same order as extend: building from the extended state gives the shrinking
                // direction, then the flag is cleared.
                playTogether(createAnimators())
                start()
            }
            isExtended = false
        }
    }
}
