package com.garletia.mule.runtime.bti.api.jms;

import com.garletia.mule.runtime.bti.api.transaction.MuleTransactionManager;

import javax.jms.ConnectionFactory;
import javax.jms.XAConnectionFactory;
import javax.transaction.TransactionManager;

import org.mule.runtime.core.api.MuleContext;
import org.mule.runtime.core.api.config.MuleConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * If the mule application is using Bitronix as Transaction Manager, and no pool has been defined for the JMS Connection
 * Factory being used, then it will enable an automatic pool for the JMS Connection. If a pooling Connection Factory has
 * been already detected, then it will configure the "username" and "password" settings on it.
 */
public final class BitronixConnectionFactoryDecorator extends AbstractConnectionFactoryDecorator {

  private static final Logger LOGGER = LoggerFactory.getLogger(BitronixConnectionFactoryDecorator.class);

  @Override
  protected ConnectionFactory doDecorate(ConnectionFactory connectionFactory, JmsConnectionConfig jmsConfig,
                                         MuleContext muleContext) {
    return doDecorate(connectionFactory, jmsConfig, muleContext.getConfiguration(), muleContext.getTransactionManager());
  }

  @Override
  protected ConnectionFactory doDecorate(ConnectionFactory connectionFactory,
                                         JmsConnectionConfig jmsConfig,
                                         MuleConfiguration muleConfiguration,
                                         TransactionManager txManager) {

    // Only a bare XA factory gets wrapped; a factory that is already a wrapper skips this branch,
    // so a pool is never wrapped twice.
    if (!isConnectionFactoryWrapper(connectionFactory) && isXaConnectionFactory(connectionFactory)) {
      LOGGER.info(String.format("No pool defined for XAConnectionFactory in connector %s. A default pool will be created. To customize define a "
          + "bti:xa-caching-connection-factory element in your config and assign it to the connector.",
                                jmsConfig.getName()));

      // automatically wrap the ConnectionFactory in a pooling BitronixConnectionFactoryWrapper
      final BitronixConnectionFactoryWrapper connectionFactoryWrapper = new BitronixConnectionFactoryWrapper();
      // Every pool setting comes from the connector config, so its defaults apply here (min 4, max
      // 32, idle 60) unless the builder changed them.
      connectionFactoryWrapper.setMuleConfiguration(muleConfiguration);
      connectionFactoryWrapper.setTxManager(txManager);
      // The cast holds because the condition above has just checked isXaConnectionFactory.
      connectionFactoryWrapper.setConnectionFactory((XAConnectionFactory) connectionFactory);
      connectionFactoryWrapper.setName(jmsConfig.getName());
      connectionFactoryWrapper.setUsername(jmsConfig.getUsername());
      connectionFactoryWrapper.setPassword(jmsConfig.getPassword());
      connectionFactoryWrapper.setMaxIdleTime(jmsConfig.getMaxIdleTime());
      connectionFactoryWrapper.setMinPoolSize(jmsConfig.getMinPoolSize());
      connectionFactoryWrapper.setMaxPoolSize(jmsConfig.getMaxPoolSize());
      return connectionFactoryWrapper;

    } else if (isConnectionFactoryWrapper(connectionFactory)) {
      // override the username and password with the configured ones
      BitronixConnectionFactoryWrapper connectionFactoryWrapper = (BitronixConnectionFactoryWrapper) connectionFactory;
      // A user-defined pool keeps its own sizes; only the credentials are replaced, and a null
      // username or password from the config is passed on as it is.
      connectionFactoryWrapper.setUsername(jmsConfig.getUsername());
      connectionFactoryWrapper.setPassword(jmsConfig.getPassword());
    }
    // A factory that is neither a wrapper nor XA comes back unchanged.
    return connectionFactory;
  }

  @Override
  public boolean appliesTo(ConnectionFactory connectionFactory, MuleContext context) {
    return appliesTo(connectionFactory, context.getTransactionManager());
  }

  @Override
  public boolean appliesTo(ConnectionFactory connectionFactory, TransactionManager txManager) {
    // Applies only when the app's manager implements MuleTransactionManager; any other manager, or
    // null, leaves the factory to other decorators.
    return isBitronixTxManager(txManager)
        && (isConnectionFactoryWrapper(connectionFactory) || isXaConnectionFactory(connectionFactory));
  }

  private boolean isBitronixTxManager(TransactionManager txManager) {
    return txManager instanceof MuleTransactionManager;
  }

}
