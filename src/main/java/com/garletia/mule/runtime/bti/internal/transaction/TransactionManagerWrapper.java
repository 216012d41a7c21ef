/*
 * Adapts the Bitronix TransactionManager to the MuleTransactionManager type by forwarding each
 * call to the manager given at construction, with the same arguments, results and exceptions. It
 * keeps no state of its own. So, as JTA defines, the transaction each call acts on is the one
 * bound to the calling thread. Two wrappers over the same manager therefore behave identically.
 */
package com.garletia.mule.runtime.bti.internal.transaction;

import com.garletia.mule.runtime.bti.api.transaction.MuleTransactionManager;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

/**
 * The application's view of the Bitronix transaction manager: every call goes to Bitronix.
 */
public class TransactionManagerWrapper implements MuleTransactionManager {

  /**
   * Set once at construction. BitronixTransactionManagerFactory passes the JVM-wide Bitronix
   * manager here.
   */
  private final TransactionManager transactionManager;

  /**
   * The argument must not be null. It is not checked, so every method would later throw
   * NullPointerException.
   */
  public TransactionManagerWrapper(TransactionManager transactionManager) {
    this.transactionManager = transactionManager;
  }

  @Override
  public void begin() throws NotSupportedException, SystemException {
    // Per JTA, calling begin on a thread that already has a transaction throws
    // NotSupportedException.
    transactionManager.begin();
  }

  @Override
  public void commit() throws RollbackException, HeuristicMixedException, HeuristicRollbackException, SystemException {
    transactionManager.commit();
  }

  @Override
  public int getStatus() throws SystemException {
    return transactionManager.getStatus();
  }

  @Override
  public Transaction getTransaction() throws SystemException {
    return transactionManager.getTransaction();
  }

  /**
   * Re-attaches a transaction previously detached by suspend. Callers use the two as a pair around
   * work that must run outside the transaction.
   */
  @Override
  public void resume(Transaction transaction) throws InvalidTransactionException, SystemException {
    transactionManager.resume(transaction);
  }

  @Override
  public void rollback() throws SystemException {
    transactionManager.rollback();
  }

  @Override
  public void setRollbackOnly() throws SystemException {
    // After this call, a commit of the thread's transaction fails with RollbackException.
    transactionManager.setRollbackOnly();
  }

  @Override
  public void setTransactionTimeout(int seconds) throws SystemException {
    // Per JTA, the timeout applies to transactions this thread begins afterwards, not to the one
    // already running.
    transactionManager.setTransactionTimeout(seconds);
  }

  /**
   * Detaches the thread's transaction and returns it. The thread then has none until resume is
   * called.
   */
  @Override
  public Transaction suspend() throws SystemException {
    return transactionManager.suspend();
  }

}
