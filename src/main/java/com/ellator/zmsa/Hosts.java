package com.ellator.zmsa;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers for comparing host names and resolving the local host, with a bounded cache of
 * name lookups shared by all callers.
 */
public final class Hosts {
    private static final Logger logger = LoggerFactory.getLogger(Hosts.class);

    private static final boolean extraDebug = false;

    public static final String LOCALHOST = "localhost";
    public static final String LOCALIPADDRESS = "127.0.0.1";

    private static InetAddress _localHostAddress;
    private static String _localHostName;
    private static String _localIPAddress;

    private static MaxMap<String, InetAddress[]> _cachedAddresses = null;

    private static final Object _cacheLock = new Object();

    /**
     * When false, checkHostsEqual stops after the name comparison and never does a DNS lookup.
     */
    private static boolean _useExhaustiveSearch = true;

    static {
        // The local host name and address are resolved once and kept for the lifetime of the process.
        try {
            // If getLocalHost throws here, _localHostAddress stays null and getLocalHostAddress
            // returns null.
            _localHostAddress = InetAddress.getLocalHost();
            _localHostName = _localHostAddress.getHostName();
        } catch (UnknownHostException uhe) {
            // this is bad, but at least we have something to return for hostname
            _localHostName = LOCALHOST;
        }
        // Resolved separately so a failure in the name lookup above still lets the IP address be
        // tried, and the reverse.
        try {
            _localIPAddress = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException uhe) {
            // this is bad, but at least we have something to return for name
            _localIPAddress = LOCALIPADDRESS;
        }
    }

    private Hosts() {
        throw new AssertionError("Hosts is just a container for static methods");
    }

    public static void setUseExhaustiveSearch(final boolean useExhaustiveSearch ) {
    	_useExhaustiveSearch = useExhaustiveSearch;
    }
    
    /**
     * An empty or null host counts as local, as do the literal loopback name and address, the
     * short local name and the full local name.
     */
    public static boolean isLocalHost(final String host) {
        return Zfunc.isEmpty(host) || host.equalsIgnoreCase(LOCALHOST) || host.equalsIgnoreCase(LOCALIPADDRESS)
                || checkHostsEqual(host, getShortLocalHostName()) || checkHostsEqual(host, getLocalHostName());
    }

    /**
     * Determines if the two passed in hosts refer to the same host, by name or by a shared address.
     *
     * @param host1
     *            Name of host
     * @param host2
     *            Name of host
     *
     * @return true if (host1) and (host2) refer to the same host.
     */
    public static boolean checkHostsEqual(final String host1, final String host2) {
        // If either is empty/null, they are not equal.
        if (Zfunc.isEmpty(host1) || Zfunc.isEmpty(host2)) {
            return false;
        }

        // Sane quick match?
        String srcHost = host1;
        String dstHost = host2;

        // "localhost" is swapped for the real local name so it can match either the name or its
        // resolved addresses.
        if (srcHost.equalsIgnoreCase(LOCALHOST)) {
            srcHost = getLocalHostName();
        }

        if (dstHost.equalsIgnoreCase(LOCALHOST)) {
            dstHost = getLocalHostName();
        }

        if (srcHost.equalsIgnoreCase(dstHost)) {
            if (logger.isTraceEnabled()) {
                logger.trace("'{}' host is equal to '{}' by name", srcHost, dstHost);
            }
            return true;
        }
        
        // Without exhaustive search only the case-insensitive name match above can return true.
        if( ! _useExhaustiveSearch ) {
        	return false;
        }

        // Look across all possible DNS matches and compare overlap -- yes, this could eventually show up as a slow
        // point if a system has too many host names returning too many IP addresses.
        try {
            final InetAddress[] srcInet;
            final InetAddress[] dstInet;
            // One lock guards creating the cache, reading it and filling it, so a slow DNS lookup
            // blocks every other caller until it returns.
            synchronized (_cacheLock) {
                if (_cachedAddresses == null) {
                    // Created on first use and capped at 50 host names; past that the first-put
                    // entry is evicted.
                    _cachedAddresses = new MaxMap<String, InetAddress[]>(50);
                }

                InetAddress[] addresses = _cachedAddresses.get(srcHost);

                if (addresses == null) {
                    // A name that fails to resolve throws UnknownHostException and is not cached,
                    // so it is looked up again on each call.
                    addresses = InetAddress.getAllByName(srcHost);
                    _cachedAddresses.put(srcHost, addresses);
                }

                srcInet = addresses;

                addresses = _cachedAddresses.get(dstHost);

                if (addresses == null) {
                    addresses = InetAddress.getAllByName(dstHost);
                    _cachedAddresses.put(dstHost, addresses);
                }

                dstInet = addresses;
            }

            if (srcInet != null && dstInet != null) {
                // Hosts are equal if any address of one equals any address of the other; the cost
                // is the product of the two array lengths.
                for (final InetAddress srcAddr : srcInet) {
                    for (final InetAddress dstAddr : dstInet) {
                        if (srcAddr.equals(dstAddr)) {
                            return true;
                        }
                    }
                }
            } else {
                return false;
            }

            if (logger.isTraceEnabled()) {
                logger.debug("'{}' host is not equal to '{}'", srcHost, dstHost);
            }
            return false;
        } catch (final UnknownHostException uhx) { //NOSONAR
            logger.debug("'{}' host is not equal to '{}' - [UNKNOWN HOST EXCEPTION]", srcHost, dstHost);
            return false;
        }
    }

    public static InetAddress getLocalHostAddress() {
        return _localHostAddress;
    }

    public static String getLocalHostName() {
        return _localHostName;
    }

    public static String getLocalIPAddress() {
        return _localIPAddress;
    }

    /**
     * Returns the local host name.
     *
     * @return The local host name, up to the first '.'.
     */
    public static String getShortLocalHostName() {
        // With no '.', or a leading '.', the whole name is returned.
        final String host = getLocalHostName();
        final int index = host.indexOf('.');
        if (index > 0) {
            return host.substring(0, index);
        } else {
            return host;
        }
    }

}
