package com.garletia.mule.runtime.bti.internal.xa.connection;

import java.util.concurrent.atomic.AtomicReference;

import org.mule.runtime.api.connection.ConnectionException;
import org.mule.runtime.api.connection.ConnectionHandler;
import org.mule.runtime.connectivity.internal.connection.ConnectionManagementStrategy;

/**
 * Hands the XA pool its connections: first the handler that probed the connector for XA, so that its connection isn't
 * lost, then handlers of the delegate strategy.
 */
public class MuleXaPooledConnectionSupplier {

  private final AtomicReference<ConnectionHandler<?>> probingConnectionHandler;
  private final ConnectionManagementStrategy<?> delegateManagementStrategy;

  public MuleXaPooledConnectionSupplier(AtomicReference<ConnectionHandler<?>> probingConnectionHandler,
                                       ConnectionManagementStrategy<?> delegateManagementStrategy) {
    this.probingConnectionHandler = probingConnectionHandler;
    this.delegateManagementStrategy = delegateManagementStrategy;
  }

  /**
   * getAndSet(null) hands out the probing handler once only, even when callers race. Every later
   * call, or a call when no probe ran, gets a new handler from the delegate strategy.
   */
  public ConnectionHandler<?> get() throws ConnectionException {
    ConnectionHandler<?> connectionHandler = probingConnectionHandler.getAndSet(null);
    return connectionHandler != null ? connectionHandler : delegateManagementStrategy.getConnectionHandler();
  }

}
