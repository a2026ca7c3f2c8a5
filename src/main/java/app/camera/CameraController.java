package app.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import app.store.live.LocalDataStore;

public class CameraController {
  public Context context;
  public SurfaceHolder surfaceHolder;
  public int cameraId;
  public Camera camera;
  public boolean useDefaultFacing;
  public Handler retryHandler;

  public CameraController(Context context,
                          SurfaceHolder surfaceHolder,
                          int cameraId,
                          boolean useDefaultFacing) {
    this.context = context;
    this.surfaceHolder = surfaceHolder;
    this.cameraId = cameraId;
    this.useDefaultFacing = useDefaultFacing;
  }

  /**
   * Opens the camera and starts the preview. If no camera object could be obtained, it retries
   * every 500 ms until one opens. The retry Handler is bound to the calling thread's Looper, so
   * this must run on a Looper thread.
   */
  public void startPreview() {
    try {
      // With useDefaultFacing false, the stored facing preference replaces the constructor's
      // cameraId. The preference falls back to the back camera.
      if (!useDefaultFacing) {
        cameraId = LocalDataStore.getInstance().preferences.getInt("wallpaper_camera_facing", Camera.CameraInfo.CAMERA_FACING_BACK);
      }
      camera = Camera.open(cameraId);
      // The callback is set before the preview starts; returnPreviewBuffer hands each filled
      // buffer back to the camera's pool.
      camera.setPreviewCallbackWithBuffer(this::returnPreviewBuffer);
      camera.setDisplayOrientation(computeDisplayOrientation(cameraId));
      camera.setPreviewDisplay(surfaceHolder);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (camera != null) {
      try {
        camera.startPreview();
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      // camera not available yet, try again later
      retryHandler = new Handler();
      retryHandler.postDelayed(this::startPreview, 500);
    }
  }

  /**
   * Stops the preview before the callback is detached and the camera released, so no frame arrives
   * on a released camera. A pending retry is dropped; the next startPreview retries again.
   */
  public void stopPreview() {
    if (retryHandler != null) {
      retryHandler.removeCallbacksAndMessages(null);
    }
    if (camera != null) {
      try {
        camera.stopPreview();
        camera.setPreviewCallback(null);
        camera.release();
      } catch (Exception e) {
        e.printStackTrace();
      }
      // Cleared even if release threw, so the next startPreview opens the camera again.
      camera = null;
      System.gc();
    }
  }

  /**
   *  the orientation is based on the camera's screen
   *  so we should compute different normal orientation if we want to use front camera
   *
   *   90
   * 180  0
   *  270
   */
  public int computeDisplayOrientation(int cameraId) {
    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    Camera.getCameraInfo(cameraId, cameraInfo);
    // get rotate degree of display
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    int rotation = windowManager.getDefaultDisplay().getRotation();
    int degrees = 0;
    switch (rotation) {
      case Surface.ROTATION_0: degrees = 0; break;
      case Surface.ROTATION_90: degrees = 90; break;
      case Surface.ROTATION_180: degrees = 180; break;
      case Surface.ROTATION_270: degrees = 270; break;
      default:break;
    }

    // Back camera, sensor 90, display rotated 90: (90 - 90 + 360) % 360 = 0. The +360 keeps the
    // result non-negative: sensor 0, display 270 gives 90.
    int result;
    // compute camera rotate degree to display
    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      // Front camera, sensor 270, display 0: (270 + 0) % 360 = 270, mirrored to (360 - 270) % 360
      // = 90.
      result = (cameraInfo.orientation + degrees) % 360;
      // compensate the mirror
      result = (360 - result) % 360;
    } else {
      result = (cameraInfo.orientation - degrees + 360) % 360;
    }
    return result;
  }

  /**
   * return buffer to buffer pool.
   */
  public void returnPreviewBuffer(final byte[] data, Camera camera) {
    camera.addCallbackBuffer(data);
  }

}
