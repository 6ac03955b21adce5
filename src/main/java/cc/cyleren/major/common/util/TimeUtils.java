/*
 * Formats epoch-millisecond times and durations as display strings, using SimpleDateFormat
 * patterns and Calendar fields in the device's default time zone. Each call builds a new
 * formatter, so no formatter is shared between calls or threads. The duration helpers split
 * milliseconds into days, hours, minutes and seconds by integer division and render parts through
 * padTwoDigits; splitDuration passes its parts to a DurationListener instead of returning them.
 * formatRelativeDay picks a today, yesterday or day-before label from local day numbers computed
 * by localDayIndex.
 */
package cc.cyleren.major.common.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class TimeUtils {

	/**
	 * Receives splitDuration's three value/unit pairs, largest unit first.
	 */
	public interface DurationListener{
        void onDurationSplit(String value1, String unit1, String value2, String unit2, String value3, String unit3);
    }

    /**
     * Minutes are never padded: 125 gives "2:5" and 45 gives "45". Java's truncating division
     * makes -75 give "-1:-15".
     */
    public static String formatMinutes(int minute){
		int hour = minute / 60;
		int min = minute % 60;
		if (hour== 0){
			return String.valueOf(min);
		} else {
			return hour +":"+min;
		}
	}

	/***
	 * 当前日期时间字符串
	 *      yyyy-MM-dd HH:mm:ss
	 */
	public static String currentDateTime() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date now = new Date(System.currentTimeMillis());
		return dateFormat.format(now);
	}
	/***
	 * 当前紧凑时间串
	 *      yyyyMMddHHmmssSSS
	 * @return
	 */
	public static String currentCompactTimestamp(){
		// Locale.CHINA fixes the digit style; fetchVipCategory sends this 17-digit stamp as its
		// time parameter.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);
		Date now = new Date(System.currentTimeMillis());
		return dateFormat.format(now);
	}
	/***
	 * 格式化相对日期字符串
	 * @param time
	 * @return
	 */
	public static String formatRelativeDay(long time){
	    int formatdi = localDayIndex(System.currentTimeMillis());
	    int formatsi = localDayIndex(time);
	    String rtnStr = "";
	    // Local calendar days are subtracted. If today is the 15th and time falls on the
	    // 13th, the result is "前天 HH:mm". Other differences, negative ones included, fall through
	    // to the short date.
	    int msgIdx = formatdi - formatsi;
	    switch (msgIdx) {
		case 0: //今天
			rtnStr = "今天 ";
			return rtnStr + formatHourMinute(time);
		case 1://昨天
			rtnStr = "昨天 ";
			return rtnStr + formatHourMinute(time);
		case 2://前天
			rtnStr = "前天 ";
			return rtnStr + formatHourMinute(time);
		default:
			//格式化日期
			return formatShortDateTime(time);
		}
	}
	
	/**
	 * Counts whole local days since the epoch by adding the zone and DST offsets at t before
	 * dividing by 86,400,000. In UTC+8, t = 0 becomes 28,800,000 local ms, day 0, while t =
	 * 57,600,000 becomes 86,400,000, day 1. Math.floor on a double keeps times before the epoch on
	 * the lower day.
	 */
	private static int localDayIndex(long t){
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		long local = t + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
		return (int) Math.floor(local / (24.0 * 60 * 60 * 1000));
	}

	/***
	 * 格式化小时分钟时间
	 * @param time
	 * @return HH:mm
	 */
	public static String formatHourMinute(long time){
		final String DAY_FMT = "HH:mm";
		SimpleDateFormat sdf=new SimpleDateFormat(DAY_FMT);  
		return sdf.format(new Date(time));
	}
	
	/***
	 * 格式化短日期时间
	 * @param time
	 * @return yy-MM-dd HH:mm
	 */
	public static String formatShortDateTime(long time){
		final String DAY_FMT = "yy-MM-dd HH:mm";
		SimpleDateFormat sdf=new SimpleDateFormat(DAY_FMT);  
		return sdf.format(new Date(time));
	}
	
	/**
	 * 格式化日期时间
	 * @param time
	 * @return yyyy-MM-dd HH:mm:ss
	 */
	public static String formatDateTime(long time){
		final String DAY_FMT = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sdf=new SimpleDateFormat(DAY_FMT);  
		return sdf.format(new Date(time));
	}
	
	/**
	 * 格式化具有毫秒级的日期时间
	 * @param time
	 * @return yyyy-MM-dd HH:mm:ss.SSS
	 */
	public static String formatDateTimeMillis(long time){
		final String DAY_FMT = "yyyy-MM-dd HH:mm:ss.SSS";
		SimpleDateFormat sdf=new SimpleDateFormat(DAY_FMT, Locale.CHINA);  
		return sdf.format(new Date(time));
	}
	
	/**
	 * Pads only 1 through 9; 0 stays "0", and 10 or more or negatives are unchanged, which is why
	 * callers write "00" themselves for zero parts.
	 */
	private static String padTwoDigits(long v){
		if (v >= 1 && v <= 9) {
			return String.valueOf(0+""+v);
		} else {
			return String.valueOf(v);
		}
	}
	/**
	 * 格式化yyyy-MM-dd
	 */
	public static String formatDate(long time) {
		// Zero and negative times give an empty string instead of a date.
		if(time<=0){
			return "";
		}
		final String DAY_FMT = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(DAY_FMT, Locale.CHINA);
		return sdf.format(new Date(time));
	}

	/**
	 * 格式化yyyy-MM-dd HH:mm
	 */
	public static String formatDateMinute(long time) {
		if(time<=0){
			return "";
		}
		final String DAY_FMT = "yyyy-MM-dd HH:mm";
		SimpleDateFormat sdf = new SimpleDateFormat(DAY_FMT, Locale.ENGLISH);
		return sdf.format(new Date(time));
	}
	
	/**
	 * 当前日期
	 * @return
	 */
	public static String currentDate() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd");
		Date now = new Date(System.currentTimeMillis());
		return dateFormat.format(now);
	}
	
	/***
	 * 当前紧凑时间串
	 * @return yyyyMMddHHmm
	 */
	public static String currentCompactMinute(){
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
		Date date = new Date(System.currentTimeMillis());
		return dateFormat.format(date);
	}

	/**
	 * 格式化：yyyy/MM/dd HH:mm
	 */
	public static String formatSlashDateMinute(long time) {
	    if(time<=0){
	        return "";
	    }
	    final String DAY_FMT = "yyyy/MM/dd HH:mm";
	    SimpleDateFormat sdf = new SimpleDateFormat(DAY_FMT, Locale.ENGLISH);
	    return sdf.format(new Date(time));
	}
	
	/**
	 * 将毫秒数转换为时间字符串
	 * @param ms
	 * @return HH:mm:ss
	 */
	public static String formatDuration(Long ms){
		Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        Integer dd = hh * 24;
        
        // ms must not be null, since unboxing it throws. Days are later folded into hours, so
        // 90,061,000 ms (1 day, 1 h, 1 min, 1 s) gives "25:01:01", and hours can run past two
        // digits; leftover milliseconds are dropped.
        Long day = ms / dd;
        Long hour = (ms - day * dd) / hh;
        Long minute = (ms - day * dd - hour * hh) / mi;
        Long second = (ms - day * dd - hour * hh - minute * mi) / ss;
        Long milliSecond = ms - day * dd - hour * hh - minute * mi - second * ss;
        
        StringBuffer sb = new StringBuffer();
        if (day>0){
        	hour = hour + day*24;
        }
        if (hour>0){
        	sb.append(padTwoDigits(hour)+":");
        } else {
            sb.append("00:");
        }
        if (minute > 0) {
        	sb.append(padTwoDigits(minute)+":");
        } else {
            sb.append("00:");
        }
        if (second > 0) {
        	sb.append(padTwoDigits(second));
        } else {
            sb.append("00");
        }
        return sb.toString();
	}

    /***
     * 将毫秒数拆分为三段带单位的时间
     * @param ms
     */
    public static void splitDuration(Context context, Long ms, DurationListener listener){
        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        Integer dd = hh * 24;
        Long day = ms / dd;
        Long hour = (ms - day * dd) / hh;
        Long minute = (ms - day * dd - hour * hh) / mi;
        Long second = (ms - day * dd - hour * hh - minute * mi) / ss;

	    String s1 = "";
	    String s1Unit = "";
        String s2 = "";
        String s2Unit = "";
        String s3 = "";
        String s3Unit = "";

        // With at least one day the parts are days, hours and minutes, and seconds are dropped;
        // otherwise they are hours, minutes and seconds. 3,723,000 ms gives
        // ("01","Hours","02","Mins","03","Secs"), and 90,061,000 ms gives
        // ("01","Days","01","Hours","01","Mins").
        if (day > 0){
            s1 = padTwoDigits(day);
            s1Unit = "Days";
            if (hour > 0){
                s2 = padTwoDigits(hour);
            } else {
                s2 = "00";
            }
            s2Unit = "Hours";
            if ( minute > 0 ) {
                s3 = padTwoDigits(minute);
            } else {
                s3 = "00";
            }
            s3Unit = "Mins";
        } else {
            if (hour > 0){
                s1 = padTwoDigits(hour);
            } else {
                s1 = "00";
            }
            s1Unit = "Hours";
            if (minute > 0){
                s2 = padTwoDigits(minute);
            } else {
                s2 = "00";
            }
            s2Unit = "Mins";
            if ( second > 0 ) {
                s3 = padTwoDigits(second);
            } else {
                s3 = "00";
            }
            s3Unit = "Secs";
        }
        // Without a listener the computed parts are discarded.
        if (listener != null) {
            listener.onDurationSplit(s1, s1Unit, s2, s2Unit, s3, s3Unit);
        }
    }
    
    /**
	 * 将毫秒数转换为带单位的时间字符串
	 * @param ms
	 */
	public static String formatDurationWithUnits(Long ms, String sd, String sh, String sm, String ss){
		Integer ssl = 1000;
	    Integer mi = ssl * 60;
	    Integer hh = mi * 60;
	    Integer dd = hh * 24;
	        
	    Long day = ms / dd;
        Long hour = (ms - day * dd) / hh;
        Long minute = (ms - day * dd - hour * hh) / mi;
        Long second = (ms - day * dd - hour * hh - minute * mi) / ssl;
        Long milliSecond = ms - day * dd - hour * hh - minute * mi - second * ssl;
        StringBuffer sb = new StringBuffer();
        // Only two parts are shown, joined by a space, with the caller's unit suffixes: days and
        // hours, else hours and minutes, else minutes and seconds. With units "d","h","m","s",
        // 125,000 ms gives "02m 05s", 3,900,000 ms gives "01h 05m", and 90,061,000 ms gives "01d
        // 01h".
        if (day > 0){
        	sb.append(padTwoDigits(day)+sd);
        	if (hour > 0){
        		sb.append(" "+padTwoDigits(hour)+sh);
        	} else {
        		sb.append(" 00"+sh);
        	}
        	return sb.toString();
        } else if (hour > 0) {
        	sb.append(padTwoDigits(hour)+sh);
        	if (minute > 0){
        		sb.append(" "+padTwoDigits(minute)+sm);
        	} else {
        		sb.append(" 00"+sm);
        	}
        	return sb.toString();
        } else if (minute > 0) {
        	sb.append(padTwoDigits(minute)+sm);
        } else {
        	sb.append("00"+sm);
        }
        if (second > 0) {
        	sb.append(" "+padTwoDigits(second)+ss);
        } else {
        	sb.append(" 00"+ss);
        }
		return sb.toString();
	}

	public static boolean isSameDay(long t1, long t2){
		// Negative times never count as the same day. Year, month and day of month are compared in
		// the default time zone, so the answer depends on that zone.
		if (t1<0 || t2<0){
			return false;
		}
		Calendar newC = Calendar.getInstance();
        newC.setTime(new Date(t1));

        Calendar thisC = Calendar.getInstance();
        thisC.setTime(new Date(t2));

        boolean cYear = newC.get(Calendar.YEAR) == thisC.get(Calendar.YEAR);
        boolean cMonth = newC.get(Calendar.MONTH) == thisC.get(Calendar.MONTH);
        boolean cDay = newC.get(Calendar.DAY_OF_MONTH) == thisC.get(Calendar.DAY_OF_MONTH);

        return (cYear && cMonth) && cDay;
	}
}
