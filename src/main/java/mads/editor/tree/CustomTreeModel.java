/*
 * Applies in-place renames from the tree's cell editor to the schema elements held as node user
 * objects. valueForPathChanged takes the edited node, picks a branch by the type of its user
 * object, calls setName with the new text, then reloads the node so its label is read again and
 * repaints the linked drawing through refreshDraw. A refused name is reported as a warning on the
 * message panel of the node's tree instead of being thrown. The node still reloads afterwards, so
 * the tree shows the unchanged name.
 */
package mads.editor.tree;

import java.util.Timer;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.editor.ui.MessagePanel;
import mads.editor.visual.Draw;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TMethod;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRole;
import mads.tstructure.core.TSchema;
import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * Swing's default model, except that an edit renames the schema object in place instead of
 * replacing the node's user object with the edited string.
 */
public class CustomTreeModel extends DefaultTreeModel {

    /**
     * Kept across calls and only reassigned when the edited node belongs to a tree, so for a node
     * without a tree the panel from an earlier edit is used.
     */
    MessagePanel messagePanel;
    Timer timer;

    public CustomTreeModel(TreeNode root) {
        super(root);
    }

    /**
     * JTree calls this when a cell edit is committed; the node must be a CustomTreeNode and
     * newValue a String, or the casts throw ClassCastException.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        CustomTree tree = ((CustomTreeNode) node).getContainer();
        if (tree != null) {
            messagePanel = tree.getMessagePanel();
        }

        String value = (String) newValue;

        // Each specific type is tested before the generic Nameable case, so an object matching one
        // of these branches never reaches the last one. A schema rename raises no
        // InvalidNameException, and the drawing window's title follows the new name.
        if (node.getUserObject() instanceof TSchema) {
            ((TSchema) node.getUserObject()).setName(value);
            reload(node);
            refreshDraw(node);
            // change the title in the drawing window
            if (node instanceof SchemaNode) {
                ((SchemaNode) node).getContainer().getAssociatedDrawing().setTitle(value);
            }
        } else if (node.getUserObject() instanceof TObjectType) {

            // A refused name leaves the element unchanged: the warning is written if a panel is
            // known, and the reload below then shows the old name again.
            try {
                ((TObjectType) node.getUserObject()).setName(value);
            } catch (InvalidNameException e) {
                if (messagePanel != null) {
                    messagePanel.writeWarningMessage(e.getMessage());
                }
            }

            reload(node);
            refreshDraw(node);

        } else if (node.getUserObject() instanceof TRelationshipType) {

            try {
                ((TRelationshipType) node.getUserObject()).setName(value);
            } catch (InvalidNameException e) {
                if (messagePanel != null) {
                    messagePanel.writeWarningMessage(e.getMessage());
                }
            }
            reload(node);
            refreshDraw(node);

        } else if (node.getUserObject() instanceof TAttribute) {
            try {
                ((TAttribute) node.getUserObject()).setName(value);
            } catch (InvalidNameException e) {
                if (messagePanel != null) {
                    messagePanel.writeWarningMessage(e.getMessage());
                }
            }
            reload(node);
            refreshDraw(node);

        } else if (node.getUserObject() instanceof TMethod) {
            try {
                ((TMethod) node.getUserObject()).setName(value);
            } catch (InvalidNameException e) {
                if (messagePanel != null) {
                    messagePanel.writeWarningMessage(e.getMessage());
                }
            }
            reload(node);
            refreshDraw(node);

        } else if (node.getUserObject() instanceof TRole) {
            try {
                ((TRole) node.getUserObject()).setName(value);
            } catch (InvalidNameException e) {
                if (messagePanel != null) {
                    messagePanel.writeWarningMessage(e.getMessage());
                }
            }
            refreshDraw(node);

            reload(node);
        } else if (node.getUserObject() instanceof Nameable) {
            // The other elements the cell editor lets the user rename: identifiers, user-defined
            // domains and the attributes and methods of structured domains.
            try {
                ((Nameable) node.getUserObject()).setName(value);
            } catch (InvalidNameException e) {
                if (messagePanel != null) {
                    messagePanel.writeWarningMessage(e.getMessage());
                }
            }
            // Unlike the branches above, this one does not repaint the drawing; only the tree
            // label is refreshed.
            reload(node);
        }
    }

    /**
     * Refresh of the draw including the node
     */
    private void refreshDraw(DefaultMutableTreeNode node) {
        // Each link from node to tree to drawing may be missing, for instance for a node not yet
        // placed in a tree, and any missing link skips the repaint.
        CustomTreeNode thatNode = (CustomTreeNode) node;
        if (thatNode == null) return;
        CustomTree tree = thatNode.getContainer();
        if (tree == null) return;
        Draw draw = tree.getAssociatedDrawing();
        if (draw == null) return;
        draw.repaint();
    }
}
