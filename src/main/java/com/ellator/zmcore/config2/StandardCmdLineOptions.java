/*
 * Receives command-line flags through picocli field injection and returns them as raw strings, a
 * parsed port and a partial key/value map. Picocli fills the fields only when a CommandLine built
 * on this instance parses arguments, so before that the getters return null or false. asMap uses
 * the same keys as the configuration file's root section, so its entries can be overlaid onto the
 * loaded config.
 */
package com.ellator.zmcore.config2;

import com.google.common.collect.Maps;
import com.ellator.zmsa.Zfunc;

import java.util.Map;
import java.util.Optional;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

import picocli.CommandLine;

public class StandardCmdLineOptions {
    private final static Config2Log logger = new Config2Log();

    @CommandLine.Option(names = {"--config", "-c"}, description = "Custom config file path.")
    @CheckForNull
    private String _configFileOption;

    @CommandLine.Option(names = {"--file", "-f"}, description = "filename to open.")
    @CheckForNull
    private String _fileOption;

    @CommandLine.Option(names = {"--port", "-p"}, description = "port number to use other than default.")
    @CheckForNull
    private String _portOption;

    @CommandLine.Option(names = {"--host", "-H"}, description = "host to use other than default (localhost).")
    @CheckForNull
    private String _hostNameOption;

    @CommandLine.Option(names = {"--testing", "-Y"}, description = "Turn on testing mode.")
    private boolean _testing;

    @CommandLine.Option(names = {"--help", "-h", "-?"}, usageHelp = true, description = "Print usage help and exit.")
    private boolean _help;

    @CheckForNull
    public String getConfigFileOption() {
        return _configFileOption;
    }

    @CheckForNull
    public String getFileOption() {
        return _fileOption;
    }

    /**
     * Returns empty for a missing or empty value and for an unparsable one such as "80a", which is
     * logged instead of thrown; there is no range check, so "-1" or "70000" comes back as given.
     */
    public Optional<Integer> getPortNum() {
        if (Zfunc.isNotEmpty(_portOption)) {
            try {
                return Optional.of(Integer.parseInt(_portOption));
            } catch (NumberFormatException e) {
                logger.error("Invalid port number", e);
            }
        }
        return Optional.empty();
    }

    public int getPortNum(int defaultPortNum) {
        // With no -p and a default of 8080 the result is 8080; "-p 9000" gives 9000.
        return getPortNum().orElse(defaultPortNum);
    }

    @CheckForNull
    public String getHostNameOption() {
        return _hostNameOption;
    }

    public boolean isHelp() {
        return _help;
    }

    public boolean isTesting() {
        return _testing;
    }

    public boolean isNotTesting() {
        return !isTesting();
    }

    @Nonnull
    public Map<String, String> asMap() {
        final Map<String, String> map = Maps.newHashMap();

        // Only non-empty options go in, so absent flags never override file values; the port stays
        // the raw string.
        if (Zfunc.isNotEmpty(_fileOption)) {
            map.put(StandardDefaults.FILE_OPTION, _fileOption);
        }
        if (Zfunc.isNotEmpty(_portOption)) {
            map.put(StandardDefaults.PORT_OPTION, _portOption);
        }
        if (Zfunc.isNotEmpty(_hostNameOption)) {
            map.put(StandardDefaults.HOSTNAME_OPTION, _hostNameOption);
        }
        // Testing is added only when true, so leaving the flag off never forces "false" over the
        // file's setting.
        if (isTesting()) {
            map.put(StandardDefaults.TESTING_MODE_OPTION, Boolean.TRUE.toString());
        }
        return map;
    }
}
