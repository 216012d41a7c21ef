// Stand-in for the host runtime's API module, which can't be had here: the API types that the other stand-ins carry.
module org.mule.runtime.api {

  requires transitive org.slf4j;
  requires transitive java.sql;
  requires transitive java.transaction.xa;

  exports org.mule.api.annotation;
  exports org.mule.runtime.api.alert;
  exports org.mule.runtime.api.config;
  exports org.mule.runtime.api.config.custom;
  exports org.mule.runtime.api.connection;
  exports org.mule.runtime.api.exception;
  exports org.mule.runtime.api.meta.model;
  exports org.mule.runtime.api.meta.model.declaration.fluent;
  exports org.mule.runtime.api.tx;
  exports org.mule.runtime.api.util;
  exports org.mule.sdk.api.connectivity;

}
