/*
 * Plain holder of three nullable strings under the upper-case names PHONE, QQ and SINA_WEIBO. Each
 * has a matching getter and setter, with no checks or conversion.
 */
package cc.cyleren.major.entity;

public class NickName {

    private String PHONE;
    private String QQ;
    private String SINA_WEIBO;

    public String getPHONE() {
        return PHONE;
    }

    public String getQQ() {
        return QQ;
    }

    public String getSINA_WEIBO() {
        return SINA_WEIBO;
    }

    public void setPHONE(String PHONE) {
        this.PHONE = PHONE;
    }

    public void setQQ(String QQ) {
        this.QQ = QQ;
    }

    public void setSINA_WEIBO(String SINA_WEIBO) {
        this.SINA_WEIBO = SINA_WEIBO;
    }
}
