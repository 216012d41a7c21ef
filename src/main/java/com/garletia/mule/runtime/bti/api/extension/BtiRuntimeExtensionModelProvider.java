/*
 * Supplies the bti extension model to the runtime, delegating each createExtensionModel call to
 * BtiExtensionModelProvider.getExtensionModel().
 */
package com.garletia.mule.runtime.bti.api.extension;

import com.garletia.mule.runtime.bti.api.extension.provider.BtiExtensionModelProvider;

import org.mule.api.annotation.NoInstantiate;
import org.mule.runtime.api.meta.model.ExtensionModel;
import org.mule.runtime.extension.api.provider.RuntimeExtensionModelProvider;

@NoInstantiate
public class BtiRuntimeExtensionModelProvider implements RuntimeExtensionModelProvider {

  @Override
  public ExtensionModel createExtensionModel() {
    return BtiExtensionModelProvider.getExtensionModel();
  }

}
