package com.garletia.mule.runtime.bti.internal.xa;

import bitronix.tm.resource.ResourceConfigurationException;
import bitronix.tm.resource.common.AbstractXAResourceHolder;
import bitronix.tm.resource.common.ResourceBean;
import bitronix.tm.resource.common.TransactionContextHelper;
import bitronix.tm.resource.common.XAPool;
import bitronix.tm.resource.common.XAResourceHolder;
import bitronix.tm.resource.common.XAStatefulHolder;

import com.garletia.mule.runtime.bti.internal.xa.connection.MuleXaPooledConnectionSupplier;

import java.util.Date;
import java.util.List;

import javax.transaction.xa.XAResource;

import org.mule.runtime.api.connection.ConnectionException;
import org.mule.runtime.api.connection.ConnectionHandler;
import org.mule.sdk.api.connectivity.XATransactionalConnection;

/**
 * The Bitronix resource over the XA connections of a connector that doesn't pool them: it keeps them in a Bitronix
 * pool, sized by the {@link ResourceBean} setters, whose connections come from the class named by className, built
 * with the constructor arguments.
 */
public class MuleXAPooledConnectionHandlerResourceProducer extends AbstractMuleXAResourceProducer {

  /**
   * Passed to the first public constructor of the class named by className.
   */
  private Object[] constructorArgs;
  private MuleXaPooledConnectionSupplier connectionSupplier;
  private XAPool pool;

  public void setConstructorArgs(Object... constructorArgs) {
    this.constructorArgs = constructorArgs;
  }

  @Override
  public synchronized void init() {
    String className = getClassName();
    try {
      // getConstructors() returns constructors in no set order, so the supplier class should have
      // exactly one public constructor. A class without one fails here and is reported as a
      // configuration error.
      connectionSupplier =
          (MuleXaPooledConnectionSupplier) Class.forName(className).getConstructors()[0].newInstance(constructorArgs);
      // Bitronix builds a pool's factory from the class name through a constructor without arguments: the pool gets a
      // plain Object and createPooledConnection takes its connections from the supplier built above.
      setClassName(Object.class.getName());
      // This object is both the bean and the producer. XAPool reads its className from this bean,
      // hence Object's name while the pool is built.
      pool = new XAPool(this, this);
    } catch (Exception e) {
      throw new ResourceConfigurationException("cannot create the XA pool of " + getUniqueName(), e);
    } finally {
      // Restores the supplier's class name, even when building the pool fails.
      setClassName(className);
    }
    // Runs only after the supplier and pool exist, because registration may start recovery, which
    // takes a connection from the supplier.
    super.init();
  }

  /**
   * A handler of a pooled connection; releasing it gives the connection back to the pool, once its transaction ends.
   */
  public ConnectionHandler<XATransactionalConnection> getConnectionHandler() throws ConnectionException {
    try {
      // The pool hands out PooledConnection instances, which are themselves the handlers.
      return (ConnectionHandler<XATransactionalConnection>) pool.getConnectionHandle();
    } catch (Exception e) {
      throw new ConnectionException("cannot get a connection from the XA pool of " + getUniqueName(), e);
    }
  }

  @Override
  public synchronized void close() {
    // Closing twice closes the pool only once.
    if (pool != null) {
      pool.close();
      pool = null;
    }
    // Unregisters only after the pool's connections are closed.
    super.close();
  }

  @Override
  public XAStatefulHolder createPooledConnection(Object xaFactory, ResourceBean bean) throws ConnectionException {
    // The xaFactory argument, the plain Object, is ignored. Each pooled connection wraps a fresh
    // handler from the supplier.
    return new PooledConnection((ConnectionHandler<XATransactionalConnection>) connectionSupplier.get());
  }

  @Override
  public XAResourceHolder findXAResourceHolder(XAResource xaResource) {
    return pool.findXAResourceHolder(xaResource);
  }

  @Override
  protected ConnectionHandler<XATransactionalConnection> getRecoveryConnectionHandler() throws ConnectionException {
    // Comes from the supplier, not the pool, so recovery takes no pool slot. endRecovery()
    // releases it.
    return (ConnectionHandler<XATransactionalConnection>) connectionSupplier.get();
  }

  /**
   * One connection of the pool, and the handler that the pool hands out for it.
   */
  private final class PooledConnection extends AbstractXAResourceHolder implements ConnectionHandler<XATransactionalConnection> {

    private final ConnectionHandler<XATransactionalConnection> connectionHandler;
    private final XATransactionalConnection connection;
    /**
     * Starts at creation, so a connection that is never used still ages. The pool measures idle
     * time from this date.
     */
    private volatile Date lastReleaseDate = new Date();

    private PooledConnection(ConnectionHandler<XATransactionalConnection> connectionHandler) throws ConnectionException {
      this.connectionHandler = connectionHandler;
      // The connection is taken once. Every handout of this holder returns the same connection.
      this.connection = connectionHandler.getConnection();
    }

    @Override
    public XATransactionalConnection getConnection() throws ConnectionException {
      // Enlists on every take, so a connection taken inside a transaction joins it.
      enlist(this);
      return connection;
    }

    @Override
    public void release() {
      // Stamped before requeueing, so idle time counts from this release.
      lastReleaseDate = new Date();
      try {
        // Goes back to the pool now, or once the transaction it is enlisted in ends.
        TransactionContextHelper.requeue(this, MuleXAPooledConnectionHandlerResourceProducer.this);
      } catch (Exception e) {
        throw new IllegalStateException("cannot give a connection back to the XA pool of " + getUniqueName(), e);
      }
    }

    @Override
    public Object getConnectionHandle() {
      // Marked accessible as the pool hands it out.
      setState(STATE_ACCESSIBLE);
      return this;
    }

    @Override
    public void close() {
      // Releases the connector's handler only when the pool closes this connection.
      setState(STATE_CLOSED);
      connectionHandler.release();
    }

    @Override
    public XAResource getXAResource() {
      return connection.getXAResource();
    }

    @Override
    public ResourceBean getResourceBean() {
      return MuleXAPooledConnectionHandlerResourceProducer.this;
    }

    @Override
    public List<XAResourceHolder> getXAResourceHolders() {
      // Each pooled connection is its own single holder.
      return List.of(this);
    }

    @Override
    public Date getLastReleaseDate() {
      return lastReleaseDate;
    }
  }

}
