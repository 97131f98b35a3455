/*
 * Abstract base for functions configured with one integer through setValue.
 */
package com.dorrelix.emas.netapi.core;

public abstract class AANFunctionWithInteger extends AANFunction {

  public AANFunctionWithInteger(int aId, String aName) {
    super(aId, aName);
  }

  public abstract void setValue(int aValue);
  
}
