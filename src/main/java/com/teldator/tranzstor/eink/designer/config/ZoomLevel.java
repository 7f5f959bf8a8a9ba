package com.teldator.tranzstor.eink.designer.config;

import com.ellator.zmsa.ZMath;
import com.ellator.zmsa.Zfunc;

/**
 *
 * Zoom levels and corresponding percentages
 */
public enum ZoomLevel {

	/**
	 * Declaration order matters: getZoomMinus and getZoomPlus step by ordinal, and LEVEL4 must
	 * remain the last constant.
	 */
	LEVEL1(1.00, "100"), LEVEL125(1.25, "125"), LEVEL15(1.50, "150"), LEVEL175(1.75, "175"), //
	LEVEL2(2.00, "200"), LEVEL225(2.25, "225"), LEVEL25(2.50, "250"), LEVEL275(2.75, "275"), //
	LEVEL3(3.00, "300"), LEVEL325(3.25, "325"), LEVEL35(3.50, "350"), LEVEL375(3.75, "375"), //
	LEVEL4(4.00, "400");

	private final double level;

	private final String display;

	private ZoomLevel(double level, String display) {
		this.level = level;
		this.display = display;
	}

	public double getLevel() {
		return this.level;
	}

	public String getDisplay() {
		return this.display;
	}

	/**
	 * Return the next level of default zoom levels down, based on this level's
	 * ordinal, kept within the zoom level range.
	 * 
	 * @return
	 */
	public ZoomLevel getZoomMinus() {
		// The upper bound is LEVEL4.ordinal() - 1, so stepping never lands on LEVEL4; from LEVEL4,
		// minus gives LEVEL375.
		return ZoomLevel.values()[ZMath.fencePost(0, LEVEL4.ordinal() - 1, this.ordinal() - 1)];
	}

	/**
	 * Return the next level of default zoom levels up, based on this level's
	 * ordinal, kept within the zoom level range.
	 * 
	 * @return
	 */
	public ZoomLevel getZoomPlus() {
		// Capped at LEVEL4: from LEVEL375 or LEVEL4, plus returns LEVEL4.
		return ZoomLevel.values()[ZMath.fencePost(0, LEVEL4.ordinal(), this.ordinal() + 1)];
	}

	/**
	 * Rounds up to the next step: values at or below 1.0 give LEVEL1 and values above 3.75 give
	 * LEVEL4, so 0.5 becomes LEVEL1 and 9 becomes LEVEL4.
	 */
	public static ZoomLevel fromString(String levelStr) {
		double lvl = Zfunc.parseDouble(levelStr);

		if (lvl <= LEVEL1.level) {
			return LEVEL1;
		}

		if (lvl <= LEVEL125.level) {
			return LEVEL125;
		}

		if (lvl <= LEVEL15.level) {
			return LEVEL15;
		}

		if (lvl <= LEVEL175.level) {
			return LEVEL175;
		}

		if (lvl <= LEVEL2.level) {
			return LEVEL2;
		}

		if (lvl <= LEVEL225.level) {
			return LEVEL225;
		}

		if (lvl <= LEVEL25.level) {
			return LEVEL25;
		}

		if (lvl <= LEVEL275.level) {
			return LEVEL275;
		}

		if (lvl <= LEVEL3.level) {
			return LEVEL3;
		}

		if (lvl <= LEVEL325.level) {
			return LEVEL325;
		}

		if (lvl <= LEVEL35.level) {
			return LEVEL35;
		}

		if (lvl <= LEVEL375.level) {
			return LEVEL375;
		}

		return LEVEL4;
	}

	/**
	 * Returns the percentage text, e.g. "125", not the constant name.
	 */
	@Override
	public String toString() {
		return display;
	}

}
