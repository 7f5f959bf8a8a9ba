package com.ellator.zmcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ellator.zmlogger.ZmLoggerVersion;
import com.ellator.zmserial.ZmSerialVersion;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The version job of the three libraries: what git.properties on the classpath holds (the test
 * resources have one), or the built-in version when it is absent.
 */
class VersionTest {
    private static final List<Class<?>> VERSION_CLASSES = List.of(ZmCoreVersion.class, ZmLoggerVersion.class, ZmSerialVersion.class);

    @Test
    void versionsFromGitProperties() throws Exception {
        for (Class<?> versionClass : VERSION_CLASSES) {
            assertEquals("1.4.7", call(versionClass, "getVersion"));
            assertEquals(7, (int) (Integer) versionClass.getMethod("getPointVersion").invoke(null));
            assertEquals("1.4.7-SNAPSHOT", call(versionClass, "getFullVersion"));
            assertEquals("1.4.7-abc1234", call(versionClass, "getDetailedVersion"));
            assertEquals("1.4.7-abc1234 (2024-05-01T10:00:00+0000) ", call(versionClass, "getExactVersion"));
            assertEquals("lib-jobs", call(versionClass, "getBranch"));
            assertEquals("v1.4.7", call(versionClass, "getTag"));
        }
    }

    @Test
    void builtInVersionWithoutGitProperties() throws Exception {
        for (Class<?> versionClass : VERSION_CLASSES) {
            Class<?> fresh = loadWithoutGitProperties(versionClass);
            assertEquals("11.0.2", call(fresh, "getVersion"));
            assertNull(call(fresh, "getFullVersion"));
            assertNull(call(fresh, "getBranch"));
        }
    }

    private static String call(Class<?> versionClass, String getter) throws Exception {
        Method method = versionClass.getMethod(getter);
        return (String) method.invoke(null);
    }

    /** Loads the class once more, in a loader that hides git.properties; other classes are shared. */
    private static Class<?> loadWithoutGitProperties(Class<?> versionClass) throws Exception {
        ClassLoader parent = versionClass.getClassLoader();
        ClassLoader hiding = new ClassLoader(parent) {
            @Override
            public InputStream getResourceAsStream(String name) {
                return "git.properties".equals(name) ? null : super.getResourceAsStream(name);
            }

            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.equals(versionClass.getName())) {
                    return super.loadClass(name, resolve);
                }
                try (InputStream in = parent.getResourceAsStream(name.replace('.', '/') + ".class")) {
                    byte[] bytes = in.readAllBytes();
                    return defineClass(name, bytes, 0, bytes.length);
                } catch (java.io.IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
        };
        return Class.forName(versionClass.getName(), true, hiding);
    }
}
