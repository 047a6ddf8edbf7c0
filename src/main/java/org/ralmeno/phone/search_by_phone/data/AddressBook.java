/*
 * Holds, in static fields, address entries grouped by state and a list of names, read once from
 * the "addresses" and "names" assets. load hands both reads to an AsyncTask thread and returns
 * immediately, so the getters return whatever has been read so far. Until reading ends, getStates
 * may be empty, getAddresses may return null, and randomName throws IllegalArgumentException from
 * nextInt(0) while names is empty.
 */
package org.ralmeno.phone.search_by_phone.data;

import android.content.Context;
import android.os.AsyncTask;

import org.ralmeno.phone.search_by_phone.model.PhoneNumber;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AddressBook {

    /**
     * Set right after the task is scheduled, not after it finishes, so later load calls never
     * schedule a second read, even if the first one stopped early.
     */
    private static boolean loaded = false;

    /**
     * Keys come from the "-" header lines; each list keeps its entries in file order.
     */
    private static Map<String, List<PhoneNumber>> addressesByState = new HashMap<>();

    private static List<String> names = new LinkedList<>();
    /**
     * Seeded with the current time, so the sequence of names differs between runs.
     */
    private static Random random = new Random(System.currentTimeMillis());

    public static void load(final Context context) {
        if (!loaded) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    readAddresses(context);
                    readNames(context);
                }
            });
            loaded = true;
        }
    }

    private static void readNames(Context context) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open("names")));
            String line = reader.readLine();
            while (line != null) {
                // Blank and whitespace-only lines are skipped, and kept names are trimmed.
                if (line.trim().length() > 0) {
                    names.add(line.trim());
                }
                line = reader.readLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void readAddresses(Context context) {
        BufferedReader reader = null;
        try {
            int id = 0;
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open("addresses")));
            String line = reader.readLine();
            String currentState = null;
            while (line != null) {
                id++;
                // Lines starting with "-" open a new state section
                if (line.startsWith("-")) {
                    // "-Ohio" splits into "" and "Ohio", so the header text after the dash becomes
                    // the key. A repeated header replaces the earlier list.
                    currentState = line.split("-")[1];
                    addressesByState.put(currentState, new LinkedList<PhoneNumber>());
                } else {
                    // Keeps the text before the last comma, trimmed: "12 Main St, 555" gives "12
                    // Main St". The file must open with a header line so that currentState is set
                    // before the first address.
                    String address = line.substring(0, line.lastIndexOf(',')).trim();
                    PhoneNumber entry = new PhoneNumber(id, address, null);
                    addressesByState.get(currentState).add(entry);
                }
                line = reader.readLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static List<String> getStates() {
        // Returns a new list, so callers can change it without touching the map; its order is the
        // HashMap's, not the file's.
        List<String> states = new LinkedList<>();
        states.addAll(addressesByState.keySet());
        return states;
    }

    public static List<PhoneNumber> getAddresses(String state) {
        // Returns the stored list itself, or null for a state that was never read.
        return addressesByState.get(state);
    }

    public static String randomName() {
        return names.get(random.nextInt(names.size()));
    }
}
