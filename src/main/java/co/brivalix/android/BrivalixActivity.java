/*
 * Hosts a full-screen ad session whose rendering and input are handled by native code through a
 * GVR layout. startAdActivity resets native state and launches the activity with a stereo flag;
 * onCreate reads that flag, builds the GvrLayout with a GLSurfaceView as its presentation view and
 * binds the native side to the GVR context. The GL thread then forwards surface and frame
 * callbacks to native code. After each frame it asks whether the native side is closing, and if so
 * frees native state and finishes the activity. Lifecycle, touch, motion and back events go to the
 * native methods, while volume keys adjust the music stream.
 */
package co.brivalix.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import imm.google.vr.ndk.base.AndroidCompat;
import imm.google.vr.ndk.base.GvrLayout;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BrivalixActivity extends Activity {
    private static final String TAG = "BrivalixActivity";

    private AudioManager _audioManager;

    private GvrLayout gvrLayout;
    private GLSurfaceView surfaceView;

    // Refreshes the viewer profile; queued on the GL thread from onResume().
    private final Runnable refreshViewerProfileRunnable =
            new Runnable() {
                @Override
                public void run() {
                    gvrLayout.getGvrApi().refreshViewerProfile();
                }
            };

    /**
     * Defaults to true but is replaced in onCreate by the intent extra; the renderer passes it to
     * nativeOnDrawFrame on every frame, on the GL thread.
     */
    private boolean isStereo = true;
    // Forwards GL callbacks to the native renderer and finishes the activity once
    // the native side reports that it is closing.
    private final GLSurfaceView.Renderer renderer =
            new GLSurfaceView.Renderer() {
                @Override
                public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                    nativeOnSurfaceCreated();
                }

                @Override
                public void onSurfaceChanged(GL10 gl, int width, int height) {
                    nativeOnSurfaceChanged(width, height);
                }

                @Override
                public void onDrawFrame(GL10 gl) {
                    nativeOnDrawFrame(isStereo);
                    // Checked once per frame after drawing; when true, native state is freed
                    // before finish(). This is the only finish() call here, because onBackPressed
                    // does not end the activity itself.
                    if (nativeGetIsClosing()){
                        nativeFreeIEE();
                        finish();
                    }
                }
            };

    public static void startAdActivity(Activity currentActivity, boolean isStereo)
    {
        // Runs before the new activity exists, so the native reset always happens before that
        // instance's nativeOnCreate.
        nativeResetIEE();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isStereo", isStereo);
        Intent intent = new Intent(currentActivity, BrivalixActivity.class);
        intent.putExtras(bundle);
        currentActivity.startActivity(intent);
    }
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Requires extras on the launching intent, as startAdActivity supplies; without them
        // getExtras() returns null and this line throws, while a missing key reads as false.
        isStereo = getIntent().getExtras().getBoolean("isStereo");
        setImmersiveSticky();

        // Re-enter immersive mode whenever the system bars become visible again.
        getWindow()
                .getDecorView()
                .setOnSystemUiVisibilityChangeListener(
                        new View.OnSystemUiVisibilityChangeListener() {
                            @Override
                            public void onSystemUiVisibilityChange(int visibility) {
                                // Fires only when the fullscreen flag has been cleared, meaning
                                // the bars were shown; other visibility changes leave the window
                                // as it is.
                                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                    setImmersiveSticky();
                                }
                            }
                        });

        // Create the GvrLayout.
        gvrLayout = new GvrLayout(this);

        gvrLayout.setStereoModeEnabled(isStereo);

        // Enable async reprojection.
        if (isStereo && gvrLayout.setAsyncReprojectionEnabled(true)) {
            Log.d(TAG, "Successfully enabled scanline racing.");
            AndroidCompat.setSustainedPerformanceMode(this, true);
        } else {
            Log.w(TAG, "Failed to enable scanline racing.");
        }
        surfaceView = new GLSurfaceView(this);
        surfaceView.setEGLContextClientVersion(2);
        // Requests 8 bits per RGBA channel, a 24-bit depth buffer and an 8-bit stencil buffer for
        // the OpenGL ES 2 context.
        surfaceView.setEGLConfigChooser(8, 8, 8, 8, 24, 8);
        // Asks to keep the EGL context while paused so GL objects made by the native renderer can
        // survive a pause; if the device still drops it, onSurfaceCreated runs again.
        surfaceView.setPreserveEGLContextOnPause(true);

        // Use the GLSurfaceView as the GvrLayout's presentation view and the GvrLayout
        // as this activity's content view.
        surfaceView.setRenderer(renderer);
        gvrLayout.setPresentationView(surfaceView);

        setContentView(gvrLayout);

        // Bind the native app to the native portion of the GVR API.
        nativeOnCreate(gvrLayout.getGvrApi().getNativeGvrContext());

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        Log.w(TAG, "Got generic motion event");
        // Coordinates go through unscaled in view pixels, unlike onTouchEvent, which sends
        // fractions; every generic motion event is consumed.
        nativeOnTouchEvent(event.getSource(), event.getAction(), 0, event.getX(), event.getY());
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        Display display = getWindowManager().getDefaultDisplay();
        Point realSize = new Point();
        display.getRealSize(realSize);

        float displayWidth = realSize.x;
        float displayHeight = realSize.y;

        // Sends the raw position as fractions of the full display size with the axes swapped: the
        // x argument is rawY over height and y is rawX over width. On a 1080x1920 display a touch
        // at raw (270, 1440) is passed as x 0.75, y 0.25.
        nativeOnTouchEvent(event.getSource(), event.getAction(), 0, event.getRawY() / displayHeight, event.getRawX() / displayWidth);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The layout is shut down before the native side is told of destruction.
        gvrLayout.shutdown();
        nativeOnDestroy();
    }

    @Override
    protected void onPause() {
        // Pauses the GL thread first so no frame is drawn while the layout and native side pause;
        // super.onPause() runs last.
        surfaceView.onPause();
        gvrLayout.onPause();
        nativeOnPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes in the reverse order of onPause: layout, then GL thread, then native side.
        gvrLayout.onResume();
        surfaceView.onResume();
        nativeOnResume();
        // Used to configure the daydream viewer.
        surfaceView.queueEvent(refreshViewerProfileRunnable);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // When the window gains focus, hide the system UI again.
        if (hasFocus) {
            setImmersiveSticky();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume up and down are consumed and step the music stream once per event whatever its
        // action; flag 0 means no volume UI is shown. Every other key goes to the default
        // dispatch.
        boolean result = true;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                _audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, 0);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                _audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, 0);
                break;
            default:
                result = super.dispatchKeyEvent(event);
                break;
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish the activity; the native side handles it,
        // and closing happens through nativeGetIsClosing in onDrawFrame.
        nativeOnSystemBackButton();
    }

    /**
     * Hides the system bars except when they are swiped in from the edge.
     */
    private void setImmersiveSticky() {
        getWindow()
                .getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private native void nativeOnCreate(long nativeGvrContext);

    private native void nativeOnPause();
    private native void nativeOnResume();
    private native void nativeOnDestroy();

    /**
     * a receives the event source, b the action, and c is 0 from both callers.
     */
    private native void nativeOnTouchEvent(int a, int b, int c, float x, float y);
    private native void nativeOnSystemBackButton();
    private native void nativeOnSurfaceCreated();
    private native void nativeOnSurfaceChanged(int width, int height);
    private native void nativeOnDrawFrame(boolean isStereo);
    private native boolean nativeGetIsClosing();
    /**
     * Static so startAdActivity can call it without an activity instance.
     */
    private static native void nativeResetIEE();
    private native void nativeFreeIEE();
}
