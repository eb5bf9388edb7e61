// Stands in for the libGDX 0.9 interface com.badlogic.gdx.scenes.scene2d.OnActionCompleted: the
// listener an Action calls once when it ends.
package com.badlogic.gdx.scenes.scene2d;

public interface OnActionCompleted {
	void completed(Action action);
}
