/*
 * Turns a JSON element into a PropertyValue that carries either a list of name/value pairs or a
 * single string. An array becomes a list of SelectProperty entries stored through setVauleList.
 * Anything else is read with getAsString into setValueA, and the other form is left unset.
 */
package cc.cyleren.major.alienUI.json;

import cc.cyleren.major.entity.PropertyValue;
import cc.cyleren.major.entity.SelectProperty;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PropertyValueDeserializer implements JsonDeserializer<PropertyValue> {

    @Override
    public PropertyValue deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        PropertyValue propertyValue = new PropertyValue();
        // The json argument is dereferenced directly, so a null element passed in fails here with
        // a NullPointerException.
        if(json.isJsonArray()){
            JsonArray jsonArray = json.getAsJsonArray();
            List<SelectProperty> valueList=new ArrayList<>();
            for (int i=0;i<jsonArray.size();i++){
                SelectProperty selectProperty = new SelectProperty();
                // Every array element must be an object with both "name" and "value" keys; a
                // missing key yields null from get and the getAsString call then throws.
                JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                selectProperty.setName(jsonObject.get("name").getAsString());
                selectProperty.setValue(jsonObject.get("value").getAsString());
                valueList.add(selectProperty);
            }
            propertyValue.setVauleList(valueList);

        }else{
            // A JSON object reaching this branch throws, because getAsString is only defined for
            // primitives.
            String strA=json.getAsString();
            propertyValue.setValueA(strA);
        }


        return propertyValue;
    }


}
