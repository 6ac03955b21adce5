/*
 * Describes one VPN line: server-supplied connection data such as host, port, mode, provider and
 * os, plus client-side values such as test speed, signal, favorite and group data. equals and
 * hashCode use the same six fields (host, port, mode, provider, os, abroad), so lines that differ
 * only in delay, nation, favorite or client data count as equal and hash alike. compareTo uses a
 * different key, favorite descending then defaultOrder ascending. A sorted set keyed by compareTo
 * would therefore treat two lines with the same favorite and defaultOrder as duplicates, even when
 * their hosts differ.
 */
package cc.cyleren.major.entity;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Raw Comparable, so compareTo receives Object and casts it; passing anything that isn't a VpnLine
 * throws ClassCastException.
 */
public class VpnLine implements Comparable {

    private String host;

    private int port;

    private int delay;

    /**
     * May hold null, although getNation hides that by returning "".
     */
    private String nation;

    private int mode;

    private String provider;

    private String os;

    private int abroad;

    /**
     * Stored and returned as the same list reference, and it stays null until set.
     */
    private List<VpnLineName> lineName;

    private String ruleUrl;

    private String defaultRuleUrl;

    private String desc;

    private int auto;

    //用于标记线路主分组
    private int groupId;

    //客户端测试后的网速
    private String clientTestSpeed;

    //信号强度
    private int clientSignal;

    //后台提供默认排序
    private int defaultOrder;

    //线路收藏
    private int favorite;

    //client custom,分组的展示图
    private String clientGroupImgUrlZ;

    public int getAbroad() {
        return abroad;
    }

    public int getAuto() {
        return auto;
    }

    public String getClientGroupImgUrlZ() {
        return clientGroupImgUrlZ;
    }

    public int getClientSignal() {
        return clientSignal;
    }

    public String getClientTestSpeed() {
        return clientTestSpeed;
    }

    public int getDefaultOrder() {
        return defaultOrder;
    }

    public String getDefaultRuleUrl() {
        return defaultRuleUrl;
    }

    public int getDelay() {
        return delay;
    }

    public String getDesc() {
        return desc;
    }

    public int getFavorite() {
        return favorite;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getHost() {
        return host;
    }

    public List<VpnLineName> getLineName() {
        return lineName;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Gives callers "" instead of null so they can display or compare it without a null check; the
     * field itself can still be null.
     */
    public String getNation() {
        return nation == null ? "" : nation;
    }

    public String getOs() {
        return os;
    }

    public int getPort() {
        return port;
    }

    public String getProvider() {
        return provider;
    }

    public String getRuleUrl() {
        return ruleUrl;
    }

    public void setAbroad(int abroad) {
        this.abroad = abroad;
    }

    public void setAuto(int auto) {
        this.auto = auto;
    }

    public void setClientGroupImgUrlZ(String clientGroupImgUrlZ) {
        this.clientGroupImgUrlZ = clientGroupImgUrlZ;
    }

    public void setClientSignal(int clientSignal) {
        this.clientSignal = clientSignal;
    }

    public void setClientTestSpeed(String clientTestSpeed) {
        this.clientTestSpeed = clientTestSpeed;
    }

    public void setDefaultOrder(int defaultOrder) {
        this.defaultOrder = defaultOrder;
    }

    public void setDefaultRuleUrl(String defaultRuleUrl) {
        this.defaultRuleUrl = defaultRuleUrl;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setLineName(List<VpnLineName> lineName) {
        this.lineName = lineName;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setRuleUrl(String ruleUrl) {
        this.ruleUrl = ruleUrl;
    }

    @Override
    public int hashCode() {
        // Starts from host.hashCode(), so host must be set before hashing, since a null host
        // throws NullPointerException. Example: host "a" (hash 97) and port 443 give 97*31+443 =
        // 3450 after this step; later multiplications can wrap around int.
        int result = host.hashCode();
        result = 31 * result + port;
        result = 31 * result + mode;
        // A null provider adds 0, the same as a provider whose hashCode is 0, and os below is
        // handled the same way.
        result = 31 * result + (provider != null ? provider.hashCode() : 0);
        result = 31 * result + (os != null ? os.hashCode() : 0);
        result = 31 * result + abroad;
        return result;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }

        // Exact class match, so an instance of any subclass never equals a VpnLine.
        if (VpnLine.class == obj.getClass()) {
            VpnLine tmp = (VpnLine) obj;
            // The cheap int fields are compared first so that most mismatches return before any
            // string comparison.
            if (this.port != tmp.port) {
                return false;
            }
            if (this.mode != tmp.mode) {
                return false;
            }
            if (this.abroad != tmp.abroad) {
                return false;
            }
            // Calls equals on this.host, so the receiving line needs a non-null host; a null
            // tmp.host simply gives false.
            if (!this.host.equals(tmp.host)) {
                return false;
            }
            // Null-aware: two null providers count as equal, and null against non-null does not.
            if (this.provider != null ? !this.provider.equals(tmp.provider) : tmp.provider != null) {
                return false;
            }
            return os != null ? this.os.equals(tmp.os) : tmp.os == null;
        }
        return false;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // A null argument passes the cast unchanged and the method returns 0.
        VpnLine obj = (VpnLine) o;
        if (obj != null) {
            //优先收藏到前方
            if (this.getFavorite() != obj.getFavorite()) {
                // A higher favorite sorts first. With this 0 and obj 1, the result is 1-0 = 1, so
                // this line goes after obj.
                return obj.getFavorite() - this.getFavorite();
            }
            // Lines with equal favorite sort by defaultOrder ascending. With this 2 and obj 5, the
            // result is -3, so this line comes first.
            return this.getDefaultOrder() - obj.getDefaultOrder();

        }
        return 0;
    }

    @Override
    public String toString() {
        // Prints the raw nation field, so an unset nation shows as null here even though getNation
        // returns "".
        return "VpnLine{" +
                "host='" + host + '\'' +
                ", port=" + port +
                ", delay=" + delay +
                ", nation=" + nation +
                ", mode=" + mode +
                ", provider='" + provider + '\'' +
                ", os='" + os + '\'' +
                ", abroad=" + abroad +
                ", lineName=" + lineName +
                ", ruleUrl='" + ruleUrl + '\'' +
                ", defaultRuleUrl='" + defaultRuleUrl + '\'' +
                ", desc='" + desc + '\'' +
                ", auto=" + auto +
                ", groupId=" + groupId +
                ", clientTestSpeed='" + clientTestSpeed + '\'' +
                ", clientSignal=" + clientSignal +
                ", defaultOrder=" + defaultOrder +
                ", favorite=" + favorite +
                ", clientGroupImgUrlZ='" + clientGroupImgUrlZ + '\'' +
                '}';
    }
}
