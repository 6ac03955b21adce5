package cc.cyleren.major.entity;

/**
 * A language choice: the shown name and the code stored in the language setting.
 */
public class LanguageCodeAndName {

    private String name;

    private String code;

    public LanguageCodeAndName(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
