package com.zenvifen.standin;

import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GPU device and the GL thread, which Robolectric does not have. The GL10 is a
 * proxy that hands out texture ids and takes deleted ones back, and does nothing else. Like the GL
 * thread, it calls the view's renderer: onSurfaceCreated, onSurfaceChanged with the view's size,
 * then onDrawFrame once a frame, about 60 times a second, idling the main looper after each frame.
 */
public class Gpu {
    private final GLSurfaceView.Renderer renderer;
    private final GL10 gl;
    private final Deque<Integer> freeTextures = new ArrayDeque<>();
    private int lastTexture = 0;

    public Gpu(GLSurfaceView view) {
        renderer = ReflectionHelpers.getField(view, "mRenderer");
        gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("glGenTextures")) {
                        for (int i = 0; i < (int) args[0]; i++) {
                            int id = freeTextures.isEmpty() ? ++lastTexture : freeTextures.pop();
                            if (args[1] instanceof IntBuffer)
                                ((IntBuffer) args[1]).put(i, id);
                            else
                                ((int[]) args[1])[(int) args[2] + i] = id;
                        }
                    } else if (method.getName().equals("glDeleteTextures")) {
                        for (int i = 0; i < (int) args[0]; i++)
                            freeTextures.push(args[1] instanceof IntBuffer ? ((IntBuffer) args[1]).get(i)
                                    : ((int[]) args[1])[(int) args[2] + i]);
                    }
                    return null;
                });
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
    }

    public void frame() {
        renderer.onDrawFrame(gl);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Draws frames until done answers true or the seconds have passed; returns done's last answer.
     */
    public boolean runUntil(BooleanSupplier done, double seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                return false;
            frame();
            Thread.sleep(16);
        }
        return true;
    }
}
