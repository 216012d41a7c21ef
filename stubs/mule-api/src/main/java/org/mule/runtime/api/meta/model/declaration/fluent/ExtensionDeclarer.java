// Stand-in for the host runtime's type, which can't be had here: only what the bti module calls.
package org.mule.runtime.api.meta.model.declaration.fluent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.mule.runtime.api.meta.model.ExtensionModel;

public final class ExtensionDeclarer {

  private final Map<String, List<String>> constructs = new LinkedHashMap<>();
  private String name;

  public ExtensionDeclarer named(String name) {
    this.name = name;
    return this;
  }

  public ConstructDeclarer withConstruct(String name) {
    return new ConstructDeclarer(constructs.computeIfAbsent(name, constructName -> new ArrayList<>()));
  }

  public ExtensionModel build() {
    return new ExtensionModel(name, new LinkedHashMap<>(constructs));
  }

}
