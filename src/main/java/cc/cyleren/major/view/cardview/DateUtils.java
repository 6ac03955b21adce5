package cc.cyleren.major.view.cardview;

import java.util.Calendar;

/**
 * Card expiry checks.
 */
public class DateUtils {

    /**
     * True when a card with this expiry month (1-12) and four-digit year is still valid; a card
     * stays valid through its expiry month.
     */
    public static boolean isExpiryDataValid(int expiryMonth, int expiryYear) {
        if (expiryMonth < 1 || expiryMonth > 12) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        if (expiryYear != currentYear) {
            return expiryYear > currentYear;
        }
        return expiryMonth >= now.get(Calendar.MONTH) + 1;
    }
}
