/*
 * Builds and maintains a schema's part of the editor tree: fixed category nodes for metadata,
 * representations, object types, relationship types and domains, with the matching model objects
 * beneath them. setModel must come before any add, remove or load call, and the name-based add
 * methods and load also need a container, because they read its drawing. The add methods keep tree
 * nodes and drawing symbols linked both ways. load rebuilds the whole tree for an existing schema,
 * while the name-based add methods create new types with generated names.
 */
package mads.editor.tree;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.editor.exceptions.EInvalidNameException;
import mads.editor.ui.ActionRepository;
import mads.editor.visual.Draw;
import mads.editor.visual.ObjectSymbol;
import mads.editor.visual.RelationshipSymbol;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TSchema;
import mads.tstructure.domains.TDomainBasic;
import mads.tstructure.domains.TDomainEnumeration;
import mads.tstructure.domains.TDomainSpatial;
import mads.tstructure.domains.TDomainStructured;
import mads.tstructure.domains.TDomainTemporal;
import mads.tstructure.domains.TDomainUserDefined;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;

/** The SchemaNode class represents the Schema Node of the tree Structure
 * @see CustomTreeNode.java
 * @see CustomTreeModel.java 
 * 
 */ 
public class SchemaNode extends CustomTreeNode {

	//-Attributes------------------------------------------------------------------

 	/** The String name specifies the name of the 
	 * Schema Node. */	
	private String name;
	
	/** The String comment specifies a comment added 
	 * to the Schema Node. */
	private String comment;
	
	/**
	 * Holds the schema passed to the constructor. setUserObject and getUserObject override the
	 * inherited pair and use this field instead.
	 */
	private Object userObj;
	private Enumeration enumeration;
	private Vector items = new Vector(1,1);
	private JPopupMenu popupMenu = new JPopupMenu();
	private JPopupMenu popupMenuObjects = new JPopupMenu();
	private JPopupMenu popupMenuRelationships = new JPopupMenu();
	private JPopupMenu popupMenuUserDefinedDomains = new JPopupMenu();
	private TSchema schema;
	private TObjectType objectType;
	private TRelationshipType relationshipType;
	/**
	 * ObjectNodes recorded by the addObjectType overloads, in insertion order. getObjectNode
	 * searches only this list, and relationships plays the same role for getRelationshipNode.
	 */
	private TList objects = new TList();
	private TList relationships = new TList();
	private TList domains = new TList();
	private ObjectNode objectNode;
	private RelationshipNode relationshipNode;
	/**
	 * Drawing whose symbols mirror the tree. load and the name-based add methods fetch it from the
	 * container. The overloads that take existing types read it without fetching it again, so they
	 * depend on load having set it.
	 */
	private Draw associatedDrawing;
	/** The MetadataNode metadataRoot represents 
	 * the Metadata Node in the tree */	
	public MetadataNode metadataRoot;

	/** The RepresentationNode repRoot represents 
	 * the Representation Node in the tree */			
	public RepresentationNode repRoot;
	
	/**
	 * Fixed category nodes. The constructor places them, and the add and load methods append nodes
	 * beneath them.
	 */
	public DefaultMutableTreeNode objectsRoot = new DefaultMutableTreeNode("Object Types", true);
	public DefaultMutableTreeNode relationshipsRoot = new DefaultMutableTreeNode("Relationship Types");
	public DefaultMutableTreeNode domainsRoot = new DefaultMutableTreeNode("Domains");
	public DefaultMutableTreeNode predefinedDomainsRoot = new DefaultMutableTreeNode("Predefined");
	public DefaultMutableTreeNode basicDomainsRoot = new DefaultMutableTreeNode("Basic");
	public DefaultMutableTreeNode spatialDomainsRoot = new DefaultMutableTreeNode("Spatial");
	public DefaultMutableTreeNode temporalDomainsRoot = new DefaultMutableTreeNode("Temporal");
	public DefaultMutableTreeNode userDefinedDomainsRoot = new DefaultMutableTreeNode("User-defined");
	private CustomTreeModel model;
	
	private JPanel panel=null;
	
	/**
	 * Next number tried for a generated object name. It persists across calls, so numbers keep
	 * rising within one schema node.
	 */
	private int objectIndex=1;
	
	//-Constructors----------------------------------------------------------------
	public SchemaNode(TSchema s) {
		// The children are added in display order: metadata, representations, Object Types,
		// Relationship Types and Domains. Domains holds Predefined (Basic, Spatial, Temporal) and
		// User-defined.
		setUserObject(s);
		setName(s.getName());
		schema=s;
		metadataRoot = new MetadataNode(schema);
		add(metadataRoot);
		repRoot = new RepresentationNode(schema);
		add(repRoot);

		add(objectsRoot);
		add(relationshipsRoot);
		add(domainsRoot);
		domainsRoot.add(predefinedDomainsRoot);
		predefinedDomainsRoot.add(basicDomainsRoot);
		predefinedDomainsRoot.add(spatialDomainsRoot);
		predefinedDomainsRoot.add(temporalDomainsRoot);
		domainsRoot.add(userDefinedDomainsRoot);	
		// Predefined domain nodes are added directly to their parents rather than through the
		// model, because no model has been set yet.
		getPredefinedDomains();
		
		initPopupMenu();
		initPopupMenuObjects();
		initPopupMenuRelationships();
		initPopupMenuUserDefinedDomains();
	}

	/** It returns the name of the Schema Node. */
	public String getName() {
		return name;
	}		

	/** It sets the name of the Schema Node. */
	public void setName(String aName) {
		name=aName;
	}		

	/** It returns the comment of the Schema Node. */	
	public String getComment() {
		return comment;
	}		

	/** It sets the comment of the Schema Node. */	
    public void setComment(String comment) {
		this.comment = comment;
	}
	
	/** Sets the User Object of the Schema Node. */	
	public void setUserObject(Object obj) {
		userObj = obj;
	}
	
	/** Returns the User Object of the Schema Node. */	
	public Object getUserObject() {
		return userObj;
	}
	
	/** Returns the name of the Schema Node. */	
	public String toString() {
		return getName();
	}		

	/** It adds a new ObjectType in the Object list. */	
	public ObjectNode addObjectType(String name) {	
		while (objectIndex<10000) {
			try {
				objectNode = new ObjectNode("Object"+ objectIndex, schema, model);
			} catch (EInvalidNameException e) {
				objectIndex++;
				continue;
			}
			break;
		}
		objectNode.setContainer(container);
		if (objectNode == null) {
			return null;
		}
		objects.add(objectNode);
		objectIndex++;
		objectType = (TObjectType) objectNode.getUserObject();
		model.insertNodeInto(objectNode, objectsRoot, objectsRoot.getChildCount());
		model.reload();
		TreeNode[] nodes = model.getPathToRoot(objectNode);
		TreePath path = new TreePath(nodes);
		if (container != null) {
			container.scrollPathToVisible(path);
			container.setSelectionPath(path);
		}
		//aggiungo simbolo oggetto per il nodo
		associatedDrawing = container.getAssociatedDrawing();
		if (associatedDrawing != null) {
			ObjectSymbol associatedSymbol = associatedDrawing.addObjectType(objectType);
			objectNode.setAssociatedSymbol(associatedSymbol);
			associatedSymbol.setAssociatedNode(objectNode);
		}		
		return objectNode;
			
	}		

	/** It adds a new ObjectType in the Object list. */	
	public ObjectNode addObjectType(TObjectType thisObject) {		
	 	 try {
	 		 objectType = thisObject;
			 objectNode = new ObjectNode(objectType, model, container);
			 //aggiungo simbolo oggetto per il nodo
			 ObjectSymbol associatedSymbol = associatedDrawing.getObjectSymbol(objectType);
			 if (associatedSymbol==null) {
				 JOptionPane.showMessageDialog (null,"Loading error! ", "Alert window", JOptionPane.ERROR_MESSAGE);
				 return null;
			 }
			 objectNode.setAssociatedSymbol(associatedSymbol);
			 associatedSymbol.setAssociatedNode(objectNode);
			 objects.add(objectNode);
			 // add to treeModel
			 model.insertNodeInto(objectNode, objectsRoot, objectsRoot.getChildCount());
			 model.reload();
	 		}	
			catch (EInvalidNameException e) {
			 return null;
		}
		return objectNode;
	}		
	
	/** It adds a new Relationship Type in the Relationships list. */
	public RelationshipNode addRelationshipType(String name) {
		RelationshipNode  relationshipNode;
		relationshipNode = new RelationshipNode(" ", schema, model);
		relationshipNode.setContainer(container);
		if (relationshipNode == null) {
			return null;
		}
		relationships.add(relationshipNode);
		model.insertNodeInto(relationshipNode, relationshipsRoot, relationshipsRoot.getChildCount());
		model.reload();
		TreeNode[] nodes = model.getPathToRoot(relationshipNode);
		TreePath path = new TreePath(nodes);
		if (container != null) {
			container.scrollPathToVisible(path);
		}
		relationshipType = (TRelationshipType) relationshipNode.getUserObject();
		//aggiungo simbolo relazione per il nodo
		associatedDrawing = container.getAssociatedDrawing();
		if (associatedDrawing != null) {
			 RelationshipSymbol associatedSymbol = associatedDrawing.addRelationshipType(relationshipType);
			 relationshipNode.setAssociatedSymbol(associatedSymbol);
			 associatedSymbol.setAssociatedNode(relationshipNode);
		}
		return relationshipNode;
	}		

	/** It adds a new Relationship Type in the Relationships list. */
	public RelationshipNode addRelationshipType(TRelationshipType thisRelationship) {
		relationshipType = thisRelationship;
		relationshipNode = new RelationshipNode(relationshipType, model, container);
		RelationshipSymbol associatedSymbol = associatedDrawing.getRelationshipSymbol(relationshipType);
		if (associatedSymbol==null) {
			 JOptionPane.showMessageDialog (null,"Loading error! ", "Alert window", JOptionPane.ERROR_MESSAGE);
			 return null;
		}
		relationshipNode.setAssociatedSymbol(associatedSymbol);
		associatedSymbol.setAssociatedNode(relationshipNode);
		if (relationshipNode == null) {
			return null;
		}
		relationships.add(relationshipNode);
		model.insertNodeInto(relationshipNode, relationshipsRoot, relationshipsRoot.getChildCount());
		model.reload();
		return relationshipNode;
	}		
	
	/** It removes an ObjectType from the Object Type list. */	
	public void removeObjectType(TObjectType objectType) {
		if (objectType != null) {
			ObjectNode node = getObjectNode(objectType);
			try {
				objectType.delete();
			} catch (InvalidDeleteException exc) {
				JOptionPane.showMessageDialog(null, exc.getMessage(), "Alert window", JOptionPane.ERROR_MESSAGE);
				return;
			}
			if (node != null) {
				objectsRoot.remove(node);
				node = null;
				model.reload();
			}
		}
	}		

	/** It removes a Relationship Type from the Relationship Type list. */	
	public void removeRelationshipType(TRelationshipType relationshipType) {
		// Here removal goes through the model, so it fires a removal event once the delete has
		// succeeded.
		if (relationshipType != null) {
			RelationshipNode node = getRelationshipNode(relationshipType);
			try {
				relationshipType.delete();
			} catch (InvalidDeleteException exc) {
				JOptionPane.showMessageDialog(null, exc.getMessage(), "Alert window", JOptionPane.ERROR_MESSAGE);
				return;
			}
			if (node != null) {
				model.removeNodeFromParent(node);
				model.reload();
			}
		}
	}		
	
	 /**
     * 
     *  Initialize popupMenu
     */

	private void initPopupMenu() {
		JMenuItem menuItem1;
		
		menuItem1 = new JMenuItem("Open Properties");
		menuItem1.addActionListener(new ActionRepository.SchemaMetadataProperties(this));
		popupMenu.add(menuItem1);
	}

	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}
	
	private void initPopupMenuObjects() {
		JMenuItem menuItem1;
		
		menuItem1 = new JMenuItem("New ObjectType");
		menuItem1.addActionListener(new ActionRepository.NewObjectType(this));
	
		popupMenuObjects.add(menuItem1);
	}
	
	
	
	private void initPopupMenuRelationships() {
		JMenuItem menuItem1;
		
		menuItem1 = new JMenuItem("New Relationship Type");
		menuItem1.addActionListener(new ActionRepository.NewRelationshipType(this));
	
		popupMenuRelationships.add(menuItem1);
	}
	

	/**
	 * The two creation entries are grouped under a "New" submenu, and the structured-domain action
	 * is given an empty string.
	 */
	private void initPopupMenuUserDefinedDomains() {
		JMenu menuItem1;
		JMenuItem menuItem2, menuItem3;
		
		menuItem1 = new JMenu("New ");
		menuItem2 = new JMenuItem("Simple Domain");
		menuItem1.add(menuItem2);
		menuItem3 = new JMenuItem("Structured Domain");
		menuItem1.add(menuItem3);

		menuItem2.addActionListener(new ActionRepository.NewSimpleDomain(this));
		menuItem3.addActionListener(new ActionRepository.NewStructuredDomain("", this));

		popupMenuUserDefinedDomains.add(menuItem1);
	}
	
	public JPopupMenu getPopupMenuObjects() {
		return popupMenuObjects;
	}
	public JPopupMenu getPopupMenuRelationships() {
		return popupMenuRelationships;
	}
	public JPopupMenu getPopupMenuUserDefinedDomains() {
		return popupMenuUserDefinedDomains;
	}
	
	/**
	 * Makes one pass over the schema's domains for each predefined kind, so each category keeps
	 * the schema's order. In each pass, next() tests an element and previous() steps back to
	 * return that same element for the cast. The extra next() then moves the cursor past it again;
	 * without that step, the loop would test the same element forever.
	 */
	private void getPredefinedDomains() {
		TDomainBasic basicDom;
		PredefinedDomainNode basicDomainNode;
		TDomainSpatial spatialDom;
		PredefinedDomainNode spatialDomainNode;
		TDomainTemporal temporalDom;
		PredefinedDomainNode temporalDomainNode;
		ListIterator iter;
		domains = schema.getDomains();
		iter = domains.listIterator();
		while (iter.hasNext()) {
			if (iter.next() instanceof TDomainBasic) {
				basicDom = (TDomainBasic) iter.previous();
				basicDomainNode = new PredefinedDomainNode(basicDom);
				basicDomainsRoot.add(basicDomainNode);
				iter.next();
			}
		}
		iter = domains.listIterator();
		while (iter.hasNext()) {
			if (iter.next() instanceof TDomainSpatial) {
				spatialDom = (TDomainSpatial) iter.previous();
				spatialDomainNode = new PredefinedDomainNode(spatialDom);
				spatialDomainsRoot.add(spatialDomainNode);
				iter.next();
			}
		}
		iter = domains.listIterator();
		while (iter.hasNext()) {
			if (iter.next() instanceof TDomainTemporal) {
				temporalDom = (TDomainTemporal) iter.previous();
				temporalDomainNode = new PredefinedDomainNode(temporalDom);
				temporalDomainsRoot.add(temporalDomainNode);
				iter.next();
			}
		}
	}
	
	/**
	 * Also hands the model to the metadata and representation nodes, which the constructor built
	 * without one.
	 */
	public void setModel(CustomTreeModel mdl) {
		model=mdl;
		repRoot.setModel(mdl);
		metadataRoot.setModel(mdl);
	}

	/** The node of the enumeration among the user-defined domains' nodes, or null. */
	public SimpleDomainNode getEnumerationDomainNode(TDomainEnumeration enuDomain) {
		TDomainUserDefined domain;
		SimpleDomainNode enuNode;
		// Only direct children of User-defined that are SimpleDomainNodes are examined, matched by
		// equals on their domains, so a structured domain node is never returned.
		for (int i = 0; i < userDefinedDomainsRoot.getChildCount(); i++) {
			if (userDefinedDomainsRoot.getChildAt(i) instanceof SimpleDomainNode) {
				enuNode = (SimpleDomainNode) userDefinedDomainsRoot.getChildAt(i);
				domain = (TDomainUserDefined) enuNode.getUserObject();
				if (domain.equals(enuDomain)) {
					return enuNode;
				}
			}
		}
		return null;
	}
	
	/**
	 * Linear search of the objects list by equals on each node's object type. Nodes not added
	 * through addObjectType are never found, and null is returned when nothing matches.
	 */
	public ObjectNode getObjectNode(TObjectType object) {
		Iterator iter;
		ObjectNode objectNodeT;
		iter = objects.listIterator();
		while (iter.hasNext()) {
			objectNodeT = (ObjectNode) iter.next();
			if (((TObjectType) objectNodeT.getUserObject()).equals(object)) {
				return objectNodeT;
			}
		}
		return null;
	}

	/**
	 * Same search as getObjectNode, over the relationships list.
	 */
	public RelationshipNode getRelationshipNode(TRelationshipType relationship) {
		Iterator iter;
		RelationshipNode relNode;
		iter = relationships.listIterator();
		while (iter.hasNext()) {
			relNode = (RelationshipNode) iter.next();
			if (((TRelationshipType) relNode.getUserObject()).equals(relationship)) {
				return relNode;
			}
		}
		return null;
	}	

	/**
	 * Reads the container's drawing once, then adds objects, relationships and user-defined
	 * domains in that order, using the overloads that reuse existing symbols. Any object or
	 * relationship without a symbol in the drawing is skipped after an error dialog.
	 */
	public void load(){
		TObjectType object;
		TList objectsList, relationshipsList, udDomainsList;
		TRelationshipType relationship;
		ListIterator iter1, iter2, iter3;
		TDomainUserDefined udDomain;
		
		associatedDrawing = container.getAssociatedDrawing();
		objectsList = schema.getObjects();
		iter1 = objectsList.listIterator();
	    while ( iter1.hasNext() ){
	    	object = (TObjectType ) iter1.next();
			addObjectType(object);
	    }
	    relationshipsList = schema.getRelations();
	    iter2 = relationshipsList.listIterator();
	    while ( iter2.hasNext() ){
	    	relationship = (TRelationshipType ) iter2.next();
			addRelationshipType(relationship);
	    }
	    udDomainsList = schema.getUserDefDomains();
	    iter3 = udDomainsList.listIterator();
	    while ( iter3.hasNext() ){
	    	udDomain = (TDomainUserDefined) iter3.next();
	    	// Structured domains get a StructuredDomainNode, and every other user-defined domain
	    	// gets a SimpleDomainNode.
	    	if (udDomain instanceof TDomainStructured) {
				addStructuredDomainNode((TDomainStructured) udDomain);
	    	} else {
	    		addSimpleDomainNode(udDomain);
	    		model.reload();
	    	}
	    }
	}	
	
	 /**
	  * Wraps an existing user-defined domain, and a null domain returns null with no change. The
	  * node is appended under User-defined, then selected and scrolled to when a container is set.
	  */
	 public CustomTreeNode addSimpleDomainNode (TDomainUserDefined domainUserDefined) {
		  if (domainUserDefined==null) {
			  return null;
		  }
		  CustomTreeNode node = new SimpleDomainNode(domainUserDefined, model);
		  node.setContainer(container);
		  model.insertNodeInto(node, userDefinedDomainsRoot, userDefinedDomainsRoot.getChildCount());
		  model.reload();
		  TreeNode[] nodes = model.getPathToRoot(node);
		  TreePath path = new TreePath(nodes);
		  if (container != null) {
			  container.scrollPathToVisible(path);
			  container.setSelectionPath(path);
		  }	
		  return node;

	  }

	/**
	 * Tries StructuredDomain 1, 2 and so on until the constructor stops throwing
	 * EInvalidNameException. For example, with the first two names taken, the node becomes
	 * StructuredDomain 3. The count restarts at 1 on each call and has no upper bound.
	 */
	public StructuredDomainNode addStructuredDomain(String name) {
		StructuredDomainNode domainNode;
		// try numbered names until one is accepted by the schema
		for (int i=1;; i++) {
			try {
				domainNode = new StructuredDomainNode("StructuredDomain "+ i, schema, model);
			} catch (EInvalidNameException e) {
				continue;
			}
			domainNode.setContainer(container);
			model.insertNodeInto(domainNode, userDefinedDomainsRoot, userDefinedDomainsRoot.getChildCount());
			model.reload();
			TreeNode[] nodes = model.getPathToRoot(domainNode);
			TreePath path = new TreePath(nodes);
			if (container != null) {
				container.scrollPathToVisible(path);
				container.setSelectionPath(path);
			}
			return domainNode;
		}
				
	}

	/**
	 * Same steps as addSimpleDomainNode, for an existing structured domain.
	 */
	public CustomTreeNode addStructuredDomainNode(TDomainStructured domainUserDefined) {
		  if (domainUserDefined==null) {
			  return null;
		  }
		  CustomTreeNode node = new StructuredDomainNode(domainUserDefined, model);
		  node.setContainer(container);
		  if (container==null) {
			  System.out.println("et merde");
		  }
		  model.insertNodeInto(node, userDefinedDomainsRoot, userDefinedDomainsRoot.getChildCount());
		  model.reload();
		  TreeNode[] nodes = model.getPathToRoot(node);
		  TreePath path = new TreePath(nodes);
		  if (container != null) {
			  container.scrollPathToVisible(path);
			  container.setSelectionPath(path);
		  }	
		  return node;
	  }
}
