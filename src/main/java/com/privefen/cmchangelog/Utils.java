/*
 * Static helpers that shape text, call Android system services and download a page. The text
 * helpers capitalize, strip symbols and rewrite a nightly build date. The service helpers check
 * connectivity, show or hide the soft keyboard and resolve colour resources. The methods keep no
 * state and do not call each other, except that hiding the keyboard is passed on to
 * AppUtils.hideKeyboard. getStringFromURL blocks on the network, so it has to run off the main
 * thread.
 */
package com.privefen.cmchangelog;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.privefen.cmchangelog.util.AppUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Helpers shared by the older screens and services.
 */
public class Utils {

    /**
     * Nightly file names carry their build date in this form, e.g. "cm-13.0-20160501-NIGHTLY-abc".
     */
    private static final String NIGHTLY_DATE_FORMAT = "yyyyMMdd";

    /**
     * Upper-cases the first letter and leaves the rest as it is: "bacon" gives "Bacon".
     */
    public static String capitalize(String s) {
        // A null or empty string comes back unchanged, which also keeps substring(0, 1) from
        // throwing on an empty string.
        if (s == null || s.isEmpty()) {
            return s;
        }
        // Locale.US gives the same result on every device; under a Turkish default locale "i"
        // would become a dotted capital I.
        return s.substring(0, 1).toUpperCase(Locale.US) + s.substring(1);
    }

    /**
     * Removes every character that is not a letter, a digit or a decimal point, so the date
     * "2016-05-01 12:34:56.000" gives "20160501123456.000".
     */
    public static String stripSymbols(String s) {
        // The pattern keeps only ASCII letters, so accented letters are removed as well; a null s
        // throws NullPointerException.
        return s.replaceAll("[^A-Za-z0-9.]", "");
    }

    /**
     * True when a network is connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline; a network that is still connecting also gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Hides the soft keyboard from the view that has the focus.
     */
    public static void hideKeyboard(Activity activity) {
        AppUtils.hideKeyboard(activity);
    }

    /**
     * Shows the soft keyboard for the view that has the focus.
     */
    public static void showKeyboard(Activity activity) {
        // With no focused view there is nothing to show the keyboard for, and the call does
        // nothing.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT asks for the keyboard as a hint that the system may decline, rather
            // than forcing it open.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * The color of the given color resource.
     */
    public static int getColor(Context context, int colorRes) {
        // ContextCompat uses the themed Context.getColor on newer platform levels and the older
        // Resources lookup before them.
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * Rewrites a nightly build date ("20160501") in the given date format. A date that does not
     * parse is returned as it is.
     */
    public static String getDateString(String format, String date) {
        try {
            // The parse is lenient and ignores text after the last pattern field, so
            // "20160501-NIGHTLY" also parses; "20160501" with the format "dd MMM yyyy" gives "01
            // May 2016" under an English default locale.
            Date buildDate = new SimpleDateFormat(NIGHTLY_DATE_FORMAT, Locale.US).parse(date);
            // The output uses the device locale, so month and day names follow the user's
            // language.
            return new SimpleDateFormat(format, Locale.getDefault()).format(buildDate);
        } catch (ParseException e) {
            // Only ParseException is caught; a null date or format throws instead.
            e.printStackTrace();
            return date;
        }
    }

    /**
     * Downloads the page at the URL and returns its body as text. A failed request throws, so
     * the error reaches the stream that called this.
     */
    public static String getStringFromURL(String url) {
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response once the body is read, which frees its
        // connection; a new OkHttpClient is built for every call.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            // IOException is checked, so it is wrapped in an unchecked exception that carries the
            // URL.
            throw new RuntimeException("Couldn't download " + url, e);
        }
    }
}
