// Stand-in for the host runtime's type, which can't be had here: only what the bti module calls.
package org.mule.runtime.api.meta.model;

import java.util.List;
import java.util.Map;

public final class ExtensionModel {

  private final String name;
  private final Map<String, List<String>> constructs;

  public ExtensionModel(String name, Map<String, List<String>> constructs) {
    this.name = name;
    this.constructs = constructs;
  }

  public String getName() {
    return name;
  }

  public Map<String, List<String>> getConstructs() {
    return constructs;
  }

}
