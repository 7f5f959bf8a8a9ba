package com.teldator.tranzstor.eink.designer.presentation.upload;

import com.google.common.eventbus.Subscribe;
import com.ellator.zmsa.event.ZEventBus;
import com.teldator.tranzstor.eink.designer.ResourceLoader;
import com.teldator.tranzstor.eink.designer.event.AppState;
import com.teldator.tranzstor.eink.designer.event.AppStateEvent;
import com.teldator.tranzstor.eink.transfer.TransferResult;

import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class UploadDialog 
{
    private final UploadPresenter _uploadPresenter;
    private final Stage           dialogWindow;
    
    public UploadDialog( Stage primaryStage )
    {
        // Application modal and owned by the primary stage, so the main window is blocked while
        // uploading.
        dialogWindow = new Stage();
        dialogWindow.setTitle( "Upload image" );

        dialogWindow.initModality( Modality.APPLICATION_MODAL );
        dialogWindow.initOwner( primaryStage );
        dialogWindow.initStyle( StageStyle.UTILITY );
        dialogWindow.setResizable( false );

        final UploadView uploadView = new UploadView();

        // Cast assumes UploadView always supplies an UploadPresenter.
        _uploadPresenter = (UploadPresenter)uploadView.getPresenter();

        final Scene scene = new Scene( uploadView.getView() );
        
        ResourceLoader.setStyleSheets( scene );

        dialogWindow.setScene( scene );

        
        /*******************************************
         * Whenever the close button is pressed for the dialog, the
         * connection is paused through the presenter before
         * closing the dialog window
         *******************************************/
        dialogWindow.setOnCloseRequest( ce ->
        {
            pauseConnection();
            dialogWindow.close();
        });

        _uploadPresenter.uploadResultProperty().addListener( (obs, oldValue, newValue) ->
        {
            /*******************************************
             * Close dialog window after an upload result that is not an error;
             * on error the dialog stays open
             *******************************************/
            if ( newValue.getTransferState() != TransferResult.TransferState.ERROR )
                dialogWindow.close();
        });
        
        /*******************************************
         * Basic event handler in order to receive AppEvents
         *******************************************/
        ZEventBus.APP.register( this );
    }
    
    public void initiateImageUpload( Image previewImage )
    {
        _uploadPresenter.setupImageUpload( previewImage );
        // Disk polling paused by closing the dialog resumes while the port stays connected.
        _uploadPresenter.resumeConnection();
        
        // Blocks until the dialog closes, either by the user or by a non error upload result.
        dialogWindow.showAndWait();
    }
    
    /*******************************************
     * Included to receive application close notification so that the active connection
     * can be closed properly prior to closing any open dialogs.
     *******************************************/
    @Subscribe
    public void onAppStateEvent( AppStateEvent appEvent )
    {
        // On application exit the connection is fully closed, not just paused.
        if ( appEvent.getAppEvent() == AppState.PREPARE_EXIT )
            closeConnection();
    }
    
    private void pauseConnection()
    {
        _uploadPresenter.pauseConnection();
    }
    
    private void closeConnection()
    {
        _uploadPresenter.close();
    }
        
}
