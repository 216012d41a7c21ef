/*
 * Checks how the bti module shows up to the runtime through ServiceLoader. It looks up the runtime
 * extension model provider the module exposes, and the component building definition provider,
 * which fails when it is loaded. Each test first adds a uses clause to its own module, then looks
 * the service up and asserts on what comes back.
 */
package com.garletia.mule.runtime.bti.api.extension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.garletia.mule.runtime.bti.api.extension.provider.BtiExtensionModelProvider;

import java.util.List;
import java.util.Map;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

import org.junit.jupiter.api.Test;
import org.mule.runtime.api.meta.model.ExtensionModel;
import org.mule.runtime.dsl.api.component.ComponentBuildingDefinitionProvider;
import org.mule.runtime.extension.api.provider.RuntimeExtensionModelProvider;

class BtiRuntimeExtensionModelProviderTest {

  @Test
  void runtimeFindsTheBtiModel() {
    // The tests run inside the module, which declares no "uses" of the runtime's services.
    getClass().getModule().addUses(RuntimeExtensionModelProvider.class);
    // findFirst().get() throws NoSuchElementException when no provider is found, so a missing
    // registration fails here rather than at the name check.
    ExtensionModel model = ServiceLoader.load(RuntimeExtensionModelProvider.class).findFirst().get().createExtensionModel();
    assertEquals("bti", model.getName());
    // Map equality ignores the order of constructs, but each parameter list must match in order.
    // The transaction-manager construct declares no parameters at all.
    assertEquals(Map.of("transaction-manager", List.of(),
                        "xa-data-source-pool", List.of("name", "minPoolSize", "maxPoolSize", "maxIdleTime", "dataSource-ref",
                                                       "acquireIncrement", "preparedStatementCacheSize",
                                                       "acquireTimeoutSeconds")),
                 model.getConstructs());
    // The provider must hand back the very instance that the static accessor holds, not an equal
    // copy.
    assertSame(BtiExtensionModelProvider.getExtensionModel(), model);
  }

  @Test
  void buildingDefinitionsStayBehindTheLicenceCheck() {
    getClass().getModule().addUses(ComponentBuildingDefinitionProvider.class);
    // Creating the provider fails, and ServiceLoader reports that as a ServiceConfigurationError.
    // Its cause carries the licence message checked below.
    ServiceConfigurationError error = assertThrows(ServiceConfigurationError.class,
                                                   () -> ServiceLoader.load(ComponentBuildingDefinitionProvider.class).findFirst());
    assertEquals("No valid license was found", error.getCause().getMessage());
  }

}
