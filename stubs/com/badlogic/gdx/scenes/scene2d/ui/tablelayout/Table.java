// Stands in for the libGDX 0.9 class com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table: a group
// that lays its children out in rows of cells, columns lined up across the rows.
package com.badlogic.gdx.scenes.scene2d.ui.tablelayout;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;

public class Table extends Group {
	private final List<List<Cell>> rows = new ArrayList<List<Cell>>();
	private final TableLayout tableLayout = new TableLayout();
	private Cell rowDefaults = new Cell(null, null);
	private int align = Align.center;
	private float padLeft;
	private boolean laidOut;
	private float laidOutWidth, laidOutHeight;

	public Table() {
	}

	/** Starts a new row; the returned cell holds the defaults of the cells added to it. */
	public Cell row() {
		rows.add(new ArrayList<Cell>());
		rowDefaults = new Cell(null, null);
		laidOut = false;
		return rowDefaults;
	}

	/** Adds the actor in a new cell at the end of the last row. */
	public Cell add(Actor actor) {
		if (rows.isEmpty()) row();
		Cell cell = new Cell(actor, rowDefaults);
		rows.get(rows.size() - 1).add(cell);
		addActor(actor);
		laidOut = false;
		return cell;
	}

	/** Where the cells sit in the table when it is larger than they need. */
	public Table align(int align) {
		this.align = align;
		laidOut = false;
		return this;
	}

	/**
	 * Only left padding exists here, unlike TableLayout's Table, which also pads top, bottom and
	 * right.
	 */
	public Table padLeft(float padLeft) {
		this.padLeft = padLeft;
		laidOut = false;
		return this;
	}

	public TableLayout getTableLayout() {
		return tableLayout;
	}

	@Override
	public void clear() {
		super.clear();
		rows.clear();
		laidOut = false;
	}

	/** Sizes the table to what its cells need, and lays them out. */
	public void pack() {
		width = getPrefWidth();
		height = getPrefHeight();
		layout();
	}

	public float getPrefWidth() {
		float prefWidth = padLeft;
		for (float columnWidth : columnWidths()) prefWidth += columnWidth;
		return prefWidth;
	}

	public float getPrefHeight() {
		float prefHeight = 0;
		for (List<Cell> row : rows) prefHeight += rowHeight(row);
		return prefHeight;
	}

	private List<Float> columnWidths() {
		List<Float> widths = new ArrayList<Float>();
		for (List<Cell> row : rows) {
			for (int i = 0; i < row.size(); i++) {
				float cellWidth = row.get(i).getWidth();
				if (i == widths.size()) widths.add(cellWidth);
				else if (cellWidth > widths.get(i)) widths.set(i, cellWidth);
			}
		}
		return widths;
	}

	private static float rowHeight(List<Cell> row) {
		float height = 0;
		for (Cell cell : row) height = Math.max(height, cell.getHeight());
		return height;
	}

	/** Lays the cells out again if they changed or the table was resized since the last layout. */
	public void validate() {
		if (!laidOut || laidOutWidth != width || laidOutHeight != height) layout();
	}

	/**
	 * Places each child in its cell, rows from the top down; a cell given a width gives it to its
	 * actor. Actors no longer children of the table are left alone.
	 */
	public void layout() {
		List<Float> columnWidths = columnWidths();
		float contentWidth = 0, contentHeight = getPrefHeight();
		for (float columnWidth : columnWidths) contentWidth += columnWidth;
		float left = padLeft + (width - padLeft - contentWidth) / 2;
		if ((align & Align.left) != 0) left = padLeft;
		else if ((align & Align.right) != 0) left = width - contentWidth;
		float top = (height + contentHeight) / 2;
		if ((align & Align.top) != 0) top = height;
		else if ((align & Align.bottom) != 0) top = contentHeight;
		for (List<Cell> row : rows) {
			float rowHeight = rowHeight(row);
			top -= rowHeight;
			float cellX = left;
			for (int i = 0; i < row.size(); i++) {
				Cell cell = row.get(i);
				Actor actor = cell.actor;
				if (actor.parent == this) {
					if (cell.width >= 0) actor.width = cell.width;
					float spareX = columnWidths.get(i) - cell.padLeft - cell.padRight - actor.width;
					float spareY = rowHeight - cell.padTop - cell.padBottom - actor.height;
					actor.x = cellX + cell.padLeft + spareX / 2;
					if ((cell.align & Align.left) != 0) actor.x = cellX + cell.padLeft;
					else if ((cell.align & Align.right) != 0) actor.x = cellX + cell.padLeft + spareX;
					actor.y = top + cell.padBottom + spareY / 2;
					if ((cell.align & Align.bottom) != 0) actor.y = top + cell.padBottom;
					else if ((cell.align & Align.top) != 0) actor.y = top + cell.padBottom + spareY;
				}
				cellX += columnWidths.get(i);
			}
		}
		laidOut = true;
		laidOutWidth = width;
		laidOutHeight = height;
	}

	@Override
	public void act(float delta) {
		validate();
		super.act(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		validate();
		super.draw(batch, parentAlpha);
	}
}
