// Stands in for the libGDX 0.9 class com.badlogic.gdx.scenes.scene2d.ui.Image: an actor that draws
// a texture region, scaled and aligned within its bounds, which start at the region's size.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

public class Image extends Actor {
	private TextureRegion region;
	private final Scaling scaling;
	private final int align;

	public Image() {
		this((TextureRegion) null);
	}

	public Image(Texture texture) {
		this(new TextureRegion(texture));
	}

	public Image(Texture texture, Scaling scaling, int align, String name) {
		this(new TextureRegion(texture), scaling, align, name);
	}

	public Image(TextureRegion region) {
		this(region, Scaling.stretch);
	}

	public Image(TextureRegion region, Scaling scaling) {
		this(region, scaling, Align.center, null);
	}

	/** The align value combines Align's center (1), top (2), bottom (4), left (8) and right (16). */
	public Image(TextureRegion region, Scaling scaling, int align, String name) {
		super(name);
		this.region = region;
		this.scaling = scaling;
		this.align = align;
		width = getPrefWidth();
		height = getPrefHeight();
	}

	/** The region may be null, which draws nothing; the bounds stay as they are. */
	public void setRegion(TextureRegion region) {
		this.region = region;
	}

	public TextureRegion getRegion() {
		return region;
	}

	public float getPrefWidth() {
		return region == null ? 0 : region.getRegionWidth();
	}

	public float getPrefHeight() {
		return region == null ? 0 : region.getRegionHeight();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (region == null) return;
		Vector2 size = scaling.apply(getPrefWidth(), getPrefHeight(), width, height);
		float drawWidth = size.x, drawHeight = size.y;
		float offsetX = (width - drawWidth) / 2, offsetY = (height - drawHeight) / 2;
		if ((align & Align.left) != 0) offsetX = 0;
		else if ((align & Align.right) != 0) offsetX = width - drawWidth;
		if ((align & Align.bottom) != 0) offsetY = 0;
		else if ((align & Align.top) != 0) offsetY = height - drawHeight;
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		batch.draw(region, x + offsetX, y + offsetY, originX - offsetX, originY - offsetY, drawWidth, drawHeight, scaleX,
			scaleY, rotation);
	}
}
