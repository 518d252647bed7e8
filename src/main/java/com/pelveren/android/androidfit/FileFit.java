package com.pelveren.android.androidfit;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.pelveren.android.base.logger.Logger;

import java.io.File;

/**
 * File operations that differ between Android versions, for the files of the phone's shared
 * storage that the app has saved.
 */
public final class FileFit {

    /**
     * The request code under which a delete answers the activity.
     */
    public static final int REQUEST_DELETE = 110;

    private FileFit() {
    }

    /**
     * Deletes the file; the activity then gets onActivityResult(110, RESULT_OK), or RESULT_CANCELED
     * when the file could not be deleted, as from the system's delete request.
     */
    public static void delete(Activity activity, String path) {
        boolean deleted = new File(path).delete();
        PendingIntent result = activity.createPendingResult(REQUEST_DELETE, new Intent(),
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        try {
            // Null on a host without an activity manager to deliver results.
            if (result != null) {
                result.send(deleted ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
            }
        } catch (PendingIntent.CanceledException e) {
            Logger.t("FileFit").e("delete result of " + path + " not delivered");
        }
    }
}
