/*
 * Tree node wrapping a TMethod owned by an object type or a relationship type, with the method as
 * its user object. Name-based constructors create the TMethod, while wrapping constructors reuse
 * an existing one. Only the object-type wrapping constructor also builds MethodDefNode children
 * through loadDefinitions. getPopupMenu disables Delete for inherited methods. delete removes the
 * method from the structure, then removes the node, scrolls to a neighbour and reloads an attached
 * dialog model.
 */
package mads.editor.tree;

import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.editor.exceptions.EInvalidNameException;
import mads.editor.ui.ActionRepository;
import mads.tstructure.core.TMethod;
import mads.tstructure.core.TMethodDefinition;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * Tree node representing a method of an object or relationship type.
 */
public class MethodNode extends CustomTreeNode {

	private TMethod method;

	private TObjectType ownerObject;

	private TRelationshipType ownerRelationship;

	private JPopupMenu popupMenu = new JPopupMenu();

	private CustomTreeModel model;
	private CustomTreeModel modelDialogMethods = null;

	JMenuItem menuItem6;

	/**
	 * All significant info for the MethodNode is stored in the TMethod object,
	 * which is defined in the mads.tstructure package.
	 */

	public MethodNode(String name, TObjectType owner, CustomTreeModel model)
			throws EInvalidNameException {
		super(name);
		ownerObject = owner;

		this.model = model;

		// A null owner is only logged; TMethod still receives it.
		if (ownerObject == null)
			System.out.println("MethodNode: Object owner invalid");

		try {

			method = new TMethod(name, ownerObject);

		} catch (InvalidNameException e) {

			// The new exception carries no message from the original InvalidNameException.
			throw new EInvalidNameException();
		}

		super.setUserObject(method);

		initPopupMenu();

	}

	/**
	 * All significant info for the MethodNode is stored in the TMethod object,
	 * which is defined in the mads.tstructure package.
	 */

	public MethodNode(TMethod method, TObjectType owner,
			CustomTreeModel model, CustomTree container) {
		super(method.getName());
		this.method = method;
		ownerObject = owner;
		this.model = model;
		// The container must be set before loadDefinitions, which hands it to each MethodDefNode
		// and calls selectNode on it.
		this.container = container;

		super.setUserObject(method);

		initPopupMenu();

		// This runs last because it needs both model and container; the relationship counterpart
		// does not call it, so that node starts with no definition children.
		loadDefinitions();
	}

	public MethodNode(String name, TRelationshipType owner,
			CustomTreeModel model) throws EInvalidNameException {
		super(name);
		ownerRelationship = owner;


		this.model = model;

		if (ownerRelationship == null)
			System.out.println("MethodNode: Object owner invalid");
		try {
			method = new TMethod(name, ownerRelationship);
		} catch (InvalidNameException e) {
			throw new EInvalidNameException();
		}
		super.setUserObject(method);
		initPopupMenu();

	}

	public MethodNode(TMethod method, TRelationshipType owner,
			CustomTreeModel model, CustomTree container) {

		super(method.getName());
		this.method = method;
		ownerRelationship = owner;
		this.model = model;
		this.container = container;
		super.setUserObject(method);

		initPopupMenu();

	}

	private void initPopupMenu() {

		JMenuItem menuItem1 = new JMenuItem("Open Properties");
		menuItem1.setAction(new ActionRepository.MethodOpenProperties(this));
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

		menuItem6 = new JMenuItem("Delete");
		menuItem6.setAction(new ActionRepository.DeleteMethod(this));
		popupMenu.add(menuItem6);

	}

	public JPopupMenu getPopupMenu() {
		if (menuItem6 != null) {
			menuItem6.setEnabled(true);

			// Delete is re-enabled first and then disabled for inherited methods, and this is
			// checked every time the menu is requested.
			if (method.isInherited()) {
				menuItem6.setEnabled(false);
			}
		}
		return popupMenu;
	}

	public void delete() {

		try {

			method.delete();

		} catch (InvalidDeleteException exc) {

			// notify
			JOptionPane.showMessageDialog(null, exc.getMessage(),
					"Alert window", JOptionPane.ERROR_MESSAGE);

			return;
		}

		// The next sibling is preferred; if this is the last child, the preceding node in preorder
		// is used instead. Both are taken before removal, while the node is still attached.
		DefaultMutableTreeNode nextNode = getNextSibling();
		if (nextNode == null)
			nextNode = getPreviousNode();

		model.removeNodeFromParent(this);
		model.reload();

		TreeNode[] nodes = model.getPathToRoot(nextNode);
		TreePath path = new TreePath(nodes);
		if (container != null)
			container.scrollPathToVisible(path);

		// if the node belongs to the Dialog Panel
		// we have a dialog tree model for methods
		// which must be synchronized to the global model

		if (modelDialogMethods != null)
			modelDialogMethods.reload();

	}

	public void setContainer(CustomTree container) {
		super.setContainer(container);
	}

	public void setDialogModelMethods(CustomTreeModel modelDialog) {
		modelDialogMethods = modelDialog;
	}

	/**
	 * Load all definitions belonging to this method
	 */

	public void loadDefinitions(){

		// Children are cleared even when method is null, so a null method leaves the node empty.
		removeAllChildren();

		if(method == null) return;

		// get all definitions
		TList definitions = method.getDefinitions();
		Iterator iterDefs = definitions.iterator();

		int iterNo = 0;
		String defName = "";

		MethodDefNode defNode;

		// add definitions to this node
		while(iterDefs.hasNext()){

			TMethodDefinition definition = (TMethodDefinition) iterDefs.next();

			// build node information
			iterNo ++;
			// Labels depend on the count: one definition gives "Definition", and three give
			// "Definition 1", "Definition 2" and "Definition 3".
			if(definitions.size() == 1){
				defName = "Definition";
			} else {
				defName = "Definition " + iterNo;
			}

			defNode = new MethodDefNode(definition, defName, model, container);
			add(defNode);

		}

		// Both model and container must be set by this point; the name-based constructors leave
		// container unset unless setContainer is called first.
		model.reload(this);
		container.selectNode(this);

	}

}
