package com.ixdaria.afc.codec;

/**
 * Base64 in the standard alphabet, without line breaks
 */
public class Base64 {

  /**
   * encode bytes into Base64 text
   * @param baData the bytes to encode
   * @return the Base64 text
   */
  public static String encode(byte[] baData) {
    return java.util.Base64.getEncoder().encodeToString(baData);
  }


  /**
   * decode Base64 text into bytes
   * @param sText the Base64 text
   * @return the decoded bytes
   */
  public static byte[] decode(String sText) {
    return java.util.Base64.getDecoder().decode(sText);
  }
}
