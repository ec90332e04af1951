package com.ca.testingtools.common;

/**
 * String helpers for logging: trimming, error text and hex dumps.
 */
public class HexUtil
{
  public static final String LF = System.getProperty("line.separator");

  /**
   * @return the string without its trailing white space
   */
  public static String rightTrim(String s)
  {
    int len = s.length();
    while (len > 0 && Character.isWhitespace(s.charAt(len - 1)))
    {
      len--;
    }
    return s.substring(0, len);
  }

  /**
   * @return the exception's class and message
   */
  public static String getErrorText(Throwable ex)
  {
    return ex.toString();
  }

  /**
   * Dumps at most max bytes, width bytes a line: the offset in hex, the bytes in hex and the same
   * bytes as characters, '.' for any that is not printable ASCII. A message that is not blank
   * comes first on a line of its own, and a last line tells when the data was truncated.
   */
  public static String toHexDump(byte[] data, String message, int width, int max)
  {
    StringBuilder buffer = new StringBuilder();
    if (message.trim().length() != 0)
    {
      buffer.append(message).append(LF);
    }
    int len = Math.min(data.length, max);
    for (int offset = 0; offset < len; offset += width)
    {
      if (offset > 0)
      {
        buffer.append(LF);
      }
      buffer.append(String.format("%08X ", offset));
      StringBuilder chars = new StringBuilder();
      for (int i = offset; i < offset + width; i++)
      {
        if (i < len)
        {
          buffer.append(String.format(" %02X", data[i]));
          chars.append(data[i] >= 0x20 && data[i] < 0x7F ? (char) data[i] : '.');
        }
        else
        {
          buffer.append("   ");
        }
      }
      buffer.append("  ").append(chars);
    }
    if (len < data.length)
    {
      buffer.append(LF).append(String.format("Data truncated to %d bytes", max));
    }
    return buffer.toString();
  }
}
