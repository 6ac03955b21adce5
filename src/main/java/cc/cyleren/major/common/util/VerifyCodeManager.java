/*
 * Holds the state of one SMS verification-code button: the bound views, the text and key, and
 * whether the shared count-down in SmsCountDownTimer is running. The static timer is created with
 * the first manager and runs 60 seconds, ticking every second.
 */
package cc.cyleren.major.common.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.EditText;

public class VerifyCodeManager {
	static final String TAG = "VerifyCodeManager";
	private static VerifyCodeManager instance;
    Button button = null;
    boolean counting = false;
    private Context context;
    private EditText codeInput;
	private String phone;
	
	static CountDownTimer sharedTimer;
	
	private String requestKey;
    

    /**
     * 原文本
     */
    String originalText;


    private VerifyCodeManager(Context context) {
        // Keeps the application context, so the manager does not hold the calling activity.
        this.context = context.getApplicationContext();
        if (sharedTimer == null) {
			sharedTimer = new SmsCountDownTimer(this, 60000l, 1000l, this.context);
		}
    }

    public boolean isCounting() {
        return counting;
    }
    
    public void startCountDown() {
        // A start while the count-down is running is ignored.
        if (sharedTimer != null && !counting) {
        	sharedTimer.start();
        }
    }
    

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public static VerifyCodeManager getInstance(Context context) {
		// A new manager is built only while no shared timer exists; during a count-down the
		// existing instance is returned and the passed context is not used.
		if (sharedTimer == null) {
			instance = new VerifyCodeManager(context);
		}
		return instance;
	}
	 
    public void bindViews(Button button, EditText codeInput) {
        this.button = button;
        this.codeInput = codeInput;
    }
    
    
    public void setKeyAndText(String requestKey,String originalText){
    	this.requestKey = requestKey;
    	this.originalText = originalText;
    }
}
