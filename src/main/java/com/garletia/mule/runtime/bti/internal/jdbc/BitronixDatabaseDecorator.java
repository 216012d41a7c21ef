/*
 * Wraps a plain XADataSource in a Bitronix-pooled data source when the Mule transaction manager is
 * a TransactionManagerWrapper. appliesTo decides whether wrapping is needed, and decorate demands
 * that check before building the pool through BitronixXaDataSourceBuilder with the injected
 * MuleContext. Pool limits, acquire increment, statement cache size and a wait converted to whole
 * seconds come from the optional DatabasePoolingProfile.
 */
package com.garletia.mule.runtime.bti.internal.jdbc;

import com.garletia.mule.runtime.bti.internal.transaction.TransactionManagerWrapper;

import javax.inject.Inject;
import javax.sql.DataSource;
import javax.sql.XADataSource;

import org.mule.runtime.api.config.DatabasePoolingProfile;
import org.mule.runtime.api.tx.DataSourceDecorator;
import org.mule.runtime.api.util.Preconditions;
import org.mule.runtime.core.api.MuleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BitronixDatabaseDecorator implements DataSourceDecorator {

  private static final Logger logger = LoggerFactory.getLogger(BitronixDatabaseDecorator.class);

  /**
   * Must be injected before appliesTo or decorate runs, since appliesTo reads its transaction
   * manager.
   */
  @Inject
  private MuleContext muleContext;

  @Override
  public DataSource decorate(DataSource dataSource, String dataSourceName, DatabasePoolingProfile dbPoolingProfile) {
    // The XADataSource cast below relies on this check, so a source that appliesTo rejects fails
    // here instead.
    Preconditions.checkState(appliesTo(dataSource), "BitronixDatabaseDecorator.decorate should not be invoked if the decorator should not be applied to the DataSource");
    logger.info(String.format("No pool defined for XADataSource in connector %s. A default pool will be created. "
                                  + "To customize define a bti:xa-data-source-pool element in your config and assign it to the connector.", dataSourceName));

    BitronixXaDataSourceBuilder builder = new BitronixXaDataSourceBuilder();
    builder.setName(dataSourceName);
    builder.setDataSource((XADataSource) dataSource);

    // Without a profile, no pool setting is passed to the builder.
    if (dbPoolingProfile != null) {
      builder.setMaxPoolSize(dbPoolingProfile.getMaxPoolSize());
      builder.setMinPoolSize(dbPoolingProfile.getMinPoolSize());
      builder.setAcquireIncrement(dbPoolingProfile.getAcquireIncrement());
      builder.setAcquisitionTimeoutSeconds(getAcquisitionTimeoutSeconds(dbPoolingProfile));
      builder.setPreparedStatementCacheSize(dbPoolingProfile.getPreparedStatementCacheSize());
    }

    return builder.build(muleContext);
  }

  @Override
  public boolean appliesTo(DataSource dataSource) {
    // Excluding BitronixXaDataSourceWrapper keeps an already wrapped source from being wrapped a
    // second time.
    if (dataSource instanceof XADataSource && !(dataSource instanceof BitronixXaDataSourceWrapper) &&
        muleContext.getTransactionManager() instanceof TransactionManagerWrapper) {
      return true;
    } else {
      return false;
    }
  }

  private int getAcquisitionTimeoutSeconds(DatabasePoolingProfile dbPoolingProfile) {
    // toSeconds truncates, so a wait of 500 milliseconds gives 0 here before the check below turns
    // it into 1.
    Long timeOutSeconds = dbPoolingProfile.getMaxWaitUnit().toSeconds(dbPoolingProfile.getMaxWait());
    //If original wait is more than 0 then we should wait at least 1 second.
    if (dbPoolingProfile.getMaxWait() > 0 && timeOutSeconds == 0) {
      timeOutSeconds = 1L;
    }
    return timeOutSeconds.intValue();
  }


}
