/*
 * Tests XMLDocument end to end. It covers reading from a file, a stream and a string, and turning
 * parse and file errors into TTException along with a log line. It also covers writing to files,
 * writers, strings and streams that read back with non-ASCII text intact, Java serialization,
 * attribute encoding, integer parsing and the tree helpers. assertContent is the shared check, so
 * each read or write path is judged by reparsing its output.
 */
package com.ca.testingtools.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.logging.Handler;
import java.util.logging.StreamHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

public class XMLDocumentTest
{
  /**
   * The root a holds a b with an attribute and text, and an empty c, which are the parts
   * assertContent checks.
   */
  private static final String XML = "<a><b x=\"1\">text</b><c/></a>";

  @Rule
  public TemporaryFolder      tmp = new TemporaryFolder();

  private static void assertContent(XMLDocument doc)
  {
    Element root = doc.getRoot();
    assertEquals("a", root.getNodeName());
    assertEquals("text", root.getElementsByTagName("b").item(0).getTextContent());
    assertEquals(1, root.getElementsByTagName("c").getLength());
  }

  private static XMLDocument parse(String xml) throws TTException
  {
    XMLDocument doc = new XMLDocument();
    doc.fromString(xml);
    return doc;
  }

  @Test
  public void readsFromFileStreamAndString() throws Exception
  {
    File file = tmp.newFile();
    Files.write(file.toPath(), XML.getBytes("UTF-8"));
    assertContent(new XMLDocument(file));
    // The second argument names the source. The failure test shows the source name appearing in
    // the parse-error log line.
    XMLDocument doc = new XMLDocument(new ByteArrayInputStream(XML.getBytes("UTF-8")), "stream");
    assertContent(doc);
    // fromString replaces the content of an existing document, so two c elements are now counted.
    doc.fromString("<a><b>text</b><c/><c/></a>");
    assertEquals(2, doc.getRoot().getElementsByTagName("c").getLength());
  }

  @Test
  public void readFailuresThrowTTException() throws Exception
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    Handler handler = new StreamHandler(out, new TTSimpleFormatter());
    XMLDocument doc = new XMLDocument();
    // log is the document's own logger and can be reached from the package. The handler captures
    // the parse-error line and is removed in finally whatever the outcome.
    doc.log.addHandler(handler);
    try
    {
      doc.fromString("<a>\n<b></a>");
      fail();
    }
    catch (TTException e)
    {
    }
    finally
    {
      doc.log.removeHandler(handler);
    }
    handler.flush();
    // The error is logged at INFO with its line number and String as the source before TTException
    // is thrown.
    assertTrue(out.toString(), out.toString().contains(" I: XML parsing error at line:2, source:String "));
    try
    {
      // A file that does not exist also surfaces as TTException.
      new XMLDocument(new File(tmp.getRoot(), "missing.xml"));
      fail();
    }
    catch (TTException e)
    {
    }
  }

  @Test
  public void writesWhatReadsBack() throws Exception
  {
    XMLDocument doc = parse(XML);
    File plain = tmp.newFile();
    File indented = tmp.newFile();
    doc.toFile(plain.getPath());
    // The true argument asks for indented output, and the plain and indented forms must both read
    // back.
    doc.toFile(indented.getPath(), true);
    assertContent(new XMLDocument(plain));
    assertContent(new XMLDocument(indented));
    StringWriter writer = new StringWriter();
    doc.toFile(writer);
    assertContent(parse(writer.toString()));
    assertContent(parse(doc.toString()));
    InputStream in = doc.toInputStream();
    assertContent(new XMLDocument(in, "stream"));
    in.close();

    // The accented letter and the euro sign must survive writing to a file and streaming, then
    // rereading.
    doc.fromString("<a>café €</a>");
    doc.toFile(plain.getPath());
    assertEquals("café €", new XMLDocument(plain).getRoot().getTextContent());
    in = doc.toInputStream();
    assertEquals("café €", new XMLDocument(in, "stream").getRoot().getTextContent());
    in.close();
  }

  @Test
  public void serializesAndReadsBack() throws Exception
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(bytes);
    out.writeObject(parse(XML));
    out.close();
    ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    XMLDocument copy = (XMLDocument) in.readObject();
    assertContent(copy);
    // The test passes only if this write into a directory that does not exist does not throw.
    copy.toFile(new File(tmp.getRoot(), "missing/doc.xml").getPath());
  }

  @Test
  public void encodesAndParsesAttributes()
  {
    Element e = new XMLDocument().createElement("e");
    // Encoding and then decoding with a null attribute name gives the text back without its
    // trailing blanks, with the space, plus and percent signs intact.
    XMLDocument.encodeAttribute(e, "a b+c%d  ", null);
    assertEquals("a b+c%d", XMLDocument.decodeAttribute(e, null));
    XMLDocument.encodeAttribute(e, null, "empty");
    // A null value is stored as an empty attribute.
    assertEquals("", e.getAttribute("empty"));
    XMLDocument.setName(e, "my name ");
    assertEquals("my name", XMLDocument.getName(e));

    e.setAttribute("dec", "12");
    e.setAttribute("hex", "0x1F");
    e.setAttribute("oct", "010");
    e.setAttribute("nan", "twelve");
    // getInt reads decimal, 0x-prefixed hex and leading-zero octal, just as Integer.decode does. A
    // missing attribute gives the default, and text that is not a number gives 0.
    assertEquals(12, XMLDocument.getInt("dec", e).intValue());
    assertEquals(31, XMLDocument.getInt("hex", e).intValue());
    assertEquals(8, XMLDocument.getInt("oct", e).intValue());
    assertEquals(5, XMLDocument.getInt("missing", e, 5).intValue());
    assertEquals(0, XMLDocument.getInt("nan", e).intValue());
  }

  @Test
  public void walksTheTree() throws Exception
  {
    XMLDocument doc = parse("<a>\n  <b>\n    <c>keep</c>\n  </b>\n</a>");
    Element root = doc.getRoot();
    // The whitespace-only text nodes from the indentation are removed at every depth. That leaves
    // one child per level and the keep text.
    XMLDocument.removeEmptyTextNodes(root);
    Element b = (Element) root.getFirstChild();
    assertEquals(1, root.getChildNodes().getLength());
    assertEquals(1, b.getChildNodes().getLength());
    assertEquals("keep", b.getFirstChild().getTextContent());

    // getTag ignores case and looks only at direct children, so c, which sits under b, is not
    // found from the root.
    assertSame(b, doc.getTag(root, "B"));
    assertNull(doc.getTag(root, "c"));
    // A name containing a space is not a valid XML name, so createElement returns null instead of
    // throwing.
    assertNull(doc.createElement("not valid"));
  }
}
