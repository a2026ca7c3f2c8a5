/*
 * Ties the camera preview to its SurfaceHolder's lifetime. Preview starts on the activity's camera
 * controller once the surface is created and stops when the surface is destroyed; size and format
 * changes are ignored.
 */
package app.ui.listener;

import android.view.SurfaceHolder;

import com.norvenor.live.wallpapers.fourdwallpaper.CameraPreviewActivity;

public class CameraSurfaceCallback implements SurfaceHolder.Callback {
    public final CameraPreviewActivity activity;

    public CameraSurfaceCallback(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        activity.cameraController.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        activity.cameraController.stopPreview();
    }
}
