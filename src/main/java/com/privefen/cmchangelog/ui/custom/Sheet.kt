/*
 * Hosts a bottom sheet with a scrollable property list, a dimming scrim, a chevron button and an
 * extended add button, all driven by one BottomSheetBehavior. Callers fill the list with setItems,
 * pick the loading, content or error view, and call show to bring the sheet to its peek height;
 * the scrim, the chevron or the back key hides it again. The sheet callback maps the slide offset
 * onto scrim alpha, add-button offset, status-bar spacer height, title height and chevron icon. It
 * also reports collapse and hide to listener.
 */
package com.privefen.cmchangelog.ui.custom

import android.content.Context
import android.graphics.drawable.Animatable
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetBehavior.STATE_COLLAPSED
import android.support.design.widget.BottomSheetBehavior.STATE_EXPANDED
import android.support.design.widget.BottomSheetBehavior.STATE_HIDDEN
import android.support.design.widget.CoordinatorLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.privefen.cmchangelog.R
import com.privefen.cmchangelog.model.Property
import com.privefen.cmchangelog.util.dpToPx
import com.privefen.cmchangelog.util.getStatusBarHeight
import kotlin.math.abs

class Sheet(ctx: Context, attrs: AttributeSet) : CoordinatorLayout(ctx, attrs) {

	/** Height of the drag handle when collapsed */
	private val collapsedTitleHeight = dpToPx(112)

	/** Height of the drag handle when expanded */
	private val expandedTitleHeight = dpToPx(56)

	/** How far the FAB moves down when the sheet hides */
	private val fabTranslation = dpToPx(72)

	/** Lazily resolved bottom sheet behavior of the linear layout */
	private val behaviorLazy = lazy {
		// This is resolved on first use because sheetContent exists only after inflate in init.
		// BottomSheetBehavior.from throws if the view's layout params carry no such behavior.
		BottomSheetBehavior.from<LinearLayout>(sheetContent)
	}

	/**
	 * Each getter runs findViewById on every access and fails through !! if the id is absent from
	 * the inflated layout.
	 */
	private val sheetBtnAdd: ExtendedFAB get() = findViewById<ExtendedFAB>(R.id.sheetBtnAdd)!!
	private val sheetButtonChevron: ImageView get() = findViewById<ImageView>(R.id.sheetButtonChevron)!!
	private val sheetContainerTitle: View get() = findViewById<View>(R.id.sheetContainerTitle)!!
	private val sheetContent: LinearLayout get() = findViewById<LinearLayout>(R.id.sheetContent)!!
	private val sheetProgressBar: View get() = findViewById<View>(R.id.sheetProgressBar)!!
	private val sheetRecyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.sheetRecyclerView)!!
	private val sheetScrim: View get() = findViewById<View>(R.id.sheetScrim)!!
	private val sheetStatusBar: View get() = findViewById<View>(R.id.sheetStatusBar)!!
	private val sheetTextError: View get() = findViewById<View>(R.id.sheetTextError)!!
	private val sheetTextTitle: TextView get() = findViewById<TextView>(R.id.sheetTextTitle)!!

	/** Backing instance variable for isAddButtonShown */
	private var _isAddButtonShown = true

	/** Data set adapter */
	private val adapter = DeviceInfoAdapter()

	init {
		// This must come first, since every view getter and behaviorLazy below need the inflated
		// children.
		inflate(context, R.layout.layout_sheet, this)

		// Being focusable lets requestFocus in show succeed, which routes back-key events through
		// dispatchKeyEventPreIme.
		isFocusable = true
		isFocusableInTouchMode = true

		sheetRecyclerView.apply {
			setHasFixedSize(true)
			layoutManager = LinearLayoutManager(context)
			adapter = this@Sheet.adapter
		}

		sheetButtonChevron.setOnClickListener {
			// A tap while collapsed expands the sheet. In any other state the sheet is hidden.
			if (behavior.state == STATE_COLLAPSED) {
				behavior.state = STATE_EXPANDED
			} else {
				hideWithAnimation()
			}
		}

		sheetRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
				// canScrollVertically(-1) is true once the list has left its top. The button
				// shrinks then and extends back at the top. The isExtended checks stop repeated
				// calls on every scroll frame.
				if (recyclerView.canScrollVertically(-1) && sheetBtnAdd.isExtended) {
					sheetBtnAdd.shrink()
				} else if (!recyclerView.canScrollVertically(-1) && !sheetBtnAdd.isExtended) {
					sheetBtnAdd.extend()
				}
			}
		})

		bottomSheetBehavior.apply {
			// For example, a 2000px-tall display gives a 1400px peek height.
			peekHeight = (context.resources.displayMetrics.heightPixels * .70).toInt()
			state = STATE_HIDDEN
			setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

				private var lastStatusBarHeight = 0
				private var lastTitleHeight = 0
				private var chevronState = "collapse"

				// A negative offset means the sheet is between hidden (-1) and collapsed (0). A
				// positive offset means it is between collapsed and expanded (1).
				override fun onSlide(bottomSheet: View, slideOffset: Float) {
					if (slideOffset < 0.0f) {
						sheetScrim.run {
							// At offset -0.25 the alpha is 0.75 and the button moves down 18dp. At
							// -1 the alpha is exactly 0, so both views become GONE.
							alpha = 1 + slideOffset

							sheetBtnAdd.translationY = abs(fabTranslation * slideOffset)

							if (alpha == 0.0f) {
								visibility = View.GONE
								sheetBtnAdd.visibility = View.GONE
							}
						}
					}

					if (slideOffset >= 0.0f) {
						// The spacer grows from 0 to the full status-bar height as the sheet
						// expands.
						val statusBarHeight = (getStatusBarHeight() * slideOffset).toInt()
						// Layout params are written only when the integer height changes, which
						// avoids a relayout on every slide frame.
						if (statusBarHeight != lastStatusBarHeight) {
							sheetStatusBar.apply {
								val lp = layoutParams
								lp.height = statusBarHeight
								layoutParams = lp
							}

							lastStatusBarHeight = statusBarHeight
						}

						// Interpolates the title height from collapsedTitleHeight at offset 0 down
						// to expandedTitleHeight at offset 1. At 0.5 it is 112dp - 28dp = 84dp.
						val titleHeight = collapsedTitleHeight - ((collapsedTitleHeight - expandedTitleHeight) * slideOffset).toInt()
						if (titleHeight != lastTitleHeight) {
							sheetContainerTitle.run {
								layoutParams = layoutParams.apply { height = titleHeight }
							}

							lastTitleHeight = titleHeight
						}
					}

					// chevronState makes each animation start once per crossing of the 0.80
					// threshold. An offset of exactly 0.80 changes nothing.
					if (slideOffset > .80f && chevronState == "collapse") {
						sheetButtonChevron.setImageResource(R.drawable.avd_up_close)
						(sheetButtonChevron.drawable as Animatable).start()
						chevronState = "expand"
					} else if (slideOffset < .80f && chevronState == "expand") {
						sheetButtonChevron.setImageResource(R.drawable.avd_close_up)
						(sheetButtonChevron.drawable as Animatable).start()
						chevronState = "collapse"
					}
				}

				override fun onStateChanged(view: View, newState: Int) {
					when (newState) {
						STATE_COLLAPSED -> {
							// This also fires when the sheet is dragged from expanded back down to
							// collapsed, not only after show.
							listener?.onShown()
						}
						STATE_HIDDEN -> {
							listener?.onHidden()
						}
					}
				}
			})
		}

		sheetScrim.setOnClickListener {
			hideWithAnimation()
		}
	}

	interface SheetListener {
		fun onShown()
		fun onHidden()
	}

	/**
	 * This is an alias used by the init block's click handler.
	 */
	private val Sheet.behavior get() = bottomSheetBehavior

	/** Easy access of the bottom sheet behavior */
	private val bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
		get() = behaviorLazy.value

	/** Custom listener for Sheet */
	var listener: SheetListener? = null

	private fun hideWithAnimation() {
		// The scrim fades and then goes GONE. The sheet state is set to hidden at once, so the
		// fade and the slide run together.
		sheetScrim.animate()
			.alpha(0.0f)
			.withEndAction {
				sheetScrim.visibility = View.GONE
				sheetBtnAdd.visibility = View.GONE
			}
			.start()

		bottomSheetBehavior.state = STATE_HIDDEN
	}

	/** Check device info sheet visibility */
	private fun isVisible() = bottomSheetBehavior.state != STATE_HIDDEN

	/** Set items to show in list */
	fun setItems(info: ArrayList<Property>) {
		adapter.setItems(info)
		// This returns to the top so a new data set is not shown at the old scroll position.
		sheetRecyclerView.layoutManager!!.scrollToPosition(0)
	}

	/** Directly pass the back press to device info sheet */
	override fun dispatchKeyEventPreIme(event: KeyEvent): Boolean {
		// Back is consumed only while the sheet is not hidden and a dispatcher state exists. The
		// first DOWN is tracked, and the matching uncancelled UP hides the sheet. Everything else
		// goes to super.
		if (event.keyCode == KeyEvent.KEYCODE_BACK) {
			if (isVisible()) {
				keyDispatcherState?.let {
					if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
						it.startTracking(event, this)
						return true
					} else if (event.action == KeyEvent.ACTION_UP && !event.isCanceled && it.isTracking(event)) {
						hideWithAnimation()
						return true
					}
				}
			}
		}

		return super.dispatchKeyEventPreIme(event)
	}

	/** Check if add button is shown */
	fun isAddButtonShown() = _isAddButtonShown

	/** Show the loading state */
	fun showLoading() {
		// showLoading, showContent and showError each leave exactly one of the three views
		// visible.
		sheetProgressBar.visibility = View.VISIBLE
		sheetRecyclerView.visibility = View.GONE
		sheetTextError.visibility = View.GONE
	}

	/** Hide the states except the data list */
	fun showContent() {
		sheetRecyclerView.visibility = View.VISIBLE
		sheetProgressBar.visibility = View.GONE
		sheetTextError.visibility = View.GONE
	}

	/** Show error */
	fun showError() {
		sheetTextError.visibility = View.VISIBLE
		sheetRecyclerView.visibility = View.GONE
		sheetProgressBar.visibility = View.GONE
	}

	/** Show the info sheet */
	fun show() {
		sheetScrim.animate()
			.alpha(1.0f)
			.withStartAction {
				// Visibility is set at the animation start so the scrim is drawn while it fades
				// in.
				sheetScrim.visibility = View.VISIBLE

				// The add button follows the current flag, so setAddButtonShown or hideAddButton
				// takes effect here.
				if (isAddButtonShown()) {
					sheetBtnAdd.visibility = View.VISIBLE
					sheetBtnAdd.extend()
				} else {
					sheetBtnAdd.visibility = View.GONE
				}
			}
			.start()

		// The collapsed state uses the 70% peek height, and onStateChanged then calls onShown.
		bottomSheetBehavior.state = STATE_COLLAPSED
		requestFocus()
	}

	/** Hide add button */
	fun hideAddButton() {
		// The flag is cleared first so a later show keeps the button GONE. The button slides down
		// 72dp before it is hidden.
		_isAddButtonShown = false
		sheetBtnAdd.animate().translationY(fabTranslation.toFloat()).withEndAction {
			sheetBtnAdd.visibility = View.GONE
		}.start()
	}

	/** Set is add button shown */
	fun setAddButtonShown(shown: Boolean) {
		// Only the flag changes. The button itself changes on the next show.
		_isAddButtonShown = shown
	}

	/** Set add button click listener */
	fun setAddListener(block: () -> Unit) {
		// Each call replaces the previous click listener.
		sheetBtnAdd.setOnClickListener { block() }
	}

	/** Set the device name shown as the sheet title */
	fun setDevice(title: String) {
		sheetTextTitle.text = title
	}

}
