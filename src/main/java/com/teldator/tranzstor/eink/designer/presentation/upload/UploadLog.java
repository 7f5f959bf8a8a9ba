package com.teldator.tranzstor.eink.designer.presentation.upload;

import com.teldator.tranzstor.eink.EinkLog;

/*********************************************************************************************
 **
 ** Log for the upload package, using the "upload" sub log of the application log.
 ** 
 ** @see EinkLog
 **
 *********************************************************************************************/
public class UploadLog extends EinkLog
{ 
    /**
     * Name of the sub log passed to EinkLog for upload messages.
     */
    private static final String SUB_LOG_PKG = "upload";
    
    public UploadLog()
    { super( SUB_LOG_PKG ); }
}
