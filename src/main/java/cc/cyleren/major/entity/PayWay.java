/*
 * Describes one payment channel. It holds an internal name, display text kept both as a string and
 * as an int id, an int logo id, and three free strings named decs, ratio and extra. Each field has
 * a plain getter and setter with no checks. The two int fields default to 0 and the strings to
 * null.
 */
package cc.cyleren.major.entity;

/**
 * 支付渠道
 */
public class PayWay {
    private String name;

    private String displayName;

    private int displayNameId;

    private int logoResId;

    private String decs;

    /**
     * ratio is text, so any numeric use needs parsing by the caller.
     */
    private String ratio;

    private String extra;

    public String getDecs() {
        return decs;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getDisplayNameId() {
        return displayNameId;
    }

    public String getExtra() {
        return extra;
    }

    public int getLogoResId() {
        return logoResId;
    }

    public String getName() {
        return name;
    }

    public String getRatio() {
        return ratio;
    }

    public void setDecs(String decs) {
        this.decs = decs;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDisplayNameId(int displayNameId) {
        this.displayNameId = displayNameId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setLogoResId(int logoResId) {
        this.logoResId = logoResId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    @Override
    public String toString() {
        // displayNameId is left out of this output, so two channels that differ only in that id
        // print the same.
        return "PayWay{" +
                "name='" + name + '\'' +
                ", displayName='" + displayName + '\'' +
                ", logoResId=" + logoResId +
                ", decs='" + decs + '\'' +
                ", ratio='" + ratio + '\'' +
                ", extra='" + extra + '\'' +
                '}';
    }
}
