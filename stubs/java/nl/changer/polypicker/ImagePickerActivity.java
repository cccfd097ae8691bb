// Stand-in for polypicker's ImagePickerActivity (nl.changer.polypicker): there is no gallery to
// pick from; it answers at once with the images a test has put in pickedUris (RESULT_OK, at most
// the selection limit), or RESULT_CANCELED when there are none.
package nl.changer.polypicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerActivity extends Activity {
    /** Test-only: the images the "user" picks. */
    public static final List<Uri> pickedUris = new ArrayList<Uri>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int limit = getIntent().getIntExtra("nl.changer.changer.nl.polypicker.extra.selection_limit", Integer.MAX_VALUE);
        Uri[] uris = pickedUris.subList(0, Math.min(limit, pickedUris.size())).toArray(new Uri[0]);
        if (uris.length == 0) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("nl.changer.changer.nl.polypicker.extra.selected_image_uris", uris));
        }
        finish();
    }
}
