package com.garletia.mule.runtime.bti.internal.jms;

import java.util.concurrent.atomic.AtomicReference;

import javax.jms.JMSException;
import javax.jms.XAConnection;
import javax.jms.XAConnectionFactory;
import javax.jms.XAJMSContext;

/**
 * Instantiated by Bitronix, by its class name, as the XAConnectionFactory of a BitronixConnectionFactoryWrapper's pool:
 * passes every call on to the XAConnectionFactory that the wrapper was given.
 */
public class PooledXaConnectionFactory implements XAConnectionFactory {

  /**
   * Set by Bitronix before the pool creates connections. Every method below relies on it.
   */
  private XAConnectionFactory xaConnectionFactory;

  /**
   * Called by Bitronix with the wrapper's driver property; the reference carries the instance, since Bitronix only
   * sets a property from a value of the setter's own type.
   */
  public void setXaConnectionFactory(AtomicReference<XAConnectionFactory> xaConnectionFactory) {
    this.xaConnectionFactory = xaConnectionFactory.get();
  }

  @Override
  public XAConnection createXAConnection() throws JMSException {
    // Each pooled connection comes straight from the given factory.
    return xaConnectionFactory.createXAConnection();
  }

  @Override
  public XAConnection createXAConnection(String userName, String password) throws JMSException {
    return xaConnectionFactory.createXAConnection(userName, password);
  }

  /**
   * XA contexts are passed through, although the pooling wrapper refuses plain JMS contexts.
   */
  @Override
  public XAJMSContext createXAContext() {
    return xaConnectionFactory.createXAContext();
  }

  @Override
  public XAJMSContext createXAContext(String userName, String password) {
    return xaConnectionFactory.createXAContext(userName, password);
  }

}
