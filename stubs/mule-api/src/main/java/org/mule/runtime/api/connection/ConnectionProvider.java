// Stand-in for the host runtime's type, which can't be had here: only what the bti module calls.
package org.mule.runtime.api.connection;

public interface ConnectionProvider<C> {
}
