/*
 * Mutable reading-time record: a day label, a total and that day's time. The date starts null, so
 * the first ReaderTimeUtils addition counts as a new day.
 */
package com.lanlatra.novel.sharebean;

public class ReaderInfo {
    private String date;
    private long totalReadTime;
    private long readTime;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getTotalReadTime() {
        return totalReadTime;
    }

    public void setTotalReadTime(long totalReadTime) {
        this.totalReadTime = totalReadTime;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }
}
