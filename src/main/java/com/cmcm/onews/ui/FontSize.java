/*
 * Four font size levels, each holding a size, a top margin and a scaling ratio. Only the ratio is
 * read from outside; the other two values appear only in toString.
 */
package com.cmcm.onews.ui;

public enum FontSize {
	small(18, 27, 1), normal(19, 27, 1.0555f),
	large(20, 27, 1.111f),
	xlarge(21, 27, 1.1667f)
	;

	private int fontSize, marginTop;
	float ratio;

	FontSize(int fontsize, int marginTop, float ratio) {
		this.fontSize = fontsize;
		this.marginTop = marginTop;
		this.ratio = ratio;
	}

	/** The factor the detail page's text sizes are multiplied by. */
	public float getRatio() {
		return ratio;
	}

	@Override
	public String toString() {
		return "FontStyle{" +
				"fontsize=" + fontSize +
				", margintop=" + marginTop +
				", ratio=" + ratio +
				'}';
	}
}
