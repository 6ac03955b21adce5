/*
 * Serializable pairing of one string, valueA, with a list of SelectProperty entries in vauleList.
 * Both start null. The list is kept and handed back as the same reference, so edits made through
 * the getter change this object.
 */
package cc.cyleren.major.entity;

import java.io.Serializable;
import java.util.List;

public class PropertyValue implements Serializable {

    private String valueA;

    private List<SelectProperty> vauleList;

    public String getValueA() {
        return valueA;
    }

    public List<SelectProperty> getVauleList() {
        return vauleList;
    }

    public void setValueA(String valueA) {
        this.valueA = valueA;
    }

    public void setVauleList(List<SelectProperty> vauleList) {
        this.vauleList = vauleList;
    }

    @Override
    public String toString() {
        return "PropertyValue{" +
                "valueA='" + valueA + '\'' +
                ", vauleList=" + vauleList +
                '}';
    }
}
