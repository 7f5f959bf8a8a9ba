package com.teldator.tranzstor.eink.designer.event;

/**
 * Defines different major events triggered/requested by the application.
 */
public enum AppState {
  /**
   * The constant names are the state identifiers carried as the payload of AppStateEvent. DIRTY
   * marks the layout as modified.
   */
  STARTUP, // main application has started first pass through FXML files (main menu and main panel)
  DISPLAYED, // main application has been loaded and displayed first time at startup
  OPENED, // the designer layout has been opened (i.e. added to the Stage)
  CLOSED, // the designer layout has been closed (i.e. removed from Stage)
  COMMS_READY, // the comms session has been selected/created and waiting for connection
  COMMS_UPDATED, // the comms configuration has been updated
  CONNECTED, // the comms connection using comms session has been established
  DISCONNECTED, // the comms connection for the comms session has been terminated
  DIRTY, // the layout has been modified in some way: shape added, moved, resized, text edited
  PREPARE_EXIT,  // prepare for exit.
  NOP, // nothing in particular has occurred
  UNKNOWN, // unrecognized operation ... probably a bug
}
