/*
 * Holds a search query with enabled and cacheable flags, both true by default.
 */
package org.ralmeno.phone.search_by_phone.model;

public class SearchConfig {

    private String query;
    private boolean enabled = true;
    private boolean cacheable = true;

    public SearchConfig(String query) {
        this.query = query;
    }
}
