package cc.cyleren.major.iniResolve;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The "key = value" entries of a rule file, found by key (any section, case-insensitive; a later
 * entry replaces an earlier one).
 */
public class IneRule {

    /**
     * The DNS entry: "dns = server[, dnsType[, tcp|udp]]".
     */
    public static final String KEY_DNS = "dns";

    private final Map<String, Leaf> leaves = new HashMap<>();

    void addLeaf(Leaf leaf) {
        leaves.put(leaf.getKey().toLowerCase(Locale.US), leaf);
    }

    public Leaf getLeaf(String key) {
        return key == null ? null : leaves.get(key.toLowerCase(Locale.US));
    }
}
