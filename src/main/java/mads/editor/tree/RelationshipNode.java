/*
 * Builds and keeps up to date the editor-tree node for one relationship type. The node's user
 * object is the TRelationshipType, and it has fixed branches for representations, attributes,
 * methods, identifiers, roles and links, with supertypes, subtypes and maybes under links. The add
 * methods that take a name create a new schema element through the child node's constructor, retry
 * with a higher counter on a name clash, then reload the shared tree model, scroll to the new node
 * and refresh any open dialog model. The add methods that take an existing schema object only wrap
 * it in a node; the reload methods use them to clear a branch and rebuild it from the
 * relationship's current lists. Supertype links are mirrored onto the supertype's own node, found
 * through the SchemaNode at the model root.
 */
package mads.editor.tree;

import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.editor.exceptions.EInvalidException;
import mads.editor.exceptions.EInvalidNameException;
import mads.editor.ui.ActionRepository;
import mads.editor.visual.Draw;
import mads.editor.visual.ObjectSymbol;
import mads.editor.visual.RelationshipSymbol;
import mads.editor.visual.RoleSymbol;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TIdentifier;
import mads.tstructure.core.TIsa;
import mads.tstructure.core.TMaybe;
import mads.tstructure.core.TMethod;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TRole;
import mads.tstructure.core.TSchema;
import mads.tstructure.core.TType;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.AmbiguousDefException;
import mads.tstructure.utils.exceptions.InvalidDeleteException;

// The ModelTree shows a tree view of the Schema;
// the relationship nodes display all the attributes, etc...


public class RelationshipNode extends CustomTreeNode
{
     // table list for connects of the object type to attributes definitions,
     // identifiers definitions, etc...
    private TRelationshipType relationship;
    /**
     * addAttribute(String) appends new nodes here, while reloadAttributes replaces the field with
     * the relationship's own list, so what it holds depends on which ran last.
     */
    private TList attributes = new TList();
    private TList methods = new TList();
    private TList identifiers = new TList();
	/**
	 * Replaced by reloadRepresentations with the relationship's list; the tree branch is rebuilt
	 * from it.
	 */
	private TList representations = new TList();
    /**
     * Replaced by reloadRoles with the relationship's role list before the role branch is rebuilt.
     */
    private TList roles = new TList();

      //	popup menus for every branch of every node
	private JPopupMenu popupMenu = new JPopupMenu();
    /**
     * Each branch menu is filled once by its init method in the constructor and handed out by the
     * matching getter.
     */
    private JPopupMenu popupMenuAttributes = new JPopupMenu();
    private JPopupMenu popupMenuMethods = new JPopupMenu();
    private JPopupMenu popupMenuIdentifiers = new JPopupMenu();
    private JPopupMenu popupMenuRoles = new JPopupMenu();

    // panel of the tree
	private JPanel panelTree = new JPanel();

    /**
     * The schema that owns the relationship; taken from the owner argument or from
     * relationship.getOwner().
     */
    private TSchema schema;
	private String name;

    /**
     * The role node most recently created; both addRole overloads write it and then work on it.
     */
    private RoleNode roleNode = null;

	/**
	 * The main tree model, reloaded after each change and used for getPathToRoot; its root is cast
	 * to SchemaNode to reach other type nodes.
	 */
	private CustomTreeModel model = null;
	/**
	 * Dialog models stay null until their setters are called; when set, they are passed to newly
	 * created child nodes and reloaded after an add.
	 */
	private CustomTreeModel modelDialogAttributes = null;
	private CustomTreeModel modelDialogMethods = null;
	private CustomTreeModel modelDialogIdentifiers = null;
	private CustomTreeModel modelDialogLinks = null;
	private CustomTreeModel modelDialogRoles = null;

	/**
	 * The node and the schema attribute are kept separately; removeGeometry and removeStatus need
	 * both to be non-null before they delete anything.
	 */
	private GeometryNode geometryNode;
	private StatusNode statusNode;
	/**
	 * A non-null geometry makes status nodes go in at index 1, so the status node sits after the
	 * geometry node at index 0.
	 */
	private TAttribute geometry, status;
    private IdentifierNode identifierNode;


    /**
     * Shared by addAttribute(String) and addRole for retries; with an empty name and counter 1 the
     * first attribute is "Attribute 1", and the retry loops stop at 10000.
     */
    private int nameCounter = 1;
    private int methodCounter = 1;
    /**
     * Counted up on each identifier attempt; the identifier name itself comes from the
     * relationship's identifier count.
     */
    private int identifierCounter = 1;

    /**
     * The drawing last fetched from the container; it is repainted after attributes or methods are
     * added.
     */
    private Draw draw;

    // branches of the ModelTree
    public DefaultMutableTreeNode attributesRoot = new DefaultMutableTreeNode("Attributes");
    /**
     * These branch nodes only carry labels; the add and reload methods hang child nodes under
     * them, and linksRoot holds the supertype, subtype and maybe branches.
     */
    public DefaultMutableTreeNode methodsRoot = new DefaultMutableTreeNode("Methods");
    public DefaultMutableTreeNode representationsRoot = new DefaultMutableTreeNode("Representations");
    public DefaultMutableTreeNode identifiersRoot = new DefaultMutableTreeNode("Identifiers");
    public DefaultMutableTreeNode rolesRoot = new DefaultMutableTreeNode("Roles");
    public DefaultMutableTreeNode linksRoot = new DefaultMutableTreeNode("Links");
    public DefaultMutableTreeNode supertypesRoot = new DefaultMutableTreeNode("Supertypes");
    public DefaultMutableTreeNode subtypesRoot = new DefaultMutableTreeNode("Subtypes");
    public DefaultMutableTreeNode maybesRoot = new DefaultMutableTreeNode("Maybes");

    /**
     * Hold the child node most recently created by the add methods.
     */
    private AttributeNode attributeNode;
	private MethodNode methodNode;
	/**
	 * The relationship's symbol in the drawing; setUserObject forwards the schema object to it so
	 * both show the same relationship.
	 */
	private RelationshipSymbol associatedSymbol;

    /**
     * Used for a relationship created from the tree: the name argument is only the node label,
     * while the schema object gets the default name "Association" and the given schema as owner.
     * It loads no geometry, status or existing children and sets no container.
     */
    public RelationshipNode(String name, TSchema owner, CustomTreeModel model) {
    	super(name); // Label in the ModelTree to indicate what root of relation


        schema=owner;
        this.model = model;

        if (owner == null)
    		System.out.println("RelationshipNode: Schema invalid");

        relationship = new TRelationshipType("Association", schema); // When adding a new relation from the tree! with default name
		setUserObject(relationship); // link mads-tree with mads-treostutuctuce

		//	adding roots of a relationship: attributes, ... to tree-node
        add(representationsRoot);
		// The order of these add calls fixes the branch order under the node; geometry and status
		// are later inserted at indexes 0 and 1, ahead of them.
		add(attributesRoot);
		add(methodsRoot);
		add(identifiersRoot);
		add(rolesRoot);
        add(linksRoot);

        linksRoot.add(supertypesRoot);
        linksRoot.add(subtypesRoot);
		linksRoot.add(maybesRoot);


		// The menus are built after model is assigned, because the delete action in initPopupMenu
		// takes this.model.
		initPopupMenu();
        initPopupMenuAttributes();
        initPopupMenuMethods();
        initPopupMenuIdentifiers();
        initPopupMenuRoles();
	}

    /**
     * Wraps an existing relationship type, taking the name and schema from it, then rebuilds
     * geometry, status, attributes, methods and roles from the schema object.
     */
    public RelationshipNode(TRelationshipType relationship, CustomTreeModel model, CustomTree container) {
		this.relationship=relationship;
        super.setUserObject(relationship); // link mads-tree with mads-treostutuctuce
        this.model=model;
		name=relationship.getName();
        schema=relationship.getOwner();
		// The container must be set before the reload calls below, because reloadRoles calls
		// selectNode on it with no null check.
		this.container=container;

		if (schema == null)
    		System.out.println("RelationshipNode: Schema invalid");

        setUserObject(relationship); // link mads-tree with mads-treostutuctuce

		//	adding roots of a relationship: attributes, ... to tree-node
        add(representationsRoot);
		add(attributesRoot);
		add(methodsRoot);
		add(identifiersRoot);
        add(rolesRoot);
		add(linksRoot);

        linksRoot.add(supertypesRoot);
        linksRoot.add(subtypesRoot);
		linksRoot.add(maybesRoot);


		// initialization of the popup menus
		initPopupMenu();
        initPopupMenuAttributes();
        initPopupMenuMethods();
        initPopupMenuIdentifiers();
        initPopupMenuRoles();

		//	setting the geometry in the tree-structure when geometry != null
		try {
			// If the lookup throws AmbiguousDefException, geometry stays null, no node is added,
			// and only a console message is printed.
			geometry = relationship.getGeometry();
			if (geometry!=null) addGeometry(geometry);
		} catch (AmbiguousDefException e) {
			System.out.println("RelationshipNode: Ambiguous geometry for this relationship");
		}

		//	setting the status in the tree-structure when status != null
		try {
			// Runs after the geometry step so that addStatus sees the geometry field and puts the
			// status node at index 1 when geometry exists.
			status = relationship.getLifeCycle();
			if (status!=null) addStatus(status);
		} catch (AmbiguousDefException e) {
			System.out.println("RelationshipNode: Ambiguous lifecycle for this relationship");
		}

		//	loading existing methods/roles/attributes/...
		reloadAttributes();
		reloadMethods();
        reloadRoles();
	}

	/**
	 * Builds the node-level menu: properties, a New submenu that reuses the same action classes as
	 * the branch menus, and delete.
	 */
	private void initPopupMenu() {
		JMenuItem menuItemR = new JMenuItem("Open Properties");
		// setAction lets the action's own properties configure the item, while the
		// addActionListener calls below keep the given labels.
		menuItemR.setAction(new ActionRepository.RelationOpenProperties(this));
		popupMenu.add(menuItemR);

		popupMenu.addSeparator();

		// Add a sub menu for adding items
		JMenu menuItemR1 = new JMenu("New");
		JMenuItem menuItemR2 = new JMenuItem("Attribute");
		menuItemR2.addActionListener(new ActionRepository.NewAttribute(this,""));
		menuItemR1.add(menuItemR2);
		JMenuItem menuItemR3 = new JMenuItem("Method");
		menuItemR3.addActionListener(new ActionRepository.NewMethod(this,""));
		menuItemR1.add(menuItemR3);
		JMenuItem menuItemR4 = new JMenuItem("Identifier");
		menuItemR4.addActionListener(new ActionRepository.NewIdentifier(this,""));
		menuItemR1.add(menuItemR4);
		JMenuItem menuItemR5 = new JMenuItem("Role");
		menuItemR5.addActionListener(new ActionRepository.NewRole(this));
		menuItemR1.add(menuItemR5);
		popupMenu.add(menuItemR1);

		popupMenu.addSeparator();

		JMenuItem menuItemR6 = new JMenuItem("Delete");
		// The delete action receives this.model, which is why both constructors assign model
		// before the menus are built.
		menuItemR6.setAction(new ActionRepository.DeleteRelationshipType(this, this.model));
		popupMenu.add(menuItemR6);
	}

    /**
     * Each branch menu holds only the matching New item, wired the same way as the submenu entry
     * in initPopupMenu.
     */
    private void initPopupMenuAttributes() {
    	JMenuItem menuItem = new JMenuItem("New Attribute");
    	menuItem.addActionListener(new ActionRepository.NewAttribute(this,""));
    	popupMenuAttributes.add(menuItem);
    }

    private void initPopupMenuMethods() {
    	JMenuItem menuItem = new JMenuItem("New Method");
    	menuItem.addActionListener(new ActionRepository.NewMethod(this,""));
    	popupMenuMethods.add(menuItem);
    }

     private void initPopupMenuIdentifiers() {
		JMenuItem menuItem = new JMenuItem("New Identifier");
    	menuItem.addActionListener(new ActionRepository.NewIdentifier(this,""));
    	popupMenuIdentifiers.add(menuItem);
    }

    private void initPopupMenuRoles() {
    	JMenuItem menuItem = new JMenuItem("New Role");
    	menuItem.addActionListener(new ActionRepository.NewRole(this));
    	popupMenuRoles.add(menuItem);
    }


    public JPopupMenu getPopupMenu() {
    	return popupMenu;
    }

    public JPopupMenu getPopupMenuAttributes() {
    	return popupMenuAttributes;
    }

    public JPopupMenu getPopupMenuMethods() {
    	return popupMenuMethods;
    }

    public JPopupMenu getPopupMenuIdentifiers() {
    	return popupMenuIdentifiers;
    }

    public JPopupMenu getPopupMenuRoles() {
    	return popupMenuRoles;
    }

	public void setTreePanel(JPanel panel) {
		panelTree = panel;
	}

    /**
     * Creates a schema attribute named "Attribute " + name + counter. When the constructor throws
     * EInvalidNameException because the name is taken, the counter goes up and the loop tries
     * again. For example, with an empty name and counter 1, a clash on "Attribute 1" leads to
     * "Attribute 2". After a success the counter is raised again, so the next call starts past the
     * used number.
     */
    public AttributeNode addAttribute(String attributeName) {
        //	rename automatically when the typed name is already assigned
        while (nameCounter<10000) {
    		try {
                // The node is built without a container; the container and dialog model are
                // attached after the loop.
                attributeNode = new AttributeNode("Attribute "+attributeName+nameCounter,(TRelationshipType) getUserObject(), model, null);
    		} catch (EInvalidNameException e) {
    			nameCounter++;
    			continue;
    		}
    		break;
    	}

        if (attributeNode == null) // rename doesn't work
    		return null;
        attributeNode.setContainer(container);
        attributeNode.setDialogModelAttributes(modelDialogAttributes);
		attributes.add(attributeNode);

		nameCounter++;
		attributesRoot.add(attributeNode);
		// The model is reloaded before getPathToRoot so that the tree knows about the new child
		// before it scrolls to it.
		model.reload();
		TreeNode[] nodes = model.getPathToRoot(attributeNode);
		TreePath path = new TreePath(nodes);
		if (container != null) container.scrollPathToVisible(path);

		//	refresh if openned
		if (modelDialogAttributes != null)
			modelDialogAttributes.reload();

		//	refresh symbols
		draw = container.getAssociatedDrawing();
		if (draw != null)
			draw.repaint();

		// return the new attribute
		return attributeNode;
	}

    /**
     * Wraps an existing attribute for a reload. It does no model reload, scrolling or counting,
     * and it does not add to the attributes list; reloadAttributes reloads the model once after
     * all the calls.
     */
    public AttributeNode addAttribute(TAttribute attribute) {
        attributeNode = new AttributeNode (attribute, (TRelationshipType) getUserObject(), model, container);
        if (attributeNode == null)
        	return null;

		attributesRoot.add(attributeNode);

		return attributeNode;
	}

    /**
     * Same retry scheme as addAttribute(String) with its own counter: an empty name gives "Method
     * 1", then "Method 2" on a clash.
     */
    public MethodNode addMethod(String methodName) {
        //	rename automatically when the typed name is already assigned
        while (methodCounter < 10000) {
            try {
                methodNode = new MethodNode("Method "+methodName+methodCounter, (TRelationshipType) getUserObject(), model);
            } catch (EInvalidNameException e) {
                methodCounter++;
                continue;
            }
            break;
        }

        if (methodNode == null)
        	return null;

		methodNode.setContainer(container);
		 methodNode.setDialogModelMethods(modelDialogMethods);
		methods.add(methodNode);

		methodCounter++;
		methodsRoot.add(methodNode);
		model.reload();
		TreeNode[] nodes = model.getPathToRoot(methodNode);
		TreePath path = new TreePath(nodes);
		if (container != null) container.scrollPathToVisible(path);

		//	refresh if openned
		if (modelDialogMethods != null)
			modelDialogMethods.reload();

		//	refresh symbols
		draw = container.getAssociatedDrawing();
		if (draw != null)
			draw.repaint();
		return methodNode;
	}

    /**
     * Wraps an existing method for reloadMethods; model reload and selection are left to that
     * caller.
     */
    public MethodNode addMethod(TMethod method) {
        methodNode = new MethodNode(method, (TRelationshipType) getUserObject(), model, container);
		if (methodNode == null)
		{
    		System.out.println ("RelationshipNode.addMethod: node method is null");
        	return null;
		}
		methodsRoot.add(methodNode);

		return methodNode;
	}

	/**
	 * The argument is overwritten: the name is "ID " plus one more than the relationship's current
	 * identifier count, so with two identifiers it is "ID 3". There is no retry, and a name clash
	 * returns null after raising identifierCounter.
	 */
	public IdentifierNode addIdentifier(String identifierName) {
        identifierName = "ID "+(((TRelationshipType) getUserObject()).getIdentifiers().size()+1);
		try {
            identifierNode = new IdentifierNode(identifierName, (TRelationshipType) getUserObject(), model);
		} catch (EInvalidNameException e) {
			identifierCounter++;
			return null;
		}
		if (identifierNode == null)
			return null;
		identifierNode.setContainer(container);
		identifierNode.setDialogModelIdentifiers(modelDialogIdentifiers);
		identifiers.add(identifierNode);

		identifierCounter++;
		identifiersRoot.add(identifierNode);
		model.reload();
		TreeNode[] nodes = model.getPathToRoot(identifierNode);
		TreePath path = new TreePath(nodes);
		if (container != null) container.scrollPathToVisible(path);

		//	refresh if openned
		if (modelDialogIdentifiers != null)
			modelDialogIdentifiers.reload();

		//	refresh symbols
		draw = container.getAssociatedDrawing();
		if (draw != null)
			draw.repaint();
		return identifierNode;
	}

	/**
	 * Wraps an existing identifier for reloadIdentifiers without reloading the model.
	 */
	public IdentifierNode addIdentifier(TIdentifier identifier) {
        identifierNode = new IdentifierNode(identifier, (TRelationshipType) getUserObject(), model);
		if (identifierNode == null)
		{
    		System.out.println ("RelationshipNode.addIdentifier: node identifier is null");
    		return null;
    	}
		identifiersRoot.add(identifierNode);

		return identifierNode;
	}

    /**
     * Retries on EInvalidException with "Role" + counter. Because nameCounter is shared with
     * attributes, a counter at 3 makes the first retry "Role4". The new role is then also
     * registered on the linked object type's node. Unlike the attribute and method adds, it does
     * not repaint the drawing.
     */
    public RoleNode addRole(String roleName, TObjectType objectTypeLinked) {
        //	rename automatically when a role already exists
        while (nameCounter<10000) {
    		try {
    			roleNode = new RoleNode(roleName, relationship, objectTypeLinked, model);
    		} catch (EInvalidException e) {
    			nameCounter++;
    			roleName = "Role"+nameCounter;
    			continue;
    		}
    		break;
    	}

		// link this new role to an object type
		// in the structure model
		SchemaNode schemaNode = (SchemaNode) model.getRoot();
		// When the object type has no node, setLinkedObjectNode below receives null and no link
		// role is added.
		ObjectNode objectNode = schemaNode.getObjectNode(objectTypeLinked);
		if (objectNode != null) {
			objectNode.addLinkRole((TRole) roleNode.getUserObject(), relationship);
		}
		roleNode.setLinkedObjectNode(objectNode);

		if (roleNode == null)
			return null;
        roleNode.setContainer(container);
		roleNode.setDialogModelRoles(modelDialogRoles);
		rolesRoot.add(roleNode);
		model.reload();
		TreeNode[] nodes = model.getPathToRoot(roleNode);
		TreePath path = new TreePath(nodes);
		if (container != null) container.scrollPathToVisible(path);

		//	refresh if openned
		if (modelDialogRoles != null)
		    modelDialogRoles.reload();

		return roleNode;
	}

    /**
     * Wraps an existing role and then links the node and its RoleSymbol to each other through the
     * drawing of the schema root's container.
     */
    public RoleNode addRole(TRole role) {
		try {
			roleNode = new RoleNode(role, model);
			roleNode.setContainer(container);
		} catch (EInvalidException e) {
			System.out.println ("RelationshipNode.addRole: cannot create a role node");
			return null;
		}

		if (roleNode == null)
			return null;
		// A null return after this line does not mean nothing was added: the node is already under
		// rolesRoot, and only the symbol link is missing.
		rolesRoot.add(roleNode);

		//	find the associatedSymbol to link to the node
		SchemaNode schemaNode = (SchemaNode) model.getRoot();
		Draw associatedDrawing = schemaNode.getContainer().getAssociatedDrawing();
		if (associatedDrawing == null)
			return null;
		RoleSymbol associatedSymbol = associatedDrawing.getRoleSymbol(role);
		if (associatedSymbol == null)
			return null;
		roleNode.setAssociatedSymbol(associatedSymbol);
		associatedSymbol.setAssociatedRoleNode(roleNode);

		return roleNode;
	}


	public void setContainer(CustomTree container) {
        super.setContainer(container);
    }

	/**
	 * Child nodes receive the dialog model when they are created, so setting one here does not
	 * affect children that already exist.
	 */
	public void setDialogModelAttributes(CustomTreeModel modelDialog) {
		modelDialogAttributes = modelDialog;
	}

	public void setDialogModelMethods(CustomTreeModel modelDialog) {
		modelDialogMethods = modelDialog;
	}

	public void setDialogModelIdentifiers(CustomTreeModel modelDialog) {
		modelDialogIdentifiers = modelDialog;
	}

	public void setDialogModelLinks(CustomTreeModel modelDialog) {
		modelDialogLinks = modelDialog;
	}

	public void setDialogModelRoles(CustomTreeModel modelDialog) {
		modelDialogRoles = modelDialog;
	}


	/**
	 * Creates a new geometry attribute through GeometryNode. It goes in at index 0, above all
	 * branches, and the geometry field is set so that a later status node lands at index 1. A name
	 * clash returns null.
	 */
	public GeometryNode addGeometry() {
		try {
			geometryNode = new GeometryNode((TRelationshipType) getUserObject(), model);
			if (geometryNode == null)
				return null;
			geometry = (TAttribute) geometryNode.getUserObject();
			insert(geometryNode, 0);
			geometryNode.setContainer(container);
			model.reload();
			TreeNode[] nodes = model.getPathToRoot(geometryNode);
			TreePath path = new TreePath(nodes);
			if (container != null)
                container.scrollPathToVisible(path);
			return geometryNode;
		} catch (EInvalidNameException e) {
			return null;
		}
	}

	/**
	 * Used by the loading constructor, which sets the geometry field itself before calling, so
	 * this method does not assign it.
	 */
	public GeometryNode addGeometry(TAttribute geometry) {
		geometryNode = new GeometryNode (geometry, (TRelationshipType) getUserObject(), model, container);

		if (geometryNode == null)
			return null;
		insert(geometryNode, 0);
		return geometryNode;
	}

	/**
	 * After a failed delete the error is shown in a dialog, and the node and the field are kept.
	 * The node is then re-expanded, which needs a non-null container.
	 */
	public void removeGeometry() {
		// The schema attribute is deleted first, and the node is removed and the field cleared
		// only when that delete succeeds. If either field is null, nothing is deleted, but the
		// tree is still reloaded and expanded.
		if (geometry != null && geometryNode != null) {
			try {
				geometry.delete();
				remove(geometryNode);
				geometry = null;
			} catch (InvalidDeleteException exc) {
				JOptionPane.showMessageDialog(null,exc.getMessage(),
				"Alert window", JOptionPane.ERROR_MESSAGE);
			}
		}
		model.reload();
		TreeNode[] nodes = model.getPathToRoot(this);
		TreePath path = new TreePath(nodes);
		container.expandPath(path);

	}

	/**
	 * Creates a new status attribute through StatusNode and places it right after any geometry
	 * node; a name clash returns null.
	 */
	public StatusNode addStatus() {
		try {
			statusNode = new StatusNode((TRelationshipType) getUserObject(), model);
			if (statusNode == null)
				return null;
			status = (TAttribute) statusNode.getUserObject();
			// The index is chosen from the geometry field, not from the current children, so the
			// two must stay in step.
			if (geometry != null)
				insert(statusNode, 1);
			else
				insert(statusNode, 0);
			statusNode.setContainer(container);
			model.reload();
			TreeNode[] nodes = model.getPathToRoot(statusNode);
			TreePath path = new TreePath(nodes);
			if (container != null) container.scrollPathToVisible(path);
			return statusNode;
		} catch (EInvalidNameException e) {
			return null;
		}
	}

	public StatusNode addStatus(TAttribute status) {
		statusNode = new StatusNode (status, (TRelationshipType) getUserObject(), model, container);

		if (statusNode == null)
			return null;
		if (geometry != null)
			insert(statusNode, 1);
		else
			insert(statusNode, 0);
		return statusNode;
	}

	/**
	 * Works like removeGeometry: status is cleared only on a successful delete, a failure shows
	 * the exception message in a dialog, and the final expand needs a non-null container.
	 */
	public void removeStatus() {
		if (status != null && statusNode != null) {
			try {
				status.delete();
				remove(statusNode);
				status = null;
			} catch (InvalidDeleteException exc) {
				JOptionPane.showMessageDialog(null,exc.getMessage(),
				"Alert window", JOptionPane.ERROR_MESSAGE);
			}

		}
		model.reload();
			TreeNode[] nodes = model.getPathToRoot(this);
			TreePath path = new TreePath(nodes);
			container.expandPath(path);
	}


	/**
	 * Reloads the whole model and then expands the path to this node so its branches are shown
	 * again.
	 */
	public void refreshExpandMe() {
        model.reload();
        TreeNode[] nodes = model.getPathToRoot(this);
        TreePath path = new TreePath(nodes);
        container.expandPath(path);
    }

	public RelationshipSymbol getAssociatedSymbol() {
		return associatedSymbol;
	}

	public void setAssociatedSymbol(RelationshipSymbol symbol) {
		associatedSymbol = symbol;
	}

	/**
	 * Also forwards to the attached symbol, where the value is cast to TRelationshipType, so any
	 * other object throws ClassCastException once a symbol is attached.
	 */
	public void setUserObject(Object userObject) {
		super.setUserObject(userObject);
		if (associatedSymbol != null)
			associatedSymbol.setUserObject((TRelationshipType) userObject);
	}

	/**
	 * Searches only the direct children of attributesRoot, which reloadAttributes limits to
	 * attributes without a complex owner, and compares them with equals. It returns null when no
	 * node matches, and it assumes every child there is an AttributeNode.
	 */
	public AttributeNode getAttributeNode(TAttribute attribute) {

		TList attribNodes = new TList();
		for (int i=0; i < attributesRoot.getChildCount(); i++)
			attribNodes.add(attributesRoot.getChildAt(i));


		Iterator iter = attribNodes.listIterator();
		while (iter.hasNext()) {
			AttributeNode attributeNode = (AttributeNode) iter.next();
			if (((TAttribute) attributeNode.getUserObject()).equals(attribute))
				return attributeNode;
		}

		return null;
	}


	/**
	 * Adds the node without reloading the model; reloadLinkedMaybes relies on this while it
	 * rebuilds the whole branch.
	 */
	public void addLinkMaybe(TMaybe maybe) {
		LinkedMaybeNode linkNode = new LinkedMaybeNode(maybe, model);
		maybesRoot.add(linkNode);
	}

	/**
	 * Matches by identity with the schema object and reloads this node's subtree after each
	 * removal.
	 */
	public void removeLinkMaybe(TMaybe maybe) {
		for (int i=0; i < maybesRoot.getChildCount(); i++) {
			CustomTreeNode linkMaybeNode = (CustomTreeNode) maybesRoot.getChildAt(i);
			if (linkMaybeNode.getUserObject() == maybe) {
				maybesRoot.remove(i); // delete node
				model.reload(this);
			}
		}
	}


	// When supertype added, the subtype is also added to the subtype link of the supertype
	public void addLinkSupertype(TType supertype) {
		// The supertype is cast to TRelationshipType for the lookup below, so a supertype of any
		// other kind throws ClassCastException.
		LinkedIsaTypeNode linkNode = new LinkedIsaTypeNode(supertype, model);
		supertypesRoot.add(linkNode);
		linkNode.setContainer(container);

		// we now need to add the item to the list of subtypes
		// under the supertype's node
		SchemaNode schemaNode = (SchemaNode) model.getRoot();
		// Mirrors the link: the supertype's node gets a subtype entry, and addLinkSubtype does not
		// call back, so this does not recurse.
		RelationshipNode relationshipNode = schemaNode.getRelationshipNode((TRelationshipType) supertype);
		if (relationshipNode != null) {
			relationshipNode.addLinkSubtype(relationship);
		}

		model.reload();
		TreeNode[] nodes = model.getPathToRoot(linkNode);
		TreePath path = new TreePath(nodes);
		if (container != null) container.scrollPathToVisible(path);

		// refresh the subnodes
		reloadSubNodes();


		// make sure we get a symbol for all the existing roles
		Enumeration children = rolesRoot.children();
		 // The loop ends at once when no drawing is attached; it creates a symbol, between the
		 // object's symbol and this relationship's symbol, only for role nodes that have none.
		 draw = container.getAssociatedDrawing();
		while (draw != null && children.hasMoreElements()) {
			RoleNode roleChild = (RoleNode) children.nextElement();
			if (roleChild.getAssociatedSymbol() == null) {
				TRole role = (TRole) roleChild.getUserObject();
				TObjectType objectType = role.getObject();
				ObjectSymbol objectSymbol = draw.getObjectSymbol(objectType);
				draw.addNewRole(objectSymbol, getAssociatedSymbol(), roleChild);
			}
		}
	}


	//	methods to reload the subnodes
	public void reloadSubNodes() {
        // Rebuilds representations, attributes, identifiers, methods and roles from the schema
        // object; supertypes, subtypes and maybes are rebuilt by reloadLinkedItems instead.
        reloadRepresentations();
        reloadAttributes();
        reloadIdentifiers();
        reloadMethods();
		reloadRoles();
	}

	/**
	 * If the relationship or its attribute list is null, the method returns before clearing, so
	 * the old children stay. Otherwise, only top-level attributes are added, and the branch is
	 * selected when a container exists.
	 */
	public void reloadAttributes() {
		if (relationship == null)
            return;
		attributes = relationship.getAttributes();
        if (attributes==null)
			return;
		Iterator iter = attributes.iterator();
		attributesRoot.removeAllChildren();
		while (iter.hasNext()) {
			TAttribute attribute = (TAttribute) iter.next();
			// we only have to add this attribute to the tree when it is
			// simple. Otherwise it will show itself in the tree underneath its
			// complex attribute
            if ( attribute.getComplexOwner()==null)
				addAttribute(attribute);
		}
		model.reload(this);
		if (container != null) {
			TreeNode[] nodes = model.getPathToRoot(attributesRoot);
			TreePath path = new TreePath(nodes);
			container.selectNode(attributesRoot);
		}
	}

	/**
	 * Same pattern as reloadAttributes for methods: a null list leaves the branch as it is, and
	 * otherwise the branch is cleared and refilled.
	 */
	public void reloadMethods() {
		if (relationship == null)
            return;
		methods = relationship.getMethods();
        if (methods==null)
			return;
		Iterator iter = methods.iterator();
		methodsRoot.removeAllChildren();
		while (iter.hasNext()) {
			TMethod method = (TMethod) iter.next();
			addMethod(method);
		}
		model.reload(this);
		if (container != null) {
			TreeNode[] nodes = model.getPathToRoot(methodsRoot);
			TreePath path = new TreePath(nodes);
			container.selectNode(methodsRoot);
		}
	}

	/**
	 * Matches by identity and changes only this node's branch; the former supertype's node keeps
	 * its subtype entry unless removeLinkSubtype is called on it. All sub-branches are rebuilt
	 * afterwards.
	 */
	public void removeLinkSupertype(TType supertype) {
		for (int i=0; i < supertypesRoot.getChildCount(); i++) {
			CustomTreeNode supertypeNode = (CustomTreeNode) supertypesRoot.getChildAt(i);
			if (supertypeNode.getUserObject() == supertype) {
				supertypesRoot.remove(i); // delete node
				model.reload(this);
			}
		}
		// refresh the subnodes
		reloadSubNodes();
	}

	/**
	 * Adds the node without a model reload and without touching the other node, so
	 * addLinkSupertype can call it safely.
	 */
	public void addLinkSubtype(TType subtype) {
		LinkedIsaTypeNode linkNode = new LinkedIsaTypeNode(subtype, model);
		subtypesRoot.add(linkNode);
		linkNode.setContainer(container);
	}

	public void removeLinkSubtype(TType subtype) {
		for (int i=0; i < subtypesRoot.getChildCount(); i++) {
			CustomTreeNode subtypeNode = (CustomTreeNode) subtypesRoot.getChildAt(i);
			if (subtypeNode.getUserObject() == subtype) {
				subtypesRoot.remove(i); // delete node
				model.reload(this);
			}
		}
	}

	/**
	 * Like addLinkSupertype but without mirroring, reloading or drawing work;
	 * reloadLinkedSupertypes uses it because each node rebuilds its own subtype branch.
	 */
	private void addExistingLinkSupertype(TType supertype) {
		LinkedIsaTypeNode linkNode = new LinkedIsaTypeNode(supertype, model);
		supertypesRoot.add(linkNode);
		linkNode.setContainer(container);
	}

	/**
	 * Unlike the attribute and method reloads, this one has no null guards: the relationship, its
	 * role list and the container must all be non-null.
	 */
	public void reloadRoles() {
		roles = relationship.getRoles();
		Iterator iter = roles.listIterator();
		rolesRoot.removeAllChildren();
		while (iter.hasNext()) {
			TRole role = (TRole) iter.next();
			addRole(role);
		}
		model.reload(this);
		TreeNode[] nodes = model.getPathToRoot(rolesRoot);
		TreePath path = new TreePath(nodes);
		container.selectNode(rolesRoot);
	}


	// We need to reload the supertypes, subtypes, ... for this node
	public void reloadLinkedItems() {
		// Clears and rebuilds the three link branches from the relationship's isa and maybe lists;
		// the constructors do not call it.
		reloadLinkedSupertypes();
		reloadLinkedSubtypes();
		reloadLinkedMaybes();
	}

	/**
	 * Clears the branch first, then adds one node per maybe in list order.
	 */
	protected void reloadLinkedMaybes() {
		maybesRoot.removeAllChildren();
		TList linkedMaybes = relationship.getMaybes();

		for (int i=0; i<linkedMaybes.size(); i++) {
			TMaybe maybe = (TMaybe) linkedMaybes.get(i);
			addLinkMaybe(maybe);
		}
	}

	protected void reloadLinkedSupertypes() {
		supertypesRoot.removeAllChildren();
		TList linkedSupertypes = relationship.getSuperTypes();
		for (int i=0; i<linkedSupertypes.size(); i++) {
			// The supertype list holds TIsa links, and the parent end of each link is the
			// supertype shown.
			TIsa linkedIsaSupertype = (TIsa) linkedSupertypes.get(i);
			TType linkedSupertype = linkedIsaSupertype.getParent();
			addExistingLinkSupertype(linkedSupertype);
		}
	}

	protected void reloadLinkedSubtypes() {
		subtypesRoot.removeAllChildren();
		TList linkedSubtypes = relationship.getSubTypes();
		for (int i=0; i<linkedSubtypes.size(); i++) {
			TIsa linkedIsaSubtype = (TIsa) linkedSubtypes.get(i);
			// For subtypes the child end of each TIsa link is the type shown.
			TType linkedSubtype =  linkedIsaSubtype.getChild();
			addLinkSubtype(linkedSubtype);
		}
	}

	/**
	 * Same pattern as reloadAttributes, but it calls selectNode on the container without checking
	 * it for null.
	 */
	public void reloadIdentifiers() {
		if (relationship == null)
            return;
		identifiers = relationship.getIdentifiers();
        if (identifiers==null)
			return;
		Iterator iter = identifiers.iterator();
		identifiersRoot.removeAllChildren();
		while (iter.hasNext()) {
			TIdentifier identifier = (TIdentifier) iter.next();
			addIdentifier(identifier);
		}
		model.reload(this);
		TreeNode[] nodes = model.getPathToRoot(identifiersRoot);
		TreePath path = new TreePath(nodes);
		container.selectNode(identifiersRoot);

	}

	/**
	 * Representations get plain DefaultMutableTreeNode children holding the representation, with
	 * no custom node, container or selection; a null list leaves the old children in place.
	 */
	public void reloadRepresentations() {
		if (relationship == null)
            return;
		representations = relationship.getRepresentations();
        if (representations==null)
			return;
		Iterator iter = representations.iterator();
		representationsRoot.removeAllChildren();
		while (iter.hasNext()) {
			TRepresentation representation = (TRepresentation) iter.next();
			DefaultMutableTreeNode rep = new DefaultMutableTreeNode(representation);
			representationsRoot.add(rep);
		}
		model.reload(this);
	}
}
