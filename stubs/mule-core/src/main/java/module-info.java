// Stand-in for the host runtime's core module, which can't be had here; hands on its API module as the real one does.
module org.mule.runtime.core {

  requires transitive org.mule.runtime.api;
  requires transitive java.transaction;
  // Some of javax.transaction's exceptions extend java.rmi's, which its automatic module can't ask for.
  requires transitive java.rmi;

  exports org.mule.runtime.connectivity.internal.connection;
  exports org.mule.runtime.core.api;
  exports org.mule.runtime.core.api.config;
  exports org.mule.runtime.core.api.transaction;
  exports org.mule.runtime.core.api.util;

}
