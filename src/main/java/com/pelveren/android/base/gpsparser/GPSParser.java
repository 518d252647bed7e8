package com.pelveren.android.base.gpsparser;

import com.pelveren.android.base.logger.Logger;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the GPS track a dash camera stores in its video files: NMEA $GPRMC sentences, one a
 * second, written as text among the file's bytes (in an .mp4 or .mov box, or in the packets of
 * one stream of a .ts file).
 */
public final class GPSParser {

    private static final String TAG = "GPSParser";

    /** File type of a .ts file; the others (0 .mp4, 2 .mov) are read as plain bytes. */
    public static final int TYPE_TS = 4;

    private static final int TS_PACKET_SIZE = 188;
    private static final int TS_SYNC_BYTE = 0x47;
    private static final int MAX_SENTENCE_LENGTH = 128;

    private GPSParser() {
    }

    /**
     * Returns the valid fixes of the file in file order; an empty list when it has none or cannot
     * be read.
     *
     * @param type 0 .mp4, 2 .mov, 4 .ts
     */
    public static List<RMCInfo> parse(String path, int type) {
        ArrayList<RMCInfo> fixes = new ArrayList<>();
        try (InputStream in = new BufferedInputStream(new FileInputStream(path), 1 << 16)) {
            if (type == TYPE_TS) {
                readTransportStream(in, fixes);
            } else {
                SentenceReader reader = new SentenceReader(fixes);
                byte[] buffer = new byte[1 << 16];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    reader.accept(buffer, 0, count);
                }
                reader.end();
            }
        } catch (IOException e) {
            Logger.t(TAG).e("cannot read " + path + ": " + e);
        }
        return fixes;
    }

    /**
     * A sentence may be split over several packets, so each stream (PID) is read on its own from
     * the payloads of its packets.
     */
    private static void readTransportStream(InputStream in, List<RMCInfo> fixes) throws IOException {
        DataInputStream data = new DataInputStream(in);
        Map<Integer, SentenceReader> readers = new HashMap<>();
        byte[] packet = new byte[TS_PACKET_SIZE];
        while (true) {
            try {
                data.readFully(packet);
            } catch (EOFException e) {
                break;
            }
            if ((packet[0] & 0xFF) != TS_SYNC_BYTE) {
                continue;
            }
            int pid = ((packet[1] & 0x1F) << 8) | (packet[2] & 0xFF);
            int adaptation = (packet[3] >> 4) & 0x03;
            int start = adaptation == 3 ? 5 + (packet[4] & 0xFF) : 4;
            if (adaptation == 0 || adaptation == 2 || start >= TS_PACKET_SIZE) {
                continue;
            }
            SentenceReader reader = readers.get(pid);
            if (reader == null) {
                reader = new SentenceReader(fixes);
                readers.put(pid, reader);
            }
            reader.accept(packet, start, TS_PACKET_SIZE - start);
        }
        for (SentenceReader reader : readers.values()) {
            reader.end();
        }
    }

    /**
     * Returns the fix of one sentence, or null when it is not a valid ("A") $GPRMC fix or its
     * checksum does not match.
     */
    public static RMCInfo parseSentence(String sentence) {
        if (!sentence.startsWith("$GPRMC,")) {
            return null;
        }
        String body = sentence;
        int star = sentence.indexOf('*');
        if (star >= 0) {
            int checksum = 0;
            for (int i = 1; i < star; i++) {
                checksum ^= sentence.charAt(i);
            }
            String given = sentence.substring(star + 1);
            if (given.length() < 2 || !given.substring(0, 2).equalsIgnoreCase(String.format(Locale.ROOT, "%02X", checksum))) {
                return null;
            }
            body = sentence.substring(0, star);
        }
        // $GPRMC,time,status,lat,N|S,lon,E|W,speed,course,date,...
        String[] fields = body.split(",", -1);
        if (fields.length < 9 || !"A".equals(fields[2])) {
            return null;
        }
        try {
            double latitude = degrees(fields[3]);
            double longitude = degrees(fields[5]);
            if ("S".equals(fields[4])) {
                latitude = -latitude;
            } else if (!"N".equals(fields[4])) {
                return null;
            }
            if ("W".equals(fields[6])) {
                longitude = -longitude;
            } else if (!"E".equals(fields[6])) {
                return null;
            }
            return new RMCInfo(latitude, longitude);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** ddmm.mmmm or dddmm.mmmm to degrees: 3015.1234 is 30 + 15.1234 / 60. */
    private static double degrees(String value) {
        double raw = Double.parseDouble(value);
        int whole = (int) (raw / 100);
        return whole + (raw - whole * 100) / 60;
    }

    /**
     * Collects the printable text from a '$' up to the first other byte (line end, binary data)
     * and parses it.
     */
    private static final class SentenceReader {
        private final List<RMCInfo> fixes;
        private final StringBuilder line = new StringBuilder();
        private boolean inSentence = false;

        SentenceReader(List<RMCInfo> fixes) {
            this.fixes = fixes;
        }

        void accept(byte[] bytes, int offset, int length) {
            for (int i = offset; i < offset + length; i++) {
                int b = bytes[i] & 0xFF;
                if (b == '$') {
                    end();
                    inSentence = true;
                    line.append('$');
                } else if (inSentence && b >= 0x20 && b < 0x7F && line.length() < MAX_SENTENCE_LENGTH) {
                    line.append((char) b);
                } else {
                    end();
                }
            }
        }

        void end() {
            if (inSentence) {
                RMCInfo fix = parseSentence(line.toString());
                if (fix != null) {
                    fixes.add(fix);
                }
                inSentence = false;
                line.setLength(0);
            }
        }
    }
}
