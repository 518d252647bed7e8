/*
 * Checks that VersionComparator.isNewer compares dot-separated numbers one by one rather than as
 * text. It ignores a leading "V" and returns false for equal, older, empty or null versions.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionComparatorTest {

    @Test
    public void isNewer_comparesNumberByNumber() {
        // Compared as text, "10" would sort before "9"; compared as numbers, 10 > 9.
        assertTrue(VersionComparator.isNewer("1.0.10", "1.0.9"));
        assertTrue(VersionComparator.isNewer("1.1", "1.0.5"));
        assertTrue(VersionComparator.isNewer("V1.0.6", "1.0.5"));
        assertFalse(VersionComparator.isNewer("1.0.5", "1.0.5"));
        // An extra trailing ".0" does not count as newer.
        assertFalse(VersionComparator.isNewer("1.0.5.0", "1.0.5"));
        assertFalse(VersionComparator.isNewer("0.9.9", "1.0.5"));
        assertFalse(VersionComparator.isNewer("", "1.0.5"));
        assertFalse(VersionComparator.isNewer(null, "1.0.5"));
    }
}
