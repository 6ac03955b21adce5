package cc.cyleren.major.view;

import android.content.Context;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * Radio button of SingleSelectProperty that carries the id of the property value it stands for.
 */
public class PropertyRadio extends AppCompatRadioButton {
    private long valueA;

    public PropertyRadio(Context context) {
        super(context);
    }

    public void setValueA(long valueA) {
        this.valueA = valueA;
    }

    public long getValueA() {
        return valueA;
    }
}
