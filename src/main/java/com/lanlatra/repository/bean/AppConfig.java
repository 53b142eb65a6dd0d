/*
 * Single shared settings holder: a read interval starting at 0, a notify prompt type fixed at 2
 * with no setter, and a base URL that request paths, which have no leading slash, are appended to.
 */
package com.lanlatra.repository.bean;

public class AppConfig {
    private static final AppConfig appConfig = new AppConfig();

    private long readInterval;
    private int notifyPromptType = 2;
    private String baseUrl = "http://localhost:8080/";

    public static AppConfig getAppConfig() {
        return appConfig;
    }

    public long getReadInterval() {
        return readInterval;
    }

    public void setReadInterval(long readInterval) {
        this.readInterval = readInterval;
    }

    public int getNotifyPromptType() {
        return notifyPromptType;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
