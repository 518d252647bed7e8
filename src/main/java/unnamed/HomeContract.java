package unnamed;

/**
 * The home screen and its presenter.
 */
public interface HomeContract {

    interface HomeViewContract {

        /**
         * One of "permission success", "permission fail" or "permanently refuse".
         */
        void onPermissionResult(String result);

        void onNewVersionChecked(boolean hasNewVersion);
    }

    interface HomePresenterContract {
    }
}
