/*
 * Keeps the editor tree branch for one object type of a schema: a node whose user object is a
 * TObjectType, with section nodes for representations, attributes, methods, identifiers and links,
 * the last split into roles, supertypes, subtypes and maybes. Name-based add methods create core
 * elements, reload the shared model, scroll to the new node and repaint the drawing. Element-based
 * add methods only attach nodes for elements that already exist in the core model. The reload
 * methods clear a section and rebuild it from the core object. Many of these steps use the
 * container tree, so it must be set first.
 */
package mads.editor.tree;

import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.editor.exceptions.EInvalidNameException;
import mads.editor.ui.ActionRepository;
import mads.editor.visual.Draw;
import mads.editor.visual.ObjectSymbol;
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
import mads.tstructure.utils.exceptions.InvalidNameException;

public class ObjectNode extends CustomTreeNode {
    private TObjectType  object;
    /**
     * Local caches of the core lists. The second constructor and the reload methods replace
     * attributes, methods and identifiers with the lists returned by the TObjectType, while the
     * name-based add methods append their new tree nodes to them.
     */
    private TList        attributes = new TList();
    private TList        methods = new TList();
    private TList        identifiers = new TList();
    private TList        representations = new TList();
    /**
     * Context menus for the object node itself and for its attributes, methods and identifiers
     * sections; each is filled once by its init method during construction and handed out by the
     * getters below.
     */
    private JPopupMenu   popupMenu = new JPopupMenu();
    private JPopupMenu   popupMenuAttributes = new JPopupMenu();
    private JPopupMenu   popupMenuMethods = new JPopupMenu();
    private JPopupMenu   popupMenuIdentifiers = new JPopupMenu();
    private TSchema      schema;
    private String       name;
    /**
     * Suffix counters for generated names, starting at 1. The name-based add methods for
     * attributes and methods raise their counter on each rejected name and once more after a
     * success, so the next call starts past the last name used; identifierCounter is raised after
     * each added identifier.
     */
    private int          attributeCounter = 1;
    private int          methodCounter = 1;
    private int          identifierCounter = 1;

    /**
     * Main tree model that holds this node; structural changes here end with a reload of it. The
     * dialog models below are optional second views, set through the setDialogModel methods and
     * reloaded only when non-null.
     */
    private CustomTreeModel model = null;
    private CustomTreeModel modelDialogAttributes = null;
    private CustomTreeModel modelDialogMethods = null;
    private CustomTreeModel modelDialogIdentifiers = null;
    private CustomTreeModel modelDialogLinks = null;

    private ObjectSymbol associatedSymbol;

    /**
     * Fixed section nodes, public so other tree code can reach them. Both constructors attach them
     * in the same order: representations, attributes, methods, identifiers, links, with roles,
     * supertypes, subtypes and maybes under links.
     */
    public CustomTreeNode attributesRoot = new CustomTreeNode("Attributes");
    public CustomTreeNode methodsRoot = new CustomTreeNode("Methods");
    public CustomTreeNode identifiersRoot = new CustomTreeNode("Identifiers");
    public CustomTreeNode representationsRoot = new CustomTreeNode("Representations");
    public CustomTreeNode linksRoot = new CustomTreeNode("Links");
    public CustomTreeNode linkedRolesRoot = new CustomTreeNode("Linked Roles");
    public CustomTreeNode supertypesRoot = new CustomTreeNode("Supertypes");
    public CustomTreeNode subtypesRoot = new CustomTreeNode("Subtypes");
    public CustomTreeNode maybesRoot = new CustomTreeNode("Maybes");
    private GeometryNode geometryNode;
    private StatusNode   statusNode;
    /**
     * geometry and status hold the core attributes shown by geometryNode and statusNode; addStatus
     * reads geometry to decide whether the status node goes after a geometry node.
     */
    private TAttribute   geometry; // Cache query
    private TAttribute   status; // Cache query
    private Draw draw;

    private AttributeNode attributeNode;
    private MethodNode    methodNode;
    private IdentifierNode identifierNode;

    /**
     * Creates a new TObjectType with this name in the owner schema; a name the core model rejects
     * surfaces as EInvalidNameException and no node is built. A null owner is only reported on the
     * console and construction goes on.
     */
    public ObjectNode(String name, TSchema owner, CustomTreeModel model) throws EInvalidNameException {
        super(name);
        schema = owner;
        this.model = model;

        if (owner == null) System.out.println("ObjectNode: Schema invalid");

        try { object = new TObjectType(name,owner); }
        catch (InvalidNameException e) { throw new EInvalidNameException(); }
        super.setUserObject(object);

        add(representationsRoot);
        add(attributesRoot);
        add(methodsRoot);
        add(identifiersRoot);
        add(linksRoot);
        linksRoot.add(linkedRolesRoot);
        linksRoot.add(supertypesRoot);
        linksRoot.add(subtypesRoot);
        linksRoot.add(maybesRoot);

        initPopupMenu();
        initPopupMenuAttributes();
        initPopupMenuMethods();
        initPopupMenuIdentifiers();
    }

    /**
     * Wraps an existing TObjectType, taking its name and schema from it, and rebuilds the branch
     * from the core model. The container is set before any child node is made so the geometry,
     * status, attribute and method nodes receive it. A geometry or lifecycle lookup that finds
     * more than one definition is reported on the console and that node is left out. Identifiers,
     * representations and the link sections stay empty here and are filled by the reload methods.
     */
    public ObjectNode(TObjectType object, CustomTreeModel model,
    CustomTree container) throws EInvalidNameException {
        this.object = object;
        super.setUserObject(object);
        this.model = model;
        name = object.getName();
        schema = object.getOwner();
        setContainer(container);

        if (schema == null) System.out.println("ObjectNode: Schema invalid");

        add(representationsRoot);
        add(attributesRoot);
        add(methodsRoot);
        add(identifiersRoot);
        add(linksRoot);
        linksRoot.add(linkedRolesRoot);
        linksRoot.add(supertypesRoot);
        linksRoot.add(subtypesRoot);
        linksRoot.add(maybesRoot);

        initPopupMenu();
        initPopupMenuAttributes();
        initPopupMenuMethods();
        initPopupMenuIdentifiers();

        try  {
            geometry = object.getGeometry();
            if (geometry != null) addGeometry(geometry);
        } catch (AmbiguousDefException e) {
            System.out.println("ObjectNode: Ambiguous geometry for this object");
        }

        try  {
            status = object.getLifeCycle();
            if (status != null) addStatus(status);
        } catch (AmbiguousDefException e) {
            System.out.println("ObjectNode: Ambiguous lifecycle for this object");
        }

        // The attributes cache is replaced by the core list, and each entry gets a node through
        // the element-based addAttribute, which neither reloads the model nor adds to the cache
        // again.
        attributes = object.getAttributes();
        Iterator iter = attributes.listIterator();
        while (iter.hasNext()) addAttribute((TAttribute)iter.next());

        methods = object.getMethods();
        iter = methods.listIterator();
        while(iter.hasNext()) addMethod((TMethod)iter.next());
    }

    /**
     * Builds the object's context menu: properties, a New submenu for attribute, method and
     * identifier, and delete. The properties and delete items use setAction, which lets the action
     * configure the item, while the New items only register listeners and keep their own labels.
     */
    private void initPopupMenu() {
        JMenuItem openPropertiesItem = new JMenuItem("Open Properties");
        openPropertiesItem.setAction(new ActionRepository.ObjectOpenProperties(this));
        popupMenu.add(openPropertiesItem);

        popupMenu.addSeparator();
        JMenu newMenu = new JMenu("New");
        JMenuItem newAttributeItem = new JMenuItem("Attribute");
        newAttributeItem.addActionListener(new ActionRepository.NewAttribute(this,""));
        newMenu.add(newAttributeItem);
        JMenuItem newMethodItem = new JMenuItem("Method");
        newMethodItem.addActionListener(new ActionRepository.NewMethod(this,""));
        newMenu.add(newMethodItem);
        JMenuItem newIdentifierItem = new JMenuItem("Identifier");
        newIdentifierItem.addActionListener(new ActionRepository.NewIdentifier(this,""));
        newMenu.add(newIdentifierItem);
        popupMenu.add(newMenu);

        popupMenu.addSeparator();
        JMenuItem deleteItem = new JMenuItem("Delete");
        deleteItem.setAction(new ActionRepository.DeleteObjectType(this,model));
        popupMenu.add(deleteItem);
    }

    /**
     * Each section menu holds one entry wired to the same action class as the matching item in the
     * New submenu.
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

    public JPopupMenu getPopupMenu() { return popupMenu; }
    public JPopupMenu getPopupMenuAttributes() { return popupMenuAttributes; }
    public JPopupMenu getPopupMenuMethods() { return popupMenuMethods; }
    public JPopupMenu getPopupMenuIdentifiers() { return popupMenuIdentifiers; }

    /**
     * Creates a new core attribute with a generated name and shows it. Names have the form
     * "Attribute " + attributeName + counter; each EInvalidNameException from AttributeNode raises
     * the counter and retries, for counter values up to 9999. For example with attributeName
     * "Size" and counter 1, if "Attribute Size1" is rejected the next try is "Attribute Size2"; on
     * success there the counter moves to 3. The node then goes into the cache and the section.
     */
    public AttributeNode addAttribute(String attributeName) {
        // Prova incremento counter per nomi d'attributi
        while (attributeCounter < 10000) {
            try {
                attributeNode = new AttributeNode(new StringBuffer("Attribute ").append(attributeName).append(attributeCounter).toString(),(TObjectType)getUserObject(),model,null);
                break;
            } catch (EInvalidNameException e) { attributeCounter++; }
        }

        if (attributeNode == null) return null;

        attributeNode.setContainer(container);
        attributeNode.setDialogModelAttributes(modelDialogAttributes);

        attributes.add(attributeNode);
        attributeCounter++;
        attributesRoot.add(attributeNode);

        // Expand TreeNode
        model.reload();
        TreeNode[] nodes = model.getPathToRoot(attributeNode);
        TreePath path = new TreePath(nodes);
        if (container != null) container.scrollPathToVisible(path);

        if (modelDialogAttributes != null) modelDialogAttributes.reload();

        // Unlike the scroll above, this lookup uses container without a null check, so the node
        // must already be in a tree.
        draw = container.getAssociatedDrawing();
        if (draw != null) draw.repaint();

        return attributeNode;
    }

    /**
     * Attaches a node for an attribute that already exists in the core model, with no name search,
     * cache update or model reload; reloadAttributes reloads once after its whole batch.
     */
    public AttributeNode addAttribute(TAttribute attribute) {
        attributeNode = new AttributeNode(attribute, (TObjectType)getUserObject(), model, container);
        attributeNode.setContainer(container);
        attributeNode.setDialogModelAttributes(modelDialogAttributes);

        if (attribute == null) return null;

        attributesRoot.add(attributeNode);
        return attributeNode;
    }

    /**
     * Shows a role of a relationship under Linked Roles, with no container or reload; the node is
     * reached through that section, and the method returns null in every case.
     */
    public RoleNode addLinkRole(TRole role, TRelationshipType relationship) {
        LinkedRoleNode linknode = new LinkedRoleNode(role, relationship, object, model);
        linkedRolesRoot.add(linknode);

        return null;
    }

    /**
     * Removes linked-role nodes whose user object is this very role, comparing by reference rather
     * than equals, and reloads this branch after each removal.
     */
    public void removeLinkRole(TRole role) {
        for (int i=0; i<linkedRolesRoot.getChildCount();i++) {
            CustomTreeNode linkRoleNode = (CustomTreeNode)linkedRolesRoot.getChildAt(i);
            if (linkRoleNode.getUserObject() == role) {
                linkedRolesRoot.remove(i);
                model.reload(this);
            }
        }
    }

    /**
     * Same naming loop as addAttribute(String) with the prefix "Method " and methodCounter; for
     * example methodName "Get" and counter 4 gives "Method Get4". The node then goes to the
     * methods cache and section, the main and dialog models reload, the tree scrolls to it and the
     * drawing repaints.
     */
    public MethodNode addMethod(String methodName) {
        // Prova incremento counter per nomi di metodi
        while (methodCounter < 10000) {
            try {
                methodNode = new MethodNode(new StringBuffer("Method ").append(methodName).append(methodCounter).toString(),(TObjectType)getUserObject(),model);
                break;
            } catch (EInvalidNameException e) { methodCounter++; }
        }

        if (methodNode == null) return null;

        methodNode.setContainer(container);
        methodNode.setDialogModelMethods(modelDialogMethods);

        methods.add(methodNode);
        methodCounter++;
        methodsRoot.add(methodNode);

        // Expand TreeNode
        model.reload();
        TreeNode[] nodes = model.getPathToRoot(methodNode);
        TreePath path = new TreePath(nodes);
        if (container != null) container.scrollPathToVisible(path);

        if (modelDialogMethods != null) modelDialogMethods.reload();

        draw = container.getAssociatedDrawing();
        if (draw != null) draw.repaint();

        return methodNode;
    }

    /**
     * Attaches a node for an existing core method without reloading the model; unlike
     * addAttribute(TAttribute), no dialog model is passed to the node.
     */
    public MethodNode addMethod(TMethod method) {
        methodNode = new MethodNode(method, (TObjectType)getUserObject(), model, container);
        if (methodNode == null) {
            System.out.println("ObjectNode.addMethod: node method is null");
            return null;
        }
        methodNode.setContainer(container);
        methodsRoot.add(methodNode);
        return methodNode;
    }

    /**
     * Unlike attributes and methods there is no retry: when IdentifierNode throws
     * EInvalidNameException for the fixed name the method returns null. On success it follows the
     * same steps as addAttribute(String): cache, section, model reloads, scroll and repaint.
     */
    public IdentifierNode addIdentifier(String identifierName) {
        // The given name is ignored: identifiers are always named "ID"
        identifierName = "ID";

        try {
            identifierNode = new IdentifierNode(identifierName,(TObjectType)getUserObject(),model);
        } catch (EInvalidNameException e) { return null; }

        if (identifierNode == null) return null;

        identifierNode.setContainer(container);
        identifierNode.setDialogModelIdentifiers(modelDialogIdentifiers);

        identifiers.add(identifierNode);
        identifierCounter++;
        identifiersRoot.add(identifierNode);

        // Expand TreeNode
        model.reload();
        TreeNode[] nodes = model.getPathToRoot(identifierNode);
        TreePath path = new TreePath(nodes);
        if (container != null) container.scrollPathToVisible(path);

        if (modelDialogIdentifiers != null) modelDialogIdentifiers.reload();

        draw = container.getAssociatedDrawing();
        if (draw != null) draw.repaint();

        return identifierNode;
    }

    /**
     * Attaches a node for an existing core identifier, passing the identifiers dialog model,
     * without reloading.
     */
    public IdentifierNode addIdentifier(TIdentifier identifier) {
        identifierNode = new IdentifierNode(identifier, (TObjectType)getUserObject(), model);
        if (identifierNode == null) {
            System.out.println("ObjectNode.addIdentifier: node identifier is null");
            return null;
        }
        identifiersRoot.add(identifierNode);
        identifierNode.setContainer(container);
        identifierNode.setDialogModelIdentifiers(modelDialogIdentifiers);
        return identifierNode;
    }

    /**
     * Creates a geometry attribute for this object type through GeometryNode and caches it in
     * geometry. The node is inserted at index 0 so it comes before every section node and before
     * the status node. An EInvalidNameException is swallowed and null is returned.
     */
    public GeometryNode addGeometry() {
        try {
            geometryNode = new GeometryNode((TObjectType)getUserObject(),model);
            if (geometryNode == null) return null;
            geometry = (TAttribute)geometryNode.getUserObject();

            insert(geometryNode, 0);

            geometryNode.setContainer(container);

            // Expand TreeNode
            model.reload();
            TreeNode[] nodes = model.getPathToRoot(geometryNode);
            TreePath path = new TreePath(nodes);
            if (container != null) container.scrollPathToVisible(path);

            return geometryNode;
        } catch (EInvalidNameException e) { }
        return null;
    }

    /**
     * Shows an existing geometry attribute at index 0 and reloads the model; the geometry cache is
     * not set here, the second constructor sets it before calling.
     */
    public GeometryNode addGeometry(TAttribute geometry) {
        geometryNode = new GeometryNode(geometry, (TObjectType)getUserObject(), model, container);
        if (geometryNode == null) return null;
        insert(geometryNode, 0);
        model.reload();
        return geometryNode;
    }

    /**
     * Deletes the geometry from the core model first and takes its node out of the tree only if
     * that succeeds; an InvalidDeleteException is shown in an error dialog and leaves both in
     * place. The reload and expansion of this node run in every case and need container to be set.
     */
    public void removeGeometry() {
        if (geometry != null && geometryNode != null) {
            try {
                geometry.delete();
                remove(geometryNode);
                geometry = null;
            } catch (InvalidDeleteException exc) {
                JOptionPane.showMessageDialog(null,exc.getMessage(),"Alert window",JOptionPane.ERROR_MESSAGE);
            }
        }

        // Expand TreeNode
        model.reload();
        TreeNode[] nodes = model.getPathToRoot(this);
        TreePath path = new TreePath(nodes);
        container.expandPath(path);
    }

    /**
     * Creates a lifecycle status attribute and inserts its node right after the geometry node when
     * geometry is cached, else at the top. For example with geometry present the children begin
     * geometry, status, representations; without it status is first. EInvalidNameException is
     * swallowed and null returned.
     */
    public StatusNode addStatus() {
        try {
            statusNode = new StatusNode((TObjectType)getUserObject(),model);
            if (statusNode == null) return null;
            status = (TAttribute)statusNode.getUserObject();
            if (geometry != null) insert(statusNode, 1);
            else                  insert(statusNode, 0);

            statusNode.setContainer(container);

            // Expand TreeNode
            model.reload();
            TreeNode[] nodes = model.getPathToRoot(statusNode);
            TreePath path = new TreePath(nodes);
            if (container != null) container.scrollPathToVisible(path);

            return statusNode;
        } catch (EInvalidNameException e) { }
        return null;
    }

    /**
     * Same placement rule for an existing status attribute; the status cache is not set here, the
     * second constructor fills it first.
     */
    public StatusNode addStatus(TAttribute status) {
        statusNode = new StatusNode(status, (TObjectType)getUserObject(), model, container);
        if (statusNode == null) return null;
        if (geometry != null) insert(statusNode, 1);
        else                  insert(statusNode, 0);
        model.reload();
        return statusNode;
    }

    /**
     * Mirrors removeGeometry: the core delete must succeed before the status node is removed, and
     * the reload and expansion always follow.
     */
    public void removeStatus() {
        if (status != null && statusNode != null) {
            try {
                status.delete();
                remove(statusNode);
                status = null;
            } catch (InvalidDeleteException exc) {
                JOptionPane.showMessageDialog(null,exc.getMessage(),"Altert window",JOptionPane.ERROR_MESSAGE);
            }
        }

        // Expand TreeNode
        model.reload();
        TreeNode[] nodes = model.getPathToRoot(this);
        TreePath path = new TreePath(nodes);
        container.expandPath(path);
    }

    public CustomTree getContainer() { return container; }

    /**
     * A dialog model registered here is passed to nodes built later and reloaded by the name-based
     * add methods; a node built before the call keeps the model it was given.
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

    /**
     * Reloads the whole main model and expands this node's path in the container, which must be
     * set.
     */
    public void refreshExpandMe() {
        model.reload();
        TreeNode[] nodes = model.getPathToRoot(this);
        TreePath path = new TreePath(nodes);
        container.expandPath(path);
    }

    public ObjectSymbol getAssociatedSymbol()
    { return associatedSymbol; }

    public void setAssociatedSymbol(ObjectSymbol symbol)
    { associatedSymbol = symbol; }

    /**
     * Keeps an attached drawing symbol in step: after the node's user object is set, the symbol is
     * given this node's TObjectType field.
     */
    public void setUserObject(Object userObject) {
        super.setUserObject(userObject);
        if (associatedSymbol != null) this.associatedSymbol.setUserObject(object);
    }

    /**
     * Finds the attributes-section child whose TAttribute equals the argument, printing each name
     * checked to the console, or returns null. Every child of attributesRoot is cast to
     * AttributeNode, so only AttributeNode children may be put there.
     */
    public AttributeNode getAttributeNode(TAttribute attribute) {
        TList attribNodes = new TList();
        for (int i=0;i<attributesRoot.getChildCount();i++)
            attribNodes.add(attributesRoot.getChildAt(i));

        for (Iterator iter = attribNodes.listIterator(); iter.hasNext();) {
            AttributeNode attributeNode = (AttributeNode)iter.next();
            System.out.println(new StringBuffer("ObjectNode.getAttributeNode: List of attributes in object  ").append(((TAttribute)attributeNode.getUserObject()).getName()).toString());
            if (((TAttribute)attributeNode.getUserObject()).equals(attribute)) return attributeNode;
        }
        return null;
    }

    /**
     * Adds a maybe link node without setting a container or reloading the model.
     */
    public void addLinkMaybe(TMaybe maybe){
        LinkedMaybeNode linkNode = new LinkedMaybeNode(maybe, model);
        maybesRoot.add(linkNode);
    }

    /**
     * Same reference match as removeLinkRole, applied to the Maybes section.
     */
    public void removeLinkMaybe(TMaybe maybe) {
        for (int i=0; i<maybesRoot.getChildCount();i++) {
            CustomTreeNode linkMaybeNode = (CustomTreeNode)maybesRoot.getChildAt(i);
            if (linkMaybeNode.getUserObject() == maybe) {
                maybesRoot.remove(i);
                model.reload(this);
            }
        }
    }

    /**
     * Adds a supertype link and also the matching subtype link on the supertype's own node, found
     * through the SchemaNode at the model root. The supertype must be a TObjectType and the root a
     * SchemaNode, or the casts fail; when the supertype has no node in the schema only this side
     * is shown.
     */
    public void addLinkSupertype(TType supertype) {
        LinkedIsaTypeNode linkNode = new LinkedIsaTypeNode(supertype, model);
        supertypesRoot.add(linkNode);
        linkNode.setContainer(container);

        SchemaNode schemaNode = (SchemaNode)model.getRoot();
        ObjectNode objectNode = schemaNode.getObjectNode((TObjectType)supertype);
        if (objectNode != null) objectNode.addLinkSubtype(object);

        // Expand TreeNode
        model.reload();
        TreeNode[] nodes = model.getPathToRoot(linkNode);
        TreePath path = new TreePath(nodes);
        if (container != null) container.scrollPathToVisible(path);
    }

    /**
     * Adds a supertype link without the reciprocal subtype link; reloadLinkedSupertypes uses it so
     * that rebuilding this node's section leaves other object nodes unchanged.
     */
    private void addExistingLinkSupertype(TType supertype) {
        LinkedIsaTypeNode linkNode = new LinkedIsaTypeNode(supertype, model);
        supertypesRoot.add(linkNode);
        linkNode.setContainer(container);
    }

    /**
     * Same reference match as removeLinkRole, applied to the Supertypes section.
     */
    public void removeLinkSupertype(TType supertype) {
        for (int i=0; i<supertypesRoot.getChildCount();i++) {
            CustomTreeNode supertypeNode = (CustomTreeNode)supertypesRoot.getChildAt(i);
            if (supertypeNode.getUserObject() == supertype) {
                supertypesRoot.remove(i);
                model.reload(this);
            }
        }
    }

    /**
     * Adds a subtype link node; unlike addLinkSupertype it neither touches the subtype's node nor
     * reloads the model.
     */
    public void addLinkSubtype(TType subtype) {
        LinkedIsaTypeNode linkNode = new LinkedIsaTypeNode(subtype, model);
        subtypesRoot.add(linkNode);
        linkNode.setContainer(container);
    }

    /**
     * Same reference match as removeLinkRole, applied to the Subtypes section.
     */
    public void removeLinkSubtype(TType subtype) {
        for (int i=0; i<subtypesRoot.getChildCount();i++) {
            CustomTreeNode subtypeNode = (CustomTreeNode)subtypesRoot.getChildAt(i);
            if (subtypeNode.getUserObject() == subtype) {
                subtypesRoot.remove(i);
                model.reload(this);
            }
        }
    }

    /**
     * Rebuilds the attributes section from the core object, showing only attributes for which
     * getComplexOwner returns null, then reloads this branch and selects the section. A null
     * object or attribute list leaves the section as it was.
     */
    public void reloadAttributes() {
        if (object == null) return;
        attributes = object.getAttributes();// Cache query
        if (attributes == null) return;
        Iterator iter = attributes.iterator();
        attributesRoot.removeAllChildren();
        while (iter.hasNext()) {
            TAttribute attribute = (TAttribute)iter.next();
            if (attribute.getComplexOwner() == null) addAttribute(attribute);
        }
        model.reload(this);
        TreeNode[] nodes = model.getPathToRoot(attributesRoot);
        TreePath path = new TreePath(nodes);
        container.selectNode(attributesRoot);
    }

    /**
     * Same rebuild for methods, with no filtering; the final selection needs container to be set.
     */
    public void reloadMethods() {
        if (object == null) return;
        methods = object.getMethods();// Cache query
        if (methods == null) return;
        Iterator iter = methods.iterator();
        methodsRoot.removeAllChildren();
        while (iter.hasNext()) {
            TMethod method = (TMethod)iter.next();
            addMethod(method);
        }
        model.reload(this);
        TreeNode[] nodes = model.getPathToRoot(methodsRoot);
        TreePath path = new TreePath(nodes);
        container.selectNode(methodsRoot);
    }

    public void delete() {
    }

    /**
     * Rebuilds the four sections under Links from the core object, each cleared first so repeated
     * calls don't duplicate nodes; none of these steps reloads the model.
     */
    public void reloadLinkedItems() {
        reloadLinkedRoles();
        reloadLinkedSupertypes();
        reloadLinkedSubtypes();
        reloadLinkedMaybes();
    }

    /**
     * Each role from getRolesInherit is shown together with the relationship returned by its
     * getRelation.
     */
    protected void reloadLinkedRoles() {
        TRole linkedRole;
        TRelationshipType relationship;
        linkedRolesRoot.removeAllChildren();
        TList linkedRoles = object.getRolesInherit(); // Cache query

        for (int i=0; i< linkedRoles.size(); i++) {
            linkedRole = (TRole)linkedRoles.get(i);
            relationship = linkedRole.getRelation();
            addLinkRole(linkedRole, relationship);
        }
    }

    /**
     * Each TIsa from getSuperTypes is shown by its parent end.
     */
    protected void reloadLinkedSupertypes() {
        TIsa linkedIsaSupertype;
        TType linkedSupertype;
        supertypesRoot.removeAllChildren();
        TList linkedSupertypes = object.getSuperTypes(); // Cache query

        for (int i=0; i< linkedSupertypes.size(); i++) {
            linkedIsaSupertype = (TIsa)linkedSupertypes.get(i);
            linkedSupertype = linkedIsaSupertype.getParent();
            addExistingLinkSupertype(linkedSupertype);
        }
    }

    /**
     * Each TIsa from getSubTypes is shown by its child end.
     */
    protected void reloadLinkedSubtypes() {
        TIsa linkedIsaSubtype;
        TType linkedSubtype;
        subtypesRoot.removeAllChildren();
        TList linkedSubtypes = object.getSubTypes(); // Cache query

        for (int i=0; i< linkedSubtypes.size(); i++) {
            linkedIsaSubtype = (TIsa)linkedSubtypes.get(i);
            linkedSubtype = linkedIsaSubtype.getChild();
            addLinkSubtype(linkedSubtype);
        }
    }

    protected void reloadLinkedMaybes() {
        TMaybe maybe;
        maybesRoot.removeAllChildren();
        TList linkedMaybes = object.getMaybes(); // Cache query

        for (int i=0; i< linkedMaybes.size(); i++) {
            maybe = (TMaybe)linkedMaybes.get(i);
            addLinkMaybe(maybe);
        }
    }

    /**
     * Rebuilds identifiers from the core object and selects the section, with the same null rules
     * as reloadAttributes.
     */
    public void reloadIdentifiers() {
        if (object == null) return;
        identifiers = object.getIdentifiers();// Cache query
        if (identifiers == null) return;
        Iterator iter = identifiers.iterator();
        identifiersRoot.removeAllChildren();
        while (iter.hasNext()) {
            TIdentifier identifier = (TIdentifier)iter.next();
            addIdentifier(identifier);
        }
        model.reload(this);
        TreeNode[] nodes = model.getPathToRoot(identifiersRoot);
        TreePath path = new TreePath(nodes);
        container.selectNode(identifiersRoot);
    }

    /**
     * Wraps each representation in a plain DefaultMutableTreeNode rather than a CustomTreeNode, so
     * these children get no container, then reloads this branch without selecting anything.
     */
    public void reloadRepresentations() {
        if (object == null) return;
        representations = object.getRepresentationsAll();
        if (representations == null) return;
        Iterator iter = representations.iterator();
        representationsRoot.removeAllChildren();
        while (iter.hasNext()) {
            TRepresentation representation = (TRepresentation)iter.next();
            DefaultMutableTreeNode rep = new DefaultMutableTreeNode(representation);
            representationsRoot.add(rep);
        }
        model.reload(this);
    }

    /**
     * Propagates the container to the attributes, methods, identifiers and representations
     * sections; the Links section and its subsections are not given one here.
     */
    public void setContainer(CustomTree container) {
        super.setContainer(container);
        attributesRoot.setContainer(container);
        methodsRoot.setContainer(container);
        identifiersRoot.setContainer(container);
        representationsRoot.setContainer(container);
    }
}
