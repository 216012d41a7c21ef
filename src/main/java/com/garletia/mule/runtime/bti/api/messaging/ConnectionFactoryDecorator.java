package com.garletia.mule.runtime.bti.api.messaging;

import jakarta.jms.ConnectionFactory;

import org.mule.api.annotation.NoImplement;

/**
 * @deprecated internal implementation detail for BTI mechanism
 */
@NoImplement
@Deprecated(since = "4.10", forRemoval = true)
public interface ConnectionFactoryDecorator {

  /**
   * @param resourceIdentifier {@link MessagingConnectionConfig}
   * @return ConnectionFactory decorated with XA functionality
   */
  ConnectionFactory decorate(ConnectionFactory connectionFactory, MessagingConnectionConfig resourceIdentifier);

  /**
   * Reports whether decorate applies to the given original factory.
   */
  boolean appliesTo(ConnectionFactory original);
}
