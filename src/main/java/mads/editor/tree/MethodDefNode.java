/*
 * Tree node for one TMethodDefinition, labelled with a name the caller supplies, which records the
 * definition's owning TMethod at construction. Its popup has Open Properties bound to
 * MethodOpenProperties and a Delete item without an action. getPopupMenu recomputes whether Delete
 * is enabled from the definition's redeclaration kind on every call.
 */
package mads.editor.tree;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import mads.editor.ui.ActionRepository;
import mads.tstructure.core.TMethod;
import mads.tstructure.core.TMethodDefinition;
import mads.tstructure.utils.StructureConstants;

public class MethodDefNode extends CustomTreeNode {

	private TMethod method;

	private TMethodDefinition methodDefinition;

	private JPopupMenu popupMenu = new JPopupMenu();

	private CustomTreeModel model;

	private JMenuItem menuItem6;


	/**
	 * All significant info for the MethodDefNode is stored in the
	 * TMethodDefinition object, which is defined in the mads.tstructure package.
	 */
	public MethodDefNode(TMethodDefinition methodDef, String nameDef,
			CustomTreeModel model, CustomTree treeContainer) {
		super(nameDef);

		this.model = model;
		// The container is assigned here at construction rather than later through setContainer.
		container = treeContainer;

		methodDefinition = methodDef;
		method = methodDefinition.getOwner();

		super.setUserObject(methodDefinition);

		initPopupMenu();

	}

	private void initPopupMenu() {

		JMenuItem menuItem1 = new JMenuItem("Open Properties");
		menuItem1.setAction(new ActionRepository.MethodOpenProperties(this));
		popupMenu.add(menuItem1);
		popupMenu.addSeparator();

		menuItem6 = new JMenuItem("Delete");
		popupMenu.add(menuItem6);

	}

	public JPopupMenu getPopupMenu() {

		// A redeclaration kind above NONE disables Delete; otherwise Delete is enabled again, so
		// the state never carries over from an earlier call.
		if (methodDefinition.getRedeclarationKind() > StructureConstants.NONE) {
			menuItem6.setEnabled(false);
		} else {
			menuItem6.setEnabled(true);
		}

		return popupMenu;
	}

}
