package cc.cyleren.major.callback;

/**
 * Buttons of the buy-VIP dialog (AppMessage.showByVIPDialog).
 */
public interface DialogBuyVipListener {

    void buyYearVip();

    void buyMonthVip();

    void toVipPage();
}
