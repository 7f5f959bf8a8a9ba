/*
 * Callback interface that supplies a JavaFX owner stage and receives progress text.
 */
package com.teldator.tranzstor.eink.transfer;

import javafx.stage.Stage;

public interface SenderProgressIF {
    Stage getOwner();

    /**
     * @param message - progress update
     */
    void updateProgress(String message);

}
