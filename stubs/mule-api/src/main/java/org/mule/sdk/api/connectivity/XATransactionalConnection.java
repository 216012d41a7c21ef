// Stand-in for the host runtime's type, which can't be had here: only what the bti module calls.
package org.mule.sdk.api.connectivity;

import javax.transaction.xa.XAResource;

public interface XATransactionalConnection extends TransactionalConnection {

  XAResource getXAResource();

}
