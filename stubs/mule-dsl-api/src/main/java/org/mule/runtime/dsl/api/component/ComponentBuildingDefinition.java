// Stand-in for the host runtime's type, which can't be had here: only what the bti module calls.
package org.mule.runtime.dsl.api.component;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ComponentBuildingDefinition {

  private final Map<String, Object> settings;

  private ComponentBuildingDefinition(Map<String, Object> settings) {
    this.settings = new LinkedHashMap<>(settings);
  }

  public static class Builder {

    private final Map<String, Object> settings = new LinkedHashMap<>();

    /**
     * This stub mutates and returns the same builder, while the runtime's builder methods return a
     * copy, so reusing one base builder differs here.
     */
    private Builder with(String name, Object value) {
      settings.put(name, value);
      return this;
    }

    public Builder withNamespace(String namespace) {
      return with("namespace", namespace);
    }

    public Builder withIdentifier(String identifier) {
      return with("identifier", identifier);
    }

    public Builder withTypeDefinition(TypeDefinition typeDefinition) {
      return with("typeDefinition", typeDefinition);
    }

    public Builder withObjectFactoryType(Class<?> objectFactoryType) {
      return with("objectFactoryType", objectFactoryType);
    }

    public Builder withSetterParameterDefinition(String fieldName, AttributeDefinition definition) {
      return with("setter " + fieldName, definition);
    }

    public ComponentBuildingDefinition build() {
      return new ComponentBuildingDefinition(settings);
    }
  }

}
