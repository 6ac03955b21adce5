package cc.cyleren.major.entity;

/**
 * A line's name in one language, such as "en", "zh_cn" or "zh_tw".
 */
public class VpnLineName {

    private String language;

    private String name;

    public String getLanguage() {
        return language;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "VpnLineName{" +
                "language='" + language + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
