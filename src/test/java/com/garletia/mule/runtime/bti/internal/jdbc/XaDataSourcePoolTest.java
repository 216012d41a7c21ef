/*
 * Tests the two ways the bti module builds a Bitronix pool over an H2 XA data source: the factory
 * bean and the database decorator. Each gets the app through the same reflective field injection.
 * Each pool commits one insert and rolls back another through the app's manager, then is closed. A
 * third test checks which data sources the decorator accepts.
 */
package com.garletia.mule.runtime.bti.internal.jdbc;

import static com.garletia.mule.runtime.bti.internal.transaction.TestApp.h2;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bitronix.tm.TransactionManagerServices;

import com.garletia.mule.runtime.bti.internal.config.DataSourcePoolFactoryBean;
import com.garletia.mule.runtime.bti.internal.transaction.TestApp;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.transaction.TransactionManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mule.runtime.api.config.DatabasePoolingProfile;
import org.mule.runtime.core.api.MuleContext;
import org.mule.runtime.core.api.config.MuleConfiguration;

class XaDataSourcePoolTest {

  private static TestApp app;

  @BeforeAll
  static void startApp(@TempDir Path workingDirectory) {
    app = new TestApp("jdbc-app", workingDirectory);
  }

  @AfterAll
  static void stopApp() {
    TestApp.shutdown();
  }

  @Test
  void poolOfTheFactoryBeanCommitsAndRollsBack() throws Exception {
    // Setting up the app's manager places the first transaction log file in the app's working
    // directory.
    assertEquals(Path.of(app.getWorkingDirectory(), "btm1.tlog").toString(),
                 TransactionManagerServices.getConfiguration().getLogPart1Filename());
    DataSourcePoolFactoryBean factoryBean = new DataSourcePoolFactoryBean();
    inject(factoryBean, app);
    factoryBean.setName("pool");
    factoryBean.setDataSource(h2("pool"));
    // The 7 seconds set here pass unchanged to the pool's acquisition timeout.
    factoryBean.setAcquireTimeoutSeconds(7);
    BitronixXaDataSourceWrapper pool = factoryBean.getObject();
    assertEquals(7, pool.getAcquisitionTimeout());
    assertEquals(List.of("committed"), app.commitOneRollBackOne("pool", pool::getConnection));
    pool.close();
  }

  @Test
  void decoratedDataSourceIsSizedByTheProfileAndCommitsAndRollsBack() throws Exception {
    // Profile(6, 2, 3, 4, 500 ms) gives max 6, min 2, increment 3 and a statement cache of 4. The
    // 500 ms maximum wait shows up as an acquisition timeout of 1 second.
    BitronixXaDataSourceWrapper pool = (BitronixXaDataSourceWrapper) decorator(app).decorate(h2("decorated"), "decorated",
                                                                                             new Profile(6, 2, 3, 4, 500, TimeUnit.MILLISECONDS));
    assertEquals(List.of(6, 2, 3, 4, 1), List.of(pool.getMaxPoolSize(), pool.getMinPoolSize(), pool.getAcquireIncrement(),
                                                 pool.getPreparedStatementCacheSize(), pool.getAcquisitionTimeout()));
    assertEquals(List.of("committed"), app.commitOneRollBackOne("decorated", pool::getConnection));
    pool.close();
  }

  @Test
  void decoratorAppliesOnlyToBareXaDataSourcesOfTheBitronixManager() throws Exception {
    // A null profile is accepted; this pool only serves to test appliesTo below.
    BitronixXaDataSourceWrapper pool = (BitronixXaDataSourceWrapper) decorator(app).decorate(h2("wrapped"), "wrapped", null);
    assertTrue(decorator(app).appliesTo(h2("bare")));
    // A pool the decorator has already built is not wrapped again.
    assertFalse(decorator(app).appliesTo(pool));
    // The configuration stays the same, but the global Bitronix manager replaces the app's, and
    // the decorator then declines.
    assertFalse(decorator(new AppWithManager(app, TransactionManagerServices.getTransactionManager())).appliesTo(h2("bare")));
    pool.close();
  }

  private static BitronixDatabaseDecorator decorator(MuleContext muleContext) throws Exception {
    BitronixDatabaseDecorator decorator = new BitronixDatabaseDecorator();
    inject(decorator, muleContext);
    return decorator;
  }

  // As the runtime's injector does.
  private static void inject(Object target, MuleContext muleContext) throws Exception {
    // getDeclaredField looks only at the target's own class, so muleContext must be declared there
    // and not inherited.
    Field field = target.getClass().getDeclaredField("muleContext");
    field.setAccessible(true);
    field.set(target, muleContext);
  }

  /**
   * Pairs the app's configuration with a chosen manager, so only the manager differs from the app
   * itself.
   */
  private record AppWithManager(MuleConfiguration getConfiguration, TransactionManager getTransactionManager)
      implements MuleContext {
  }

  /**
   * Component names match the getters, so the record accessors implement DatabasePoolingProfile.
   */
  private record Profile(int getMaxPoolSize, int getMinPoolSize, int getAcquireIncrement, int getPreparedStatementCacheSize,
                         int getMaxWait, TimeUnit getMaxWaitUnit)
      implements DatabasePoolingProfile {
  }

}
