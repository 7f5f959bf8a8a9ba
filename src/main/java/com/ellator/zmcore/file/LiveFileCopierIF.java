/*
 * Contract for copiers of a still-growing source file; copy() begins the transfer, and
 * setLive(false) lets it finish at end of file.
 */
package com.ellator.zmcore.file;

import java.io.File;

public interface LiveFileCopierIF extends LiveInputIF
{
    public void copy();
    public int getDelay();
    public File getSourceFile();
    public File getDestinationFile();
    public Boolean isCopySuccess();
    public boolean isRemoveSource();
    public void setRemoveSource(boolean remove);
    public boolean isOutputReadOnly();
    public void setOutputReadOnly(boolean readOnly);
    public Runnable getRunnable();
    public void doRemove();
    /**
     * Deletes the source only when the argument is true, ignoring the stored remove-source flag.
     */
    public void doRemove(boolean doRemove);
    public void setBufferSize(int bufferSize);
    public void setAutoFlush(boolean autoFlush);
}
