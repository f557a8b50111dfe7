/*
 * Routes mouse events from the schema tree to behavior for each kind of node. A single left click
 * on the selected row's label makes a group node's owner reload that group's children, or makes
 * certain nodes reload their own contents or definitions. A double left click opens a properties
 * dialog for an object or relationship type, or jumps from a linked supertype or subtype entry to
 * that type's main node. Mouse press and release both pick a context menu for the selected node in
 * setAvailablePopup and store it in the shared popup field; maybeShowPopup then shows it only if
 * the event is the platform's popup trigger.
 */
package mads.editor.tree;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.editor.ui.ObjectProperties;
import mads.editor.ui.RelationshipProperties;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TIdentifier;
import mads.tstructure.core.TMethod;
import mads.tstructure.core.TMethodDefinition;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TRole;
import mads.tstructure.core.TSchema;
import mads.tstructure.core.TType;
import mads.tstructure.domains.TDomainAttribute;
import mads.tstructure.domains.TDomainMethod;
import mads.tstructure.domains.TDomainStructured;
import mads.tstructure.domains.TDomainUserDefined;
import mads.tstructure.utils.Nameable;

@SuppressWarnings("serial")
public class CustomMouseAdapter extends MouseAdapter {
    /**
     * Reassigned from the source of every handled event before use, so one adapter can serve
     * several trees.
     */
    private JTree tree;

    /**
     * Menu chosen by setAvailablePopup for the current selection; null means the node has no menu,
     * and maybeShowPopup is only reached when it is non-null.
     */
    private JPopupMenu popup = new JPopupMenu();
    /**
     * Set from the selection on press and release; neither handler uses it when the selection is
     * empty.
     */
    private DefaultMutableTreeNode selectedNode;

    private JPopupMenu pmObjects=new JPopupMenu();
    private JPopupMenu pmRelationships=new JPopupMenu();
    /**
     * Returned by setAvailablePopup for the "Domains" group node.
     */
    private JPopupMenu pmDomains=new JPopupMenu();
    private JPopupMenu pmAttributes=new JPopupMenu();
    private JPopupMenu pmMethods=new JPopupMenu();
    private JPopupMenu pmIdentifiers=new JPopupMenu();

    /**
     * Initializes a new instance of MouseAdapter for the tree-view
     */
    public CustomMouseAdapter() {
        super();
    }

    /**
     * Ignores events from anything but a JTree, and does nothing for right clicks, which the press
     * and release handlers cover. Both branches act on the selected path rather than the row under
     * the pointer, and only when the click point lies inside that path's bounds.
     */
    public void mouseClicked(MouseEvent me) {
        if (!(me.getSource() instanceof JTree)) return;

        tree=(JTree) me.getSource();

        // Single left click: group labels are matched exactly and case-sensitively, and the parent
        // node's user object type decides which node class reloads. For example, an "Attributes"
        // node under a TDomainStructured parent calls StructuredDomainNode.reloadAttributes.
        if (!SwingUtilities.isRightMouseButton(me) && me.getClickCount()<2) {

            // A null rectangle ends the handling; a click outside the rectangle, such as on the
            // expand handle, is ignored.
            Rectangle r = tree.getPathBounds(tree.getSelectionPath());
            if (r==null) {
                return;
            }

            if (r.contains(me.getPoint())) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

                // Each group check returns after its reload; if the parent's type matches none of
                // those listed, control falls through to the node-class checks below.
                if (node.toString().compareTo("Attributes")==0) {
                    if (((CustomTreeNode) node.getParent()).getUserObject() instanceof TObjectType) { ((ObjectNode) node.getParent()).reloadAttributes(); return; }
                    if (((CustomTreeNode) node.getParent()).getUserObject() instanceof TRelationshipType) { ((RelationshipNode) node.getParent()).reloadAttributes(); return; }
                    if (((CustomTreeNode) node.getParent()).getUserObject() instanceof TDomainStructured) { ((StructuredDomainNode) node.getParent()).reloadAttributes(); return; }
                }

                if (node.toString().compareTo("Representations")==0) {
                    if (((CustomTreeNode) node.getParent()).getUserObject() instanceof TObjectType) { ((ObjectNode) node.getParent()).reloadRepresentations(); return; }
                    if (((CustomTreeNode) node.getParent()).getUserObject() instanceof TRelationshipType) { ((RelationshipNode) node.getParent()).reloadRepresentations(); return; }
                }

                if (node.toString().compareTo("Methods")==0) {
                    if (((CustomTreeNode) node.getParent()).getUserObject() instanceof TObjectType) { ((ObjectNode) node.getParent()).reloadMethods(); return; }
                    if (((CustomTreeNode) node.getParent()).getUserObject() instanceof TRelationshipType) { ((RelationshipNode) node.getParent()).reloadMethods(); return; }
                }

                if (node.toString().compareTo("Identifiers")==0) {
                    if (((CustomTreeNode) node.getParent()).getUserObject() instanceof TObjectType) { ((ObjectNode) node.getParent()).reloadIdentifiers(); return; }
                    if (((CustomTreeNode) node.getParent()).getUserObject() instanceof TRelationshipType) { ((RelationshipNode) node.getParent()).reloadIdentifiers(); return; }
                }

                // Roles are checked only under relationship types.
                if (node.toString().compareTo("Roles")==0) {
                    if (((CustomTreeNode) node.getParent()).getUserObject() instanceof TRelationshipType) { ((RelationshipNode) node.getParent()).reloadRoles(); return; }
                }

                if (node.toString().compareTo("Links")==0) {
                    if (((CustomTreeNode) node.getParent()).getUserObject() instanceof TObjectType) { ((ObjectNode) node.getParent()).reloadLinkedItems(); return; }
                    if (((CustomTreeNode) node.getParent()).getUserObject() instanceof TRelationshipType) { ((RelationshipNode) node.getParent()).reloadLinkedItems(); return; }
                }

                // Metadata and representation nodes reload their own contents rather than a group
                // under a parent.
                if (node instanceof MetadataNode) { ((MetadataNode) node).reloadProperties(); return; }
                if (node instanceof RepresentationNode) { ((RepresentationNode) node).reloadRepresentations(); return; }

                /*
                * In case the user expands a node that is associated with an attribute or method definition, I need to reload the node to
                * see the updates in the children.
                */
                if (node instanceof AttributeNode) ((AttributeNode) node).loadDefinitions();
                if (node instanceof GeometryNode) ((GeometryNode) node).loadDefinitions();
                if (node instanceof StatusNode) ((StatusNode) node).loadDefinitions();
                if (node instanceof MethodNode) ((MethodNode) node).loadDefinitions();
            }
        }

        // A double or later click: because the test is a count of at least 2, a triple click
        // behaves like a double click.
        if (!SwingUtilities.isRightMouseButton(me) && me.getClickCount()>=2) {
            //Get node path
            Rectangle r = this.tree.getPathBounds(tree.getSelectionPath());
            if (r==null) return;

            // Only nodes whose user object is Nameable react; label nodes, which setAvailablePopup
            // handles by their text, have nothing to open here.
            if (r.contains(me.getPoint()) && ((DefaultMutableTreeNode) tree.getLastSelectedPathComponent()).getUserObject() instanceof Nameable) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

                //Object type node
                if (node.getUserObject() instanceof TObjectType) {
                    if (node instanceof ObjectNode) {
                        // The dialog's owner is the tree's top-level ancestor, which the cast
                        // requires to be a JFrame; the dialog opens at a fixed 520 by 340 pixels,
                        // placed at 200,200.
                        ObjectProperties dlg=new ObjectProperties((ObjectNode) node,(JFrame) tree.getTopLevelAncestor(),"Object Properties");
                        dlg.setSize(520,340);
                        dlg.setResizable(false);
                        dlg.setLocation(200, 200);
                        dlg.setVisible(true);

                        return;
                    }
                    
                    // A linked supertype or subtype entry navigates instead. The referenced type
                    // is looked up from the root of the container tree's model, which the cast
                    // requires to be a SchemaNode.
                    if (node instanceof LinkedIsaTypeNode) {
                        CustomTree containerTree=((CustomTreeNode) node).getContainer();
                        CustomTreeModel model=null;
                        CustomTreeNode refNode=null;
                        if (containerTree!=null) model=(CustomTreeModel)containerTree.getModel();
                        
                        TType oRef=(TType) node.getUserObject();
                        if (model!=null) {
                            SchemaNode root = (SchemaNode) model.getRoot();
                            // With no referenced type the double click ends here.
                            if (oRef==null) return;
                            if (oRef instanceof TObjectType)
                                refNode=root.getObjectNode((TObjectType) oRef);
                            if (oRef instanceof TRelationshipType)
                                refNode=root.getRelationshipNode((TRelationshipType) oRef);
                        }
                        
                        // If the lookup finds no node, or the entry has no container tree, the
                        // double click does nothing more.
                        if (refNode!=null && containerTree!=null) {
                            TreeNode[] treeNodesPath=model.getPathToRoot(refNode);
                            TreePath treePath=new TreePath(treeNodesPath);
                            
                            // scrollPathToVisible expands the target's ancestors and scrolls to
                            // it, so the row is showing before selectNode selects it.
                            if (containerTree!=null) {
                                //1.For scrolling to node
                                containerTree.scrollPathToVisible(treePath);
                                
                                //2.Select node
                                containerTree.selectNode(refNode);
                            }
                        }
                        
                        return;
                    }
                }

                //Relationship type node
                if (node.getUserObject() instanceof TRelationshipType) {      
                    // Relationship types follow the same pattern as object types, with a 590 by
                    // 420 dialog at the same position.
                    if (node instanceof RelationshipNode) {
                        RelationshipProperties dlg=new RelationshipProperties((RelationshipNode) node,(JFrame) tree.getTopLevelAncestor(),"Relationship Properties");
                        dlg.setSize(590,420);
                        dlg.setTitle("Relationship Properties");
                        dlg.setLocation(200, 200);
                        dlg.setVisible(true);
                        
                        return;
                    }
                    
                    // Same navigation as for object types; the referenced type may be either an
                    // object type or a relationship type.
                    if (node instanceof LinkedIsaTypeNode) {
                        CustomTree containerTree=((CustomTreeNode) node).getContainer();
                        CustomTreeModel model=null;
                        CustomTreeNode refNode=null;
                        if (containerTree!=null) model=(CustomTreeModel)containerTree.getModel();
                        
                        TType oRef=(TType) node.getUserObject();
                        if (model!=null) {
                            SchemaNode root = (SchemaNode) model.getRoot();
                            if (oRef==null) return;
                            if (oRef instanceof TObjectType)
                                refNode=root.getObjectNode((TObjectType) oRef);
                            if (oRef instanceof TRelationshipType)
                                refNode=root.getRelationshipNode((TRelationshipType) oRef);
                        }
                        
                        if (refNode!=null && containerTree!=null) {
                            TreeNode[] treeNodesPath=model.getPathToRoot(refNode);
                            TreePath treePath=new TreePath(treeNodesPath);
                            
                            if (containerTree!=null) {
                                //1.For scrolling to node
                                containerTree.scrollPathToVisible(treePath);
                                
                                //2.Select node
                                containerTree.selectNode(refNode);
                            }
                        }
                        
                        return;
                    }
                }
            }
        }
    }

    /**
     * Popup triggers arrive on release on some platforms and on press on others, so both handlers
     * choose the menu and test for the trigger.
     */
    public void mouseReleased(MouseEvent me) {
        if (!(me.getSource() instanceof JTree)) return;
        this.tree=(JTree) me.getSource();

        // With an empty selection, the menu is not recomputed and nothing is shown. The menu
        // follows the selected node, which need not be the row under the pointer.
        if (!tree.isSelectionEmpty()) {
            selectedNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

            this.setAvailablePopup(selectedNode);
            // popup is null for nodes that have no menu, such as Nameable representations.
            if (popup!=null) maybeShowPopup(me);
        }
    }

    /**
     * With an empty selection nothing is done, as in mouseReleased.
     */
    public void mousePressed(MouseEvent me) {
        if (!(me.getSource() instanceof JTree)) return;
        this.tree=(JTree) me.getSource();

        if (tree.isSelectionEmpty()) return;
        selectedNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        this.setAvailablePopup(selectedNode);

        if (popup!=null) maybeShowPopup(me);
    }

    public void maybeShowPopup(MouseEvent me) {
        // The menu opens at the event's coordinates inside the source component.
        if (me.isPopupTrigger()) popup.show(me.getComponent(),me.getX(),me.getY());
    }

    /**
     * Chooses the menu from the node's user object, or from the display text of label nodes, and
     * usually asks the owning node class for its menu. Callers pass selectedNode, and the branches
     * cast selectedNode rather than node, so the two must be the same node. A null node or null
     * user object returns early and leaves popup as the previous selection set it. An attribute
     * named Geometry or Life Cycle, in any letter case, skips the attribute branch and ends with
     * no menu unless a later type test matches.
     */
    private void setAvailablePopup(DefaultMutableTreeNode node) {
        if (node==null) return;
        if (node.getUserObject()==null) return;

        if (node.getUserObject() instanceof Nameable) {
            // A Nameable representation gets no menu.
            if (node.getUserObject() instanceof TRepresentation) popup=null;
            else {
                if (((CustomTreeNode)node).getUserObject() instanceof TSchema) popup=((SchemaNode)selectedNode).getPopupMenu();
                else if (((CustomTreeNode)node).getUserObject() instanceof TObjectType) {
                    // An object type under a "Supertypes" or "Subtypes" label is cast to
                    // LinkedIsaTypeNode; anywhere else it is cast to ObjectNode.
                    if (node.getParent().toString().compareTo("Supertypes")==0) popup=((LinkedIsaTypeNode)selectedNode).getPopupMenu();
                    else if (node.getParent().toString().compareTo("Subtypes")==0) popup=((LinkedIsaTypeNode)selectedNode).getPopupMenu();
                    else popup=((ObjectNode)selectedNode).getPopupMenu();
                }
                else if (((CustomTreeNode)node).getUserObject() instanceof TRelationshipType) {
                    if (node.getParent().toString().compareTo("Supertypes")==0) popup=((LinkedIsaTypeNode)selectedNode).getPopupMenu();
                    else if (node.getParent().toString().compareTo("Subtypes")==0) popup=((LinkedIsaTypeNode)selectedNode).getPopupMenu();
                    else popup=((RelationshipNode)selectedNode).getPopupMenu();
                }
                else if (((CustomTreeNode)node).getUserObject() instanceof TAttribute && ((Nameable) ((CustomTreeNode)node).getUserObject()).getName().compareToIgnoreCase("Geometry")!=0 && ((Nameable) ((CustomTreeNode)node).getUserObject()).getName().compareToIgnoreCase("Life Cycle")!=0)
                    popup=((AttributeNode)selectedNode).getPopupMenu();
                else if (((CustomTreeNode)node).getUserObject() instanceof TMethod) {
                    popup=((MethodNode)selectedNode).getPopupMenu();
                }
                else if (((CustomTreeNode)node).getUserObject() instanceof TIdentifier) {
                    popup=((IdentifierNode)selectedNode).getPopupMenu();
                }
                else if (((CustomTreeNode)node).getUserObject() instanceof TRole) {
                    // A role under the "Roles" label is cast to RoleNode; anywhere else it is cast
                    // to LinkedRoleNode.
                    if (node.getParent().toString().compareTo("Roles")==0) popup=((RoleNode)selectedNode).getPopupMenu();
                    else popup=((LinkedRoleNode)selectedNode).getPopupMenu();
                }
                else if (((CustomTreeNode)node).getUserObject() instanceof TDomainUserDefined) {
                    // Structured domains use StructuredDomainNode's menu; any other user-defined
                    // domain is cast to SimpleDomainNode.
                    if (((CustomTreeNode) node).getUserObject() instanceof TDomainStructured) popup=((StructuredDomainNode)selectedNode).getPopupMenu();
                    else popup=((SimpleDomainNode)selectedNode).getPopupMenu();
                }
                else if (((CustomTreeNode) node).getUserObject() instanceof TDomainAttribute) {
                    popup=((DomainAttributeNode)selectedNode).getPopupMenu();
                }
                else if (((CustomTreeNode) node).getUserObject() instanceof TDomainMethod) {
                    popup=((DomainMethodNode)selectedNode).getPopupMenu();
                }
                else popup=null;
            }
        }
        else {
            // Nodes without a Nameable object are matched by their text, and most groups take
            // their menu from the parent node that owns them.
            if (node.toString().compareTo("Object Types")==0) {
                SchemaNode parentNode=(SchemaNode) selectedNode.getParent();
                popup=parentNode.getPopupMenuObjects();
                return;
            }
            if (node.toString().compareTo("Relationship Types")==0) {
                SchemaNode parentNode=(SchemaNode) selectedNode.getParent();
                popup=parentNode.getPopupMenuRelationships();
                return;
            }
            if (node.toString().compareTo("Domains")==0) {
                this.popup=this.pmDomains;
                return;
            }
            // For "Attributes" and "Methods", a parent that matches none of the three types falls
            // through the remaining checks and ends with no menu.
            if (node.toString().compareTo("Attributes")==0) {
                if (((CustomTreeNode)node.getParent()).getUserObject() instanceof TObjectType) {
                    ObjectNode parentNode=(ObjectNode) selectedNode.getParent();
                    popup=parentNode.getPopupMenuAttributes();
                    return;
                }
                if (((CustomTreeNode)node.getParent()).getUserObject() instanceof TRelationshipType) {
                    RelationshipNode parentNode=(RelationshipNode) selectedNode.getParent();
                    popup=parentNode.getPopupMenuAttributes();
                    return;
                }
                if (((CustomTreeNode)node.getParent()).getUserObject() instanceof TDomainStructured) {
                    StructuredDomainNode parentNode=(StructuredDomainNode) selectedNode.getParent();
                    popup=parentNode.getPopupMenuAttributes();
                    return;
                }
            }
            if (node.toString().compareTo("Methods")==0) {
                if (((CustomTreeNode)node.getParent()).getUserObject() instanceof TObjectType) {
                    ObjectNode parentNode=(ObjectNode) selectedNode.getParent();
                    popup=parentNode.getPopupMenuMethods();
                    return;
                }
                if (((CustomTreeNode)node.getParent()).getUserObject() instanceof TRelationshipType) {
                    RelationshipNode parentNode=(RelationshipNode) selectedNode.getParent();
                    popup=parentNode.getPopupMenuMethods();
                    return;
                }
                if (((CustomTreeNode)node.getParent()).getUserObject() instanceof TDomainStructured) {
                    StructuredDomainNode parentNode=(StructuredDomainNode) selectedNode.getParent();
                    popup=parentNode.getPopupMenuMethods();
                    return;
                }
            }
            if (node.toString().compareTo("Identifiers")==0) {
                if (((CustomTreeNode)node.getParent()).getUserObject() instanceof TObjectType) {
                    ObjectNode parentNode=(ObjectNode) selectedNode.getParent();
                    popup=parentNode.getPopupMenuIdentifiers();
                    return;
                }
                // Any "Identifiers" label whose parent is not an object type is cast as belonging
                // to a RelationshipNode.
                RelationshipNode parentNode=(RelationshipNode) selectedNode.getParent();
                popup=parentNode.getPopupMenuIdentifiers();
                return;
            }
            if (node.toString().compareTo("Roles")==0) {
                RelationshipNode parentNode=(RelationshipNode) selectedNode.getParent();
                popup=parentNode.getPopupMenuRoles();
                return;
            }
            if (node.toString().compareTo("User-defined")==0) {
                // The "User-defined" label takes its menu from the tree root, not from its parent.
                SchemaNode parentNode=(SchemaNode) selectedNode.getRoot();
                popup=parentNode.getPopupMenuUserDefinedDomains();
                return;
            }
            // A definition whose owner is named Geometry or Life Cycle, in any letter case, gets
            // no attribute-definition menu and continues to the method-definition check.
            if (node.getUserObject() instanceof TAttributeDefinition && ((Nameable) ((TAttributeDefinition) node.getUserObject()).getOwner()).getName().compareToIgnoreCase("Geometry")!=0 && ((Nameable) ((TAttributeDefinition) node.getUserObject()).getOwner()).getName().compareToIgnoreCase("Life Cycle")!=0) {
                popup=((AttributeDefNode)selectedNode).getPopupMenu();
                return;
            }
            if (node.getUserObject() instanceof TMethodDefinition) {
                popup=((MethodDefNode)selectedNode).getPopupMenu();
                return;
            }
            // Any other label node clears the menu.
            popup=null;
        }
    }
}
