package com.ellator.zmcore;

/**
 * A width and height in pixels.
 */
public record Size(int width, int height) {
}
