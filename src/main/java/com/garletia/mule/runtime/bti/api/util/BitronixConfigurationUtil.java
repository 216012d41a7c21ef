package com.garletia.mule.runtime.bti.api.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Settings that Bitronix shares across the applications of this server.
 */
public final class BitronixConfigurationUtil {

  private BitronixConfigurationUtil() {}

  /**
   * The id of this server: its host name. Bitronix writes it into every transaction it logs, so it must stay the same
   * across restarts for recovery to find this server's transactions.
   */
  public static String createUniqueIdForServer() {
    try {
      // Two servers with the same host name would share a server id.
      return InetAddress.getLocalHost().getHostName();
    } catch (UnknownHostException e) {
      // A host name that cannot be resolved stops creation instead of falling back to an id that
      // could change.
      throw new IllegalStateException("Cannot resolve the name of this host for the Bitronix server id", e);
    }
  }

}
