/*
 * Level-named logging helpers that, when debugEnabled is true, append the tag and message with a
 * millisecond timestamp to a per-date text file on external storage. debugEnabled is a false
 * compile-time constant, so every level method returns before writing.
 */
package cc.cyleren.major.common.util;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Logger {
	 public static void verbose(String tag, String msg) {
	        if (!debugEnabled)
	            return;
	        writeToFile(tag + " " + msg);
	    }

	    public static final boolean debugEnabled = false;

	    public static boolean isDebugEnabled() {
	        return debugEnabled;
	    }

	    public static void info(String tag, String msg) {
	        if (!debugEnabled)
	            return;
	        writeToFile(tag + " " + msg);
	    }

	    public static void debug(String tag, String msg) {
	        if (!debugEnabled)
	            return;
	        writeToFile(tag + " " + msg);
	    }

	    public static void warning(String tag, String msg) {
	        if (!debugEnabled)
	            return;
	        writeToFile(tag + " " + msg);
	    }

	    public static void error(String tag, String msg) {
	        if (!debugEnabled)
	            return;
	        writeToFile(tag + " " + msg);
	    }

	    private static final String tag = "Alien";
	    private static final boolean fileLogEnabled = false;
	    /**
	     * Built once when the class loads, so a long-running process keeps writing to the file
	     * named for the load day.
	     */
	    private static final String logFilePath = Environment.getExternalStorageDirectory() + "/SpeedIn/" + TimeUtils.currentDate() + "AlienLog" + ".txt";
	    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);

	    /**
	     * Synchronized so concurrent callers use the shared SimpleDateFormat, which is not
	     * thread-safe, and append whole lines one at a time.
	     */
	    private static synchronized void writeToFile(String msg) {
	        try {
	            File logFile = new File(logFilePath);
	            if (!logFile.exists()) {
	                logFile.getParentFile().mkdirs();
	            }
	            FileWriter fileWriter = new FileWriter(logFilePath, true); //second param: appending log, or rewrite log
	            fileWriter.write(dateFormat.format(Calendar.getInstance().getTime()) + " " + msg + "\n");
	            fileWriter.close();
	        } catch (Exception e) {
	            // Any write failure is printed and swallowed, so logging never throws into
	            // callers.
	            e.printStackTrace();
	        }

	    }
}
