/*
 * Swing tree node wrapping a TIdentifier, which belongs to either an object type or a relationship
 * type and serves as the node's user object. Constructors either create a new TIdentifier from a
 * name, turning InvalidNameException into EInvalidNameException, or wrap an existing one, then
 * build the popup menu. getPopupMenu re-decides whether Delete is enabled each time it is shown.
 * delete removes the identifier from the structure first, then takes the node out of the tree
 * model, scrolls to the preceding node and reloads an attached dialog model.
 */
package mads.editor.tree;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.editor.exceptions.EInvalidNameException;
import mads.editor.ui.ActionRepository;
import mads.tstructure.core.TIdentifier;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TSchema;
import mads.tstructure.utils.StructureConstants;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidNameException;

public class IdentifierNode extends CustomTreeNode  {
	
	private TIdentifier identifier;

	/**
	 * Each constructor sets only one of ownerObject and ownerRelationship, so the other stays
	 * null.
	 */
	private TObjectType ownerObject;

	private TRelationshipType ownerRelationship;
	
	public IdentifierNode identifierNode;
	
	private JPopupMenu popupMenu = new JPopupMenu();

	private CustomTreeModel model;
	/**
	 * Optional second model, set through setDialogModelIdentifiers and reloaded after a delete;
	 * null means there is no dialog tree to refresh.
	 */
	private CustomTreeModel modelDialogIdentifiers = null;
	
	private TSchema schema;

	private String name;

	private int i=1;
	
	/**
	 * Kept as a field so getPopupMenu can toggle Delete after the menu is built.
	 */
	JMenuItem menuItem6;
	
	public IdentifierNode(String name, TObjectType owner,CustomTreeModel model) throws EInvalidNameException {
		super(name);
		ownerObject = owner;
		this.model = model;
		// A null owner is only logged, and construction still goes on with a null owner for the
		// TIdentifier.
		if(ownerObject==null) System.out.println("IdentifierNode: Object owner invalid");
		// An invalid name is reported on the console and signalled as EInvalidNameException.
		try {
			identifier = new TIdentifier(name, ownerObject);
		} catch (InvalidNameException e) {
			System.out.println("IdentifierNode: Invalid name ");
			throw new EInvalidNameException(e.getMessage());
		}
		// Replaces the name given to super with the TIdentifier, so later reads of the user object
		// return the identifier.
		super.setUserObject(identifier);
		initPopupMenu();
	}
	
	/**
	 * All significant info for the IdentifierNode is stored in the TIdentifier
	 * object, which is defined in the mads.tstructure package.
	 */
	public IdentifierNode(TIdentifier identifier, TObjectType owner,CustomTreeModel model) {
		super(identifier.getName());
		this.identifier = identifier;
		ownerObject = owner;
		this.model = model;
		super.setUserObject(identifier);
		initPopupMenu();
	}
	
	public IdentifierNode(TIdentifier identifier, TRelationshipType owner,CustomTreeModel model) {
		super(identifier.getName());
		this.identifier = identifier;
		ownerRelationship = owner;
		this.model = model;
		super.setUserObject(identifier);
		initPopupMenu();
	}

	public IdentifierNode(String name, TRelationshipType owner,CustomTreeModel model) throws EInvalidNameException {
		super(name);
		ownerRelationship = owner;
		this.model = model;
		if(ownerRelationship==null) System.out.println("IdentifierNode: Object owner invalid");
		try {
			identifier = new TIdentifier(name, ownerRelationship);
		} catch (InvalidNameException e) {
			System.out.println("IdentifierNode: Invalid name ");
			throw new EInvalidNameException(e.getMessage());
		}
		super.setUserObject(identifier);
		initPopupMenu();
	}
	
	private void initPopupMenu(){

		JMenuItem menuItem1 = new JMenuItem("Open Properties");
		menuItem1.setAction(new ActionRepository.IdentifierOpenProperties(this));
		popupMenu.add(menuItem1);
		popupMenu.addSeparator();
	
		// Cut, Copy and Paste are added disabled and get no action.
		JMenuItem menuItem3 = new JMenuItem("Cut");
		popupMenu.add(menuItem3);
		menuItem3.setEnabled(false);
		JMenuItem menuItem4 = new JMenuItem("Copy");
		popupMenu.add(menuItem4);
		menuItem4.setEnabled(false);
		JMenuItem menuItem5 = new JMenuItem("Paste");
		popupMenu.add(menuItem5);
		menuItem5.setEnabled(false);	
	
		menuItem6 = new JMenuItem("Delete");
		popupMenu.add(menuItem6);
		menuItem6.setAction(new ActionRepository.DeleteIdentifier(this));
	
	}
		
	public JPopupMenu getPopupMenu() {
		if(menuItem6!=null){
			menuItem6.setEnabled(true);
			// Delete is re-enabled and then disabled whenever the redeclaration kind is above
			// NONE; this is checked on every request because the kind can change after the menu
			// was built.
			if(identifier.getRedeclarationKind() > StructureConstants.NONE){
				menuItem6.setEnabled(false);
			}
		}
		return popupMenu;
	}
	
	public void delete(){
		
		try {
			
			// The structure is updated first; if it throws InvalidDeleteException, an error dialog
			// is shown and the tree is left untouched.
			identifier.delete();			
			
		} catch (InvalidDeleteException exc) {
			
			// notify 
			JOptionPane.showMessageDialog(null, exc.getMessage(), "Alert window", JOptionPane.ERROR_MESSAGE);
			
			return;
			
		}
		
		// Captured before removal, because once detached the node has no parent to step back
		// through.
		DefaultMutableTreeNode nextNode = getPreviousNode();
		
		model.removeNodeFromParent(this);
		model.reload();
		
		TreeNode[] nodes = model.getPathToRoot(nextNode);
		TreePath path = new TreePath(nodes);
		if(container!=null)
			container.scrollPathToVisible(path);
		
		// if the node belongs to the Dialog Panel
		// we have a dialog tree model for identifiers
		// which must be synchronized to the global model
		
		if(modelDialogIdentifiers!=null)
			modelDialogIdentifiers.reload();
	
	}

	public void setDialogModelIdentifiers(CustomTreeModel modelDialog) {
		modelDialogIdentifiers  = modelDialog;
	}
	
}
