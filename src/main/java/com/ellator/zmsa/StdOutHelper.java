package com.ellator.zmsa;

import com.ellator.zmsa.logging.ZLoggerIF;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * A set of static methods to redirect the standard errors and standard out
 * streams. Use caution in as these act globally to the entire JVM.
 * <p>
 * Common usage, to capture output written to standard out into a temporary file:
 *
 * <pre>
 *
 * File tmpFile = TempName.getTempFile(&quot;MyScript&quot;);
 * StdOutHelper.redirectStdOut(tmpFile);
 * // ... calls that write to standard out ...
 * // Restore logging to use the real standard out stream
 * StdOutHelper.restoreStdOut();
 *
 * </pre>
 * </p>
 */
public final class StdOutHelper {

    /**
     * Methods that replace System.out and System.err for the whole JVM. The previous stream is not
     * closed or kept.
     */
    private StdOutHelper() {
        throw new AssertionError("StdOutHelper is just a container for static methods");
    }

    /**
     * Redirects the standard out stream to an output file.
     *
     * @param outputFileName
     *            Name of the file that all output should be written.
     * @return True if successful; otherwise, false.
     */
    public static boolean redirectStdOut(final String outputFileName) {

        // A null name gives false without touching standard out.
        return outputFileName != null && redirectStdOut(new File(outputFileName));

    }

    /**
     * Redirects the standard out stream to the log file.
     *
     * @param logger
     *            Logger to redirect output to
     *
     * @return True if successful; otherwise, false.
     */
    public static boolean redirectStdOut(final ZLoggerIF logger) {
        // System.out MUST close with the JVM, so we don't close it at the end.
        final PrintStream printStream = new PrintStream(System.out) {
            // Only print(String) goes to the logger. Other write paths, such as print(int) or
            // write, still reach the wrapped System.out captured at creation.
            @Override
            public void print(final String s) {
                logger.info(s);
            }
        };

        System.setOut(printStream);

        return true;
    }

    /**
     * Redirects the standard out stream to an output file.
     *
     * @param outputFile
     *            File that all output should be written.
     * @return True if successful; otherwise, false.
     */
    public static boolean redirectStdOut(final File outputFile) {
        if (outputFile != null) {
            // The stream stays open as the new standard out.
            try {
                // Opened in append mode with autoflush, so existing file content is kept and
                // println flushes each line.
                final PrintStream printStream = new PrintStream(
                        new BufferedOutputStream(new FileOutputStream(outputFile, true)), true);
                System.setOut(printStream);
                return true;
            } catch (FileNotFoundException | SecurityException exp) {
                exp.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Restores the standard out stream of standard out.
     *
     * @return True if restored in place; otherwise, false.
     */
    public static boolean restoreStdOut() {
        try {
            // Wraps the process's original descriptor with a new 128-byte buffer. It does not
            // bring back any stream replaced earlier.
            final PrintStream stdOut = new PrintStream(
                    new BufferedOutputStream(new FileOutputStream(FileDescriptor.out), 128), true);

            System.setOut(stdOut);
            return true;
        } catch (IllegalArgumentException | SecurityException exp) {
            exp.printStackTrace();
            return false;
        }
    }

    /**
     * Redirects the standard error stream to an output file.
     *
     * @param outputFileName
     *            Name of the file that all output should be written.
     * @return True if successful; otherwise, false.
     */
    public static boolean redirectStdErr(final String outputFileName) {
        // A null name gives false without touching standard error.
        return outputFileName != null && redirectStdErr(new File(outputFileName));
    }

    /**
     * Redirects the standard error stream to the log file.
     *
     * @param logger
     *            Logger to redirect output to
     *
     * @return True if successful; otherwise, false.
     */
    public static boolean redirectStdErr(final ZLoggerIF logger) {
        // System.err MUST close with the JVM, so we don't close it at the end.

        final PrintStream printStream = new PrintStream(System.err) {
            // Only print(String) is routed, at error level. Other writes go to the wrapped
            // System.err.
            @Override
            public void print(final String str) {
                logger.error(str);
            }
        };

        System.setErr(printStream);

        return true;
    }

    /**
     * Redirects the standard error stream to an output file.
     *
     * @param outputFile
     *            File that all output should be written.
     * @return True if successful; otherwise, false.
     */
    public static boolean redirectStdErr(final File outputFile) {
        if (outputFile != null) {
            // The stream stays open as the new standard error.
            try {
                // Append mode with autoflush, matching redirectStdOut.
                final PrintStream printStream = new PrintStream(
                        new BufferedOutputStream(new FileOutputStream(outputFile, true)), true);
                System.setErr(printStream);
                return true;
            } catch (FileNotFoundException | SecurityException exp) {
                exp.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Restores the standard error stream of standard error.
     *
     * @return True if restored in place; otherwise, false.
     */
    public static boolean restoreStdErr() {
        try {
            final PrintStream stdErr = new PrintStream(
                    new BufferedOutputStream(new FileOutputStream(FileDescriptor.err), 128), true);
            System.setErr(stdErr);
            return true;
        } catch (IllegalArgumentException | SecurityException exp) {
            exp.printStackTrace();
            return false;
        }
    }
}
