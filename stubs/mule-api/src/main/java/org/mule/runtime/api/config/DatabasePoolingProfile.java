// Stand-in for the host runtime's type, which can't be had here: only what the bti module calls.
package org.mule.runtime.api.config;

import java.util.concurrent.TimeUnit;

public interface DatabasePoolingProfile {

  int getMaxPoolSize();

  int getMinPoolSize();

  int getAcquireIncrement();

  int getPreparedStatementCacheSize();

  int getMaxWait();

  TimeUnit getMaxWaitUnit();

}
