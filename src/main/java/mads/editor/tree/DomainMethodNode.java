/*
 * Tree node for one method of a structured domain. It either creates a new schema method by name
 * or wraps an existing one. Its popup menu has two working entries, open properties and delete;
 * cut, copy and paste are disabled. Deleting removes the method from the schema, from the domain
 * node's list and from the tree, then reloads the main model and an optional dialog model and
 * scrolls the tree back to the former parent.
 */
package mads.editor.tree;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.editor.exceptions.EInvalidNameException;
import mads.editor.ui.ActionRepository;
import mads.tstructure.domains.TDomainMethod;
import mads.tstructure.domains.TDomainStructured;
import mads.tstructure.utils.exceptions.InvalidNameException;

public class DomainMethodNode extends CustomTreeNode {

    private TDomainMethod method;
    private TDomainStructured owner;
    private JPopupMenu popupMenu = new JPopupMenu();
    private CustomTreeModel model;
    /**
     * Optional second model, reloaded after a delete; it is set through setDialogModelMethods.
     */
    private CustomTreeModel modelDialogDomainMethods = null;
    private String name;

    public DomainMethodNode(String name, TDomainStructured owner,
            CustomTreeModel model)
            throws EInvalidNameException {
        super(name);
        this.owner = owner;
        this.model = model;
        // The schema's InvalidNameException for a refused name is rethrown as the editor's
        // EInvalidNameException, and no node is built.
        try {
            method = new TDomainMethod(name, owner);
        } catch (InvalidNameException e) {
            throw new EInvalidNameException();
        }
        super.setUserObject(method);
        initPopupMenu();
    }

    public DomainMethodNode(TDomainMethod method, TDomainStructured owner,
            CustomTreeModel model) {
        // Wraps a method that already exists; no schema object is created.
        super(method.getName());
        this.method = method;
        this.owner = owner;
        this.model = model;
        super.setUserObject(method);
        initPopupMenu();
    }

    //********
    // popup menus
    //********
    private void initPopupMenu() {

        JMenuItem menuItem1 = new JMenuItem("Open Properties");
        menuItem1.setAction(new ActionRepository.DomainMethodOpenProperties(this));
        popupMenu.add(menuItem1);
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
        menuItem6.setAction(new ActionRepository.DeleteDomainMethod(this));
        popupMenu.add(menuItem6);
    }

    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }
    //********
    // model actions
    //********	

    public void delete() {

        // delete the method in the terms of schema
        method.delete();
        // The parent is read before removeNodeFromParent clears it, and the view scrolls there
        // after the delete. The grandparent must be the StructuredDomainNode that lists the
        // methods, or the cast below throws.
        TreeNode nextNode = getParent();
        ((StructuredDomainNode) nextNode.getParent()).removeMethodNode(this);
        model.removeNodeFromParent(this);
        // A full reload after the removal redraws the whole tree, not only the changed branch.
        model.reload();
        TreeNode nodes[] = model.getPathToRoot(nextNode);
        TreePath path = new TreePath(nodes);
        if (container != null) {
            container.scrollPathToVisible(path);
        }
        if (modelDialogDomainMethods != null) {
            modelDialogDomainMethods.reload();
        }
    }

    public void setContainer(CustomTree container) {
        super.setContainer(container);

    }

    public void setDialogModelMethods(CustomTreeModel modelDialog) {
        this.modelDialogDomainMethods = modelDialog;
    }
}
