/*
 * Static helpers for display units, theme lookups, HTML text, date formatting and parsing,
 * keyboard hiding, error-report saving, snackbar swipe control and network checks. The two date
 * methods share one formatter and each call replaces its pattern before use. The other helpers
 * keep no state between calls.
 */
package com.privefen.cmchangelog.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {
    public static float dpToPx(float dp, Context context) {
        // densityDpi divided by the 160 dpi baseline gives the scale, so on a 480 dpi screen 12 dp
        // becomes 12 × 3 = 36 px.
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static int getThemeAttribute(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        // Passing true follows references to the final value. If the attribute is absent, data
        // keeps the TypedValue default of 0.
        context.getTheme().resolveAttribute(attr, typedValue, true);

        return typedValue.data;
    }

    public static Spanned fromHtml(String html) {
        // Below API 24 only the one-argument overload exists, and legacy mode on newer versions
        // keeps the same block spacing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Html.fromHtml(html);
        } else {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
    }

    /**
     * The pattern is empty until a method applies one, and the locale is read once when the class
     * loads.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.getDefault());

    public static String formatDate(long timestamp, String format) {
        dateFormat.applyPattern(format);
        return dateFormat.format(new Date(timestamp));
    }

    public static String convertDate(String originalFormat, String newFormat, String date){
        String formattedDate;

        try {
            // The input must match originalFormat, or parse throws and the fallback text below is
            // returned instead of a date.
            dateFormat.applyPattern(originalFormat);
            Date buildDate = dateFormat.parse(date);

            // Now convert to human readable date
            dateFormat.applyPattern(newFormat);
            formattedDate = dateFormat.format(buildDate);

        } catch (ParseException e) {
            e.printStackTrace();
            formattedDate = "Unable to parse date";
        }

        return formattedDate;
    }

    // Hides the soft keyboard
    public static void hideKeyboard(Activity activity) {
        // With no focused view there is no window token, so nothing is hidden.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // Saves an error report to a private file.
    public static void saveErrorReport(Context context, String error) {
        // MODE_PRIVATE replaces any earlier report, so only the latest error is kept. Write
        // failures are printed and swallowed.
        try (FileOutputStream fileOutputStream = context.openFileOutput("error_report.txt", Context.MODE_PRIVATE)) {
            fileOutputStream.write(error.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void makeSnackbarNonSwipeable(Snackbar snackbar) {
        final Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();

        // The indefinite duration keeps the bar on screen until it is dismissed in code or by its
        // action, because swiping will no longer close it.
        snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
        snackbar.show();

        // Layout params are only final once the view is laid out in its parent, so the behavior
        // swap waits for the first global layout. The listener then removes itself so it runs
        // once. A parent other than CoordinatorLayout leaves swiping as it was.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final ViewGroup.LayoutParams params = layout.getLayoutParams();
                if (params instanceof CoordinatorLayout.LayoutParams) {
                    ((CoordinatorLayout.LayoutParams) params).setBehavior(new DisableSwipeBehavior());
                    layout.setLayoutParams(params);
                }
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();

        // A network that is still connecting also counts as available. No active network gives
        // false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
