/*
 * Holds one suggested app's title, description, link and icon address behind getters only; nothing
 * in this class sets them, so each stays null until filled from outside.
 */
package org.ralmeno.phone.search_by_phone.model;

/**
 * One suggested application, read from the list's JSON.
 */
public class ApplicationInfo {
    private String title;
    private String description;
    private String url;
    private String iconUrl;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
