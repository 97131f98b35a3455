package com.dorrelix.emas.tunneling.core;

/**
 * Carries why a frame was rejected. AATPacketCompound maps ILLEGAL_LENGTH to -4, ILLEGAL_CRC to -5
 * and the rest to -6.
 */
public class AATCommandParseException extends Exception {
  
  /**
   * Exception reasons.
   */
  public enum Error {
    ILLEGAL_LENGTH, ILLEGAL_CRC, UNKNOWN_REPLY
  };

  Error mReason;

  /**
   * Constructor with reason
   * @param aReason
   */
  public AATCommandParseException(Error aReason) {
    mReason = aReason;
  }

  /**
   * Gets reason
   * @return
   */
  public Error getReason() {
    return mReason;
  }

  private static final long serialVersionUID = -5978004768105609065L;
}
