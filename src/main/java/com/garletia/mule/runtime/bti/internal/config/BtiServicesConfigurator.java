/*
 * Registers the XA connection management strategy factory as a custom runtime service under a
 * fixed key, so that the runtime can look it up when wrapping connection strategies for XA
 * transactions.
 */
package com.garletia.mule.runtime.bti.internal.config;

import com.garletia.mule.runtime.bti.internal.connection.BtiXAConnectionManagementStrategyFactory;

import org.mule.runtime.api.config.custom.CustomizationService;
import org.mule.runtime.api.config.custom.ServiceConfigurator;

public class BtiServicesConfigurator implements ServiceConfigurator {

  @Override
  public void configure(CustomizationService customizationService) {
    // The key string is the lookup name for the factory, so changing it changes how the service is
    // found.
    customizationService.registerCustomServiceClass("bti.xa.connection.management.strategy",
                                                    BtiXAConnectionManagementStrategyFactory.class, true);
  }

}
