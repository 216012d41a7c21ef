// Stand-in for the host runtime's type, which can't be had here: only what the bti module calls.
package org.mule.runtime.api.exception;

public abstract class MuleException extends Exception {

  protected MuleException(String message, Throwable cause) {
    super(message, cause);
  }

}
