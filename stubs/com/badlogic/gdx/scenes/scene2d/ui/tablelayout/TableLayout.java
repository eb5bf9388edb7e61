// Stands in for the libGDX 0.9 class com.badlogic.gdx.scenes.scene2d.ui.tablelayout.TableLayout:
// what Table.getTableLayout() returns. Its debug lines are drawn only on request (which the game
// never makes), so debug() only switches them on.
package com.badlogic.gdx.scenes.scene2d.ui.tablelayout;

public class TableLayout {
	boolean debug;

	public TableLayout debug() {
		debug = true;
		return this;
	}
}
