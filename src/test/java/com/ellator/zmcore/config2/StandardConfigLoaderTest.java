/*
 * Checks that a HOCON config file with a root section named "viewer" is loaded and overlaid by
 * command-line options, and that a bad file or bad options make the load come back empty. A test
 * setup supplies the option set, the application config class and the section name. The loader
 * takes the setup and the arguments and returns an optional config.
 */
package com.ellator.zmcore.config2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The HOCON config job: a config file with a root section, overlaid by command-line options.
 */
class StandardConfigLoaderTest {

    @TempDir
    Path dir;

    /** Setup of an application whose settings sit under "viewer". */
    static class ViewerSetup extends StandardConfigSetup<ApplicationConfig> {
        /**
         * Each setup has one option set, returned on every call.
         */
        private final StandardCmdLineOptions _options = new StandardCmdLineOptions();

        ViewerSetup(File defaultConfigFile) {
            super(defaultConfigFile);
        }

        @Override
        public StandardCmdLineOptions getCommandLineOptions() {
            return _options;
        }

        @Override
        protected Class<ApplicationConfig> getAppConfigClass() {
            return ApplicationConfig.class;
        }

        @Override
        public String getRootSectionName() {
            return "viewer";
        }
    }

    private static ApplicationConfig load(File defaultFile, String... args) {
        // An empty result becomes null, so each failed load is checked with assertNull.
        return new StandardConfigLoader<>(new ViewerSetup(defaultFile)).loadAppConfig(args).orElse(null);
    }

    @Test
    void configFileOverlaidByCommandLine() throws Exception {
        File conf = dir.resolve("viewer.conf").toFile();
        Files.writeString(conf.toPath(), """
                viewer {
                  file = "start.tpe"
                  port = 7000
                  hostname = "localhost"
                  window { width = 640 }
                }
                """);

        // The file gives port 7000 and "-p" gives 7100. "-Y" turns on testing mode, and the load
        // still succeeds with "--jvm-extra" among the arguments.
        ApplicationConfig config = load(conf, "-p", "7100", "-Y", "--jvm-extra");
        StandardRootSettings settings = new StandardRootSettings(config.getRootSection());
        assertEquals(7100, settings.getPortNum(0), "the command line wins");
        assertEquals("start.tpe", settings.getFileName(), "kept from the file");
        assertEquals("localhost", settings.getHostName());
        assertTrue(settings.isTestingMode());
        assertEquals(640, config.getNamedSubSection("window").getInt("width"));
        // A subsection that is not in the file comes back null.
        assertNull(config.getNamedSubSection("missing"));
        assertEquals(conf.getParentFile(), config.getConfigDir());
        // The config directory is the file's parent, and names given to getConfigurationFile are
        // resolved inside it.
        assertEquals(new File(dir.toFile(), "logo.png"), config.getConfigurationFile("logo.png"));

        // without arguments the file alone counts
        settings = new StandardRootSettings(load(conf).getRootSection());
        assertEquals(7000, settings.getPortNum(0));
        assertFalse(settings.isTestingMode());

        // --config naming a directory: the default file name inside it; --file overlays a path,
        // values holding HOCON syntax are read as written
        File elsewhere = dir.resolve("none").resolve("viewer.conf").toFile();
        // The default file sits in a directory that does not exist. "-c" names the temp directory,
        // so viewer.conf inside it is loaded instead. "#" starts a HOCON comment and ":" separates
        // a key from its value, yet both values come back unchanged.
        config = load(elsewhere, "-c", dir.toString(), "-f", "/tmp/notes#1.tpe", "-H", "beta:80");
        assertEquals(conf, config.getConfigFile());
        settings = new StandardRootSettings(config.getRootSection());
        assertEquals("/tmp/notes#1.tpe", settings.getFileName());
        assertEquals("beta:80", settings.getHostName());
    }

    @Test
    void loadFailsEmptyOnBadFileOrOptions() throws Exception {
        File conf = dir.resolve("other.conf").toFile();
        Files.writeString(conf.toPath(), "other { port = 1 }\n");
        // The file reads and parses but has no "viewer" section.
        assertNull(load(conf), "the root section is missing");
        assertNull(load(dir.resolve("absent.conf").toFile()), "the file cannot be read");
        Files.writeString(conf.toPath(), "viewer { port = \n");
        assertNull(load(conf), "the file does not parse");
        Files.writeString(conf.toPath(), "viewer { port = 1 }\n");
        // "-p" comes last, with no value after it.
        assertNull(load(conf, "-p"), "an option without its value");
        // The same file loads fine when no options are given.
        assertEquals(1, new StandardRootSettings(load(conf).getRootSection()).getPortNum(0));
    }
}
