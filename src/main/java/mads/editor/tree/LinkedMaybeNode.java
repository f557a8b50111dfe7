/*
 * Tree node holding a TMaybe as its user object; every request returns the same empty popup menu.
 * It stores the maybe and the model given at construction and passes setContainer on to the parent
 * class.
 */
package mads.editor.tree;

import javax.swing.JPopupMenu;

import mads.tstructure.core.TMaybe;
import mads.tstructure.core.TSchema;

public class LinkedMaybeNode extends CustomTreeNode {
	
	private TMaybe maybe;

	private CustomTreeModel model;
	private CustomTreeModel modelDialogRoles = null;
	private JPopupMenu popupMenu = new JPopupMenu();
	private TSchema schema;
	
	public LinkedMaybeNode(TMaybe maybe, CustomTreeModel model) {
		super();
		this.model = model;
		this.maybe = maybe;
		setUserObject(maybe);
		initPopupMenu();
	}

	// the popup menu of this node has no entries
	private void initPopupMenu() {
	}

	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}

	public void setContainer(CustomTree container){
		super.setContainer(container);
	}

}
