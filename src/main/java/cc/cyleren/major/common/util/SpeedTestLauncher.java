/*
 * Runs a download speed test on a background thread and reports the measured timings as an
 * analytics event. Each startTest call builds a SpeedTestTask holding the given views and type.
 * Its doInBackground reads the download URL from preferences, runs the test, and combines the
 * results with the constructor's VPN and smart-mode flags and the selected line into one event
 * map. For the "speed_type_after_vpn" type it also stores a timestamp one day ahead, and
 * onPostExecute then re-enables the image view on the UI thread.
 */
package cc.cyleren.major.common.util;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cyleren.major.entity.VpnLine;

import com.net.test.NTHttpClient;
import com.net.test.TestSDK;
import com.net.test.entity.SpeedTestResult;

import java.util.HashMap;
import java.util.Map;

public class SpeedTestLauncher {
    private static final String TAG = "SpeedTestLauncher";
    /**
     * Holds only the latest task; each startTest call replaces it with a fresh instance, since an
     * AsyncTask can be executed only once.
     */
    private SpeedTestTask task = null;
    private Context context = null;
    private boolean vpnEnabled;
    private boolean smartMode;

    public SpeedTestLauncher(Context context, boolean vpnEnabled, boolean smartMode) {
        this.context = context;
        this.vpnEnabled = vpnEnabled;
        this.smartMode = smartMode;
    }

    public void startTest(ImageView imageView, TextView textView, String type){
        this.task = new SpeedTestTask(imageView, textView, type);
        this.task.execute();
    }

    /**
     * The String parameter type is never read; startTest calls execute with no arguments.
     */
    private class SpeedTestTask extends AsyncTask<String, Long, String> {
        private ImageView imageView;
        private TextView textView;
        private String type;

        public SpeedTestTask(ImageView imageView, TextView textView, String type) {
            this.imageView = imageView;
            this.textView = textView;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String[] urls) {
            // If the preference is missing or empty, the test and event are skipped, but the
            // timestamp step below still runs.
            String downloadUrl = VpnUtils.getStringPref(context, "speed_url_2", "");
            if (downloadUrl != null && downloadUrl.length() > 0) {
                Logger.info(TAG, "开始测试：" + downloadUrl);
                SpeedTestResult speedTestResult = TestSDK.downloadTestSpeed(downloadUrl, 5000L);
                // A null result means no event is tracked for this run.
                if(speedTestResult != null) {
                    Map<String, Object> param = new HashMap<>();
                    param.put("smart_mode", smartMode ? 1 : 0);
                    param.put("dns_delay", speedTestResult.getDnsDelay());
                    param.put("connect_delay", speedTestResult.getConnectDelay());
                    param.put("send_request_delay", speedTestResult.getSendRequestDelay());
                    param.put("receive_response_delay", speedTestResult.getReceiveResponseDelay());
                    param.put("first_package_delay", speedTestResult.getFirstPackageDelay());
                    param.put("download_speed", speedTestResult.getDownloadSpeed());
                    param.put("size", NTHttpClient.formatFileSize(speedTestResult.getFileSize()));
                    param.put("download_url", downloadUrl);
                    param.put("vpn", vpnEnabled);
                    VpnLine vpnLine = VpnUtils.getSelectedLine(context);
                    // Line fields are added only when a line is selected; otherwise the event has
                    // no line_name, line or port keys.
                    if (vpnLine != null) {
                        param.put("line_name", AnalyticsTracker.getChineseName(vpnLine.getLineName()));
                        param.put("line", vpnLine.getHost());
                        param.put("port", vpnLine.getPort());
                    }
                    Logger.info(TAG, "测速事件："+param);
                    AnalyticsTracker.trackSensorEvent(context, "DailTest", param);
                }
            }
            if ("speed_type_after_vpn".equalsIgnoreCase(this.type)) {
                // The value stored is one day after now: for example, now = 1,000,000 ms stores
                // 87,400,000 ms, under a key equal to the type itself.
                VpnUtils.putLongPref((context),this.type, System.currentTimeMillis() + 24 * 60 * 60 * 1000L);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Long[] done) {
            super.onProgressUpdate(done);
        }

        @Override
        protected void onPostExecute(String result) {
            // Either view may be null, so each is checked separately before being touched on the
            // UI thread.
            if (imageView != null) {
                imageView.setClickable(true);
            }
            if (textView != null) {
                textView.setText(result);
            }
        }
    }
}
