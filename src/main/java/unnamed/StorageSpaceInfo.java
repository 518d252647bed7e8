package unnamed;

/**
 * Free and total bytes of one of the camera's disks; -1 when unknown.
 */
public class StorageSpaceInfo {
    private long available;
    private long total;

    public long getAvailable() {
        return available;
    }

    public void setAvailable(long available) {
        this.available = available;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
