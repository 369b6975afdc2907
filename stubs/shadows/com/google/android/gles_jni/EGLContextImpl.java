// Stand-in for Android's EGLContextImpl (see EGLImpl beside it): the real one makes a GLImpl, whose
// natives need the GPU driver. Without a GPU there is no context and so no GL.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    public EGLContextImpl(long context) {}

    @Override
    public GL getGL() {
        return null;
    }
}
