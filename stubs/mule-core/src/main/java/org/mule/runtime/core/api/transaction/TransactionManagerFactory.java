// Stand-in for the host runtime's type, which can't be had here: only what the bti module calls.
package org.mule.runtime.core.api.transaction;

import javax.transaction.TransactionManager;

import org.mule.runtime.core.api.config.MuleConfiguration;

public interface TransactionManagerFactory {

  TransactionManager create(MuleConfiguration config) throws Exception;

}
