package com.teldator.tranzstor.eink.designer.config.model;

import com.ellator.zmsa.ZMath;
import com.ellator.zmsa.Zfunc;

/**
 * Corresponds to a canvas scale factor level, all are doubles.
 */
public enum ZoomLevel {
  LEVEL1(1.0, "100"),
  LEVEL15(1.5, "150"),
  LEVEL2(2.0, "200"),
  LEVEL25(2.5, "250"),
  LEVEL3(3.0, "300"),
  LEVEL35(3.5, "350"),
  LEVEL4(4.0, "400"),
  LEVEL45(4.5, "450"),
  LEVEL5(5.0, "500"),
  LEVEL55(5.5, "550"),
  LEVEL6(6.0, "600"),
  LEVEL65(6.5, "650"),
  LEVEL7(7.0, "700"),
  ;

  private final double level;
  private final String display;

  ZoomLevel(double level, String display) {
    this.level = level;
    this.display = display;
  }

  public double getLevel() {
    return level;
  }

  public String getDisplay() { return display; }

  public ZoomLevel getZoomMinus() {
    // Steps one level down. Steps are clamped to the LEVEL1..LEVEL7 ordinal range, so LEVEL1 stays
    // LEVEL1.
    return ZoomLevel.values()[ZMath.fencePost(0, LEVEL7.ordinal(), this.ordinal() - 1)];
  }

  public ZoomLevel getZoomPlus() {
    // Steps one level up, clamped the same way, so LEVEL7 stays LEVEL7. These steps depend on the
    // constants staying in ascending order.
    return ZoomLevel.values()[ZMath.fencePost(0, LEVEL7.ordinal(), this.ordinal() + 1)];
  }

  public static ZoomLevel fromString(String levelStr) {
    // Parsing is left to Zfunc.parseDouble, and the result is snapped to a level by fromLevel.
    return fromLevel(Zfunc.parseDouble(levelStr));
  }

  /**
   * we need to determine the first level rounded up from this level ... if you provide
   * 1.0 or less, you will get LEVEL1, above 1.5 up to 2.0 will get you LEVEL2 etc. Levels
   * range for LEVEL1 -> LEVEL7, 1.0 to 7.0; anything above 7.0 gives LEVEL4
   * @param levelValue the raw level value
   * @return the zoom level representing the threshold
   */
  public static ZoomLevel fromLevel(double levelValue) {
    // The order of checks matters because each returns the first level at or above the value. For
    // example, 2.2 gives LEVEL25 and 0.3 gives LEVEL1.
    if (levelValue <= ZoomLevel.LEVEL1.level)  return ZoomLevel.LEVEL1;
    if (levelValue <= ZoomLevel.LEVEL15.level) return ZoomLevel.LEVEL15;
    if (levelValue <= ZoomLevel.LEVEL2.level)  return ZoomLevel.LEVEL2;
    if (levelValue <= ZoomLevel.LEVEL25.level) return ZoomLevel.LEVEL25;
    if (levelValue <= ZoomLevel.LEVEL3.level)  return ZoomLevel.LEVEL3;
    if (levelValue <= ZoomLevel.LEVEL35.level) return ZoomLevel.LEVEL35;
    if (levelValue <= ZoomLevel.LEVEL4.level)  return ZoomLevel.LEVEL4;
    if (levelValue <= ZoomLevel.LEVEL45.level) return ZoomLevel.LEVEL45;
    if (levelValue <= ZoomLevel.LEVEL5.level)  return ZoomLevel.LEVEL5;
    if (levelValue <= ZoomLevel.LEVEL55.level) return ZoomLevel.LEVEL55;
    if (levelValue <= ZoomLevel.LEVEL6.level)  return ZoomLevel.LEVEL6;
    if (levelValue <= ZoomLevel.LEVEL65.level) return ZoomLevel.LEVEL65;
    if (levelValue <= ZoomLevel.LEVEL7.level)  return ZoomLevel.LEVEL7;
    // A value above 7.0 falls through to LEVEL4, not LEVEL7.
    return ZoomLevel.LEVEL4;
  }

  @Override
  public String toString() { return display; }
}
