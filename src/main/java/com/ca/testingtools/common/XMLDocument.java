package com.ca.testingtools.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * The base version of XML documents for Z Testing Tools.
 */
public class XMLDocument implements Serializable {
	
	private static final long serialVersionUID = -3947711094998392848L;
	
	static final String				cacopyright				= "Copyright © 2016 Example Corp";
	protected Document document	= null;
	
	// When set, attribute values without escapes are stored and read without URL coding.
	protected static final boolean optimizeEncode = Boolean.getBoolean("com.ca.testingtools.common.XMLFile.encodeoptimize");

	/**
	 * The logger is named after the runtime class, so subclasses log under their own name. It is
	 * not serialized and is set again when a document is read back.
	 */
	protected transient Logger log		= Logger.getLogger(this.getClass().getName());
	protected Element root				= null;

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		log = Logger.getLogger(this.getClass().getName());
	}

    /**
     * @param tag
     * @return Return's the tag's value after detokenizing it with URLDecoder. Default tag is "recstring"
     */
	public static String decodeAttribute(Element tag, String name)
	{
		if (name == null)
		{
			name = "recstring"; //$NON-NLS-1$
		}
		String recstring = tag.getAttribute(name);
// a value without '%' is taken as stored unencoded
		if (optimizeEncode && recstring != null && recstring.indexOf('%') == -1)
		{
			return recstring;
		}

		return URLDecoder.decode(recstring);
	}

	/**
	 * Stores the right-trimmed value URL-encoded in the named attribute. Default attribute is "recstring".
	 *
	 * @param tag
	 */
	public static void encodeAttribute(Element tag, String recstring, String name)
	{
		// A null value is stored as an empty attribute. Otherwise trailing blanks are trimmed
		// before encoding.
		if (recstring == null)
		{
			recstring = ""; //$NON-NLS-1$
		}
		else
		{
			recstring = HexUtil.rightTrim(recstring);
		}
		// URLEncoder turns a space into '+' without any '%'. So with optimizeEncode on, "a b" is
		// stored as "a b" and read back unchanged. Without it, the stored form is "a+b". A value
		// like "a+b" encodes to "a%2Bb" and is always stored encoded.
		String encoded = URLEncoder.encode(recstring);
// if encoding produced no escapes, store the plain value
		if (optimizeEncode && encoded.indexOf('%') == -1)
		{
			encoded = recstring;
		}
		if (name == null)
		{
			name = "recstring"; //$NON-NLS-1$
		}
		tag.setAttribute(name, encoded);
	}

	/**
	 * @param tag
	 * @return
	 */
	public static Integer getInt(String tag, Element node)
	{
		return getInt(tag, node, 0);
	}

	/**
	 * @param tag
	 * @param node
	 * @param dflt
	 * @return
	 */
	public static Integer getInt(String tag, Element node, Integer dflt)
	{
		// A missing attribute is "" here, so it falls through to the NumberFormatException path
		// and returns dflt. Integer.decode also accepts "0x1F", "#1F" and octal with a leading
		// zero, so "010" is 8.
		String val = node.getAttribute(tag);

		if (val == null) { return dflt; }

		try
		{
			return Integer.decode(val);
		}
		catch (NumberFormatException e)
		{
			return dflt;
		}
	}

	/**
	 * @param e
	 * @return
	 */
	public static String getName(Element e)
	{
		return decodeAttribute(e, "name"); //$NON-NLS-1$
	}
	
	/**
	 * Walks the children backwards so that removing one does not shift the ones still to visit.
	 * Text nodes that trim to empty are removed, and element children are handled recursively.
	 */
	public static void removeEmptyTextNodes(Node node) { 
		if (node==null) return;
	
        NodeList childNodes = node.getChildNodes(); 
        for (int n = childNodes.getLength() - 1; n >= 0; n--)  
        { 
            Node child = childNodes.item(n); 
            if (child.getNodeType() == Node.TEXT_NODE) 
            { 
                String contents = child.getNodeValue().trim(); 
                if (contents.isEmpty()) 
                { 
                    node.removeChild(child); 
                } else if (contents.equals(HexUtil.LF)){ 
                	node.removeChild(child);
                } else if (contents.equals("\n")) {
                	node.removeChild(child);
                } 
            } 
            else if (child.getNodeType() == Node.ELEMENT_NODE) 
            { 
                removeEmptyTextNodes(child); 
            } 
        } 
    }
	

	/**
	 * @param e
	 * @param name
	 */
	public static void setName(Element e, java.lang.String name)
	{
		// A null element is ignored, and a null name is stored as an empty attribute.
		if (e == null) { return; }
		if (name == null)
		{
			name = ""; //$NON-NLS-1$
		}
		encodeAttribute(e, name, "name"); //$NON-NLS-1$
	}

	/**
	 * Creates an empty document with no document element. If the parser cannot be configured, the
	 * failure is only logged and document stays null.
	 */
	public XMLDocument()
	{
		newDocument();
	}

	/**
	 * @param d
	 */
	public XMLDocument(Document d)
	{
		document = d;
		setRoot();
	}

	/**
	 * @param f
	 *            XML document file to construct from
	 *
	 * @throws TTException
	 */
	public XMLDocument(File f) throws TTException
	{
		// The stream is closed in all cases, and errors on close are ignored. Parse failures from
		// buildXML propagate as TTException.
		FileInputStream stream = null;
		try
		{
			stream = new FileInputStream(f);

			InputSource in = new InputSource(stream);
			buildXML(in, f.getName());
		}
		catch (FileNotFoundException e)
		{
			throw new TTException(e);
		}
		finally
		{
			if (stream != null)
			{
				try
				{
					stream.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	/**
	 * @param in
	 *            InputStream to read the XML from...
	 */
	public XMLDocument(InputStream in, String source) throws TTException
	{
		InputSource ins = new InputSource(in);
		buildXML(ins, source);
	}

	/**
	 * @param in
	 *            Create the document for either parse from a file or a String
	 */
	protected void buildXML(InputSource in, String source) throws TTException
	{
		// Parses without validation, with namespace support, and drops comments.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setValidating(false);
		dbf.setNamespaceAware(true);
		dbf.setIgnoringComments(true);
		dbf.setIgnoringElementContentWhitespace(true);

		try
		{
			// do not resolve external entities or DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			document = db.parse(in);
		}
		catch (SAXParseException e)
		{
			// Parse errors are logged at INFO with the line number and source name, then rethrown
			// wrapped in TTException.
			log.log(Level.INFO, Messages.getString("XMLRequest.parsingerror") + e.getLineNumber() + ", source:" + source); //$NON-NLS-1$ //$NON-NLS-2$
			log.log(Level.INFO, " " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			if (e.getException() != null)
			{
				log.log(Level.INFO, "", e.getException()); //$NON-NLS-1$
			}
			throw new TTException(e);
		}
		catch (SAXException e)
		{
			if (e.getException() != null)
			{
				log.log(Level.INFO, "", e.getException()); //$NON-NLS-1$
			}
			throw new TTException(e);
		}
		catch (ParserConfigurationException e)
		{
			log.log(Level.INFO, "", e); //$NON-NLS-1$
			throw new TTException(e);
		}
		catch (IOException e)
		{
			log.log(Level.INFO, "", e); //$NON-NLS-1$
			throw new TTException(e);
		}
		// After every successful parse the root is taken again, so fromString replaces any earlier
		// content.
		if (document != null)
		{
			setRoot();
		} else {
			throw new TTException("Missing document");
		}
	}

	/**
	 * Returns null instead of throwing when the document cannot create the element, for example
	 * for an invalid tag name.
	 */
	public Element createElement(String field)
	{
		try
		{
			return document.createElement(field);
		}
		catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * @param xml
	 *            to construct from
	 * @throws TTException
	 */
	public void fromString(String xml) throws TTException
	{
		StringReader reader = new StringReader(xml);
		InputSource in = new InputSource(reader);
		buildXML(in, "String"); //$NON-NLS-1$
	}

    /**
     * @return the document element, creating an empty document first if there is none
     */
    public Element getRoot()
    {
  	  // A document and a root are set up lazily. For a document without an element, the result is
  	  // still null.
  	  if (document == null)
  	  {
  		  newDocument();
  	  }

  	  if (root == null)
  	  {
  		  setRoot();
  	  }

  	  return root;
    }

    /**
     * Get the tag of the node. This does not look deeper in the structure.
     *
     * @param node
     * @param tag
     * @return
     */
    public Node getTag(Node node, String tag)
	{
		// Searches only direct children, matches names ignoring case, and returns the first match
		// or null.
		Node temp = node.getFirstChild();
		while (temp != null)
		{
			if (temp.getNodeName().equalsIgnoreCase(tag)) { return temp; }
			temp = temp.getNextSibling();
		}
		return null;
	}
  
	protected void newDocument()
	{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

		try
		{
			DocumentBuilder db = dbf.newDocumentBuilder();
			document = db.newDocument();
		}
		catch (ParserConfigurationException e)
		{
			log.log(Level.INFO, "", e); //$NON-NLS-1$
		}
	}

	protected void setRoot()
	{
		root = document.getDocumentElement();
	}

	/**
	 * @param out
	 */
	public void toFile(OutputStream out)
	{
		toFile(out, false);
	}

	public void toFile(OutputStream out, boolean indent)
	{
		// Normalizing merges adjacent text nodes before output. Transform errors are logged at
		// INFO, not thrown.
		document.normalizeDocument();
		DOMSource source = new DOMSource(document);
		StreamResult result = new StreamResult(out);

		try
		{
			Transformer transformer = TransformerFactory.newInstance()
					.newTransformer();
			if (indent)
			{
				transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			}
			transformer.transform(source, result);
		}
		catch (Exception e)
		{
			log.log(Level.INFO, "", e); //$NON-NLS-1$
		}
	}
    /**
     * @param fname
     *            - The fully qualified path to the file to write the document into. No overwrite check is performed.
     */
    public void toFile(String fname) throws TTException
    {
  	  try
  	  {
  		  // An existing file is overwritten. IOExceptions are logged at INFO rather than thrown.
  		  OutputStream file = new FileOutputStream(fname, false);
  		  toFile(file);
  		  file.close();
  	  }
  	  catch (IOException e)
  	  {
  		  log.log(Level.INFO, "", e); //$NON-NLS-1$
  	  }
    }

	public void toFile(String fname, boolean indent) throws TTException
	{
		try
		{
			OutputStream file = new FileOutputStream(fname, false);
			toFile(file, indent);
			file.close();
		}
		catch (IOException e)
		{
			log.log(Level.INFO, "", e); //$NON-NLS-1$
		}
	}

    /**
     * @param out
     *            - The writer to write the document into.
     */
    public void toFile(Writer out)
    {
  	  toFile(out, false);
    }

	public void toFile(Writer out, boolean indent)
	{
		document.normalizeDocument();
		DOMSource source = new DOMSource(document);
		StreamResult result = new StreamResult(out);

		try
		{
			Transformer transformer = TransformerFactory.newInstance()
					.newTransformer();
			if (indent)
			{
				transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			}
			transformer.transform(source, result);
		}
		catch (Exception e)
		{
			log.log(Level.INFO, "", e); //$NON-NLS-1$
		}
	}

	public InputStream toInputStream()
	{
		try
		{
			// The temporary file is removed only when the JVM exits, not when the stream is
			// closed. Returns null if writing or opening fails.
			File tmp = File.createTempFile("CAVH", ".xml");
			tmp.deleteOnExit();
			toFile(tmp.getAbsolutePath(), false);
			return new FileInputStream(tmp);
		}
		catch (Exception e)
		{

			log.log(Level.INFO, "", e); //$NON-NLS-1$
		}
		return null;
	}

	@Override
	public String toString()
	{
		try
		{
			StringWriter writer = new StringWriter();
			DOMSource source = new DOMSource(document);
			StreamResult result = new StreamResult(writer);
			Transformer transformer = TransformerFactory.newInstance()
					.newTransformer();
			// set indent in output format to yes
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			transformer.transform(source, result);
			return writer.toString();
		}
		catch (Exception e)
		{
			// if an exception occurs, the ultimate fallback is to use the document toString which includes a node structure.
			log.log(Level.INFO, "", e); //$NON-NLS-1$
		}
		return document.toString();
	}
}
