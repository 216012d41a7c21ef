/*
 * Creates the XA-aware connection strategies that the runtime requests through this registered
 * service. When the incoming strategy already pools, managePooledForXa wraps it in the non-pooled
 * XA strategy, which reuses that strategy's handlers. When an XA pooling profile is supplied,
 * manageForXa builds the pooled variant, which sizes its own pool from the profile. The
 * configuration and alerting support arrive through setter injection and are passed to every
 * strategy created.
 */
package com.garletia.mule.runtime.bti.internal.connection;

import javax.inject.Inject;

import org.mule.runtime.api.alert.AlertingSupport;
import org.mule.runtime.api.config.PoolingProfile;
import org.mule.runtime.api.connection.ConnectionProvider;
import org.mule.runtime.connectivity.internal.connection.ConnectionManagementStrategy;
import org.mule.runtime.connectivity.internal.connection.XAConnectionManagementStrategyFactory;
import org.mule.runtime.core.api.config.MuleConfiguration;
import org.mule.sdk.api.connectivity.TransactionalConnection;

public class BtiXAConnectionManagementStrategyFactory implements XAConnectionManagementStrategyFactory {

  private MuleConfiguration muleConfiguration;
  private AlertingSupport alertingSupport;

  @Override
  public <C extends TransactionalConnection> ConnectionManagementStrategy<C> managePooledForXa(ConnectionManagementStrategy<C> poolingStrategy,
                                                                                               ConnectionManagementStrategy<C> fallbackMgmtStrategy,
                                                                                               ConnectionProvider<C> connectionProvider) {
    // The incoming pooling strategy becomes the delegate, so XA handlers come from its pool.
    return new BtiXAConnectionManagementStrategy<>(poolingStrategy, fallbackMgmtStrategy, connectionProvider, muleConfiguration,
                                                   alertingSupport);
  }

  @Override
  public <C extends TransactionalConnection> ConnectionManagementStrategy<C> manageForXa(ConnectionManagementStrategy<C> mgmtStrategy,
                                                                                        ConnectionManagementStrategy<C> fallbackMgmtStrategy,
                                                                                        PoolingProfile xaPoolingProfile,
                                                                                        ConnectionProvider<C> connectionProvider) {
    // The profile is passed on and only read later, when the first XA connection is seen.
    return new BtiXAPooledConnectionManagementStrategy<>(mgmtStrategy, fallbackMgmtStrategy, xaPoolingProfile, connectionProvider,
                                                         muleConfiguration, alertingSupport);
  }

  /**
   * This must be injected before either factory method runs, because the strategy constructors
   * read its id immediately.
   */
  @Inject
  public void setMuleConfiguration(MuleConfiguration muleConfiguration) {
    this.muleConfiguration = muleConfiguration;
  }


  @Inject
  public void setAlertingSupport(AlertingSupport alertingSupport) {
    this.alertingSupport = alertingSupport;
  }

}
