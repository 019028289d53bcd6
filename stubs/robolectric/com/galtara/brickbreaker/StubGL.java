/*
 * Stand-in for the GL renderer under Robolectric (see the class comment below).
 */
package com.galtara.brickbreaker;

import com.badlogic.gdx.graphics.GL20;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;
import javax.microedition.khronos.opengles.GL10;

/**
 * A do-nothing GL: one dynamic proxy implementing libGDX's GL20 (installed as Gdx.gl/Gdx.gl20)
 * and Android's GL10 (the argument GLSurfaceView.Renderer callbacks receive).
 * Every method returns 0/false/null except the handful libGDX inspects.
 */
public final class StubGL {
    private StubGL() {}

    public static Object create() {
        AtomicInteger ids = new AtomicInteger(1);
        return Proxy.newProxyInstance(StubGL.class.getClassLoader(),
                new Class<?>[] {GL20.class, GL10.class}, (proxy, m, a) -> {
            switch (m.getName()) {
                // ids for shaders, programs, textures, buffers, framebuffers
                case "glCreateShader": case "glCreateProgram": case "glGenTexture":
                case "glGenBuffer": case "glGenFramebuffer": case "glGenRenderbuffer":
                    return ids.getAndIncrement();
                // shaders compile, programs link, no active attributes/uniforms
                case "glGetShaderiv": case "glGetProgramiv": {
                    int pname = (Integer) a[1];
                    ((IntBuffer) a[2]).put(0,
                            pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
                    return null;
                }
                case "glGetIntegerv": {
                    if (a[1] instanceof IntBuffer) {
                        int pname = (Integer) a[0];
                        ((IntBuffer) a[1]).put(0, pname == GL20.GL_MAX_TEXTURE_SIZE ? 4096 : 0);
                    }
                    return null;
                }
                case "glGetString":
                    return (Integer) a[0] == GL20.GL_VERSION ? "OpenGL ES 2.0" : "stub";
                case "glGetShaderInfoLog": case "glGetProgramInfoLog":
                    return "";
                case "glCheckFramebufferStatus":
                    return GL20.GL_FRAMEBUFFER_COMPLETE;
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == a[0];
                case "toString": return "StubGL";
                default:
                    Class<?> r = m.getReturnType();
                    if (r == boolean.class) return false;
                    if (r == int.class) return 0;
                    if (r == float.class) return 0f;
                    if (r == long.class) return 0L;
                    return null;
            }
        });
    }
}
