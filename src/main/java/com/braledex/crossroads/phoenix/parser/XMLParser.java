/*
 * Parses the whole byte array into a DOM once, in the constructor, with the platform's default
 * factory, and wraps the root element for XMLElement; malformed input throws there.
 */
package com.braledex.crossroads.phoenix.parser;

import com.braledex.crossroads.phoenix.common.XMLElement;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Parses an XML document held in bytes.
 */
public class XMLParser {

	private Document document;

	public XMLParser(byte[] data) throws Exception {
		document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(data));
	}

	public XMLElement getRootElement() {
		return new XMLElement(document.getDocumentElement());
	}

}
