package com.pelveren.android.corebase.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * Offers a file to other apps through the system's share sheet.
 */
public final class ShareUtil {

    private ShareUtil() {
    }

    /**
     * Shares the file at path through the app's FileProvider.
     *
     * @param authority the FileProvider's authority, declared in the manifest
     * @param fileName  the name the file is offered under; its extension gives the MIME type
     */
    public static void shareFile(Activity activity, String path, String authority, String fileName) {
        Uri uri = FileProvider.getUriForFile(activity, authority, new File(path));
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileName.replace(' ', '_')).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType(type == null ? "*/*" : type)
                .putExtra(Intent.EXTRA_STREAM, uri)
                .putExtra(Intent.EXTRA_TITLE, fileName)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, fileName));
    }
}
