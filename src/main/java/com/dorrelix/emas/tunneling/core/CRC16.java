package com.dorrelix.emas.tunneling.core;

/**
 * CRC-16/CCITT-FALSE (polynomial 0x1021, start value 0xFFFF, no reflection, no final XOR) over the
 * frame bytes; "123456789" gives 0x29B1.
 */
public class CRC16 {

  public static short calculate(byte[] aData) {
    return calculate(aData, 0);
  }

  /**
   * From aOffset to the end of the array.
   */
  public static short calculate(byte[] aData, int aOffset) {
    int crc = 0xFFFF;
    for (int i = aOffset; i < aData.length; i++) {
      crc ^= (aData[i] & 0xFF) << 8;
      for (int bit = 0; bit < 8; bit++) {
        crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
      }
    }
    return (short) crc;
  }
}
