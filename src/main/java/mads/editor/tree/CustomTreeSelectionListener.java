/*
 * Mirrors the tree selection in the drawing. Whenever the selected node changes, the symbol for
 * that node's schema element is selected in the tree's associated drawing. Object types and
 * relationship types are looked up by their schema object, role nodes supply their own symbol, and
 * any other node clears the drawing's selection.
 */
package mads.editor.tree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import mads.editor.visual.AbstractSymbol;
import mads.editor.visual.Draw;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;

public class CustomTreeSelectionListener implements TreeSelectionListener
{
	private CustomTree tree;
	private Draw draw;

	public CustomTreeSelectionListener (CustomTree tree)
	{
		this.tree = tree;
	}

	public void valueChanged(TreeSelectionEvent e)
	{        
            // Reads the tree's lead selection rather than the event's paths; it is null when the
            // selection has been cleared, and then the drawing is left unchanged.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                                          tree.getLastSelectedPathComponent();

            if (node == null) return;

            Object nodeInfo = node.getUserObject();
            // Fetched on every event, so a drawing linked to the tree later is picked up, and a
            // tree with no drawing is ignored.
            draw = tree.getAssociatedDrawing();
            if (draw == null) return;
            
            if (nodeInfo instanceof TObjectType) {
                TObjectType object = (TObjectType)nodeInfo;
                draw.selectObjectSymbol(object);
            } else if (nodeInfo instanceof TRelationshipType) {
                TRelationshipType relationship = (TRelationshipType)nodeInfo;
                draw.selectRelationshipSymbol(relationship);
            } else if (node instanceof RoleNode) {
                // link
                AbstractSymbol symbol = ((RoleNode)node).getAssociatedSymbol();
                if (symbol != null) draw.selectSymbol(symbol);
            } else {
                // select no symbol
                draw.selectSymbol(null);
            }
	}
}
