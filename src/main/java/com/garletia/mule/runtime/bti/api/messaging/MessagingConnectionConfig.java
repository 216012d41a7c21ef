/*
 * Holds the connection settings for a messaging server: the name, credentials, client id, session
 * reuse flag, exception listener and pool sizing. Instances are made only through the nested
 * Builder, whose setters write straight into one private instance that build() then returns. Pool
 * settings keep their defaults unless the matching setter is called.
 */
package com.garletia.mule.runtime.bti.api.messaging;

import jakarta.jms.ExceptionListener;

import org.apache.commons.lang3.StringUtils;
import org.mule.api.annotation.NoExtend;
import org.mule.metadata.api.utils.MetadataTypeUtils;

/**
 * Configuration for the messaging server connections.
 */
@NoExtend
@Deprecated(since = "4.10", forRemoval = true)
public class MessagingConnectionConfig {

  private ExceptionListener exceptionListener;
  private boolean reuseSessions;
  private String clientId;
  private String password;
  private String userName;
  private String name;

  /**
   * Defaults used when the builder's pool setters are never called: a minimum of 4, a maximum of
   * 32 and an idle time of 60. No unit is given for the idle time.
   */
  private int minPoolSize = 4;
  private int maxPoolSize = 32;
  private int maxIdleTime = 60;


  private MessagingConnectionConfig() {
    // Exists to avoid creating without the builder
  }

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

  /**
   * Returns false unless setReuseSessions(true) was called on the builder.
   */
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

  /**
   * Builder for the {@link MessagingConnectionConfig}
   */
  public static class Builder {

    /**
     * The builder creates this one instance up front and mutates it, so build() hands back the
     * same object each time, and setters called after build() still change an already returned
     * config.
     */
    private MessagingConnectionConfig config = new MessagingConnectionConfig();

    public Builder(String name) {
      // StringUtils.isEmpty rejects both null and "", but a blank name such as " " passes the
      // check.
      MetadataTypeUtils.checkArgument(!StringUtils.isEmpty(name), "name cannot be empty");
      config.name = name;
    }

    public Builder setExceptionListener(ExceptionListener exceptionListener) {
      config.exceptionListener = exceptionListener;
      return this;
    }

    public Builder setReuseSessions(boolean reuseSessions) {
      config.reuseSessions = reuseSessions;
      return this;
    }

    public Builder setClientId(String clientId) {
      config.clientId = clientId;
      return this;
    }

    public Builder setPassword(String password) {
      config.password = password;
      return this;
    }

    public Builder setUserName(String userName) {
      config.userName = userName;
      return this;
    }

    public Builder setMinPoolSize(int minPoolSize) {
      config.minPoolSize = minPoolSize;
      return this;
    }

    public Builder setMaxPoolSize(int maxPoolSize) {
      config.maxPoolSize = maxPoolSize;
      return this;
    }

    public Builder setMaxIdleTime(int maxIdleTime) {
      config.maxIdleTime = maxIdleTime;
      return this;
    }


    public MessagingConnectionConfig build() {
      return config;
    }
  }

}
