/*
 * Puts the typed number into SearchState, shifts a new PhoneNumber by a count and reads the result
 * back, without the dash.
 */
package org.ralmeno.phone.search_by_phone;

import org.junit.Test;
import org.ralmeno.phone.search_by_phone.data.SearchState;
import org.ralmeno.phone.search_by_phone.model.PhoneNumber;

import static org.junit.Assert.assertEquals;

/** The number shift that the search results rest on. */
public class PhoneNumberTest {

    private static String shifted(String typed, int count) {
        SearchState.setPhone(typed);
        PhoneNumber number = new PhoneNumber();
        number.shiftNumber(count);
        return number.getNumber();
    }

    @Test
    public void shiftChangesOnlyTheLastFourDigits() {
        // Only the last four digits add the count, keeping leading zeros and dropping a carry:
        // 9999 + 2 gives 0001.
        assertEquals("5551237", shifted("555-1234", 3));
        assertEquals("5555556", shifted("555-5555", 1));
        assertEquals("5550015", shifted("555-0012", 3));
        assertEquals("5550001", shifted("555-9999", 2));
    }

    @Test
    public void aNumberEndingInOtherCharactersIsKept() {
        // A number that does not end in digits comes back unshifted.
        assertEquals("555123a", shifted("555-123a", 3));
    }
}
