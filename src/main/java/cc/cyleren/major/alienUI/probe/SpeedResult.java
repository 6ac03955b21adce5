/*
 * Holds the outcome of one before-and-after speed probe, with display texts, three speed values
 * and sample counters that are all set from outside. describe formats the message with the before
 * and after speeds. compareTo orders results by the after speed, highest first, for sorting a
 * result list.
 */
package cc.cyleren.major.alienUI.probe;

import androidx.annotation.NonNull;

public class SpeedResult implements Comparable<SpeedResult> {

    private String statusText;
    private String detailText;
    private String summaryText;
    private String title;
    private String message;

    /**
     * speedBefore and speedAfter are the values describe prints as KB/s; speed is stored
     * separately and is used by neither describe nor compareTo.
     */
    private double speed;
    private double speedBefore;
    private double speedAfter;

    /**
     * Plain counters that nothing here checks against each other.
     */
    private int sampleCount;
    private int successCount;
    private int failCount;

    /**
     * Only title and message are set here; the speeds start at 0.0 and the texts at null.
     */
    public SpeedResult(String title,String message) {
        this.title = title;
        this.message = message;
    }

    /**
     * Speeds print in Java's default double format, so 12.5 and 80.0 show as "12.5KB/s" and
     * "80.0KB/s" on an indented second line.
     */
    public String describe(){
        return message+"\r\n     开启前"+speedBefore+"KB/s  开启后"+speedAfter+"KB/s";
    }

    // Sorts by speed after enabling, fastest first
    @Override
    public int compareTo(@NonNull SpeedResult speedResult) {
        // With this at 120 and the other at 80, value is 40 and the result is -1, so this result
        // sorts first.
        double value = this.speedAfter - speedResult.getSpeedAfter();

        // A NaN speed makes every test false and returns 1, so such a result sorts after the
        // others.
        if(value > 0){
            return -1;
        }else if(value == 0){
            return 0;
        }else {
            return 1;
        }

    }

    public String getTitle() {
        return title;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setDetailText(String detailText) {
        this.detailText = detailText;
    }

    public double getSpeed() {
        return speed;
    }

    public double getSpeedBefore() {
        return speedBefore;
    }

    public int getSampleCount() {
        return sampleCount;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public int getFailCount() {
        return failCount;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getDetailText() {
        return detailText;
    }

    public String getSummaryText() {
        return summaryText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public double getSpeedAfter() {
        return speedAfter;
    }

    public void setSummaryText(String summaryText) {
        this.summaryText = summaryText;
    }

    public void setSpeedAfter(double speedAfter) {
        this.speedAfter = speedAfter;
    }

    public void setSpeedBefore(double speedBefore) {
        this.speedBefore = speedBefore;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }
}
