/*
 * Drives the upload panel: the user picks a serial port and connects, the dock is asked which
 * disks are installed, and one toggle button per disk slot is shown so Upload can be enabled once
 * a present disk is selected. A ScheduledService repeats the disk query off the FX thread while
 * connected and not uploading, and posts each reply back through JfxUpdater. Upload converts the
 * image given to setupImageUpload into a file and checks its length against the display layout. It
 * then queues one transfer service per selected disk and runs them one after another. A latch
 * counted down by every finished transfer lets a separate thread publish the overall result
 * through uploadResultProperty.
 */
package com.teldator.tranzstor.eink.designer.presentation.upload;

import com.ellator.zmfx.JfxUpdater;
import com.ellator.zmfx.ZfxDialogs;
import com.teldator.tranzstor.eink.EinkDisplayLayout;
import com.teldator.tranzstor.eink.ScreenDetails;
import com.teldator.tranzstor.eink.comms.CmdReply;
import com.teldator.tranzstor.eink.comms.CommsDefaults;
import com.teldator.tranzstor.eink.comms.DockCmd;
import com.teldator.tranzstor.eink.comms.InstalledDisksHelper;
import com.teldator.tranzstor.eink.comms.TranzStorCmdSenderIF;
import com.teldator.tranzstor.eink.designer.config.DesignerConfig;
import com.teldator.tranzstor.eink.image.ImageConvertor;
import com.teldator.tranzstor.eink.transfer.ConnectionConfig;
import com.teldator.tranzstor.eink.transfer.SenderProgressIF;
import com.teldator.tranzstor.eink.transfer.SerialPortManager;
import com.teldator.tranzstor.eink.transfer.SerialPortPref;
import com.teldator.tranzstor.eink.transfer.TransferResult;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.concurrent.ScheduledService;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ToggleButton;
import javafx.scene.image.Image;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Duration;

import javax.imageio.ImageIO;
import javax.inject.Inject;

/**
 * FXML Controller class
 *
 * @noinspection FieldCanBeLocal
 */
public class UploadPresenter implements Initializable, SenderProgressIF
{
	/**
	 * Shared by all instances, since it is static.
	 */
	private static final UploadLog logger = new UploadLog();

	@FXML
	private BorderPane z_mainPane;

	@FXML
	private ComboBox<SerialPortPref> z_serialCombo;
	@FXML
	private Button                   z_connectBut;
	@FXML
	private Button                   z_resetBut;
	@FXML
	private VBox                     z_uploadPane;
	@FXML
	private ToggleButton             z_selectDisk1;
	@FXML
	private ToggleButton             z_selectDisk2;
	@FXML
	private ToggleButton             z_selectDisk3;
	@FXML
	private ToggleButton             z_selectDisk4;
	@FXML
	private ToggleButton             z_selectDisk5;
	@FXML
	private ToggleButton             z_selectDisk6;
	@FXML
	private ToggleButton             z_selectDisk7;
	@FXML
	private ToggleButton             z_selectDisk8;
	@FXML
	private ToggleButton             z_selectDisk9;
	@FXML
	private ToggleButton             z_selectDisk10;
	@FXML
	private ToggleButton             z_selectDisk11;
	@FXML
	private ToggleButton             z_selectDisk12;
	@FXML
	private ToggleButton             z_selectDisk13;
	@FXML
	private ToggleButton             z_selectDisk14;
	@FXML
	private ToggleButton             z_selectDisk15;
	@FXML
	private ToggleButton             z_selectDisk16;

	@FXML
	private Button z_uploadBut;
	@FXML
	private Text   z_messageText;

	@Inject
	private Stage _primaryStage;

	@Inject
	private ScreenDetails _screenDetails;

	private SerialPortManager      _serialPortManager;
	private TranzStorCmdSenderIF   _transportSender;
	/**
	 * Set only after a port opens successfully and cleared by close; gates the disk probe and
	 * resumeConnection.
	 */
	private final AtomicBoolean    _isConnected  = new AtomicBoolean(false);
	/**
	 * True from the start of an upload until every transfer has ended; the probe and
	 * getInstalledDisks skip their query while it is set, so no disk query is sent during a
	 * transfer.
	 */
	private final AtomicBoolean    _isUploading  = new AtomicBoolean(false);
	/**
	 * Makes guiProcessInstalledDisks lay out the slot buttons only for the first reply after a
	 * connect; close re-arms it.
	 */
	private final AtomicBoolean    _firstTime    = new AtomicBoolean(true);
	/**
	 * Created per upload with one count per selected disk; waitForUploadToComplete waits on it.
	 */
	private       CountDownLatch   _serviceLatch;
	private       BufferedImage    _image2upload;
	/**
	 * Holds the last error or cancel result of the current upload; when it stays null, every
	 * transfer succeeded and OK is reported.
	 */
	private       TransferResult   _transferResult;
	private final ObjectProperty<TransferResult> _uploadResultProperty = new SimpleObjectProperty<>();

	/**
	 * Transfer services not yet started; the head is popped and started when the previous transfer
	 * ends.
	 */
	private final Deque<Service<TransferResult>> _sendingServiceQueue = new ArrayDeque<>();
	/**
	 * The slot buttons in order, so index 0 is disk 1 and index 15 is disk 16.
	 */
	private final List<ToggleButton>             _diskBoxes           = new ArrayList<>();

	private ScheduledService<Void> _diskProbeService;

	/**
	 * Initializes the controller class.
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) {

		// Serial settings come from a config file in the designer's config location, and the
		// demo-mode flag is passed through to the manager.
		_serialPortManager = new SerialPortManager(new ConnectionConfig(DesignerConfig.getInstance()
																	 .getConfigFile(ConnectionConfig.SERIAL_FNAME)),
												   DesignerConfig.getInstance().isDemoMode());
		// prefetch list of ports
		_serialPortManager.initialize();
		// The upload pane stays disabled until a disk reply lists at least one disk.
		z_uploadPane.setDisable(true);
		z_serialCombo.getItems()
					 .setAll(FXCollections.observableArrayList(
							 _serialPortManager.getSerialPorts()));
		// Connect is usable only while the combo holds a port.
		z_serialCombo.valueProperty()
					 .addListener((obv, oldValue, newValue) -> z_connectBut.setDisable(newValue == null));

		// trap disk checkboxes
		_diskBoxes.add(z_selectDisk1);
		_diskBoxes.add(z_selectDisk2);
		_diskBoxes.add(z_selectDisk3);
		_diskBoxes.add(z_selectDisk4);
		_diskBoxes.add(z_selectDisk5);
		_diskBoxes.add(z_selectDisk6);
		_diskBoxes.add(z_selectDisk7);
		_diskBoxes.add(z_selectDisk8);
		_diskBoxes.add(z_selectDisk9);
		_diskBoxes.add(z_selectDisk10);
		_diskBoxes.add(z_selectDisk11);
		_diskBoxes.add(z_selectDisk12);
		_diskBoxes.add(z_selectDisk13);
		_diskBoxes.add(z_selectDisk14);
		_diskBoxes.add(z_selectDisk15);
		_diskBoxes.add(z_selectDisk16);

		// Toggling any slot re-evaluates whether Upload is allowed; all slots start hidden until a
		// disk reply reveals them.
		_diskBoxes.forEach((diskBox) -> {
			diskBox.setOnAction((ae) -> onDiskCheckbox());
			diskBox.setFocusTraversable(false);
			diskBox.setVisible(false);
		});

		// service to probe the available disks
		_diskProbeService = new ScheduledService<Void>()
		{
			@Override
			protected Task<Void> createTask() {
				return new Task<Void>()
				{
					@Override
					protected Void call() throws Exception {
						// Runs on a background thread, so the reply is applied to the controls
						// through JfxUpdater rather than directly.
						if (_transportSender != null && _isConnected.get() && !_isUploading.get()) {
							final InstalledDisksHelper installedDisks = getInstalledDisks();

							JfxUpdater.doit(() -> guiProcessInstalledDisks(installedDisks));
						}
						return null;
					}
				};
			}
		};
		// After each restart, the first probe waits 8 seconds and then repeats every 2 seconds
		// until cancelled.
		_diskProbeService.setPeriod(Duration.seconds(2));
		_diskProbeService.setDelay(Duration.seconds(8));

		// log the available ImageIO writer formats
		if (logger.isTrace()) {
			final String[] writerFormatNames = ImageIO.getWriterFormatNames();
			if (writerFormatNames != null) {
				for (String writerFormatName : writerFormatNames) {
					logger.trace("ImageIO writer format: {}", writerFormatName);
				}
			}
		}

		// Leaves the view in the choose-port state.
		handleCommsSetupLogic();
	}

	/**
	 * Read-only view of the result; it is set on the FX thread once per upload, after all
	 * transfers have ended.
	 */
	public ReadOnlyObjectProperty<TransferResult> uploadResultProperty() {
		return _uploadResultProperty;
	}

	/**
	 * Puts the view back to "choose a port" state: no disk buttons, empty selection (or the port
	 * named with --port), Connect disabled until a port is picked.
	 */
	private void handleCommsSetupLogic() {
		_diskBoxes.forEach((diskBox) -> diskBox.setVisible(false));

		z_serialCombo.setDisable(false);
		z_serialCombo.getSelectionModel()
					 .clearSelection();
		z_connectBut.setDisable(true);
		z_resetBut.setDisable(false);

		// A port named with --port (eink.port) is selected first; "auto" or none selects nothing
		final String portName = DesignerConfig.getInstance().getRootSettings().getPortName();
		// Only the first entry whose port name matches is selected.
		z_serialCombo.getItems().stream()
					 .filter(sport -> sport.getPortName().equals(portName))
					 .findFirst()
					 .ifPresent(sport -> z_serialCombo.getSelectionModel().select(sport));
	}

	/**
	 * Upload stays disabled until at least one enabled disk button is selected; assumes _diskBoxes
	 * holds exactly 16 entries.
	 */
	private void onDiskCheckbox() {
		boolean disableUpload = true;
		for (int dsk = 0; dsk < CommsDefaults.MAXIMUM_DISK_COUNT; dsk++) {
			final ToggleButton diskBox = _diskBoxes.get(dsk);
			if (diskBox.isSelected() && !diskBox.isDisable()) {
				disableUpload = false;
			}
		}
		z_uploadBut.setDisable(disableUpload);
	}

	/**
	 * Recomputes the Upload button after the pane is switched, so its state matches the current
	 * selection.
	 */
	private void handleUploadSetupLogic(boolean isEnabled) {
		z_uploadPane.setDisable(!isEnabled);
		onDiskCheckbox();
	}

	@FXML
	public void onResetConnection(ActionEvent event) {
		reset();
	}

	/**
	 * Closes first, so the probe is cancelled and the sender is dropped before the port list is
	 * rescanned; afterwards no port or disk is selected and the upload pane is disabled.
	 */
	private void reset() {
		logger.trace("Resetting serial port connection list");
		close();
		logger.trace("Closed existing connection");
		updateProgress(null);

		z_connectBut.setDisable(true);
		z_uploadBut.setDisable(true);
		_diskBoxes.forEach((diskBox) -> diskBox.setSelected(false));
		_serialPortManager.initialize();
		z_serialCombo.getItems()
					 .setAll(FXCollections.observableArrayList(
							 _serialPortManager.getSerialPorts()));
		z_serialCombo.getSelectionModel()
					 .clearSelection();
		z_serialCombo.setDisable(false);
		handleUploadSetupLogic(false);
	}

	@FXML
	public void onConnect(ActionEvent event) {
		final SerialPortPref selectedSerialPort = z_serialCombo.getSelectionModel()
															   .getSelectedItem();
		// Nothing happens when no port is selected.
		if (selectedSerialPort != null) {
			z_mainPane.getScene()
					  .setCursor(Cursor.WAIT);
			logger.debug("Opening Serial Port == " + selectedSerialPort.getPortName());

			// An already open sender is closed before another is opened on the chosen port.
			if (_transportSender != null) {
				logger.debug("Closing during open");
				_transportSender.close();
			}

			try {
				_transportSender = _serialPortManager.openTransportSender(selectedSerialPort);

			} catch (IOException e) {
				z_mainPane.getScene()
						  .setCursor(Cursor.DEFAULT);
				logger.error(e.getMessage());
				reset();
				ZfxDialogs.create()
						  .owner(_primaryStage)
						  .title("Error opening serial port")
						  .masthead("Error opening serial port " + selectedSerialPort.getPortDescription())
						  .showException(e);
				return;
			}
			z_serialCombo.setDisable(true);
			z_connectBut.setDisable(true);
			// The first disk query runs synchronously here, while _firstTime is still set by
			// close, so the slot layout is built before probing starts.
			guiProcessInstalledDisks(getInstalledDisks());
			_isConnected.set(true);
			z_mainPane.getScene()
					  .setCursor(Cursor.DEFAULT);

			// The probe is started only after _isConnected is true, because its task checks that
			// flag.
			_diskProbeService.restart();
		}
	}

	/**
	 * Dialog owner handed to progress senders through SenderProgressIF.
	 */
	@Override
	public Stage getOwner() {
		return _primaryStage;
	}

	@Override
	public void updateProgress(final String progressMessage) {
		JfxUpdater.doit(() -> z_messageText.setText(progressMessage));
	}

	/**
	 * Starts with a helper built from a null reply, which is returned when there is no sender, an
	 * upload is running, or the query fails.
	 */
	private InstalledDisksHelper getInstalledDisks() {
		InstalledDisksHelper installedDisks = new InstalledDisksHelper((CmdReply) null);

		if (_transportSender != null && !_isUploading.get()) {
			// acquire and release bracket the command, and release sits in finally so it also runs
			// when the send throws.
			_transportSender.acquire();
			try {
				final CmdReply diskQueryReply = _transportSender.sendCmd(DockCmd.GET_INSTALLED_DSKS);
				installedDisks = new InstalledDisksHelper(diskQueryReply);
			} catch (IOException e) {
				// A failed send reopens the port; if the reopen also fails, the empty helper is
				// returned and the next probe tries again.
				try {
					_transportSender.reopen();
				} catch (IOException e1) {
					// we'll assume that  it will work next time ...
				}
			} finally {
				_transportSender.release();
			}
		}
		return installedDisks;
	}

	/**
	 * A hidden button is also unmanaged, so it takes no layout space, and it is always deselected.
	 */
	private void setupDiskBox(final int diskIndex, final boolean enable) {
		final ToggleButton diskBox = _diskBoxes.get(diskIndex);
		diskBox.setDisable(!enable);
		diskBox.setVisible(enable);
		diskBox.setManaged(enable);
		diskBox.setSelected(false);
	}

	private void guiProcessInstalledDisks(final InstalledDisksHelper installedDisks) {
		// getAndSet clears the flag, so this layout runs once per connection. Example: a reply
		// whose max count is below MAXIMUM_DISK_COUNT enables buttons 1 to 4 and hides every
		// button above them.
		if (_firstTime.getAndSet(false)) {
			if (installedDisks.getMaxDiskCount() < CommsDefaults.MAXIMUM_DISK_COUNT) {
				for (int dsk = 0; dsk < 4; dsk++) {
					setupDiskBox(dsk, true);
				}
				for (int dsk = 4; dsk < CommsDefaults.MAXIMUM_DISK_COUNT; dsk++) {
					setupDiskBox(dsk, false);
				}
			} else {
				for (int dsk = 0; dsk < CommsDefaults.MAXIMUM_DISK_COUNT; dsk++) {
					setupDiskBox(dsk, true);
				}
			}
		}

		int totalDisks = installedDisks.getTotal();
		// With no disks found, a message names the sender and the upload pane is disabled; the
		// buttons keep their current state.
		if (totalDisks == 0) {
			updateProgress("Did not detect any EInk displays on port " + _transportSender);
			handleUploadSetupLogic(false);
		} else {
			updateProgress(null);
			// Covers only the slots the reply reports. isDisk is 1-based, so a disk in slot 3
			// enables the button at index 2.
			for (int dsk = 0; dsk < installedDisks.getMaxDiskCount(); dsk++) {
				final ToggleButton diskBox = _diskBoxes.get(dsk);
				diskBox.setVisible(true);
				diskBox.setDisable(!installedDisks.isDisk(dsk + 1));
				// A disk that left the dock does not stay selected.
				diskBox.setSelected(diskBox.isSelected() && !diskBox.isDisable());
			}
			// A single installed disk is selected automatically: every enabled button is selected
			// and every disabled one cleared.
			if (totalDisks == 1) {
				_diskBoxes.forEach((diskBox) -> diskBox.setSelected(!diskBox.isDisable()));
			}
			handleUploadSetupLogic(true);
			z_uploadBut.requestFocus();
		}
	}

	/**
	 * Delegates to ImageConvertor with the screen details, and logs the target file when
	 * conversion fails.
	 */
	private boolean convertImage2B64File(BufferedImage convertImage, File b64UploadFile) {
		if (!ImageConvertor.convertImage(_screenDetails, convertImage, b64UploadFile)) {
			logger.error("Couldn't convert the image to b64 [" + b64UploadFile + "]");
			return false;
		}
		return true;
	}

	@FXML
	public void onUpload(ActionEvent event) {
		// A fixed relative path, resolved against the working directory, which every upload
		// overwrites.
		final File b64UploadFile = new File("data/temp.b64");
		if (!convertImage2B64File(_image2upload, b64UploadFile)) {
			ZfxDialogs.create()
					  .owner(_primaryStage)
					  .title("Image conversion error")
					  .masthead("The image was an incorrect format")
					  .message("The image was an incorrect format, this should not happen")
					  .showError();
			return;
		}

		final EinkDisplayLayout displayLayout = _screenDetails.getDisplayLayout();
		// The long cast keeps the multiplication from overflowing int. Example: an encoded length
		// of 100 and 3 records require 303 bytes.
		final long requiredLength = (displayLayout.getEncodedLength() + 1) * (long) displayLayout.getRecordCount();

		if (b64UploadFile.length() != requiredLength) {
			ZfxDialogs.create()
					  .owner(_primaryStage)
					  .title("Image size error")
					  .masthead("The image is the incorrect size")
					  .message(String.format("The required image size %d does not match the actual file size %d",
											 requiredLength, b64UploadFile.length()))
					  .showError();
			return;
		}

		// Disks are counted first, so each sender can be told whether it is the last one.
		int diskCount = 0;
		for (int dsk = 0; dsk < CommsDefaults.MAXIMUM_DISK_COUNT; dsk++) {
			final ToggleButton diskBox = _diskBoxes.get(dsk);
			if (!diskBox.isDisabled() && diskBox.isSelected()) {
				diskCount++;
			}
		}

		for (int dsk = 0; dsk < CommsDefaults.MAXIMUM_DISK_COUNT; dsk++) {
			final ToggleButton diskBox = _diskBoxes.get(dsk);
			if (!diskBox.isDisabled() && diskBox.isSelected()) {
				// The queue is still filling here, so its size plus one is this disk's position
				// among the selected disks.
				final boolean isLastDisk = (_sendingServiceQueue.size() + 1) == diskCount;
				final ImageTransferSender imageTransferSender = new ImageTransferSender(_transportSender,
																						_screenDetails,
																						dsk + 1,
																						b64UploadFile,
																						this,
																						isLastDisk);
				// sendWithProgress returns the service unstarted; here it only gets its listener
				// and joins the queue.
				registerServiceProgressHandler(imageTransferSender.sendWithProgress(), b64UploadFile.getName());
			}
		}

		// Result, latch and flag are set before the first service starts, so its listener never
		// sees the previous upload's state.
		_transferResult = null;
		_serviceLatch = new CountDownLatch(diskCount);
		_isUploading.set(true);
		// Only the head starts here; each following transfer is started by
		// handleDiskTransferComplete.
		_sendingServiceQueue.pop()
							.start();
		// The latch is awaited on a plain thread so the FX thread, which runs the state listeners,
		// is never blocked.
		new Thread(this::waitForUploadToComplete).start();
	}

	private void waitForUploadToComplete() {
		try {
			// An interrupt just ends the wait, and the result is published anyway.
			_serviceLatch.await();
		} catch (InterruptedException e) {
			// ignore
		}
		// Clearing the flag lets the disk probe query again.
		_isUploading.set(false);
		JfxUpdater.doit(() -> _uploadResultProperty.set(_transferResult == null
														? new TransferResult("OK", TransferResult.TransferState.OK)
														: _transferResult));
	}

	/**
	 * Service state changes arrive on the FX thread, so this listener may update the dialogs and
	 * the queue directly.
	 */
	private void registerServiceProgressHandler(final Service<TransferResult> sendingService,
												final String uploadFileName) {
		sendingService.stateProperty()
					  .addListener((observableValue, oldState, newState) -> {
						  // Every terminal state must count down the latch, mostly through
						  // handleDiskTransferComplete, or the waiting thread blocks forever.
						  switch (newState) {
						  case SUCCEEDED:
							  final TransferResult doneResult = sendingService.getValue();
							  // An error result is shown and recorded, but the next disk still
							  // starts.
							  if (doneResult.isError()) {
								  ZfxDialogs.create()
											.owner(_primaryStage)
											.title("Error sending image file")
											.masthead("Error sending image file " + uploadFileName)
											.message(doneResult.getMessage())
											.showError();
								  _transferResult = doneResult;
							  }
							  handleDiskTransferComplete();
							  break;
						  case FAILED:
							  // A failed service has no value; its exception is the error.
							  _transferResult = new TransferResult(sendingService.getException());
							  logger.error("TransferService failed {} ", _transferResult);
							  ZfxDialogs.create()
										.owner(_primaryStage)
										.title("Error sending image file")
										.masthead("Error sending image file " + uploadFileName)
										.message(_transferResult.getMessage())
										.showError();
							  handleDiskTransferComplete();
							  break;
						  case CANCELLED:
							  logger.info("TransferService canceled");
							  _transferResult = new TransferResult("Canceled", TransferResult.TransferState.CANCELED);
							  // A transfer cancelled before it started only leaves the queue; the
							  // running one still starts the next when it ends.
							  if (_sendingServiceQueue.remove(sendingService)) {
								  _serviceLatch.countDown();
							  } else {
								  handleDiskTransferComplete();
							  }
							  break;
						  default:
							  break;
						  }
					  });
		// Added after the listener is attached, so no state change of the service goes unhandled.
		_sendingServiceQueue.add(sendingService);
	}

	/**
	 * Counts this transfer as done, then starts the next queued service, if any.
	 */
	private void handleDiskTransferComplete() {
		_serviceLatch.countDown();
		if (!_sendingServiceQueue.isEmpty()) {
			final Service<TransferResult> nextTransfer = _sendingServiceQueue.pop();
			if (nextTransfer != null) {
				nextTransfer.start();
			}
		}
	}

	/**
	 * Marks the connection closed, re-arms the first-time slot layout, closes and drops the
	 * sender, then stops probing.
	 */
	public void close() {
		_isConnected.set(false);
		_firstTime.set(true);
		logger.trace("ImagerPresenter: Close called");
		if (_transportSender != null) {
			logger.debug("ImagerPresenter: Closing");
			_transportSender.close();
			logger.debug("ImagerPresenter: closed");
			_transportSender = null;
		}
		pauseConnection();
	}

	/**
	 * The previous buffer is passed in so SwingFXUtils may reuse it; this must be called before
	 * onUpload, which converts this image.
	 */
	public void setupImageUpload(Image uploadImage) {
		_image2upload = SwingFXUtils.fromFXImage(uploadImage, _image2upload);
	}

	/**
	 * Stops only the probe and leaves the port open; the null check covers a call before
	 * initialize.
	 */
	public void pauseConnection() {
		if (_diskProbeService != null) {
			_diskProbeService.cancel();
		}
	}

	/**
	 * Restarts probing only when connected; a restart applies the 8-second delay again.
	 */
	public void resumeConnection() {
		if (_isConnected.get()) {
			_diskProbeService.restart();
		}
	}
}
