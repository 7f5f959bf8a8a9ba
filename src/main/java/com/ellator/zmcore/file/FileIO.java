package com.ellator.zmcore.file;

import com.ellator.zmsa.Zfunc;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Offers generic file utilities.
 * <p>
 * Semantics for boolean return values: The return value is "true" iff the requested operation was successful. For things such as exceptions and security
 * problems, they will be considered false and return values.
 */
@SuppressWarnings("UnusedReturnValue")
@ThreadSafe
public final class FileIO {
    private static final FileSubLog logger = new FileSubLog();

    // utility class only, no instantiation
    private FileIO() {
        throw new AssertionError("FileIO is just a container for static methods");
    }

    //-----------------------------------------------------------------------------
    //   Copy
    //-----------------------------------------------------------------------------

    /**
     * @return true iff successful
     */
    public static boolean copy(String fromFileName, File toFile) {
        return copy(new File(fromFileName), toFile);
    }

    /**
     * @return true iff successful
     */
    public static boolean copy(File fromFile, String toFileName) {
        return copy(fromFile, new File(toFileName));
    }

    /**
     * @return true iff successful
     */
    public static boolean copy(String fromFileName, String toFileName) {
        return copy(new File(fromFileName), new File(toFileName));
    }

    /**
     * @return true iff successful
     */
    public static boolean copy(File fromFile, File toFile) {
        try {
            FileUtils.copyFile(fromFile, toFile);
            return true;
        } catch (IOException e) {
            // IO failures are logged and turned into false, so callers must check the return
            // value.
            logger.error(e); // report the exception that occurred
        }
        return false;
    }

    /**
     * Copies the input stream to the output stream using IOUtils.copy.
     * <p>
     * return true iff successful
     */
    public static boolean copy(InputStream inputStream, OutputStream outputStream) {
        try {
            IOUtils.copy(inputStream, outputStream);
            return true;
        } catch (IOException ex) {
            logger.error(ex); // report the exception that occurred
        }

        return false;
    }

    //-----------------------------------------------------------------------------
    //   Rename
    //-----------------------------------------------------------------------------

    /**
     * @return true iff successful
     */
    public static boolean rename(String fromFileName, String toFileName) {
        if (fromFileName != null && toFileName != null) return rename(new File(fromFileName), new File(toFileName));
        return false;
    }

    /**
     * @return true iff successful
     */
    public static boolean rename(File fromFile, File toFile) {
        if (fromFile != null && toFile != null) {
            try {
                // renameTo is platform dependent, so it may fail across file systems or when the
                // target already exists. It reports that through false, not an exception.
                return fromFile.renameTo(toFile);
            } catch (SecurityException ignored) {
            }
        }
        return false;
    }

    //-----------------------------------------------------------------------------
    //   Deletes
    //-----------------------------------------------------------------------------

    public static boolean delete(String fileName) {
        return DeleteFiles.delete(fileName);
    }

    //-----------------------------------------------------------------------------
    //   Directory (Folder) Create
    //-----------------------------------------------------------------------------

    /**
     * @return true iff successful
     */
    public static boolean mkDir(@Nullable String directoryName) {
        return directoryName != null && mkDir(new File(directoryName));
    }

    /**
     * @return true iff successful
     */
    public static boolean mkDir(@Nullable File directory) {
        if (directory == null) return false;

        try {
            // An existing directory counts as success, so repeated calls are harmless; mkdirs also
            // creates any missing parents.
            return directory.isDirectory() || directory.mkdirs();
        } catch (SecurityException se) {
            return false;
        }
    }

    public static boolean mkFile(@Nullable String filePath) {
        if (filePath == null) return false;

        // Extract filePath and if it does not exist create it
        boolean result = mkDir(Zfunc.dirname(filePath));

        File file = new File(filePath);
        // An already existing file leaves result true, so this acts as "ensure exists" rather than
        // "create new".
        if (result && !file.exists()) {
            try {
                result = file.createNewFile();
            } catch (IOException e) {
                logger.error(e);
                return false;
            }
        }
        return result;
    }

    public static boolean touch(@Nullable String path) {
        return path != null && touch(new File(path));
    }

    // Opens the file for writing, creating it if missing; existing content is truncated.
    public static boolean touch(@Nullable File file) {
        if (file == null) return false;
        try (FileWriter writer = new FileWriter(file)) {
            // Opening the writer is the whole job; this call only gives the try block a use of the
            // writer.
            writer.getEncoding();
            return true;
        } catch (IOException ignored) {
        }
        return false;
    }

    /**
     * Rotate files starting from sourceFile without an extension. Rotations will be incremental like .1, .2, .3
     * <p>
     * Return value, known successful rotation =true, otherwise false because of file renaming problem, security, IOError etc.
     */
    public static boolean rotate(String sourceFile, int maxNumber) {
        int noExist = -1;

        for (int i = 1; i <= maxNumber; i++) {
            File file = new File(sourceFile + "." + i);
            if (!file.exists()) {
                noExist = i;
                break;
            }
        }

        //This is when we will need to roll on overwrite
        if (noExist == -1) {
            File file = new File(sourceFile + "." + maxNumber);
            if (file.delete()) noExist = maxNumber;
        }

        //Problem with deletion of files etc... do nothing
        if (noExist < 1) return false;

        String srcName;
        String dstName;
        boolean success = true;

        // Renaming runs from the highest slot down so that no rename overwrites a file not yet
        // moved.
        for (int i = noExist; i > 0; i--) {
            srcName = i > 1 ? sourceFile + "." + (i - 1) : sourceFile;
            dstName = sourceFile + "." + i;
            // A failure is recorded but the loop keeps going, so a partial rotation can still take
            // place.
            success &= rename(srcName, dstName);
        }

        return success;
    }

    //-----------------------------------------------------------------------------
    //   RANDOM ACCESS
    //-----------------------------------------------------------------------------

    public static RandomAccessFile openFile(String fileName) {
        return openFile(fileName, true);
    }

    public static RandomAccessFile openFile(String fileName, boolean readOnly) {
        try {
            RandomAccessFile randomAccessFile;
            if (readOnly)
                randomAccessFile = new RandomAccessFile(fileName, "r");
            else
                randomAccessFile = new RandomAccessFile(fileName, "rw");
            return randomAccessFile;

        } catch (Exception e) {
            logger.error("Open failed", e);
        }

        // A null return means the open failed; callers must check for it before use.
        return null;
    }

    public static RandomAccessFile openFile(File file) {
        return openFile(file, true);
    }

    public static RandomAccessFile openFile(File file, boolean readOnly) {
        try {
            RandomAccessFile randomAccessFile;
            if (readOnly)
                randomAccessFile = new RandomAccessFile(file, "r");
            else
                randomAccessFile = new RandomAccessFile(file, "rw");
            return randomAccessFile;

        } catch (Exception e) {
            logger.error("Open failed", e);
        }

        return null;
    }

    public static void closeFile(@Nullable RandomAccessFile raFile) {
        try {
            if (raFile != null)
                raFile.close();
        } catch (Exception e) {
            logger.error("Close failed", e);
        }
    }

    public static boolean canRead(@Nullable String fileName) {
        try {
            return fileName != null && new File(fileName).canRead();
        } catch (SecurityException se) {
            logger.error(se);
        }
        return false;
    }
}
