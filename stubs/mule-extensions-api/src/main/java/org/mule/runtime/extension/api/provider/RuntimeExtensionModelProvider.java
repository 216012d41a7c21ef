// Stand-in for the host runtime's type, which can't be had here: only what the bti module calls.
package org.mule.runtime.extension.api.provider;

import org.mule.runtime.api.meta.model.ExtensionModel;

public interface RuntimeExtensionModelProvider {

  ExtensionModel createExtensionModel();

}
