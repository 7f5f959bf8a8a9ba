package com.teldator.tranzstor.eink.designer.presentation.upload;

import static com.teldator.tranzstor.eink.designer.DesignerFixture.fx;
import static com.teldator.tranzstor.eink.designer.DesignerFixture.fxRun;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldator.tranzstor.eink.ScreenDetails;
import com.teldator.tranzstor.eink.comms.TranzStorCmdSenderIF;
import com.teldator.tranzstor.eink.designer.DesignerFixture;
import com.teldator.tranzstor.eink.image.ImageConvertor;
import com.teldator.tranzstor.eink.transfer.SenderProgressIF;
import com.teldator.tranzstor.eink.transfer.TransferResult;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javafx.concurrent.Service;
import javafx.concurrent.Worker;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.ImageView;
import javafx.stage.Stage;

import org.junit.jupiter.api.Assumptions;

/** What the upload tests share: the dock stand-in, a temp config, the dialog and the upload as UploadPresenter runs it. */
final class UploadTestSupport {
    private UploadTestSupport() {
    }

    /** A copy of the repo's config/ (the program writes serial-port-list.json beside it). */
    static String configCopy(Path dir) throws IOException {
        // Files.copy refuses an existing target, so this works only once per directory.
        Path config = Files.createDirectories(dir.resolve("config"));
        for (String name : new String[] {"eink.config", "logger.xml"}) {
            Files.copy(Path.of("config", name), config.resolve(name));
        }
        return config.toString();
    }

    /** A tty name under /dev that no other run uses. */
    static String uniqueTtyName() {
        // The pid keeps JVMs running at once apart and the nano time keeps calls within one JVM
        // apart; the modulo keeps the name short, e.g. pid 4242 with a time ending 123456789 gives
        // ttyEINKt4242x56789.
        return "ttyEINKt" + ProcessHandle.current().pid() + "x" + System.nanoTime() % 100000;
    }

    /** Starts stubs/dock/dock_standin.py and waits for its /dev link. */
    static Process startDock(String ttyName, String disks, Path outDir) throws Exception {
        // Without a writable /dev the test is skipped, not failed.
        Assumptions.assumeTrue(Files.isWritable(Path.of("/dev")), "the dock stand-in links its tty under /dev (root)");
        // disks is a comma list such as "1,2"; stdout and stderr both go to dock.log in outDir,
        // which tests read back afterwards.
        Process dock = new ProcessBuilder("python3", "stubs/dock/dock_standin.py", ttyName, "--disks", disks,
                                          "--out", outDir.toString())
                .redirectErrorStream(true).redirectOutput(outDir.resolve("dock.log").toFile()).start();
        Path link = Path.of("/dev", ttyName);
        for (int i = 0; i < 100 && !Files.isSymbolicLink(link); i++) {
            Thread.sleep(50);
        }
        assertTrue(Files.isSymbolicLink(link), "stand-in did not link " + link);
        return dock;
    }

    static void stopDock(Process dock, String ttyName) throws Exception {
        if (dock != null) {
            new ProcessBuilder("kill", "-CONT", Long.toString(dock.pid())).start().waitFor();
            dock.destroy();
            dock.waitFor(5, TimeUnit.SECONDS);
        }
        Files.deleteIfExists(Path.of("/dev", ttyName));
    }

    /** The upload dialog's view (as UploadDialog builds it) with its presenter, on the FX thread. */
    static Parent openDialogView() {
        return fx(() -> {
            UploadView uploadView = new UploadView();
            Parent view = uploadView.getView();
            new Scene(view);
            // The presenter travels as user data so tests can reach it from the view alone.
            view.setUserData(uploadView.getPresenter());
            return view;
        });
    }

    /** The preview, converted as UploadPresenter.onUpload does, into the given file. */
    static File previewToB64(DesignerFixture.Injected app, Path dir) {
        File b64 = dir.resolve("temp.b64").toFile();
        ScreenDetails screenDetails = app._eDrawManager.getScreenDetails();
        // Reads the preview ImageView's current image into a BufferedImage on the FX thread.
        BufferedImage preview = fx(() -> SwingFXUtils.fromFXImage(
                ((ImageView) DesignerFixture.lookup("z_previewImage")).getImage(), null));
        assertTrue(ImageConvertor.convertImage(screenDetails, preview, b64));
        // 25 records, each 216 Base64 characters plus a CR: 217 × 25 = 5425 bytes.
        assertEquals((216 + 1) * 25, b64.length());
        return b64;
    }

    /** One ImageTransferSender per disk, run one after another as UploadPresenter.onUpload runs them. */
    static List<TransferResult> upload(DesignerFixture.Injected app, TranzStorCmdSenderIF sender, File b64,
                                       int... disks) throws InterruptedException {
        // The progress callback only supplies an owner window; progress messages are dropped.
        SenderProgressIF progress = new SenderProgressIF() {
            @Override
            public Stage getOwner() {
                return app._primaryStage;
            }

            @Override
            public void updateProgress(String progressMessage) {
            }
        };
        List<TransferResult> results = new ArrayList<>();
        for (int i = 0; i < disks.length; i++) {
            // A new sender per disk over the one open command sender; the last argument is true
            // only for the final disk listed, e.g. false then true for disks 1, 2.
            ImageTransferSender imageTransferSender = new ImageTransferSender(sender, app._eDrawManager.getScreenDetails(),
                                                                              disks[i], b64, progress, i == disks.length - 1);
            // The Service is created and started on the FX thread, which JavaFX requires for
            // Service.start.
            Service<TransferResult> service = fx(imageTransferSender::sendWithProgress);
            fxRun(service::start);
            Worker.State state = Worker.State.READY;
            // Polls every 100 ms, at most 600 times or about 60 seconds, until the service
            // succeeds or fails; any other state keeps waiting.
            for (int wait = 0; wait < 600 && state != Worker.State.SUCCEEDED && state != Worker.State.FAILED; wait++) {
                Thread.sleep(100);
                state = fx(service::getState);
            }
            // A failed disk ends the helper here, so later disks are never sent; the results keep
            // disk order.
            assertEquals(Worker.State.SUCCEEDED, state);
            results.add(fx(service::getValue));
        }
        return results;
    }
}
