/*
 * Alignment options: three vertical positions, then three horizontal ones.
 */
package com.teldator.tranzstor.eink.designer.model;

public enum ShapeAlignment {
    TOP,
    MIDDLE,
    BOTTOM,
    LEFT,
    CENTER,
    RIGHT;
}
