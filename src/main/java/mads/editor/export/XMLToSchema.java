/*
 * Rebuilds an in-memory schema model, and the diagram symbols that depict it, from a validated XML
 * schema document. parse() builds the DOM and then works in fixed phases: the schema comment and
 * representation declarations, the user-defined domains, then one shell per objecttype and
 * relationshiptype, then the properties of those shells, and last the maybe links. Each created
 * element is registered in idToTElem under its XML id, and later phases resolve every idref
 * through that map. Properties come from two work queues in which types without supertypes start
 * in front, and a type whose supertype is still queued is moved to the back. The symbols list is
 * both the result of parse() and the table that getObjectSymbol and getRelationshipSymbol scan to
 * find an element's symbol.
 */
package mads.editor.export;

import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import mads.editor.exceptions.ELoadingException;
import mads.editor.tree.CustomTree;
import mads.editor.visual.AbstractSymbol;
import mads.editor.visual.Draw;
import mads.editor.visual.ObjectSymbol;
import mads.editor.visual.RelationshipSymbol;
import mads.editor.visual.RoleSymbol;
import mads.editor.visual.TypeSymbol;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeComplex;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TAttributeKind;
import mads.tstructure.core.TAttributeSimple;
import mads.tstructure.core.TCardinality;
import mads.tstructure.core.TIdentifier;
import mads.tstructure.core.TIsa;
import mads.tstructure.core.TMaybe;
import mads.tstructure.core.TMethod;
import mads.tstructure.core.TMethodDefinition;
import mads.tstructure.core.TMethodParameter;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipAdjacent;
import mads.tstructure.core.TRelationshipAggregation;
import mads.tstructure.core.TRelationshipBefore;
import mads.tstructure.core.TRelationshipCross;
import mads.tstructure.core.TRelationshipDisjoint;
import mads.tstructure.core.TRelationshipDuring;
import mads.tstructure.core.TRelationshipEqualSynchro;
import mads.tstructure.core.TRelationshipEqualTopo;
import mads.tstructure.core.TRelationshipEquivalence;
import mads.tstructure.core.TRelationshipEvolution;
import mads.tstructure.core.TRelationshipFinishes;
import mads.tstructure.core.TRelationshipGeneration;
import mads.tstructure.core.TRelationshipInside;
import mads.tstructure.core.TRelationshipIntersect;
import mads.tstructure.core.TRelationshipMeets;
import mads.tstructure.core.TRelationshipOverlaps;
import mads.tstructure.core.TRelationshipSetToSet;
import mads.tstructure.core.TRelationshipStarts;
import mads.tstructure.core.TRelationshipSynchronization;
import mads.tstructure.core.TRelationshipTopological;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TResolution;
import mads.tstructure.core.TRole;
import mads.tstructure.core.TSchema;
import mads.tstructure.core.TSpatialVariance;
import mads.tstructure.core.TTimeVariance;
import mads.tstructure.core.TType;
import mads.tstructure.core.TViewpoint;
import mads.tstructure.domains.TDomain;
import mads.tstructure.domains.TDomainSpatial;
import mads.tstructure.domains.TDomainTemporal;
import mads.tstructure.utils.StructureConstants;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.AmbiguousDefException;
import mads.tstructure.utils.exceptions.DefinitionException;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidNameException;
import mads.tstructure.utils.exceptions.IsaDefException;
import mads.tstructure.utils.exceptions.MaybeDefException;
import mads.tstructure.utils.exceptions.RoleDefException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Creates a Schema from an XML file
 *
 */
public class XMLToSchema 
{
	/**
	 * Parsed DOM, kept as a field because getObjectByRef and getRelationByRef search it again
	 * during the property phase, after parse() has built it.
	 */
	private Document document;
	
    /**
     * Taken from the Draw in both constructors, but parse() replaces it with a new TSchema once
     * the document is read; every model element created afterwards attaches to that new schema.
     */
    private TSchema schema;
    /**
     * Input that db.parse reads in parse(); it comes either from the file opened in the first
     * constructor or from the caller's stream in the second.
     */
    private InputStream uri;
    private String str;
    private int numberDisplayLines = 0;
    private Draw draw;
    private CustomTree tree;
    /**
     * The NodeLists below are filled in parse() from getElementsByTagName on the schema element,
     * so they hold matching elements at any depth in document order.
     */
    private NodeList elementsObj;
    private NodeList elementsRel;
    private NodeList elementsDom;
    /**
     * Every symbol created while loading, in creation order: object and relationship symbols, isa
     * links, role links and maybe links; parse() returns this list and the symbol lookups scan it
     * linearly.
     */
    private ArrayList symbols = new ArrayList();
    /**
     * Template symbol on which createNew() is called to produce the symbol actually stored in
     * symbols.
     */
    private AbstractSymbol symbolToAdd;
    private NodeList elementsIdref;
    /**
     * Companion reader of the diagram part, queried with the same XML ids for positions, rstamp
     * colors and the five visibility flags of each type symbol.
     */
    private XMLToSchemaDiagram xmlParserDiagram;
    
    /**
     * Queue of objecttype elements whose properties are still to load; parseObjectType puts
     * elements without osupertypes at index 0 and the others at the end, and parseObjectProperties
     * removes an element once loaded or moves it to the back when one of its supertypes is still
     * queued.
     */
    private Vector objectsToLoad = new Vector();
    /**
     * Same queue discipline as objectsToLoad, for relationshiptype elements, filled by
     * parseRelationshipType and drained by parseRelationProperties.
     */
    private Vector relationsToLoad = new Vector();
    
    /**
     * Maps each objecttype or relationshiptype DOM Element to the shell created for it in the
     * first pass, so the property pass finds that shell again from the element taken off the
     * queue.
     */
    private HashMap elemToTElem = new HashMap();
    /**
     * XML id to model element, for representations, object and relationship types, attributes,
     * methods, roles and the domains loaded by DomainsLoading; callers cast the value to the kind
     * they expect, so an id naming another kind surfaces as a ClassCastException that is rethrown
     * as ELoadingException, and an unknown id yields null.
     */
    private TreeMap idToTElem = new TreeMap();
    /**
     * Entity resolver handed to the DocumentBuilder; it stays null with the file-name constructor,
     * which leaves the parser's own resolution in place.
     */
    private EntityResolver er;
   

    /**
     * Opens the file at once so that a missing file fails here, as an ELoadingException naming the
     * file, rather than in parse().
     */
    public XMLToSchema(String fileName, Draw draw, XMLToSchemaDiagram xmlParser) 
    		throws ELoadingException 
    {
        try 
        {
            uri = new FileInputStream(new File(fileName));
        } 
        catch (FileNotFoundException fnfex) 
        {
                throw new ELoadingException(
                    "Unable to find specified file "+fileName
                );
        }
        this.draw = draw;
        xmlParserDiagram = xmlParser;
        // Read here only as an initial value: parse() assigns a fresh TSchema once the document
        // has been parsed.
        schema = draw.getSchema();
		// The tree component is handed to every symbol created and to DomainsLoading.
		tree = draw.getPanelTree().getTree();
    }

    /**
     * Creates a new instance of XMLToSchema
     */
    public XMLToSchema(InputStream structure, Draw draw, XMLToSchemaDiagram xmlParser, EntityResolver er) 
    	throws ELoadingException
    {
        // The caller's stream is read as is by parse(); this constructor also records the entity
        // resolver used for DTD resolution.
        uri = structure;
        this.draw = draw;
        xmlParserDiagram = xmlParser;
        schema = draw.getSchema();
        tree = draw.getPanelTree().getTree();
        this.er = er;
    }
    
    /**
     * This method constructs Mads Elements such as Object or Relationships by
     * invoking more specific parsing methods.
     */    
    public ArrayList parse() throws ELoadingException 
    {
    	try 
    	{
    		// Validation is on and ValidityErrorReporter turns every validity error into a
    		// SAXException, so a document that breaks its DTD stops loading instead of producing a
    		// partial schema.
    		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setValidating(true);
    		dbf.setIgnoringComments(false);    		
			// Element-content whitespace is dropped only when a validating parser knows the
			// content model; many methods below take getFirstChild() or item(0) and cast it
			// straight to Element, which relies on no whitespace text node sitting between
			// elements.
			dbf.setIgnoringElementContentWhitespace(true);
			dbf.setCoalescing(false);
			        
			// Entity references are expanded so their replacement content appears as ordinary
			// nodes, not as EntityReference nodes that the name checks below would not match.
			dbf.setExpandEntityReferences(true);
			DocumentBuilder db = null;
			try 
			{
				// External general and parameter entities are not loaded and XInclude is off; a
				// parser that rejects one of these features throws ParserConfigurationException,
				// which is rethrown as ELoadingException with only its message.
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbf.setXIncludeAware(false);
				db = dbf.newDocumentBuilder();
			} 
			catch (ParserConfigurationException pce) 
			{
				throw new ELoadingException(pce.getMessage());
			}
			// Warnings are printed to standard output, while errors and fatal errors are thrown,
			// which the SAXException handler below turns into ELoadingException.
			ValidityErrorReporter errorHandler = new ValidityErrorReporter();
			db.setErrorHandler(errorHandler);

            // er may be null when the file-name constructor was used.
            db.setEntityResolver(er);
                    
			// Any SAX or I/O failure leaves document unset and reaches the caller as
			// ELoadingException carrying only the original message.
			document = db.parse(uri);
			// Merges adjacent text nodes, so a comment element's text is normally one node before
			// parseComment concatenates its children.
			document.normalize();	
			
    	} 
    	catch (SAXException e) 
    	{
			throw new ELoadingException(e.getMessage());
		} 
    	catch (IOException e) 
    	{
			throw new ELoadingException(e.getMessage());
		}
            
		if(document != null)
		{
            Element schemaElem = document.getDocumentElement();
            String schemaName = schemaElem.getAttribute("name");
            // From here on every element is created in this new schema, and the returned symbols
            // refer to it, not to the schema the Draw held at construction.
            schema = new TSchema(schemaName);
			//the first node is the schema comment
			Node com = schemaElem.getFirstChild();
			if(com.getNodeName().equals("comment"))
				schema.setComment(parseComment(com));
			// Only the first schemarepresentation is read; its viewpoints and resolutions must
			// exist before any rstamp, object or attribute refers to them.
			Node schemaRepres = schemaElem.getElementsByTagName("schemarepresentation").item(0);
			if(schemaRepres != null)
				parseSchemaRepresentation(schemaRepres);

			// Domains load before any type because attribute declarations resolve domainref ids
			// through idToTElem and lifecycle and geometry resolve domain names through the
			// schema.
			elementsDom = schemaElem.
				getElementsByTagName("userdefdomain");
			
			// DomainsLoading writes into the same idToTElem, which is how parseAttributeSimple
			// later finds user-defined domains by id.
			DomainsLoading domLoader = new DomainsLoading(schema, tree, idToTElem);
			domLoader.loadDomains(elementsDom);
			elementsObj = schemaElem.
					getElementsByTagName("objecttype");
			
			// First pass: creates a shell and a positioned symbol for every objecttype before any
			// property is read, because supertypes, roles, maybe links and typerefs look up
			// objects by id and by symbol.
			for (int i = 0; i < elementsObj.getLength(); i++) 
				parseObjectType((Element)elementsObj.item(i));
			
			elementsRel = schemaElem.
					getElementsByTagName("relationshiptype");
			
			// Relationship shells come after all object shells; their roles are parsed only in the
			// property pass, when every object already has its symbol.
			for (int i = 0; i < elementsRel.getLength(); i++) 
				parseRelationshipType((Element)elementsRel.item(i));
			
	
			// Always processes the head, which parseObjectProperties either removes or moves to
			// the back, so each type loads after its supertypes; e.g. document order A(root),
			// B(super of C's child? no) — with A root, B under C and C root the queue is [C, A,
			// B], and B loads last once C has left the queue. Relations are drained the same way
			// afterwards, when every object, with its attributes and lifecycle, is complete.
			while(!objectsToLoad.isEmpty())
				parseObjectProperties((Element)objectsToLoad.elementAt(0));
			/*Post order traversal could perhaps avoid the
			 *following loop. Also, if a cycle exists in
			 *the objects and their superobjects, conflicts
			 *will occur; how to handle this?
			 */
			while(!relationsToLoad.isEmpty())
				parseRelationProperties((Element)relationsToLoad.elementAt(0));
			// Maybe links come last because they need both model elements and their symbols; the
			// search covers maybe elements at any depth under the schema root.
			NodeList maybeList = schemaElem.getElementsByTagName("maybe");
			for(int i = 0; i < maybeList.getLength(); i++)
				parseMaybe((Element)maybeList.item(i));		
		}
		
        // If the document could not be built the list is empty; otherwise it holds every symbol
        // created during loading.
        return symbols;
    }

    private void parseSchemaRepresentation(Node node)
    	throws ELoadingException
    {
    	// Children are handled in document order, so dviewpoint and dresolution must precede
    	// rstamps: parseRStamp finds viewpoints and resolutions by name in the schema.
    	int length = node.getChildNodes() != null ? 
    			node.getChildNodes().getLength() : 0;        	
        
    	for(int i = 0; i < length; i++)
    	{
        	// Each of the three independent checks dispatches a child to its parser; a child with
        	// any other name is skipped.
        	Node child = node.getChildNodes().item( i );
    		
    		if (child.getNodeName().equals("dviewpoint")) 
           		parseDViewpoint(child);
    		
    		if (child.getNodeName().equals("dresolution")) 
           		parseDResolution(child);
    		
    		if (child.getNodeName().equals("rstamps")) 
           		parseRStamps(child);
        }
    }
    
	/**
	 * Parses the viewpoint declarations of the schema representation.
	 * 
	 * @param node
	 */
	private void parseDViewpoint(Node node) 
	{
		int lengthAttributes = node.getAttributes() != null ? 
				node.getAttributes().getLength() : 0;        	
		     
		for(int i = 0; i < lengthAttributes; i++)
		{
		    Node att = node.getAttributes().item( i );	    
		    
		    if(att.getNodeName().compareTo("type") == 0)
		    {
		        // the type attribute is not used
		    }
		}
		
		// Only direct children named viewpoint create viewpoints; other children are skipped.
		int length = node.getChildNodes() != null ? 
				node.getChildNodes().getLength() : 0;        	
		
		for(int i = 0; i < length; i++)
		{
		    Node child = node.getChildNodes().item( i );
		    
		    if(child.getNodeName().equals("viewpoint"))
		    {
		        parseViewpoint(child);
		    }
		}
	}
	
	/**
	 * Parses the resolution declarations of the schema representation.
	 * 
	 * @param node
	 */
	private void parseDResolution(Node node) 
	{
		int lengthAttributes = node.getAttributes() != null ? 
				node.getAttributes().getLength() : 0;        	
		     
		for(int i = 0; i < lengthAttributes; i++)
		{
		    Node att = node.getAttributes().item( i );	    
		    
		    if(att.getNodeName().compareTo("type") == 0)
		    {
		        // the type attribute is not used
		    }
		}
		
		// Only direct children named resolution create resolutions; other children are skipped.
		int length = node.getChildNodes() != null ? 
				node.getChildNodes().getLength() : 0;        	
		
		for(int i = 0; i < length; i++)
		{
		    Node child = node.getChildNodes().item( i );
		    
		    if(child.getNodeName().equals("resolution"))
		    {
		        parseResolution(child);
		    }
		}
	}	
	
	/**
	 * Creates a viewpoint named after the node's name attribute.
	 * 
	 * @param node
	 */
	private void parseViewpoint(Node node) 
	{
	    // getNameAttributeValue returns the name or type attribute, whichever it meets first, or
	    // null when the node has neither.
	    String viepointName = getNameAttributeValue(node);
	    
	    try 
		{
		    // The new object is not kept; parseRStamp later finds it only through
		    // schema.getViewpoints() by name.
		    new TViewpoint(viepointName, schema);
		} 
	    catch (InvalidNameException e) 
		{
			// ignored
		}
	}
	
	/**
	 * Creates a resolution named after the node's name attribute.
	 * 
	 * @param node
	 */
	private void parseResolution(Node node) 
	{
	    // Same name lookup as parseViewpoint, applied to a resolution element.
	    String resolutionName = getNameAttributeValue(node);
	
	    try 
		{
		    // The result is discarded; parseRStamp finds the resolution again through
		    // schema.getResolutions() by name.
		    new TResolution(resolutionName, schema);
		}
		catch (InvalidNameException e) 
		{
			// ignored
		}
	}	
	
	/**
	 * parse all rstamps - each rstamp tye(tag) parsed separately
	 *  
	 * @param node
	 */
	private void parseRStamps(Node node) 
		throws ELoadingException 
	{
		// Only direct rstamp children are parsed, in document order, each becoming one
		// representation registered under its id.
		int length = node.getChildNodes() != null ? 
				node.getChildNodes().getLength() : 0;        	
		
		for(int i = 0; i < length; i++)
		{
		    Node child = node.getChildNodes().item( i );
		    
		    if(child.getNodeName().equals("rstamp"))
		    {
				parseRStamp((Element)child);
		    }
		}
	}
	
	/**
	 * Builds one representation from an rstamp element: its viewpoint and resolution child names
	 * select existing schema entries, and the representation is registered by id so rstampref
	 * elements anywhere later can resolve it.
	 */
	private void parseRStamp(Element elem) 
		throws ELoadingException
	{

		TRepresentation representation = null;
		TViewpoint viewpoint = null;
		TResolution resolution = null;
		
		String viewpointName = null;
		String resolutionName = null;
		
	    NodeList childList = elem.getChildNodes();
	    Node child = null;
	    int length = childList.getLength();
	    // If several viewpoint or resolution children exist, the last of each kind wins because
	    // the name variables are simply overwritten.
	    for (int i = 0; i < length; i++) 
	    {
	        child = childList.item(i);       
		        
	        if(child.getNodeName().equals("viewpoint"))
	    	{
		        viewpointName = ((Element)child).getAttribute("name");
	    	}
		    else if(child.getNodeName().equals("resolution"))
		    {
		        resolutionName = ((Element)child).getAttribute("name");
		    }
	    }
	    
		viewpoint = (TViewpoint) schema.getViewpoints().searchByName(viewpointName);
		resolution = (TResolution) schema.getResolutions().searchByName(resolutionName);
	            
	    // The representation's name joins the two names with a comma; e.g. viewpoint "V1" and
	    // resolution "R2" give "V1,R2".
	    String nameRep = viewpoint.getName() + "," + resolution.getName();
        try 
        {
            representation=new TRepresentation(nameRep, schema);
            
            String id = elem.getAttribute("id");
    		// The same id is the key used by the diagram reader for the color and by idToTElem for
    		// every rstampref idref.
    		representation.setID(id);
            
    		representation.setColor(
    				xmlParserDiagram.getRStampColor(id));
    		
            representation.setViewpoint(viewpoint);
            representation.setResolution(resolution);
            
            this.idToTElem.put(id, representation);

        } 
        catch (InvalidNameException e) 
        {
	    	// A name rejected by TRepresentation, for instance one already present in the schema,
	    	// aborts the whole load.
	    	throw new ELoadingException(
	    			"Error while loading representations:\n"+e.getMessage());
		}
	}    

	
	/**
	 * Creates an object type and its diagram symbol.
	 * 
	 * @param objectElem
	 */
    private void parseObjectType(org.w3c.dom.Element objectElem) 
    	throws ELoadingException 
    {
        AbstractSymbol as = null;
        Point p;

        try 
        {
            // The XML id is used three ways: as the model element's id, as the idToTElem key and
            // as the key for position and visibility in the diagram reader.
            String objectID = objectElem.getAttribute("id"); 
            TObjectType objectType = new TObjectType(
    		    objectElem.getAttribute("name"),
    		    schema
            );
            objectType.setID(objectID);
            this.idToTElem.put(objectID, objectType);
            
            // getElementsByTagName searches all descendants, so an element with an osupertypes
            // anywhere below it is appended; types without one go to the front so the property
            // pass meets them first.
            if (objectElem.getElementsByTagName("osupertypes").getLength() == 0)
            	objectsToLoad.add(0,objectElem);
            else
            	objectsToLoad.add(objectElem);
            // Lets parseObjectProperties recover this shell from the DOM element taken off the
            // queue.
            elemToTElem.put(objectElem, objectType);

            //Adds an object symbol to the diagram
			
            symbolToAdd = new ObjectSymbol(
            			    objectType, 
            			    tree
            			  );
            as = symbolToAdd.createNew();

            // The symbol is stored before its position is checked, but a missing position throws
            // and ends the whole load anyway.
            symbols.add(as);
            // Objects without a recorded diagram position are not allowed: the load fails instead
            // of placing the symbol at a default point.
            p = xmlParserDiagram.getObjPosition(objectID);
			
            if(p != null) //the position has been found
            {
            	as.setLocation(p);
            }
            else //no position was found for the object
            {
            	throw new ELoadingException(
            			"Position of object "+objectType.getName()+" not found."
            	);
            }
            
            // The diagram reader supplies five flags for this id, read positionally in the block
            // below; the array must hold at least five entries.
            boolean[] visible = xmlParserDiagram.parseMasked(objectID);
            //asign visibility
			if(as instanceof ObjectSymbol)
            {
				ObjectSymbol os = (ObjectSymbol)as;
                //Mostrar/ocultar herencia
                os.setInheritedVisibility(visible[0]);
                //Mostrar/ocultar inferencia de rstamps
                os.setInferredRStampsVisibility(visible[1]);
                //Mostrar/ocultar identificador
                os.setIdentifiersVisibility(visible[2]);
                //Mostrar/ocultar métodos
                os.setMethodsVisibility(visible[3]);
                //Mostrar/ocultar atributos
                os.setAttributesVisibility(visible[4]);
            }
            
        } 
        catch (InvalidNameException e) 
        {
        	// Raised when TObjectType rejects the name within this schema; the message is passed
        	// through unchanged.
        	throw new ELoadingException(e.getMessage());
		}
    }
    
    private void parseObjectProperties(org.w3c.dom.Element objectElem)
    	throws ELoadingException
    {
    	// Set when any listed supertype is still waiting in objectsToLoad, meaning its isa links
    	// and attributes are not yet in place.
    	boolean cycle = false;
    	TObjectType objectType;
    	// Only the first osupertypes element is considered, both for the dependency check and for
    	// the isa links.
    	Element objSuper = (Element) objectElem.getElementsByTagName("osupertypes").item(0);
    	if (objSuper != null) {
    		NodeList objRefList = objSuper.getElementsByTagName("objectref");
    		for (int i = 0; i < objRefList.getLength(); i++) {
    			// getObjectByRef maps the idref back to its objecttype element by scanning the
    			// document; an idref that matches no objecttype throws rather than returning null.
    			if (objectsToLoad.contains(getObjectByRef(((Element)objRefList.item(i)).getAttribute("idref")))) {
    				cycle = true;
    				break;
    			}
    		}
    		// a supertype is still pending: retry this object later
    		if (cycle) {
    			// Removing and re-adding moves the element to the end; parse() then continues with
    			// the new head, so other pending objects get a chance to load first.
    			objectsToLoad.remove(objectElem);
    			objectsToLoad.add(objectElem);
    			return;
    		}
    	}
    	objectType = (TObjectType) elemToTElem.get(objectElem);
    	if(objSuper != null)
    	{
    		// Isa links are created before this object's own properties, so the supertype relation
    		// is known when its attributes, lifecycle or geometry redeclare inherited definitions.
    		parseObjSuper(objectType, objSuper);
    	}
    	
        // Direct children are scanned in document order, so attributes declared in typeproperties
        // are registered before an identifier that follows them can reference them.
        NodeList childList = objectElem.getChildNodes();
        Node child;
        int length = childList.getLength();
        for(int i = 0; i < length; i++)
        {
        	child = childList.item(i);
        	if(child.getNodeName().equals("comment"))
        	{
        		String comment = parseComment(child);
        		// An empty comment element ends the scan, so no child after it, typeproperties and
        		// identifier included, is read for this object.
        		if(comment.compareTo("") == 0)
                    //we have found the next tag:
                    break;
        		else
        			objectType.setComment(comment);
            }
        	else if(child.getNodeName().equals("rstampref"))
        	{
        		try
				{
        		// The rstampref must name a representation already created by parseRStamp; an
        		// unknown id gives null and a wrong kind a ClassCastException, both reported as
        		// ELoadingException.
        		TRepresentation repres=(TRepresentation)
        			this.idToTElem.get(
        				((Element)child).
        				getAttribute("idref")
        			);
        		if (repres == null)
        			throw new ELoadingException(
        					"Unable to find a representation." );
        		objectType.addRepresentation(repres);
				}
				catch(ClassCastException ccex)
				{
					throw new ELoadingException(
							"Critical Error.\n"+
							"Idref of rstampref does not point to a representation.\n"+
							"File a bug report including the file " +
							"generating this error."
					);
				}
        	}
        	else if(child.getNodeName().equals("typeproperties"))
        	{
        		parseTypeProperties(child, objectType);
        	}
			else if(child.getNodeName().equals("identifier"))	
			{
			    parseIdentifier(objectType, (Element)child);
			}	
        }
        // Leaving the queue is what lets subtypes pass the pending-supertype check in later
        // rounds.
        objectsToLoad.remove(objectElem);
    }
    
    /**
     * Builds one identifier named "ID" on the type from its rstamprefs and attribute references; a
     * name rejected by TIdentifier skips the whole identifier without error.
     */
    private void parseIdentifier(TType type, Element iden)
    	throws ELoadingException
    {
    	try 
		{
			TIdentifier tIden = new TIdentifier("ID", type);
	    	// getElementsByTagName searches all descendants, so rstampref elements nested inside
	    	// attributereference children are added to the identifier as well.
	    	NodeList rstampList = iden.getElementsByTagName("rstampref");
	    	for(int i = 0; i < rstampList.getLength(); i++)
	    	{
	    	    Element rstampRef = (Element)rstampList.item(i);
	    	    try
				{
		    	    TRepresentation repres = (TRepresentation)this.idToTElem.get( rstampRef.getAttribute("idref") );
		    	    if (repres == null)
		    	    	throw new ELoadingException(
		    	    		"Unable to find representation specified by identifier"
		    	    	);
		    	    tIden.addRepresentation(repres);
	    	    }
	    	    catch(ClassCastException ccex)
	    	    {
	    	    	throw new ELoadingException(
					"Critical Error.\n" +
					"Idref from rstampref does not return a representation.\n" +
					"File a bug report including the file " +
					"generating this error."
	                );
	    	    	
	    	    }
	    	}
	    	NodeList attrRefList = iden.getElementsByTagName("attributereference");
	    	for(int i = 0, length = attrRefList.getLength(); i < length; i++)
	    	{
	    	    // The referenced attribute is taken from the last child of each
	    	    // attributereference, or the one before it when the last child is an rstampref;
	    	    // e.g. children [ref, rstampref] select ref.
	    	    Node attrRef = attrRefList.item(i).getLastChild();
	    	    if(attrRef.getNodeName().equals("rstampref"))
	    	    	attrRef = attrRef.getPreviousSibling();
	    	    String idRef = ((Element)attrRef).getAttribute("idref");
				try
				{
					// The attribute must already be registered by parseAttribute, which holds only
					// when the type's typeproperties were read before this identifier.
					TAttribute attr = (TAttribute) this.idToTElem.get(idRef);
		    	    if (attr == null)
		    	    	throw new ELoadingException(
		    	    		"Unable to find attribute referenced by identifier."
		    	    	);
		    	    
		    	    tIden.addAttributeReference(attr);
				}
				catch(ClassCastException ccex)
				{
					throw new ELoadingException(
							"Critical Error.\n" +
							"Idref from attributeref does not return an attribute.\n" +
							"File a bug report including the file " +
							"generating this error."
			                );
				}
	    	}
		} 
    	catch (InvalidNameException e) 
    	{
    		// ignored
		}
    }
    
    /**
     * Links a relationship to each supertype named by a direct relationshipref child, in the model
     * and on the diagram; every relationship shell is registered in the first pass, so a null here
     * means the idref names nothing.
     */
    private void parseRelSuper(TRelationshipType relationType, Element elem)
    	throws ELoadingException
    {
        NodeList childList = elem.getChildNodes();
        Node child;
        int length = childList.getLength();
        for(int i = 0; i < length; i++)
        {
            child = childList.item(i);
            if(child.getNodeName().equals("relationshipref"))
            {
                String idSup = ((Element)child).getAttribute("idref");
                TRelationshipType parentRel;
				try
				{
					parentRel=(TRelationshipType) this.idToTElem.get(idSup);
				}
				catch(ClassCastException ccex)
				{
					throw new ELoadingException(
							"Critical Error.\n"+
							"Idref from relationshipref does not return a relationship.\n"+
							"File a bug report including the file "+
							"generating this error."
					);
				}
                if(parentRel==null)
                    throw new ELoadingException(
                        "Unable to find supertype of relation "+
                        relationType.getName()+"."
                    );
                
                try
                {
                    // addIsa may reject the link, for example for a duplicate supertype; the
                    // model's message is kept in the ELoadingException.
                    TIsa isa=relationType.addIsa(parentRel);
                    
					// Both symbols were stored in symbols when the shells were created, so a
					// missing one means the symbol list and the model disagree.
					TypeSymbol parentSymbol=getRelationshipSymbol(parentRel);
					TypeSymbol childSymbol=getRelationshipSymbol(relationType);
					if(parentSymbol==null || childSymbol==null)
					    throw new ELoadingException(
					        "Unable to get symbols for relations"
					    );                
					
     				// Draw builds the visual isa link; adding it to symbols makes it part of what
     				// parse() returns.
     				AbstractSymbol isaSymbol = draw.addIsa
						(isa, parentSymbol, childSymbol);
    
					symbols.add(isaSymbol);
	                
                }
                catch(IsaDefException idex)
                {
                        throw new ELoadingException(
                            "Error in Isa loading:\n"+
                            idex.getMessage()
                        );
                }
            }
        }
    }
    
    /**
     * Object counterpart of parseRelSuper: each direct objectref child names a supertype whose
     * shell and symbol exist from the first pass.
     */
    private void parseObjSuper(TObjectType childObject, Node node)
    	throws ELoadingException
    {
    	NodeList childList = node.getChildNodes();
        Node child;
        int length = childList.getLength();
        for(int i = 0; i < length; i++)
        {
            child = childList.item(i);

            if(child.getNodeName().equals("objectref"))
            {
                String idSup = ((Element)child).getAttribute("idref");
                TObjectType parentObject;
        		try
				{
        			parentObject=(TObjectType)this.idToTElem.get(idSup);		    		
				}
				catch(ClassCastException ccex)
				{
					throw new ELoadingException(
							"Critical Error.\n" +
							"Idref from objectref does not return an object.\n" +
							"File a bug report including the file " +
							"generating this error."
					);
				}
        		
                if(parentObject==null)
                    throw new ELoadingException(
                        "Unable to find supertype of object "+
                        childObject.getName()+"."
                    );
        
				try
				{
        			// The isa link is added in the model first, so the drawn link always
        			// corresponds to an accepted TIsa.
        			TIsa isa=childObject.addIsa(parentObject);
                
					TypeSymbol parentSymbol=getObjectSymbol(parentObject);
					TypeSymbol childSymbol=getObjectSymbol(childObject);
					if(parentSymbol==null || childSymbol==null)
						throw new ELoadingException(
								"Unable to get symbols for objects."
						);
                
					AbstractSymbol isaSymbol = draw.addIsa(isa, parentSymbol, childSymbol);
    
					symbols.add(isaSymbol);

				}
				catch(IsaDefException ide)
				{
					throw new ELoadingException(
							"Error in Isa loading:\n"+
							ide.getMessage()
					);
				}
				
            }
        }
    }
    
    //properties (lifecycle, geometry, attributes, methods) of an object or relationship type
    private void parseTypeProperties(Node node, TType type)
    	throws ELoadingException        
    {
		// A null type ends the method quietly; the schema test passes once parse() has created the
		// new schema.
		if(schema == null || type == null)
	        return;
	    
    	int length = node.getChildNodes() != null ? 
    			node.getChildNodes().getLength() : 0;        	
    	
    	// Four independent checks on each direct child, in document order; lifecycle, geometry,
    	// attribute and method elements may appear in any number and mix.
    	for(int i = 0; i < length; i++)
        {
            Node child = node.getChildNodes().item( i );
           
            if( child.getNodeName().equals("lifecycle")) //tag lifecycle
            { 
                parseLifeCycle((Element)child, type);
            }
            
            if (child.getNodeName().equals("geometry")) //tag geometry
        	{
        	    parseGeometry((Element)child, type);
        	}
            
            if(child.getNodeName().equals("attribute"))
	        {
		        parseAttribute((Element)child, type);
	        }
            
            if(child.getNodeName().equals("method"))
            {
                parseMethod((Element)child, type);
            }
        }
    }
    
    /****************************************************************************************/
    //method of a relationship or object type
    private void parseMethod(Element meth, TType type)
    	throws ELoadingException
    {
        // A null type returns without registering anything, so later methodref idrefs to this
        // method would find nothing.
        if(type == null)
            return;
        
        String methName = meth.getAttribute("name");
        String methId = meth.getAttribute("id");
        TMethod tMeth = null;
        try
        {            
            // An existing method of the same name on the type is reused, so repeated method
            // elements with one name add definitions to a single TMethod.
            TMethod tMethAE = (TMethod)type.getMethods().searchByName(methName);
            if(tMethAE != null)
            	tMeth = tMethAE;
            else
                tMeth = new TMethod(methName, type);
        }
        catch (InvalidNameException e) 
        {
		    throw new ELoadingException(
                  "Critical Error, please file a bug report \n"+
                  " including the file generating this error."
		    );
		}
		if(tMeth == null)
		    throw new ELoadingException("Error in creation or recovery of method.");
		tMeth.setID(methId);
		
		// Registering the id lets methodref elements of later types, loaded after their
		// supertypes, find this method.
		idToTElem.put(methId, tMeth);
		
        NodeList childList = meth.getChildNodes();
        Node child = childList.item(0);
        TList represList = new TList();
        TMethodDefinition methDef = null;
        boolean newDef = true;
        boolean first = true;
        // Sibling walk acting as a small state machine: rstampref elements collect
        // representations, a code element closes one definition for them, and type,
        // methodparameter, redeclaration and methodref apply to the most recent definition, so
        // they must follow a code element.
        while(child != null)
        {
            if(child.getNodeType()==Node.ELEMENT_NODE) 
            {
                String childName=child.getNodeName();
                if(childName.equals("rstampref"))
                {
			        try
		        	{
				        // A referenced id that is missing adds null to the list; only a wrong kind
				        // is caught, through the ClassCastException handler.
				        represList.add((TRepresentation)
                            this.idToTElem.get(
                                ((Element)child).
                                getAttribute("idref")
                            )
				        );
        			}
            		catch(ClassCastException ccex)
					{
						throw new ELoadingException(
								"Critical error.\n"+
								"idref from rstampref does not return a representation.\n" +
								"File a bug report including the file generating this error.\n"
						);
					}
                }
                else if(childName.equals("code"))
                {
                    try
                    {
					    // Looks for a definition with exactly the collected representations; e.g.
					    // [rstampref r1, code, rstampref r2, code]: the first code finds none and,
					    // being first, adopts the definition returned for a null representation
					    // and gives it r1, and the second code adds a new definition for [r2].
					    methDef = tMeth.getDefinitionFor(represList);
					    //TODO: Corrigir este ajuste preliminar:					    
					    if(first && methDef == null)
					    {
						    methDef = tMeth.getDefinitionFor((TRepresentation)null);
						    methDef.addRepresentations(represList);
					        first = false;
					    }					    
					    if(methDef == null)
						    methDef = tMeth.addDefinition(new TList(represList));
                    }
				     catch(DefinitionException dex)
				     {
                         dex.printStackTrace();
						 throw new ELoadingException(dex.getMessage());
				     }
				    represList.clear();
                    // The code text is the first child's value, so a code element needs text
                    // content.
                    String code = child.getFirstChild().getNodeValue();
                    methDef.setCode(code);
                }
                else if(childName.equals("methodparameter"))
                {
                    parseMethParam(
                            (Element)child, methDef
                    );
                }
                else if(childName.equals("type"))
                {
                    // The return type element's first child names the kind: a predefined domain is
                    // found by the type attribute of its own first child in the schema domains,
                    // while a domain, object or relationship ref is resolved by id.
                    Element returnType=
                        (Element)child.getFirstChild();
                    String typeName=returnType.getTagName();
                    Object retType=null;
                    if(typeName.equals("predefineddomain"))
                    {
                        retType=schema.getDomains().
                        searchByName(
                        (
                                (Element)returnType.
                                getFirstChild()
                        ).getAttribute("type")
                        );
                    }
                    else if(
                            typeName.equals("domainref") ||
                            typeName.equals("objectref") ||
                            typeName.equals("relationshipref")
                    )
                    {
                        retType=idToTElem.get(
                                returnType.getAttribute("idref")
                        );
                    }
                                    
                    if(retType==null)
                      throw new ELoadingException(
                          "Unable to find return type of method."
                      );
                        methDef.setReturnType(retType);
	            }
	            else if(childName.equals("redeclaration"))
	            {
	                // Only the three listed values map to a redeclaration kind; any other value
	                // stops the load.
	                String typeRedec=((Element)child).getAttribute("type");
		            if(typeRedec.equals("refines"))
		                methDef.setRedeclarationKind(
                            StructureConstants.REFINE
                        );
		            else if(typeRedec.equals("redefines"))
    		            methDef.setRedeclarationKind(
                            StructureConstants.REDEFINE
                        );
                    else if(typeRedec.equals("overloads"))
                        methDef.setRedeclarationKind(
                                StructureConstants.OVERLOAD
                        );
                    else
                        throw new ELoadingException(
                                "Wrong redeclaration type in method."
                        );
                }
                else if(childName.equals("methodref"))
                {
                    try
            		{
                        // Resolves an already-registered method and takes its definition for the
                        // same representations as the current one; the plain inheritance reference
                        // is always recorded, plus a redeclares link for refine or redefine and a
                        // hides link for overload.
                        TMethod methRefered = (TMethod)this.idToTElem.get(
                                                ((Element)child).getAttribute("idref")
                                            );
                        TMethodDefinition defn = methRefered.getDefinitionFor(methDef.getRepresentations());
                        methDef.addPlainInheritanceReference(defn);
                        // The kind is read at this point, so a redeclaration element has to
                        // precede the methodref to affect which link is added.
                        switch(methDef.getRedeclarationKind())
                        {
                            case StructureConstants.REFINE:
                            case StructureConstants.REDEFINE:
                                methDef.addRedeclares(defn);
                                break;
                            case StructureConstants.OVERLOAD:
                                methDef.addHides(defn);                                
                                break;
                        }
            		}
            		catch(ClassCastException ccex)
            		{
            			throw new ELoadingException(
            			"Critical error.\n"+
                        "Idref from methodref does not return a method.\n"+
                        "File a bug report including the file generating this error."
            			);
            		}
                }
            }
            child = child.getNextSibling();
        }
    }
    
    /**
     * Creates one input parameter on the given definition; the parameter's type element is the
     * first child of the methodparameter's first child, resolved the same way as a method return
     * type.
     */
    private void parseMethParam(Element methParam, TMethodDefinition methDef)
    	throws ELoadingException
    {
        String paramName = methParam.getAttribute("name");
        Element paramType = (Element) methParam.getFirstChild().getFirstChild();
        String typeName = paramType.getTagName();
        Object type = null;
        if(typeName.equals("predefineddomain"))
        {
            type = schema.getDomains().searchByName(
                        ((Element)paramType.getFirstChild()).
                        getAttribute("type")
            );
        }
        else if(
                typeName.equals("domainref") ||
                typeName.equals("objectref") ||
                typeName.equals("relationshipref")
        )
        {
            type = this.idToTElem.get(
                    paramType.getAttribute("idref")
            );
        }
        
        if(type == null)
            throw new ELoadingException(
                    "Unable to find type of method parameter."
            );
        
        try
        {
            // Every parameter is created with direction IN; no direction is read from the
            // document.
            new TMethodParameter(paramName, methDef, StructureConstants.IN).setType(type);            
        }
        catch(InvalidNameException inex)
        {
            throw new ELoadingException(
                    inex.getMessage()
            );
        }
    }
    
    //lifecycle of a relationship or object type
	private void parseLifeCycle(Element lifeCycleElem, TType type)
		throws ELoadingException        
	{
        NodeList childList = lifeCycleElem.getChildNodes();
	    int length = childList.getLength();
        TAttribute lifecycle = null;
            
        TList repList = new TList();
        try 
        {
            // An existing lifecycle attribute is reused; otherwise one named "Life Cycle" is
            // created on the type.
            lifecycle = type.getLifeCycle();
            if(lifecycle == null)
            {
            	lifecycle = new TAttribute("Life Cycle", type);
            }
            lifecycle.setID(lifeCycleElem.getAttribute("id"));
        } 
        catch (InvalidNameException ne) 
        {
		    throw new ELoadingException(
                  "Problem with lifecycle loading of object/relation "+
                  type.getName()+".\n"+
                  " Please file a bug report including " +
                  "the file generating this error."
		    );
        }
        catch (AmbiguousDefException adex) 
        {
		    // AmbiguousDefException raised while getting or creating the lifecycle is passed on
		    // with its message.
		    throw new ELoadingException(
                  adex.getMessage()
            );
        } 
            
        //TODO verify this condition
        try
		{		    
			// The definition held for an empty representation list is removed before the
			// document's definitions are added from lifecycledeclaration elements.
			lifecycle.
				removeDefinition(
                lifecycle.getDefinitionFor(new TList()),
                true,
                false
			);
		}
		catch(InvalidDeleteException invexc)
		{
			throw new ELoadingException(
					"Critical error, please file a bug report.\n"+
					" Include the file generating this error." 
			);
		}
    
 	    // Loop state: repList gathers rstamprefs for the next declaration, lifeCycleDef is the
 	    // latest definition that redeclaration and typeref apply to, and typeRef marks that a
 	    // typeref was already seen.
 	    TAttributeDefinition lifeCycleDef = null;
		boolean typeRef = false;
        String idref = "";    
        for(int j = 0; j < length; j++)
        {

            Node childLife = childList.item(j);
            String nodeName = childLife.getNodeName();
            if(nodeName.equals("rstampref"))
            {
				// An rstampref appearing after a typeref is rejected and stops the load.
				if(typeRef)
				{
					typeRef = false;
					throw new ELoadingException(
					  "rstampref in Lifecycle inheritance not supported yet.\n File bug report to speed up feature support."
					);
				}
				else
				{                    
        			try
            		{
        			    TRepresentation reps = (TRepresentation)
                            this.idToTElem.get(
                                ((Element)childLife).
                                getAttribute("idref")
                            );
        			    if (reps == null)
        			        throw new ELoadingException(
                                    "Unable to find representation."
                            );
        			    repList.add(reps);
            		}
					catch(ClassCastException ccex)
					{
						throw new ELoadingException(
								"Critical Error.\n"+
								"Idref from rstampref does not " +
								"return a representation.\n"+
								"File a bug report including the file " +
								"generating this error."
						);
					}
				}

            }
            else if(nodeName.equals("lifecycledeclaration"))
            {
				// Each lifecycledeclaration creates a new definition for the rstamprefs gathered
				// since the previous one, using a copy because repList is cleared afterwards.
				try    
				{
                    //We just add a new lifecycledefinition:
					lifeCycleDef=lifecycle.addDefinition(
                        new TList(repList)
                    );
					parseLifecycleDeclaration((Element)childLife, lifeCycleDef, type);
    				repList.clear();
                    
				}
                catch(DefinitionException dex)
				{
					throw new ELoadingException(dex.getMessage());
				}
			
			}
            else if(nodeName.equals("derivedattribute"))
            {
                throw new ELoadingException(
                        "Unsupported operation:\n Derived attribute are not " +
                        "supported for now."
                );
            }
            else if(nodeName.equals("redeclaration"))
            {
                String typeRedec=((Element)childLife).getAttribute("type");
                if(typeRedec.equals("overloads"))
                {
                    lifeCycleDef.setRedeclarationKind(
                            StructureConstants.OVERLOAD
                    );
                }
                else if(typeRedec.equals("refines"))
                {
                    lifeCycleDef.setRedeclarationKind(
                            StructureConstants.REFINE
                    );
                }
                else if(typeRedec.equals("redefines"))
                {
                    lifeCycleDef.setRedeclarationKind(
                            StructureConstants.REDEFINE
                    );
                }
                else
                {
                    throw new ELoadingException(
                            "Invalid redeclaration type."
                    );
                }
            }
            else if(nodeName.equals("typeref"))
            {
                // A typeref links this definition to the supertype's lifecycle definition for the
                // same representations; the supertype's properties are complete because the queue
                // in parse() loads supertypes first.
                typeRef = true;
                idref = "";
                try
                {
                    TAttributeDefinition attrDef = null;
                    if(type instanceof TObjectType)
                    {
                        idref = ((Element)((Element)childLife).
                        	getElementsByTagName("objectref").item(0)).
                        	getAttribute("idref");
                        // The idref of the first objectref below typeref is passed to
                        // schema.getObject, and that object's lifecycle must hold a definition for
                        // exactly this definition's representations.
                        attrDef = schema.getObject(idref).getLifeCycle().
                        	getDefinitionFor(lifeCycleDef.getRepresentations());
                    }
                    else if(type instanceof TRelationshipType)
                    {
                        idref = ((Element)((Element)childLife).
                            getElementsByTagName("relationshipref").item(0)).
                            getAttribute("idref");
                        attrDef = schema.getRelationship(idref).getLifeCycle().
                        	getDefinitionFor(lifeCycleDef.getRepresentations());
                    }
                    else
                    {
		                throw new ELoadingException("You should not be seeing this " +
                                "message.\n A TType object was " +
                                "not an TObjectType or a TRelationshipType");
                    }
                    
                    // No matching definition in the supertype stops the load with an
                    // ELoadingException naming this type.
                    if(attrDef == null)
			          throw new ELoadingException(
                          "Unable to find correpsonding geometry \n"+
                          " in supertype of object/relation "+
                          type.getName()
                      );
                    lifeCycleDef.addPlainInheritanceReference(attrDef);
                    
                    // As with methods, the plain reference is always added and the kind set by an
                    // earlier redeclaration element chooses between a redeclares and a hides link.
                    switch(lifeCycleDef.getRedeclarationKind())
                    {
                        case StructureConstants.REFINE:
                        case StructureConstants.REDEFINE:
                            lifeCycleDef.addRedeclares(attrDef);
                            break;
                        case StructureConstants.OVERLOAD:
                            lifeCycleDef.addHides(attrDef);
                            break;
                    }
                }
        		catch(AmbiguousDefException adex)
        		{
        		    throw new ELoadingException(adex.getMessage()
        		    );
        		}                    
            }             
        }
    }
    
    private void parseLifecycleDeclaration(
    		Element lifeCycleDecl, 
    		TAttributeDefinition lifeCycleDef,
    		TType type
    )
    	throws ELoadingException
    {
        // Fills one lifecycle definition from its declaration children in document order.
        NodeList childList = lifeCycleDecl.getChildNodes();
        Node child;
        int length = childList.getLength();
        for(int k = 0; k < length; k++)
        {
            child = childList.item(k);
            String childName = child.getNodeName();
            if(childName.equals("temporaldomain"))
            {
                // The temporal domain is found by name, or by type attribute when that comes
                // first, among the schema's temporal domains.
                String lifeType = getNameAttributeValue(child);
                TDomainTemporal tempDom = (TDomainTemporal)schema.
                	getTemporalDomains().searchByName(lifeType);
                if(tempDom==null)
                    throw new ELoadingException(
                            "Unable to find temporal domain declaration"
                    );
                TAttributeSimple lifeCycleSimp = new TAttributeSimple(lifeCycleDef);
                lifeCycleDef.setKindDefinition(lifeCycleSimp);
                lifeCycleSimp.setDomain(tempDom);
                // A lifecycle holds exactly one value: the definition gets a simple kind on the
                // temporal domain with cardinality 1..1.
                lifeCycleDef.setCardinality(
                    new TCardinality("1", "1")
                );
			}
            else if(childName.equals("dbtime"))
            {
            }
			else if(childName.equals("valuedefinition"))
			{
			    // A valuedefinition child stops the load with an ELoadingException.
			    throw new ELoadingException(
			        "Valuedefinition not supported in life cycle.\n File a bug report to speed up feature support."
			    );
			}
			else if(childName.equals("rstamped"))
			{
               // Marks the definition as varying by representation.
               lifeCycleDef.setRStamp(true);		
			}	
        }
    }

	/**
	 * Same structure as parseLifeCycle, applied to the type's geometry attribute: rstamprefs
	 * gathered before each geometrydeclaration choose its representations, and a typeref links to
	 * the supertype's geometry.
	 */
	private void parseGeometry(Element geomElem, TType type)
		throws ELoadingException
    {
        TAttribute geometry = null;

        try 
        {
            // An existing geometry attribute is reused; otherwise one named "Geometry" is created.
            geometry = type.getGeometry();
            if(geometry == null)
            {
            	geometry = new TAttribute("Geometry", type);
            }
            geometry.setID(geomElem.getAttribute("id"));
        } 
        catch (InvalidNameException inex) 
        {
		    throw new ELoadingException(
                  "Problem with geometry loading of object/relation "+
                  type.getName()+".\n"+
                  " Please file a bug report including " +
                  "the file generating this error."
		    );
        }
        catch (AmbiguousDefException adex) 
        {
		    throw new ELoadingException(
                  adex.getMessage()
            );
        }        
 
        // TODO Verify this condition
        try
		{
			// The definition held for an empty representation list is removed before the
			// document's geometry declarations add their own definitions.
			geometry.
				removeDefinition(
                geometry.getDefinitionFor(new TList()),
                true,
                false
			    );
		}
		catch(InvalidDeleteException invexc)
		{
			throw new ELoadingException(
					"Critical error, please file a bug report. \n"+
					" Include the file generating this error." 
			);
		}

      	TList represList = new TList();
        TAttributeDefinition geomDef = null;
		NodeList childList = geomElem.getChildNodes();
   		Node child;
		int length = childList.getLength();
        // Once a typeref has been read, a later rstampref in this geometry stops the load.
        boolean typeRef = false;        
		String idref = "";

	    for(int j = 0; j < length; j++)
 		{
	        child = childList.item(j);
	        
			String nodeName = child.getNodeName();

	        if(nodeName.equals("rstampref") )
        	{
				if(typeRef)
				{
					typeRef = false;
					throw new ELoadingException(
					  "rstampref in Lifecycle not supported yet.\n File bug report to speed up feature support."
					);
				}
				else
				{
	        		try
	            		{
	        			        TRepresentation reps = (TRepresentation)
                                            this.idToTElem.get(((Element)child).getAttribute("idref"));
	        			        if (reps == null)
        	      	        		        throw new ELoadingException(
                                            "Unable to find representation."
                                            );
	        			        represList.add(reps);
	            		}
				catch(ClassCastException ccex)
				{
					      throw new ELoadingException(
	                              "Critical Error.\n"+
                              "Idref from rstampref does not return a representation.\n"+
                              "File a bug report including the file " +
                              "generating this error."
                          );
				}
				}
			}
			else if(nodeName.equals("geometrydeclaration"))
			{
			    try
			    {
			        //here we add a geometry declaration to the attributedefinition
			        //all elements of the geometrydeclaration are inside the attributedefinition
			        geomDef = geometry.addDefinition(new TList(represList));
			        parseGeometryDeclaration((Element)child, geomDef, type);
			        represList.clear();
				}
				catch(DefinitionException dex)
				{
				    throw new ELoadingException(dex.getMessage());
				}
			}
            else if(nodeName.equals("derivedattribute"))
            {
                throw new ELoadingException(
                        "Unsupported feature:\n " +
                        "derived attributes are not suported for now."
                );
            }
            else if(nodeName.equals("redeclaration"))
		    {
				String typeRedec = ((Element)child).getAttribute("type");
				if(typeRedec.equals("overloads"))
					geomDef.setRedeclarationKind(
                        StructureConstants.OVERLOAD
                    );
				else if(typeRedec.equals("refines"))
					geomDef.setRedeclarationKind(
                        StructureConstants.REFINE
                    );
				else if(typeRedec.equals("redefines"))
					geomDef.setRedeclarationKind(
                        StructureConstants.REDEFINE
                    );
                else
        		    throw new ELoadingException(
                            "Invalid redeclaration type."
                    );
		    }              
			else if(nodeName.equals("typeref"))
			{
				typeRef = true;
				idref = "";
				try
				{
				        TAttributeDefinition attrDef = null;
        			    if(type instanceof TObjectType)
                                    {
                                        idref = ((Element)((Element)child).getElementsByTagName("objectref").item(0)).getAttribute("idref");
                    		        // The supertype is taken from the first objectref below the
                    		        // typeref, and its geometry must have a definition for the
                    		        // same representations as geomDef.
                    		        attrDef = schema.getObject(idref).getGeometry().getDefinitionFor(geomDef.getRepresentations());
                                    }
                                else if(type instanceof TRelationshipType)
                                    {
                                        idref = ((Element)((Element)child).getElementsByTagName("relationshipref").item(0)).getAttribute("idref");
                    		        attrDef = schema.getRelationship(idref).getGeometry().getDefinitionFor(geomDef.getRepresentations());
                                    }
                                else
                    		    throw new ELoadingException(
                    		      "You should not be seeing this message.\n " +
                    		      "A TType object was not an TObjectType or a TRelationshipType"
                    		    );
                    		    
					if(attrDef == null)
						throw new ELoadingException(
                                "Unable to find corresponding geometry \n"+
                                " in supertype of object/relation "+
                                type.getName()
                        );

					geomDef.addPlainInheritanceReference(attrDef);
					// The redeclaration kind set earlier on geomDef chooses the extra link; the
					// plain inheritance reference is added whatever the kind.
					switch(geomDef.getRedeclarationKind())
					{
						case StructureConstants.REFINE:
						case StructureConstants.REDEFINE:
                            geomDef.addRedeclares(attrDef);
                            break;
						case StructureConstants.OVERLOAD:
                            geomDef.addHides(attrDef);
                            break;
					}
				}
				catch(AmbiguousDefException adex)
				{
				    throw new ELoadingException(
					    adex.getMessage()
					);
				}
    		}   		
	    }
	}

	private void parseGeometryDeclaration(
		Element geomDecElem,
		TAttributeDefinition geomDef,
    	TType type
    )
    	throws ELoadingException
    {
        // Fills one geometry definition from its declaration children; unlike the lifecycle, a
        // geometry may be timestamped.
        NodeList childList = geomDecElem.getChildNodes();
        Node child;
        int length = childList.getLength();
        for(int k = 0; k < length; k++)
        {
            child = childList.item(k);
            
			String childName = child.getNodeName();
            
			if(childName.equals("spatialdomain"))
            {
                String geomType = getNameAttributeValue(child);
                // The spatial domain is found by name, or by type attribute when that comes first,
                // among the schema's spatial domains.
                TDomainSpatial spatDom = (TDomainSpatial)schema.
                	getSpatialDomains().searchByName(geomType);
                if(spatDom==null)
                    throw new ELoadingException(
                            "Unable to find temporal domain declaration"
                    );
                    
                TAttributeSimple geomSimp = new TAttributeSimple(geomDef);
			    geomDef.setKindDefinition(geomSimp);
                geomSimp.setDomain(spatDom);
                // Geometry is optional and single-valued: cardinality 0..1, compared with 1..1 for
                // a lifecycle.
                geomDef.setCardinality(
                    new TCardinality("0", "1")
                );
            }
            else if(childName.equals("timestamped")) 			
            {
               // Time variance uses the same parsing as attribute timestamps.
               geomDef.setTimeVariance(parseTimeVariance(child));
            }	
			else if(childName.equals("rstamped")) 			
            {
               geomDef.setRStamp(true);
            }	
        }
    }
	
	/*
	 * Create an attribute for an object or a complex attribute and
	 * instanciate its properties
	 */
	private void parseAttribute(Element attrElem, Object type)
		throws ELoadingException
	{
		// type is either a TType, for an attribute of an object or relationship, or a
		// TAttributeComplex, for a component attribute; any other value is cast to
		// TAttributeComplex.
		if(type == null)
            return;
	    
	    
	    TAttribute attribute = null;
	    String attributeName = attrElem.getAttribute("name");
        
	    try
	    {
            if (type instanceof TType)
            {
                // An attribute of the same name already on the type is reused, so definitions from
                // several attribute elements collect on one TAttribute.
                TAttribute attrAE = (TAttribute)((TType)type).getAttributes().searchByName(attributeName);
                if(attrAE != null)
                    attribute = attrAE;
				else
					attribute = new TAttribute(attributeName, (TType)type);
            }
            else
            {
                TAttribute attrAE = (TAttribute)((TAttributeComplex)type).getComponentAttributes().searchByName(attributeName);
				if(attrAE != null)
                	attribute = attrAE;
	            else
				 attribute = new TAttribute(attributeName, ((TAttributeComplex)type).getOwner());
            }
        }
    	catch(InvalidNameException ine)
    	{  
    	    throw new ELoadingException(
                    "Critical Error, please file a bug report \n"+
        		" including the file generating this error."
    	    );
    	}
    	if(attribute == null)
    	    throw new ELoadingException(
    	            "Error in creation or recovery of attribute "+attributeName
    	    );
    	    
      	String idAttr = attrElem.getAttribute("id");
		attribute.setID(idAttr);		
		// Registration lets identifiers, attributeref elements and later subtypes find this
		// attribute by id.
		idToTElem.put(idAttr, attribute);

  		try
		{
			// The definition held for an empty representation list is removed before the
			// document's attribute declarations add theirs.
			attribute.removeDefinition(attribute.getDefinitionFor(new TList()), true, false);
	    }
		catch(InvalidDeleteException idex)
		{
	    	throw new ELoadingException(
					"Critical Error, please file a bug report \n"+
            " including the file generating this error."			
	    	);
		}	    
	    
		// Sibling walk like the one in parseMethod: rstamprefs gather representations, each
		// attributedeclaration closes one definition, and redeclaration and attributeref apply to
		// the latest one.
		NodeList childList = attrElem.getChildNodes();
		Node child = childList.item(0);
		TList represList = new TList();
		TAttributeDefinition attrDef = null;
		while(child != null)
		{
    	    // Text and other non-element nodes are skipped, so this walk also tolerates
    	    // whitespace.
    	    if(child.getNodeType() != Node.ELEMENT_NODE)
	        {
	            child = child.getNextSibling();
	            continue;
	        }
			String childName = child.getNodeName();

            if(childName.equals("comment"))
            {
                String comment = parseComment(child);
                if(!comment.equals(""))
        			attribute.setComment(comment);
            }	
			else if(childName.equals("rstampref"))
			{
				try
				{
		    		represList.add((TRepresentation)
                        this.idToTElem.get(
						        ((Element)child).
                        getAttribute("idref")
                    ));
				}
				catch(ClassCastException ccex)
				{
					throw new ELoadingException(
                            "Critical Error.\nIdref from rstampref does not " +
                            "return a representation.\n"+
                            "File a bug report including the file generating" +
                            " this error."
                    );
				}
			}
			else if(childName.equals("attributedeclaration"))
			{
			    //Add an attributedefinition to the attribute
                try
                {
                    // A definition with exactly these representations is reused when present;
                    // otherwise a new one is added for a copy of the list, because the list is
                    // cleared after the declaration is parsed.
                    attrDef = attribute.getDefinitionFor(represList);
			        if(attrDef == null)
				        attrDef = attribute.addDefinition(new TList(represList));
				    parseAttributeDeclaration(child, attrDef, attribute);
                }
        		catch(DefinitionException defexc)
        		{
        		    throw new ELoadingException(defexc.getMessage());
        		}
			    represList.clear();
			}
			else if(childName.equals("derivedattribute"))
		    {
                throw new ELoadingException(
                        "Unsupported operation:\n Derived attribute are not " +
                        "supported for now."
                );
		    }
		    else if(childName.equals("redeclaration"))
		    {
			    // Only refines and redefines are matched; every other value, an absent type
			    // attribute included, sets OVERLOAD.
			    String redecType=((Element)child).getAttribute("type");
			    if(redecType.equals("refines"))
		            attrDef.setRedeclarationKind(StructureConstants.REFINE);
		        else if(redecType.equals("redefines"))
    			    attrDef.setRedeclarationKind(StructureConstants.REDEFINE);
				else
            		attrDef.setRedeclarationKind(StructureConstants.OVERLOAD);
		    }
		    else if(childName.equals("attributeref"))
		    {
		        try
        		{
					// The referenced attribute must already be registered, which the
					// supertype-first loading order provides for inherited attributes; its
					// definition for the same representations becomes the inheritance target.
					TAttribute attrRefered = (TAttribute)
		                this.idToTElem.get(
		                        ((Element)child).getAttribute("idref")
		                    );
					TAttributeDefinition defn = attrRefered.getDefinitionFor(attrDef.getRepresentations());
		            attrDef.addPlainInheritanceReference(defn);
					// The plain inheritance reference is always added; the redeclaration kind then
					// adds a redeclares link or a hides link.
					switch(attrDef.getRedeclarationKind())
					{
						case StructureConstants.REFINE:
						case StructureConstants.REDEFINE:
	                        attrDef.addRedeclares(defn);
	                        break;
						case StructureConstants.OVERLOAD:
	                        attrDef.addHides(defn);                                
	                        break;
					}
        		} 
        		catch(ClassCastException ccex)
        		{
            			throw new ELoadingException(
            			"Critical Error.\n"+
			    "Idref from attributeref does not return an attribute.\n"+
			    "File a bug report including the file generating this error."
            			);
        		}
		    }
		    else if(childName.equals("dependency"))
		    {
			    // A dependency child stops the load with an ELoadingException.
			    throw new ELoadingException(
					"Unsupported operation:\n Attribute Dependency " +
					"is not supported for now."
				);
		    }
			child = child.getNextSibling();
		}
	}

	private void parseAttributeReference(Element elem, TAttributeDefinition attrDef)
		throws ELoadingException
	{
		Element typeRef=(Element)elem.getElementsByTagName("typeref").item(0);	
        Node child = typeRef.getFirstChild();	
        TType type=null;
        if(child.getNodeName().equals("objectref"))
        {
        	try
            {
                type=(TObjectType)
                    this.idToTElem.get(
                        ((Element)child).getAttribute("idref")
                    );
            }
            catch(ClassCastException ccex)
            {
            	throw new ELoadingException(
                "Critical Error.\nIdref from objectref does not return an object.\n"+
                "File a bug report including the file generating this error."
            	);
            }
        }
        else if(child.getNodeName().equals("relationshipref"))
        {
    		try
            {
                type=(TRelationshipType)
                    this.idToTElem.get(
                        ((Element)child).getAttribute("idref")
                    );
            }
            catch(ClassCastException ccex)
            {
            	throw new ELoadingException(
                "Critical Error.\nIdref from relationshipref does not return a relationship.\n"+
                "File a bug report including the file generating this error."
                );
            }
        }

	    NodeList attrRefList = elem.getElementsByTagName("attributeref");
		int length = attrRefList.getLength();
	    for (int i = 0; i < length; i++) 
	    {
	        String id = ((Element)attrRefList.item(i)).getAttribute("idref");
			TAttribute inhAttr = type.getAttribute(id);
          	TAttributeDefinition inhAttrDef = inhAttr.getDefinitionFor(attrDef.getRepresentations());
			
        	attrDef.addPlainInheritanceReference(inhAttrDef);
        	switch(attrDef.getRedeclarationKind())
	        {
	            case StructureConstants.REFINE:
	            case StructureConstants.REDEFINE:
                    attrDef.addRedeclares(inhAttrDef);
                    break;
	            case StructureConstants.OVERLOAD:
                    attrDef.addHides(inhAttrDef);
                    break;
	        }
		}
	}

	private void parseAttributeDeclaration(
            Node node,
            TAttributeDefinition attrDef,
            TAttribute attr
    )
		throws ELoadingException
    {
    	// Each element child sets one facet of the definition, in document order; when a facet
    	// appears twice the later child's setter runs last.
    	Node child=node.getChildNodes().item(0);
        while(child!=null)
        {
            if(child.getNodeType()!=Node.ELEMENT_NODE)
            {
                child=child.getNextSibling();
                continue;
            }
            String nodeName=child.getNodeName();
            if(nodeName.equals("cardinality"))
            {
                attrDef.setCardinality(parseCardinality(child));
            }
            else if(nodeName.equals("spacevarying"))
            {
                attrDef.setSpatialVariance(parseSpaceVarying(child));
            }
            else if(nodeName.equals("rstamped"))
            {
                attrDef.setRStamp(true);
            }
            else if(nodeName.equals("timestamped"))
            {
                attrDef.setTimeVariance(parseTimeVariance(child));
            }
            else if(nodeName.equals("domainref"))
            {
                // A domainref resolves by id through idToTElem, and a predefineddomain by name
                // among the schema domains.
                attrDef.
                	setKindDefinition(parseAttributeSimple((Element)child, attrDef));
            }
            else if(nodeName.equals("predefineddomain"))
            {
                attrDef.
                	setKindDefinition(parseAttributeSimplePreDef(child, attrDef));
            }
            else if(nodeName.equals("complexattribute"))
            {
            	// The complex kind is attached before its components are parsed, so each component
            	// attribute is created against an already-linked definition.
            	TAttributeComplex attrCompl=new TAttributeComplex(attrDef);
            	attrDef.setKindDefinition(attrCompl);
        	    parseAttributeComplex(child,attrCompl);
            }
            child=child.getNextSibling();
        }
    }
    
	private void parseAttributeComplex(Node node, TAttributeComplex attrCompl)
		throws ELoadingException
	{
		// Only direct attribute children become components; each goes through parseAttribute with
		// this complex attribute as owner, so complex attributes nest to any depth.
		Node child=node.getChildNodes().item(0);
		while(child!=null)
		{
		    if(child.getNodeType()==Node.ELEMENT_NODE &&
		            child.getNodeName().equals("attribute"))
		    {
				parseAttribute((Element)child,attrCompl);
		    }
			child=child.getNextSibling();
		}
	}

    private TAttributeKind parseAttributeSimplePreDef(
    		Node node, 
    		TAttributeDefinition attrDef
    )
    	throws ELoadingException
    {
		// Every element child must be a basic, spatial or temporal domain looked up by its type
		// attribute; any other element stops the load, and with several children the last one sets
		// the domain.
		TAttributeSimple attrSimp=new TAttributeSimple(attrDef);
        Node child=node.getChildNodes().item(0);
        while(child!=null)
        {
	        if(child.getNodeType()!=Node.ELEMENT_NODE)
	        {
		        child=child.getNextSibling();
		        continue;
	        }
            String nodeName=child.getNodeName();                
	        if(nodeName.equals("basicdomain") ||
		            nodeName.equals("spatialdomain") ||
		            nodeName.equals("temporaldomain")
		        )
            {
                attrSimp.setDomain(
                        (TDomain) this.schema.getDomains().searchByName(((Element)child).getAttribute("type"))
                );
            }
            else
            {
                throw new ELoadingException("Error in predefined domain name");
            }
            child=child.getNextSibling();
        }
        return attrSimp;
    }

    private TAttributeKind parseAttributeSimple(
    		Element elem,
    		TAttributeDefinition attrDef
    ) 
    	throws ELoadingException
	{
		// The domain is resolved by id in the map filled by DomainsLoading; a missing id stops the
		// load with the owner's name in the message.
		TAttributeSimple attrSimp=new TAttributeSimple(attrDef);    		
        String idref = elem.getAttribute("idref");
		try
        {
			TDomain domain = (TDomain)this.idToTElem.get(idref);
            if(domain == null)
                throw new ELoadingException(
                		"Unable to find domain referenced by attribute "+
                		attrDef.getOwner().getName()+"."
                );
			attrSimp.setDomain(domain);

		}
		catch(ClassCastException ccex)
		{
	        throw new ELoadingException(
	                "Critical Error.\nIdref from domainref does not return "+
	                "a domain.\nFile a bug report including the file " +
	                "generating this error."
	        );
		}
	    	
	return attrSimp;
	}
	
	private TTimeVariance parseTimeVariance(Node node)
	{
		// Defaults are DBDOMAIN and DISCRETE; an attributereference child switches the path to
		// ATTP, and stepwise or continuous set the function, the last one read winning; e.g. a
		// timestamped element with only a continuous child gives DBDOMAIN with CONTINUOUS.
		TTimeVariance tVar=new TTimeVariance();
		Node child=node.getChildNodes().item(0);
		int type=StructureConstants.DBDOMAIN;
		int func=StructureConstants.DISCRETE;
		while(child!=null)
		{
			if(child.getNodeType()==Node.ELEMENT_NODE)
			{
				String nodeName=child.getNodeName();
				if(nodeName.equals("attributereference"))
				{
					type=StructureConstants.ATTP;
				}
				else if(nodeName.equals("stepwise"))
				{
					func=StructureConstants.STEPWISE;
				}
				else if(nodeName.equals("continuous"))
				{
					func=StructureConstants.CONTINUOUS;
				}
			}
			child=child.getNextSibling();
		}
		tVar.setAttPath(type);
		tVar.setFtypeTime(func);
		return tVar;
	}
	
	private TSpatialVariance parseSpaceVarying(Node node)
	{
		// Same reading as parseTimeVariance, producing a spatial variance: DBDOMAIN or ATTP for
		// the path and DISCRETE, STEPWISE or CONTINUOUS for the function.
		Node child=node.getChildNodes().item(0);
		boolean dbspace=false;
		int type=StructureConstants.DBDOMAIN;
		int func=StructureConstants.DISCRETE;
		while(child!=null)
		{
			if(child.getNodeType()==Node.ELEMENT_NODE)
			{
				String nodeName=child.getNodeName();
				if(nodeName.equals("attributereference"))
				{
					type=StructureConstants.ATTP;
				}
				else if(nodeName.equals("stepwise"))
				{
					func=StructureConstants.STEPWISE;
				}
				else if(nodeName.equals("continuous"))
				{
					func=StructureConstants.CONTINUOUS;
				}
			}
			child=child.getNextSibling();
		}
		TSpatialVariance sVar = new TSpatialVariance();
		sVar.setAttPath(type);
		sVar.setFtype(func);
		return sVar;
	}

	private TCardinality parseCardinality(Node node) throws ELoadingException
	{
	    Element card = (Element)node;
		// getAttribute returns an empty string for an absent attribute, which is read as a set;
		// e.g. type="bag" with min value "0" and max value "5" gives TCardinality("0", "5", BAG).
		String type = card.getAttribute("type");
		// Bounds come as strings from the value attribute of the first min and max descendants and
		// are handed to TCardinality unchanged.
		String min = ((Element)card.getElementsByTagName("min").item(0)).
		    getAttribute("value");
	    String max = ((Element)card.getElementsByTagName("max").item(0)).
		    getAttribute("value");
		if(type.equals("set") || type.equals(""))
		{
			return new TCardinality(min, max, StructureConstants.SET);
		}
		else if(type.equals("bag"))
		{
			return new TCardinality(min, max, StructureConstants.BAG);
		}
		else if(type.equals("list"))
		{
			return new TCardinality(min, max, StructureConstants.LIST);
		}
		else
		    throw new ELoadingException("Invalid cardinality type");
	}

    /**
     * The method `parseRelationshipType` creates a Mads relationship
     * type read from the XML file together with its diagram symbol.
     * Its properties are loaded later by `parseRelationProperties`.
     */
	private void parseRelationshipType(Element relationElem) throws ELoadingException 
	{
        TRelationshipType relationType;
        AbstractSymbol as = null;
        Point p;

		String relationID = relationElem.getAttribute("id");
        String relationName = relationElem.getAttribute("name");
        // Unlike TObjectType, the TRelationshipType constructor is called outside any try block
        // here.
        relationType = new TRelationshipType(
                relationName,
                schema
        );
        relationType.setID(relationID);
        
        this.idToTElem.put(relationID, relationType);
        
        // Same queue rule as for objects: relationships without an rsupertypes descendant go to
        // the front.
        if(relationElem.getElementsByTagName("rsupertypes").getLength()==0)
        	relationsToLoad.add(0,relationElem);
        else
        	relationsToLoad.add(relationElem);
        elemToTElem.put(relationElem, relationType);

		symbolToAdd = new RelationshipSymbol(
					    relationType,
					    tree
				      );
        as = symbolToAdd.createNew();
		
		symbols.add(as);
		
		// Visibility flags are read before the position is checked, the reverse of
		// parseObjectType; the array must again hold at least five entries.
		boolean[] visible = xmlParserDiagram.parseMasked(relationID);
        //asign visibility
		if(as instanceof RelationshipSymbol)
        {
			RelationshipSymbol rs = (RelationshipSymbol)as;
				
            //Mostrar/ocultar herencia
            rs.setInheritedVisibility(visible[0]);
            //Mostrar/ocultar inferencia de rstamps
            rs.setInferredRStampsVisibility(visible[1]);
            //Mostrar/ocultar identificador
            rs.setIdentifiersVisibility(visible[2]);
            //Mostrar/ocultar métodos
            rs.setMethodsVisibility(visible[3]);
            //Mostrar/ocultar atributos
            rs.setAttributesVisibility(visible[4]);
        }
        
        // A relationship without a recorded diagram position stops the whole load.
        p = xmlParserDiagram.getRelPosition(relationID);
		
        if(p != null) //the position has been found
        {
        	as.setLocation(p);
        }
        else //no position was found for the relation
        {
        	throw new ELoadingException("Position of relation "+relationName+
        			" not found.");
        }
   }
    
    private void parseRelationProperties(Element relationElem)
    	throws ELoadingException
	{
    	// Set when a supertype relationship is still in relationsToLoad; the element is then moved
    	// to the back and retried later.
    	boolean cycle = false;
    	TRelationshipType relationType;
    	Element relSuper = (Element)relationElem.getElementsByTagName("rsupertypes").item(0);
    	if(relSuper!=null)
		{
    		NodeList relRefList = relSuper.getElementsByTagName("relationshipref");
    		for(int i = 0, length = relRefList.getLength(); i < length; i++)
    		{
    			// getRelationByRef throws if the idref names no relationshiptype element in the
    			// document.
    			if(relationsToLoad.contains(
    					getRelationByRef(
    					((Element)relRefList.item(i)).getAttribute("idref"))
    					))		
    			{
    				cycle = true;
    				break;
    			}
    		}
    		// a supertype is still pending: retry this relation later
    		if(cycle)
    		{
    			relationsToLoad.remove(relationElem);
    			relationsToLoad.add(relationElem);
    			return;
    		}
		}
    	// Reset after the dependency check; it is not read again below.
    	cycle = false;
    	
    	relationType = (TRelationshipType)elemToTElem.get(relationElem);
    	NodeList childList = relationElem.getChildNodes();
    	Node child;
    	int length = childList.getLength();
    	for(int i = 0; i < length; i++)
    	{
    		child = childList.item(i);
    		// Unlike objects, supertypes are linked inside this child loop, so an rsupertypes
    		// element is processed in its document position among the other children.
    		if(child.getNodeName().equals("comment"))
    		{
    			String comment = parseComment(child);
    			// An empty comment ends the scan, leaving all later children of this relationship
    			// unread.
    			if(comment.compareTo("") == 0)
    				//we have found the next tag:
    				break;
    			else
    				relationType.setComment(comment);
    		}
    		else if(child.getNodeName().equals("rstampref"))
    		{
    			try
				{
    			TRepresentation repres = (TRepresentation)this.idToTElem.
        						get(((Element)child).
        						getAttribute("idref"));
    			if (repres == null)
    				throw new ELoadingException(
    						"Unable to find a representation." );
    			relationType.addRepresentation(repres);
				}
				catch(ClassCastException ccex)
				{
					throw new ELoadingException(
							"Critical Error.\n" +
							"Idref from rstampref does not return a representation.\n" +
							"File a bug report including the file " +
							"generating this error."
			                );
				}
    		}
    		else if (child.getNodeName().equals("rsupertypes"))
    		{
				// Requires the supertype's shell and symbol, both created in the first pass.
				parseRelSuper(relationType, (Element)child);
    		}
    		else if (child.getNodeName().equals("relationtype"))
    		{
    			// The relationtype child fixes the relationship's kind and creates its roles, each
    			// of which needs the object types and symbols created in the first pass.
    			parseRelationType((Element)child, relationType);
    		}
    		else if(child.getNodeName().equals("typeproperties"))
    		{
    			parseTypeProperties(child, relationType);
    		}
			else if(child.getNodeName().equals("identifier"))	
			{
			    parseIdentifier(relationType, (Element)child);
			}
    	}
    	// Leaving the queue releases subtypes waiting on this relationship.
    	relationsToLoad.remove(relationElem);
	}

    /**
     * Parse the kind of the relation and its roles.
     * @param typeRelElem
     * @param relationType
     */
	private void parseRelationType(
			Element typeRelElem, 
			TRelationshipType relationType)
		throws ELoadingException
	{
		// The kind element is taken as the first child of relationtype, which relies on whitespace
		// between elements having been dropped.
		Element type = (Element)typeRelElem.getChildNodes().item(0);
		
		// An association keeps whatever kind definition the relationship already has and only
		// reads its roles.
		if(type.getTagName().equals("association"))
		{
            parseRoles(type, relationType);
		}
		if(type.getTagName().equals("aggregation"))
		{
			relationType.setKindDefinition(new TRelationshipAggregation(relationType));
			parseRoles(type, relationType);
		}
		if(type.getTagName().equals("equivalence"))
		{
			relationType.setKindDefinition(new TRelationshipEquivalence(relationType));
			parseRoles(type, relationType);
		}
		if(type.getTagName().equals("settoset"))
		{
			relationType.setKindDefinition(new TRelationshipSetToSet(relationType));
			parseRoles(type, relationType);
		}
		if(type.getTagName().equals("generationrel"))
		{
			relationType.setKindDefinition(new TRelationshipGeneration(relationType));
			parseRoles(type, relationType);
		}
		if(type.getTagName().equals("evolutionrel"))
		{
			relationType.setKindDefinition(new TRelationshipEvolution(relationType));
			parseRoles(type, relationType);
		}
		if(type.getTagName().equals("synchrorel"))
		{
			// The type attribute selects the synchronization subtype among seven values.
			String typeSynchro = type.getAttribute("type");
			if(typeSynchro.equals("before"))
				relationType.setKindDefinition(new TRelationshipBefore(relationType));
			if(typeSynchro.equals("equal"))
				relationType.setKindDefinition(new TRelationshipEqualSynchro(relationType));
			if(typeSynchro.equals("meets"))
				relationType.setKindDefinition(new TRelationshipMeets(relationType));
			if(typeSynchro.equals("overlaps"))
				relationType.setKindDefinition(new TRelationshipOverlaps(relationType));
			if(typeSynchro.equals("during"))
				relationType.setKindDefinition(new TRelationshipDuring(relationType));
			if(typeSynchro.equals("starts"))
				relationType.setKindDefinition(new TRelationshipStarts(relationType));
			if(typeSynchro.equals("finishes"))
				relationType.setKindDefinition(new TRelationshipFinishes(relationType));
			// Any automatic element below marks the synchronization as automatic; this cast
			// requires one of the synchronization kinds set just above.
			if(type.getElementsByTagName("automatic").getLength()!=0)
				((TRelationshipSynchronization)relationType.getKindDefinition()).setAutomatic(true);
		    parseRoles(type, relationType);
		}
		if(type.getTagName().equals("toporel"))
		{
			// The type attribute selects the topological subtype among six values.
			String typeTopo = type.getAttribute("type");
			if(typeTopo.equals("disjoint"))
				relationType.setKindDefinition(new TRelationshipDisjoint(relationType));
			if(typeTopo.equals("adjacent"))
				relationType.setKindDefinition(new TRelationshipAdjacent(relationType));
			if(typeTopo.equals("intersect"))
				relationType.setKindDefinition(new TRelationshipIntersect(relationType));
			if(typeTopo.equals("cross"))
				relationType.setKindDefinition(new TRelationshipCross(relationType));
			if(typeTopo.equals("inside"))
				relationType.setKindDefinition(new TRelationshipInside(relationType));
			if(typeTopo.equals("equal"))
				relationType.setKindDefinition(new TRelationshipEqualTopo(relationType));
			// Any automatic element below marks the topological relationship as automatic, again
			// requiring one of the kinds just set.
			if(type.getElementsByTagName("automatic").getLength()!=0)
				((TRelationshipTopological)relationType.getKindDefinition()).setAutomatic(true);
		    parseRoles(type, relationType);
		}
		if(type.getTagName().equals("userdefrel"))
		{
			throw new ELoadingException(
					"Unsupported feature:\n user defined relationships " +
					"are not supported for now."
			);
		}
	}

	private void parseRoles(Element typeRelElem, TRelationshipType relationType)
        	throws ELoadingException
	{
        	// Plain roles and set-to-set roles are searched at any depth below the kind element;
        	// all plain roles are created before any set-to-set role.
        	NodeList roleList = typeRelElem.getElementsByTagName("role");
		for(int i = 0; i < roleList.getLength(); i++)
        	    	parseRole((Element)roleList.item(i), relationType);
		roleList = typeRelElem.getElementsByTagName("stosrole");
        	for(int i = 0; i < roleList.getLength(); i++)
        	    	parseSToSRole((Element)roleList.item(i), relationType);
	}
	
	/**
	 * Creates or redeclares one role linking an object to the relationship, then draws a role link
	 * between their two symbols.
	 */
	private void parseRole(
			Element roleElem,
			TRelationshipType relationType)
		throws ELoadingException
	{
        TRole tRole;
        TObjectType object;

		String name = roleElem.getAttribute("name");
		String id = roleElem.getAttribute("id");
        Element redeclareElem=
            (Element)roleElem.getElementsByTagName("redeclaration").item(0);
		// The first objectref anywhere below the role names the role's object, which must already
		// be registered.
		Element objRef = (Element)roleElem.getElementsByTagName("objectref").item(0);
		if(objRef==null)
			throw new ELoadingException(
                    "Unable to find object reference in role "+name+"."
            );
		try
		{
			object=(TObjectType)this.idToTElem.
    			get(objRef.getAttribute("idref"));
		}
        catch(ClassCastException ccex)
        {
        	throw new ELoadingException(
      			"Critical Error.\nIdref from objectref does not return an object.\n"+
       		  	"File a bug report including the file generating this error."
               	);
        }
		if(object == null)
			throw new ELoadingException(
                    "unable to find the object referenced in role "+name+"."
            );
        if(redeclareElem!=null)
        {
            String redecType=redeclareElem.getAttribute("type");
            // A plain redeclaration returns at once: no role is created or registered and no role
            // link is drawn.
            if(redecType.equals("plain")) return;
			// A redeclared role is fetched from the relationship by name and object instead of
			// being added, then given the kind named by the type attribute.
			tRole = relationType.getRole(name, relationType, object);
        	if(redecType.equals("refines"))
                tRole.setRedeclarationKind(StructureConstants.REFINE);
            else if(redecType.equals("redefines"))
                tRole.setRedeclarationKind(StructureConstants.REDEFINE);
            else if(redecType.equals("overloads"))
				tRole.setRedeclarationKind(StructureConstants.OVERLOAD);
            else 
			    throw new ELoadingException(
                        "Wrong redeclaration type in role "+
                        tRole.getName()
                );
            // The kind must be set before parseRedeclarationRole, which chooses between redeclares
            // and hides links from it.
            this.parseRedeclarationRole(tRole, redeclareElem);
        }
        else
        {
			try
            {
    			tRole = relationType.addRole(name, object);
            }
            catch(RoleDefException rde)
            {
                throw new ELoadingException(
                        "Error in role creation:\n"+
                        rde.getMessage()
                );
            }
        }
		tRole.setID(id);
		// Registration lets later roleref elements and subtypes find this role by id.
		idToTElem.put(id, tRole);
		// The first cardinality descendant gives the object-side cardinality.
		tRole.setCardinalityOfObject(parseCardinality((Element)roleElem.getElementsByTagName("cardinality").item(0)));
        NodeList cardSLNl=roleElem.getElementsByTagName("cardinalitysl");
        // An optional cardinalitysl element gives the historical cardinality; the model may reject
        // it with RoleDefException.
        Element cardHist = (Element)cardSLNl.item(0);
		try
		{
	        if(cardHist!=null)
    	    {
                TCardinality card=parseCardinality(cardHist);
                tRole.setHistoricalCardinalityOfObject(card);            
        	}
        }
        catch(RoleDefException rdex)
        {
        	throw new ELoadingException(
                    "Error in role loading:\n"+
                    rdex.getMessage()
            );
        }
        ObjectSymbol objSymbol = getObjectSymbol(object);
		if(objSymbol == null)
			throw new ELoadingException(
                    "Unable to find graphic representation of object "+
                    object.getName()
            );
        RelationshipSymbol relSymbol = getRelationshipSymbol(relationType);
        if(relSymbol == null)
			throw new ELoadingException(
                    "Unable to find graphic representation of relation "+
                    relationType.getName()
            );
        // The link symbol is registered on both end symbols and added to the result, then
        // showLine() is called on it.
        RoleSymbol link = new RoleSymbol();
        AbstractSymbol as = link.createNew();
        ((RoleSymbol)as).setLinkedObjects(objSymbol, relSymbol);
        ((RoleSymbol)as).setUserObject(tRole);

        objSymbol.addRoleSymbol((RoleSymbol)as);
        relSymbol.addRoleSymbol((RoleSymbol)as);
        symbols.add(as);
        ((RoleSymbol)as).showLine();
    }

	/**
	 * Links a redeclared role to the inherited roles it redeclares or hides: a typeref child sets
	 * the owning type, and each later roleref is looked up in that type.
	 */
	private void parseRedeclarationRole(TRole role, Element redeclElem)
		throws ELoadingException
	{
        NodeList childList=redeclElem.getChildNodes();
        Node child;
        int length = childList.getLength();
		TType type = null;
        for(int i = 0; i < length; i++)
        {
            child = childList.item(i);
            String nodeName = child.getNodeName();
            
            if(nodeName.equals("typeref"))
            {
                // The typeref's first child must be an objectref or relationshipref; anything else
                // stops the load.
                child = child.getFirstChild();
                if(child.getNodeName().equals("objectref"))
                {
                    try
                    {
                        type = (TObjectType)
                        this.idToTElem.get(((Element)child).getAttribute("idref"));
                    }
					catch(ClassCastException ccex)
					{
						throw new ELoadingException(
						"Critical Error.\nIdref from objectref does not return an object.\n"+
						"File a bug report including the file generating this error."
						);
					}
                }
                else if (child.getNodeName().equals("relationshipref"))
                {
					try
					{
						type = (TRelationshipType) this.idToTElem.
	   						get(((Element)child).getAttribute("idref"));
					}
					catch(ClassCastException ccex)
					{
						throw new ELoadingException(
						"Critical Error.\nIdref from relationshipref does not return a relationship.\n"+
						"File a bug report including the file generating this error."
						);
					}
                }
                else
                    throw new ELoadingException(
                            "Error in a typeref tag in role "+
                            role.getName()
                    );
            }
            else if(nodeName.equals("roleref"))
            {
                // A roleref that comes before any typeref stops the load with an
                // ELoadingException.
                if(type==null)
                    throw new ELoadingException(
                            "Unable to find the role specified in "+
                            "rolereferenced tag of role "+
                            role.getName()
                    );
                // The roleref idref is passed to the owning type's getRole, and a missing role
                // stops the load.
                TRole roleRefered=
                    type.getRole(((Element)child).getAttribute("idref"));
                if(roleRefered==null)
                    throw new ELoadingException(
                            "Unable to find the role specified in "+
                            "rolereferenced tag of role "+
                            role.getName()
                    );
                
                // The role's redeclaration kind, set before this method runs, decides whether a
                // redeclares or a hides link is added.
                switch(role.getRedeclarationKind())
                {
                    case StructureConstants.REFINE:
                    case StructureConstants.REDEFINE:
                        role.addRedeclares(roleRefered);
                        break;
                    case StructureConstants.OVERLOAD:
                        role.addHides(roleRefered);
                        break;
                }
            }
        }
    }

	/**
	 * Set-to-set counterpart of parseRole: a newly added role is marked SET_TO_SET and its
	 * cardinalities are read by position.
	 */
	private void parseSToSRole(
			Element sToSRoleElem,
			TRelationshipType relationType)
		throws ELoadingException
	{
        TRole tRole;
        TObjectType object;

		String name = sToSRoleElem.getAttribute("name");
		String id = sToSRoleElem.getAttribute("id");
        Element redeclareElem=
            (Element)sToSRoleElem.getElementsByTagName("redeclaration").item(0);
		Element objRef = 
			(Element)sToSRoleElem.getElementsByTagName("objectref").item(0);
		if(objRef==null)
			throw new ELoadingException(
                    "Unable to find object reference in role "+name+"."
            );
		try
		{
			object=(TObjectType)this.idToTElem.
    			get(objRef.getAttribute("idref"));
		}
        catch(ClassCastException ccex)
        {
        	throw new ELoadingException(
      			"Critical Error.\nIdref from objectref does not return an object.\n"+
       		  	"File a bug report including the file generating this error."
               	);
        }
		if(object == null)
			throw new ELoadingException(
                    "unable to find the object referenced in role "+name+"."
            );
        if(redeclareElem!=null)
        {
            String redecType=redeclareElem.getAttribute("type");
            // As in parseRole, a plain redeclaration creates no role and no link.
            if(redecType.equals("plain")) return;
        	tRole = relationType.getRole(name, relationType, object);
		    
        	if(redecType.equals("refines"))
                tRole.setRedeclarationKind(StructureConstants.REFINE);
            else if(redecType.equals("redefines"))
                tRole.setRedeclarationKind(StructureConstants.REDEFINE);
            else if(redecType.equals("overloads"))
            	tRole.setRedeclarationKind(StructureConstants.OVERLOAD);
            else 
			    throw new ELoadingException(
                        "Wrong redeclaration type in role "+
                        tRole.getName()
                );
            this.parseRedeclarationRole(tRole, redeclareElem);
        }
        else
        {
			try
            {
    			tRole = relationType.addRole(name, object);
            	tRole.setRoleKind(StructureConstants.SET_TO_SET);
            }
		    catch(RoleDefException rde)
		    {
			    throw new ELoadingException(
					rde.getMessage()
				);
            }
        }
		tRole.setID(id);
		idToTElem.put(id, tRole);
        		
		NodeList childList=sToSRoleElem.getChildNodes();
		Node child;
		int length = childList.getLength();
		// Counts the cardinality elements met so far: the first is the object side, the second the
		// relationship side, and a third stops the load.
		int nb = 0;
        		
		try
		{
	            // Only direct element children are examined here, unlike the descendant searches
	            // used in parseRole.
	            for(int i = 0; i < length; i++)
		    {
		    	child=childList.item(i);
		        if (child.getNodeType()!=Node.ELEMENT_NODE) 
            			continue;
		        String nodeName=child.getNodeName();
		        if(nodeName.equals("cardinality"))
				{
                    if(nb==0)
					{
        				tRole.setCardinalityOfObject(parseCardinality(child));
			    		nb = 1;
		    		}
				    else if(nb==1)
				    {
				    	tRole.setCardinalityOfRelationship(parseCardinality(child));
				    	nb = 2;
		    	    }
                    else
                        throw new ELoadingException(
                        "Error in set to set loading.\n Cardinality found " +
                        "but matching neither object nor relation."
                        );
		    	}
		    	else if(nodeName.equals("histcard"))
		    	{
                    // A histcard applies to the side of the most recent cardinality: after the
                    // first it is historical for the object, after the second for the
                    // relationship, and before any it stops the load.
                    if(nb==1)
					{
		        		tRole.
		        			setHistoricalCardinalityOfObject(parseCardinality(child.getFirstChild()));
	            	}
					else if(nb==2)
					{
				    	tRole.
        					setHistoricalCardinalityOfRelationship(parseCardinality(child.getFirstChild()));
		    		}
                    else
                        throw new ELoadingException(
                        "Error in set to set role loading.\n Historical " +
                        "cardinality found but matching neither object nor " +
                        "relation."
                        );
				}
            }
        }
        catch(RoleDefException rdex)
        {
        	throw new ELoadingException(
                    "Error in set to set role loading:\n"+
                    rdex.getMessage()
            );
        }
		
        // The role link is drawn between the object symbol and the relationship symbol, as for
        // plain roles.
        ObjectSymbol objSymbol = getObjectSymbol(object);
		if(objSymbol == null)
			throw new ELoadingException(
                    "Unable to find graphic representation of object "+
                    object.getName()
            );
                    
		RelationshipSymbol relSymbol = getRelationshipSymbol(relationType);
        if(relSymbol == null)
			throw new ELoadingException(
                    "Unable to find graphic representation of relation "+
                    relationType.getName()
            );
        RoleSymbol link = new RoleSymbol();
        AbstractSymbol as = link.createNew();
        ((RoleSymbol)as).setLinkedObjects(objSymbol, relSymbol);
        ((RoleSymbol)as).setUserObject(tRole);

        objSymbol.addRoleSymbol((RoleSymbol)as);
        relSymbol.addRoleSymbol((RoleSymbol)as);
        symbols.add(as);
        ((RoleSymbol)as).showLine();
	}

	/**
	 * Joins the node values of all children of the comment element; an element with no children
	 * gives the empty string that the type loaders treat as the end of their scan.
	 */
	private String parseComment(Node node)
    {
    	String comment = "";
        int length = node.getChildNodes() != null ? 
    			node.getChildNodes().getLength() : 0;        	
        
        for(int i = 0; i < length; i++)
        {
        	Node child = node.getChildNodes().item( i );
        	comment += child.getNodeValue();
        }
        return comment;
    }

    private void parseMaybe(Element maybe)
    	throws ELoadingException
	{
	    // Both lists search all descendants of the maybe element.
	    NodeList objRefList = maybe.getElementsByTagName("objectref");
	    NodeList relRefList = maybe.getElementsByTagName("relationshipref");
	    
	    try
	    {
        	// A maybe link joins exactly two objects or exactly two relationships; any other mix
        	// of references stops the load.
        	if(objRefList.getLength() == 2 && relRefList.getLength() == 0)
			{
        		String id1 = ((Element)objRefList.item(0)).getAttribute("idref");
        		String id2 = ((Element)objRefList.item(1)).getAttribute("idref");
				
        		TObjectType obj1 = (TObjectType)idToTElem.get(id1);
        		TObjectType obj2 = (TObjectType)idToTElem.get(id2);
				
        		ObjectSymbol symb1 = getObjectSymbol(obj1);
				ObjectSymbol symb2 = getObjectSymbol(obj2);
				if(obj1 == null || obj2 == null ||
                        symb1 == null || symb2 == null)
					throw new ELoadingException("unable to recover object or " +
                            "object symbol in maybe link creation");
                        
        		// The model link is made first; Draw then builds its symbol between the two
        		// existing symbols, and the symbol joins the result.
        		TMaybe tMaybe = obj1.addMaybe(obj2);
        		AbstractSymbol as = draw.addMaybe(tMaybe, symb1, symb2);
        		symbols.add(as);
    		}
			else if(objRefList.getLength() == 0 && relRefList.getLength() == 2)
			{
        		String id1 = ((Element)relRefList.item(0)).getAttribute("idref");
        		String id2 = ((Element)relRefList.item(1)).getAttribute("idref");
				
        		TRelationshipType rel1 = (TRelationshipType)idToTElem.get(id1);
        		TRelationshipType rel2 = (TRelationshipType)idToTElem.get(id2);
                
        		RelationshipSymbol symb1 = getRelationshipSymbol(rel1);
				RelationshipSymbol symb2 = getRelationshipSymbol(rel2);
				if(rel1 == null || rel2 == null ||
                        symb1 == null || symb2 == null)
					throw new ELoadingException(
                            "Unable to recover relationship or relationship " +
                            "symbol in maybe link creation."
                    );
                        
        		TMaybe tMaybe = rel1.addMaybe(rel2);
        		AbstractSymbol as = draw.addMaybe(tMaybe, symb1, symb2);
        		symbols.add(as);
    		}
            else
                throw new ELoadingException("Error in maybe definition");
	    }
	    catch(ClassCastException ccex)
	    {
			// Reached when an idref in the maybe element names an element of another kind.
			throw new ELoadingException("Critical error.");
		}
	    catch(MaybeDefException mdex)
	    {
			throw new ELoadingException(mdex.getMessage());
	    }
	}
    
    /**
     * Returns the value of the name or type attribute, whichever the loop meets first in the
     * node's attribute map, or null when the node has neither.
     */
    private String getNameAttributeValue(Node node)
    {
        int lengthAttributes = node.getAttributes() != null ? 
				node.getAttributes().getLength() : 0;        	
		     
		for(int i = 0; i < lengthAttributes; i++)
		{
		    Node att = node.getAttributes().item( i );	    
		    
		    if(att.getNodeName().compareTo("name") == 0)
		    {
		        return att.getNodeValue();
		    }
		    else if(att.getNodeName().compareTo("type") == 0)
		    {
		        return att.getNodeValue();
		    }
		}
		
		return null;
    }
    
    /**
     * DOM error handler used by parse(): warnings are written out with their position, while
     * errors and fatal errors are thrown with the position appended and end the parse.
     */
    public class ValidityErrorReporter implements ErrorHandler 
    {
		Writer out;
	
		public ValidityErrorReporter(Writer out) 
		{
		    this.out = out;
		}
	
		public ValidityErrorReporter() 
		{
		    // The default writer prints warnings to standard output.
		    this(new OutputStreamWriter(System.out));
		}
	
		public void warning(SAXParseException ex) throws SAXException 
		{
		    try 
		    {
	            // Line and column help find the warning in the source file; the writer is flushed
	            // each time so messages appear at once.
	            out.write(ex.getMessage()+"\r\n");
				out.write(" at line "+ex.getLineNumber()+", column "+
				        ex.getColumnNumber()+"\r\n");
	            
		        out.flush();
		    }
		    catch (IOException e) 
		    {
		        // A failure while writing a warning is turned into a SAXException, which also
		        // stops the parse.
		        throw new SAXException(e);
		    }
		}
	    
		public void error(SAXParseException ex) throws SAXException 
		{
		    // Errors include DTD validity errors, since validation is on, so any validity problem
		    // stops loading.
		    throw new SAXException(ex.getMessage()+
		            "\r\n at line "+ex.getLineNumber()+", column "+
					ex.getColumnNumber()+
				    "\r\n"
		    );
		}
	
		public void fatalError(SAXParseException ex) throws SAXException 
		{
		    throw new SAXException(ex.getMessage()+
		            "\r\n at line "+ex.getLineNumber()+", column "+
					ex.getColumnNumber()+"\r\n"
				
				);
		}
    }    
    
    /**
 	 * Returns the ObjectSymbol given the TObjectType.
 	 */
	public ObjectSymbol getObjectSymbol(TObjectType objectType)
	{
		// Linear scan of symbols for the first ObjectSymbol whose user object equals the given
		// type; returns null when none matches, which callers report as a missing graphic
		// representation.
		for(int i = 0; i < symbols.size(); i++)
		{
		    AbstractSymbol thisSymbol = (AbstractSymbol) symbols.get(i);
		    
		    if(thisSymbol instanceof ObjectSymbol)
		    {
				TObjectType thisObjectType = (TObjectType) ((ObjectSymbol) thisSymbol).getUserObject();
				
		    	if(thisObjectType.equals(objectType))
		    	{
		    		return (ObjectSymbol)thisSymbol;
		    	}
		    }
		}
		return null;
	}
	
	
    /**
 	 * Returns the RelationshipSymbol given the TRelationshipType.
 	 */
	public RelationshipSymbol getRelationshipSymbol(TRelationshipType relationshipType)
	{
		// Relationship counterpart of getObjectSymbol: the first RelationshipSymbol whose user
		// object equals the type, or null.
		for(int i = 0; i < symbols.size(); i++)
		{
			AbstractSymbol thisSymbol = (AbstractSymbol) symbols.get(i);
			if(thisSymbol instanceof RelationshipSymbol)
			{
				TRelationshipType thisRelationshipType = (TRelationshipType) ((RelationshipSymbol) thisSymbol).getUserObject();
				
				if(thisRelationshipType.equals(relationshipType))
				{
					return (RelationshipSymbol)thisSymbol;
				}
			}
		}
		return null;
	}
	
    private Element getObjectByRef(String idref) 
		throws ELoadingException
	{
        // Maps an idref back to its objecttype element so the queue check can test whether that
        // supertype is still pending; a null idref throws.
        if(idref == null)
            throw new ELoadingException(
                  "Error getting element by id.\n"+
                  "Please file a bug report with the file generating this error."
            );

        // Searches the objecttype elements for the given id.
        NodeList list = document.getElementsByTagName("objecttype");
        // Scans every objecttype element of the document on each call, so the cost grows with the
        // number of objects times the number of supertype references checked.
        for(int i = 0; i < list.getLength(); i++)
        {
            Element elem = (Element)list.item(i);
            if(idref.equals(elem.getAttribute("id")))
            {
                return elem;
            }
        }
        
        // An idref that matches no objecttype id throws instead of returning null.
        throw new ELoadingException(
                  "Error getting element by id.\n"+
                  "Please file a bug report with the file generating this error."
        );
    }    
    
    private Element getRelationByRef(String idref)
	    throws ELoadingException
	{
        // Same lookup as getObjectByRef, over relationshiptype elements; a null or unmatched idref
        // throws.
        if(idref == null)
            throw new ELoadingException(
                  "Error getting element by id.\n"+
                  "Please file a bug report with the file generating this error."
            );
        
        // Searches the relationshiptype elements for the given id.
        NodeList list = document.getElementsByTagName("relationshiptype");
        for(int i = 0; i < list.getLength(); i++)
        {
            Element elem = (Element)list.item(i);
            if(idref.equals(elem.getAttribute("id")))
            {
                return elem;
            }
        }
	    throw new ELoadingException(
            "Error getting element by id.\n"+
            "Please file a bug report with the file generating this error."
        );
	}
}
