package cc.cyleren.major.entity;

/**
 * A stored rule file: its url, the file text and the time it was fetched. Fields stay null and 0
 * when no row was found.
 */
public class LineRuleFileState {

    private String ruleUrl;

    private String ruleFile;

    private long lastTime;

    public String getRuleFile() {
        return ruleFile;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setRuleFile(String ruleFile) {
        this.ruleFile = ruleFile;
    }

    public void setRuleUrl(String ruleUrl) {
        this.ruleUrl = ruleUrl;
    }
}
