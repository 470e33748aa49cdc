/*
 * Lazily created shared instance that formats today, yesterday and seven days ago as day and full
 * month name, with no year, in the default zone and locale. It also rounds doubles half-up to a
 * given number of places.
 */
package com.torrolin.Global;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ShealthHelper {

    private static ShealthHelper shealthHelper = null;

    public static ShealthHelper getInstance() {
        if (shealthHelper == null) {
            shealthHelper = new ShealthHelper();
        }

        return shealthHelper;
    }

    public String getCurrentDate() {
        Calendar c = Calendar.getInstance();
        // In an English locale this gives, for example, "05-March".
        SimpleDateFormat df = new SimpleDateFormat("dd-MMMM");
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }

    public String getYesterdayDate() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMMM");
        cal.add(Calendar.DATE, -1);
        return dateFormat.format(cal.getTime());
    }

    public String getAWeekBeforeDate() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMMM");
        cal.add(Calendar.DATE, -7);
        return dateFormat.format(cal.getTime());
    }

    public double round(double value, int places) {
        // A negative scale is rejected before any rounding is done.
        if (places < 0) throw new IllegalArgumentException();

        // The BigDecimal holds the double's exact binary value, so round(2.675, 2) gives 2.67 (the
        // stored value is just below 2.675), while round(2.5, 0) gives 3.0.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

}
