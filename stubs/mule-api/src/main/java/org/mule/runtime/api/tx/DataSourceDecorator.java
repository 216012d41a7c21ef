// Stand-in for the host runtime's type, which can't be had here: only what the bti module calls.
package org.mule.runtime.api.tx;

import javax.sql.DataSource;

import org.mule.runtime.api.config.DatabasePoolingProfile;

public interface DataSourceDecorator {

  DataSource decorate(DataSource dataSource, String dataSourceName, DatabasePoolingProfile dbPoolingProfile);

  boolean appliesTo(DataSource dataSource);

}
