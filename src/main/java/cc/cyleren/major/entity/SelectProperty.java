package cc.cyleren.major.entity;

import java.io.Serializable;

/**
 * One name/value pair of a property value list. Serializable, since PropertyValue is.
 */
public class SelectProperty implements Serializable {

    private String name;

    private String value;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "SelectProperty{" +
                "name='" + name + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
