package unnamed;

import android.content.Context;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.android.corebase.unifiedlink.entity.Command;
import com.pelveren.android.corebase.unifiedlink.util.Tag;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the camera's last loaded menu in the app's files folder, as a serialized HashMap of
 * mapped code to Command in the file "unifiedlink_menu.ser".
 */
public final class MenuStore {
    private static final String FILE_NAME = "unifiedlink_menu.ser";

    private MenuStore() {
    }

    /**
     * Writes a copy of the menu over the previous one. A failed write is logged only.
     */
    public static void save(Context context, Map<String, Command> commands) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(new HashMap<>(commands));
        } catch (IOException e) {
            Logger.t(Tag.BASE).e(e, "menu store catch an exception");
        }
    }
}
