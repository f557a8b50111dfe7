/*
 * Tree node for one role that links a relationship type to an object type, with the role held as
 * the node's user object. One constructor creates the role in the owning relationship and the
 * other wraps an existing role. Both build a popup menu with a properties action and a delete
 * action. Deletion reaches the drawing and the linked object node through the associated
 * RoleSymbol, so setAssociatedSymbol must be called before delete.
 */
package mads.editor.tree;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import mads.editor.exceptions.EInvalidException;
import mads.editor.ui.ActionRepository;
import mads.editor.visual.Draw;
import mads.editor.visual.ObjectSymbol;
import mads.editor.visual.RoleSymbol;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRole;
import mads.tstructure.utils.StructureConstants;
import mads.tstructure.utils.exceptions.RoleDefException;

public class RoleNode extends CustomTreeNode {

	//-Attributes------------------------------------------------------------------

	private TRole  role;
	
	private String         name;

	private TObjectType  objectLinked;
	
	private TRelationshipType  ownerRelationship;

	private CustomTreeModel model;
	private CustomTreeModel modelDialogRoles=null;
	private CustomTree tree;
	
	private CustomTreeNode linkedObjectNode;
	
	private JPopupMenu popupMenu = new JPopupMenu();
	JMenuItem menuItem6;

	private RoleSymbol associatedSymbol;
	
	private Draw draw;
	
	//-Constructors----------------------------------------------------------------

	public RoleNode(String  aName, TRelationshipType owner, TObjectType anObject, CustomTreeModel mdl) throws EInvalidException {
		ownerRelationship=owner;
		name=aName;
		model=mdl;
		if (ownerRelationship==null) {
			System.out.println("RoleNode: Relationship owner invalid");
		}
		if (anObject==null) {
			System.out.println("RoleNode: Object Linked  should be not null");
		}
		// addRole creates the role in the structure. A RoleDefException is rethrown as
		// EInvalidException with the same message, so no node is built for a rejected role.
		try {
			role = owner.addRole(name, anObject);
		} catch (RoleDefException e) {
			throw new EInvalidException(e.getMessage());
		} 
		super.setUserObject(role);
		initPopupMenu();
	}

	public RoleNode(TRole aRole, CustomTreeModel mdl) throws EInvalidException {
		super(aRole.getName());
		role=aRole;
		ownerRelationship=role.getRelation();
		objectLinked=role.getObject();
		model=mdl;
		if (ownerRelationship==null) {
			System.out.println("RoleNode: Relationship owner invalid");
		}
		if (objectLinked==null) {
			System.out.println("RoleNode: Object Linked  should be not null");
		}
		super.setUserObject(role);
		initPopupMenu();
	}
	
	private void initPopupMenu() {
		JMenuItem menuItem1;
		
		menuItem1 = new JMenuItem("Open Properties");
		menuItem1.setAction( new ActionRepository.RoleOpenProperties(this));
		popupMenu.add(menuItem1);
		popupMenu.addSeparator();
		menuItem6 = new JMenuItem("Delete");
		menuItem6.setAction(new ActionRepository.DeleteRole(this));
		popupMenu.add(menuItem6);
	}	

	public JPopupMenu getPopupMenu() {
		// The Delete item is checked again each time the menu is requested. It is enabled when the
		// role's redeclaration kind is NONE or lower and disabled for any greater kind, so a
		// redeclared role cannot be deleted from this menu.
		if (menuItem6!=null) {
			menuItem6.setEnabled(true);
			if (role.getRedeclarationKind()>StructureConstants.NONE) {
				menuItem6.setEnabled(false);
			}
		} 
		return popupMenu;
	}	

	/**
	 * Removes the role in a fixed order: the role symbol from the container's drawing, then the
	 * link from the object node, then the role from the structure, and last this node from the
	 * tree model, which fires the removal event.
	 */
	public void delete() {
		// The object node is reached through the symbol's linked symbol, which is cast to
		// ObjectSymbol, so associatedSymbol must be non-null here.
		ObjectNode linkedNode = ((ObjectSymbol)this.associatedSymbol.getLinkedSymbol()).getAssociatedNode();
		///////////controllo se sono presenti simboli grafici associati da rimuovere
		tree = this.getContainer();
		if (tree!=null) {
			draw = tree.getAssociatedDrawing();
		}
		if (draw!=null) {
			draw.deleteRoleSymbol(associatedSymbol);
		}
  
		if (linkedNode!= null) {
			linkedNode.removeLinkRole(role);
		}	
		role.delete();
		model.removeNodeFromParent(this);
	}
	
	public void setContainer(CustomTree tree) {
		super.setContainer(tree);
	}
	
	public void setDialogModelRoles(CustomTreeModel mdl) {
		modelDialogRoles=mdl;
	}
	
	public void setLinkedObjectNode(CustomTreeNode node) {
		linkedObjectNode=node;
	}
	
	public CustomTreeNode getLinkedObjectNode() {
		return linkedObjectNode;
	}
	
	public RoleSymbol getAssociatedSymbol() {
		return associatedSymbol;
	}

	public void setAssociatedSymbol(RoleSymbol roleSymbol) {
		this.associatedSymbol = roleSymbol;
	}
	
	
}
