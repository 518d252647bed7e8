/*
 * Checks that GPSParser.parse finds $GPRMC fixes in a file's raw bytes and gives them in file
 * order as signed decimal degrees. One test hides sentences among binary bytes; the other splits
 * one sentence across transport stream packets.
 */
package com.pelveren.android.base.gpsparser;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The track read from the $GPRMC sentences of a camera's video file. */
public class GPSParserTest {

    private static final String SOUTH_WEST = "$GPRMC,083559.00,A,3015.1234,S,12030.5678,W,10.5,45.0,010124,,,A*5F";
    private static final String NOT_FIXED = "$GPRMC,083600.00,V,3015.1234,N,12030.5678,E,0.0,0.0,010124,,,N*42";
    private static final String BAD_SUM = "$GPRMC,083601.00,A,2232.0000,N,11403.0000,E,20.0,90.0,010124,,,A*00";
    private static final String NORTH_EAST = "$GPRMC,1,A,4807.038,N,01131.000,E,1.0,2.0,010124,,*2B";

    /**
     * Writes the bytes to a temporary file because the parser takes a path.
     */
    private static List<RMCInfo> parse(byte[] bytes, int type) throws Exception {
        File file = File.createTempFile("track", ".bin");
        Files.write(file.toPath(), bytes);
        return GPSParser.parse(file.getPath(), type);
    }

    @Test
    public void readsValidFixesAmongBinaryBytes() throws Exception {
        String text = "\0\1ftypmp42\r\n" + SOUTH_WEST + "\r\n\u00ff" + NOT_FIXED + "\r\n" + BAD_SUM + "\0" + NORTH_EAST + "\0";
        List<RMCInfo> fixes = parse(text.getBytes(StandardCharsets.ISO_8859_1), 0);
        assertEquals(2, fixes.size());
        // 3015.1234 S becomes -(30 + 15.1234 / 60), about -30.2521; south makes it negative.
        assertEquals(-(30 + 15.1234 / 60), fixes.get(0).getLatitude(), 1e-9);
        assertEquals(-(120 + 30.5678 / 60), fixes.get(0).getLongitude(), 1e-9);
        assertEquals(48 + 7.038 / 60, fixes.get(1).getLatitude(), 1e-9);
        assertEquals(11 + 31.0 / 60, fixes.get(1).getLongitude(), 1e-9);
    }

    @Test
    public void joinsSentencesSplitOverTransportStreamPackets() throws Exception {
        ByteArrayOutputStream ts = new ByteArrayOutputStream();
        // SOUTH_WEST is cut after 40 characters with a PID 0x101 packet between its halves; the
        // single expected fix means the PID 0x100 halves are rejoined.
        ts.write(packet(0x100, SOUTH_WEST.substring(0, 40)));
        ts.write(packet(0x101, "$GPRMC,video"));
        ts.write(packet(0x100, SOUTH_WEST.substring(40) + "\r\n"));
        List<RMCInfo> fixes = parse(ts.toByteArray(), GPSParser.TYPE_TS);
        assertEquals(1, fixes.size());
        assertEquals(-(120 + 30.5678 / 60), fixes.get(0).getLongitude(), 1e-9);
    }

    /** A packet whose payload fills its end, the room before it stuffed by the adaptation field. */
    private static byte[] packet(int pid, String payload) {
        byte[] text = payload.getBytes(StandardCharsets.US_ASCII);
        byte[] packet = new byte[188];
        Arrays.fill(packet, (byte) 0xFF);
        packet[0] = 0x47;
        packet[1] = (byte) (pid >> 8);
        packet[2] = (byte) pid;
        packet[3] = 0x30;
        // The payload starts at 5 plus this length, so it ends the packet: 40 bytes of text give
        // 143.
        packet[4] = (byte) (188 - 5 - text.length);
        packet[5] = 0;
        System.arraycopy(text, 0, packet, 188 - text.length, text.length);
        return packet;
    }
}
