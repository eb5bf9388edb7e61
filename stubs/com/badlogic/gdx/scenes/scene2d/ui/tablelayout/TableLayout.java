// Stands in for the libGDX 0.9 class com.badlogic.gdx.scenes.scene2d.ui.tablelayout.TableLayout:
// what Table.getTableLayout() returns. Its debug lines show only where a stage draws them on
// request, which the game never makes, so debug() changes nothing.
package com.badlogic.gdx.scenes.scene2d.ui.tablelayout;

public class TableLayout {

	public TableLayout debug() {
		return this;
	}
}
