package com.teldator.tranzstor.eink.designer.event;

/**
 * Used by the main application to specify an action or general response to something that has occurred.
 */
public enum AppRequest {
  /**
   * The constant names are the request identifiers carried as the payload of AppStateRequest.
   */
  MESSAGE, // this is a message event (used to log to console area)
  NEW_LAYOUT, // create a new design layout
  OPEN_LAYOUT, // open and load the design layout
  SAVE_LAYOUT, // save the design layout
  SAVE_LAYOUT_AS, // save design layout (with new file name)
  CLOSE_LAYOUT, // close the current design layout, if open
  UPLOAD, // upload the layout to the device
  REFRESH, // resend the layout to the device
  EXIT, // initiate the exit process
  NOP, // nothing requested
  UNKNOWN, // unrecognized operation ... probably a bug
}
