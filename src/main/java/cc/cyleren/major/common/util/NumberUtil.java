/*
 * Small numeric helpers for lenient parsing and two-decimal display.
 */
package cc.cyleren.major.common.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NumberUtil {

    /**
     * Returns 0 for null or any text Double.valueOf rejects, so "abc" gives 0.0 instead of an
     * exception.
     */
    public static double parseDoubleSafe(String string) {
        double ret = 0;
        if (string != null) {
            try {
                ret = Double.valueOf(string);
            } catch (Exception e) {

            }
        }
        return ret;
    }

    public static String formatTwoDecimals(double d){
        DecimalFormat format = new DecimalFormat();
        format.setMaximumFractionDigits(2);
        // FLOOR rounds toward negative infinity: 2.789 gives "2.78" and -1.231 gives "-1.24";
        // grouping follows the default locale.
        format.setRoundingMode(RoundingMode.FLOOR);
        return format.format(d);
    }
}
