package cc.cyleren.major.iniResolve;

/**
 * One "key = value" entry of a rule file. The value is a comma list: its first item is the value
 * proper; for the DNS entry the second is the DNS type ("normaldns" or "systemdns", default
 * "normaldns") and the third "tcp" or "udp" for how DNS queries go (default tcp).
 */
public class Leaf {

    private final String key;
    private final String[] items;

    Leaf(String key, String value) {
        this.key = key;
        this.items = value.split("\\s*,\\s*");
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return items[0];
    }

    public String getDns() {
        return getValue();
    }

    public String getDnsType() {
        return items.length > 1 && !items[1].isEmpty() ? items[1] : "normaldns";
    }

    public boolean isDnsOverTcp() {
        return items.length <= 2 || !"udp".equalsIgnoreCase(items[2]);
    }
}
