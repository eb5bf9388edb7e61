package com.quavano.HelloKittyHumblePie.UI;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

/**
 * A scroll pane: shows one widget through a window of the pane's size and scrolls it by dragging
 * and flinging. Dragged past an end, it springs back once the finger is lifted. The widget is
 * clipped to the pane on the GL viewport rectangle given to the constructor, the letterboxed
 * viewport the stages draw into.
 */
public class DodoPane extends Group {

	/**
	 * The only child the constructor adds. It may be null, and layout and drawing then do nothing.
	 */
	protected Actor widget;
	/**
	 * When null, drawChildren works out the scissor from the camera alone.
	 */
	private final Rectangle glviewport;
	protected GestureDetector gestureDetector;

	/** Scroll offsets; amountX 0 shows the widget's left edge, amountY 0 its top edge. */
	protected float amountX, amountY;
	/**
	 * Units a second. They are stored so that act subtracts them, as pan does: X as the gesture
	 * reports it, Y negated.
	 */
	protected float velocityX, velocityY;
	/** Seconds left of the current fling; its velocity decays to zero over flingTime. */
	protected float flingTimer;
	protected float flingTime = 1f;
	/** The largest scroll offsets: the widget's size minus the pane's. */
	protected float maxX, maxY;
	/**
	 * An axis that does not scroll ignores pans and flings and keeps the widget at the pane's
	 * size.
	 */
	private boolean scrollX = true, scrollY = true;

	/**
	 * When false, offsets clamp to 0..max and act never springs back.
	 */
	protected boolean overscroll = true;
	/** How far the widget can be dragged past an end, and the spring-back speed range. */
	protected float overscrollDistance = 50, overscrollSpeedMin = 30, overscrollSpeedMax = 200;

	/**
	 * Reused on every draw instead of being allocated each frame.
	 */
	private final Rectangle widgetArea = new Rectangle();
	private final Rectangle scissor = new Rectangle();

	public DodoPane(Actor widget, Rectangle glviewport) {
		this(widget, null, glviewport);
	}

	public DodoPane(Actor widget, String name, Rectangle glviewport) {
		super(name);
		this.widget = widget;
		this.glviewport = glviewport;
		if (widget != null) addActor(widget);
		// A drag counts as a pan once it leaves an 8 unit square; a release within 0.15 s of the
		// last move flings.
		gestureDetector = new GestureDetector(8, 0.4f, 1.1f, 0.15f, new GestureDetector.GestureAdapter() {
			@Override
			public boolean pan(float x, float y, float deltaX, float deltaY) {
				// Touches come in the pane's own coordinates, y up, so a finger moving up shows
				// the lower part of the widget.
				if (scrollX) amountX -= deltaX;
				if (scrollY) amountY += deltaY;
				clamp();
				return false;
			}

			@Override
			public boolean fling(float flingVelocityX, float flingVelocityY, int button) {
				// On an axis slower than 150 units a second there is no fling, and that axis stays
				// still because touchDown zeroed its velocity.
				if (scrollX && Math.abs(flingVelocityX) > 150) {
					flingTimer = flingTime;
					velocityX = flingVelocityX;
				}
				if (scrollY && Math.abs(flingVelocityY) > 150) {
					flingTimer = flingTime;
					velocityY = -flingVelocityY;
				}
				// True only if this release started a fling, since touchDown cleared the timer.
				return flingTimer > 0;
			}
		});
	}

	/**
	 * Sizes the widget to its preferred size, but never smaller than the pane (or to the pane's
	 * size on an axis that does not scroll), and places it at the scroll offsets.
	 */
	private void layoutWidget() {
		if (widget == null) return;
		// Any widget other than a Table keeps its own size as its preferred size.
		float prefWidth = widget.width, prefHeight = widget.height;
		if (widget instanceof Table) {
			prefWidth = ((Table) widget).getPrefWidth();
			prefHeight = ((Table) widget).getPrefHeight();
		}
		widget.width = scrollX ? Math.max(width, prefWidth) : width;
		widget.height = scrollY ? Math.max(height, prefHeight) : height;
		// Never negative while scrolling. A 960 wide widget in a 320 wide pane gives maxX 640; an
		// axis that does not scroll gives 0.
		maxX = widget.width - width;
		maxY = widget.height - height;
		widget.x = -amountX;
		// With y up, amountY 0 puts the top at the pane's top. For a pane 426 high and a widget
		// 1000 high, maxY is 574 and widget.y is -574.
		widget.y = amountY - maxY;
	}

	/** Keeps the scroll offsets within the ends, plus the overscroll distance if allowed. */
	void clamp() {
		// Layout first, so the clamp uses the current maxX and maxY.
		layoutWidget();
		float over = overscroll ? overscrollDistance : 0;
		amountX = MathUtils.clamp(amountX, -over, maxX + over);
		amountY = MathUtils.clamp(amountY, -over, maxY + over);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		layoutWidget();
		if (flingTimer > 0) {
			// Velocity falls linearly. With flingTime 1 and 0.25 s left, a quarter of it remains.
			float alpha = flingTimer / flingTime;
			amountX -= velocityX * alpha * delta;
			amountY -= velocityY * alpha * delta;
			clamp();
			// A fling stops on an axis where it reaches the overscroll limit.
			if (amountX == -overscrollDistance || amountX == maxX + overscrollDistance) velocityX = 0;
			if (amountY == -overscrollDistance || amountY == maxY + overscrollDistance) velocityY = 0;
			// May go below zero. Only a value above zero counts as a running fling.
			flingTimer -= delta;
		}
		// Also runs during a fling, pulling an offset back from past an end.
		if (overscroll && !gestureDetector.isPanning()) {
			amountX = springBack(amountX, maxX, delta);
			amountY = springBack(amountY, maxY, delta);
		}
	}

	/** Moves an offset past an end back toward it, faster the further out it is. */
	private float springBack(float amount, float max, float delta) {
		if (amount < 0) {
			// Speed goes from overscrollSpeedMin at the end to overscrollSpeedMax at the full
			// overscroll distance. 25 out of 50 gives 30 + 170 * 0.5 = 115 units a second. The
			// next line stops it from passing the end.
			amount += (overscrollSpeedMin + (overscrollSpeedMax - overscrollSpeedMin) * -amount / overscrollDistance) * delta;
			if (amount > 0) amount = 0;
		} else if (amount > max) {
			amount -= (overscrollSpeedMin + (overscrollSpeedMax - overscrollSpeedMin) * (amount - max) / overscrollDistance) * delta;
			if (amount < max) amount = max;
		}
		return amount;
	}

	/** Takes every first-finger touch on the pane, so the widget's actors get none. */
	@Override
	public boolean touchDown(float x, float y, int pointer) {
		// Other fingers are left to other actors.
		if (pointer != 0) return false;
		// A new touch stops any fling in progress.
		flingTimer = 0;
		velocityX = 0;
		velocityY = 0;
		gestureDetector.touchDown(x, y, pointer, 0);
		return true;
	}

	@Override
	public void touchDragged(float x, float y, int pointer) {
		gestureDetector.touchDragged(x, y, pointer);
	}

	@Override
	public void touchUp(float x, float y, int pointer) {
		// Lays out and clamps before the detector decides whether the release flings.
		clamp();
		gestureDetector.touchUp(x, y, pointer, 0);
	}

	/** Within the pane: the deepest of the widget's actors under the point, else the pane. */
	@Override
	public Actor hit(float x, float y) {
		// Points outside the pane hit nothing, so parts of the widget scrolled out of view take no
		// touches.
		if (x < 0 || x >= width || y < 0 || y >= height) return null;
		// Lays out first, so the children's positions match the current offsets.
		layoutWidget();
		return super.hit(x, y);
	}

	/** Draws the widget clipped to the pane's bounds. */
	@Override
	protected void drawChildren(Batch batch, float parentAlpha) {
		// Without a stage there is no camera to clip with, so nothing is drawn.
		if (widget == null || getStage() == null) return;
		layoutWidget();
		Camera camera = getStage().getCamera();
		widgetArea.set(0, 0, width, height);
		if (glviewport != null)
			ScissorStack.calculateScissors(camera, glviewport.x, glviewport.y, glviewport.width, glviewport.height,
				batch.getTransformMatrix(), widgetArea, scissor);
		else
			ScissorStack.calculateScissors(camera, batch.getTransformMatrix(), widgetArea, scissor);
		// Flushes first, so sprites batched before this are drawn without the clip. The flush
		// after draws the children before the clip is popped.
		batch.flush();
		// False for an empty area, and then the children are not drawn.
		if (ScissorStack.pushScissors(scissor)) {
			super.drawChildren(batch, parentAlpha);
			batch.flush();
			ScissorStack.popScissors();
		}
	}

	public float getScrollX() {
		return amountX;
	}

	public void setScrollX(float pixels) {
		// Clamped, so the result may lie up to overscrollDistance past either end.
		amountX = pixels;
		clamp();
	}

	public boolean isPanning() {
		return gestureDetector.isPanning();
	}

	/**
	 * The new sizes take effect at the next layout.
	 */
	public void setScrollingDisabled(boolean x, boolean y) {
		scrollX = !x;
		scrollY = !y;
	}

	/** Seconds a fling lasts; 0 turns flinging off. */
	public void setFlingTime(float flingTime) {
		this.flingTime = flingTime;
	}
}
