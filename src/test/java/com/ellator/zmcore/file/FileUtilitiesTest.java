/*
 * Checks the FileIO helpers for making folders, copying, renaming, touching and rotating files.
 * Then checks the DeleteFiles helpers that remove a tree, remove empty folders up to a root, and
 * remove every file with the same name before its extension. All work takes place in a fresh
 * temporary folder.
 */
package com.ellator.zmcore.file;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The file utilities job: copy, rename, touch and rotate with FileIO, then delete by tree and by
 * wildcard with DeleteFiles.
 */
class FileUtilitiesTest {

    @TempDir
    Path dir;

    @Test
    void copyRenameTouchRotateAndDeleteTree() throws Exception {
        File src = dir.resolve("a.log").toFile();
        Files.writeString(src.toPath(), "first");

        File copy = dir.resolve("sub/b.log").toFile();
        // The copy goes into a sub folder, which must exist first.
        assertTrue(FileIO.mkDir(copy.getParentFile()));
        assertTrue(FileIO.copy(src, copy));
        // The copy matches the source byte for byte.
        assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(copy.toPath()));

        File renamed = dir.resolve("sub/c.log").toFile();
        assertTrue(FileIO.rename(copy, renamed));
        // Rename moves the file, leaving nothing under the old name.
        assertFalse(copy.exists());
        assertTrue(renamed.exists());

        File touched = dir.resolve("t.txt").toFile();
        assertTrue(FileIO.touch(touched));
        assertTrue(touched.exists());

        // rotate twice: a.log -> a.log.1, then a.log.1 -> a.log.2 and the new a.log -> a.log.1
        String base = src.getPath();
        assertTrue(FileIO.rotate(base, 3));
        Files.writeString(src.toPath(), "second");
        assertTrue(FileIO.rotate(base, 3));
        // Rotation moves the base file rather than copying it, so a.log is gone until it is
        // written again.
        assertFalse(src.exists());
        assertEquals("second", Files.readString(Path.of(base + ".1")));
        // The older content has moved one step further with each rotate.
        assertEquals("first", Files.readString(Path.of(base + ".2")));

        // The folder goes along with the file still inside it.
        assertTrue(DeleteFiles.deleteTree(dir.resolve("sub").toFile()));
        assertFalse(renamed.getParentFile().exists());

        // empty folders are deleted upward to just below the root, never the root itself
        Files.createDirectories(dir.resolve("root/x/y"));
        String root = dir.resolve("root").toString();
        // Starting at y, both y and x are empty, so both go, and the walk stops at root.
        assertTrue(DeleteFiles.deleteToRoot(root, dir.resolve("root/x/y").toString()));
        assertFalse(Files.exists(dir.resolve("root/x")));
        assertFalse(DeleteFiles.deleteToRoot(root, root + File.separator), "the root, spelt with a trailing separator");
        assertTrue(Files.isDirectory(dir.resolve("root")));
    }

    @Test
    void wildcardDeleteRemovesTheNameWithAnyExtension() throws Exception {
        // log.txt and log.1 match the name "log" and logger.txt does not; a.1 and a.2 serve the
        // match limit below.
        for (String name : new String[] {"log.txt", "log.1", "logger.txt", "a.1", "a.2"}) {
            Files.writeString(dir.resolve(name), name);
        }

        assertTrue(DeleteFiles.deleteExtWildcard(dir.resolve("log").toString()));
        assertFalse(Files.exists(dir.resolve("log.txt")));
        assertFalse(Files.exists(dir.resolve("log.1")));
        assertTrue(Files.exists(dir.resolve("logger.txt")), "only the exact name before the dot matches");
        // A second call finds no match and returns false.
        assertFalse(DeleteFiles.deleteExtWildcard(dir.resolve("log").toString()), "nothing left to match");
        assertFalse(DeleteFiles.deleteExtWildcard("no-such-name"), "a bare name: looked for in the working directory");

        // more matches than allowed: nothing is deleted
        assertFalse(DeleteFiles.deleteExtWildcard(dir.resolve("a").toString(), 1));
        assertTrue(Files.exists(dir.resolve("a.1")) && Files.exists(dir.resolve("a.2")));
        // a name that already ends in ".*" is used as it is
        assertTrue(DeleteFiles.deleteExtWildcard(dir.resolve("a.*").toString()));
        assertFalse(Files.exists(dir.resolve("a.1")) || Files.exists(dir.resolve("a.2")));
    }
}
