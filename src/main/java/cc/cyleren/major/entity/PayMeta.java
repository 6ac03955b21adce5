package cc.cyleren.major.entity;

/**
 * Per pay platform note, ratio and extra from the pay metadata endpoint.
 */
public class PayMeta {

    private String payPlatform;

    private String note;

    private String ratio;

    private String extra;

    public String getExtra() {
        return extra;
    }

    public String getNote() {
        return note;
    }

    public String getPayPlatform() {
        return payPlatform;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }
}
