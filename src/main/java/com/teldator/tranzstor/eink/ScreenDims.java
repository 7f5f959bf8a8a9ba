/*
 * Width and height pair that ScreenDetails unpacks and stores.
 */
package com.teldator.tranzstor.eink;

record ScreenDims(int width, int height) {}
