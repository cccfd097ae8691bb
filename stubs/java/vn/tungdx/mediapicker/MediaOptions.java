// Stand-in for MediaPicker's MediaOptions (vn.tungdx.mediapicker): what may be picked.
package vn.tungdx.mediapicker;

public class MediaOptions {
    /**
     * Settings are ignored here; MediaPicker's builder keeps them.
     */
    public static class Builder {
        public Builder selectVideo() {
            return this;
        }

        public Builder setMaxVideoDuration(int millis) {
            return this;
        }

        public Builder setShowWarningBeforeRecordVideo(boolean show) {
            return this;
        }

        public MediaOptions build() {
            return new MediaOptions();
        }
    }
}
