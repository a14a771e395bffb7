// Stand-in for the device's EGL, on the test class path only, ahead of android-all: Robolectric has
// no GL driver. libGDX probes EGL when it makes its view; this EGL answers that probe with one
// config, so that AndroidLauncher.onCreate completes. No GL surface is ever made.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

/**
 * Unlike a device's EGL, which reaches a GL driver, every call here succeeds without one.
 */
public abstract class EGLContext {

	public static EGL getEGL() {
		return (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(), new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
			// Reports one config but leaves the configs array untouched; other calls give true, 0
			// or null.
			if (method.getName().equals("eglChooseConfig")) ((int[]) args[4])[0] = 1;
			Class<?> type = method.getReturnType();
			return type == boolean.class ? (Object) true : type == int.class ? (Object) 0 : null;
		});
	}

	public abstract GL getGL();
}
