package unnamed;

/**
 * A screen that needs nothing from its presenter but the shared lifecycle handling.
 */
public interface DefaultContract {

    interface DefaultViewContract {
    }

    interface DefaultPresenterContract {
    }
}
