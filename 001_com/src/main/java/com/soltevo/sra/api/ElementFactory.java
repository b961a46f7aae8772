package com.soltevo.sra.api;

import java.net.URI;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ElementFactory {
	private String uriString;
	private Document d;
	private URI namespaceURI;
	
	/**
	 * new URI throws on a malformed string, so construction fails for an invalid namespace.
	 */
	public ElementFactory(String namespaceURI) throws Exception {
		this.uriString = namespaceURI;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		DocumentBuilder builder = factory.newDocumentBuilder();
		d = builder.newDocument();
		d.setXmlStandalone(false);
		d.setDocumentURI("");
		d.setStrictErrorChecking(true);
		this.namespaceURI = new URI(namespaceURI);
	}
	

	
	/**
	 * Elements are in this factory's namespace and owned by its document but never attached to it;
	 * callers place them elsewhere, such as an Error's any list.
	 */
	public Element createElement(String name, String content) {
		
		Element el = d.createElementNS(uriString, name);
		el.setTextContent(content);
		return el;
	}
}
