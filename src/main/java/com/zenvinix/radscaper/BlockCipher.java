/*
 * Declares a block cipher that is keyed from a string and then encrypts or decrypts a block, and
 * supplies four fixed masks. Each mask is a 56-entry array of 0s and 1s, built once when the
 * interface is initialized. That is the length of the key-bit mask DesCipher.mixStringIntoBlock
 * reads.
 */
package com.zenvinix.radscaper;

public interface BlockCipher {
  /**
   * Interface fields are implicitly public, static and final, and they are initialized in
   * declaration order, each by calling its builder below.
   */
  static byte[] maskA = buildMaskA();
  static byte[] maskB = buildMaskB();
  static byte[] maskC = buildMaskC();
  static byte[] maskD = buildMaskD();

  /**
   * A new byte array is zero-filled, so only the listed indices hold 1 and every other entry stays
   * 0.
   */
  static byte[] buildMaskA() {
    byte[] m = new byte[56]; //a
    m[0] = 1; m[2] = 1; m[9] = 1; m[11] = 1; m[14] = 1; m[15] = 1;
    m[17] = 1; m[20] = 1; m[21] = 1; m[23] = 1; m[24] = 1; m[25] = 1;
    m[27] = 1; m[28] = 1; m[34] = 1; m[37] = 1; m[39] = 1; m[40] = 1;
    m[41] = 1; m[46] = 1; m[47] = 1; m[48] = 1; m[51] = 1; m[53] = 1;
    m[54] = 1;
    return m;
  }

  static byte[] buildMaskB() {
    byte[] m = new byte[56]; //b
    m[0] = 1; m[2] = 1; m[4] = 1; m[5] = 1; m[11] = 1; m[12] = 1;
    m[13] = 1; m[14] = 1; m[16] = 1; m[19] = 1; m[20] = 1; m[21] = 1;
    m[22] = 1; m[24] = 1; m[31] = 1; m[32] = 1; m[34] = 1; m[36] = 1;
    m[40] = 1; m[41] = 1; m[46] = 1; m[47] = 1;
    return m;
  }

  static byte[] buildMaskC() {
    byte[] m = new byte[56]; //c
    m[0] = 1; m[4] = 1; m[5] = 1; m[6] = 1; m[7] = 1; m[8] = 1;
    m[10] = 1; m[14] = 1; m[15] = 1; m[18] = 1; m[21] = 1; m[23] = 1;
    m[24] = 1; m[32] = 1; m[33] = 1; m[34] = 1; m[38] = 1; m[40] = 1;
    m[44] = 1; m[48] = 1; m[49] = 1; m[50] = 1; m[51] = 1; m[52] = 1;
    m[53] = 1; 
    return m;
  }

  static byte[] buildMaskD() {
    byte[] m = new byte[56]; //d
    m[1] = 1; m[2] = 1; m[4] = 1; m[9] = 1; m[11] = 1; m[15] = 1;
    m[16] = 1; m[19] = 1; m[21] = 1; m[23] = 1; m[24] = 1; m[25] = 1;
    m[29] = 1; m[32] = 1; m[33] = 1; m[34] = 1; m[36] = 1; m[37] = 1;
    m[39] = 1; m[40] = 1; m[41] = 1; m[42] = 1; m[43] = 1; m[44] = 1;
    m[48] = 1; m[51] = 1; m[52] = 1; m[53] = 1;
    return m;
  }

  void setKey(String key);

  void encryptBlock(byte[] block);

  void decryptBlock(byte[] block);
}
