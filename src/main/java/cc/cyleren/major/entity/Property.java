/*
 * Read-only goods property: every field is filled from outside and only exposed through getters,
 * and toString lists every field in declaration order.
 */
package cc.cyleren.major.entity;

import java.io.Serializable;

/**
 * A goods property. Serializable, since it is held by Goods. propertyValue arrives either as a
 * string or as an array, so it needs PropertyValueDeserializer.
 */
public class Property implements Serializable {

    /**
     * Zero when never filled, since a long field cannot be null.
     */
    private long id;

    private String type;

    private String value;

    private String propertyType;

    private String propertyName;

    private String showValue;

    private String computeValue;

    /**
     * May be null, in which case toString prints "null" for it through string concatenation.
     */
    private PropertyValue propertyValue;

    public String getComputeValue() {
        return computeValue;
    }

    public long getId() {
        return id;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getPropertyType() {
        return propertyType;
    }

    public PropertyValue getPropertyValue() {
        return propertyValue;
    }

    public String getShowValue() {
        return showValue;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    /**
     * Strings appear in single quotes and propertyValue through its own toString; a null string
     * field shows as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "Property{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", value='" + value + '\'' +
                ", propertyType='" + propertyType + '\'' +
                ", propertyName='" + propertyName + '\'' +
                ", showValue='" + showValue + '\'' +
                ", computeValue='" + computeValue + '\'' +
                ", propertyValue=" + propertyValue +
                '}';
    }
}
