package com.ellator.zmcore.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellator.zmsa.logging.ZLogger;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.configuration2.ex.ConfigurationException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The older configuration stack: commons-cli option sets and an XML config file with a section
 * for the application and shared defaults, overlaid by the command line.
 */
class AppConfigTest {

    @TempDir
    Path dir;

    /** An application's config: section "viewer" of the XML file. */
    static class ViewerConfig extends BaseAppConfig {
        @Override
        public String getSectionKeyName() {
            // Must match the element name <viewer> in the XML file.
            return "viewer";
        }
    }

    /** Builds the config inside its constructor, so the fields are made on first use. */
    static class ViewerBuild extends BaseAppBuildConfig {
        /**
         * Kept without an initializer: the base constructor calls getConfig before this class's
         * field initializers run, and an initializer would replace the config it filled.
         */
        private ViewerConfig _config;

        ViewerBuild(ConfigurationOptions options) throws ConfigurationException {
            super(options);
        }

        @Override
        protected String getConfigurationFileName() {
            return "viewer.xml";
        }

        @Override
        protected ViewerConfig getConfig() {
            if (_config == null) {
                _config = new ViewerConfig();
            }
            return _config;
        }

        @Override
        protected ZLogger getLogger() {
            return new ConfigLog();
        }
    }

    @Test
    void xmlConfigWithSectionDefaultsAndCommandLine() throws Exception {
        // <defaults> holds the shared values; the <viewer> section overrides them.
        Files.writeString(dir.resolve("viewer.xml"), """
                <config>
                  <defaults><title>Shared</title><port>8080</port><noval>false</noval></defaults>
                  <viewer><title>Viewer</title></viewer>
                </config>
                """);
        // a directory given with --config is looked into for the default file name
        String[] args = {"--config", dir.toString(), "--dbuser", "bob", "--noval"};
        ViewerConfig config = new ViewerBuild(new ServiceOptions(args)).getConfig();

        // The directory given with --config is kept, not the file path inside it.
        assertEquals(dir.toString(), config.getConfigurationDir());
        assertEquals("Viewer", config.getString(DefaultPrefStrings.TITLE), "the section wins over defaults");
        // The fallback 1 applies only when neither the section nor the defaults hold the key.
        assertEquals(8080, config.getInt(DefaultPrefStrings.PORT, 1), "missing in the section: from defaults");
        assertEquals(8080, config.getInt(DefaultPrefStrings.PORT));
        assertEquals("bob", config.getString(DefaultPrefStrings.DBUSER), "from the command line");
        // The defaults say false, but a flag on the command line wins.
        assertTrue(config.getBoolean(DefaultPrefStrings.NOVAL), "a flag given on the command line");
        // dbpass is set nowhere, so the fallback is returned.
        assertEquals("none", config.getString("dbpass", "none"));

        // values put through the config are read back
        config.putSectionString("window", "main");
        // A value put into the defaults is still found by getString, which falls back from the
        // section to the defaults.
        config.putDefaultString("theme", "dark");
        assertEquals("main", config.getString("window"));
        assertEquals("dark", config.getString("theme"));
    }

    @Test
    void optionSetsAcceptTheirOwnOptionsOnly() throws Exception {
        String[] args = {"--user", "bob", "--pass", "pw", "-t", "--title", "My title", "--file", "a.txt"};
        ApplicationOptions appOptions = new ApplicationOptions(args, "Viewer");
        CommandLine cmdline = appOptions.getCommandLine();
        assertTrue(appOptions.isValid());
        assertEquals("bob", cmdline.getOptionValue(DefaultPrefStrings.ZVUSER));
        assertEquals("pw", cmdline.getOptionValue(DefaultPrefStrings.ZVPASS));
        // "-t" is the short form of the test-mode option.
        assertTrue(cmdline.hasOption(DefaultPrefStrings.TESTMODE));
        assertEquals("My title", cmdline.getOptionValue(DefaultPrefStrings.TITLE));
        assertEquals("a.txt", cmdline.getOptionValue(DefaultPrefStrings.ZVFILE));

        // "--user" belongs to the application options only
        ServiceOptions serviceOptions = new ServiceOptions(args);
        // On an unknown option the command line stays null, the options are invalid, and the last
        // error names the option.
        assertNull(serviceOptions.getCommandLine());
        assertFalse(serviceOptions.isValid());
        assertTrue(serviceOptions.getLastError().contains("user"));
        ServiceOptions jclassOptions = new ServiceOptions(new String[] {"--jclass", "Main"});
        jclassOptions.addOptions(); // adding the options again keeps jclass
        assertEquals("Main", jclassOptions.getCommandLine().getOptionValue(ServiceOptions.JCLASS));
        // no arguments: valid, but no command line
        ConfigurationOptions none = new ConfigurationOptions(new String[0]);
        // No arguments are not an error; there is simply nothing parsed.
        assertNull(none.getCommandLine());
        assertTrue(none.isValid());

        // bad arguments stop the build; without a config file the defaults are empty
        assertThrows(ConfigurationException.class, () -> new ViewerBuild(new ServiceOptions(args)));
        // A config file that does not exist is not an error; the defaults are then empty.
        ViewerConfig empty = new ViewerBuild(new ServiceOptions(new String[] {"--config", dir.resolve("none.xml").toString()})).getConfig();
        assertEquals("untitled", empty.getString(DefaultPrefStrings.TITLE, "untitled"));
    }
}
