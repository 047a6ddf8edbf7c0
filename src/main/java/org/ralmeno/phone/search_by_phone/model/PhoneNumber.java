/*
 * Holds one phone entry (list position, title, number, optional name and alias) and can set its
 * number from the SearchState phone by shifting that phone's last four digits.
 */
package org.ralmeno.phone.search_by_phone.model;

import org.ralmeno.phone.search_by_phone.data.SearchState;

public class PhoneNumber {
    private int position;
    private String name;
    private String alias;
    private String title;
    private String number;

    public PhoneNumber() {
    }

    public PhoneNumber(int position, String title, String number) {
        this.position = position;
        this.title = title;
        this.number = number;
    }

    public int getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getTitle() {
        return this.title;
    }

    // Sets the number to the current phone with its last four digits increased by count.
    public void shiftNumber(int count) {
        String phoneNumber = SearchState.getPhone();

        // The phone must have at least four characters; a shorter one makes substring throw here,
        // outside the try.
        String lastFourNumber = phoneNumber.substring(
                phoneNumber.length() - 4,
                phoneNumber.length());

        try {
            int lastFourDigitsInt = Integer.parseInt(lastFourNumber);
            lastFourDigitsInt += count;
            // Wraps within four digits: an ending of 9998 with count 3 gives 10001 % 10000 = 1,
            // written as 0001.
            phoneNumber = phoneNumber.substring(0, phoneNumber.length() - 4) + String.format("%04d", lastFourDigitsInt % 10000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setNumber(phoneNumber);
    }
}
