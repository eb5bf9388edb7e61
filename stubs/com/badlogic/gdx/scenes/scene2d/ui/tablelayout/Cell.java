// Stands in for the libGDX 0.9 class com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Cell: one
// place in a Table's row, with its width, padding and alignment.
package com.badlogic.gdx.scenes.scene2d.ui.tablelayout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

/**
 * Unlike TableLayout's Cell, this one has no expand, fill, colspan or spacing.
 */
public class Cell {
	final Actor actor;
	/** Below 0: the actor's own width. */
	float width = -1;
	float padTop, padLeft, padBottom, padRight;
	int align = Align.center;

	/** A cell of the actor that starts with the values of the row's defaults cell. */
	Cell(Actor actor, Cell defaults) {
		this.actor = actor;
		if (defaults != null) {
			width = defaults.width;
			padTop = defaults.padTop;
			padLeft = defaults.padLeft;
			padBottom = defaults.padBottom;
			padRight = defaults.padRight;
			align = defaults.align;
		}
	}

	public Cell width(float width) {
		this.width = width;
		return this;
	}

	public Cell center() {
		align = Align.center;
		return this;
	}

	public Cell pad(float top, float left, float bottom, float right) {
		padTop = top;
		padLeft = left;
		padBottom = bottom;
		padRight = right;
		return this;
	}

	/** Align's values: center (1), top (2), bottom (4), left (8), right (16), combined. */
	public Cell align(int align) {
		this.align = align;
		return this;
	}

	float getWidth() {
		return (width >= 0 ? width : actor.width) + padLeft + padRight;
	}

	float getHeight() {
		return actor.height + padTop + padBottom;
	}
}
