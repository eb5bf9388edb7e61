// Stands in for the libGDX 0.9 class com.badlogic.gdx.scenes.scene2d.ui.Label: an actor that draws
// text with a BitmapFont, aligned and optionally wrapped within its bounds, which start at the
// text's size.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

public class Label extends Actor {
	private final LabelStyle style;
	private final GlyphLayout layout = new GlyphLayout();
	private final Color textColor = new Color();
	private CharSequence text;
	private boolean wrap;
	private int alignment = Align.left;

	public Label(CharSequence text, LabelStyle style, String name) {
		super(name);
		this.style = style;
		this.text = text;
		layout.setText(style.font, text);
		width = layout.width;
		height = layout.height;
	}

	/** Keeps the bounds, so the new text is aligned and wrapped within the old ones. */
	public void setText(CharSequence text) {
		this.text = text;
	}

	public CharSequence getText() {
		return text;
	}

	/** Wraps lines at the label's width. */
	public void setWrap(boolean wrap) {
		this.wrap = wrap;
	}

	/** Align's values: center (1), top (2), bottom (4), left (8), right (16), combined. */
	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		BitmapFont font = style.font;
		textColor.set(style.fontColor != null ? style.fontColor : font.getColor()).mul(color);
		textColor.a *= parentAlpha;
		int halign = (alignment & Align.left) != 0 ? Align.left : (alignment & Align.right) != 0 ? Align.right : Align.center;
		layout.setText(font, text, 0, text.length(), textColor, width, halign, wrap, null);
		float top = y + (height + layout.height) / 2;
		if ((alignment & Align.top) != 0) top = y + height;
		else if ((alignment & Align.bottom) != 0) top = y + layout.height;
		font.draw(batch, layout, x, top);
	}

	/** The font, and the text colour, or null to use the font's own colour. */
	public static class LabelStyle {
		public BitmapFont font;
		public Color fontColor;

		public LabelStyle(BitmapFont font, Color fontColor) {
			this.font = font;
			this.fontColor = fontColor;
		}
	}
}
