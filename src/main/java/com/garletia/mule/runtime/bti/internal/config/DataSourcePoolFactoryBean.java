/*
 * Collects the attributes of a pool element into a BitronixXaDataSourceBuilder through its
 * setters. getObject then builds, names and initializes the pool from them. Attributes that are
 * never set keep the builder's defaults, for example 4 to 32 connections. getObject needs the
 * injected MuleContext first, because the builder prefixes the pool's unique name with the id from
 * its configuration.
 */
package com.garletia.mule.runtime.bti.internal.config;

import com.garletia.mule.runtime.bti.internal.jdbc.BitronixXaDataSourceBuilder;
import com.garletia.mule.runtime.bti.internal.jdbc.BitronixXaDataSourceWrapper;

import javax.inject.Inject;
import javax.sql.XADataSource;

import org.mule.runtime.core.api.MuleContext;
import org.mule.runtime.dsl.api.component.ObjectFactory;

/**
 * Builds the pool of a "bti:xa-data-source-pool" element; the runtime calls a setter for each attribute it maps.
 */
public class DataSourcePoolFactoryBean implements ObjectFactory<BitronixXaDataSourceWrapper> {

  /**
   * Holds the settings between the setter calls and getObject. Each getObject call builds a new
   * pool from whatever the builder holds at that moment.
   */
  private final BitronixXaDataSourceBuilder builder = new BitronixXaDataSourceBuilder();

  /**
   * Must be set before getObject. If it is null, the builder's call to getConfiguration throws a
   * NullPointerException.
   */
  @Inject
  private MuleContext muleContext;

  @Override
  public BitronixXaDataSourceWrapper getObject() {
    return builder.build(muleContext);
  }

  public void setName(String name) {
    builder.setName(name);
  }

  public void setMinPoolSize(int minPoolSize) {
    builder.setMinPoolSize(minPoolSize);
  }

  public void setMaxPoolSize(int maxPoolSize) {
    builder.setMaxPoolSize(maxPoolSize);
  }

  public void setMaxIdleTime(int maxIdleTime) {
    builder.setMaxIdleTime(maxIdleTime);
  }

  public void setDataSource(XADataSource dataSource) {
    builder.setDataSource(dataSource);
  }

  public void setAcquireIncrement(int acquireIncrement) {
    builder.setAcquireIncrement(acquireIncrement);
  }

  public void setPreparedStatementCacheSize(int preparedStatementCacheSize) {
    builder.setPreparedStatementCacheSize(preparedStatementCacheSize);
  }

  /**
   * The element's acquireTimeoutSeconds attribute maps to the builder's acquisitionTimeoutSeconds.
   * The value is in seconds, and the default is 30.
   */
  public void setAcquireTimeoutSeconds(int acquireTimeoutSeconds) {
    builder.setAcquisitionTimeoutSeconds(acquireTimeoutSeconds);
  }

}
