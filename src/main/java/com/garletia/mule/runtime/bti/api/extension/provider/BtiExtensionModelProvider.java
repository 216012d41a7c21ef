/*
 * Declares the model of the "bti" namespace once, lazily, and hands the same ExtensionModel to
 * every caller of getExtensionModel. It has two constructs: transaction-manager, with no
 * parameters, and xa-data-source-pool, with eight parameters covering the pool's name, sizes, idle
 * time, data source reference, acquire increment, statement cache size and acquire timeout.
 */
package com.garletia.mule.runtime.bti.api.extension.provider;

import org.mule.runtime.api.meta.model.ExtensionModel;
import org.mule.runtime.api.meta.model.declaration.fluent.ExtensionDeclarer;
import org.mule.runtime.api.util.LazyValue;

/**
 * The model of the "bti" namespace: its elements with the attributes that BitronixBuildingDefinitionProvider maps.
 */
public final class BtiExtensionModelProvider {

  // Built once, so every caller shares one definition.
  private static final LazyValue<ExtensionModel> EXTENSION_MODEL = new LazyValue<>(() -> {
    ExtensionDeclarer declarer = new ExtensionDeclarer().named("bti");
    declarer.withConstruct("transaction-manager");
    // Each parameter name has to match the attribute name that the element carries.
    declarer.withConstruct("xa-data-source-pool")
        .withParameter("name")
        .withParameter("minPoolSize")
        .withParameter("maxPoolSize")
        .withParameter("maxIdleTime")
        .withParameter("dataSource-ref")
        .withParameter("acquireIncrement")
        .withParameter("preparedStatementCacheSize")
        .withParameter("acquireTimeoutSeconds");
    return declarer.build();
  });

  /**
   * Never instantiated: only the static accessor is used.
   */
  private BtiExtensionModelProvider() {}

  /**
   * The first call runs the declaration above. Later calls return the cached model.
   */
  public static ExtensionModel getExtensionModel() {
    return EXTENSION_MODEL.get();
  }

}
