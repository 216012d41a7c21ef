/*
 * Builds its own XA connection pool from a pooling profile and decides only once whether the
 * provider's connections are XA. The first call probes a connection from the fallback strategy.
 * For an XA connection it creates, configures and stores one pooled producer, and later calls hand
 * out handlers from that producer. Otherwise it sets nonXA, and later calls return fallback
 * handlers directly. Double-checked locking on the producer reference ensures that concurrent
 * first calls create at most one producer.
 */
package com.garletia.mule.runtime.bti.internal.connection;

import com.garletia.mule.runtime.bti.internal.xa.MuleXAPooledConnectionHandlerResourceProducer;
import com.garletia.mule.runtime.bti.internal.xa.connection.MuleXaPooledConnectionSupplier;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.mule.runtime.api.alert.AlertingSupport;
import org.mule.runtime.api.config.PoolingProfile;
import org.mule.runtime.api.connection.ConnectionException;
import org.mule.runtime.api.connection.ConnectionHandler;
import org.mule.runtime.api.connection.ConnectionProvider;
import org.mule.runtime.api.exception.MuleException;
import org.mule.runtime.connectivity.internal.connection.ConnectionManagementStrategy;
import org.mule.runtime.core.api.config.MuleConfiguration;
import org.mule.sdk.api.connectivity.TransactionalConnection;
import org.mule.sdk.api.connectivity.XATransactionalConnection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class BtiXAPooledConnectionManagementStrategy<C extends TransactionalConnection>
    extends AbstractBtiXAConnectionManagementStrategy<C> {

  private static final Logger LOGGER = LoggerFactory.getLogger(BtiXAPooledConnectionManagementStrategy.class);

  private final PoolingProfile xaPoolingProfile;
  /**
   * Only ever set to true, so once a non-XA connection is seen the strategy never probes again.
   */
  private final AtomicBoolean nonXA = new AtomicBoolean(false);
  private final AtomicReference<MuleXAPooledConnectionHandlerResourceProducer> xaPooledResourceProducer =
      new AtomicReference<>();

  BtiXAPooledConnectionManagementStrategy(ConnectionManagementStrategy<C> delegateManagementStrategy,
                                          ConnectionManagementStrategy<C> fallbackMgmtStrategy,
                                          PoolingProfile xaPoolingProfile, ConnectionProvider<C> connectionProvider,
                                          MuleConfiguration muleConfiguration, AlertingSupport alertingSupport) {
    super(delegateManagementStrategy, fallbackMgmtStrategy, connectionProvider, muleConfiguration, alertingSupport);
    this.xaPoolingProfile = xaPoolingProfile;
  }

  @Override
  public ConnectionHandler<C> getConnectionHandler() throws ConnectionException {
    // Taken on every call, even when a producer already exists. In that case it is released right
    // away.
    final ConnectionHandler<C> connectionHandler = getFallbackMgmtStrategy().getConnectionHandler();

    if (nonXA.get()) {
      return connectionHandler;
    }

    // Lock-free fast path for calls after initialization.
    MuleXAPooledConnectionHandlerResourceProducer producer = xaPooledResourceProducer.get();
    if (producer != null) {
      connectionHandler.release();
      return (ConnectionHandler<C>) producer.getConnectionHandler();
    }

    // Repeats the check under the lock, so that a thread that waited here does not build a second
    // producer.
    synchronized (xaPooledResourceProducer) {
      // It's possible that other thread did a previous initialization
      producer = xaPooledResourceProducer.get();
      if (producer != null) {
        connectionHandler.release();
        return (ConnectionHandler<C>) producer.getConnectionHandler();
      }

      // The connection is opened only on the first, uncached decision.
      C connection = connectionHandler.getConnection();
      if (connection instanceof XATransactionalConnection) {
        producer = new MuleXAPooledConnectionHandlerResourceProducer();
        // The profile values map across fields: maxIdle sets the minimum pool size, maxActive sets
        // the maximum, and minEvictionMillis sets the maximum idle time. For example, a profile
        // with maxIdle 5 and maxActive 10 yields a pool of 5 to 10.
        producer.setMinPoolSize(xaPoolingProfile.getMaxIdle());
        producer.setMaxPoolSize(xaPoolingProfile.getMaxActive());
        producer.setMaxIdleTime(xaPoolingProfile.getMinEvictionMillis());

        // The producer instantiates the supplier class by name with these constructor arguments.
        // The probe handler is passed inside an AtomicReference instead of being released.
        producer.setClassName(MuleXaPooledConnectionSupplier.class.getName());
        producer.setConstructorArgs(new AtomicReference<>(connectionHandler), getDelegateManagementStrategy());
        // This is called only after the class name and arguments are set, because
        // configureResourceProducer ends with init().
        configureResourceProducer(producer);

        // The producer is published only after init, so threads on the fast path never see an
        // uninitialized producer.
        xaPooledResourceProducer.set(producer);
        final ConnectionHandler<XATransactionalConnection> connectionHandlerAdapter = producer.getConnectionHandler();

        LOGGER.debug("Connection from '{}' IS XA ({}); handler: '{}'", getUniqueName(), connection, connectionHandlerAdapter);
        return (ConnectionHandler<C>) connectionHandlerAdapter;
      } else {
        nonXA.set(true);
        LOGGER.debug("Connection from '{}' is not XA ({})", getUniqueName(), connection);
        return connectionHandler;
      }
    }
  }

  @Override
  public void close() throws MuleException {
    // The producer exists only if an XA connection was seen. The delegate is closed in every case
    // through super.close().
    MuleXAPooledConnectionHandlerResourceProducer producer = xaPooledResourceProducer.get();
    if (producer != null) {
      producer.close();
    }
    super.close();
  }
}
