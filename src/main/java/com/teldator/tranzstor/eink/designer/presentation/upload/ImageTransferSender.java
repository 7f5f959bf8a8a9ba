package com.teldator.tranzstor.eink.designer.presentation.upload;

import com.ellator.zmcore.TextFunc;
import com.ellator.zmfx.JfxUpdater;
import com.ellator.zmsa.Zfunc;
import com.teldator.tranzstor.eink.EinkDisplayLayout;
import com.teldator.tranzstor.eink.ScreenDetails;
import com.teldator.tranzstor.eink.comms.AeroCmd;
import com.teldator.tranzstor.eink.comms.CmdReply;
import com.teldator.tranzstor.eink.comms.TranzCmdMsg;
import com.teldator.tranzstor.eink.comms.TranzStorCmdSenderIF;
import com.teldator.tranzstor.eink.designer.ResourceLoader;
import com.teldator.tranzstor.eink.transfer.SenderProgressIF;
import com.teldator.tranzstor.eink.transfer.TransferResult;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.VBox;

import org.controlsfx.dialog.ProgressDialog;

/**
 * Uses {@link TranzStorCmdSenderIF} instance to transmit b64 eink image file content contained in {@link File} instance to a TranzStor device.
 *
 * <p><code>ImageTransferSender</code> internally uses a {@link Task} to perform its operation. Access to this Task is provided through the {@link Service} returned by
 * the {@link #sendWithProgress()} method. The job of that Service is to create the Task instance which can then be started using standard methods.<br>
 * The Service is also used to create a {@link ProgressDialog} showing the state of the transfer.</p>
 */
class ImageTransferSender
{
    /**
     * Shared by all senders and writes to the "upload" sub log.
     */
    private static final UploadLog logger = new UploadLog();
    
    private final TranzStorCmdSenderIF _tranzStorCmdSender;
    private final ScreenDetails        _screenDetails;
    private final int                  _diskNum;
    private final File                 _b64UploadFile;
    private final String               _imageName;
    private final SenderProgressIF     _progressHandler;
    private final boolean              _waitForFinalImage;
    
    ImageTransferSender( TranzStorCmdSenderIF tranzStorCmdSender, ScreenDetails screenDetails, int diskNum,
                         File b64UploadFile, SenderProgressIF progressHandler, boolean waitForFinalImage )
    {   
        _tranzStorCmdSender = tranzStorCmdSender;
        _screenDetails      = screenDetails;
        _diskNum            = diskNum;
        _b64UploadFile      = b64UploadFile;

        // Display name is the file name without extension, wrapped in single quotes for messages.
        _imageName = TextFunc.squoteString( Zfunc.removeFileExtension( b64UploadFile.getName() ) );
        
        _progressHandler   = progressHandler;
        _waitForFinalImage = waitForFinalImage;
    }

    /**
     * Releases the sender acquired at the start of the task, so every early return must go through
     * here or handleError.
     */
    TransferResult handleException( Exception e )
    {
        _tranzStorCmdSender.release();
        
        return new TransferResult( e );
    }

    /**
     * Same release rule as handleException, but reports the device or cancel text as an ERROR
     * result.
     */
    TransferResult handleError( String errorReply )
    {
        _tranzStorCmdSender.release();
        
        return new TransferResult( errorReply, TransferResult.TransferState.ERROR );
    }

    private Task<TransferResult> createTransferTask()
    {
        return new Task<TransferResult>()
        {
            @Override
            protected TransferResult call() throws InterruptedException
            {
                // Must be balanced by release on every exit path; success releases explicitly just
                // before returning OK.
                _tranzStorCmdSender.acquire();
                
                /***********************************
                 * Open the connection, reopening it if the first attempt fails
                 ***********************************/
                _progressHandler.updateProgress( "Starting transfer of " + _imageName );
                
                updateMessage( "Initiating Transfer" );
                updateProgress( 5, 100 );

                // A failed open gets exactly one reopen attempt; only a second failure aborts the
                // transfer.
                try
                { _tranzStorCmdSender.open(); }
                catch( IOException e )
                {
                    try
                    { _tranzStorCmdSender.reopen(); }
                    catch( IOException innerE )
                    {
                        logger.error( innerE );
                        return handleException( innerE );
                    }
                }
                
                /***********************************
                 * Read the Base64 records of the display layout from image file 
                 ***********************************/
                updateMessage( "Sending EInk Image" );
                
                try ( Reader reader = new FileReader( _b64UploadFile ); )
                {
                    EinkDisplayLayout displayLayout = _screenDetails.getDisplayLayout();
                    
                    String b64RecLines[] = new String[displayLayout.getRecordCount()];
                    // One extra char per record is read, so each string holds the encoded record
                    // plus one trailing character, presumably the line separator.
                    char   charBuf[]     = new char  [displayLayout.getEncodedLength() + 1];

                    // Exactly getRecordCount() records are read regardless of file length.
                    for( int lineNum=0; lineNum<displayLayout.getRecordCount(); lineNum++ )
                    {
                        // The count returned by read is ignored; a short read or end of file
                        // leaves stale characters from the previous record in charBuf.
                        reader.read( charBuf );
                        b64RecLines[lineNum] = new String( charBuf );
                    }

                    // Cancellation is checked before START_SESSION so a cancelled transfer never
                    // opens a device session.
                    if ( isCancelled() )
                        return handleError( "Canceled" );

                    /***********************************
                     * Send Start command to TranzStor via writing command bytes
                     * and then read response from TranzStor device. The response
                     * is checked and any error causes the upload to end.
                     ***********************************/
                    final CmdReply startCmdReply = _tranzStorCmdSender.sendCmd( new TranzCmdMsg( AeroCmd.START_SESSION, _diskNum ) );
                   
                    logger.debug( startCmdReply.getRawReply() );
                    if ( startCmdReply.isError() )
                    {
                        logger.error( startCmdReply.getRawReply() );
                        return handleError( startCmdReply.getRawReply() );
                    }

                    updateProgress( 10, 100 );
                
                    /***********************************
                     * Send the Base64 Eink image records, one at a time to TranzStor device.
                     * Each command is checked to determine if it was completed successfully.
                     * Any error response stops the upload operation
                     ***********************************/

                    for( int lineIndex=0; lineIndex<b64RecLines.length; lineIndex++ )
                    {
                        // Checked before each record so a cancel stops the upload between records,
                        // leaving the session without END_SESSION.
                        if ( isCancelled() )
                            return handleError( "Canceled" );

                        final CmdReply nextImageLineReply = _tranzStorCmdSender.sendNextImageLine( b64RecLines[ lineIndex ], _diskNum );
                        
                        logger.debug( nextImageLineReply.getRawReply() );
                        if ( nextImageLineReply.isError() )
                        {
                            logger.error( nextImageLineReply.getRawReply() );
                            return handleError( nextImageLineReply.getRawReply() );
                        }
                        
                        /***********************************
                         * Increment the progressbar with each record sent to TranzStor device
                         * and report progress status to the progress handler
                         ***********************************/
                        final double percentValue = 14 + ( ((double)lineIndex / b64RecLines.length) * 80 );
                        final String pmessage     = String.format( "Sending record %02d of %02d", lineIndex+1, b64RecLines.length );

                        updateMessage( pmessage );
                        updateProgress( percentValue, 100 );
                        _progressHandler.updateProgress( pmessage );
                    }
                    
                    // A cancel after the last record still skips END_SESSION and reports an error.
                    if ( isCancelled() )
                        return handleError( "Canceled" );

                    /***********************************
                     * Send End Session command to TranzStor via writing command bytes
                     * and then read response from TranzStor device. The response
                     * is checked and any error causes the upload to end.
                     ***********************************/
                    final CmdReply endCmdReply = _tranzStorCmdSender.sendCmd( AeroCmd.END_SESSION, _diskNum );
                   
                    logger.debug( endCmdReply.getRawReply() );
                    if ( endCmdReply.isError() )
                    {
                        logger.error( endCmdReply.getRawReply() );
                        return handleError( endCmdReply.getRawReply() );
                    }

                    updateProgress( 95, 100 );

                    /***********************************
                     * Finish upload of EInk image encoded file
                     ***********************************/
                    updateMessage( "Finalizing Image" );
                    _progressHandler.updateProgress( "Finalizing Image" );
                    
                    /***********************************
                     * Optional delay so the user can see the final progress status
                     * while the device processes the image
                     ***********************************/
                    if ( _waitForFinalImage )
                        Zfunc.sleep( 5 );
                }
                catch( IOException e ) { return handleException( e ); }
                
                // Reached only when no IOException was thrown; that case already released and
                // returned.
                updateProgress( 100, 100 );
                
                final String msg = "Finished with transfer of " + _imageName;
                
                updateMessage( msg );
                _progressHandler.updateProgress( msg );
                _tranzStorCmdSender.release();
                
                return new TransferResult( msg, TransferResult.TransferState.OK );
            }
        };
    }

    /*******************************************
     * Creates a <code>Service</code> whose only job is to create the transfer task.
     * The purpose of this service instance is to allow the use of {@link ProgressDialog}.
     *******************************************/
    private Service<TransferResult> createTransferService()
    {
        return new Service<TransferResult>()
        {
            @Override
            protected Task<TransferResult> createTask()
            { return createTransferTask(); }
        };
    }
    
    /**
     * Returns the service unstarted; the caller starts it, and the dialog follows its state.
     */
    public Service<TransferResult> sendWithProgress()
    {
        /*******************************************
         * In order to use ControlsFX ProgressDialog, a Service
         * is needed to create the transfer task.
         * The transfer logic is not affected if the service
         * is never started, runs to completion or is cancelled.   
        *******************************************/
        final Service<TransferResult> sendingService = createTransferService();
        
        // The dialog is built on the JavaFX thread since it touches scene graph objects.
        JfxUpdater.doit( () ->
        {
            /*******************************************
             * Build a ProgressDialog using the sending service
             * to show the transfer using the selected 
             * TranzStorCmdSenderIF and its progress.
             *******************************************/ 
            ProgressDialog progressDialog = new ProgressDialog( sendingService );

            progressDialog.initOwner( _progressHandler.getOwner() );
            progressDialog.setTitle( "Transfer TranzStor EInk image file" );
            progressDialog.setHeaderText( "Transfer " + _imageName + " via " + _tranzStorCmdSender );

            final DialogPane dialogPane = progressDialog.getDialogPane();

            dialogPane.getStylesheets().add( ResourceLoader.getRootStyleSheet().toExternalForm() );

            /*******************************************
             * Layout the ProgressDialog instance to permit the progress
             * dialog to be cancelable and therefore easily stopped if the user changes their mind
             *******************************************/
            final VBox     content = (VBox)progressDialog.getDialogPane().getContent();
            final FlowPane flowPane = new FlowPane();
            
            flowPane.setAlignment( Pos.CENTER );
            
            final Button cancelButton = new Button( "Cancel" );
            // Cancelling the service ends this disk's transfer, started or not, as cancelled; a
            // running task stops at its next isCancelled check.
            cancelButton.setOnAction( event -> sendingService.cancel() );
            flowPane.getChildren().add( cancelButton );
            
            // The empty Label adds spacing between the progress bar and the cancel button.
            content.getChildren().addAll( new Label(), flowPane );
            
            progressDialog.show();
        });
        
        return sendingService;
    }
}
