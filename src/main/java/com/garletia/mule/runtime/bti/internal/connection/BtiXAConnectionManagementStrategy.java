/*
 * Hands out connection handlers and decides on each call whether the connection is XA. It takes a
 * handler from the fallback strategy and inspects its connection. For an XA connection it releases
 * that handler and returns one from the delegate strategy, wrapped by a resource producer that is
 * created and initialized only on the first XA request. For a non-XA connection it returns the
 * fallback handler as is. close() shuts the producer only if it was ever created.
 */
package com.garletia.mule.runtime.bti.internal.connection;

import bitronix.tm.resource.common.XAResourceProducer;

import com.garletia.mule.runtime.bti.internal.xa.MuleXAConnectionHandlerResourceProducer;

import org.mule.runtime.api.alert.AlertingSupport;
import org.mule.runtime.api.connection.ConnectionException;
import org.mule.runtime.api.connection.ConnectionHandler;
import org.mule.runtime.api.connection.ConnectionProvider;
import org.mule.runtime.api.exception.MuleException;
import org.mule.runtime.api.util.LazyValue;
import org.mule.runtime.connectivity.internal.connection.ConnectionHandlerAdapter;
import org.mule.runtime.connectivity.internal.connection.ConnectionManagementStrategy;
import org.mule.runtime.core.api.config.MuleConfiguration;
import org.mule.sdk.api.connectivity.TransactionalConnection;
import org.mule.sdk.api.connectivity.XATransactionalConnection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A XA connection strategy implementation based on Bitronix
 */
final class BtiXAConnectionManagementStrategy<C extends TransactionalConnection>
    extends AbstractBtiXAConnectionManagementStrategy<C> {

  private static final Logger LOGGER = LoggerFactory.getLogger(BtiXAConnectionManagementStrategy.class);

  /**
   * Lazy, so that no producer is built or initialized under the unique name until an XA connection
   * is actually seen.
   */
  private final LazyValue<MuleXAConnectionHandlerResourceProducer> muleXAConnectionHandlerResourceProducer = new LazyValue<>(() -> {
    MuleXAConnectionHandlerResourceProducer resourceProducer =
        new MuleXAConnectionHandlerResourceProducer(getDelegateManagementStrategy());
    configureResourceProducer(resourceProducer);
    return resourceProducer;
  });

  BtiXAConnectionManagementStrategy(ConnectionManagementStrategy<C> delegateManagementStrategy,
                                   ConnectionManagementStrategy<C> fallbackMgmtStrategy, ConnectionProvider<C> connectionProvider,
                                   MuleConfiguration muleConfiguration, AlertingSupport alertingSupport) {
    super(delegateManagementStrategy, fallbackMgmtStrategy, connectionProvider, muleConfiguration, alertingSupport);
  }

  @Override
  public ConnectionHandler<C> getConnectionHandler() throws ConnectionException {
    // Every call opens a connection through the fallback strategy just to test its type, because
    // nothing caches the result between calls.
    ConnectionHandler<C> connectionHandler = getFallbackMgmtStrategy().getConnectionHandler();
    C connection = connectionHandler.getConnection();
    if (connection instanceof XATransactionalConnection) {
      // The probe handler is released before a second handler is taken from the delegate, so the
      // probe connection is not held alongside the XA one.
      connectionHandler.release();
      MuleXAConnectionHandlerResourceProducer xaResourceProducer =
          muleXAConnectionHandlerResourceProducer.get();
      ConnectionHandler<XATransactionalConnection> connectionHandlerAdapter =
          xaResourceProducer.getConnectionHandler(
                                                  (ConnectionHandlerAdapter<XATransactionalConnection>) getDelegateManagementStrategy()
                                                      .getConnectionHandler());
      LOGGER.debug("Connection from '{}' IS XA ({}); handler: '{}'", getUniqueName(), connection, connectionHandlerAdapter);
      return (ConnectionHandler<C>) connectionHandlerAdapter;
    } else {
      LOGGER.debug("Connection from '{}' is not XA ({})", getUniqueName(), connection);
      return connectionHandler;
    }
  }

  @Override
  public void close() throws MuleException {
    // ifComputed avoids creating and initializing a producer only to close it.
    muleXAConnectionHandlerResourceProducer.ifComputed(XAResourceProducer::close);
    super.close();
  }
}
