/*
 * Checks CRC16 against the CCITT-FALSE check value, computed over the digits after the x.
 */
package com.dorrelix.emas.tunneling.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CRC16Test {

  @Test
  public void checkValueOfCcittFalse() {
    byte[] data = "x123456789".getBytes();
    assertEquals((short) 0x29B1, CRC16.calculate(data, 1));
  }
}
