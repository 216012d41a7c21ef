// Stand-in for the host runtime's type, which can't be had here: only what the bti module calls.
package org.mule.runtime.connectivity.internal.connection;

import org.mule.runtime.api.config.PoolingProfile;
import org.mule.runtime.api.connection.ConnectionProvider;
import org.mule.sdk.api.connectivity.TransactionalConnection;

public interface XAConnectionManagementStrategyFactory {

  <C extends TransactionalConnection> ConnectionManagementStrategy<C> managePooledForXa(ConnectionManagementStrategy<C> poolingStrategy,
                                                                                        ConnectionManagementStrategy<C> fallbackMgmtStrategy,
                                                                                        ConnectionProvider<C> connectionProvider);

  <C extends TransactionalConnection> ConnectionManagementStrategy<C> manageForXa(ConnectionManagementStrategy<C> mgmtStrategy,
                                                                                 ConnectionManagementStrategy<C> fallbackMgmtStrategy,
                                                                                 PoolingProfile xaPoolingProfile,
                                                                                 ConnectionProvider<C> connectionProvider);

}
