// Stand-in for the host runtime's type, which can't be had here: only what the bti module calls.
package org.mule.runtime.api.meta.model.declaration.fluent;

import java.util.List;

public final class ConstructDeclarer {

  private final List<String> parameters;

  ConstructDeclarer(List<String> parameters) {
    this.parameters = parameters;
  }

  public ConstructDeclarer withParameter(String name) {
    parameters.add(name);
    return this;
  }

}
