/*
 * Registers the XML elements of the bti namespace so the runtime can build objects from them.
 * transaction-manager becomes a BitronixTransactionManagerFactory, and xa-data-source-pool becomes
 * a BitronixXaDataSourceWrapper produced through DataSourcePoolFactoryBean, with each attribute
 * mapped to a setter of the same name. The runtime finds this class through the
 * ComponentBuildingDefinitionProvider service declared in module-info.
 */
package com.garletia.mule.runtime.bti.internal.config;

import static com.garletia.mule.runtime.core.internal.config.license.MuleEmbeddedLicenseCheck.checkLicense;
import static org.mule.runtime.dsl.api.component.AttributeDefinition.Builder.fromSimpleParameter;
import static org.mule.runtime.dsl.api.component.AttributeDefinition.Builder.fromSimpleReferenceParameter;
import static org.mule.runtime.dsl.api.component.TypeDefinition.fromType;

import com.google.common.collect.ImmutableList;
import com.garletia.mule.runtime.bti.internal.jdbc.BitronixXaDataSourceWrapper;
import com.garletia.mule.runtime.bti.internal.transaction.BitronixTransactionManagerFactory;

import java.util.List;

import org.mule.runtime.dsl.api.component.ComponentBuildingDefinition;
import org.mule.runtime.dsl.api.component.ComponentBuildingDefinitionProvider;

public class BitronixBuildingDefinitionProvider implements ComponentBuildingDefinitionProvider {

  /**
   * The license check runs against this class's class loader at construction, before any
   * definitions can be requested.
   */
  public BitronixBuildingDefinitionProvider() {
    checkLicense(getClass().getClassLoader());
  }

  /**
   * Nothing to prepare; definitions are created on demand by getComponentBuildingDefinitions.
   */
  @Override
  public void init() {}

  @Override
  public List<ComponentBuildingDefinition> getComponentBuildingDefinitions() {
    // Both definitions below start from this builder, which fixes the bti namespace prefix.
    final ComponentBuildingDefinition.Builder baseDefinition = new ComponentBuildingDefinition.Builder().withNamespace("bti");

    // dataSource is the only reference parameter: its dataSource-ref attribute names another bean,
    // and that bean's instance goes to the dataSource setter, while the other attributes are
    // passed as plain values. The returned list is immutable.
    return ImmutableList.<ComponentBuildingDefinition>builder()
        .add(baseDefinition.withIdentifier("transaction-manager")
            .withTypeDefinition(fromType(BitronixTransactionManagerFactory.class))
            .build())

        .add(baseDefinition.withIdentifier("xa-data-source-pool")
            .withTypeDefinition(fromType(BitronixXaDataSourceWrapper.class))
            .withObjectFactoryType(DataSourcePoolFactoryBean.class)
            .withSetterParameterDefinition("name", fromSimpleParameter("name").build())
            .withSetterParameterDefinition("minPoolSize", fromSimpleParameter("minPoolSize").build())
            .withSetterParameterDefinition("maxPoolSize", fromSimpleParameter("maxPoolSize").build())
            .withSetterParameterDefinition("maxIdleTime", fromSimpleParameter("maxIdleTime").build())
            .withSetterParameterDefinition("dataSource", fromSimpleReferenceParameter("dataSource-ref").build())
            .withSetterParameterDefinition("acquireIncrement", fromSimpleParameter("acquireIncrement").build())
            .withSetterParameterDefinition("preparedStatementCacheSize",
                                           fromSimpleParameter("preparedStatementCacheSize").build())
            .withSetterParameterDefinition("acquireTimeoutSeconds", fromSimpleParameter("acquireTimeoutSeconds").build())
            .build())
        .build();
  }

}
