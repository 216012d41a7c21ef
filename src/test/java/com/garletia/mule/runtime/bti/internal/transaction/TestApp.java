package com.garletia.mule.runtime.bti.internal.transaction;

import bitronix.tm.TransactionManagerServices;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.transaction.TransactionManager;

import org.h2.jdbcx.JdbcDataSource;
import org.mule.runtime.core.api.MuleContext;
import org.mule.runtime.core.api.config.MuleConfiguration;

/**
 * The application that a test plays, as the runtime sets it up: its id, its working directory and the transaction
 * manager that "bti:transaction-manager" gives it. Bitronix keeps one manager per JVM: each test class shuts it down.
 */
public class TestApp implements MuleContext, MuleConfiguration {

  private final String id;
  private final Path workingDirectory;
  private final TransactionManager transactionManager;

  public TestApp(String id, Path workingDirectory) {
    this.id = id;
    this.workingDirectory = workingDirectory;
    // The manager is built from this app, so the id and the working directory must be set first.
    this.transactionManager = new BitronixTransactionManagerFactory().create(this);
  }

  public static void shutdown() {
    // This shuts down the manager that Bitronix keeps for the whole JVM, so the next test class
    // can start one with its own directory.
    TransactionManagerServices.getTransactionManager().shutdown();
  }

  public static JdbcDataSource h2(String database) {
    JdbcDataSource dataSource = new JdbcDataSource();
    // DB_CLOSE_DELAY=-1 keeps the in-memory database for the JVM's life. Without it, the data
    // would vanish once its last connection closes.
    dataSource.setURL("jdbc:h2:mem:" + database + ";DB_CLOSE_DELAY=-1");
    return dataSource;
  }

  /**
   * Inserts a row in each of two transactions of the app's manager, through a connection of the source, left open:
   * commits the first, rolls the second back. Returns what the table then holds.
   */
  public List<String> commitOneRollBackOne(String database, Callable<Connection> connections) throws Exception {
    try (Connection connection = h2(database).getConnection()) {
      // Creating the table fails if it already exists, so each database name serves one call only.
      connection.createStatement().execute("create table kept (name varchar(20))");
    }
    for (String name : List.of("committed", "rolled back")) {
      transactionManager.begin();
      // Only the statement is closed. The connection stays open until the commit or rollback ends
      // the transaction.
      try (PreparedStatement insert = connections.call().prepareStatement("insert into kept values (?)")) {
        insert.setString(1, name);
        insert.execute();
      }
      if (name.equals("committed")) {
        transactionManager.commit();
      } else {
        transactionManager.rollback();
      }
    }
    List<String> rows = new ArrayList<>();
    // The rows are read through a plain connection outside any transaction, so only committed rows
    // show.
    try (Connection connection = h2(database).getConnection();
        ResultSet resultSet = connection.createStatement().executeQuery("select name from kept")) {
      while (resultSet.next()) {
        rows.add(resultSet.getString(1));
      }
    }
    return rows;
  }

  @Override
  public MuleConfiguration getConfiguration() {
    return this;
  }

  @Override
  public TransactionManager getTransactionManager() {
    return transactionManager;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public String getWorkingDirectory() {
    return workingDirectory.toString();
  }

}
