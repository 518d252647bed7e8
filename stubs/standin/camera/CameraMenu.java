/*
 * Stand-in for the camera (a Wi-Fi dash camera, a device): the settings menu it serves.
 * Not the camera's firmware; it keeps the current values, so what a setter sends is what later
 * 3014/3031 reads return.
 */
package standin.camera;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The camera's settings: the menu of 3031, the movie size command of 3030 and their current
 * options. An option's Index is its position, its Param what a setter sends as {@code par=}.
 */
final class CameraMenu {

    /** Device command, default option index and the option labels (a label may end in ":param"). */
    private static final String[] SPEC = {
            "2003 2 Off|1 min|3 min|5 min", "2006 0 Off|On", "2007 1 Off|On", "2008 1 Off|On", "3028 0 Off|On",
            "9955 0 Off|1 s|5 s|10 s", "9943 0 1 fps|2 fps|5 fps", "9970 0 12 h|24 h|48 h", "2004 1 Off|On",
            "2024 0 H.264|H.265", "9991 0 Off|On", "1002 0 12M|8M|5M|3M", "3105 0 Off|3 s|5 s|10 s",
            "9990 0 Off|On", "9967 0 Fine|Normal|Economy", "9963 0 Color|Mono|Sepia",
            "2005 3 -1.0|-2/3|-1/3|0|+1/3|+2/3|+1.0", "3101 0 Auto|Daylight|Cloudy|Tungsten|Fluorescent",
            "3102 1 Strong|Normal|Soft", "3103 0 Auto|100|200|400|800", "3009 0 NTSC|PAL",
            "3008 0 English|German|French|Spanish|Russian|Chinese|Japanese", "9968 0 Off|Low|Medium|High",
            "2011 2 Off|Low|Medium|High", "9989 1 Off|On", "3007 0 Off|1 min|3 min|5 min", "9591 0 Off|On",
            "9593 1 Low|Medium|High", "9594 0 YYYY/MM/DD|MM/DD/YYYY|DD/MM/YYYY", "9595 0 24 h|12 h",
            "9596 0 Auto|Off|On", "9597 0 Off|On", "9598 0 Never|5 min|10 min", "9599 0 Off|On",
            "9592 1 Off|On", "9600 0 Off|On", "9984 0 5 min|10 min|30 min|1 h", "9587 0 DashCam",
            "9985 0 5 s|30 s|1 min|5 min", "9986 0 1 min|3 min|5 min", "9987 2 Off|Low|Medium|High", "9988 0 Off|On",
    };
    /** Movie size (2002, served by 3030 only): the params are size numbers, listed smallest first. */
    private static final String MOVIE_SIZE = "2002 1 720P30:4|1080P30:3|1080P60:2|1440P30:1|2160P30:0";
    /** The relation: motion detection (2006, mapped 1003) is settable only while 2003's option is 1. */
    private static final int SOURCE = 2003;
    private static final int TARGET = 2006;
    private static final int UNLOCK = 1;

    /** One command with its options and current choice. */
    private static final class Item {
        final int cmd;
        final int defaultIndex;
        final String[] labels;
        final String[] params;
        String[] shown;
        int active;
        String rule;

        Item(String spec) {
            String[] parts = spec.split(" ", 3);
            cmd = Integer.parseInt(parts[0]);
            defaultIndex = Integer.parseInt(parts[1]);
            labels = parts[2].split("\\|");
            params = new String[labels.length];
            for (int i = 0; i < labels.length; i++) {
                String[] label = labels[i].split(":");
                labels[i] = label[0];
                params[i] = label.length > 1 ? label[1] : String.valueOf(i);
            }
            reset();
        }

        void reset() {
            active = defaultIndex;
            shown = labels.clone();
        }

        int find(String param) {
            for (int i = 0; i < params.length; i++) {
                if (params[i].equals(param)) {
                    return i;
                }
            }
            return -1;
        }

        void appendTo(StringBuilder b) {
            b.append("<Item><Cmd>").append(cmd).append("</Cmd><MenuList>");
            for (int i = 0; i < labels.length; i++) {
                // A rule command's value is its free text; other values are the label in capitals.
                String value = rule != null ? shown[i] : shown[i].toUpperCase().replace(" ", "");
                b.append("<Option><Index>").append(i).append("</Index><Param>").append(params[i])
                        .append("</Param><Display>").append(esc(shown[i])).append("</Display><Value>")
                        .append(esc(value)).append("</Value></Option>");
            }
            b.append("</MenuList>");
            if (cmd == SOURCE) {
                b.append("<RelationList><Relation><Target>1003</Target><Value>").append(UNLOCK)
                        .append("</Value></Relation></RelationList>");
            }
            b.append(rule == null ? "" : "<Rule>" + rule + "</Rule>").append("</Item>");
        }
    }

    private final Map<Integer, Item> items = new LinkedHashMap<>();
    private final Item movieSize = new Item(MOVIE_SIZE);

    CameraMenu() {
        for (String spec : SPEC) {
            Item item = new Item(spec);
            items.put(item.cmd, item);
        }
        items.get(9587).rule = "<Type>text</Type><Min>1</Min><Max>16</Max>";
        items.get(9592).rule = "<Type>number</Type><Min>0</Min><Max>23</Max>";
    }

    boolean has(int cmd) {
        return cmd == movieSize.cmd || items.containsKey(cmd);
    }

    /**
     * Applies a setter: {@code par} picks the option by param; 9587 takes its text in {@code str},
     * 9592 takes "option@from@to". False when the value is refused or the relation locks the command.
     */
    boolean set(int cmd, String par, String str) {
        Item item = cmd == movieSize.cmd ? movieSize : items.get(cmd);
        if (cmd == TARGET && items.get(SOURCE).active != UNLOCK) {
            return false;
        }
        if (cmd == 9587) {
            boolean valid = str != null && !str.isEmpty() && str.length() <= 16;
            item.shown[item.active] = valid ? str : item.shown[item.active];
            return valid;
        }
        String[] parts = cmd == 9592 && str != null ? str.split("@", -1) : new String[] {par};
        int index = parts.length == (cmd == 9592 ? 3 : 1) ? item.find(parts[0]) : -1;
        if (index < 0 || cmd == 9592 && (parts[1].isEmpty() || parts[2].isEmpty())) {
            return false;
        }
        item.active = index;
        if (cmd == 9592) {
            item.shown[index] = parts[1] + "-" + parts[2];
        }
        return true;
    }

    /** Factory reset: every command back to its default. */
    void reset() {
        items.values().forEach(Item::reset);
        movieSize.reset();
    }

    /** The 3031 reply body. */
    String menuXml() {
        StringBuilder b = new StringBuilder("<LIST>");
        items.values().forEach(item -> item.appendTo(b));
        return b.append("<CHK>11223344</CHK></LIST>").toString();
    }

    /** The 3030 reply body. */
    String movieSizeXml() {
        StringBuilder b = new StringBuilder("<LIST>");
        movieSize.appendTo(b);
        return b.append("</LIST>").toString();
    }

    /** The menu's part of 3014: each command's current option index, 2002's current param. */
    void appendStatuses(StringBuilder b) {
        items.values().forEach(item -> b.append("<Cmd>").append(item.cmd).append("</Cmd><Status>")
                .append(item.active).append("</Status>"));
        b.append("<Cmd>2002</Cmd><Status>").append(movieSize.params[movieSize.active]).append("</Status>");
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
