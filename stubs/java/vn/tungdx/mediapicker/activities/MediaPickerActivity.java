// Stand-in for MediaPicker's MediaPickerActivity (vn.tungdx.mediapicker.activities): there is no
// gallery to pick from; it answers at once with the media a test has put in pickedUris
// (RESULT_OK), or RESULT_CANCELED when there are none.
package vn.tungdx.mediapicker.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;

public class MediaPickerActivity extends Activity {
    private static final String EXTRA_SELECTED = "vn.tungdx.mediapicker.extra.selected";

    /** Test-only: the media files the "user" picks. */
    public static final List<Uri> pickedUris = new ArrayList<Uri>();

    public static void open(Activity activity, int requestCode, MediaOptions options) {
        activity.startActivityForResult(new Intent(activity, MediaPickerActivity.class), requestCode);
    }

    public static ArrayList<MediaItem> getMediaItemSelected(Intent data) {
        ArrayList<Uri> uris = data.getParcelableArrayListExtra(EXTRA_SELECTED);
        if (uris == null) return null;
        ArrayList<MediaItem> items = new ArrayList<MediaItem>();
        for (Uri uri : uris) items.add(new MediaItem(uri));
        return items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (pickedUris.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_SELECTED, new ArrayList<Uri>(pickedUris)));
        }
        finish();
    }
}
