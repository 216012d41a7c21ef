package com.garletia.mule.runtime.bti.internal.jdbc;

import bitronix.tm.resource.jdbc.PoolingDataSource;

import java.util.concurrent.atomic.AtomicReference;

import javax.sql.XADataSource;

/**
 * A Bitronix pool of the connections of an XADataSource; they enlist in the current Bitronix transaction.
 */
public class BitronixXaDataSourceWrapper extends PoolingDataSource {

  public BitronixXaDataSourceWrapper(XADataSource xaDataSource) {
    // Bitronix instantiates PooledXaDataSource by this class name. The key "xaDataSource" matches
    // its setXaDataSource, which unwraps the reference.
    setClassName(PooledXaDataSource.class.getName());
    getDriverProperties().put("xaDataSource", new AtomicReference<>(xaDataSource));
  }

}
