package com.garletia.mule.runtime.bti.internal.xa;

import bitronix.tm.internal.XAResourceHolderState;
import bitronix.tm.recovery.RecoveryException;
import bitronix.tm.resource.ResourceConfigurationException;
import bitronix.tm.resource.ResourceObjectFactory;
import bitronix.tm.resource.ResourceRegistrar;
import bitronix.tm.resource.common.ResourceBean;
import bitronix.tm.resource.common.TransactionContextHelper;
import bitronix.tm.resource.common.XAResourceHolder;
import bitronix.tm.resource.common.XAResourceProducer;

import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

import org.mule.runtime.api.alert.AlertingSupport;
import org.mule.runtime.api.connection.ConnectionException;
import org.mule.runtime.api.connection.ConnectionHandler;
import org.mule.sdk.api.connectivity.XATransactionalConnection;

/**
 * Base of the Bitronix resources over the XA connections of a connector. Configured through the {@link ResourceBean}
 * setters, then {@link #init()} registers it with Bitronix; {@link #close()} takes it out.
 */
public abstract class AbstractMuleXAResourceProducer extends ResourceBean implements XAResourceProducer {

  private AlertingSupport alertingSupport;
  /**
   * The handler of the connection that recovery runs on. It is null outside recovery.
   */
  private ConnectionHandler<XATransactionalConnection> recoveryConnectionHandler;

  public void setAlertingSupport(AlertingSupport alertingSupport) {
    this.alertingSupport = alertingSupport;
  }

  /**
   * Bitronix recovers the resource on registration when its transaction manager is running.
   */
  @Override
  public void init() {
    try {
      // The unique name must be set before registering, since the resource is registered under it.
      ResourceRegistrar.register(this);
    } catch (RecoveryException e) {
      // Wrapped in an unchecked exception so that init() keeps the signature of ResourceBean.
      throw new ResourceConfigurationException("cannot register XA resource " + getUniqueName(), e);
    }
  }

  @Override
  public void close() {
    // Only unregisters. Subclasses close their own connections before calling this.
    ResourceRegistrar.unregister(this);
  }

  /**
   * Recovery runs on the XAResource of a connection of its own, released by {@link #endRecovery()}.
   */
  @Override
  public XAResourceHolderState startRecovery() throws RecoveryException {
    try {
      // Each recovery takes a handler of its own, apart from those serving transactions.
      recoveryConnectionHandler = getRecoveryConnectionHandler();
      XAResourceHolder resourceHolder =
          new QueueSessionResourceHolder(recoveryConnectionHandler.getConnection().getXAResource(), this);
      return new XAResourceHolderState(resourceHolder, this);
    } catch (ConnectionException e) {
      throw new RecoveryException("cannot start recovery on " + getUniqueName(), e);
    }
  }

  @Override
  public void endRecovery() {
    // A no-op when recovery never got a connection or has already ended.
    if (recoveryConnectionHandler != null) {
      recoveryConnectionHandler.release();
      recoveryConnectionHandler = null;
    }
  }

  @Override
  public void setFailed(boolean failed) {
    // Nothing to reset: the connector's strategies reconnect by themselves.
  }

  @Override
  public Reference getReference() {
    // Carries only the unique name, the name under which the resource is registered.
    return new Reference(getClass().getName(), new StringRefAddr("uniqueName", getUniqueName()),
                         ResourceObjectFactory.class.getName(), null);
  }

  /**
   * Enlists the holder's XAResource in the current transaction, if there is one.
   */
  protected void enlist(XAResourceHolder resourceHolder) throws ConnectionException {
    try {
      // SystemException and RollbackException become a ConnectionException, so the connector's
      // callers see a connection failure.
      TransactionContextHelper.enlistInCurrentTransaction(resourceHolder);
    } catch (SystemException | RollbackException e) {
      throw new ConnectionException("cannot enlist a connection of " + getUniqueName() + " in the current transaction", e);
    }
  }

  protected abstract ConnectionHandler<XATransactionalConnection> getRecoveryConnectionHandler() throws ConnectionException;

}
