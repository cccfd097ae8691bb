// Stand-in for MediaPicker's MediaItem (vn.tungdx.mediapicker): one picked media file.
package vn.tungdx.mediapicker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaItem {
    private final Uri uriOrigin;

    public MediaItem(Uri uriOrigin) {
        this.uriOrigin = uriOrigin;
    }

    public Uri getUriOrigin() {
        return uriOrigin;
    }

    public Uri getUriCropped() {
        return null;
    }

    /** The file path of the picked media: a file Uri's path, else the media store's DATA column. */
    public String getPathOrigin(Context context) {
        if ("file".equals(uriOrigin.getScheme())) return uriOrigin.getPath();
        Cursor c = context.getContentResolver().query(uriOrigin, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (c == null) return null;
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
