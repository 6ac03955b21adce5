package cc.cyleren.major.iniResolve;

/**
 * Reads a line rule file: INI-like text with "[Section]" headers, "key = value" entries and, in
 * [Rule], comma rule lines such as "DOMAIN-SUFFIX,example.com,PROXY" ending in "FINAL,PROXY".
 * Lines starting with '#' or ';' are comments. The entries become {@link Leaf}s of an
 * {@link IneRule}; the comma rules are for the VPN engine and are not kept here. Example:
 * <pre>
 * [General]
 * dns = 9.9.9.9, normaldns, tcp
 * [Rule]
 * FINAL,PROXY
 * </pre>
 */
public class IniParser {

    /**
     * The entries of ruleText, or null for no text.
     */
    public static IneRule parse(String ruleText) {
        if (ruleText == null || ruleText.trim().isEmpty()) {
            return null;
        }
        IneRule rule = new IneRule();
        for (String raw : ruleText.split("\r?\n")) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";") || line.startsWith("[")) {
                continue;
            }
            int eq = line.indexOf('=');
            int comma = line.indexOf(',');
            if (eq > 0 && (comma < 0 || eq < comma)) {
                rule.addLeaf(new Leaf(line.substring(0, eq).trim(), line.substring(eq + 1).trim()));
            }
        }
        return rule;
    }

    /**
     * The same for the rule text VpnUtils.loadAndApplyRule handed to the VPN SDK.
     */
    public static IneRule loadRule(String rule) {
        return parse(rule);
    }
}
