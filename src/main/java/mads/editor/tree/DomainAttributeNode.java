/*
 * Tree node for one attribute of a structured domain, placed either directly under the domain or
 * nested inside a complex attribute. It either creates a new simple attribute in the schema or
 * wraps an existing one, and it keeps a list of its child attribute nodes alongside the Swing
 * children. Adding and deleting change the schema objects first and the tree second. Each then
 * reloads the main model and an optional dialog model, and scrolls the main tree to the affected
 * place. reloadAttributes rebuilds nested attributes recursively from the schema.
 */
package mads.editor.tree;

import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.editor.exceptions.EInvalidNameException;
import mads.editor.ui.ActionRepository;
import mads.editor.visual.Draw;
import mads.tstructure.domains.TDomainAttribute;
import mads.tstructure.domains.TDomainAttributeComplex;
import mads.tstructure.domains.TDomainAttributeSimple;
import mads.tstructure.domains.TDomainBasic;
import mads.tstructure.domains.TDomainCardinality;
import mads.tstructure.domains.TDomainStructured;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.ElementAlreadyExistsException;

public class DomainAttributeNode extends CustomTreeNode {

    /**
     * The wrapped schema attribute; it is also the user object, which the other methods read
     * through getUserObject.
     */
    private TDomainAttribute attribute;
    /**
     * Owners handed on when this node creates an attribute; the complex owner is null for an
     * attribute that sits directly in the domain.
     */
    public TDomainStructured owner;
    public TDomainAttributeComplex ownerDomainAttributeComplex;
    /**
     * The child node most recently created by an addAttribute call; each call overwrites it.
     */
    public DomainAttributeNode attributeNode;
    /**
     * Child attribute nodes, kept in step by addAttribute and removeAttributeNode;
     * reloadAttributes replaces it with a fresh list.
     */
    private TList attributes = new TList();
    private String name;
    private CustomTreeModel model;
    /**
     * Optional second model, reloaded after adds and deletes; addAttribute passes it on to every
     * child it creates.
     */
    private CustomTreeModel modelDialogDomainAttributes = null;
    private JPopupMenu popupMenu = new JPopupMenu();
    private Draw draw;
    /**
     * Kept as a field so that getPopupMenu can switch New Attribute on and off.
     */
    private JMenuItem menuItem2;

    public DomainAttributeNode(String name, TDomainStructured owner,
            CustomTreeModel model, TDomainAttributeComplex complexOwner
    )
            throws EInvalidNameException {
        super(name);
        this.owner = owner;
        this.model = model;
        this.ownerDomainAttributeComplex = complexOwner;
        // The attribute goes into the complex attribute when one is given, otherwise into the
        // domain. A name already in use raises ElementAlreadyExistsException, rethrown as
        // EInvalidNameException, which addAttribute(String) relies on to try the next name.
        try {
            if (ownerDomainAttributeComplex != null) {
                attribute = new TDomainAttributeSimple(name, complexOwner);
            } else {
                // domain owner
                attribute = new TDomainAttributeSimple(name, owner);

            }
            // set default properties
            TDomainCardinality cardinality = new TDomainCardinality("0", "1");
            // Defaults for a fresh attribute: cardinality from 0 to 1 and the basic integer
            // domain.
            attribute.setCardinality(cardinality);
            ((TDomainAttributeSimple) attribute).setDomain(TDomainBasic.INTEGER);

        } catch (ElementAlreadyExistsException e) {
            throw new EInvalidNameException();
        }
        setUserObject(attribute);
        initPopupMenu();
    }

    public DomainAttributeNode(
            TDomainAttribute attribute, TDomainStructured owner,
            CustomTreeModel model, TDomainAttributeComplex complexOwner) {
        // Wraps an attribute that already exists, such as one read back by reloadAttributes; no
        // schema object is created.
        super(attribute.getName());
        this.attribute = attribute;
        this.owner = owner;
        this.model = model;

        this.ownerDomainAttributeComplex = complexOwner;
        setUserObject(attribute);
        initPopupMenu();
    }

    //********
    // popup menus
    //********
    private void initPopupMenu() {

        JMenuItem menuItem1 = new JMenuItem("Open Properties");
        menuItem1.setAction(new ActionRepository.DomainAttributeOpenProperties(this));
        popupMenu.add(menuItem1);
        popupMenu.addSeparator();
        menuItem2 = new JMenuItem("New Attribute");
        menuItem2.setAction(new ActionRepository.NewDomainAttribute(this, ""));
        menuItem2.setEnabled(false); // enabled only if the attribute is complex
        popupMenu.add(menuItem2);
        popupMenu.addSeparator();
        JMenuItem menuItem3 = new JMenuItem("Cut");
        menuItem3.setEnabled(false);
        popupMenu.add(menuItem3);
        JMenuItem menuItem4 = new JMenuItem("Copy");
        menuItem4.setEnabled(false);
        popupMenu.add(menuItem4);
        JMenuItem menuItem5 = new JMenuItem("Paste");
        menuItem5.setEnabled(false);
        popupMenu.add(menuItem5);
        JMenuItem menuItem6 = new JMenuItem("Delete");
        menuItem6.setAction(new ActionRepository.DeleteDomainAttribute(this));
        popupMenu.add(menuItem6);
    }

    public JPopupMenu getPopupMenu() {
        // Re-evaluated on every request because the user object can change; only complex
        // attributes can hold nested attributes.
        if (getUserObject() instanceof TDomainAttributeComplex) {
            menuItem2.setEnabled(true);
        } else {
            menuItem2.setEnabled(false);
        }

        return popupMenu;
    }

    //********
    // model actions
    //********	
    public void delete() {
        // delete the attribute in the terms of schema
        ((TDomainAttribute) getUserObject()).delete();
        // The parent is read before removeNodeFromParent clears it, and it is also where the view
        // scrolls afterwards. A nested attribute's parent is another attribute node. For any other
        // attribute, the grandparent must be the StructuredDomainNode that keeps the list.
        TreeNode nextNode = getParent();
        if (nextNode instanceof DomainAttributeNode) {
            ((DomainAttributeNode) nextNode).removeAttributeNode(this);
        } else
        {
            ((StructuredDomainNode) nextNode.getParent()).removeAttributeNode(this);
        }
        model.removeNodeFromParent(this);
        // A full reload after the removal redraws the whole tree, not only the changed branch.
        model.reload();
        TreeNode nodes[] = model.getPathToRoot(nextNode);
        TreePath path = new TreePath(nodes);
        if (container != null) {
            container.scrollPathToVisible(path);
        }
        if (modelDialogDomainAttributes != null) {
            modelDialogDomainAttributes.reload();
        }
    }

    public void setDialogModelAttributes(CustomTreeModel modelDialog) {
        this.modelDialogDomainAttributes = modelDialog;
    }

    /**
     * Add an attributeNode for the given domain attribute as a child of this node.
     */
    public DomainAttributeNode addAttribute(TDomainAttribute attribute) {

        // The new node takes its owners from the attribute itself rather than from this node, and
        // it inherits this node's tree and dialog model.
        attributeNode = new DomainAttributeNode(attribute,
                attribute.getDomainOwner(), model,
                attribute.getComplexAttributeOwner());

        attributeNode.setContainer(container);

        attributeNode.setDialogModelAttributes(modelDialogDomainAttributes);
        // add the attributeNode to this node
        attributes.add(attributeNode);
        add(attributeNode);
        return attributeNode;
    }

    public DomainAttributeNode addAttribute(String attributeName) {

        // The new attribute is named by probing Attribute 1, Attribute 2 and so on. If Attribute 1
        // and Attribute 2 already exist, the first two constructions throw and the third, with i =
        // 3, succeeds.
        int i = 1;
        while (true) {
            try {
                if (owner != null) // structured domain owner
                {
                    // This node's own attribute is passed as the complex owner, so its user object
                    // must be a TDomainAttributeComplex, which is the only case in which the popup
                    // enables New Attribute.
                    attributeNode = new DomainAttributeNode("Attribute " + i,
                            owner, model, (TDomainAttributeComplex) getUserObject());
                }
                break;
            } catch (EInvalidNameException e) {
                i++;
            }
        }

        // set the container
        attributeNode.setContainer(container);

        attributeNode.setDialogModelAttributes(modelDialogDomainAttributes);
        // add the attributeNode to the parent DomaAttributeComplex
        attributes.add(attributeNode);
        add(attributeNode);
        model.reload();
        TreeNode nodes[] = model.getPathToRoot(attributeNode);
        TreePath path = new TreePath(nodes);
        if (container != null) {
            container.scrollPathToVisible(path);
        }
        if (modelDialogDomainAttributes != null) {
            modelDialogDomainAttributes.reload();
        }
        return attributeNode;
    }

    /**
     * Reload the attributes that are components from the underlying model, recursively.
     */
    public void reloadAttributes() {


        // Only complex attributes have components; for any other attribute the existing children
        // are left as they are.
        if (getUserObject() instanceof TDomainAttributeComplex) {
            // model
            TList attrList = ((TDomainAttributeComplex) getUserObject()).
                    getComponentAttributes();

            // reflect this list in the tree
            removeAllChildren();
            // Both the Swing children and the list are reset, so no node survives for a component
            // that has been removed from the schema.
            attributes = new TList();

            Iterator iter = attrList.iterator();
            while (iter.hasNext()) {
                // Each new child rebuilds its own components in turn, so the whole nesting depth
                // is reloaded.
                DomainAttributeNode attributeNode = addAttribute(
                        (TDomainAttribute) iter.next());
                // reload the recursive attributes
                attributeNode.reloadAttributes();
            }
        }

    }

    /**
     * Only updates the list; the Swing child is removed separately, as delete does through
     * removeNodeFromParent.
     */
    public void removeAttributeNode(DomainAttributeNode node) {
        attributes.remove(node);
    }
}
