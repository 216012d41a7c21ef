/*
 * Lets Bitronix enlist the XA connections that a connector's own connection management hands out.
 * getConnectionHandler wraps each connector handler so that taking its connection enlists the
 * connection's XAResource in the current transaction. Holders are kept per XAResource in a
 * concurrent map, reused while a resource stays there, and removed when the handler is released.
 * As a result, findXAResourceHolder answers only for resources that were taken and not yet
 * released. Recovery draws its own handler from the delegate strategy, and Bitronix cannot create
 * pooled connections through this resource.
 */
package com.garletia.mule.runtime.bti.internal.xa;

import bitronix.tm.resource.common.ResourceBean;
import bitronix.tm.resource.common.XAResourceHolder;
import bitronix.tm.resource.common.XAStatefulHolder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.transaction.xa.XAResource;

import org.mule.runtime.api.connection.ConnectionException;
import org.mule.runtime.api.connection.ConnectionHandler;
import org.mule.runtime.connectivity.internal.connection.ConnectionHandlerAdapter;
import org.mule.runtime.connectivity.internal.connection.ConnectionManagementStrategy;
import org.mule.sdk.api.connectivity.XATransactionalConnection;

/**
 * The Bitronix resource over the XA connections of a connector that pools them itself: it wraps the handlers of the
 * connector's pooling strategy.
 */
public class MuleXAConnectionHandlerResourceProducer extends AbstractMuleXAResourceProducer {

  /**
   * Used only to get a connection for recovery. Ordinary connections come through the adapters
   * passed to getConnectionHandler.
   */
  private final ConnectionManagementStrategy<XATransactionalConnection> delegateManagementStrategy;
  /**
   * Looked up with the XAResource's equals and hashCode, so equal resources share one holder.
   */
  private final Map<XAResource, XAResourceHolder> resourceHolders = new ConcurrentHashMap<>();

  public MuleXAConnectionHandlerResourceProducer(ConnectionManagementStrategy delegateManagementStrategy) {
    this.delegateManagementStrategy = delegateManagementStrategy;
  }

  /**
   * The returned handler enlists the XAResource of its connection in the current transaction whenever the connection
   * is taken.
   */
  public ConnectionHandler<XATransactionalConnection> getConnectionHandler(ConnectionHandlerAdapter<XATransactionalConnection> connectionHandler) {
    return new ConnectionHandler<XATransactionalConnection>() {

      // One per returned handler. It remembers the resource of the last connection taken, so that
      // release can drop that resource's holder.
      private XAResource xaResource;

      @Override
      public XATransactionalConnection getConnection() throws ConnectionException {
        XATransactionalConnection connection = connectionHandler.getConnection();
        xaResource = connection.getXAResource();
        // computeIfAbsent keeps one holder per resource even when the connection is taken twice.
        // If enlisting throws a ConnectionException, the connection is not returned.
        enlist(resourceHolders.computeIfAbsent(xaResource, resource -> new QueueSessionResourceHolder(resource,
                                                                                                     MuleXAConnectionHandlerResourceProducer.this)));
        return connection;
      }

      @Override
      public void release() {
        // Null when getConnection was never called, or when it threw before reading the resource.
        if (xaResource != null) {
          resourceHolders.remove(xaResource);
        }
        // The connector's handler is released in every case, whether or not a resource was
        // recorded.
        connectionHandler.release();
      }
    };
  }

  @Override
  public XAResourceHolder findXAResourceHolder(XAResource xaResource) {
    // Returns null for a resource never taken or already released.
    return resourceHolders.get(xaResource);
  }

  @Override
  public XAStatefulHolder createPooledConnection(Object xaFactory, ResourceBean bean) {
    // Bitronix's own pool is never used here, so any attempt to have it create connections fails.
    throw new UnsupportedOperationException("the connections of " + getUniqueName() + " are pooled by the connector");
  }

  @Override
  protected ConnectionHandler<XATransactionalConnection> getRecoveryConnectionHandler() throws ConnectionException {
    // Each recovery takes a fresh handler from the strategy. endRecovery in the base class
    // releases it.
    return delegateManagementStrategy.getConnectionHandler();
  }

}
