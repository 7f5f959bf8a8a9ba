package com.ellator.zmcore.file;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

/**
 * Copying a file that is still being written: to another file (live file copy) and to a TCP
 * listener on 127.0.0.1 (file to socket).
 */
@Timeout(60)
class FileCopierTest {

    @TempDir
    Path dir;

    /** Writes the source in two parts, with a pause, through a Tee into the file and a buffer. */
    private static void writeInParts(OutputStream out, String first, String second) throws Exception {
        out.write(first.getBytes(StandardCharsets.UTF_8));
        out.flush();
        Thread.sleep(800); // the readers reach the end of the file and wait for more
        out.write(second.getBytes(StandardCharsets.UTF_8));
        out.close();
    }

    @Test
    void liveFileCopyFollowsTheGrowingFileUntilMarkedDone() throws Exception {
        File src = dir.resolve("growing.log").toFile();
        File dst = dir.resolve("copy.log").toFile();
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        OutputStream writer = new TeeOutputStream(new LiveFileOutputStream(src), new LiveOutputStream(written));

        AtomicBoolean finished = new AtomicBoolean();
        // The callback sets finished when the copy ends; it is checked after join.
        LiveFileCopier copier = new LiveFileCopier(src, dst, 0, true, true, () -> finished.set(true));
        // copy() returns at once; the copier runs on its own thread, joined below.
        copier.copy();
        // a second reader follows the same file through the plain live input stream
        LiveInputStream tail = new LiveInputStream(new FileInputStream(src));
        // On a live stream, readAllBytes blocks until the stream is set non-live. It runs apart so
        // this thread can keep writing.
        CompletableFuture<byte[]> tailed = CompletableFuture.supplyAsync(() -> {
            try {
                return tail.readAllBytes();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });

        writeInParts(writer, "first part\n", "second part, written later\n");
        // Both parts are written but the stream is still live, so the reader must still be blocked
        // at the end of the file.
        assertFalse(tailed.isDone(), "a live reader must wait for more data");
        // Set non-live only after all data is written: the readers drain the rest, then see end of
        // stream. If either is left live, it waits forever.
        copier.setLive(false);
        tail.setLive(false);
        // Bounded wait, so a hung copier fails the asserts below instead of blocking.
        copier.join(TimeUnit.SECONDS.toMillis(20));

        assertFalse(copier.isAlive());
        assertTrue(copier.isCopySuccess());
        assertTrue(finished.get());
        assertArrayEquals(written.toByteArray(), Files.readAllBytes(dst.toPath()));
        assertArrayEquals(written.toByteArray(), tailed.get(10, TimeUnit.SECONDS));
        assertFalse(src.exists(), "the source is removed after a successful copy");
        assertFalse(Files.getPosixFilePermissions(dst.toPath()).contains(PosixFilePermission.OWNER_WRITE),
                "the copy is marked read-only");
        tail.close();

        // a write error (the output is closed) after the source was set non-live: the copy
        // resumes on new streams and ends
        File resumed = dir.resolve("resumed.log").toFile();
        LiveFileInputStream in = new LiveFileInputStream(dst);
        in.setLive(false);
        // Closed before use, so the first write fails and the copier has to resume.
        FileOutputStream out = new FileOutputStream(resumed);
        out.close();
        // A preemptive timeout turns a resume loop that never ends into a failure instead of a
        // hang.
        assertTrue(assertTimeoutPreemptively(Duration.ofSeconds(10), () -> new LiveFileCopier(dst, resumed).copy(in, out)));
        assertArrayEquals(written.toByteArray(), Files.readAllBytes(resumed.toPath()));
    }

    @Test
    void fileIsSentToTcpListener() throws Exception {
        // Port 0 picks a free port; bound to loopback only, with a backlog of 2.
        try (ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
            int port = server.getLocalPort();

            // a finished file
            File done = dir.resolve("done.bin").toFile();
            // 16 characters × 12,500 = 200,000 bytes.
            byte[] content = "0123456789abcdef".repeat(12_500).getBytes(StandardCharsets.US_ASCII);
            Files.write(done.toPath(), content);
            // The receiver starts first so it drains the socket while the copier writes;
            // waitForCopyResult blocks until the copy ends.
            CompletableFuture<byte[]> received = receiveOne(server);
            FileSocketCopier socketCopier = new FileSocketCopier(done, "127.0.0.1", port);
            socketCopier.copy();
            assertTrue(socketCopier.waitForCopyResult());
            assertArrayEquals(content, received.get(20, TimeUnit.SECONDS));

            // a live file, growing while it is sent
            File live = dir.resolve("live.log").toFile();
            ByteArrayOutputStream written = new ByteArrayOutputStream();
            // Only the file is live here; the buffer just records what was written.
            OutputStream writer = new TeeOutputStream(new LiveFileOutputStream(live), written);
            received = receiveOne(server);
            LiveFileCopierSocket liveCopier = new LiveFileCopierSocket(live, "127.0.0.1", port);
            liveCopier.copy();
            writeInParts(writer, "line one\n", "line two\n");
            // Non-live after both parts: the copier sends the rest and closes the socket, which
            // ends readAllBytes on the receiving side.
            liveCopier.setLive(false);
            liveCopier.join(TimeUnit.SECONDS.toMillis(20));

            assertTrue(liveCopier.isCopySuccess());
            assertArrayEquals(written.toByteArray(), received.get(20, TimeUnit.SECONDS));
            assertTrue(live.exists(), "the socket copier keeps its source unless asked to remove it");
        }
    }

    @Test
    void missingSourceOrStoppedCopyIsNoSuccess() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
            // stopped during the start delay: nothing is copied
            File live = Files.writeString(dir.resolve("live.log"), "data").toFile();
            LiveFileCopierSocket stopped = new LiveFileCopierSocket(live, "127.0.0.1", server.getLocalPort());
            // A 500 ms start delay; terminateCopy comes within it, so nothing is read.
            stopped.setDelay(500);
            stopped.copy();
            stopped.terminateCopy();
            stopped.join(TimeUnit.SECONDS.toMillis(10));
            assertFalse(stopped.isAlive());
            assertFalse(stopped.isCopySuccess());

            // both wait MAX_SECS_TO_WAIT (30 s) for the file to appear, side by side, and log the error
            ListAppender<ILoggingEvent> logged = new ListAppender<>();
            logged.start();
            ((Logger) LoggerFactory.getLogger("zmcore.zfileio")).addAppender(logged);
            File missing = dir.resolve("missing.bin").toFile();
            LiveFileCopierSocket liveCopier = new LiveFileCopierSocket(missing, "127.0.0.1", server.getLocalPort());
            liveCopier.copy();
            FileSocketCopier socketCopier = new FileSocketCopier(missing, "127.0.0.1", server.getLocalPort());
            socketCopier.copy();
            // Blocks for about the 30 s wait while the live copier waits in parallel, so the test
            // stays well under 60 s.
            assertFalse(socketCopier.waitForCopyResult());
            // Unbounded join; the class timeout still caps it.
            liveCopier.join();
            assertFalse(liveCopier.isCopySuccess());
            ((Logger) LoggerFactory.getLogger("zmcore.zfileio")).detachAppender(logged);
            assertTrue(logged.list.stream().anyMatch(e -> e.getMessage().equals("LiveFileCopierSocket could not copy file")));
        }
    }

    private static CompletableFuture<byte[]> receiveOne(ServerSocket server) {
        return CompletableFuture.supplyAsync(() -> {
            // readAllBytes returns when the copier closes its end; the resources close the
            // accepted socket.
            try (Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
                return in.readAllBytes();
            } catch (Exception e) {
                // The supplier cannot throw checked exceptions; get() rethrows this as an
                // ExecutionException.
                throw new IllegalStateException(e);
            }
        });
    }
}
