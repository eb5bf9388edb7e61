// Stands in for the libGDX 0.9 interface com.badlogic.gdx.graphics.GL10: the OpenGL constants the
// game reads from it, with OpenGL's values.
package com.badlogic.gdx.graphics;

public interface GL10 {
	int GL_COLOR_BUFFER_BIT = 0x00004000;
}
