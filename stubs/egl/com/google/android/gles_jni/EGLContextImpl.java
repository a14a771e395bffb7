// Stand-in for the device's EGL context, on the test class path only: EGL10's constants build one,
// and this one makes no native GL behind it.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {

	public EGLContextImpl(long context) {
	}

	@Override
	public GL getGL() {
		// Gives null here; Android's own class returns the GL object it wraps.
		return null;
	}
}
