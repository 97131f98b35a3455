/*
 * Abstract base for functions that need a list handle and a row, set separately.
 */
package com.dorrelix.emas.netapi.core;

public abstract class AANFunctionWithListHandleAndRow extends AANFunction {

  public AANFunctionWithListHandleAndRow(int aId, String aName) {
    super(aId, aName);
  }

  public abstract void setListHandle(int aListHandle);
  public abstract void setRow(int aRow);
}
