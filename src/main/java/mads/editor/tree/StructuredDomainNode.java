/*
 * Represents a structured domain of a schema as a tree node whose user object is a
 * TDomainStructured, with "Attributes" and "Methods" group children under it. Three popup menus
 * route ActionRepository actions back to this node: one for the domain itself and one for each
 * group. New members get generated names, are recorded in the attributes or methods list and are
 * attached under their group. The main model and any dialog models set through
 * setDialogModelAttributes or setDialogModelMethods are then reloaded. reloadAttributes rebuilds
 * the Attributes group from the recorded list. The setDialogModel methods push a model to every
 * recorded entry, so callers must keep the lists in step through removeAttributeNode and
 * removeMethodNode.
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
import mads.tstructure.core.TSchema;
import mads.tstructure.domains.TDomainAttribute;
import mads.tstructure.domains.TDomainMethod;
import mads.tstructure.domains.TDomainStructured;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * classe che carica i nodi dei domini strutturati; le opzioni del
 * popup menu sono: -Properties -New (Attribute,Method) -Delete
 */
public class StructuredDomainNode extends CustomTreeNode {

    private TDomainStructured domain;

    /**
     * Attribute nodes added through this node, kept alongside the tree children; reloadAttributes
     * rebuilds the Attributes group from this list, and setDialogModelAttributes updates each
     * entry.
     */
    private TList attributes = new TList();

    /**
     * Method nodes recorded by addMethod(String); setDialogModelMethods pushes the dialog model to
     * each entry.
     */
    private TList methods = new TList();

    private JPopupMenu popupMenu = new JPopupMenu();

    private JPopupMenu popupMenuAttributes = new JPopupMenu();
    private JPopupMenu popupMenuMethods = new JPopupMenu();

    private CustomTreeModel model = null;

    /**
     * Dialog-tree models stay null until their setter is called, and while null the dialog reload
     * steps are skipped.
     */
    private CustomTreeModel modelDialogAttributes = null;

    private CustomTreeModel modelDialogMethods = null;

    public DefaultMutableTreeNode attributesRoot = new DefaultMutableTreeNode(
            "Attributes");

    public DefaultMutableTreeNode methodsRoot = new DefaultMutableTreeNode(
            "Methods");

    public DefaultMutableTreeNode linksRoot = new DefaultMutableTreeNode(
            "Isa Links");

    public DefaultMutableTreeNode supertypesRoot = new DefaultMutableTreeNode(
            "Supertypes");

    public DefaultMutableTreeNode subtypesRoot = new DefaultMutableTreeNode(
            "Subtypes");

    private Draw draw;

    /**
     * Holds the most recently created attribute node; the retry loop in addAttribute assigns it
     * before it is returned.
     */
    private DomainAttributeNode attributeNode;

    private DomainMethodNode methodNode;

    private TSchema owner;

    public StructuredDomainNode(String name, TSchema owner,
            CustomTreeModel model) throws EInvalidNameException {
        super(name);
        this.owner = owner;
        this.model = model;
        try {
            // If TDomainStructured rejects the name, construction stops with EInvalidNameException
            // before any menu or group node is built.
            domain = new TDomainStructured(name, owner);
        } catch (InvalidNameException e) {
            throw new EInvalidNameException();
        }
        super.setUserObject(domain);
        initPopupMenu();
        initPopupMenuAttributes();
        initPopupMenuMethods();
        add(attributesRoot);
        add(methodsRoot);
    }

    public StructuredDomainNode(TDomainStructured domain, CustomTreeModel model) {
        // Wraps an already existing domain; its group nodes start empty and are filled by
        // addAttribute, addMethod or reloadMethods.
        this.domain = domain;
        setUserObject(domain);
        this.model = model;
        initPopupMenu();
        initPopupMenuAttributes();
        initPopupMenuMethods();
        add(attributesRoot);
        add(methodsRoot);
    }

    private void initPopupMenu() {
        JMenuItem menuItem1 = new JMenuItem("Open Properties");
        // setAction lets the action configure the item, including its text and enabled state,
        // while the New submenu items keep their own text and only get listeners.
        menuItem1
                .setAction(new ActionRepository.OpenStructuredDomainProperties(
                        this));
        popupMenu.add(menuItem1);

        popupMenu.addSeparator();

        JMenu menuItem2 = new JMenu("New");
        JMenuItem menuItem3 = new JMenuItem("Attribute");
        menuItem3.addActionListener(new ActionRepository.NewDomainAttribute(
                this, ""));
        menuItem2.add(menuItem3);
        JMenuItem menuItem4 = new JMenuItem("Method");
        menuItem4.addActionListener(new ActionRepository.NewDomainMethod(this,
                ""));
        menuItem2.add(menuItem4);
        popupMenu.add(menuItem2);

        popupMenu.addSeparator();

        JMenuItem menuItem6 = new JMenuItem("Delete");
        menuItem6.setAction(new ActionRepository.DeleteDomain(this));
        popupMenu.add(menuItem6);
    }

    private void initPopupMenuAttributes() {
        JMenuItem menuItem = new JMenuItem("New Attribute");
        menuItem.addActionListener(new ActionRepository.NewDomainAttribute(
                this, ""));
        popupMenuAttributes.add(menuItem);
    }

    private void initPopupMenuMethods() {
        JMenuItem menuItem = new JMenuItem("New Method");
        menuItem.addActionListener(new ActionRepository.NewDomainMethod(this,
                ""));
        popupMenuMethods.add(menuItem);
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

    public DomainAttributeNode addAttribute(String attributeName) {

        // Tries "Attribute 1", "Attribute 2" and so on until the constructor accepts a name; if
        // the first two are taken, the node becomes "Attribute 3". The loop only exits on success.
        int i = 1;
        while (true) {
            try {
                attributeNode = new DomainAttributeNode(new StringBuffer(
                        "Attribute ").append(i).toString(),
                        (TDomainStructured) this.getUserObject(), model, null);
                break;
            } catch (EInvalidNameException e) {
                i++;
            }
        }
        // The new node inherits this node's container and dialog model, so later actions on it
        // reach the same views.
        attributeNode.setContainer(container);
        attributeNode.setDialogModelAttributes(modelDialogAttributes);
        attributes.add(attributeNode);
        attributesRoot.add(attributeNode);
        // A full reload makes the tree show the new child before the path to it is scrolled into
        // view.
        model.reload();

        TreeNode[] nodes = model.getPathToRoot(attributeNode);
        TreePath path = new TreePath(nodes);
        if (container != null)
            container.scrollPathToVisible(path);
        if (modelDialogAttributes != null)
            modelDialogAttributes.reload();

        return attributeNode;
    }

    public DomainAttributeNode addAttribute(TDomainAttribute attribute) {

        // Wraps an existing model attribute with its own domain and complex-attribute owner;
        // unlike the name-based overload it reloads nothing and does not scroll, so the caller
        // must refresh the views.
        attributeNode = new DomainAttributeNode(attribute,
                attribute.getDomainOwner(), model, attribute
                        .getComplexAttributeOwner());

        attributeNode.setContainer(container);
        attributeNode.setDialogModelAttributes(modelDialogAttributes);
        attributesRoot.add(attributeNode);
        attributes.add(attributeNode);
        return attributeNode;
    }

    public DomainMethodNode addMethod(String methodName) {

        int i = 1;
        // Uses the same numbering as attributes: "Method 1", "Method 2" and so on, until a name is
        // accepted.
        while (true) {
            try {
                methodNode = new DomainMethodNode(new StringBuffer("Method ")
                        .append(i).toString(),
                        (TDomainStructured) this.getUserObject(), model);
                break;
            } catch (EInvalidNameException e) {
                i++;
            }
        }

        methodNode.setContainer(container);
        methodNode.setDialogModelMethods(modelDialogMethods);
        methods.add(methodNode);
        methodsRoot.add(methodNode);
        model.reload();

        TreeNode[] nodes = model.getPathToRoot(methodNode);
        TreePath path = new TreePath(nodes);
        if (container != null)
            container.scrollPathToVisible(path);
        if (modelDialogMethods != null)
            modelDialogMethods.reload();
        // After the tree update, the drawing associated with the container, if there is one, is
        // repainted.
        draw = container != null ? container.getAssociatedDrawing() : null;
        if (draw != null)
            draw.repaint();
        return methodNode;
    }

    public DomainMethodNode addMethod(TDomainMethod method) {

        // Called once per method by reloadMethods, which reloads the model a single time after its
        // loop.
        methodNode = new DomainMethodNode(method,
                (TDomainStructured) this.getUserObject(), model);
        methodsRoot.add(methodNode);
        return methodNode;
    }

    public CustomTree getContainer() {
        return container;
    }

    /**
     * sets up the custommodel for the dialog attributes
     */
    public void setDialogModelAttributes(CustomTreeModel modelDialog) {
        // Stores the model for nodes added later and pushes it to every attribute node already
        // recorded.
        modelDialogAttributes = modelDialog;
        Iterator iter = attributes.listIterator();
        while (iter.hasNext())
            ((DomainAttributeNode) iter.next())
                    .setDialogModelAttributes(modelDialog);
    }

    /**
     * sets up the custommodel for the dialog methods
     */
    public void setDialogModelMethods(CustomTreeModel modelDialog) {
        modelDialogMethods = modelDialog;
        Iterator iter = methods.listIterator();
        while (iter.hasNext())
            ((DomainMethodNode) iter.next()).setDialogModelMethods(modelDialog);
    }

    public void refreshExpandMe() {
        model.reload();
        TreeNode[] nodes = model.getPathToRoot(this);
        TreePath path = new TreePath(nodes);
        container.expandPath(path);
    }

    public void delete() {
        // If the model refuses the deletion, its message is shown in an error dialog and the tree
        // is left unchanged.
        try {
            ((TDomainStructured) this.getUserObject()).delete();
        } catch (InvalidDeleteException e) {
            JOptionPane.showMessageDialog(null, e.getMessage(), "Alert window",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The parent is captured before removeNodeFromParent detaches this node, so the view can
        // scroll to where the domain used to be.
        TreeNode nextNode = getParent();

        model.removeNodeFromParent(this);
        model.reload();
        TreeNode[] nodes = model.getPathToRoot(nextNode);
        TreePath path = new TreePath(nodes);
        if (container != null)
            container.scrollPathToVisible(path);

        draw = container != null ? container.getAssociatedDrawing() : null;
        if (draw != null)
            draw.repaint();
    }

    public void reloadAttributes() {
        // Rebuilds from the attributes list rather than from the domain, so order follows
        // insertion and nodes dropped through removeAttributeNode disappear here.
        attributesRoot.removeAllChildren();
        Iterator iter = attributes.iterator();
        while (iter.hasNext())
            attributesRoot.add((DomainAttributeNode) iter.next());
        model.reload(this);
        container.selectNode(attributesRoot);
    }

    public void reloadMethods() {
        // Rebuilds the Methods group from the domain's own method list; a null list returns early
        // and leaves the current children in place.
        TList meth = domain.getMethods();
        if (meth == null)
            return;
        Iterator iter = meth.iterator();
        methodsRoot.removeAllChildren();
        TDomainMethod method;
        while (iter.hasNext()) {
            method = (TDomainMethod) iter.next();
            addMethod(method);
        }
        model.reload(this);
        TreeNode[] nodes = model.getPathToRoot(methodsRoot);
        TreePath path = new TreePath(nodes);
        container.selectNode(methodsRoot);
    }

    public void removeAttributeNode(DomainAttributeNode node) {
        // Only the bookkeeping list changes; the tree child stays until the next reloadAttributes.
        attributes.remove(node);
    }

    public void removeMethodNode(DomainMethodNode node) {
        methods.remove(node);
    }

}
