/*
 * Carries the ApplicationInfo items of a search response and a flag telling whether the search
 * finished; it has getters only.
 */
package org.ralmeno.phone.search_by_phone.model;

import java.util.List;

public class SearchResponse {
    private List<ApplicationInfo> items;
    private boolean finished;

    public List<ApplicationInfo> getItems() {
        return items;
    }

    public boolean getFinished() {
        return finished;
    }
}
