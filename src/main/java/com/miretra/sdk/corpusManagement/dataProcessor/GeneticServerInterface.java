/*
 * Declares the remote calls a worker uses: fetch the cases, fetch parent genes and return
 * evaluated children to the pool.
 */
package com.miretra.sdk.corpusManagement.dataProcessor;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface GeneticServerInterface extends Remote {
  public Object executeTaskGetCases() throws RemoteException;
  public Object executeTaskGetChildren() throws RemoteException;
  public void executeTaskAddToPool(Object childs) throws RemoteException;
}
