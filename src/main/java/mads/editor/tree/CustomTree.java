package mads.editor.tree;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import mads.editor.ui.MessagePanel;
import mads.editor.visual.Draw;

/**
 * The Data Dictionary tree, and the trees of the properties dialogs, built on a
 * CustomTreeModel. The main tree knows the drawing that shows its schema and the message panel
 * where its warnings go.
 */
public class CustomTree extends JTree {

    private Draw associatedDrawing;
    private MessagePanel messagePanel;

    public CustomTree(CustomTreeModel model) {
        super(model);
    }

    public Draw getAssociatedDrawing() {
        return associatedDrawing;
    }

    public void setAssociatedDrawing(Draw drawing) {
        associatedDrawing = drawing;
    }

    public MessagePanel getMessagePanel() {
        return messagePanel;
    }

    public void setMessagePanel(MessagePanel messagePanel) {
        this.messagePanel = messagePanel;
    }

    /**
     * Opens the node's ancestors, scrolls to it and selects it. The selection comes last, because
     * opening a node selects it (CustomTreeWillExpandListener).
     */
    public void selectNode(DefaultMutableTreeNode node) {
        TreePath path = new TreePath(node.getPath());
        scrollPathToVisible(path);
        setSelectionPath(path);
    }
}
