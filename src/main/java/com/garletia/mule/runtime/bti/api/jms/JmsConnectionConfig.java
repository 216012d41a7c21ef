/*
 * Holds the settings of one JMS connection: name, credentials, client id, session reuse, exception
 * listener and pool sizing. The private constructor means instances come only from the nested
 * Builder. The Builder demands a non-empty name, then its chained setters write straight into one
 * config instance, which build() hands out. BitronixConnectionFactoryDecorator reads these values
 * through the getters when it wraps a factory in a pool.
 */
package com.garletia.mule.runtime.bti.api.jms;

import javax.jms.ExceptionListener;

import org.mule.api.annotation.NoExtend;
import org.mule.metadata.api.utils.MetadataTypeUtils;
import org.mule.runtime.core.api.util.StringUtils;

/**
 * Wrapper for JMS ConnectionFactory configuration
 */
@NoExtend
public class JmsConnectionConfig {

  private ExceptionListener exceptionListener;
  private boolean reuseSessions;
  private String clientId;
  private String password;
  private String userName;
  private String name;
  /**
   * Pool values used when the matching builder setter is never called; the decorator passes them
   * to the pool wrapper as they are.
   */
  private int minPoolSize = 4;
  private int maxPoolSize = 32;
  private int maxIdleTime = 60;

  private JmsConnectionConfig() {}

  public String getName() {
    return name;
  }

  public String getUsername() {
    return userName;
  }

  public String getPassword() {
    return password;
  }

  public String getClientId() {
    return clientId;
  }

  public boolean reuseSession() {
    return reuseSessions;
  }

  public ExceptionListener getExceptionListener() {
    return exceptionListener;
  }

  public int getMinPoolSize() {
    return minPoolSize;
  }

  public int getMaxPoolSize() {
    return maxPoolSize;
  }

  public int getMaxIdleTime() {
    return maxIdleTime;
  }

  public static class Builder {

    private JmsConnectionConfig config;

    /**
     * The instance is created before the name is checked, so an empty name makes checkArgument
     * throw and that instance is simply dropped.
     */
    public Builder(String name) {
      this.config = new JmsConnectionConfig();
      MetadataTypeUtils.checkArgument(!StringUtils.isEmpty(name), "name cannot be empty");
      this.config.name = name;
    }

    public Builder setExceptionListener(ExceptionListener exceptionListener) {
      this.config.exceptionListener = exceptionListener;
      return this;
    }

    public Builder setReuseSessions(boolean reuseSessions) {
      this.config.reuseSessions = reuseSessions;
      return this;
    }

    public Builder setClientId(String clientId) {
      this.config.clientId = clientId;
      return this;
    }

    public Builder setPassword(String password) {
      this.config.password = password;
      return this;
    }

    public Builder setUserName(String userName) {
      this.config.userName = userName;
      return this;
    }

    public Builder setMinPoolSize(int minPoolSize) {
      this.config.minPoolSize = minPoolSize;
      return this;
    }

    public Builder setMaxPoolSize(int maxPoolSize) {
      this.config.maxPoolSize = maxPoolSize;
      return this;
    }

    public Builder setMaxIdleTime(int maxIdleTime) {
      this.config.maxIdleTime = maxIdleTime;
      return this;
    }

    /**
     * Returns the same object the setters modify, not a copy, so calling a setter after build()
     * changes a config already handed out, and repeated build() calls return one object.
     */
    public JmsConnectionConfig build() {
      return this.config;
    }
  }

}
