/*
 * Reads the diagram XML of a schema with a validating DOM parser and keeps its objecttype,
 * relationshiptype and rstamp elements. It then has XMLToSchema build the symbols from the schema
 * structure and returns that list. XMLToSchema is given this instance, and the public lookups read
 * positions, colours and masking flags from the stored document. parse() must run first: before
 * it, the lookups return null and parseMasked throws. The structure comes from the stream passed
 * to the constructor, or else from the path in the diagram's filepath element.
 */
package mads.editor.export;

import java.awt.Color;
import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import mads.editor.exceptions.ELoadingException;
import mads.editor.visual.Draw;
import mads.tstructure.core.TSchema;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * XMLToSchemaDiagram
 * This classes presents the methods implementing the parser for the xml file containing the diagram.
 * The result of the parsing is the list of symbols of the schema.
 */
public class XMLToSchemaDiagram {
    /**
     * Filled by parse() and read later by parseMasked, so it must outlive the parse call.
     */
    private Document document;
    private TSchema schema;
    private InputStream graphics;
    private InputStream structure;
    private java.awt.Point locationObjects;
    private java.awt.Point locationRels;
    /**
     * Starts as an empty list, so parse() returns an empty list when the filepath element has an
     * empty path.
     */
    private ArrayList symbols = new ArrayList();
    private NodeList elementsObj;
    private NodeList elementsRel;
    private NodeList elementsRStamps;
    private Draw draw;
    private XMLToSchema xmlParser;
    private String fName;
    /**
     * Stays null for the file-name constructor, so DocumentBuilder falls back to its default
     * entity resolution.
     */
    private EntityResolver er = null;

    /**
     * Opens the diagram file at once, so a missing file fails here rather than in parse(). The
     * structure stream stays null, so parseSchema takes the filepath branch.
     */
    public XMLToSchemaDiagram(String fileName, Draw diagram)
            throws ELoadingException {
        super();
        try {
            graphics = new FileInputStream(new File(fileName));
        } catch (FileNotFoundException fnfex) {
            throw new ELoadingException("Unable to find specified file");
        }
        draw = diagram;
        schema = diagram.getSchema();
    }

    /**
     * With a non-null structure stream, parseSchema reads the structure from it and ignores
     * filepath. The same resolver is used for both documents.
     */
    public XMLToSchemaDiagram(InputStream graphics,
            InputStream structure,
            Draw diagram,
            EntityResolver resolver)
            throws ELoadingException {
        super();
        this.graphics = graphics;
        this.structure = structure;
        draw = diagram;
        schema = diagram.getSchema();
        er = resolver;
    }

    public ArrayList parse() throws ELoadingException {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Validation means the document needs a resolvable DTD. Each validity error reaches
            // ValidityErrorReporter.error, which throws, and the load fails with an
            // ELoadingException.
            dbf.setValidating(true);
            dbf.setIgnoringComments(false);
            dbf.setIgnoringElementContentWhitespace(true);
            dbf.setCoalescing(false);
            dbf.setExpandEntityReferences(true);
            DocumentBuilder db = null;
            try {
                // external general and parameter entities are not needed by the diagram format
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbf.setXIncludeAware(false);
                // The builder is made only after the features are set, because they apply to
                // builders created afterwards.
                db = dbf.newDocumentBuilder();
            } catch (ParserConfigurationException pce) {
                throw new ELoadingException(pce.getMessage());
            }

            // Warnings are only printed. Errors and fatal errors throw, which stops db.parse
            // below.
            ValidityErrorReporter errorHandler = new ValidityErrorReporter();
            db.setErrorHandler(errorHandler);
            db.setEntityResolver(er);

            document = db.parse(graphics);
            // These three lists are kept for the position, colour and lookup methods, which scan
            // them by id.
            elementsObj = document.getElementsByTagName("objecttype");
            elementsRel = document.getElementsByTagName("relationshiptype");
            elementsRStamps = document.getElementsByTagName("rstamp");
        } catch (org.xml.sax.SAXException e) {
            throw new ELoadingException(e.getMessage());
        } catch (IOException e) {
            throw new ELoadingException(e.getMessage());
        }

        if (document == null)
            throw new ELoadingException(
                    "Critical Error.\n Document is null after loading XML file."
            );
        else {
            // The indent argument is not read, and parseSchema reads only the document element.
            parseSchema(document, "");
            return symbols;
        }
    }

    private void parseSchema(Node node, String indent)
            throws ELoadingException {

        if (node == null)
            return;

        int type = node.getNodeType();
        // The cast assumes parseSchema always receives the Document built in parse().
        Element schema = ((Document) node).getDocumentElement();

        // A structure stream takes priority. The filepath element is only consulted when no stream
        // was given.
        if (structure != null) {
            xmlParser = new XMLToSchema(structure, draw, this, er);
            symbols = xmlParser.parse();
        } else {
            //concernant le schema
            //trouver le node filepath
            Element filePath =
                    (Element) schema.getElementsByTagName("filepath").item(0);
            // A missing filepath element is an error, but a present element with an empty path
            // returns quietly and leaves symbols as it was.
            if (filePath == null)
                throw new ELoadingException(
                        "Unable to find reference to structure file."
                );

            //d'ici trouver le chemin du fichier structure
            fName = filePath.getAttribute("path");

            //appeler le parse du fichier structure
            if (fName == null || fName.length() == 0)
                return;
            // Uses the constructor without a resolver, so the structure file is resolved by
            // XMLToSchema's own defaults.
            xmlParser = new XMLToSchema(fName, draw, this);
            symbols = xmlParser.parse();
        }
    }

    /**
     * Takes the path of the first location descendant, so the node must contain one or the call
     * fails on null.
     */
    private void parseFilepath(Element node) {
        Element location =
                (Element) node.getElementsByTagName("location").item(0);
        fName = location.getAttribute("path");
    }

    /**
     * Only direct children are searched, and the first gposition child wins. It returns null when
     * there is none or when its coordinates are unusable.
     */
    private Point parseRelationshipType(Node node) {
        int length = (node.getChildNodes() != null)
                ? (node.getChildNodes().getLength()) : 0;

        for (int i = 0; i < length; i++) {
            Node child = node.getChildNodes().item(i);

            if (child.getNodeName().equals("gposition")) {
                return parseGPosition(child);
            }
        }
        return null;

    }

    private Point parseObjectType(Node node) {
        int length = (node.getChildNodes() != null)
                ? (node.getChildNodes().getLength()) : 0;

        for (int i = 0; i < length; i++) {
            Node child = node.getChildNodes().item(i);

            if (child.getNodeName().equals("gposition")) {
                return parseGPosition(child);
            }
        }
        return null;
    }

    /**
     * Scans the objecttype elements linearly for an exact id match. For example, id "o3" returns
     * the gposition of the first objecttype with id="o3", or null if none matches.
     */
    public Point getObjPosition(String id) {
        if (elementsObj == null)
            return null;

        int elementCount = elementsObj.getLength();
        for (int i = 0; i < elementCount; i++) {
            Element element = (Element) elementsObj.item(i);
            NamedNodeMap attributes = element.getAttributes();
            Node attNode = attributes.getNamedItem("id");
            if (attNode != null) {
                if (attNode.getNodeValue().compareTo(id) == 0)
                    return parseObjectType(element);
            }
        }
        return null;
    }

    /**
     * Reuses parseObjectType, whose search for a gposition child is the same as
     * parseRelationshipType's.
     */
    public Point getRelPosition(String id) {
        if (elementsRel == null)
            return null;
        int elementCount = elementsRel.getLength();

        //Iterate through all elements with the name "relationshiptype"
        for (int i = 0; i < elementCount; i++) {
            Element element = (Element) elementsRel.item(i);

            //get the attributes
            NamedNodeMap attributes = element.getAttributes();
            //get the id attribute
            Node attNode = attributes.getNamedItem("id");
            if (attNode != null) {
                if (attNode.getNodeValue().compareTo(id) == 0)
                    return parseObjectType(element);
            }
        }
        return null;
    }

    //returns the color stored for the rstamp with the given id
    public java.awt.Color getRStampColor(String id) {

        // Returns null before parse(). For a matching id, the value of its first rgbcolor
        // descendant is read as a packed RGB int, so value="16711680" gives Color(255,0,0). An id
        // without an rgbcolor child, or a non-numeric value, throws.
        if (elementsRStamps == null) return null;
        for(int i = 0; i < elementsRStamps.getLength(); i++) {
            Element rep = (Element)elementsRStamps.item(i);
            String idref = rep.getAttribute("id");
            NodeList childs = rep.getElementsByTagName("rgbcolor");
            if (id.equals(idref)) {
                return new Color(Integer.parseInt(((Element)childs.item(0)).getAttribute("value")));
            }
        }

        return null;
    }

    /**
     * Returns the value attribute's text, or null when the node has no attributes or no value
     * attribute.
     */
    private String getValueAttributeValue(Node node) {
        int lengthAttributes = (node.getAttributes() != null)
                ? (node.getAttributes().getLength()) : 0;

        for (int i = 0; i < lengthAttributes; i++) {
            Node att = node.getAttributes().item(i);
            if (att.getNodeName().compareTo("value") == 0)
                return att.getNodeValue();
        }
        return null;
    }

    /**
     * Both xpos and ypos must be present as direct children, and a later duplicate overwrites an
     * earlier one. For example, xpos value="120" and ypos value="45" give Point(120,45). A value
     * of "12a" prints a message and returns null.
     */
    private Point parseGPosition(Node node) {
        String xPos = null;
        String yPos = null;
        int x = -1;
        int y = -1;

        int length = (node.getChildNodes() != null)
                ? (node.getChildNodes().getLength()) : 0;
        for (int i = 0; i < length; i++) {
            Node child = node.getChildNodes().item(i);
            if (child.getNodeName().equals("xpos")) {
                xPos = getValueAttributeValue(child);
            }
            if (child.getNodeName().equals("ypos")) {
                yPos = getValueAttributeValue(child);
            }
        }

        if (xPos == null || yPos == null)
            return null;

        try {
            x = Integer.parseInt(xPos);
        } catch (NumberFormatException nfe) {
            System.out.println(
                    "XMLToSchemaDiagram.parseGPosition: Not a valid number for x position of the type!"
            );
            return null;
        }

        try {
            y = Integer.parseInt(yPos);
        } catch (NumberFormatException nfe) {
            System.out.println(
                    "XMLToSchemaDiagram.parseGPosition: Not a valid number for y position of the type!"
            );
            return null;
        }

        return new Point(x, y);

    }

    /**
     * Index order is 0 inherited, 1 inferred rstamps, 2 identifiers, 3 methods, 4 attributes.
     * Every entry defaults to visible, and any descendant with the matching masked tag hides that
     * section.
     */
    boolean[] parseMasked(String id) throws ELoadingException {

        Element elem = getElementById(id, document);
        if (elem == null)
            throw new ELoadingException(
                    "Unable to find object / relation corresponding to the specified id."
            );

        boolean[] visible = { true, true, true, true, true };
        if (elem.getElementsByTagName("maskedinherited").getLength() != 0)
            visible[0] = false;
        if (elem.getElementsByTagName("maskedinferedrstamps").getLength() != 0)
            visible[1] = false;
        if (elem.getElementsByTagName("maskedidentifiers").getLength() != 0)
            visible[2] = false;
        if (elem.getElementsByTagName("maskedmethods").getLength() != 0)
            visible[3] = false;
        if (elem.getElementsByTagName("maskedattributes").getLength() != 0)
            visible[4] = false;
        return visible;
    }

    /**
     * Object types are searched before relationship types, so if both share an id, the objecttype
     * is returned. The lists are read afresh from the document rather than from the fields set in
     * parse().
     */
    private Element getElementById(String id, Document document) {
        if ((id == null) || (document == null))
            return null;
        Element elem;
        NodeList list = document.getElementsByTagName("objecttype");
        for (int i = 0; i < list.getLength(); i++) {
            elem = (Element) list.item(i);
            if (id.equals(elem.getAttribute("id")))
                return elem;
        }

        list = document.getElementsByTagName("relationshiptype");
        for (int i = 0; i < list.getLength(); i++) {
            elem = (Element) list.item(i);
            if (id.equals(elem.getAttribute("id")))
                return elem;
        }

        return null;
    }

    /**
	 * Implement ErrorHandler interface for Validity Errors Report
	 **/
    public class ValidityErrorReporter implements ErrorHandler {

        /**
         * Receives warning text only, because errors are thrown instead of written.
         */
        Writer out;

        public ValidityErrorReporter(Writer out) {
            this.out = out;
        }

        /**
         * By default, warnings go to standard output.
         */
        public ValidityErrorReporter() {
            this(new OutputStreamWriter(System.out));
        }

        /**
         * Writes the message and position, then lets parsing continue. A write failure is rethrown
         * as a SAXException, which aborts the parse.
         */
        public void warning(SAXParseException ex) throws SAXException {
            try {
                out.write(ex.getMessage() + "\r\n");
                out.write(" at line " + ex.getLineNumber() + ", column "
                        + ex.getColumnNumber() + "\r\n");
                out.flush();
            } catch (IOException e) {
                throw new SAXException(e);
            }
        }

        /**
         * Throwing here makes any validity error fatal to the load, and the line and column are
         * kept in the message.
         */
        public void error(SAXParseException ex) throws SAXException {
            throw new SAXException(ex.getMessage() + "\r\n" + " at line "
                    + ex.getLineNumber() + ", column " + ex.getColumnNumber()
                    + "\r\n");
        }

        public void fatalError(SAXParseException ex) throws SAXException {
            throw new SAXException(ex.getMessage() + "\r\n" + " at line "
                    + ex.getLineNumber() + ", column " + ex.getColumnNumber()
                    + "\r\n");
        }

    }

}
