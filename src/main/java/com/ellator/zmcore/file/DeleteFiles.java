package com.ellator.zmcore.file;

import com.ellator.zmsa.Zfunc;

import java.io.File;
import java.io.FilenameFilter;

import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.WildcardFileFilter;

/**
 * Offers file deletion utilities for use during copy services I.e. name trapping etc
 * <p>
 * Semantics for boolean return values: The return value is "true" iff the requested operation was successful. For things such as exceptions and security
 * problems, they will be considered false and return values.
 */
@ThreadSafe
public final class DeleteFiles {
    private static final FileSubLog logger = new FileSubLog();

    // utility class only, no instantiation
    private DeleteFiles() {
        throw new AssertionError("DeleteFiles is just a container for static methods");
    }

    //
    // Delete
    //
    /**
     * Delete a file given a File object. Return value, known successful deletion =true, otherwise false because of file not existing, IOError or security.
     */
    public static boolean delete(@Nullable File file) {
        if (file == null) return false;
        try {
            return file.delete();
        } catch (SecurityException ignored) {
        }
        return false;
    }

    /**
     * Delete a file given a path. Return value, known successful deletion =true, otherwise false because of file not existing, IOError or security.
     */
    public static boolean delete(@Nullable String path) {
        return (Zfunc.isNotEmpty(path) && delete(new File(path)));
    }

    /**
     * Delete a directory tree given File object. Return value, known successful deletion =true, otherwise false because of file not existing, IOError or security.
     */
    public static boolean deleteTree(@Nullable File directory) {
        // This returns false, without throwing, for a null or missing directory, or when any part
        // of the tree cannot be removed.
        return FileUtils.deleteQuietly(directory);
    }

    /**
     * Delete a directory tree given a path. Return value, known successful deletion =true, otherwise false because of file not existing, IOError or security.
     */
    public static boolean deleteTree(@Nullable String directory) {
        return directory != null && deleteTree(new File(directory));
    }

    //
    // Wildcard
    //
    /**
     * Default maximum number of files a wildcard delete will remove.
     */
    public static final int DEFAULT_MAX_FILES = 20;

    /**
     * Delete file name specified with default trailing wildcard, this means all files with the given name and any extension, will be deleted.
     * <p>
     * NOTE: If a non wildcard is given it should be similar to 'delete' method, the above considerations still apply.
     * <p>
     * Return value, no matched names =false, delete successful =true, delete failure =false.
     */
    public static boolean deleteExtWildcard(@Nullable String pathName) {
        return deleteExtWildcard(pathName, DEFAULT_MAX_FILES);
    }

    /**
     * Delete file name specified with default trailing wildcard, this means all files with the given name and any extension, will be deleted.
     * <p>
     * NOTE: If a non wildcard is given it should be similar to 'delete' method, the above considerations still apply.
     * <p>
     * Return value, no matched names =false, delete successful =true, delete failure =false.
     */
    public static boolean deleteExtWildcard(@Nullable String pathName, int maxFiles) {
        if (pathName == null) return false;

        File baseFile = new File(pathName);
        File parent = baseFile.getAbsoluteFile().getParentFile();
        // A name ending in ".*" is matched as given; any other name gets a trailing ".*" so that
        // "log" matches "log.txt" but not "logger". Only the base name is matched, inside the
        // parent directory.
        FilenameFilter filter = new WildcardFileFilter(pathName.endsWith(".*") ? Zfunc.basename(pathName) : Zfunc.basename(pathName) + ".*");
        // A bare name with no directory part is matched in the working directory.
        File[] fileList = parent.listFiles(filter);

        if (Zfunc.isEmpty(fileList)) return false;

        // The cap guards against a broad pattern wiping out a whole directory; with the default of
        // 20, 21 matches delete nothing.
        if (fileList.length > maxFiles) {
            logger.warn("will not remove files of [" + pathName + "]");
            logger.warn("refusing to commit suicide, file set size = " + fileList.length + " files, must be less than " + (maxFiles + 1));
            return false;
        }

        // Files are deleted in listing order, so a directory or a failed delete part way through
        // leaves the earlier matches already removed.
        for (File delFile : fileList) {
            if (delFile.isDirectory()) {
                logger.warn("will not remove a directory [" + delFile + "] as part of a wildcard pattern");
                return false;
            } else if (!delFile.delete()) {
                logger.warn("failed to remove " + delFile);
                return false;
            }
        }

        return true;
    }

    /**
     * deleteToRoot() deletes empty directories starting from startPath and working its way upward, to one level below rootPath, and stops as soon as
     * a directory that is not empty or cannot be deleted is met.
     * <p>
     * ROOT directory will never be deleted.
     */
    public static boolean deleteToRoot(@Nullable String rootPath, @Nullable String startPath) {
        if (Zfunc.isEmpty(rootPath)) return false;
        if (Zfunc.isEmpty(startPath)) return false;

        // startPath must lie strictly below rootPath
        if (!Zfunc.pathStartsWith(startPath, rootPath) || new File(rootPath).equals(new File(startPath))) return false;

        File rootDir = new File(rootPath), startDir = new File(startPath);

        if (!rootDir.isDirectory()) {
            logger.warn("[" + rootPath + "] was not a directory");
            return false;
        } else if (!startDir.isDirectory()) {
            logger.warn("[" + startPath + "] was not a directory");
            return false;
        }

        File folder = new File(startDir.getPath());

        do {
            String[] contents = folder.list();
            // A null listing means an I/O error or a non-directory; either one stops the climb,
            // just as a non-empty folder does.
            if (contents == null || contents.length != 0) {
                return false;
            }
            if (!folder.delete()) {
                return false;
            }
            folder = folder.getParentFile();
        } while (!folder.equals(rootDir));

        return true;
    }
}
