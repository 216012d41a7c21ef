/*
 * Template for decorators that wrap a JMS ConnectionFactory. Both public decorate forms pass their
 * arguments unchanged to a matching abstract doDecorate: one form takes the MuleContext, the other
 * the MuleConfiguration together with a TransactionManager. Subclasses implement both doDecorate
 * forms. They can use the two instanceof checks to tell a factory that is already an
 * XAConnectionFactoryWrapper from one that merely implements XAConnectionFactory.
 */
package com.garletia.mule.runtime.bti.api.jms;

import javax.jms.ConnectionFactory;
import javax.jms.XAConnectionFactory;
import javax.transaction.TransactionManager;

import org.mule.runtime.core.api.MuleContext;
import org.mule.runtime.core.api.config.MuleConfiguration;

/**
 * Base of the connection factory decorators: each form of {@code decorate} goes to its {@code doDecorate}.
 */
public abstract class AbstractConnectionFactoryDecorator implements ConnectionFactoryDecorator {

  /**
   * The form used when a whole MuleContext is at hand. The subclass reads what it needs from it.
   */
  @Override
  public ConnectionFactory decorate(ConnectionFactory connectionFactory, JmsConnectionConfig jmsConfig, MuleContext muleContext) {
    return doDecorate(connectionFactory, jmsConfig, muleContext);
  }

  /**
   * The form used when only the configuration and the transaction manager are given, with no
   * MuleContext.
   */
  @Override
  public ConnectionFactory decorate(ConnectionFactory connectionFactory,
                                    JmsConnectionConfig jmsConfig,
                                    MuleConfiguration muleConfiguration,
                                    TransactionManager txManager) {
    return doDecorate(connectionFactory, jmsConfig, muleConfiguration, txManager);
  }

  protected abstract ConnectionFactory doDecorate(ConnectionFactory connectionFactory, JmsConnectionConfig jmsConfig,
                                                  MuleContext muleContext);

  protected abstract ConnectionFactory doDecorate(ConnectionFactory connectionFactory,
                                                  JmsConnectionConfig jmsConfig,
                                                  MuleConfiguration muleConfiguration,
                                                  TransactionManager txManager);

  /**
   * True for any XAConnectionFactoryWrapper, which includes a BitronixConnectionFactoryWrapper.
   */
  protected boolean isConnectionFactoryWrapper(ConnectionFactory connectionFactory) {
    return connectionFactory instanceof XAConnectionFactoryWrapper;
  }

  /**
   * False for a plain ConnectionFactory that has no XA support.
   */
  protected boolean isXaConnectionFactory(ConnectionFactory connectionFactory) {
    return connectionFactory instanceof XAConnectionFactory;
  }

}
