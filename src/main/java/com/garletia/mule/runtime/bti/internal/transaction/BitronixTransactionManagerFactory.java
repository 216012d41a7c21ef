package com.garletia.mule.runtime.bti.internal.transaction;

import static com.garletia.mule.runtime.bti.api.util.BitronixConfigurationUtil.createUniqueIdForServer;

import bitronix.tm.Configuration;
import bitronix.tm.TransactionManagerServices;

import java.io.File;

import javax.transaction.TransactionManager;

import org.mule.runtime.core.api.config.MuleConfiguration;
import org.mule.runtime.core.api.transaction.TransactionManagerFactory;

/**
 * Built from the "bti:transaction-manager" element: gives the application the Bitronix transaction manager.
 */
public class BitronixTransactionManagerFactory implements TransactionManagerFactory {

  @Override
  public TransactionManager create(MuleConfiguration config) {
    // Bitronix keeps one manager per JVM: only the first application configures it, the others share it.
    if (!TransactionManagerServices.isTransactionManagerRunning()) {
      // The journal goes into the working directory of the first application to create a manager.
      // The directory is made before Bitronix opens its files there.
      File journalDirectory = new File(config.getWorkingDirectory());
      journalDirectory.mkdirs();
      Configuration configuration = TransactionManagerServices.getConfiguration();
      configuration.setServerId(createUniqueIdForServer());
      // Bitronix journals into two files that it uses in turn.
      configuration.setLogPart1Filename(new File(journalDirectory, "btm1.tlog").getPath());
      configuration.setLogPart2Filename(new File(journalDirectory, "btm2.tlog").getPath());
    }
    // Every application gets its own wrapper around the one shared manager.
    return new TransactionManagerWrapper(TransactionManagerServices.getTransactionManager());
  }

}
