// Stand-in for the host runtime's type, which can't be had here: only what the bti module calls.
package org.mule.runtime.dsl.api.component;

public final class TypeDefinition {

  private final Class<?> type;

  private TypeDefinition(Class<?> type) {
    this.type = type;
  }

  public static TypeDefinition fromType(Class<?> type) {
    return new TypeDefinition(type);
  }

}
