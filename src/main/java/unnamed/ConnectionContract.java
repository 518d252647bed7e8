package unnamed;

import android.content.Context;

/**
 * The connect screen and its presenter.
 */
public interface ConnectionContract {

    interface ConnectionViewContract {

        void onConnectError(Throwable e);

        /**
         * The camera is busy copying files between its memories.
         */
        void onFileCopying();

        void onConnected();
    }

    interface ConnectionPresenterContract {

        void connect(Context context);
    }
}
