/*
 * Update-check result holding a download url and an enforce flag; enforce is false until it is
 * set.
 */
package cc.cyleren.major.entity;

/**
 * 更新检查
 */
public class UpdateVerFieValue {

    private String url;
    //false不代表强制
    private boolean enforce;

    public String getUrl() {
        return url;
    }

    public boolean isEnforce() {
        return enforce;
    }

    public void setEnforce(boolean enforce) {
        this.enforce = enforce;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
