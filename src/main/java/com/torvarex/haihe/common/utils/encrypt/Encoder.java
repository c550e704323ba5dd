/*
 * Declares a byte codec contract: encode or decode a slice of a byte array, or decode a whole
 * string, writing the output to a stream.
 */
package com.torvarex.haihe.common.utils.encrypt;

import java.io.IOException;
import java.io.OutputStream;

public interface Encoder
{
  public int encode(byte[] data, int offset, int length, OutputStream out)
    throws IOException;

  public int decode(byte[] data, int offset, int length, OutputStream out)
    throws IOException;

  public int decode(String data, OutputStream out)
    throws IOException;
}
