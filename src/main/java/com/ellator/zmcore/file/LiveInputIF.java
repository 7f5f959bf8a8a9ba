/*
 * Flags whether input may still grow; false lets reads end at EOF.
 */
package com.ellator.zmcore.file;

public interface LiveInputIF
{
    public void setLive(boolean live);
    public boolean isLive();
}
