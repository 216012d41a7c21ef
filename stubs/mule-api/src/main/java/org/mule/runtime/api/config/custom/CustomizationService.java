// Stand-in for the host runtime's type, which can't be had here: only what the bti module calls.
package org.mule.runtime.api.config.custom;

public interface CustomizationService {

  <T> void registerCustomServiceClass(String serviceId, Class<T> serviceClass, boolean baseContext);

}
