/*
 * Calls DesignerConfig.loadAppDefaults on the shared singleton with varied argument lists, over a
 * settings file written fresh into a new temporary folder before each test. Each test checks the
 * boolean result and then reads the layout name, zoom level, chosen config file and root log level
 * back from the same singleton. The tests rely on each load setting these anew from its own file
 * and options, so a value left by an earlier load does not leak into the next check. The root
 * logger is reset to INFO before each test, so each level check shows only what the options did.
 */
package com.teldator.tranzstor.eink.designer.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldator.tranzstor.eink.designer.config.model.ZoomLevel;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

/**
 * Command line over the settings file, through DesignerConfig.loadAppDefaults as main calls it.
 */
@Timeout(30)
class DesignerConfigTest {

    /**
     * The same singleton main uses; every test in the class reads and loads through it.
     */
    private static final DesignerConfig CONFIG = DesignerConfig.getInstance();

    /**
     * Not static, so each test gets its own folder and its own eink.config.
     */
    @TempDir
    Path dir;

    /**
     * Cast to the Logback logger so its level can be read and set.
     */
    private final Logger root = (Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);

    @BeforeEach
    void settingsFile() throws Exception {
        // File values: layout from-file.tpe and zoom 3.0 (LEVEL3), both overridden by options in
        // some tests.
        Files.writeString(dir.resolve("eink.config"), "eink { layout = \"from-file.tpe\", display { zoom = 3.0 } }");
        // A known starting level; the -D and --trace checks need a level to change from.
        root.setLevel(Level.INFO);
    }

    private boolean load(String... args) {
        return CONFIG.loadAppDefaults(args);
    }

    @Test
    void optionsSetLayoutZoomAndLogLevel() {
        // Spaces, a comma and a plus sign check that -f takes the path unchanged.
        String layout = dir.resolve("my layout, v2+final.tpe").toString();
        Locale locale = Locale.getDefault();
        // Under a decimal-comma locale "2.2" must still parse, and the stored zoom must still be
        // written as "2.50" with a dot.
        Locale.setDefault(Locale.GERMANY);                  // a decimal comma
        try {
            // An unknown option and a stray argument do not make the load fail; -D raises the root
            // level to DEBUG.
            assertTrue(load("-c", dir.toString(), "-f", layout, "-z", "2.2", "-D", "--not-an-option", "extra"));
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals(layout, CONFIG.getRootSettings().getLayoutName());
        // 2.2 snaps up to the next half step, 2.5.
        assertEquals(ZoomLevel.LEVEL25, CONFIG.getDisplaySettings().getZoomLevel());
        // The snapped zoom is written back into the loaded config as text with two decimals.
        assertEquals("2.50", CONFIG.getConfigLoader().getLoadedConfig().getString("eink.zoom"));
        assertEquals(Level.DEBUG, root.getLevel());

        root.setLevel(Level.INFO);
        // --trace lowers the root level to TRACE.
        assertTrue(load("-c", dir.toString(), "--trace"));
        assertEquals(Level.TRACE, root.getLevel());
        // without options the file's values stand
        assertEquals("from-file.tpe", CONFIG.getRootSettings().getLayoutName());
        // The file's 3.0 gives LEVEL3 when no -z is passed.
        assertEquals(ZoomLevel.LEVEL3, CONFIG.getDisplaySettings().getZoomLevel());
    }

    @Test
    void helpAndVersionPrintToTheTerminalAndEndLoading() {
        // Each pair is an option and the text standard output must start with.
        for (String[] option : new String[][] {{"--help", "Usage: eink-designer"}, {"-?", "Usage: eink-designer"},
                {"--version", "E-ink Designer 1.0.0"}}) {
            PrintStream saved = System.out;
            ByteArrayOutputStream terminal = new ByteArrayOutputStream();
            // Standard output is swapped for a buffer to catch what the option prints.
            System.setOut(new PrintStream(terminal, true, StandardCharsets.UTF_8));
            try {
                // These options end loading, which the method signals by returning false.
                assertFalse(load("-c", dir.toString(), option[0]));
            } finally {
                // Restored in finally, so a failed assertion does not leave System.out redirected.
                System.setOut(saved);
            }
            // the text itself, not a log line
            assertTrue(terminal.toString(StandardCharsets.UTF_8).startsWith(option[1]), option[0]);
        }
    }

    @Test
    void configOptionTakesAFolderOrAFile() throws Exception {
        Path file = dir.resolve("eink.config");
        assertTrue(load("-c", dir.toString()));
        // Given a folder, the loader uses eink.config inside it.
        assertEquals(file.toFile(), CONFIG.getConfigFile());
        Path other = Files.writeString(dir.resolve("other.conf"), "eink { layout = \"other.tpe\" }");
        // The long form --config also accepts a file of any name.
        assertTrue(load("--config", other.toString()));
        assertEquals(other.toFile(), CONFIG.getConfigFile());
        // The layout comes from the other file, so the previous load's values do not remain.
        assertEquals("other.tpe", CONFIG.getRootSettings().getLayoutName());
    }

    @Test
    void missingOrBrokenSettingsAndBadOptionsFailTheLoad() throws Exception {
        // A path that does not exist fails the load.
        assertFalse(load("-c", dir.resolve("nowhere").toString()));
        // A truncated value is a parse error and fails the load.
        Files.writeString(dir.resolve("eink.config"), "eink { display { zoom = ");
        assertFalse(load("-c", dir.toString()));
        // A file without the eink root fails the load.
        Files.writeString(dir.resolve("eink.config"), "other { }");
        assertFalse(load("-c", dir.toString()));
        // An empty eink block is enough, as the last load shows; here -f without its value is what
        // makes the load fail.
        Files.writeString(dir.resolve("eink.config"), "eink { }");
        assertFalse(load("-c", dir.toString(), "-f"));
        assertTrue(load("-c", dir.toString()));
    }

    @Test
    void zoomSnapsUpToAHalfStepAndFallsBackAboveSeven() {
        // Input zoom and expected level: 0.5 rises to the lowest level, 1.0 and 7 are exact, 1.2
        // snaps up to 1.5, 6.9 snaps up to 7, and 9, above 7, falls back to LEVEL4.
        String[][] cases = {{"0.5", "LEVEL1"}, {"1.0", "LEVEL1"}, {"1.2", "LEVEL15"}, {"6.9", "LEVEL7"}, {"7", "LEVEL7"},
                {"9", "LEVEL4"}};
        for (String[] zoom : cases) {
            // The --zoom=value form, with an equals sign instead of a separate argument.
            assertTrue(load("-c", dir.toString(), "--zoom=" + zoom[0]));
            assertEquals(zoom[1], CONFIG.getDisplaySettings().getZoomLevel().name(), zoom[0]);
        }
    }
}
