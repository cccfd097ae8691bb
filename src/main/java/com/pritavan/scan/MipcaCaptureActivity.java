/*
 * Shows the camera preview and decodes frames with ZXing until one yields a code, then finishes
 * with its text. openCamera is called from surfaceCreated, onResume and the permission result. It
 * proceeds only when there is no camera yet, the surface exists and permission is granted, so
 * whichever of these comes last opens it. The camera closes on pause and when the surface goes.
 * The decoding flag lets one frame at a time reach a background task and is cleared on the main
 * thread.
 */
package com.pritavan.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Scans a bar code or QR code with the camera. The first code read is returned with RESULT_OK in
 * the "result" extra; without a camera the screen closes with RESULT_CANCELED.
 */
public class MipcaCaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final int REQUEST_CAMERA = 1;

    private final MultiFormatReader reader = new MultiFormatReader();
    private SurfaceHolder holder;
    private Camera camera;
    private boolean decoding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // Set once; the same reader decodes every frame and searches more thoroughly at some cost
        // in speed.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
        SurfaceView preview = new SurfaceView(this);
        setContentView(preview);
        preview.getHolder().addCallback(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult; only one permission is asked, so
            // only the first result is checked there.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            fail();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
        closeCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    private void openCamera() {
        // Calls come from three places, so a second open is skipped.
        if (camera != null || holder == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            camera = Camera.open();
            // Camera.open returns null when there is no back camera; that is treated as failure.
            if (camera == null) throw new RuntimeException("no camera");
            Camera.Parameters p = camera.getParameters();
            if (p.getSupportedFocusModes() != null
                    && p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(p);
            }
            // Turns only the shown preview upright; frames keep the sensor's orientation, hence
            // the rotation in onPreviewFrame.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // Frees a half-set-up camera, then closes the screen with a short message.
            closeCamera();
            fail();
        }
    }

    private void closeCamera() {
        if (camera == null) return;
        // The callback is removed before stopping, so no frame reaches a released camera.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    private void fail() {
        Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }

    /** Decodes one preview frame at a time in the background, turned upright as it is shown. */
    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Frames arriving after closeCamera are ignored.
        if (decoding || camera == null) return;
        decoding = true;
        final Camera.Size size = cam.getParameters().getPreviewSize();
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                int w = size.width, h = size.height;
                // Only the first w*h bytes, the brightness plane of the default preview format,
                // are copied; colour data is skipped.
                byte[] upright = new byte[w * h];
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        // Rotates 90 degrees clockwise: pixel (x, y) lands in row x, column h-1-y;
                        // with w 4 and h 3, (0, 0) goes to index 2, the top right.
                        upright[x * h + h - y - 1] = data[y * w + x];
                    }
                }
                // After turning, the image is h wide and w high, and the whole frame is searched.
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(upright, h, w, 0, 0, h, w, false);
                try {
                    return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                } catch (ReaderException e) {
                    return null;
                } finally {
                    // Clears the state kept by decodeWithState before the next frame.
                    reader.reset();
                }
            }

            @Override
            protected void onPostExecute(Result result) {
                // Cleared on the main thread so the next frame is taken; isFinishing keeps a
                // second result from being set.
                decoding = false;
                if (result == null || isFinishing()) return;
                setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
                finish();
            }
        }.execute();
    }
}
