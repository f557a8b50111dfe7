/*
 * Tree node for a user-defined domain, with a popup menu whose actions open its properties or
 * delete it. Deletion asks the domain to delete itself first and only then updates the tree and
 * the drawing.
 */
package mads.editor.tree;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.editor.ui.ActionRepository;
import mads.editor.visual.Draw;
import mads.tstructure.domains.TDomainUserDefined;
import mads.tstructure.utils.exceptions.InvalidDeleteException;

/** The SimpleDomainNode class represents the SimpleDomain Node  
 * @see CustomTreeNode.java
 * @see CustomTreeModel.java 
 * 
 */ 
public class SimpleDomainNode extends CustomTreeNode {

	//-Atrributes-----------------------------------------
	private JPopupMenu popupMenu = new JPopupMenu();
	private CustomTreeModel model;
	
	//-Constructors---------------------------------------
	public SimpleDomainNode(TDomainUserDefined Domain, CustomTreeModel mdl) {	
		setUserObject(Domain);
		model=mdl;
		initPopupMenu();
	}
	
	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}

	private void initPopupMenu() {
		JMenuItem menuItem1;
		JMenuItem menuItem6;

		menuItem1 = new JMenuItem("Open Properties");
		menuItem1.setAction(new ActionRepository.OpenSimpleDomainProperties(this));
		popupMenu.add(menuItem1);
		
		popupMenu.addSeparator();
		menuItem6 = new JMenuItem("Delete");
		menuItem6.setAction(new ActionRepository.DeleteDomain(this));
		popupMenu.add(menuItem6);	
	}	
	
    /**
     * If the domain refuses with InvalidDeleteException, the message is shown and neither the tree
     * nor the drawing changes.
     */
    public void delete() {
    	TreeNode nextNode;
    	Draw draw;
    	TreePath path;
    	try {
    		((TDomainUserDefined) this.getUserObject()).delete();
    	} catch (InvalidDeleteException e) {
    		JOptionPane.showMessageDialog (null, e.getMessage(), "Alert window", JOptionPane.ERROR_MESSAGE);
    		return;
    	}
		// The parent is read before removal, since removeNodeFromParent detaches this node. The
		// view then scrolls to that parent, which is the User-defined category when SchemaNode
		// added the node.
		nextNode = this.getParent();
		model.removeNodeFromParent(this);
		model.reload();
		TreeNode[] nodes = model.getPathToRoot(nextNode);
		path = new TreePath(nodes);
		if (container != null) {
			container.scrollPathToVisible(path);
		}
		// The drawing is only repainted, not edited. Without a container, nothing is repainted.
		draw = (container != null) ? container.getAssociatedDrawing() : null;
		if (draw != null) {
			draw.repaint();
		}	
    }
    
}
