/*
 * Tree node holding a TType as its user object, whose popup menu has a single "Go to
 * definition..." entry bound to ActionRepository.DDSelectType. It never edits or deletes the type,
 * and it exposes its container through setContainer and getContainer.
 */
package mads.editor.tree;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import mads.editor.ui.ActionRepository;
import mads.tstructure.core.TSchema;
import mads.tstructure.core.TType;

public class LinkedIsaTypeNode extends CustomTreeNode {
	
	private TType type;

	private CustomTreeModel model;
	private CustomTreeModel modelDialogRoles = null;
	private JPopupMenu popupMenu = new JPopupMenu();
	private TSchema schema;
	
	public LinkedIsaTypeNode(TType type, CustomTreeModel model) {
		// No name is passed to super, so the displayed user object comes only from
		// setUserObject(type).
		super();
		this.model = model;
		this.type = type;
		setUserObject(type);
		initPopupMenu();
		
	}

	private void initPopupMenu() {
		JMenuItem menuItem1 = new JMenuItem("Go to definition...");
		menuItem1.setAction(new ActionRepository.DDSelectType(this));
		popupMenu.add(menuItem1);
	}

	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}

	public void setContainer(CustomTree container){
		super.setContainer(container);
	}
	
	public CustomTree getContainer(){
		return container;
	}
	
}
