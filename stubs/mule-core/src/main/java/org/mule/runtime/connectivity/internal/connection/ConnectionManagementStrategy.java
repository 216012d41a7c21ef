// Stand-in for the host runtime's type, which can't be had here: only what the bti module calls.
package org.mule.runtime.connectivity.internal.connection;

import org.mule.runtime.api.connection.ConnectionException;
import org.mule.runtime.api.connection.ConnectionHandler;
import org.mule.runtime.api.connection.ConnectionProvider;
import org.mule.runtime.api.exception.MuleException;

public abstract class ConnectionManagementStrategy<C> {

  protected final ConnectionProvider<C> connectionProvider;

  protected ConnectionManagementStrategy(ConnectionProvider<C> connectionProvider) {
    this.connectionProvider = connectionProvider;
  }

  public abstract ConnectionHandler<C> getConnectionHandler() throws ConnectionException;

  public abstract void close() throws MuleException;

}
