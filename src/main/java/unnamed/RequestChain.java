package unnamed;

/**
 * The steps of a permission request, run one after the other from {@link #headTask}.
 */
public class RequestChain {

    public PermissionCallback headTask;
    private PermissionChainTask tailTask;

    public void addTaskToChain(PermissionChainTask task) {
        if (headTask == null) {
            headTask = task;
        }
        if (tailTask != null) {
            tailTask.next = task;
        }
        tailTask = task;
    }
}
