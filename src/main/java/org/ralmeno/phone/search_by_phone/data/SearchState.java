/*
 * Holds the current search in static fields that every page reads and writes: the entered phone
 * and state, the chosen entry, coordinates, and a result offset and count. The values last for the
 * life of the process and are changed only through these setters.
 */
package org.ralmeno.phone.search_by_phone.data;

import org.ralmeno.phone.search_by_phone.model.PhoneNumber;

public class SearchState {

    private static String phone;
    private static String state;

    private static PhoneNumber selectedEntry;

    private static float latitude;
    private static float longitude;

    /**
     * Reset to 0, along with resultCount, by PhoneFragment.saveSearch at the start of each search.
     */
    private static int resultOffset;

    private static int resultCount;

    public static String getPhone() {
        return phone;
    }

    public static void setPhone(String phone) {
        // Stores the number lowercased with every dash removed, so "555-1234" is kept as
        // "5551234"; a null argument throws NullPointerException.
        SearchState.phone = phone.toLowerCase().replace("-", "");
    }

    public static String getState() {
        return state;
    }

    public static void setState(String state) {
        SearchState.state = state;
    }

    public static PhoneNumber getSelectedEntry() {
        return selectedEntry;
    }

    public static void setSelectedEntry(PhoneNumber selectedEntry) {
        SearchState.selectedEntry = selectedEntry;
    }

    public static float getLatitude() {
        return latitude;
    }

    public static void setLatitude(float latitude) {
        SearchState.latitude = latitude;
    }

    public static float getLongitude() {
        return longitude;
    }

    public static void setLongitude(float longitude) {
        SearchState.longitude = longitude;
    }

    public static void setResultOffset(int resultOffset) {
        SearchState.resultOffset = resultOffset;
    }

    public static int getResultOffset() {
        return resultOffset;
    }

    public static int getResultCount() {
        return resultCount;
    }

    public static void setResultCount(int resultCount) {
        SearchState.resultCount = resultCount;
    }
}
