/*
 * Formats java.util.logging records as one text line: a timestamp, the first letter of the level
 * name, and the message padded to column 79. After the message come " <=", the source class (or
 * the logger name) and the method, a line separator, then any stack trace. formatMessage handles
 * records with exactly one parameter specially: a byte array becomes a hex dump and an XMLDocument
 * becomes indented XML text. Both of these are capped at MAXMSG, which the static block reads from
 * a system property. All other records use the standard Formatter message formatting.
 */
package com.ca.testingtools.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * This is a simple text line formatter.
 */
public class TTSimpleFormatter extends Formatter
{
  static final String	cacopyright							= "Copyright © 2016 Example Corp";
  protected static final String FULL_TIME_FORMAT			= "yyyy'/'MM'/'dd HH:mm:ss";

  /**
   * SimpleDateFormat is not thread-safe, so format locks on this shared instance around each call.
   */
  protected static final DateFormat	dflocaltime				= new SimpleDateFormat(
																	FULL_TIME_FORMAT);

  protected static final String			LF					= System.getProperty("line.separator");
  protected static final String			SOURCE				= "><";
  protected static final String			REPLACEMENT			= ">" + LF + "<";
  /**
   * Filled with 80 spaces in the static block; format takes a prefix of it to reach column 79.
   */
  protected static final String			padding;

// Used to limit the length of logged XML text and hex dumps.
  private static int					MAXMSG								= 2048;

  /**
   * Integer.getInteger returns null when the property is absent or not an integer, which keeps
   * 2048. A value of 0 removes the limit, and any other value is used as given, so 4096 caps dumps
   * and XML at 4096.
   */
  static
  {
    char[] ca = new char[80];
    Arrays.fill(ca, ' ');
    padding = new String(ca);
    Integer maxmsg = Integer
                       .getInteger("com.ca.testingtools.common.formatter.maxmsglength");
    if (maxmsg == null)
    {
      MAXMSG = 2048;
    }
    else if (maxmsg == 0)
    {
      MAXMSG = Integer.MAX_VALUE;
    }
    else
    {
      MAXMSG = maxmsg;
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see java.util.logging.Formatter#format(java.util.logging.LogRecord)
   */
  @Override
  public String format(LogRecord record)
  {
    StringBuilder buffer = new StringBuilder();
    synchronized (dflocaltime)
    {
      buffer.append(dflocaltime.format(record.getMillis()));
    }
    buffer.append(' ');
    // The message may span many lines (hex dump or XML), but padding is still computed from the
    // total buffer length.
    String message = formatMessage(record);
    buffer.append(record.getLevel().getLocalizedName().charAt(0));
    buffer.append(": ");
    buffer.append(message);
    // The prefix is 19 timestamp characters, a space, the level letter and ": ", which makes 23
    // characters. A 30-character message gives len 53, so 26 spaces are added and " <=" starts at
    // column 79. Lines already 79 or longer get no padding.
    int len = buffer.length();
    if (len < 79)
    {
      buffer.append(padding.substring(0, 79 - len));
    }
    buffer.append(" <=");

    if (record.getSourceClassName() != null)
    {
      buffer.append(record.getSourceClassName());
    }
    else
    {
      buffer.append(record.getLoggerName());
    }
    if (record.getSourceMethodName() != null)
    {
      buffer.append(' ');
      buffer.append(record.getSourceMethodName());
    }
    buffer.append(LF);
    // The stack trace follows the line separator, so it starts on its own line. If printing the
    // trace fails, the trace is dropped and the formatted line is kept.
    if (record.getThrown() != null)
    {
      try
      {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        record.getThrown().printStackTrace(pw);
        pw.close();
        buffer.append(sw.toString());
      }
      catch (Exception ex)
      {
        // Ignore
      }
    }
    return buffer.toString();
  }

  /*
   * (non-Javadoc)
   *
   * @see java.util.logging.Formatter#formatMessage(java.util.logging.LogRecord)
   */
  @Override
  public synchronized String formatMessage(LogRecord record)
  {
    Object[] parameters = record.getParameters();

    // Only a record with a single parameter is routed here; a byte array or XMLDocument among
    // several parameters goes to the standard formatting.
    if (parameters != null && parameters.length == 1)
    {
      if (parameters[0] instanceof byte[])
      {
        return formatBytes(record);
      }
      if (parameters[0] instanceof XMLDocument)
      {
        return formatXML(record);
      }
    }

    return super.formatMessage(record);
  }

  /**
   * @param record record whose single parameter is the byte array to format
   *
   *          Convert a byte array into a hex dump with character translation
   */
  private String formatBytes(LogRecord record)
  {
    byte[] data = (byte[]) record.getParameters()[0];
    String message = record.getMessage();

    return HexUtil.toHexDump(data, message, 32, MAXMSG);
  }

  /**
   * @param record
   * @return the message followed by the indented XML text
   *
   *         Format XMLDocument objects in the parameter array
   */
  private String formatXML(LogRecord record)
  {
    StringWriter w = new StringWriter(4096);
    String message = record.getMessage();

    // A blank or whitespace-only message is left out, so the output starts directly with the XML.
    if (message.trim().length() != 0)
    {
      w.append(message).append(LF);
    }
    XMLDocument xmlDoc = (XMLDocument) record.getParameters()[0];

    try
    {
      // The XML is written indented to a temporary file so its length is known before reading.
      // Only the first MAXMSG bytes are read back, and the file is deleted afterwards.
      File file = File.createTempFile("CAVH", ".xml");
      xmlDoc.toFile(file.getAbsolutePath(), true);

      long len = file.length();
      int sz = (int) Math.min(len, MAXMSG);
      String truncationMessage = "";

      // For example, a 5000-byte file with MAXMSG 2048 reads 2048 bytes and appends the truncation
      // note.
      if (sz < len)
      {
        truncationMessage = String.format("\nText truncated to %d characters\n",
          MAXMSG);
      }

      byte[] data = new byte[sz];
      InputStream in = new FileInputStream(file);

      in.read(data);
      in.close();
      file.delete();
      w.append(new String(data, "UTF-8")).append(truncationMessage);
    }
    catch (Exception ex)
    {
      // Any failure while creating, writing or reading the temporary file replaces the XML with
      // error text, and the message line already written is kept.
      w.append(HexUtil.getErrorText(ex));
    }

    return w.toString();
  }
}
