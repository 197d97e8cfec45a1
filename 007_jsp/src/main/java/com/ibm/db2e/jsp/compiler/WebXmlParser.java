/*
 * Reads a web application descriptor into a DOM tree and feeds its servlet settings to a
 * WebAppConfigGenerator. parse must run first, since processDoc reads the stored doc. processDoc
 * handles every servlet element before any servlet-mapping element. printTree and printNode dump a
 * tree as tab-indented lines.
 */
package com.ibm.db2e.jsp.compiler;

import com.ibm.db2e.jsp.server.Names;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WebXmlParser {

    Document doc;
    WebAppConfigGenerator config;
    /**
     * Depth of the node being printed, one tab per level; printTree raises it around the children.
     */
    int indent;
    /**
     * Indexed by DOM node type, 1 for element up to 12 for notation; index 0 is unused.
     */
    static final String[] typeName = { "none", "Element", "Attr", "Text", 
		"CDATA", "EntityRef", "Entity", "ProcInstr", "Comment", 
		"Document", "DocType", "DocFragment", "Notation" };

    public WebXmlParser(WebAppConfigGenerator config) {
	this.config = config;
    }

    public void parse(Names names) throws Exception {
	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	factory.setValidating(true);      // set validation ON
	// This works together with validation: the DTD lets the parser drop whitespace between
	// elements, so the first-child and sibling walks below land on elements.
	factory.setIgnoringElementContentWhitespace(true);
	try {
	    // do not resolve external general entities in the document
	    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	} catch (ParserConfigurationException ignored) {
	}
	DocumentBuilder builder = factory.newDocumentBuilder();
	doc = builder.parse(names.getFullWebXmlName());	
    }

    void printNode(Node n) {
	String text = typeName[n.getNodeType()];
	String name = n.getNodeName();
	if (!name.startsWith("#")) {
	    text = text + ": " + name;
	}
	// For example, a processing instruction prints as "ProcInstr: target, data", and a text node
	// prints as "Text: " plus the first line of its trimmed value.
	if (n.getNodeValue() != null) {
	    if (text.startsWith("ProcInstr")) {
		text = text + ", ";
	    } else {
		text = text + ": ";
	    }
	    String value = n.getNodeValue().trim();
	    int cut = value.indexOf("\n");
	    if (cut >= 0) {
		value = value.substring(0,cut);
	    }
	    text = text + value;
	}
	for (int i=0; i<indent; i++) {
	    System.out.print("\t");
	}
	System.out.println(text);
    }

    void printTree(Node n) {
	printNode(n);
	indent++;
	Node c = n.getFirstChild();
	while(c!=null) {
	    printTree(c);
	    c = c.getNextSibling();
	}
	indent--;
    }

    public void processDoc() throws Exception {
	int length, i;
	NodeList servletList = doc.getElementsByTagName("servlet");
	for(i=0, length=servletList.getLength(); i<length; i++) {
	    processServlet(servletList.item(i), i, length);
	}
	NodeList servletMappingList = 
	    doc.getElementsByTagName("servlet-mapping");
	for(i=0, length=servletMappingList.getLength(); i<length; i++) {
	    processServletMapping(servletMappingList.item(i));
	}
    }

    void processInitParam(Node n, String servletName) {
	// Takes param-name from the first child and param-value from its next sibling; an empty
	// param-value has no text child, which leaves the value empty.
	String name = n.getFirstChild().getFirstChild().getNodeValue();
	String value="";
	Node valNode = n.getFirstChild().getNextSibling().getFirstChild();
	if (valNode != null)
	    value = valNode.getNodeValue();
	config.handleInitParam(servletName, name, value);
    }

    void processJspFile(Node n, String servletName) {
	String name = n.getFirstChild().getNodeValue();
	config.handleOtherParam(servletName, "jsp-file", name);
	config.jspFiles.addElement(name);
	config.servletNames.addElement(servletName);
    }

    void processServlet(Node servlet, int i, int length) {
	String servletName = null;
	for(Node n = servlet.getFirstChild(); 
	    n != null; 
	    n = n.getNextSibling())
	{
	    String name = n.getNodeName();
	    if (name.equals("servlet-name")) {
		servletName = n.getFirstChild().getNodeValue();
		// The second argument is true only for the first servlet; handleEndOfServlet likewise gets
		// true only for the last one.
		config.handleServletName(servletName, i==0);
	    } else if (name.equals("jsp-file")) {
		processJspFile(n, servletName);
	    } else if (name.equals("init-param")) {
		processInitParam(n, servletName);
	    } 
	}
	config.handleEndOfServlet(i == (length-1));
    }

    void processServletMapping(Node servletMapping) {
	// The first child supplies the servlet name and the last child the location. For example,
	// children "a" and "/b" give handleServletMapping("/b", "a").
	String servletName = 
	    servletMapping.getFirstChild().getFirstChild().getNodeValue();
	String locationName = 
	    servletMapping.getLastChild().getFirstChild().getNodeValue();
	config.handleServletMapping(locationName, servletName);
    }

}
