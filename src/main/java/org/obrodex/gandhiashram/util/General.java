/*
 * Small static helpers for Android screens and device facts, sharing no state between them: a
 * device id that stays the same because it is hashed from build properties, an alert with one OK
 * button, HTML turned into plain text, blank-string checks, WebView and input-length setup, and
 * screen size in pixels. eventAddInCalendar uses isValidString to decide whether to pass an end
 * date, and getFileName passes straight through to MediaManager.
 */
package org.obrodex.gandhiashram.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.Html;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

import org.obrodex.gandhiashram.model.Notification;

public class General {

    /**
     * An id that stays the same for a device, built from its build properties.
     */
    public static String getUniquePsuedoID() {
        // Each term is a length modulo 10, so it is one digit. Because the expression starts with
        // a String, the digits are joined as text rather than added, giving "35" followed by six
        // digits; a BOARD of 12 characters, for example, contributes 2.
        String deviceShort = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.DEVICE.length() % 10
                + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        // Both int hashes are widened to long to form the UUID's two halves, so the same build
        // always yields the same string.
        return new UUID(deviceShort.hashCode(), (Build.FINGERPRINT + Build.HARDWARE).hashCode()).toString();
    }

    /**
     * The dialog is shown at once, and its only button just dismisses it.
     */
    public static void dialogOk(Context context, int iconRes, String message, String okText) {
        new AlertDialog.Builder(context)
                .setIcon(iconRes)
                .setMessage(message)
                .setPositiveButton(okText, (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static String html2text(String html) {
        // Null gives an empty string instead of failing; trim drops the whitespace the conversion
        // leaves at the ends.
        if (html == null)
            return "";
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }

    public static boolean isValidString(String string) {
        // A whitespace-only string counts as invalid, so "  " gives false.
        return string != null && !string.trim().isEmpty();
    }

    public static String getFileName(String url) {
        return MediaManager.getFilename(url);
    }

    public static void webViewSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // Overview mode together with a wide viewport makes a page fit the view's width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
    }

    public static InputFilter[] getMaxLength(int length) {
        // A one-element array that can be passed straight to an EditText's setFilters.
        return new InputFilter[]{new InputFilter.LengthFilter(length)};
    }

    public static int getDeviceWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Opens the calendar's new-event screen with the event's title, description and dates
     * ("dd MMMM yyyy", as the notifications carry them).
     */
    public static void eventAddInCalendar(Context context, Notification notification) {
        // The pattern must match the notification's date text exactly, and month names are read in
        // the device's default locale.
        SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, notification.getTitle())
                .putExtra(CalendarContract.Events.DESCRIPTION, notification.getDescription())
                .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);
        try {
            // If the begin date fails to parse, the catch below skips the end date too, and the
            // calendar screen still opens with only the title and description.
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, format.parse(notification.getEvent_start_date()).getTime());
            // A blank or missing end date leaves the end time for the calendar to choose.
            if (isValidString(notification.getEvent_end_date())) {
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, format.parse(notification.getEvent_end_date()).getTime());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        context.startActivity(intent);
    }
}
