package com.garletia.mule.runtime.bti.api.jms;

import javax.jms.ConnectionFactory;

/**
 * Interface that marks a connection factory to be considered as a JMS pooling connection factory when decorating JMS connection factories
 *
 */
public interface XAConnectionFactoryWrapper extends ConnectionFactory {


}
