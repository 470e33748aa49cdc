package com.torrolin.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.torrolin.Global.Urls;
import com.torrolin.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Compares the installed version of marketPackage with the version listed on its Play Store page
 * and, when the store has a newer one, asks the user to update. The look-up runs on a background
 * thread as soon as the checker is created; any network or parsing failure is silent.
 * haveNoButton adds a "No thanks" button and lets the dialog be cancelled; without it the only way
 * out of the dialog is the store.
 */
public class GoogleChecker {

    private static final Pattern[] VERSION_PATTERNS = {
            // "Current Version" row of the details table.
            Pattern.compile("Current Version</div>\\s*<span[^>]*>\\s*<div[^>]*>\\s*<span[^>]*>\\s*([^<]+?)\\s*<"),
            Pattern.compile("itemprop=\"softwareVersion\">\\s*([^<]+?)\\s*<"),
            // Version string inside the page's embedded data.
            Pattern.compile("\\[\\[\\[\"(\\d+(?:\\.\\d+)+)\"\\]\\]")
    };

    private final String mMarketPackage;
    private final Activity mActivity;
    private final boolean mHaveNoButton;

    public GoogleChecker(String marketPackage, Activity activity, boolean haveNoButton) {
        mMarketPackage = marketPackage;
        mActivity = activity;
        mHaveNoButton = haveNoButton;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                checkStoreVersion();
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private void checkStoreVersion() {
        final String installedVersion;
        try {
            installedVersion = mActivity.getPackageManager().getPackageInfo(mMarketPackage, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        final String storeVersion = readStoreVersion();
        if (installedVersion == null || storeVersion == null) {
            return;
        }
        if (compareVersions(storeVersion, installedVersion) > 0) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showUpdateDialog(storeVersion);
                }
            });
        }
    }

    /**
     * Returns the version text from the store page, or null when the page cannot be read or has
     * no version in a known place.
     */
    private String readStoreVersion() {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(Urls.mPlayStoreUrl + "store/apps/details?id=" + mMarketPackage + "&hl=en");
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            StringBuilder page = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    page.append(line).append('\n');
                }
            } finally {
                reader.close();
            }
            for (Pattern pattern : VERSION_PATTERNS) {
                Matcher matcher = pattern.matcher(page);
                if (matcher.find()) {
                    return matcher.group(1);
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Compares dotted versions part by part as numbers, so "1.10" is newer than "1.9". Missing
     * parts count as 0 and non-digit characters inside a part are ignored.
     */
    static int compareVersions(String first, String second) {
        String[] a = first.trim().split("\\.");
        String[] b = second.trim().split("\\.");
        int length = Math.max(a.length, b.length);
        for (int i = 0; i < length; i++) {
            long x = i < a.length ? numberOf(a[i]) : 0;
            long y = i < b.length ? numberOf(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static long numberOf(String part) {
        String digits = part.replaceAll("\\D", "");
        if (digits.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void showUpdateDialog(String storeVersion) {
        if (mActivity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(mActivity.getString(R.string.update_available_title));
        builder.setMessage(mActivity.getString(R.string.update_available_message, storeVersion));
        builder.setPositiveButton(mActivity.getString(R.string.update_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openStore();
            }
        });
        if (mHaveNoButton) {
            builder.setNegativeButton(mActivity.getString(R.string.update_no_thanks), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.setCancelable(mHaveNoButton);
        builder.show();
    }

    private void openStore() {
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mMarketPackage)));
        } catch (ActivityNotFoundException e) {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Urls.mPlayStoreUrl + "store/apps/details?id=" + mMarketPackage)));
        }
    }
}
