/*
 * Tests the strategy factory that the services configurator registers, which wraps a connector's
 * connection management strategies for XA. A parameterized test runs both the pooled and the
 * non-pooled path, each against its own in-memory H2 database. It commits one insert and rolls
 * back another through the wrapped strategy, then counts releases on the fallback. It also checks
 * that the resource is registered with Bitronix under a name built from the server id, the app id
 * and the config name. Closing the strategy must unregister that resource and close the delegate.
 * The other test shows that a connection without XA support comes back as the fallback's own
 * handler.
 */
package com.garletia.mule.runtime.bti.internal.connection;

import static com.garletia.mule.runtime.bti.api.util.BitronixConfigurationUtil.createUniqueIdForServer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bitronix.tm.resource.ResourceRegistrar;

import com.garletia.mule.runtime.bti.internal.config.BtiServicesConfigurator;
import com.garletia.mule.runtime.bti.internal.transaction.TestApp;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.mule.runtime.api.alert.AlertingSupport;
import org.mule.runtime.api.config.PoolingProfile;
import org.mule.runtime.api.config.custom.CustomizationService;
import org.mule.runtime.api.connection.ConnectionException;
import org.mule.runtime.api.connection.ConnectionHandler;
import org.mule.runtime.api.connection.ConnectionProvider;
import org.mule.runtime.connectivity.internal.connection.ConnectionHandlerAdapter;
import org.mule.runtime.connectivity.internal.connection.ConnectionManagementStrategy;
import org.mule.runtime.connectivity.internal.connection.ConnectionProviderWrapper;
import org.mule.sdk.api.connectivity.TransactionalConnection;
import org.mule.sdk.api.connectivity.XATransactionalConnection;

class BtiXAConnectionManagementTest {

  private static TestApp app;
  private static BtiXAConnectionManagementStrategyFactory factory;

  @BeforeAll
  static void start(@TempDir Path workingDirectory) throws Exception {
    app = new TestApp("xa-app", workingDirectory);
    // The runtime creates and injects the service that the configurator registers.
    List<Class<?>> registered = new ArrayList<>();
    new BtiServicesConfigurator().configure(new CustomizationService() {

      @Override
      public <T> void registerCustomServiceClass(String serviceId, Class<T> serviceClass, boolean baseContext) {
        registered.add(serviceClass);
      }
    });
    // Takes the first registered class, so the configurator must register the strategy factory
    // before anything else. The setters that follow do what the runtime's injection would.
    factory = (BtiXAConnectionManagementStrategyFactory) registered.get(0).getConstructor().newInstance();
    factory.setMuleConfiguration(app);
    factory.setAlertingSupport(new AlertingSupport() {});
  }

  @AfterAll
  static void stop() {
    TestApp.shutdown();
  }

  @ParameterizedTest
  @ValueSource(booleans = {true, false})
  void strategyCommitsRollsBackAndClosesItsProducer(boolean connectorPools) throws Exception {
    // Each run gets its own database because commitOneRollBackOne creates table "kept"
    // unconditionally. Reusing one database would fail on the second run's create.
    String database = connectorPools ? "pooled" : "unpooled";
    // Delegate and fallback both give XA connections to the same database. The test tells them
    // apart only by the fallback's release count and the delegate's closed flag.
    H2Strategy delegate = new H2Strategy(database, true);
    H2Strategy fallback = new H2Strategy(database, true);
    ConnectionManagementStrategy<TransactionalConnection> strategy = connectorPools
        ? factory.managePooledForXa(delegate, fallback, provider(database))
        : factory.manageForXa(delegate, fallback, new Profile(3, 1, 60), provider(database));
    assertEquals(List.of("committed"), app.commitOneRollBackOne(database, () -> ((H2Connection) strategy.getConnectionHandler()
        .getConnection()).jdbc()));
    // Every release() on a handler made by the fallback adds one. The pooled path must release
    // twice, the non-pooled path once.
    assertEquals(connectorPools ? 2 : 1, fallback.released);
    // For example, "<server id>-xa-app-pooled", where the last part is the name the provider
    // returns.
    String uniqueName = createUniqueIdForServer() + "-xa-app-" + database;
    assertTrue(ResourceRegistrar.getResourcesUniqueNames().contains(uniqueName));
    // Closing must remove the resource from the registrar and close the delegate too.
    strategy.close();
    assertFalse(ResourceRegistrar.getResourcesUniqueNames().contains(uniqueName));
    assertTrue(delegate.closed);
  }

  @Test
  void nonXaConnectionGetsTheFallbackHandler() throws Exception {
    // Here only the fallback gives connections without an XA resource. The returned handler must
    // be the very object the fallback made last, on both paths.
    H2Strategy fallback = new H2Strategy("plain", false);
    H2Strategy delegate = new H2Strategy("plain", true);
    ConnectionHandler<TransactionalConnection> handler =
        factory.managePooledForXa(delegate, fallback, provider("plain")).getConnectionHandler();
    assertSame(fallback.lastHandler, handler);
    handler = factory.manageForXa(delegate, fallback, new Profile(3, 1, 60), provider("plain")).getConnectionHandler();
    assertSame(fallback.lastHandler, handler);
  }

  private static ConnectionProvider<TransactionalConnection> provider(String configName) {
    // The cast turns the lambda into the wrapper type, whose one abstract method returns this
    // name. The registered resource name ends with it, as the assertion above shows.
    return (ConnectionProviderWrapper<TransactionalConnection>) () -> Optional.of(configName);
  }

  /**
   * Component names match the interface's getters, so the record accessors implement
   * PoolingProfile directly.
   */
  private record Profile(int getMaxActive, int getMaxIdle, int getMinEvictionMillis) implements PoolingProfile {
  }

  /**
   * A connector's XA connection over an H2 XAConnection, with the one JDBC handle that it keeps open.
   */
  private record H2Connection(XAConnection xaConnection, Connection jdbc) implements XATransactionalConnection {

    @Override
    public XAResource getXAResource() {
      try {
        return xaConnection.getXAResource();
      } catch (SQLException e) {
        // getXAResource declares no checked exception, so the SQLException is rethrown unchecked.
        throw new IllegalStateException(e);
      }
    }
  }

  /**
   * A connector's strategy: each handler holds a new connection to an H2 database, XA or not.
   */
  private static final class H2Strategy extends ConnectionManagementStrategy<TransactionalConnection> {

    private final String database;
    private final boolean xa;
    /**
     * Holds the handler made most recently, so tests can compare handlers by identity.
     */
    private ConnectionHandler<TransactionalConnection> lastHandler;
    private boolean closed;
    /**
     * Counts release() calls across every handler this strategy has made.
     */
    private int released;

    private H2Strategy(String database, boolean xa) {
      // No provider is passed, since getConnectionHandler below never reads the base class's
      // provider field.
      super(null);
      this.database = database;
      this.xa = xa;
    }

    @Override
    public ConnectionHandler<TransactionalConnection> getConnectionHandler() throws ConnectionException {
      try {
        // Each call opens a new XAConnection. In XA mode its JDBC handle is opened once here and
        // then returned on every getConnection.
        XAConnection xaConnection = TestApp.h2(database).getXAConnection();
        TransactionalConnection connection = xa ? new H2Connection(xaConnection, xaConnection.getConnection())
            : new TransactionalConnection() {};
        // The assignment records the handler in lastHandler before returning it.
        return lastHandler = new ConnectionHandlerAdapter<>() {

          @Override
          public TransactionalConnection getConnection() {
            return connection;
          }

          @Override
          public void release() {
            released++;
          }
        };
      } catch (SQLException e) {
        // SQLException is wrapped with the database name so that callers see the connection
        // failure type.
        throw new ConnectionException("cannot connect to " + database, e);
      }
    }

    @Override
    public void close() {
      closed = true;
    }
  }

}
