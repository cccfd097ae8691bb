package com.pritavan.videoeditor;

/**
 * Licence check of the video editor. The checker that goes with the editor's keys is not part of
 * the app, so no key is accepted and the editor stays locked.
 */
class HelperUtil {

    static boolean pv(String packageName, String key) {
        return false;
    }
}
