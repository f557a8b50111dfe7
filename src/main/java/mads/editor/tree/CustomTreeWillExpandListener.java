/*
 * Fills tree branches lazily, just before they open. On each expansion it first selects the
 * expanding path, which also fires the tree's selection listeners. It then decides what to reload:
 * grouping nodes labelled Attributes, Links or Representations ask their object-type or
 * relationship-type parent to rebuild that group. Metadata, representation, attribute, geometry,
 * status and method nodes rebuild their own children. Collapsing does nothing.
 */
package mads.editor.tree;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;

import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;

public class CustomTreeWillExpandListener implements TreeWillExpandListener {

    private JTree tree;

    public CustomTreeWillExpandListener() {
    }

    /**
     * Nothing here vetoes, so the expansion goes ahead once the children have been rebuilt.
     */
    public void treeWillExpand(TreeExpansionEvent me) {
        if (me.getSource() instanceof JTree) {

            tree = (JTree) me.getSource();
            // Selecting the path first makes getLastSelectedPathComponent return the node being
            // expanded; the null check below covers the case where no selection results.
            tree.setSelectionPath(me.getPath());
            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

            if (selectedNode == null) {
                return;
            }

            // Grouping nodes are recognised only by their label text. The parent's node class is
            // inferred from its user object: an object type means an ObjectNode and a relationship
            // type means a RelationshipNode.
            if (selectedNode.toString().compareTo("Attributes") == 0) {
                if (((CustomTreeNode) selectedNode.getParent()).getUserObject() instanceof TObjectType) {
                    ((ObjectNode) selectedNode.getParent()).reloadAttributes();
                    return;
                } else if (((CustomTreeNode) selectedNode.getParent()).getUserObject() instanceof TRelationshipType) {
                    ((RelationshipNode) selectedNode.getParent()).reloadAttributes();
                    return;
                }
            }

            // The two separate ifs, each ending in a return, behave like the else-if chains around
            // them.
            if (selectedNode.toString().compareTo("Links") == 0) {
                if (((CustomTreeNode) selectedNode.getParent()).getUserObject() instanceof TObjectType) {
                    ((ObjectNode) selectedNode.getParent()).reloadLinkedItems();
                    return;
                }
                if (((CustomTreeNode) selectedNode.getParent()).getUserObject() instanceof TRelationshipType) {
                    ((RelationshipNode) selectedNode.getParent()).reloadLinkedItems();
                    return;
                }

            }

            if (selectedNode.toString().compareTo("Representations") == 0) {
                if (((CustomTreeNode) selectedNode.getParent()).getUserObject() instanceof TObjectType) {
                    ((ObjectNode) selectedNode.getParent()).reloadRepresentations();
                    return;
                } else if (((CustomTreeNode) selectedNode.getParent()).getUserObject() instanceof TRelationshipType) {
                    ((RelationshipNode) selectedNode.getParent()).reloadRepresentations();
                    return;
                }
            }

            // A node that matched no label reaches these checks by node class, and so does a label
            // match whose parent holds neither an object type nor a relationship type.
            if (selectedNode instanceof MetadataNode) {
                ((MetadataNode) selectedNode).reloadProperties();
                return;
            }
            if (selectedNode instanceof RepresentationNode) {
                ((RepresentationNode) selectedNode).reloadRepresentations();
                return;
            }
            // Unlike the two checks above, these do not return, so every matching check runs.
            // GeometryNode.loadDefinitions, for one, clears its children and adds one Definition
            // node per geometry definition.
            if (selectedNode instanceof AttributeNode) {
                ((AttributeNode) selectedNode).loadDefinitions();
            }
            if (selectedNode instanceof GeometryNode) {
                ((GeometryNode) selectedNode).loadDefinitions();
            }
            if (selectedNode instanceof StatusNode) {
                ((StatusNode) selectedNode).loadDefinitions();
            }
            if (selectedNode instanceof MethodNode) {
                ((MethodNode) selectedNode).loadDefinitions();
            }
        }
    }

    public void treeWillCollapse(TreeExpansionEvent e) {
    }
}
