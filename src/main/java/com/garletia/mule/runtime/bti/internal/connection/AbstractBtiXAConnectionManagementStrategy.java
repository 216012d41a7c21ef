/*
 * Shared base for the pooled and non-pooled XA strategies. It holds a delegate strategy that
 * supplies connections for XA use and a fallback strategy that subclasses query first to probe the
 * connection type. It also holds a unique resource name, built once in the constructor. Subclasses
 * pass their resource producer to configureResourceProducer, which applies the common settings and
 * the name, then initializes it. close() closes only the delegate.
 */
package com.garletia.mule.runtime.bti.internal.connection;

import com.garletia.mule.runtime.bti.api.util.BitronixConfigurationUtil;
import com.garletia.mule.runtime.bti.internal.xa.AbstractMuleXAResourceProducer;

import org.mule.runtime.api.alert.AlertingSupport;
import org.mule.runtime.api.connection.ConnectionProvider;
import org.mule.runtime.api.exception.MuleException;
import org.mule.runtime.connectivity.internal.connection.ConnectionManagementStrategy;
import org.mule.runtime.connectivity.internal.connection.ConnectionProviderWrapper;
import org.mule.runtime.core.api.config.MuleConfiguration;
import org.mule.sdk.api.connectivity.TransactionalConnection;

/**
 * Common logic of {@link BtiXAPooledConnectionManagementStrategy} and {@link BtiXAConnectionManagementStrategy}.
 */
abstract class AbstractBtiXAConnectionManagementStrategy<C extends TransactionalConnection>
    extends ConnectionManagementStrategy<C> {

  /**
   * Source of the connection handlers that get wrapped for XA.
   */
  private final ConnectionManagementStrategy<C> delegateManagementStrategy;
  /**
   * Queried first by subclasses to find out whether the provider's connections are XA at all.
   */
  private final ConnectionManagementStrategy<C> fallbackMgmtStrategy;
  private final String uniqueName;
  private final AlertingSupport alertingSupport;

  protected AbstractBtiXAConnectionManagementStrategy(ConnectionManagementStrategy<C> delegateManagementStrategy,
                                                      ConnectionManagementStrategy<C> fallbackMgmtStrategy,
                                                      ConnectionProvider<C> connectionProvider,
                                                      MuleConfiguration muleConfiguration,
                                                      AlertingSupport alertingSupport) {
    super(connectionProvider);
    this.delegateManagementStrategy = delegateManagementStrategy;
    this.fallbackMgmtStrategy = fallbackMgmtStrategy;
    // Resolved eagerly, so muleConfiguration must be non-null at construction time, or getId()
    // throws.
    this.uniqueName = resolveUniqueName(connectionProvider, muleConfiguration);
    this.alertingSupport = alertingSupport;
  }

  /**
   * Joins the server id, the configuration id and the owner config name with dashes. For example,
   * "srv", "app1" and "jmsConfig" give "srv-app1-jmsConfig". When the provider is not a
   * ConnectionProviderWrapper, or the wrapper has no owner config name, the provider's toString()
   * is used instead.
   */
  private String resolveUniqueName(ConnectionProvider<C> connectionProvider, MuleConfiguration muleConfiguration) {
    String ownerConfigName = connectionProvider.toString();
    if (connectionProvider instanceof ConnectionProviderWrapper) {
      ConnectionProviderWrapper<C> cpWrapper = (ConnectionProviderWrapper<C>) connectionProvider;
      ownerConfigName = cpWrapper.getOwnerConfigName().orElse(ownerConfigName);
    }

    return BitronixConfigurationUtil.createUniqueIdForServer() + "-" + muleConfiguration.getId() + "-"
        + ownerConfigName;
  }

  /**
   * The settings are applied before init(), so that init sees them. Automatic enlisting is turned
   * off and local transactions are allowed on the producer.
   */
  protected void configureResourceProducer(AbstractMuleXAResourceProducer resourceProducer) {
    resourceProducer.setAutomaticEnlistingEnabled(false);
    resourceProducer.setAllowLocalTransactions(true);
    resourceProducer.setUniqueName(uniqueName);
    resourceProducer.setAlertingSupport(alertingSupport);
    resourceProducer.init();
  }

  @Override
  public void close() throws MuleException {
    // The fallback strategy is not closed here.
    getDelegateManagementStrategy().close();
  }

  protected final ConnectionManagementStrategy<C> getDelegateManagementStrategy() {
    return delegateManagementStrategy;
  }

  protected final ConnectionManagementStrategy<C> getFallbackMgmtStrategy() {
    return fallbackMgmtStrategy;
  }

  protected final String getUniqueName() {
    return uniqueName;
  }
}
