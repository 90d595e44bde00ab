package com.braledex.crossroads.phoenix.common;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One element of a parsed XML document.
 */
public class XMLElement {

	private Element element;

	public XMLElement(Element element) {
		this.element = element;
	}

	/**
	 * The first child element of that name, or null when there is none.
	 */
	public XMLElement getChild(String name) {
		for (XMLElement child : getChildren()) {
			if (child.element.getTagName().equals(name)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * The child elements in document order.
	 */
	public ArrayList<XMLElement> getChildren() {
		ArrayList<XMLElement> children = new ArrayList<XMLElement>();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				children.add(new XMLElement((Element) n));
			}
		}
		return children;
	}

	public String getValue() {
		return element.getTextContent();
	}

	/**
	 * The attribute's text, or null when the element doesn't have it.
	 */
	public String getAttribute(String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	public boolean getAttributeBoolean(String name) {
		return Boolean.parseBoolean(getAttribute(name));
	}

}
