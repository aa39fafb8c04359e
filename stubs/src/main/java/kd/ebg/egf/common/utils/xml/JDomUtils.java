/*
 * Thin JDOM helpers: string2Root parses a string, wraps failures in EBServiceException and ignores
 * its encoding argument, and output omits the XML declaration.
 */
package kd.ebg.egf.common.utils.xml;

import java.io.StringReader;

import kd.ebg.egf.common.exception.EBServiceException;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/** Stand-in of the receipt platform (the host), which is not available here. */
public class JDomUtils {
    public static Element string2Root(String xml, String encoding) {
        try {
            return new SAXBuilder().build(new StringReader(xml)).getRootElement();
        } catch (Exception e) {
            throw new EBServiceException("bad XML: " + e.getMessage(), e);
        }
    }

    public static Element getUnNullChildElement(Element parent, String name) {
        Element child = parent.getChild(name);
        if (child == null) {
            throw new EBServiceException("element " + parent.getName() + " has no " + name);
        }
        return child;
    }

    public static Element createRoot(String name) {
        return new Element(name);
    }

    public static Element addChild(Element parent, String name) {
        Element child = new Element(name);
        parent.addContent(child);
        return child;
    }

    public static Element addChild(Element parent, String name, String text) {
        return addChild(parent, name).setText(text);
    }

    public static String root2StringWithoutXMLDeclaration(Element root, String encoding) {
        return new XMLOutputter(Format.getCompactFormat().setEncoding(encoding).setOmitDeclaration(true)).outputString(root);
    }
}
