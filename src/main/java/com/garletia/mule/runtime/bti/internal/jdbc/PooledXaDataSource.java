package com.garletia.mule.runtime.bti.internal.jdbc;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Logger;

import javax.sql.XAConnection;
import javax.sql.XADataSource;

/**
 * Instantiated by Bitronix, by its class name, as the XADataSource of a {@link BitronixXaDataSourceWrapper}'s pool:
 * passes every call on to the XADataSource that the wrapper was given.
 */
public class PooledXaDataSource implements XADataSource {

  /**
   * Set by Bitronix before the pool asks for connections. Every method below relies on it.
   */
  private XADataSource xaDataSource;

  /**
   * Called by Bitronix with the wrapper's driver property; the reference carries the instance, since Bitronix only
   * sets a property from a value of the setter's own type.
   */
  public void setXaDataSource(AtomicReference<XADataSource> xaDataSource) {
    // Only the instance is kept; the reference itself is not retained.
    this.xaDataSource = xaDataSource.get();
  }

  @Override
  public XAConnection getXAConnection() throws SQLException {
    // Each pooled connection comes straight from the given XADataSource.
    return xaDataSource.getXAConnection();
  }

  @Override
  public XAConnection getXAConnection(String user, String password) throws SQLException {
    return xaDataSource.getXAConnection(user, password);
  }

  /**
   * The log writer and login timeout are those of the given XADataSource, so settings Bitronix
   * applies land there.
   */
  @Override
  public PrintWriter getLogWriter() throws SQLException {
    return xaDataSource.getLogWriter();
  }

  @Override
  public void setLogWriter(PrintWriter out) throws SQLException {
    xaDataSource.setLogWriter(out);
  }

  @Override
  public void setLoginTimeout(int seconds) throws SQLException {
    xaDataSource.setLoginTimeout(seconds);
  }

  @Override
  public int getLoginTimeout() throws SQLException {
    return xaDataSource.getLoginTimeout();
  }

  @Override
  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    return xaDataSource.getParentLogger();
  }

}
