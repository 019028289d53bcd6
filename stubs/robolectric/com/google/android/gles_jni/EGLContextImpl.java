/*
 * Stand-in for the device's EGL context under Robolectric (see the class comment below).
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * Test-classpath replacement for android-all's EGLContextImpl, whose constructor creates a GLImpl
 * (native static init -> UnsatisfiedLinkError). EGL10's static init builds EGL_NO_CONTEXT from it.
 */
public class EGLContextImpl extends EGLContext {
    long mEGLContext;
    public EGLContextImpl(long ctx) { mEGLContext = ctx; }
    @Override public GL getGL() { return null; }
}
