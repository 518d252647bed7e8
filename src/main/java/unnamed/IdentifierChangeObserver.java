/*
 * On each change notification, forwards the stored idType and idValue to the client's d, or logs
 * an error when the client is null.
 */
package unnamed;

import android.database.ContentObserver;
import android.util.Log;

public class IdentifierChangeObserver extends ContentObserver {
    private static final String TAG = "VMS_IDLG_SDK_Observer";

    public IdentifierChangeObserver(org.repackage.com.vivo.identifier.a identifierIdClient, int idType, String packageName) {
        // A null handler makes onChange run on the thread that delivers the notification instead
        // of being posted.
        super(null);
        this.identifierClient = identifierIdClient;
        this.idType = idType;
        this.idValue = packageName;
    }


    @Override
    public void onChange(boolean selfChange) {
        if (identifierClient != null) {
            identifierClient.d(idType, idValue);
        } else {
            Log.e(TAG, "mIdentifierIdClient is null");
        }
    }

    private org.repackage.com.vivo.identifier.a identifierClient;
    private String idValue;
    private int idType;
}
