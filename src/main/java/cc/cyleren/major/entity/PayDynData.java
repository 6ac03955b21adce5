package cc.cyleren.major.entity;

/**
 * Price data, plus the Google signature data, kept encrypted with a stored verification so the
 * purchase can be verified and reported later.
 */
public class PayDynData {

    private double salePrice;

    private String currency;

    private String signature;

    private String signData;

    private String payAccount;

    public String getCurrency() {
        return currency;
    }

    public String getPayAccount() {
        return payAccount;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public String getSignData() {
        return signData;
    }

    public String getSignature() {
        return signature;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPayAccount(String payAccount) {
        this.payAccount = payAccount;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
