package com.garletia.mule.runtime.bti.api.jms;

import bitronix.tm.resource.jms.PoolingConnectionFactory;

import com.garletia.mule.runtime.bti.internal.jms.PooledXaConnectionFactory;

import java.util.concurrent.atomic.AtomicReference;

import javax.jms.JMSContext;
import javax.jms.XAConnectionFactory;
import javax.transaction.TransactionManager;

import org.mule.runtime.core.api.config.MuleConfiguration;

/**
 * A Bitronix pool of the connections of an XAConnectionFactory; their sessions enlist in the current Bitronix
 * transaction. The pool starts on the first connection asked for.
 */
public class BitronixConnectionFactoryWrapper extends PoolingConnectionFactory implements XAConnectionFactoryWrapper {

  // Bitronix 2.1.4 pools JMS 1.1 connections: it has no JMS 2.0 contexts to hand out.
  private static final String NO_CONTEXT = "JMSContext is not supported by the Bitronix pool";

  private MuleConfiguration muleConfiguration;
  private TransactionManager txManager;
  private String name;

  /**
   * Named after the application and the connector, so that the pools of two applications never clash in Bitronix's
   * registry.
   */
  @Override
  public synchronized void init() {
    // A unique name that was set explicitly is kept. Otherwise muleConfiguration must be set
    // before init. For example, id "orders-app" and name "jms" give "orders-app-jms".
    if (getUniqueName() == null) {
      setUniqueName(muleConfiguration.getId() + "-" + name);
    }
    // Runs after the name is settled, so the pool is built under the final unique name.
    super.init();
  }

  public void setMuleConfiguration(MuleConfiguration muleConfiguration) {
    this.muleConfiguration = muleConfiguration;
  }

  public void setTxManager(TransactionManager txManager) {
    this.txManager = txManager;
  }

  public void setConnectionFactory(XAConnectionFactory connectionFactory) {
    // Bitronix instantiates PooledXaConnectionFactory by class name. The real factory travels as
    // the driver property "xaConnectionFactory", which matches that class's
    // setXaConnectionFactory.
    setClassName(PooledXaConnectionFactory.class.getName());
    getDriverProperties().put("xaConnectionFactory", new AtomicReference<>(connectionFactory));
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Maps the element's username attribute onto Bitronix's user property.
   */
  public void setUsername(String username) {
    setUser(username);
  }

  @Override
  public JMSContext createContext() {
    throw new UnsupportedOperationException(NO_CONTEXT);
  }

  @Override
  public JMSContext createContext(String userName, String password) {
    throw new UnsupportedOperationException(NO_CONTEXT);
  }

  @Override
  public JMSContext createContext(String userName, String password, int sessionMode) {
    throw new UnsupportedOperationException(NO_CONTEXT);
  }

  @Override
  public JMSContext createContext(int sessionMode) {
    throw new UnsupportedOperationException(NO_CONTEXT);
  }

}
