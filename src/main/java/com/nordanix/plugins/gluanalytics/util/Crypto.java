/*
 * Computes HMAC-SHA256 into a buffer the caller provides.
 */
package com.nordanix.plugins.gluanalytics.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {

  /**
   * Writes the 32-byte HMAC-SHA256 of data[off, off + len) under key into out at outOff.
   */
  public static void hmacSHA256(byte[] data, int off, int len, byte[] key, byte[] out, int outOff)
      throws InvalidKeyException, NoSuchAlgorithmException, ShortBufferException {
    // A new Mac for each call, so calls share no state.
    Mac mac = Mac.getInstance("HmacSHA256");
    mac.init(new SecretKeySpec(key, "HmacSHA256"));
    mac.update(data, off, len);
    // out needs at least 32 bytes from outOff onward, or ShortBufferException is thrown.
    mac.doFinal(out, outOff);
  }
}
