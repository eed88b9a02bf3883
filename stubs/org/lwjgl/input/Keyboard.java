// Stand-in for LWJGL's keyboard device: a key-state table that the stand-in game sets.
package org.lwjgl.input;

public final class Keyboard {
    /** Held keys by LWJGL key code; the stand-in game sets Control (29) and Shift (42) for a press. */
    public static final boolean[] keys = new boolean[256];

    private Keyboard() {
    }

    public static boolean isKeyDown(int key) {
        return keys[key];
    }
}
