package mads.editor.tree;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * The listener that the Data Dictionary and the properties dialogs add to their tree models.
 * CustomTreeModel.valueForPathChanged already renames the element and reloads the node, so the
 * events need no further work here.
 */
public class CustomTreeModelListener implements TreeModelListener {

    public void treeNodesChanged(TreeModelEvent e) {
    }

    public void treeNodesInserted(TreeModelEvent e) {
    }

    public void treeNodesRemoved(TreeModelEvent e) {
    }

    public void treeStructureChanged(TreeModelEvent e) {
    }
}
