/*
 * Tests XMLCavhuapi in both directions: the PINT request it builds, and how parseCavhuapiResponse
 * turns an MFResponse/ConfigResponse/ConfigOptionResponse/PINT tree into Cavhconf flags. The
 * helpers wrap the flag elements in that nesting, parse the text through XMLDocument, and compare
 * the getters in the order INTBAT, INTCICS, SYMBAT, SYMCICS. The cases cover which text counts as
 * on, flags that are left out, names built as distinct String objects, unrelated sibling tags, an
 * option without PINT, a root that is not a response, and an indented file.
 */
package com.ca.testingtools.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLCavhuapiTest
{
  private static Cavhconf parse(String xml) throws TTException
  {
    XMLDocument doc = new XMLDocument();
    doc.fromString(xml);
    // The parser takes a DOM Document, which is reached through the owner of the root element.
    return XMLCavhuapi.parseCavhuapiResponse(doc.getRoot().getOwnerDocument());
  }

  private static String response(String options)
  {
    return "<MFResponse><ConfigResponse>" + options + "</ConfigResponse></MFResponse>";
  }

  private static String pint(String flags)
  {
    return "<ConfigOptionResponse><PINT>" + flags + "</PINT></ConfigOptionResponse>";
  }

  private static void assertFlags(Cavhconf conf, Boolean... flags)
  {
    // Comparing the flags as lists shows all four expected and actual values together when the
    // check fails.
    assertEquals(Arrays.asList(flags),
      Arrays.asList(conf.isIntbt(), conf.isIntci(), conf.isSymbt(), conf.isSymci()));
  }

  @Test
  public void generatesPintRequest() throws Exception
  {
    Element root = XMLCavhuapi.generatePintRequest().getRoot();
    Node config = root.getFirstChild();
    assertEquals("MFRequest", root.getNodeName());
    assertEquals("Config", config.getNodeName());
    assertEquals("ConfigOption", config.getFirstChild().getNodeName());
    // These checks use first children, so no whitespace text node may come before Config or
    // ConfigOption in the generated request.
    assertEquals("PINT", config.getFirstChild().getTextContent());
  }

  @Test
  public void flagsAreOnWhenTheTextHoldsOn() throws Exception
  {
    // ONLINE counts as on while lower-case on does not, so the check on the text is
    // case-sensitive.
    assertFlags(parse(response(pint("<INTBAT>ON</INTBAT><INTCICS>ONLINE</INTCICS>"
      + "<SYMBAT>on</SYMBAT><SYMCICS>OFF</SYMCICS>"))), true, true, false, false);
    // A flag whose element is absent stays false.
    assertFlags(parse(response(pint("<INTCICS>ON</INTCICS>"))), false, true, false, false);
  }

  @Test
  public void namesMatchByText() throws Exception
  {
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    Node node = doc;
    for (String name : new String[] {"MFResponse", "ConfigResponse", "ConfigOptionResponse", "PINT", "SYMBAT"})
    {
      // new String gives names that equal the expected tags but are different objects, so only a
      // comparison by text can find them.
      node = node.appendChild(doc.createElement(new String(name)));
    }
    node.setTextContent("ON");
    assertFlags(XMLCavhuapi.parseCavhuapiResponse(doc), false, false, true, false);
  }

  @Test
  public void searchSkipsOtherTagsAndEndsAtAnOptionWithoutPint() throws Exception
  {
    String symbat = pint("<SYMBAT>ON</SYMBAT>");
    // FunctionRC, ReturnCode and Messages before ConfigResponse are skipped. The empty
    // ConfigOptionResponse that follows the PINT option does not clear the flags already read.
    assertFlags(parse("<MFResponse><FunctionRC>0</FunctionRC><ReturnCode>0</ReturnCode><Messages/>"
      + "<ConfigResponse>" + symbat + "<ConfigOptionResponse/></ConfigResponse></MFResponse>"),
      false, false, true, false);
    // Here the empty option comes first and the search ends at it, so the later SYMBAT is never
    // read. The result is still a Cavhconf with all flags false, not null.
    assertFlags(parse(response("<ConfigOptionResponse/>" + symbat)), false, false, false, false);
    // A root other than MFResponse gives null.
    assertNull(parse("<MFRequest/>"));
  }

  @Test
  public void indentedFileReadsAsOneLine() throws Exception
  {
    File file = new File("example/pint-response.xml");
    Cavhconf indented = XMLCavhuapi.parseCavhuapiResponse(new XMLDocument(file).getRoot()
      .getOwnerDocument());
    // Removing the whitespace between tags gives the same document with no indentation text nodes.
    // Both versions must parse to the same flags.
    String oneLine = new String(Files.readAllBytes(file.toPath()), "UTF-8").replaceAll(">\\s+<", "><");
    assertFlags(indented, true, false, true, false);
    assertFlags(parse(oneLine), true, false, true, false);
  }
}
