package unnamed;

import android.net.Network;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

/**
 * Address and socket helpers for the net bridge's native callbacks.
 */
public final class NetUtils {

    private NetUtils() {
    }

    /**
     * Dotted-quad text of an IPv4 address held as in {@code in_addr.s_addr} read on a
     * little-endian machine: the lowest byte is the first part.
     */
    public static String intToIp(int ip) {
        return (ip & 0xff) + "." + (ip >>> 8 & 0xff) + "." + (ip >>> 16 & 0xff) + "." + (ip >>> 24);
    }

    /**
     * Binds the native socket {@code fd} to {@code network}, so its traffic leaves through that
     * network. The caller keeps the descriptor: a duplicate is bound and closed here.
     *
     * @return true once bound
     * @throws IOException when the socket cannot be bound
     */
    public static boolean bindToNetwork(int fd, Network network) throws IOException {
        try (ParcelFileDescriptor pfd = ParcelFileDescriptor.fromFd(fd)) {
            network.bindSocket(pfd.getFileDescriptor());
        }
        return true;
    }
}
