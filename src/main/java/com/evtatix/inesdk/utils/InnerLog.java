package com.evtatix.inesdk.utils;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;

/**
 * The SDK's log; silent unless INEControler.switchLog(true) turned it on.
 */
public class InnerLog {

    public static boolean isLog = false;

    private static final String LOG_FILE = "ine_log.txt";

    public static void e(String tag, String msg) {
        if (isLog) {
            Log.e(tag, msg);
        }
    }

    /**
     * Appends one line to the log file under {@link Constants.Path#BASE}.
     */
    public static synchronized void writeToFile(String msg) {
        if (!isLog) {
            return;
        }
        try (FileWriter writer = new FileWriter(Constants.Path.BASE + LOG_FILE, true)) {
            writer.write(msg + "\n");
        } catch (IOException e) {
            Log.e("InnerLog", e.toString());
        }
    }
}
