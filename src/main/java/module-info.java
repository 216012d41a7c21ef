/**
 * Declares the bti module. Its api packages are exported to every module, while internal packages
 * are exported or opened only to the named framework modules. Two service providers plug the
 * extension model and the bti XML definitions into the runtime.
 */
module com.garletia.mule.runtime.bti {

  requires com.garletia.mule.runtime.core.ee;
  requires com.garletia.mule.runtime.ee.extension.model;
  requires org.mule.runtime.core;
  requires org.mule.runtime.dsl.api;
  requires org.mule.runtime.extension.model;
  requires org.mule.runtime.extensions.api;
  requires org.mule.runtime.metadata.model.api;
  requires org.mule.runtime.spring.config;

  requires mule.btm;

  requires jakarta.jms.api;
  requires java.inject;
  requires java.naming;
  requires java.sql;
  requires java.transaction;
  requires java.transaction.xa;

  requires com.google.common;
  requires org.apache.commons.lang3;

  exports com.garletia.mule.runtime.bti.api.extension;
  exports com.garletia.mule.runtime.bti.api.jms;
  exports com.garletia.mule.runtime.bti.api.transaction;
  exports com.garletia.mule.runtime.bti.api.util;
  // A qualified export: only spring.beans may use the public types of the config package.
  exports com.garletia.mule.runtime.bti.internal.config to spring.beans;
  exports com.garletia.mule.runtime.bti.internal.jdbc to org.mule.runtime.core, mule.btm, org.apache.commons.lang3, spring.beans;
  exports com.garletia.mule.runtime.bti.internal.jms to mule.btm, org.apache.commons.lang3;
  exports com.garletia.mule.runtime.bti.internal.transaction to spring.beans;

  // Opening grants deep reflection at run time, which an export alone does not, and only to the
  // listed modules.
  opens com.garletia.mule.runtime.bti.internal.config to net.bytebuddy, spring.core;
  opens com.garletia.mule.runtime.bti.internal.jdbc to org.mule.runtime.core, spring.core;

  // Lets ServiceLoader lookups in the runtime find BtiRuntimeExtensionModelProvider.
  provides org.mule.runtime.extension.api.provider.RuntimeExtensionModelProvider with
      com.garletia.mule.runtime.bti.api.extension.BtiRuntimeExtensionModelProvider;

  provides org.mule.runtime.dsl.api.component.ComponentBuildingDefinitionProvider with
      com.garletia.mule.runtime.bti.internal.config.BitronixBuildingDefinitionProvider;

}
