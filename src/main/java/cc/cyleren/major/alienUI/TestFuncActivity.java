/*
 * Test screen whose buttons open two MainTabDialog variants: button a shows the line prompt dialog
 * and button b shows the new version dialog with sample update text. Button c is bound to the
 * click listener, but onClick has no action for it. onCreate must set the layout before
 * bindTestButtons looks up the buttons.
 */
package cc.cyleren.major.alienUI;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cc.cyleren.major.R;
import cc.cyleren.major.view.sweetalert.MainTabDialog;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TestFuncActivity extends Activity implements View.OnClickListener {

    private void bindTestButtons(){
        findViewById(R.id.id_test_a).setOnClickListener(this);
        findViewById(R.id.id_test_b).setOnClickListener(this);
        findViewById(R.id.id_test_c).setOnClickListener(this);
    }
    private void showLinePromptDialog(){
        MainTabDialog dialog = new MainTabDialog(this);
        dialog.setDialogModel(MainTabDialog.DialogType.LinePrompt).setLinePromptClickListener(new OnlinePromptSureListener(this, dialog));
        // The isFinishing guard keeps show() from running on an activity that is closing, where
        // adding a dialog window can fail.
        if (!isFinishing()) {
            dialog.show();
        }
    }
    private void showNewVersionDialog(){
        MainTabDialog dialog = new MainTabDialog(this);
        dialog.setDialogModel(MainTabDialog.DialogType.NewVersion).setContentText("更新内容").setNewVersionClickListener(new NewVersionDialogListener(this)).show();
    }
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_test_a:
                showLinePromptDialog();
                break;
            case R.id.id_test_b:
               showNewVersionDialog();
                break;
            default:
                break;
        }
        // Runs after the switch, so clicks on all three buttons are tracked, including button c.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_func_test);
        bindTestButtons();
    }
}
