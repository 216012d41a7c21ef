package com.garletia.mule.runtime.bti.api.jms;

import javax.jms.ConnectionFactory;
import javax.transaction.TransactionManager;

import org.mule.api.annotation.NoImplement;
import org.mule.runtime.core.api.MuleContext;
import org.mule.runtime.core.api.config.MuleConfiguration;

/**
 * Interface to be implemented to create Connection Factory decorators to the default JMS Connector's Connection Factory.
 * <p>
 * If an implementing class returns true from {@link #appliesTo(ConnectionFactory, MuleContext)} this determines that the
 * Connection Factory should be modified. This modification will be performed by the {@link #decorate(ConnectionFactory,
 * JmsConnectionConfig, MuleContext)} method.
 * <p/>
 */
@NoImplement
public interface ConnectionFactoryDecorator {

  /**
   * Adapts a {@link ConnectionFactory} according to the given configuration and the decorators.
   *
   * @param jmsConfig configuration of the JMS connection
   * @param muleContext mule context
   *
   * @return the decorated ConnectionFactory
   */
  @Deprecated
  ConnectionFactory decorate(ConnectionFactory connectionFactory, JmsConnectionConfig jmsConfig, MuleContext muleContext);

  /**
   * Adapts a {@link ConnectionFactory} according to the given configuration and the decorators.
   *
   * @param jmsConfig configuration of the JMS connection
   * @param muleConfiguration the {@link MuleConfiguration}
   * @param txManager the {@link TransactionManager} for this mule app
   *
   * @return the decorated ConnectionFactory
   */
  ConnectionFactory decorate(ConnectionFactory connectionFactory,
                             JmsConnectionConfig jmsConfig,
                             MuleConfiguration muleConfiguration,
                             TransactionManager txManager);

  /**
   * Decorators are to be tried in order until one returns true.
   * <p>
   * Only one decorator actually decorates the ConnectionFactory.
   *
   * @return true if the decorator can handle the ConnectionFactory
   */
  @Deprecated
  boolean appliesTo(ConnectionFactory connectionFactory, MuleContext context);

  /**
   * Indicates whether the decorator can handle the ConnectionFactory.
   * <p>
   * Only one decorator actually decorates the ConnectionFactory.
   * 
   * @param connectionFactory a {@link ConnectionFactory}
   * @param txManager a {@link TransactionManager}
   * @return true if this decorator can decorate the ConnectionFactory
   */
  boolean appliesTo(ConnectionFactory connectionFactory, TransactionManager txManager);

}
