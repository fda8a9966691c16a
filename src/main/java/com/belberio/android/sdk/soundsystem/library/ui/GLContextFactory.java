/*
 * Supplies GLSurfaceView with OpenGL ES 2 contexts. createContext and destroyContext each wrap
 * their one EGL call between two passes of checkEglError, which logs every pending EGL error but
 * never throws, so failures show up only in the log and createContext returns EGL's result even
 * when creation failed.
 */
package com.belberio.android.sdk.soundsystem.library.ui;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class GLContextFactory implements GLSurfaceView.EGLContextFactory {

	private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

	private static void checkEglError(String prompt, EGL10 egl) {
		int error;
		while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
			Log.e("PlatinesEGLContextFactory", String.format("%s: EGL error: 0x%x", prompt, error));
		}
	}

	public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
		Log.w("PlatinesEGLContextFactory", "creating OpenGL ES 2.0 context");
		checkEglError("Before eglCreateContext", egl);
		// Key/value pairs ending with EGL_NONE: setting the client-version key to 2 asks for an ES
		// 2 context, and EGL would otherwise default to ES 1.
		int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};

        EGLContext context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
		checkEglError("After eglCreateContext", egl);
		return context;
	}

	public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
		Log.w("PlatinesEGLContextFactory", "destroying OpenGL ES 2.0 context");
		checkEglError("Before eglDestroyContext", egl);
		egl.eglDestroyContext(display, context);
		checkEglError("After eglDestroyContext", egl);
	}
}
