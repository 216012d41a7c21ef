package com.garletia.mule.runtime.bti.internal.jdbc;

import javax.sql.XADataSource;

import org.mule.runtime.core.api.MuleContext;

/**
 * Builds the Bitronix pool of an XADataSource. A pool that nobody sized keeps the defaults below.
 */
public class BitronixXaDataSourceBuilder {

  private String name;
  private XADataSource dataSource;
  /**
   * Defaults: 4 to 32 connections, closed after 60 idle seconds, grown one at a time. A caller
   * waits up to 30 seconds for a connection. A statement cache of 0 disables caching.
   */
  private int minPoolSize = 4;
  private int maxPoolSize = 32;
  private int maxIdleTime = 60;
  private int acquireIncrement = 1;
  private int acquisitionTimeoutSeconds = 30;
  private int preparedStatementCacheSize = 0;

  /**
   * The pool is named after the application and the given name, so that the pools of two applications never clash in
   * Bitronix's registry. It is ready when returned and allows work outside transactions.
   */
  public BitronixXaDataSourceWrapper build(MuleContext muleContext) {
    BitronixXaDataSourceWrapper wrapper = new BitronixXaDataSourceWrapper(dataSource);
    // For example, app id "example-app" and name "example-pool" give "example-app-example-pool".
    wrapper.setUniqueName(muleContext.getConfiguration().getId() + "-" + name);
    wrapper.setMinPoolSize(minPoolSize);
    wrapper.setMaxPoolSize(maxPoolSize);
    wrapper.setMaxIdleTime(maxIdleTime);
    wrapper.setAcquireIncrement(acquireIncrement);
    wrapper.setAcquisitionTimeout(acquisitionTimeoutSeconds);
    wrapper.setPreparedStatementCacheSize(preparedStatementCacheSize);
    // Lets connections run statements outside any transaction, like the example's table creation.
    wrapper.setAllowLocalTransactions(true);
    // Called last, because init builds the pool from the properties set above.
    wrapper.init();
    return wrapper;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setDataSource(XADataSource dataSource) {
    this.dataSource = dataSource;
  }

  public void setMinPoolSize(int minPoolSize) {
    this.minPoolSize = minPoolSize;
  }

  public void setMaxPoolSize(int maxPoolSize) {
    this.maxPoolSize = maxPoolSize;
  }

  public void setMaxIdleTime(int maxIdleTime) {
    this.maxIdleTime = maxIdleTime;
  }

  public void setAcquireIncrement(int acquireIncrement) {
    this.acquireIncrement = acquireIncrement;
  }

  public void setAcquisitionTimeoutSeconds(int acquisitionTimeoutSeconds) {
    this.acquisitionTimeoutSeconds = acquisitionTimeoutSeconds;
  }

  public void setPreparedStatementCacheSize(int preparedStatementCacheSize) {
    this.preparedStatementCacheSize = preparedStatementCacheSize;
  }

}
