/*
 * Stand-in for the camera (a Wi-Fi dash camera, a device): its two disks of files.
 * Not the camera's firmware; the files are real files in a folder of this machine.
 */
package standin.camera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * The camera's disks under one root: {@code A} (eMMC, device paths {@code A:\...}) and {@code B}
 * (TF card, {@code B:\...}), each with the folders Photo, Movie and EVideo. Photos are small
 * generated JPEGs; videos are small MP4-like files that carry one {@code $GPRMC} line a second.
 */
final class CameraFiles {

    static final String[] FOLDERS = {"Photo", "Movie", "EVideo"};
    /** Capacity of the eMMC and of the TF card, in bytes. */
    static final long[] CAPACITY = {8L << 30, 32L << 30};
    private static final Pattern RMC = Pattern.compile("\\$GPRMC[^\\r\\n$*]*\\*[0-9A-Fa-f]{2}");

    private final File root;

    CameraFiles(File root) {
        this.root = root;
        for (int disk = 0; disk < 2; disk++) {
            for (String folder : FOLDERS) {
                new File(disk(disk), folder).mkdirs();
            }
        }
    }

    File disk(int disk) {
        return new File(root, disk == 0 ? "A" : "B");
    }

    /** Seeds each disk with two photos, two videos and an event video when no disk holds a file. */
    void seed(LocalDateTime now) throws IOException {
        boolean empty = used(0) + used(1) == 0;
        for (int disk = 0; disk < 2 && empty; disk++) {
            LocalDateTime t = now.minusHours(3 - disk);
            addPhoto(disk, t);
            addPhoto(disk, t.plusMinutes(1));
            addVideo(disk, "Movie", t.plusMinutes(2), 10);
            addVideo(disk, "Movie", t.plusMinutes(3), 10);
            addVideo(disk, "EVideo", t.plusMinutes(4), 10);
        }
    }

    long used(int disk) {
        return Arrays.stream(FOLDERS).flatMap(f -> Arrays.stream(list(disk, f))).mapToLong(File::length).sum();
    }

    long free(int disk) {
        return CAPACITY[disk] - used(disk);
    }

    /** Format (3010): deletes every file of the disk's folders. */
    void format(int disk) {
        Arrays.stream(FOLDERS).flatMap(f -> Arrays.stream(list(disk, f))).forEach(File::delete);
    }

    /** The 3015 reply body: the files of one disk. */
    String listXml(int disk) {
        StringBuilder b = new StringBuilder("<LIST>");
        for (String folder : FOLDERS) {
            for (File f : list(disk, folder)) {
                LocalDateTime t = LocalDateTime.ofInstant(Instant.ofEpochMilli(f.lastModified()), ZoneId.systemDefault());
                b.append("<ALLFile><File><NAME>").append(CameraMenu.esc(f.getName())).append("</NAME><FPATH>")
                        .append(CameraMenu.esc(devicePath(f))).append("</FPATH><SIZE>").append(f.length())
                        .append("</SIZE><TIME>")
                        .append(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(t))
                        .append("</TIME></File></ALLFile>");
            }
        }
        return b.append("</LIST>").toString();
    }

    /** Device path of a camera file, as {@code A:\Movie\x.MP4}. */
    String devicePath(File f) {
        return (diskOf(f) == 0 ? "A:\\" : "B:\\") + f.getParentFile().getName() + "\\" + f.getName();
    }

    int diskOf(File f) {
        return f.getParentFile().getParentFile().getName().equals("A") ? 0 : 1;
    }

    /**
     * The file of a device path: {@code A:\Movie\x.MP4}, {@code A:/Movie/x.MP4}, {@code A/Movie/x.MP4}
     * or the disk-less {@code Movie/x.MP4} of {@code currentDisk}; null when it names no camera file place.
     */
    File resolve(String path, int currentDisk) {
        String p = path.replace('\\', '/').replaceFirst("^/+", "");
        int disk = currentDisk;
        if (p.matches("(?i)[AB]:?/.*")) {
            disk = Character.toUpperCase(p.charAt(0)) == 'A' ? 0 : 1;
            p = p.substring(p.indexOf('/') + 1);
        }
        String[] parts = p.split("/");
        if (parts.length != 2 || !Arrays.asList(FOLDERS).contains(parts[0]) || parts[1].startsWith(".")) {
            return null;
        }
        return new File(new File(disk(disk), parts[0]), parts[1]);
    }

    File addPhoto(int disk, LocalDateTime t) throws IOException {
        File f = newFile(disk, "Photo", t, ".JPG");
        return write(f, jpeg(320, 180, (f.getName().hashCode() & 0xFFFFFF) | 0x404040), t);
    }

    File addVideo(int disk, String folder, LocalDateTime t, int seconds) throws IOException {
        return write(newFile(disk, folder, t, ".MP4"), video(t, seconds), t);
    }

    /** Online track (9945) of a video: its {@code $GPRMC} lines, one element each. */
    static String track(File video) throws IOException {
        Matcher m = RMC.matcher(new String(Files.readAllBytes(video.toPath()), StandardCharsets.ISO_8859_1));
        StringBuilder b = new StringBuilder("<LIST>");
        while (m.find()) {
            b.append("<RMCInfo>").append(m.group()).append("</RMCInfo>");
        }
        return b.append("</LIST>").toString();
    }

    /** A JPEG of the given size: the colour above, a darker ground below. */
    static byte[] jpeg(int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, y < height * 3 / 5 ? rgb : (rgb >> 1) & 0x7F7F7F);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** An ftyp box and a free box holding one $GPRMC line a second, on a track heading north-east. */
    private static byte[] video(LocalDateTime t, int seconds) {
        StringBuilder nmea = new StringBuilder();
        for (int i = 0; i < Math.max(2, Math.min(seconds, 60)); i++) {
            LocalDateTime at = t.plusSeconds(i);
            double lat = 52.5 + (t.getMinute() % 10) * 0.01 + i * 0.0002;
            double lon = 13.4 + i * 0.0003;
            String body = String.format(Locale.US, "GPRMC,%s.00,A,%02d%07.4f,N,%03d%07.4f,E,45.0,45.0,%s,,,A",
                    DateTimeFormatter.ofPattern("HHmmss").format(at), (int) lat, (lat - (int) lat) * 60,
                    (int) lon, (lon - (int) lon) * 60, DateTimeFormatter.ofPattern("ddMMyy").format(at));
            nmea.append('$').append(body).append(String.format("*%02X\r\n", body.chars().reduce(0, (a, c) -> a ^ c)));
        }
        byte[] text = nmea.toString().getBytes(StandardCharsets.US_ASCII);
        return ByteBuffer.allocate(32 + text.length).putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII))
                .putInt(0x200).put("isommp41".getBytes(StandardCharsets.US_ASCII)).putInt(8 + text.length)
                .put("free".getBytes(StandardCharsets.US_ASCII)).put(text).array();
    }

    private File newFile(int disk, String folder, LocalDateTime t, String ext) {
        String stamp = DateTimeFormatter.ofPattern("yyyy_MMdd_HHmmss").format(t);
        File f;
        int n = 1;
        do {
            f = new File(new File(disk(disk), folder), String.format("%s_%03d%s", stamp, n++, ext));
        } while (f.exists());
        return f;
    }

    private static File write(File f, byte[] bytes, LocalDateTime t) throws IOException {
        Files.write(f.toPath(), bytes);
        f.setLastModified(t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        return f;
    }

    private File[] list(int disk, String folder) {
        File[] files = new File(disk(disk), folder).listFiles(File::isFile);
        files = files == null ? new File[0] : files;
        Arrays.sort(files);
        return files;
    }
}
