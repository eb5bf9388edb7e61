package com.quavano.HelloKittyHumblePie.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.quavano.HelloKittyHumblePie.GameHarness;

import org.junit.Test;

/** The picking pane's snap to a child of its table once the finger is lifted. */
public class DodoPickingPaneTest {

	@Test
	public void aReleaseOverscrolledPastTheLastChildsMiddlePicksTheLastChild() {
		GameHarness.startHeadless();
		Texture texture = new Texture(new Pixmap(60, 40, Pixmap.Format.RGBA8888));
		Image first = new Image(texture), last = new Image(texture);
		Table table = new Table();
		table.add(first);
		table.add(last);
		// Two 60-wide images side by side: the table is 120 wide and the last child spans 60 to
		// 120.
		table.pack();
		DodoPickingPane pane = new DodoPickingPane(table, null);
		// One child fits the 60x40 pane at a time, so the offsets are 0 and 60.
		pane.width = 60;
		pane.height = 40;
		// 40 past the last scroll offset of 60, beyond the last child's middle at 90.
		pane.setScrollX(100);
		// Released at the pane's middle.
		pane.touchUp(30, 20, 0);
		assertSame(last, pane.getPicked());
		// Two seconds at 60 frames a second for the snap to settle on 60, the last child's offset.
		for (int frame = 0; frame < 120; frame++) pane.act(1 / 60f);
		assertEquals(60, pane.getScrollX(), 0);
	}
}
