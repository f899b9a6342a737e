package com.ixtaren.bumblebee.client.utils;

import java.io.File;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XPath queries over a DOM node. Paths are evaluated with the wrapped node as context, so
 * absolute paths work on a document and relative ones on an element.
 */
public class DomHelper {

    private final Node node;

    private final XPath xpath = XPathFactory.newInstance().newXPath();

    /**
     * Parses the file without DTDs or external entities.
     */
    public DomHelper(File file) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        factory.setExpandEntityReferences(false);
        factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
        this.node = factory.newDocumentBuilder().parse(file);
    }

    public DomHelper(Node node) {
        this.node = node;
    }

    /**
     * The trimmed text of the first match, or null when nothing matches.
     */
    public String selectText(String path) {
        Node found = selectSingleNode(path);
        return found == null ? null : found.getTextContent().trim();
    }

    /**
     * Never null; an empty list when nothing matches.
     */
    public NodeList selectNodeList(String path) {
        return (NodeList) evaluate(path, XPathConstants.NODESET);
    }

    /**
     * The first match, or null.
     */
    public Node selectSingleNode(String path) {
        return (Node) evaluate(path, XPathConstants.NODE);
    }

    /**
     * An invalid path throws IllegalArgumentException.
     */
    private Object evaluate(String path, QName returnType) {
        try {
            return xpath.evaluate(path, node, returnType);
        } catch (XPathExpressionException ex) {
            throw new IllegalArgumentException("Invalid XPath: " + path + ". Message: " + ex.getMessage(), ex);
        }
    }
}
