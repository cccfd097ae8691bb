/*
 * A TextView that draws with the ionicons.ttf asset font. The font is loaded once and shared by
 * every instance through a static LruCache under the single key NAME. Each constructor calls init
 * to apply it.
 */
package com.pritavan.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.TextView;

public class TextIonIcon extends TextView {

    private static final String NAME = "FONTIONICON";

    /**
     * Static, so the Typeface built from assets is reused across all views instead of being
     * created for each one.
     */
    private static LruCache<String, Typeface> sTypefaceCache =
            new LruCache<String, Typeface>(12);


    public TextIonIcon(Context context) {
        super(context);
        init();
    }

    public TextIonIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextIonIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        // isInEditMode is true in the layout editor; there, asset loading is skipped and the
        // default typeface stays.
        if(!isInEditMode()){
            Typeface typeface = sTypefaceCache.get(NAME);
            // On a cache miss the font is read from assets and stored, so later views take the
            // cached copy.
            if (typeface == null) {
                typeface = Typeface.createFromAsset(getContext().getAssets(),
                        "ionicons.ttf");
                sTypefaceCache.put(NAME, typeface);
            }
            setTypeface(typeface);
        }

    }

}
