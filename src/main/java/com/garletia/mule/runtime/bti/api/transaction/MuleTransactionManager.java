package com.garletia.mule.runtime.bti.api.transaction;

import javax.transaction.TransactionManager;

import org.mule.api.annotation.NoImplement;

/**
 * Marker interface for Mule Transaction Managers
 */
@NoImplement
public interface MuleTransactionManager extends TransactionManager {

}
