/*
 * Tree node holding a TRole of a relationship as its user object. delete removes the role from the
 * structure, then removes the node from the model, and scrolls the container to the node that
 * followed it in preorder, if there is one. Its popup items are created without actions.
 */
package mads.editor.tree;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRole;
import mads.tstructure.core.TSchema;

/**
 * This class is used to store a LinkedRole of a Relationship
 */
public class LinkedRoleNode extends CustomTreeNode {

	private TRole role;

	private TObjectType objectLinked;

	private TRelationshipType ownerRelationship;

	private CustomTreeModel model;
	private CustomTreeModel modelDialogRoles = null;
	private JPopupMenu popupMenu = new JPopupMenu();
	private TSchema schema;

	String name;
	
	/**
	 * The objectLinked argument is only checked for null and logged.
	 */
	public LinkedRoleNode(TRole role,  TRelationshipType owner,
			TObjectType objectLinked, CustomTreeModel model) {
		super();
		ownerRelationship = owner;
		this.model = model;
		this.role = role;
		setUserObject(role);
		
		if (ownerRelationship == null) {
			System.out.println("LinkedRoleNode: Relationship owner invalid");
		}

		if (objectLinked == null) {
			System.out.println("LinkedRoleNode: Object Linked "
					+ " should be not null");
		}

		super.setUserObject(role);
		initPopupMenu();

	}

	private void initPopupMenu() {

		JMenuItem menuItem1 = new JMenuItem("Open Properties");
		popupMenu.add(menuItem1);
		popupMenu.addSeparator();

		JMenuItem menuItem6 = new JMenuItem("Delete");
		popupMenu.add(menuItem6);

	}

	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}

	public void delete() {

		// Nothing here catches a failure, so the role is removed from the structure before the
		// tree changes.
		role.delete();

		// Taken before removal, while this node still has a parent to step through. Afterwards the
		// view scrolls to this node, when there is one.
		DefaultMutableTreeNode nextNode = getNextNode();

		model.removeNodeFromParent(this);
		model.reload();

		// getNextNode returns null when this node was last in preorder; in that case no path is
		// built and nothing is scrolled.
		if (nextNode != null) {
			TreeNode[] nodes = model.getPathToRoot(nextNode);
			TreePath path = new TreePath(nodes);
			if (container != null)
				container.scrollPathToVisible(path);
		}

	}

	public void setContainer(CustomTree container) {
		super.setContainer(container);
	}

	public void setDialogModelRoles(CustomTreeModel modelDialog) {
		modelDialogRoles = modelDialog;
	}
	
	
}
