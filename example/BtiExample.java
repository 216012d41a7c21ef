// The runtime that loads the bti module can't be had here: this example plays its part, and no more. README.md
// says how to start it, with the module on the module path.

import bitronix.tm.TransactionManagerServices;

import com.garletia.mule.runtime.bti.internal.config.DataSourcePoolFactoryBean;
import com.garletia.mule.runtime.bti.internal.jdbc.BitronixXaDataSourceWrapper;
import com.garletia.mule.runtime.bti.internal.transaction.BitronixTransactionManagerFactory;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

import javax.transaction.TransactionManager;

import org.h2.jdbcx.JdbcDataSource;
import org.mule.runtime.api.meta.model.ExtensionModel;
import org.mule.runtime.core.api.MuleContext;
import org.mule.runtime.core.api.config.MuleConfiguration;
import org.mule.runtime.dsl.api.component.ComponentBuildingDefinitionProvider;
import org.mule.runtime.extension.api.provider.RuntimeExtensionModelProvider;

public class BtiExample {

  public static void main(String[] args) throws Exception {
    // Prints every extension model that a provider on the module path declares, with the
    // attributes of each construct.
    for (RuntimeExtensionModelProvider provider : ServiceLoader.load(RuntimeExtensionModelProvider.class)) {
      ExtensionModel model = provider.createExtensionModel();
      System.out.println("Extension model of the namespace '" + model.getName() + "':");
      model.getConstructs().forEach((element, attributes) -> System.out.println("  " + element + " " + attributes));
    }

    try {
      // Only the first provider is loaded. A provider that fails to load shows up as a
      // ServiceConfigurationError, and its cause is printed.
      ServiceLoader.load(ComponentBuildingDefinitionProvider.class).findFirst();
    } catch (ServiceConfigurationError e) {
      System.out.println("Building definitions refused: " + e.getCause().getMessage());
    }

    // An app with <bti:transaction-manager/> and a <bti:xa-data-source-pool> over an H2 XADataSource.
    MuleConfiguration configuration = new App(Files.createTempDirectory("bti-example").toString(), "example-app");
    // The manager comes first. The factory configures Bitronix only while no manager runs, so the
    // journal files land in the temporary working directory.
    TransactionManager tm = new BitronixTransactionManagerFactory().create(configuration);
    MuleContext muleContext = new AppContext(configuration, tm);

    JdbcDataSource h2 = new JdbcDataSource();
    h2.setURL("jdbc:h2:mem:example;DB_CLOSE_DELAY=-1");
    DataSourcePoolFactoryBean factoryBean = new DataSourcePoolFactoryBean();
    factoryBean.setName("example-pool");
    factoryBean.setDataSource(h2);
    factoryBean.setMinPoolSize(1);
    factoryBean.setMaxPoolSize(4);
    // The runtime fills this private field through @Inject. Here it is set by reflection.
    // getObject() needs it to name the pool "example-app-example-pool".
    Field injected = DataSourcePoolFactoryBean.class.getDeclaredField("muleContext");
    injected.setAccessible(true);
    injected.set(factoryBean, muleContext);
    BitronixXaDataSourceWrapper pool = factoryBean.getObject();

    // This runs outside any transaction, which the pool allows because the builder turns on local
    // transactions.
    execute(pool, "create table orders (name varchar(20))");
    tm.begin();
    // The connection is taken inside the transaction, so the insert enlists in it. Only
    // "committed" is left in the table after the rollback below.
    execute(pool, "insert into orders values (?)", "committed");
    tm.commit();
    tm.begin();
    execute(pool, "insert into orders values (?)", "rolled back");
    tm.rollback();

    System.out.println("Table orders holds:");
    try (Connection connection = pool.getConnection();
        ResultSet resultSet = connection.createStatement().executeQuery("select name from orders")) {
      while (resultSet.next()) {
        System.out.println("  " + resultSet.getString(1));
      }
    }
    // The pool is closed before the shared manager shuts down.
    pool.close();
    TransactionManagerServices.getTransactionManager().shutdown();
  }

  /**
   * Each component is named after a getter, so the generated accessors serve as
   * getWorkingDirectory() and getId().
   */
  record App(String getWorkingDirectory, String getId) implements MuleConfiguration {
  }

  record AppContext(MuleConfiguration getConfiguration, TransactionManager getTransactionManager) implements MuleContext {
  }

  private static void execute(BitronixXaDataSourceWrapper pool, String sql, String... values) throws Exception {
    try (Connection connection = pool.getConnection(); PreparedStatement statement = connection.prepareStatement(sql)) {
      // Values bind to the placeholders in order. JDBC parameter indexes start at 1.
      for (int i = 0; i < values.length; i++) {
        statement.setString(i + 1, values[i]);
      }
      statement.execute();
    }
  }

}
