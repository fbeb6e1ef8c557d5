/*
 * Kotlin extension helpers for Context, View, TextView, Throwable and Matcher, plus runIf; each
 * one stands alone and keeps no state.
 */
package com.privefen.cmchangelog.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.ConnectivityManager
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.PrintWriter
import java.io.StringWriter
import java.util.regex.Matcher

fun Context.isNetworkAvailable(): Boolean {
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // With no active network the safe call gives null, and the == true check turns that into
    // false.
    return manager.activeNetworkInfo?.isConnected == true
}

/**
 * attachToRoot is false, so the view gets this group's layout params but the caller still has to
 * add it.
 */
fun ViewGroup.inflateLayout(layout: Int): View = LayoutInflater.from(context).inflate(layout, this, false)

/**
 * Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5,
 * so 5 px.
 */
fun Context.dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

fun View.dpToPx(dp: Int): Int = context.dpToPx(dp)

fun View.getStatusBarHeight(): Int {
    val id = resources.getIdentifier("status_bar_height", "dimen", "android")
    // getIdentifier returns 0 when the platform has no such dimension, and the height is then 0.
    return if (id > 0) resources.getDimensionPixelSize(id) else 0
}

/**
 * The colour the view's theme gives to [attr].
 */
fun View.resolveThemeAttribute(attr: Int): Int {
    val value = TypedValue()
    context.theme.resolveAttribute(attr, value, true)
    // value.data is the raw resolved value, so it is a colour only when the attribute resolves to
    // one; an attribute that does not resolve leaves it at 0.
    return value.data
}

fun TextView.copyToClipboard() {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
}

fun Throwable.getStackTraceText(): String {
    val writer = StringWriter()
    printStackTrace(PrintWriter(writer))
    return writer.toString()
}

/**
 * find moves the matcher forward, so only the next match from the current position reaches the
 * action.
 */
fun Matcher.ifMatchFound(action: (Matcher) -> Unit) {
    if (find()) {
        action(this)
    }
}

fun runIf(condition: Boolean, action: () -> Unit) {
    if (condition) {
        action()
    }
}
