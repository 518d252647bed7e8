package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * A dialog of the app's own design that tells why it needs permissions: its positive button
 * continues, its negative button gives up.
 */
public abstract class PermissionRationale extends Dialog {

    public PermissionRationale(Context context) {
        super(context);
    }

    public abstract View getPositiveButton();

    public abstract View getNegativeButton();

    public abstract List<String> getPermissionsToRequest();
}
