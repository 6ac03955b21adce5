package cc.cyleren.major.entity;

/**
 * One account bound to the user. loginType 4 is an e-mail account.
 */
public class Bound {

    private String account;

    private int loginType;

    public String getAccount() {
        return account;
    }

    public int getLoginType() {
        return loginType;
    }
}
