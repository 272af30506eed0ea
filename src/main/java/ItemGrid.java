/*
 * Lays out and draws a menu of text labels and/or images in rows and columns, tracks a selected
 * index with a scrolling window of visible rows, and turns key presses into selection moves or
 * listener callbacks. The constructors set defaults and call setLayout to derive the row count,
 * and focus makes the grid the single static focusedGrid and centers it when autoLayout is set.
 * resetView sets the selection to 0 from its starting -1 and wraps the title into textLines, which
 * feed the heights paint uses. paint and paintItems draw the current window each frame, and
 * handleKey reports selections through the shared static listener.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemGrid {

	/**
	 * At most one grid at a time is focused, and paint draws selection highlights only for that
	 * grid.
	 */
	public static ItemGrid focusedGrid;

	/**
	 * Shared by every grid; notifyListener skips the callback while it is null.
	 */
	public static GameCanvas listener;

	/**
	 * Number of rows drawn from topRow onward; getFrameHeight and paint may set it to 0 when
	 * labels are hidden, and it stays 0 afterwards.
	 */
	public int visibleRows;

	public int labelColor;

	public int rowCount;

	public int columns;

	public int itemCount;

	/**
	 * Label count from the text constructor, 0 when labels is null; the image constructor leaves
	 * it at 0.
	 */
	public int maxIndex;

	public int cellWidth;

	public int cellHeight;

	public int originX;

	public int originY;

	/**
	 * Stays -1 until resetView sets it to 0; getSelectedIndex maps values outside 0..itemCount-1
	 * to -1.
	 */
	public int selectedIndex;

	public boolean enabled;

	public boolean visible;

	public boolean navigable;

	/**
	 * When true, a left or right move across a row edge is undone and reported to the listener,
	 * and up or down at either end stays put. When false, moving past either end jumps to the
	 * opposite end.
	 */
	public boolean wrapAround;

	/**
	 * When set, paint limits drawing to the frame shrunk by 3 pixels on each side.
	 */
	public boolean clipToBounds;

	public boolean showLabels;

	public boolean framed;

	public int inset;

	public boolean pulsing;

	public boolean hideSelectionFrame;

	public boolean showCursor;

	public boolean autoLayout;

	public boolean useFixedWidth;

	public boolean useFixedHeight;

	public int fixedWidth;

	public int fixedHeight;

	public boolean rowsFollowLabels;

	/**
	 * First row drawn; handleKey moves it so that the selected row stays within
	 * topRow..topRow+visibleRows-1.
	 */
	public int topRow;

	public String[] labels;

	public Image[] images;

	/**
	 * When non-null, image cells use these rectangles instead of the computed grid position; the
	 * four arrays are indexed by row, not by item.
	 */
	public int[] cellXs;

	public int[] cellYs;

	public int[] cellWidths;

	public int[] cellHeights;

	/**
	 * Grows by 70 on each visible paint and resets to 0 once past 10000; its value modulo 255 sets
	 * the pulsing highlight colour.
	 */
	public int blinkPhase;

	/**
	 * Vertical shift that labels add to their y while image cells and the cursor subtract it.
	 */
	public int yOffset;

	public String title;

	/**
	 * Title wrapped to the frame width by resetView; null means the grid has no title area.
	 */
	public String[] textLines;

	/**
	 * cellWidth is set after setLayout because setLayout resets it to 35, and focus runs last so
	 * centering uses the caller's width. For example, 1 column of width 100 gives a frame 108 wide
	 * at x = (screenWidth-108)/2.
	 */
	public ItemGrid(final String title, final String[] labels, final int originX, final int originY,
			final int visibleRows, final int columns, final int cellWidth) {
		this.selectedIndex = -1;
		this.enabled = true;
		this.rowsFollowLabels = true;
		this.textLines = null;
		this.labelColor = 0xFF00FF;
		this.inset = 2;
		this.framed = false;
		this.navigable = true;
		this.showLabels = true;
		this.hideSelectionFrame = true;
		this.showCursor = true;
		this.autoLayout = true;
		this.useFixedWidth = false;
		this.useFixedHeight = false;
		this.fixedWidth = 0;
		this.fixedHeight = 0;
		this.labels = labels;
		final int maxIndex = (this.labels == null) ? 0 : this.labels.length;
		this.maxIndex = maxIndex;
		this.setLayout(maxIndex, originX, originY, visibleRows, columns);
		this.cellWidth = cellWidth;
		this.title = title;
		this.focus();
	}

	/**
	 * Keeps the default 35 by 19 cells, leaves labels null and does not call focus, so the grid is
	 * not drawn until focus is called.
	 */
	public ItemGrid(final Image[] images, final int originX, final int originY, final int visibleRows,
			final int columns) {
		this.selectedIndex = -1;
		this.enabled = true;
		this.rowsFollowLabels = true;
		this.textLines = null;
		this.labelColor = 0xFF00FF;
		this.inset = 2;
		this.framed = false;
		this.navigable = true;
		this.showLabels = true;
		this.hideSelectionFrame = true;
		this.showCursor = true;
		this.autoLayout = true;
		this.useFixedWidth = false;
		this.useFixedHeight = false;
		this.fixedWidth = 0;
		this.fixedHeight = 0;
		this.images = images;
		this.setLayout(this.images.length, originX, originY, visibleRows, columns);
	}

	private void centerHorizontally() {
		this.originX = (GameCanvas.screenWidth - this.getFrameWidth()) / 2;
	}

	/**
	 * Adds 8 pixels of padding to the combined column widths unless a fixed width is set.
	 */
	private int getFrameWidth() {
		if (this.useFixedWidth) {
			return this.fixedWidth;
		}
		return this.cellWidth * this.columns + 8;
	}

	/**
	 * Title lines count 14 pixels each here, plus 16 of padding. For example, 3 rows of 19 with
	 * two title lines give 57+28+16 = 101.
	 */
	private int getFrameHeight() {
		if (this.useFixedHeight) {
			return this.fixedHeight;
		}
		int titleHeight;
		if (this.textLines == null) {
			titleHeight = 0;
		} else {
			titleHeight = 14 * this.textLines.length;
		}
		int visibleRows;
		if (this.showLabels) {
			visibleRows = this.visibleRows;
		} else {
			visibleRows = 0;
		}
		this.visibleRows = visibleRows;
		return this.cellHeight * visibleRows + titleHeight + 16;
	}

	/**
	 * The row count is itemCount divided by columns, rounded up: 7 items in 3 columns gives 2,
	 * then 3 after the remainder check. columns must not be 0.
	 */
	private void setLayout(final int itemCount, final int originX, final int originY, final int visibleRows,
			final int columns) {
		this.originX = originX;
		this.originY = originY;
		this.visibleRows = visibleRows;
		this.columns = columns;
		this.cellWidth = 35;
		this.cellHeight = 19;
		this.itemCount = itemCount;
		this.rowCount = this.itemCount / this.columns;
		if (this.rowCount * this.columns < this.itemCount) {
			++this.rowCount;
		}
	}

	public final void resetView() {
		this.topRow = 0;
		this.selectedIndex = 0;
		if (this.title != null) {
			// The title is wrapped to the frame width less 16 pixels.
			this.textLines = GameCanvas.wrapText(this.title, this.getFrameWidth() - 16);
		}
	}

	private void notifyListener(final int event, final int index) {
		if (ItemGrid.listener != null) {
			ItemGrid.listener.onGridEvent(this, index);
		}
	}

	public final void focus() {
		ItemGrid.focusedGrid = this;
		this.setVisible(true);
	}

	private void setVisible(final boolean visible) {
		if (this.autoLayout) {
			this.centerHorizontally();
		}
		this.visible = visible;
	}

	/**
	 * Draws only the labels, which must be non-null. Entries named img0 to img2 draw images[0] to
	 * images[2] centered on the screen, and the rest draw as white text at cellX+9. The clip
	 * leaves 5 pixels at the top and 11 at the bottom.
	 */
	public final void paintItems(final Graphics graphics) {
		graphics.setClip(0, 5, GameCanvas.screenWidth, GameCanvas.screenHeight - 16);
		for (int row = this.topRow; row < this.topRow + this.visibleRows; ++row) {
			for (int column = 0; column < this.columns; ++column) {
				final int cellX = this.originX + this.cellWidth * column;
				final int cellY = this.originY + this.cellHeight * (row - this.topRow);
				final int index = row * this.columns + column;
				if (index < this.labels.length) {
					graphics.setFont(GameCanvas.font);
					if (this.labels[index].equals("img0")) {
						graphics.drawImage(this.images[0], (GameCanvas.screenWidth - this.images[0].getWidth()) / 2,
								cellY + this.yOffset, Graphics.TOP | Graphics.LEFT);
					} else if (this.labels[index].equals("img1")) {
						graphics.drawImage(this.images[1], (GameCanvas.screenWidth - this.images[1].getWidth()) / 2,
								cellY + this.yOffset, Graphics.TOP | Graphics.LEFT);
					} else if (this.labels[index].equals("img2")) {
						graphics.drawImage(this.images[2], (GameCanvas.screenWidth - this.images[2].getWidth()) / 2,
								cellY + this.yOffset, Graphics.TOP | Graphics.LEFT);
					} else {
						graphics.setColor(0xFFFFFF);
						graphics.drawString(this.labels[index], cellX + 9, cellY + this.yOffset,
								Graphics.TOP | Graphics.LEFT);
					}
				}
			}
		}
	}

	public final void paint(final Graphics graphics) {
		if (!this.visible) {
			return;
		}
		this.blinkPhase += 70;
		if (this.blinkPhase > 10000) {
			this.blinkPhase = 0;
		}
		int titleHeight;
		if (this.textLines == null) {
			titleHeight = 0;
		} else {
			// The title area here allows 19 pixels per line plus 6, while the lines themselves are
			// drawn 17 pixels apart starting at originY+9.
			titleHeight = 6 + this.textLines.length * 19;
		}
		int visibleRows;
		if (this.rowsFollowLabels && !this.showLabels) {
			visibleRows = 0;
		} else {
			visibleRows = this.visibleRows;
		}
		this.visibleRows = visibleRows;
		if (this.textLines != null) {
			graphics.setColor(0xFFFF00);
			graphics.setFont(GameCanvas.font);
			for (int i = 0; i < this.textLines.length; ++i) {
				graphics.drawString(this.textLines[i], this.originX + 8, this.originY + i * 17 + 9,
						Graphics.TOP | Graphics.LEFT);
			}
		}
		if (this.clipToBounds) {
			graphics.setClip(this.originX + 3, this.originY + 3, this.getFrameWidth() - 6, this.getFrameHeight() - 6);
		}
		// The first pass visits each cell in the window at index row*columns+column and draws
		// image backgrounds or per-row image slots, then the cursor box, then the labels.
		for (int row = this.topRow; row < this.topRow + this.visibleRows; ++row) {
			for (int column = 0; column < this.columns; ++column) {
				final int cellX = this.originX + this.cellWidth * column;
				final int cellY = this.originY + this.cellHeight * (row - this.topRow);
				final int index = row * this.columns + column;
				if (this.images != null && index < this.images.length) {
					if (this.cellXs == null) {
						graphics.setColor(0);
						graphics.fillRect(cellX + 5, cellY + titleHeight - this.yOffset + 5,
								this.cellWidth - this.inset, this.cellHeight - this.inset);
						if (this.framed) {
							graphics.setColor(0x708090);
							graphics.fillRoundRect(cellX + 9, cellY + titleHeight - this.yOffset + 3,
									this.cellWidth + 1, this.cellHeight + 2, 3, 3);
							graphics.setColor(0x7171C6);
							graphics.drawRoundRect(cellX + 10, cellY + titleHeight - this.yOffset + 4,
									this.cellWidth - 1, this.cellHeight, 3, 3);
							graphics.setColor(0xFFFFFF);
							graphics.fillRoundRect(cellX + 11, cellY + titleHeight - this.yOffset + 5,
									this.cellWidth - 3, this.cellHeight - 2, 3, 3);
						}
						// Centers the image vertically in the cell; for example, cellHeight 19 and
						// an image 9 high give an offset of (19-9-1)/2 = 4.
						if (this.images[index] != null) {
							GameCanvas.drawImage(graphics, this.images[index], cellX + 5,
									cellY + titleHeight - this.yOffset + 5
											+ (this.cellHeight - this.images[index].getHeight() - 1) / 2);
						}
					} else {
						if (this.images[index] != null) {
							GameCanvas.drawImage(graphics, this.images[index], 1 + this.cellXs[row]
									+ (this.cellWidths[row] - this.images[index].getWidth() - 1) / 2, 1
									+ this.cellYs[row]
									+ (this.cellHeights[row] - this.images[index].getHeight()) / 2);
						}
						if (this.selectedIndex == index && ItemGrid.focusedGrid == this) {
							if (this.pulsing) {
								graphics.setColor(this.blinkPhase % 255, this.blinkPhase % 255, 0);
								graphics.drawRoundRect(-1 + this.cellXs[row], -1 + this.cellYs[row],
										2 + this.cellWidths[row], 2 + this.cellHeights[row], 3, 3);
							} else {
								graphics.setColor(0xFFFFFF);
							}
							graphics.drawRoundRect(this.cellXs[row], this.cellYs[row], this.cellWidths[row],
									this.cellHeights[row], 3, 3);
						}
					}
				}
				// The outline and white fill are drawn first, and the grey fill is painted last
				// over them.
				if (this.showCursor && this.selectedIndex == index && ItemGrid.focusedGrid == this) {
					graphics.setColor(0x7171C6);
					graphics.drawRoundRect(cellX + 7, cellY + titleHeight - this.yOffset + 4, this.cellWidth - 1,
							this.cellHeight, 3, 3);
					graphics.setColor(0xFFFFFF);
					graphics.fillRoundRect(cellX + 8, cellY + titleHeight - this.yOffset + 5, this.cellWidth - 3,
							this.cellHeight - 2, 3, 3);
					graphics.setColor(0x708090);
					graphics.fillRoundRect(cellX + 6, cellY + titleHeight - this.yOffset + 3, this.cellWidth + 1,
							this.cellHeight + 2, 3, 3);
				}
				if (this.showLabels && this.labels != null) {
					graphics.setColor(this.labelColor);
					if (!this.enabled) {
						graphics.setColor(this.labelColor);
					}
					if (index > this.maxIndex) {
						graphics.setColor(this.labelColor);
					}
					if (index < this.labels.length) {
						graphics.setFont(GameCanvas.font);
						// White replaces the label colour set above, and the text is centered
						// across the whole screen rather than within the cell.
						graphics.setColor(0xFFFFFF);
						graphics.drawString(this.labels[index],
								(GameCanvas.screenWidth - graphics.getFont().stringWidth(this.labels[index])) / 2,
								cellY + titleHeight + this.yOffset, Graphics.TOP | Graphics.LEFT);
					}
				}
			}
		}
		// The second pass draws the yellow or pulsing selection frame on top of the first pass. It
		// does so only for image grids with hideSelectionFrame false and no per-row rectangles.
		for (int row = this.topRow; row < this.topRow + this.visibleRows; ++row) {
			for (int column = 0; column < this.columns; ++column) {
				final int cellX = this.originX + this.cellWidth * column;
				final int cellY = this.originY + this.cellHeight * (row - this.topRow);
				final int index = row * this.columns + column;
				if (this.images != null || this.hideSelectionFrame) {
					if (!this.hideSelectionFrame && index < this.images.length && this.cellXs == null) {
						if (this.selectedIndex == index && ItemGrid.focusedGrid == this) {
							if (this.pulsing) {
								graphics.setColor(this.blinkPhase % 255, this.blinkPhase % 255, 0);
							} else {
								graphics.setColor(0xFFFF00);
							}
							graphics.drawRoundRect(cellX + 4, cellY + titleHeight - this.yOffset + 4,
									this.cellWidth - 1, this.cellHeight, 3, 3);
						}
					}
				}
			}
		}
		// Restores a full-width clip that leaves 6 pixels at the bottom.
		graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight - 6);
	}

	/**
	 * Returns -1 for an empty grid, for an index at or beyond itemCount, and for the -1 held
	 * before resetView.
	 */
	public final int getSelectedIndex() {
		if (this.itemCount <= 0 || this.selectedIndex >= this.itemCount) {
			return -1;
		}
		return this.selectedIndex;
	}

	public final void handleKey(final int keyCode) {
		if (!this.enabled) {
			return;
		}
		// Select is reported with the current index before the navigable check, so a grid that
		// cannot navigate can still be chosen.
		if (GameCanvas.isSelectKey(keyCode)
				&& (this.getSelectedIndex() >= 0 && this.getSelectedIndex() < this.itemCount)) {
			this.notifyListener(0, this.getSelectedIndex());
		}
		if (!this.navigable) {
			return;
		}
		// Navigation keys: soft arrow codes or keypad digits 2, 4, 6, 8
		switch (keyCode) {
			// Down first scrolls when the selection sits on the last visible row and rows remain
			// below, then moves one row. With 3 columns, 5 rows, 3 visible and topRow 0, index 7
			// gives topRow 1 and index 10. From the last row, a non-wrapping grid returns to index
			// 0.
			case -2, Canvas.KEY_NUM8 -> {
				if (this.rowCount <= 1) {
					return;
				}
				if (this.rowCount - this.topRow > this.visibleRows
						&& this.selectedIndex / this.columns - this.topRow >= this.visibleRows - 1) {
					++this.topRow;
				}
				if (this.selectedIndex < (this.rowCount - 1) * this.columns) {
					this.selectedIndex += this.columns;
					return;
				} else if (!this.wrapAround) {
					this.selectedIndex = 0;
					this.topRow = 0;
					return;
				} else if (this.wrapAround) {
					return;
				}
				return;
			}
			// Up mirrors down. From the first row, a non-wrapping grid jumps to the last item and
			// scrolls so the final visibleRows rows show, or to the top when every row fits.
			case -1, Canvas.KEY_NUM2 -> {
				if (this.rowCount <= 1) {
					return;
				}
				if (this.topRow > 0 && this.selectedIndex / this.columns - this.topRow <= 0) {
					--this.topRow;
				}
				if (this.selectedIndex >= this.columns) {
					this.selectedIndex -= this.columns;
					return;
				} else if (!this.wrapAround) {
					this.selectedIndex = this.itemCount - 1;
					if (this.visibleRows > this.rowCount) {
						this.topRow = 0;
						return;
					}
					this.topRow = this.rowCount - this.visibleRows;
					return;
				} else if (this.wrapAround) {
					return;
				}
				return;
			}
			// Right steps by one. With wrapAround, a step onto the next row's first column is
			// undone and the listener gets index 0. At the last cell, a non-wrapping grid returns
			// to 0.
			case -4, Canvas.KEY_NUM6 -> {
				if (this.columns <= 1) {
					return;
				}
				if (this.selectedIndex < this.rowCount * this.columns - 1) {
					++this.selectedIndex;
					if (this.wrapAround && this.selectedIndex % this.columns == 0) {
						--this.selectedIndex;
						this.notifyListener(-2, 0);
						return;
					}
				} else if (!this.wrapAround) {
					this.selectedIndex = 0;
					this.topRow = 0;
					return;
				}
				return;
			}
			// Left steps back by one. With wrapAround, being at index 0 or stepping back across a
			// row start notifies the listener with index 0 and keeps the selection in place. At 0,
			// a non-wrapping grid jumps to the last item.
			case -3, Canvas.KEY_NUM4 -> {
				if (this.columns <= 1) {
					return;
				}
				if (this.selectedIndex == 0 && this.wrapAround) {
					this.notifyListener(-1, 0);
				}
				if (this.selectedIndex >= 1) {
					--this.selectedIndex;
					if (this.wrapAround && this.selectedIndex % this.columns == this.columns - 1) {
						++this.selectedIndex;
						this.notifyListener(-1, 0);
						return;
					}
				} else if (!this.wrapAround) {
					this.selectedIndex = this.itemCount - 1;
					this.topRow = Math.max(0, this.rowCount - this.visibleRows);
					return;
				} else if (this.wrapAround) {
					return;
				}
				return;
			}

			default -> {
				return;
			}
		}
	}
}
