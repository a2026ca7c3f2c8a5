package app.camera;

import android.hardware.Camera;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Camera live wallpaper (see-through or mirror). The facing is not fixed here: the controller
 * reads "wallpaper_camera_facing", stored by CameraPreviewActivity, each time the preview starts.
 */
public class CameraWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new CameraEngine();
    }

    public class CameraEngine extends Engine {

        public CameraController cameraController;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // useDefaultFacing false: the back camera is only the fallback for the stored facing.
            cameraController = new CameraController(CameraWallpaperService.this, holder,
                    Camera.CameraInfo.CAMERA_FACING_BACK, false);
        }

        /**
         * The camera is held only while the wallpaper shows, so other apps can open it meanwhile.
         */
        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // Visibility can change before a surface exists or after it is gone; then there is
            // nothing to drive.
            if (cameraController == null) {
                return;
            }
            if (visible) {
                cameraController.startPreview();
            } else {
                cameraController.stopPreview();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            if (cameraController != null) {
                // The preview stops before super tears the surface down.
                cameraController.stopPreview();
                // Cleared so a late visibility change does nothing until a new surface creates a
                // new controller.
                cameraController = null;
            }
            super.onSurfaceDestroyed(holder);
        }
    }
}
