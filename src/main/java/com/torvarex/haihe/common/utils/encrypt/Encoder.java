package com.torvarex.haihe.common.utils.encrypt;

import java.io.IOException;
import java.io.OutputStream;

public abstract interface Encoder
{
  public abstract int encode(byte[] data, int offset, int length, OutputStream out)
    throws IOException;

  public abstract int decode(byte[] data, int offset, int length, OutputStream out)
    throws IOException;

  public abstract int decode(String data, OutputStream out)
    throws IOException;
}
