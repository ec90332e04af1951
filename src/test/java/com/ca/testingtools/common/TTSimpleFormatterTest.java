/*
 * Pins the text that TTSimpleFormatter produces. The first test covers the one-line record layout
 * with the source or logger name and a trailing stack trace. The others cover hex dumps for
 * byte-array parameters with a 2048-byte cap, and indented XML for XMLDocument parameters with a
 * 2048-character cap. Each case builds an INFO LogRecord through the record helper and matches the
 * output against patterns, since the timestamps vary.
 */
package com.ca.testingtools.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.Test;

public class TTSimpleFormatterTest
{
  private static final String     LF        = System.getProperty("line.separator");
  /**
   * The expected notice uses a bare \n rather than the platform separator, so it must appear
   * exactly like this on every platform.
   */
  private static final String     TRUNCATED = "\nText truncated to 2048 characters\n";

  private final TTSimpleFormatter formatter = new TTSimpleFormatter();

  private static LogRecord record(String message, Object... parameters)
  {
    LogRecord record = new LogRecord(Level.INFO, message);
    // The formatter inspects the parameters for byte arrays and documents, and it also fills
    // {0}-style placeholders from them.
    record.setParameters(parameters);
    return record;
  }

  @Test
  public void formatsOneLineWithSource()
  {
    LogRecord record = record("hello");
    record.setSourceClassName("pkg.Cls");
    record.setSourceMethodName("run");
    String line = formatter.format(record);
    // Exactly 51 spaces follow the five-character message before the <= marker. The source class
    // and method name come after the marker.
    assertTrue(line, line.matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d I: hello {51} <=pkg.Cls run" + LF));

    record = record("{0} and {1}", "x", 2);
    record.setLoggerName("the.logger");
    record.setThrown(new IllegalStateException("boom"));
    line = formatter.format(record);
    assertTrue(line, line.contains(" I: x and 2 "));
    // With no source class set, the logger name follows <=, and the thrown exception's stack trace
    // begins on the next line.
    assertTrue(line, line.contains(" <=the.logger" + LF + "java.lang.IllegalStateException: boom" + LF + "\tat "));
  }

  @Test
  public void formatsBytesAsHexDump()
  {
    String dump = formatter.formatMessage(record("data:", "AB\n".getBytes()));
    // Two spaces separate the offset from the first byte, because the offset format ends in a
    // space and each byte starts with one.
    assertTrue(dump, dump.startsWith("data:" + LF + "00000000  41 42 0A    "));
    // Unused byte columns are padded with blanks, then two spaces precede the characters, where
    // the 0A newline shows as '.'.
    assertTrue(dump, dump.endsWith("     AB."));

    // A blank message adds no header line. 2048 of the 3000 bytes at 32 a line give 64 lines, the
    // last one at offset 2016 (7E0 hex), and the truncation line makes 65.
    String[] lines = formatter.formatMessage(record(" ", new byte[3000])).split(LF);
    assertEquals(65, lines.length);
    assertTrue(lines[63], lines[63].startsWith("000007E0  00 00"));
    assertEquals("Data truncated to 2048 bytes", lines[64]);
  }

  @Test
  public void formatsXmlDocumentIndented() throws Exception
  {
    XMLDocument doc = XMLCavhuapi.generatePintRequest();
    String text = formatter.formatMessage(record("request:", doc));
    assertTrue(text, text.startsWith("request:" + LF + "<?xml"));
    // Nested elements are indented by four spaces per level.
    assertTrue(text, text.contains("<MFRequest>" + LF + "    <Config>"));
    // A blank message is dropped, so the XML declaration comes first.
    assertTrue(formatter.formatMessage(record(" ", doc)).startsWith("<?xml"));
    doc.fromString("<a>café €</a>");
    text = formatter.formatMessage(record("", doc));
    // Non-ASCII characters, including the euro sign, must come through the formatting unescaped.
    assertTrue(text, text.contains("<a>café €</a>"));

    StringBuilder xml = new StringBuilder("<a>");
    for (int i = 0; i < 200; i++)
    {
      xml.append("<b>text</b>");
    }
    doc.fromString(xml.append("</a>").toString());
    text = formatter.formatMessage(record("", doc));
    // 200 <b>text</b> elements run far past 2048 characters, so the output is exactly 2048
    // characters of XML followed by the notice.
    assertEquals(2048 + TRUNCATED.length(), text.length());
    assertTrue(text.endsWith(TRUNCATED));
  }
}
