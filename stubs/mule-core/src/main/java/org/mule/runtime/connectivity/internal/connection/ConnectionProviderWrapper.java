// Stand-in for the host runtime's type, which can't be had here: only what the bti module calls.
package org.mule.runtime.connectivity.internal.connection;

import java.util.Optional;

import org.mule.runtime.api.connection.ConnectionProvider;

public interface ConnectionProviderWrapper<C> extends ConnectionProvider<C> {

  Optional<String> getOwnerConfigName();

}
