// Stand-in for the host runtime's type, which can't be had here: only what the bti module calls.
package org.mule.runtime.dsl.api.component;

import java.util.List;

public interface ComponentBuildingDefinitionProvider {

  void init();

  List<ComponentBuildingDefinition> getComponentBuildingDefinitions();

}
