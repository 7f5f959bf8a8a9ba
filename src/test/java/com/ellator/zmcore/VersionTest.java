/*
 * Checks that the version classes of three libraries read their values from git.properties on the
 * classpath, and fall back to a built-in version when it is absent. The test resources hold one
 * git.properties. To hide or replace it, each class is loaded again in its own class loader, which
 * answers only that resource differently, so the fresh copy runs its static setup against the new
 * content.
 */
package com.ellator.zmcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ellator.zmlogger.ZmLoggerVersion;
import com.ellator.zmserial.ZmSerialVersion;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The version job of the three libraries: what git.properties on the classpath holds (the test
 * resources have one), or the built-in version when it is absent.
 */
class VersionTest {
    /**
     * All three classes expose the same static getters, so one loop checks each of them through
     * reflection.
     */
    private static final List<Class<?>> VERSION_CLASSES = List.of(ZmCoreVersion.class, ZmLoggerVersion.class, ZmSerialVersion.class);

    @Test
    void versionsFromGitProperties() throws Exception {
        for (Class<?> versionClass : VERSION_CLASSES) {
            assertEquals("1.4.7", call(versionClass, "getVersion"));
            assertEquals(7, (int) (Integer) versionClass.getMethod("getPointVersion").invoke(null));
            assertEquals("1.4.7-SNAPSHOT", call(versionClass, "getFullVersion"));
            assertEquals("1.4.7-abc1234", call(versionClass, "getDetailedVersion"));
            // The expected exact version ends in a space after the time in brackets.
            assertEquals("1.4.7-abc1234 (2024-05-01T10:00:00+0000) ", call(versionClass, "getExactVersion"));
            assertEquals("lib-jobs", call(versionClass, "getBranch"));
            assertEquals("v1.4.7", call(versionClass, "getTag"));
        }
    }

    @Test
    void builtInVersionOrAReleaseVersion() throws Exception {
        for (Class<?> versionClass : VERSION_CLASSES) {
            // Passing null hides the file, so the built-in version shows and the values that come
            // only from the file are null.
            Class<?> fresh = loadWithGitProperties(versionClass, null);
            assertEquals("11.0.2", call(fresh, "getVersion"));
            assertNull(call(fresh, "getFullVersion"));
            assertNull(call(fresh, "getBranch"));
            // a release version has no "-" suffix
            Class<?> release = loadWithGitProperties(versionClass, "git.build.version=1.5.0\ngit.commit.id.abbrev=def5678");
            // The detailed version joins the version and the abbreviated commit id with "-".
            assertEquals("1.5.0", call(release, "getVersion"));
            assertEquals("1.5.0-def5678", call(release, "getDetailedVersion"));
        }
    }

    private static String call(Class<?> versionClass, String getter) throws Exception {
        Method method = versionClass.getMethod(getter);
        return (String) method.invoke(null);
    }

    /**
     * Loads the class once more, in a loader whose git.properties holds the given lines (null hides
     * it); other classes are shared.
     */
    private static Class<?> loadWithGitProperties(Class<?> versionClass, String gitProperties) throws Exception {
        ClassLoader parent = versionClass.getClassLoader();
        ClassLoader hiding = new ClassLoader(parent) {
            @Override
            public InputStream getResourceAsStream(String name) {
                if (!"git.properties".equals(name)) {
                    return super.getResourceAsStream(name);
                }
                // Only git.properties is answered here: no stream when it is hidden, otherwise the
                // given text as ISO-8859-1 bytes.
                return gitProperties == null ? null : new ByteArrayInputStream(gitProperties.getBytes(StandardCharsets.ISO_8859_1));
            }

            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.equals(versionClass.getName())) {
                    // Every other class comes from the parent, so the fresh version class shares
                    // its dependencies with the rest of the test.
                    return super.loadClass(name, resolve);
                }
                // The class bytes are read from the parent and defined in this loader, which gives
                // a separate class with its own static state.
                try (InputStream in = parent.getResourceAsStream(name.replace('.', '/') + ".class")) {
                    byte[] bytes = in.readAllBytes();
                    return defineClass(name, bytes, 0, bytes.length);
                } catch (java.io.IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
        };
        // Initializing at once runs the class's static setup now, under this loader.
        return Class.forName(versionClass.getName(), true, hiding);
    }
}
