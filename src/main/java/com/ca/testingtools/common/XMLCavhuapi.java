/*
 * Builds MFRequest documents that ask for configuration options, and reads the matching MFResponse
 * into a Cavhconf of four flags. generateCavhuapiRequest wraps each option string in a
 * ConfigOption element under MFRequest/Config; generatePintRequest is the single-option PINT case.
 * parseCavhuapiResponse walks MFResponse, ConfigResponse, ConfigOptionResponse and PINT, queuing
 * each parsed option in a ConfigResponse. It then takes the first entry when it is a Pint and
 * builds the Cavhconf from its four booleans. Missing parts leave all flags false.
 */
package com.ca.testingtools.common;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Generates CAVHUAPI configuration requests and parses their responses
 * for the validation of configuration settings.
 *
 */
public class XMLCavhuapi {
	public static final String TAG_MFREQUEST = "MFRequest";
	public static final String TAG_CONFIG = "Config";
	public static final String TAG_CONFIG_OPTION = "ConfigOption";
	public static final String CAVHUAPI_PINT = "PINT";
	
	public static final String TAG_MFRESPONSE = "MFResponse";
	public static final String TAG_CONFIG_RESPONSE = "ConfigResponse";
	public static final String TAG_CONFIG_OPTION_RESPONSE = "ConfigOptionResponse";
	public static final String TAG_FUNCTION_RC = "FunctionRC";
	public static final String TAG_RETURN_CODE = "ReturnCode";
	public static final String TAG_MESSAGES = "Messages";
	
	public static final String TAG_INTBAT = "INTBAT";
	public static final String TAG_INTCICS = "INTCICS";
	public static final String TAG_SYMBAT = "SYMBAT";
	public static final String TAG_SYMCICS = "SYMCICS";
	public static final String TAG_ON = "ON";
	
	
	/**
	 * CAVHUAPI#PINT generation...
	 */
	public static XMLDocument generatePintRequest() throws TTException {
		// The resulting document is MFRequest containing Config containing one ConfigOption whose
		// text is PINT.
		List<String> options = new ArrayList<String>();
		options.add(CAVHUAPI_PINT);
		return generateCavhuapiRequest(options);
	}
	
	/**
	 * Common CAVHUAPI generation routine
	 */
	protected static XMLDocument generateCavhuapiRequest(List<String> options) throws TTException {
		try {
			// The builder uses default factory settings; its only checked failure,
			// ParserConfigurationException, is wrapped as TTException.
			Document doc =DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element mfreq = doc.createElement(XMLCavhuapi.TAG_MFREQUEST);
			doc.appendChild(mfreq);
			Element config = doc.createElement(XMLCavhuapi.TAG_CONFIG);
			mfreq.appendChild(config);
			// Options are appended in list order; an empty list yields an empty Config element.
			for (String option : options) {
				Element etag = doc.createElement(XMLCavhuapi.TAG_CONFIG_OPTION);
				etag.appendChild(doc.createTextNode(option));
				config.appendChild(etag);
			}
			return new XMLDocument(doc);
		} catch (ParserConfigurationException e) {
			throw new TTException(e);
		}
	}
	
	public static Cavhconf parseCavhuapiResponse(Document doc) {
		Element mfresponse = doc.getDocumentElement();
		// A document whose root is not MFResponse is the only case that returns null, so callers
		// must check for it.
		if (!mfresponse.getNodeName().equals(XMLCavhuapi.TAG_MFRESPONSE)) {
			System.out.println("response parse failed");
			return null;
		}
		// This all-false Pint is used when there is no ConfigResponse or no usable PINT entry.
		Pint pint = new Pint();
		ConfigResponse configResponse=null;
		NodeList children = mfresponse.getChildNodes();
		// Only direct element children are examined. If several ConfigResponse elements appear,
		// each overwrites the previous one, so the last one is kept.
		for (int i = 0;i<children.getLength(); i++) {
			Node cnode = children.item(i);
			if (cnode instanceof Element) {
				if (cnode.getNodeName().equals(XMLCavhuapi.TAG_CONFIG_RESPONSE)) {
					configResponse=parseConfigResponse(cnode);
				} else if (cnode.getNodeName().equals(XMLCavhuapi.TAG_FUNCTION_RC)
						|| cnode.getNodeName().equals(XMLCavhuapi.TAG_RETURN_CODE)
						|| cnode.getNodeName().equals(XMLCavhuapi.TAG_MESSAGES)) {
					// The continue has no effect: these elements are skipped just like any other
					// unmatched element.
					continue; 
				}
			}
		}

		if (configResponse!=null) {
			// Queue entries are either Pint objects or null (an option without a PINT child), so
			// the first entry decides. A Pint is used, while a null entry or an empty queue ends
			// the loop with the defaults.
			ConfigOptionResponse option = configResponse.pop();
			while (null != option && !(option instanceof Pint)) {
				option = configResponse.pop();
			}
			if (option!=null) {
				pint = (Pint)option;
			}
		}
		// The arguments are passed in the order intbt, intci, symbt, symci.
		return new Cavhconf(pint.isIntbt(),pint.isIntci(), pint.isSymbt(), pint.isSymci());
	}
	
	private static ConfigResponse parseConfigResponse(Node crnode) {
		ConfigResponse cresponse = new ConfigResponse(); 
		NodeList children = crnode.getChildNodes();
		for(int i = 0; i<children.getLength();i++){
			Node node = children.item(i);
			if (node instanceof Element) {
				if (node.getNodeName().equals(XMLCavhuapi.TAG_CONFIG_OPTION_RESPONSE)) {
					ConfigOptionResponse cor = parseConfigOptionResponse(node);
					cresponse.add(cor);
				}
			}
		}
		return cresponse;
	}

	private static ConfigOptionResponse parseConfigOptionResponse(Node onode) {
		// This stays null when there is no PINT child; with several PINT children, the last one
		// wins.
		ConfigOptionResponse coresponse = null; 
		NodeList children = onode.getChildNodes();
		for(int i = 0; i<children.getLength();i++){
			Node node = children.item(i);
			if (node instanceof Element) {
				if (node.getNodeName().equals(XMLCavhuapi.CAVHUAPI_PINT)) {
					coresponse = parsePint(node);
				}
			}
		}
		return coresponse;
	}
	
	private static Pint parsePint(Node pnode) {
		Pint pint = new Pint(); 
		NodeList children = pnode.getChildNodes();
		for(int i = 0; i<children.getLength();i++){
			Node node = children.item(i);
			if (node instanceof Element) {

				// Unrecognized children are ignored, and flags without an element stay false.
				if (node.getNodeName().equals(XMLCavhuapi.TAG_INTBAT)) {
					pint.setIntbt(parsePintValue(node));
				} else if (node.getNodeName().equals(XMLCavhuapi.TAG_INTCICS)) {
					pint.setIntci(parsePintValue(node));
				} else if (node.getNodeName().equals(XMLCavhuapi.TAG_SYMBAT)) {
					pint.setSymbt(parsePintValue(node));
				} else if (node.getNodeName().equals(XMLCavhuapi.TAG_SYMCICS)) {
					pint.setSymci(parsePintValue(node));
				}
			}
		}

		return pint;
	}
	

	private static boolean parsePintValue(Node pintvaluenode) {
		String pv = pintvaluenode.getTextContent();
		// The test is a case-sensitive substring match. "ON" and " ON " give true, while "OFF" and
		// "on" give false, and any text containing ON, such as "NONE", also gives true.
		return pv.contains(TAG_ON);
	}
	
    interface ConfigOptionResponse {};
	/**
	 * Works as a FIFO queue: add appends at the tail and pop takes from the head. pop returns null
	 * when empty instead of letting LinkedList.pop throw NoSuchElementException.
	 */
	static class ConfigResponse { // an ordered list of ConfigOptionResponses
		private LinkedList<ConfigOptionResponse> crList = new LinkedList<ConfigOptionResponse>();
		
		public void add(ConfigOptionResponse configOptionResponse) {
			this.crList.add(configOptionResponse);
		}
		
		public ConfigOptionResponse pop() {
			return this.crList.isEmpty()?null:this.crList.pop();
		}
	}
	static class Pint implements ConfigOptionResponse {

		private boolean intbt=false; // text contains ON
		private boolean intci=false; // text contains ON
		private boolean symbt=false; // text contains ON
		private boolean symci=false; // text contains ON

		public boolean isIntbt() {
			return intbt;
		}
		public void setIntbt(boolean intbt) {
			this.intbt = intbt;
		}
		public boolean isIntci() {
			return intci;
		}
		public void setIntci(boolean intci) {
			this.intci = intci;
		}
		public boolean isSymbt() {
			return symbt;
		}
		public void setSymbt(boolean symbt) {
			this.symbt = symbt;
		}
		public boolean isSymci() {
			return symci;
		}
		public void setSymci(boolean symci) {
			this.symci = symci;
		}
		
	}
}
