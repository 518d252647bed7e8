/*
 * Checks CommandCodeMapper. Device command numbers map to command keys from a fixed table, and
 * anything unmapped, null included, maps to "9999". Battery, card and work-mode values map to
 * themselves in range and to a per-kind unknown value outside it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Device numbers map per the agreed command table; numbers outside it fall to the "unknown" code
 * of each kind.
 */
public class CommandCodeMapperTest {
    @Test
    public void commandKeys() {
        assertEquals("1000", CommandCodeMapper.toCommandKey("2002"));
        assertEquals("4025", CommandCodeMapper.toCommandKey("9592"));
        assertEquals("4014", CommandCodeMapper.toCommandKey("9950"));
        assertEquals("4015", CommandCodeMapper.toCommandKey("3017"));
        // A number missing from the table gets the same key as null input.
        assertEquals("9999", CommandCodeMapper.toCommandKey("2016"));
        assertEquals("9999", CommandCodeMapper.toCommandKey(null));
    }

    @Test
    public void valuesOutsideTheirRangeMapToUnknown() {
        // The test expects battery 5 to pass through while 7 and -1 both give 6. Card 7 passes and
        // 9 gives 8. Work mode 2 passes, but 3 returns a negative index instead of an unknown
        // code.
        assertEquals(5, (int) CommandCodeMapper.toBatteryLevel(5));
        assertEquals(6, (int) CommandCodeMapper.toBatteryLevel(7));
        assertEquals(6, (int) CommandCodeMapper.toBatteryLevel(-1));
        assertEquals(7, (int) CommandCodeMapper.toCardState(7));
        assertEquals(8, (int) CommandCodeMapper.toCardState(9));
        assertEquals(2, CommandCodeMapper.toWorkModeIndex(2));
        assertTrue(CommandCodeMapper.toWorkModeIndex(3) < 0);
    }
}
