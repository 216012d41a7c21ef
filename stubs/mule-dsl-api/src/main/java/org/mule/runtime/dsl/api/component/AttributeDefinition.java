// Stand-in for the host runtime's type, which can't be had here: only what the bti module calls.
package org.mule.runtime.dsl.api.component;

public final class AttributeDefinition {

  /**
   * Write-only here: no visitor reads these fields, unlike the runtime class.
   */
  private final String parameterName;
  private final boolean reference;

  private AttributeDefinition(String parameterName, boolean reference) {
    this.parameterName = parameterName;
    this.reference = reference;
  }

  public static class Builder {

    private final AttributeDefinition definition;

    private Builder(AttributeDefinition definition) {
      this.definition = definition;
    }

    public static Builder fromSimpleParameter(String parameterName) {
      return new Builder(new AttributeDefinition(parameterName, false));
    }

    public static Builder fromSimpleReferenceParameter(String parameterName) {
      return new Builder(new AttributeDefinition(parameterName, true));
    }

    public AttributeDefinition build() {
      return definition;
    }
  }

}
