// Stand-in for the host runtime's type, which can't be had here: only what the bti module calls.
package org.mule.runtime.api.connection;

import org.mule.runtime.api.exception.MuleException;

public class ConnectionException extends MuleException {

  public ConnectionException(String message, Throwable cause) {
    super(message, cause);
  }

}
