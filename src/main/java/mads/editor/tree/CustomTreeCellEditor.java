/*
 * Limits in-place editing in the tree to nodes whose model object may be renamed. isCellEditable
 * inspects the node at the end of the last path recorded by the base editor and refuses editing
 * unless every type-specific test passes. Only then does it let the default editor decide.
 */
package mads.editor.tree;

import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;

import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TMaybe;
import mads.tstructure.core.TMethod;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TRole;
import mads.tstructure.domains.TDomainBasic;
import mads.tstructure.domains.TDomainSpatial;
import mads.tstructure.domains.TDomainTemporal;
import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.StructureConstants;

@SuppressWarnings("serial")
public class CustomTreeCellEditor extends DefaultTreeCellEditor {
    public CustomTreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
        super(tree,renderer);
    }

    public CustomTreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer,TreeCellEditor editor) {
        super(tree,renderer,editor);
    }

    /**
     * lastPath is the base editor's record of the last selected path; with none, or when the
     * node's user object is not Nameable, editing is refused. A Nameable object reaches
     * super.isCellEditable only if every nested test passes. An attribute must not be named
     * Geometry or Life Cycle in any letter case, and must not be inherited. A method must not be
     * inherited. A role needs a redeclaration kind no greater than StructureConstants.NONE.
     */
    public boolean isCellEditable(EventObject evt) {
        if (lastPath!=null) {
            if (((DefaultMutableTreeNode)lastPath.getLastPathComponent()).getUserObject() instanceof Nameable) {
                if (!(((DefaultMutableTreeNode)lastPath.getLastPathComponent()).getUserObject() instanceof TAttribute) || (((TAttribute)((DefaultMutableTreeNode)lastPath.getLastPathComponent()).getUserObject()).getName().compareToIgnoreCase("Geometry")!=0  && ((TAttribute)((DefaultMutableTreeNode)lastPath.getLastPathComponent()).getUserObject()).getName().compareToIgnoreCase("Life Cycle")!=0)) {
                    if (!(((DefaultMutableTreeNode)lastPath.getLastPathComponent()).getUserObject() instanceof TAttribute) || !((TAttribute)((DefaultMutableTreeNode)lastPath.getLastPathComponent()).getUserObject()).isInherited()) {
                        if (!(((DefaultMutableTreeNode)lastPath.getLastPathComponent()).getUserObject() instanceof TMethod) || !((TMethod)((DefaultMutableTreeNode)lastPath.getLastPathComponent()).getUserObject()).isInherited()) {
                            if (!(((DefaultMutableTreeNode)lastPath.getLastPathComponent()).getUserObject() instanceof TRole) || ((TRole)((DefaultMutableTreeNode)lastPath.getLastPathComponent()).getUserObject()).getRedeclarationKind()<=StructureConstants.NONE) {
                                // Basic, spatial and temporal domains, representations and TMaybe
                                // objects are never editable. Failing any test leads to the final
                                // return false.
                                if (!(((DefaultMutableTreeNode)lastPath.getLastPathComponent()).getUserObject() instanceof TDomainBasic) &&
                                        !(((DefaultMutableTreeNode)lastPath.getLastPathComponent()).getUserObject() instanceof TDomainSpatial) &&
                                        !(((DefaultMutableTreeNode)lastPath.getLastPathComponent()).getUserObject() instanceof TDomainTemporal) &&
                                        !(((DefaultMutableTreeNode)lastPath.getLastPathComponent()).getUserObject() instanceof TRepresentation) &&
                                        !(((DefaultMutableTreeNode)lastPath.getLastPathComponent()).getUserObject() instanceof TMaybe)) return super.isCellEditable(evt);
                            }
                        }
                    }
                }
            }
            else return false;
        }
        else return false;

        return false;
    }
}
