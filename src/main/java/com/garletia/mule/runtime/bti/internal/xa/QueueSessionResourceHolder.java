/*
 * Wraps one XAResource and its ResourceBean so the Bitronix transaction manager can treat a queue
 * session as a resource holder. It exposes no connection handle and no nested holders, and closing
 * only marks the holder's state as closed. If the ALLOC_RECORD system property is true, each
 * instance also records the creating thread's stack and name.
 */
package com.garletia.mule.runtime.bti.internal.xa;

import bitronix.tm.resource.common.AbstractXAResourceHolder;
import bitronix.tm.resource.common.ResourceBean;
import bitronix.tm.resource.common.XAResourceHolder;

import java.util.Date;
import java.util.List;

import javax.transaction.xa.XAResource;

/**
 * XAResourceHolder for QueueSession objects.
 *
 */
public class QueueSessionResourceHolder extends AbstractXAResourceHolder {

  /**
   * Read once at class load from the system property named after this class plus ".ALLOC_RECORD";
   * it is true only when that property equals "true", ignoring case.
   */
  private static final Boolean ALLOC_RECORD =
    Boolean.getBoolean(QueueSessionResourceHolder.class.getName() + ".ALLOC_RECORD");

  private final XAResource xaResource;
  private final ResourceBean resourceBean;
  private final StackTraceElement[] creationStack;
  private final String threadName;

  public QueueSessionResourceHolder(XAResource xaResource, ResourceBean resourceBean) {
    this.xaResource = xaResource;
    this.resourceBean = resourceBean;

    // When recording is off, both diagnostic fields stay null, so any reader must allow for null.
    if (ALLOC_RECORD) {
      this.creationStack = Thread.currentThread().getStackTrace();
      this.threadName = Thread.currentThread().getName();
    } else {
      this.creationStack = null;
      this.threadName = null;
    }
  }

  @Override
  public XAResource getXAResource() {
    return xaResource;
  }

  @Override
  public ResourceBean getResourceBean() {
    return resourceBean;
  }

  @Override
  public List<XAResourceHolder> getXAResourceHolders() {
    // this is an XAResourceHolder so we return null
    return null;
  }

  @Override
  public Object getConnectionHandle() throws Exception {
    // we have no underlying connection handle
    return null;
  }

  @Override
  public void close() throws Exception {
    // Only the holder's state changes here; the wrapped XAResource itself is not called.
    setState(STATE_CLOSED);
  }

  @Override
  public Date getLastReleaseDate() {
    // we never time out
    return null;
  }
}
