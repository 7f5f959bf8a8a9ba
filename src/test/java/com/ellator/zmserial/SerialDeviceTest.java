package com.ellator.zmserial;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

/**
 * The serial command device job: commands and queries through CommandSerialDevice, directly and
 * through the async command processor, over the Serialio stand-in (jSerialComm) to a
 * pseudo-terminal whose other end a small python3 script drives.
 */
@Timeout(60)
class SerialDeviceTest {

    /**
     * The device end: keeps each command line; a line starting with '?' is answered with
     * "ZAR >OK", the count and the commands kept so far; "NOISE" makes it send a stray line; "VERSION"
     * is answered with a framed reply; "CHAT" makes it send an 'x' every 50 ms until the next line. It
     * stops when its stdin closes or after 30 s idle.
     */
    private static final String PEER = """
            import os, pty, select, sys, tty
            master, slave = pty.openpty()
            tty.setraw(slave)
            print(os.ttyname(slave), flush=True)
            kept, buf, chat = [], b'', False
            while True:
                ready = select.select([master, sys.stdin], [], [], 0.05 if chat else 30)[0]
                if chat and not ready:
                    os.write(master, b'x')
                    continue
                if not ready or (sys.stdin in ready and not os.read(sys.stdin.fileno(), 100)):
                    break
                if master in ready:
                    buf += os.read(master, 1024)
                    while b'\\n' in buf:
                        line, buf = buf.split(b'\\n', 1)
                        line = line.decode().strip()
                        chat = line == 'CHAT'
                        if line.startswith('?'):
                            os.write(master, ('ZAR >OK %d %s\\r\\n' % (len(kept), ','.join(kept))).encode())
                        elif line == 'VERSION':
                            os.write(master, b'boot text ZAR >v2.1\\r\\n')
                        elif line == 'NOISE':
                            os.write(master, b'stray line\\r\\n')
                        elif not chat:
                            kept.append(line)
            """;

    /**
     * Plain commands, sent as their names.
     */
    enum Cmd implements CommandTypeIF {
        SET, STATUS, NOISE, CHAT;

        @Override public String toWire() { return name(); }
        @Override public String getCmdName() { return name(); }
        @Override public boolean isSpecial() { return false; }
    }

    /** A reply framed by the default preamble and a line end. */
    enum Framed implements ComplexCommandTypeIF {
        /**
         * The reply is found after the default preamble and ends at a line end; text before the
         * preamble is skipped.
         */
        VERSION;

        @Override public String toWire() { return name(); }
        @Override public String getCmdName() { return name(); }
        @Override public boolean isSpecial() { return false; }
        @Override public String getPreamble() { return CommandReply.DEFAULT_PREAMBLE; }
        @Override public String getEndOfReply() { return "\n"; }
    }

    /**
     * The component names match the interface's method names, so the record accessors implement
     * CommandIF.
     */
    record Command(Enum<? extends CommandTypeIF> getCmdEnum, int getCmdType, String toWire) implements CommandIF {
        Command(Cmd type, String wire) {
            // The command type number is the enum ordinal.
            this(type, type.ordinal(), wire);
        }

        @Override public String getCmdName() { return getCmdEnum.name(); }
        @Override public boolean isA(Enum<? extends CommandTypeIF> type) { return getCmdEnum == type; }
        @Override public boolean isSpecial() { return false; }
    }

    /**
     * The wire text starts with '?', so the device end answers it with its status line.
     */
    private static final Command STATUS = new Command(Cmd.STATUS, "?STATUS");

    private Process _peer;

    /** Starts the device end and returns the path of its terminal. */
    private String startPeer() throws Exception {
        // Script errors go to the test's own standard error.
        _peer = new ProcessBuilder("python3", "-c", PEER).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(_peer.getInputStream(), StandardCharsets.UTF_8));
        // readLine runs on another thread so the 20-second limit applies; called directly, it
        // would block for good if the script never printed.
        return CompletableFuture.supplyAsync(() -> {
            try {
                return out.readLine();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }).get(20, TimeUnit.SECONDS);
    }

    @AfterEach
    void stopPeer() throws Exception {
        if (_peer != null) {
            // Closing the script's stdin makes it exit. If it has not exited after 5 s, it is
            // killed.
            _peer.getOutputStream().close();
            if (!_peer.waitFor(5, TimeUnit.SECONDS)) {
                _peer.destroyForcibly();
            }
        }
    }

    @Test
    void commandsAndQueriesOverTheSerialLine() throws Exception {
        // Opening a port that does not exist throws.
        assertThrows(SerialConnectionException.class, () -> new CommandSerialDevice(new SerialParams("/dev/no-such-port")));
        // Port numbers start at 1 and can be given as text or int: 1 gives ttyS0, 3 gives ttyS2.
        assertEquals("/dev/ttyS0", SerialDevice.calcSerialPortName("1"));
        assertEquals("/dev/ttyS2", SerialDevice.calcSerialPortName(3));
        SerialParams params = new SerialParams(startPeer());
        // Set before the device opens. stty then checks that the port has the cstopb flag.
        params.setStopbits(SerialParams.STOPBITS_2);
        try (CommandSerialDevice device = new CommandSerialDevice(params)) {
            assertTrue(device.isOpen());
            Process stty = new ProcessBuilder("stty", "-F", params.getPortName(), "-a").start();
            assertTrue(new String(stty.getInputStream().readAllBytes()).contains(" cstopb"), "2 stop bits");
            // sendCmd returns false when the command was sent.
            assertFalse(device.sendCmd(new Command(Cmd.SET, "SET=1")), "false means sent");
            assertFalse(device.sendCmd(new Command(Cmd.SET, "SET=2")));

            CommandReplyIF reply = device.sendQuery(STATUS);
            assertTrue(reply.isOK());
            // The raw reply keeps the "ZAR >" preamble and the reply value drops it. Fields are
            // numbered from 1.
            assertEquals("ZAR >OK 2 SET=1,SET=2", reply.getRawReply());
            assertEquals("OK 2 SET=1,SET=2", reply.getReplyValue());
            assertEquals("OK", reply.getReplyFieldString(1));
            assertEquals(2, reply.getReplyField(2));
            assertEquals("SET=1,SET=2", reply.getReplyFieldString(3));
            assertSame(STATUS, reply.getCommand());

            // stray input waiting before a query is drained, not taken as its reply
            device.sendCmd(new Command(Cmd.NOISE, "NOISE"));
            // Waits until the stray line has arrived, so the drain before the query has something
            // to remove.
            Thread.sleep(300);
            assertEquals("ZAR >OK 2 SET=1,SET=2", device.sendQuery(STATUS).getRawReply());

            // a framed reply: the text before the preamble is skipped, the reply ends at CR LF
            assertEquals("v2.1", device.sendQuery(new Command(Framed.VERSION, 100, "VERSION")).getRawReply());

            // a read that times out on a line with no end stops and leaves the next reply to its
            // query (no drain here, so the chatter before that reply stays in it)
            device.getInputStream().setTimeoutSeconds(2);
            // With draining off, the 'x' chatter stays in front of the next reply.
            device.setDrainForQuery(false);
            device.sendCmd(new Command(Cmd.CHAT, "CHAT"));
            // No line end arrives before the 2-second timeout, so readLine returns null.
            assertNull(device.readLine());
            String chatty = device.sendQuery(STATUS).getRawReply();
            // The query line also ends the device's CHAT mode.
            assertTrue(chatty.endsWith("xZAR >OK 2 SET=1,SET=2"), chatty);
            device.setDrainForQuery(true);

            ((Logger) LoggerFactory.getLogger("serial")).setLevel(Level.DEBUG); // logs the terminator set
            // With an empty terminator nothing is appended, so the wire text needs its own "\n".
            device.setTerminator(""); // the command brings its own line end
            device.sendCmd(new Command(Cmd.SET, "SET=3\n"));
            // The ";" becomes part of the kept command, as the status shows "SET=4;".
            device.setTerminator(";\n");
            device.sendCmd(new Command(Cmd.SET, "SET=4"));
            assertEquals("ZAR >OK 4 SET=1,SET=2,SET=3,SET=4;", device.sendQuery(STATUS).getRawReply());
            // try-with-resources closes the device again, so a second close must not throw.
            device.close();
            assertFalse(device.isOpen(), "closed");
            assertFalse(device.isValid());
        }
    }

    @Test
    void asyncProcessorSendsQueuedCommandsToTheDevice() throws Exception {
        AsyncCommandProcessor processor = new AsyncCommandProcessor(new CommandSerialDevice(new SerialParams(startPeer())));
        processor.start();
        try {
            // For the processor, false means the command was queued.
            assertFalse(processor.sendCmd(new Command(Cmd.SET, "SET=A")), "false means queued");
            processor.sendCmd(new Command(Cmd.NOISE, "STOP"));
            String status = "";
            // Polls up to 30 × 100 ms = 3 s for both queued commands to reach the device.
            for (int i = 0; i < 30 && !status.endsWith("SET=A,STOP"); i++) {
                Thread.sleep(100); // lets the processor thread take its lock between queries
                status = processor.sendQuery(STATUS).getRawReply();
            }
            assertEquals("ZAR >OK 2 SET=A,STOP", status, "sent in the order queued");
        } finally {
            processor.close();
        }
    }

    @Test
    void queueReplacesDuplicatesAndReleasesTheirWaiters() throws Exception {
        AsyncCommandQueue queue = new AsyncCommandQueue();
        // Each command is added with true, so a later command of the same type takes the place of
        // a queued one.
        AsyncCommandFuture first = queue.addCommand(new SerialCommandFuture(new Command(Cmd.SET, "SET 1")), true);
        AsyncCommandFuture status = queue.addCommand(new SerialCommandFuture(STATUS), true);
        // Blocks on the first command on another thread until the queue releases it.
        CompletableFuture<AsyncCommandFuture> waiter = CompletableFuture.supplyAsync(first::awaitUninterruptibly);
        // Lets the waiter block before the replacement arrives.
        Thread.sleep(200);
        AsyncCommandFuture second = queue.addCommand(new SerialCommandFuture(new Command(Cmd.SET, "SET 2")), true);

        assertSame(first, waiter.get(5, TimeUnit.SECONDS), "the replaced command's waiter is released");
        assertTrue(first.isAborted() && first.isDone() && !first.isSuccess());
        // STATUS comes out first, so the replacing SET goes to the end of the queue, not to the
        // place of the command it replaced.
        assertSame(status, queue.getNextCommand());
        assertSame(second, queue.getNextCommand());
    }
}
