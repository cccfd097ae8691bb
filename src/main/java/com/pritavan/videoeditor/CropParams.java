package com.pritavan.videoeditor;

/**
 * Settings of the video editor, set by the caller before it starts VideoEditorActivity:
 * the output format and file, the square the picture is cropped and scaled to, and the allowed
 * length of the selected part (seconds).
 */
public class CropParams {

    private static String format = "mp4";
    private static String exportToFile = "";
    private static int resultWidth = 480;
    private static int resultHeight = 480;
    private static int minDuration = 1;
    private static int maxDuration = 15;
    /** Audio bit rate, passed to ffmpeg after -ab. */
    private static String bitrate = "128k";
    private static boolean shouldVibrate = false;
    private static boolean showProgressDetails = false;
    private static boolean shouldRotateVideo = true;
    private static int progressLight = 0xff00ff00;

    public static void setFormat(String f) {
        format = f;
    }

    /** ffmpeg options for the format, comma-separated. */
    public static String getFormatOptions() {
        if ("mp4".equalsIgnoreCase(format)) {
            return "-c:v,libx264,-preset,ultrafast,-pix_fmt,yuv420p,-c:a,aac,-strict,experimental";
        }
        return "";
    }

    public static String getExtension() {
        return "." + format;
    }

    public static String getExportToFile() {
        return exportToFile;
    }

    public static void setExportToFile(String path) {
        exportToFile = path == null ? "" : path;
    }

    public static int getResultWidth() {
        return resultWidth;
    }

    public static int getResultHeight() {
        return resultHeight;
    }

    public static int getMinDuration() {
        return minDuration;
    }

    public static int getMaxDuration() {
        return maxDuration;
    }

    public static String getBitrate() {
        return bitrate;
    }

    public static boolean isShouldVibrate() {
        return shouldVibrate;
    }

    public static boolean isShowProgressDetails() {
        return showProgressDetails;
    }

    public static boolean isShouldRotateVideo() {
        return shouldRotateVideo;
    }

    public static int getProgressLight() {
        return progressLight;
    }

    public static String dump() {
        return "CropParams{format=" + format + ", exportToFile=" + exportToFile
                + ", result=" + resultWidth + "x" + resultHeight
                + ", duration=" + minDuration + ".." + maxDuration + "s, bitrate=" + bitrate + "}";
    }
}
