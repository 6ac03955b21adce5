/*
 * Plain holder tying a card number and its expiry to a user id, with one getter and setter per
 * field and no checks.
 */
package cc.cyleren.major.entity;

/**
 * Card number and expiry kept for the user who entered them.
 */
public class StripeCardInfo {

    private long userId;

    private String cardNum;

    /**
     * Nothing here limits the range; DateUtils.isExpiryDataValid rejects months outside 1-12.
     */
    private int monthInt;

    private int yearInt;

    public String getCardNum() {
        return cardNum;
    }

    public int getMonthInt() {
        return monthInt;
    }

    public long getUserId() {
        return userId;
    }

    public int getYearInt() {
        return yearInt;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public void setMonthInt(int monthInt) {
        this.monthInt = monthInt;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setYearInt(int yearInt) {
        this.yearInt = yearInt;
    }
}
