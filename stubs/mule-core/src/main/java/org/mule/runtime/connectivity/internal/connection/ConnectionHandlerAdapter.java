// Stand-in for the host runtime's type, which can't be had here: only what the bti module calls.
package org.mule.runtime.connectivity.internal.connection;

import org.mule.runtime.api.connection.ConnectionHandler;

public interface ConnectionHandlerAdapter<C> extends ConnectionHandler<C> {
}
