/*
 * Holds the Swing actions that the editor's menus, popups and toolbar fire on a MADS schema. Each
 * nested action stores the target it was built for: a drawing, a tree node, a symbol, a group or a
 * frame. Its actionPerformed later works on that stored target. Most actions open a properties
 * dialog at a fixed size and position, add a child through a tree node method, or delete an
 * element. Deletion keeps the drawn symbol, the tree node and the core model object in step.
 * Cluster actions build or change TGroup objects from a list of selected link symbols, and several
 * dialog actions take their owner window from the JMenuItem that fired them.
 */
package mads.editor.ui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.editor.export.SchemaToText;
import mads.editor.export.SchemaToXML;
import mads.editor.tree.AttributeDefNode;
import mads.editor.tree.AttributeNode;
import mads.editor.tree.CustomTree;
import mads.editor.tree.CustomTreeModel;
import mads.editor.tree.CustomTreeNode;
import mads.editor.tree.DomainAttributeNode;
import mads.editor.tree.DomainMethodNode;
import mads.editor.tree.IdentifierNode;
import mads.editor.tree.LinkedIsaTypeNode;
import mads.editor.tree.MethodDefNode;
import mads.editor.tree.MethodNode;
import mads.editor.tree.ObjectNode;
import mads.editor.tree.RelationshipNode;
import mads.editor.tree.RoleNode;
import mads.editor.tree.SchemaNode;
import mads.editor.tree.SimpleDomainNode;
import mads.editor.tree.StructuredDomainNode;
import mads.editor.visual.AbstractSymbol;
import mads.editor.visual.ActionVisual;
import mads.editor.visual.Draw;
import mads.editor.visual.IsaSymbol;
import mads.editor.visual.MaybeSymbol;
import mads.editor.visual.ObjectSymbol;
import mads.editor.visual.RelationshipSymbol;
import mads.editor.visual.RoleSymbol;
import mads.editor.visual.TypeSymbol;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TGroup;
import mads.tstructure.core.TIdentifier;
import mads.tstructure.core.TIsa;
import mads.tstructure.core.TIsaGroupCluster;
import mads.tstructure.core.TLink;
import mads.tstructure.core.TMaybeGroup;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRole;
import mads.tstructure.core.TRoleGroup;
import mads.tstructure.core.TSchema;
import mads.tstructure.core.TType;
import mads.tstructure.domains.TDomainAttribute;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;

/**
 * Classes nested in an interface are implicitly public and static, so each action is created on
 * its own as new ActionRepository.X(...). Each keeps its target in its own fields from
 * construction until actionPerformed runs.
 */
public interface ActionRepository {
	public final class Cut extends ActionVisual {
		/**
		 * Symbol that undo puts back on the drawing.
		 */
		private AbstractSymbol symbol;
		public Cut(Draw d) {
			// The ActionVisual constructor takes the icon and the drawing that later steps reach
			// through the inherited draw field; mnemonic and toolTipText are inherited fields set
			// afterwards.
			super(IconRepository.CUT_ICON, d);
			mnemonic = 'x';
			toolTipText = "cuts the selected symbol";
		}

		/** not yet available: shows a notice */
		public void actionPerformed(ActionEvent e) {
			JOptionPane.showMessageDialog(null,"This feature will be available in the next version of editor.", "Warning", JOptionPane.INFORMATION_MESSAGE);			
		}

		/**
		 * Clears the symbol's selection before adding it back, so the restored symbol does not
		 * come back in a selected state.
		 */
		public void undo() {
			symbol.setSelected(false);
			draw.add(symbol);
		}
	}

	public final class Copy extends ActionVisual {
		/**
		 * Clipboard content kept so that undo can put it back with setClipboard.
		 */
		AbstractSymbol previousClipboard;
		public Copy(Draw d) {
			super(IconRepository.COPY_ICON, d);
			mnemonic = 'c';
			toolTipText = "copies the selected symbol";
		}

		/** not yet available: shows a notice */
		public void actionPerformed(ActionEvent e) {
			JOptionPane.showMessageDialog(null,"This feature will be available in the next version of editor.", "Warning", JOptionPane.INFORMATION_MESSAGE);			
		}

		public void undo() {
			draw.setClipboard(previousClipboard);
		}
	}

	public final class Paste extends ActionVisual {
		private AbstractSymbol symbol;
		public Paste(Draw d) {
			super(IconRepository.PASTE_ICON, d);
			mnemonic = 'p';
			toolTipText = "paste the symbol in clipboard";
		}

		/** not yet available: shows a notice */
		public void actionPerformed(ActionEvent e) {
			JOptionPane.showMessageDialog(null,"This feature will be available in the next version of editor.", "Warning", JOptionPane.INFORMATION_MESSAGE);			
		}

		/** undo the last paste */
		public void undo() {
			draw.deleteSymbol(symbol);
		}
	}

	public final class Select extends ActionVisual {
		public Select(Draw d) {
			super(IconRepository.SELECT_ICON, d);
			toolTipText = "selects a symbol";
		}

		public void actionPerformed(ActionEvent e) {
			// Clears any symbol queued for placement by AddSymbol, so nothing is waiting to be
			// placed on the drawing.
			draw.setSymbolToAdd(null);
		}
	}

	public final class Undo extends ActionVisual {
		public Undo(Draw d) {
			super(IconRepository.UNDO_ICON, d);
			mnemonic = 'z';
			toolTipText = "undo the last action";
		}

		public void actionPerformed(ActionEvent e) {
			JOptionPane.showMessageDialog(null,"This feature will be available in the next version of editor.", "Warning", JOptionPane.INFORMATION_MESSAGE);			
		}

	}

	public final class Properties extends ActionVisual {
		public Properties(Draw d) {
			super(IconRepository.PROPERTIES_ICON, d);
			mnemonic = 'p';
			toolTipText = "shows the properties of the selected symbol";
		}

		public void actionPerformed(ActionEvent e) {
		}
	}

	public final class AddSymbol extends ActionVisual {
		/**
		 * Prototype symbol for this tool. setSymbol must be called before the action fires,
		 * because actionPerformed dereferences it.
		 */
		private AbstractSymbol symbol;
		public AddSymbol(Draw d) {
			super(IconRepository.ADD_ICON, d);
			mnemonic = 'a';
			toolTipText = "adds a symbol to the draw";
		}

		/**
		 * This overload and the icon overload below leave mnemonic and toolTipText unset, unlike
		 * the constructor that takes only the drawing.
		 */
		public AddSymbol(Draw d, String name) {
			super(name, IconRepository.ADD_ICON, d);
		}
		public AddSymbol(Draw d, ImageIcon icon) {
			super(icon, d);
		}


		public void actionPerformed(ActionEvent e) {
			// Runs ActionVisual's handling first, then queues a fresh copy from createNew. Each
			// use therefore places a new symbol, and the prototype itself is not handed to the
			// drawing.
			super.actionPerformed(e);
			draw.setSymbolToAdd(symbol.createNew());
		}

		public AbstractSymbol getSymbol() {
			return symbol;
		}

		public void setSymbol(AbstractSymbol as) {
			symbol = as;
		}

		/** undo the action: eliminates the symbol added */
		public void undo() {
			draw.deleteSymbol(symbol);
		}
	}

	public final class ShowHideToolbar extends ActionVisual {
		public ShowHideToolbar(Draw d) {
			super(IconRepository.SHOWHIDETOOLBAR_ICON, d);
			mnemonic = 'T';
			toolTipText = "Show/Hide Toolbar";
			}
		public void actionPerformed(ActionEvent e) {
		}
	}

	public final class ShowHideDataDictionary extends ActionVisual {
		public ShowHideDataDictionary(Draw d) {
			// The Show/Hide actions other than the toolbar one reuse the zoom-out icon, and every
			// Show/Hide action uses 'T' as its mnemonic.
			super(IconRepository.ZOOMOUT_ICON, d);
			mnemonic = 'T';
			toolTipText = "Show/Hide Data Dictionary";
		}
		public void actionPerformed(ActionEvent e) {
		}
	}

	public final class ShowHideStatus extends ActionVisual {
		public ShowHideStatus(Draw d) {
			super(IconRepository.ZOOMOUT_ICON, d);
			mnemonic = 'T';
			toolTipText = "Show/Hide Status";
		}
		public void actionPerformed(ActionEvent e) {
	}
}

	public final class ShowHideToolbox extends ActionVisual {
		public ShowHideToolbox(Draw d) {
			super(IconRepository.ZOOMOUT_ICON, d);
			mnemonic = 'T';
			toolTipText = "Show/Hide Toolbox";
		}
	
		public void actionPerformed(ActionEvent e) {
	}
}

	public final class ShowHideOverview extends ActionVisual {
		public ShowHideOverview(Draw d) {
			super(IconRepository.ZOOMOUT_ICON, d);
			mnemonic = 'T';
			toolTipText = "Show/Hide Overview";
		}
		public void actionPerformed(ActionEvent e) {
	}
}

	public final class ShowHideDiagramGrid extends ActionVisual {
		public ShowHideDiagramGrid(Draw d) {
			super(IconRepository.ZOOMOUT_ICON, d);
			mnemonic = 'T';
			toolTipText = "Show/Hide Diagram Grid";
		}
		public void actionPerformed(ActionEvent e) {
		}
	}
	
	public final class TextualSchema extends ActionVisual {
		public TextualSchema(Draw d) {
			super(IconRepository.TEXTUALSCHEMA_ICON, d);
			toolTipText = "Textual Schema";
		}
		public void actionPerformed(ActionEvent e) {
		}
	}

	public final class ImportSchema extends ActionVisual {
		public ImportSchema(Draw d) {
			super(IconRepository.IMPORTSCHEMA_ICON, d);
			toolTipText = "Import Schema";
		}
		public void actionPerformed(ActionEvent e) {
		}
	}

	public final class ImportDomain extends ActionVisual {
		public ImportDomain(Draw d) {
			super(IconRepository.IMPORTDOMAIN_ICON, d);
			toolTipText = "Import Domain";
		}
		public void actionPerformed(ActionEvent e) {
		}
	}

	public final class ExportDomain extends ActionVisual {
		public ExportDomain(Draw d) {
			super(IconRepository.EXPORTDOMAIN_ICON, d);
			toolTipText = "Export Domain";
		}
		public void actionPerformed(ActionEvent e) {
		}
	}

	/**
	 * Opens the object type properties dialog, either from a diagram symbol or from a tree node.
	 * The symbol constructor finds the matching ObjectNode through the tree model's root
	 * SchemaNode. The node constructor takes the node as given. Only the symbol route knows the
	 * tree, so only that route repaints the drawing afterwards.
	 */
	public final class ObjectOpenProperties extends AbstractAction {
		
		private MutableTreeNode node;
		private JPanel pane;
		
		private TObjectType object;
		private TSchema schema;
		
		private ObjectNode objectNode;
		private ObjectProperties objectProperties;
		private CustomTreeModel treeModel;
		private CustomTree tree;
		private ObjectSymbol objectSymbol;
		private Draw draw;

		
		public ObjectOpenProperties(ObjectSymbol objectSymbol, CustomTree tree){
			super("Open Properties");
			this.objectSymbol=objectSymbol;
			// The symbol's user object must be a TObjectType, or this cast throws
			// ClassCastException.
			this.object=(TObjectType) objectSymbol.getUserObject();
			this.tree=tree;
			// With a null tree, treeModel and objectNode both stay null, and actionPerformed then
			// opens nothing.
			if(tree!=null)
		    	treeModel = (CustomTreeModel)tree.getModel();
			if(treeModel!=null){
				// The model root is taken to be a SchemaNode; getObjectNode maps the core object
				// to the node that shows it in the tree.
				SchemaNode schemaNode = (SchemaNode) treeModel.getRoot();
				objectNode=schemaNode.getObjectNode(object);
			}	
		}

		public ObjectOpenProperties(ObjectNode objectNode){
			super("Open Properties");
			this.objectNode=objectNode;
			this.object=(TObjectType) objectNode.getUserObject();
			schema=object.getOwner();
		}

		
		
		public void actionPerformed(ActionEvent e) {
			if (objectNode != null) {
				Object sourceEvent = e.getSource();
				// The dialog's owner is the window holding the clicked menu item, so the action
				// must be fired from a JMenuItem inside a JFrame. The dialog is 520 by 340 and
				// placed at (200, 200).
				objectProperties = new ObjectProperties(objectNode, (JFrame) ((JMenuItem) sourceEvent).getTopLevelAncestor(), "Object Properties");
				objectProperties.setSize(520, 340);
				objectProperties.setResizable(false);
				objectProperties.setLocation(200, 200);
				objectProperties.setVisible(true);
			}
			// Repaints the drawing tied to the tree once the dialog has been shown, so the symbol
			// can pick up edits. This step is skipped when the action was built from a node,
			// because tree is then null.
			if(tree!=null){
				draw=tree.getAssociatedDrawing();
				if(draw!=null)
					draw.repaint();
			}
		}
	}


/////////////////// Relation Open Properties /////////////////////////////////


	public final class RelationOpenProperties extends AbstractAction {
		
		/**
		 * The relationship counterpart of ObjectOpenProperties. The symbol constructor finds the
		 * RelationshipNode through the root SchemaNode; the node constructor uses the node
		 * directly and reads its owner schema.
		 */
		private TRelationshipType relationship;
		private TSchema schema;
		
		private RelationshipNode relationshipNode;
		private CustomTreeModel treeModel;
		private CustomTree tree;
		private RelationshipSymbol relationshipSymbol;
		private Draw draw;

		private RelationshipProperties relationshipProperties;

	
		public RelationOpenProperties(RelationshipSymbol relationshipSymbol, CustomTree tree) {
			super("Open Properties");
			this.relationshipSymbol=relationshipSymbol;
			this.relationship=(TRelationshipType) relationshipSymbol.getUserObject();
			this.tree=tree;
			if(tree!=null)
		    	treeModel = (CustomTreeModel)tree.getModel();
			// Same lookup as for objects: a null tree leaves relationshipNode null.
			if(treeModel!=null){
				SchemaNode schemaNode = (SchemaNode) treeModel.getRoot();
				relationshipNode=schemaNode.getRelationshipNode(relationship);
			}	
			
		}

		public RelationOpenProperties(RelationshipNode relationshipNode) {
			super("Open Properties");
			this.relationshipNode=relationshipNode;
			// A null node is reported on standard output, and the constructor returns before
			// dereferencing it, leaving relationship and schema null.
			if(relationshipNode==null){
				System.out.println("RelationOpenProperties: relationship node NULL");
				return;
			}
			this.relationship=(TRelationshipType) relationshipNode.getUserObject();
			schema=relationship.getOwner();
		}

		public void actionPerformed(ActionEvent e) {
				// There is no node check here, so the dialog receives whatever relationshipNode
				// holds, and no drawing repaint follows. The event source must again be a
				// JMenuItem inside a JFrame.
				Object sourceEvent = e.getSource();
				relationshipProperties = new RelationshipProperties(relationshipNode,
						(JFrame) ((JMenuItem) sourceEvent).getTopLevelAncestor(), "Relationship Properties");
				relationshipProperties.setSize(590, 420);
				relationshipProperties.setTitle("Relationship Properties");
				relationshipProperties.setResizable(false);
				relationshipProperties.setLocation(200, 200);
				relationshipProperties.setVisible(true);
				
		}
	}


	/////////////////// Attribute Open Properties /////////////////////////////////
	public final class AttributeOpenProperties extends AbstractAction {

		/**
		 * Opens AttributeProperties for either an AttributeNode or an AttributeDefNode; each
		 * constructor fills only its own field.
		 */
		private TAttribute attribute;
		private AttributeNode attributeNode;

		/**
		 * Null unless the AttributeDefNode constructor was used; actionPerformed picks the dialog
		 * constructor on this field.
		 */
		private AttributeDefNode attributeDefNode = null;

		public AttributeOpenProperties(AttributeNode attributeNode) {
			super("Open Properties");
			this.attributeNode=attributeNode;
			this.attribute = (TAttribute) attributeNode.getUserObject();
		}

		public AttributeOpenProperties(AttributeDefNode attributeDefNode) {
			super("Open Properties");
			this.attributeDefNode = attributeDefNode;
		}

		public void actionPerformed(ActionEvent e) {
			// The dialog gets a null owner, so it is not tied to an editor window. Both branches
			// use the same 680 by 500 size and (200, 200) position.
			javax.swing.JFrame frame = null;
			if (attributeDefNode == null) {
				AttributeProperties attProp = new AttributeProperties(
						attributeNode, frame,
						" ");
				attProp.setSize(680, 500);
				attProp.setLocation(200, 200);
				attProp.setResizable(false);
				attProp.setTitle("Attribute Properties");
				attProp.setVisible(true);
			} else {
				AttributeProperties attProp = new AttributeProperties(
						attributeDefNode, frame, " ");
				attProp.setSize(680, 500);
				attProp.setLocation(200, 200);
				attProp.setResizable(false);
				attProp.setTitle("Attribute Properties");
				attProp.setVisible(true);
			}
		}
	}
	
	/////////////////// Method Open Properties /////////////////////////////////
	public final class MethodOpenProperties extends AbstractAction {

		private MethodNode methodNode;

		/**
		 * Null unless the MethodDefNode constructor was used, which makes actionPerformed use the
		 * definition branch.
		 */
		private MethodDefNode methodDefNode = null;

		public MethodOpenProperties(MethodNode methodNode) {
			super("Open Properties");
			this.methodNode=methodNode;
		}

		public MethodOpenProperties(MethodDefNode methodDefNode) {
			super("Open Properties");
			this.methodDefNode = methodDefNode;
		}

		public void actionPerformed(ActionEvent e) {
			// Same pattern as AttributeOpenProperties: a null owner and a 610 by 560 dialog at
			// (200, 200), built from whichever node the constructor received.
			javax.swing.JFrame frame = null;
			if (methodDefNode == null) {
				MethodProperties methodProp = new MethodProperties(methodNode,
						frame,
						" ");
				methodProp.setSize(610, 560);
				methodProp.setLocation(200, 200);
				methodProp.setResizable(false);
				methodProp.setTitle("Method Properties");
				methodProp.setVisible(true);
			} else {
				MethodProperties methodProp = new MethodProperties(methodDefNode, frame, " ");
				methodProp.setSize(610, 560);
				methodProp.setLocation(200, 200);
				methodProp.setResizable(false);
				methodProp.setTitle("Method Properties");
				methodProp.setVisible(true);
			}
		}
	}

	/////////////////// New Object Type /////////////////////////////////
	
	public final class NewObjectType extends ActionVisual {
		
		/**
		 * Adds an object type through SchemaNode.addObjectType, passing the stored name. With the
		 * one-argument constructor, name stays null and null is what gets passed.
		 */
		private MutableTreeNode node;
		private SchemaNode schemaNode;
		private String name;

		public NewObjectType(SchemaNode schemaNode) {
			super("New Object Type");
			this.schemaNode = schemaNode;
		}
		
		public NewObjectType(String name, SchemaNode schemaNode) {
			super(name);
			this.schemaNode = schemaNode;
			this.name = name;
		}

		public void actionPerformed(ActionEvent e) {
			schemaNode.addObjectType(name);
		}
	}

	/////////////////// New Relationship Type /////////////////////////////////
	
	public final class NewRelationshipType extends AbstractAction {
		
		private MutableTreeNode node;
		private JPanel pane;
		
		/**
		 * Schema node that receives the new relationship type through addRelationshipType.
		 */
		private SchemaNode schemaNode;
		private String name;

		public NewRelationshipType(SchemaNode schemaNode) {
			super("New Relationship Type");
			this.schemaNode = schemaNode;
			name = name;
		}
		
		public NewRelationshipType(String name, SchemaNode schemaNode) {
			super(name);
			this.schemaNode = schemaNode;
			this.name = name;
		}

		/**
		 * Passes the stored name, which the two-argument constructor also uses as the menu text.
		 */
		public void actionPerformed(ActionEvent e) {
			schemaNode.addRelationshipType(name);
		}
	}

/////////////////// New Attribute Action /////////////////////////////////////		

	public final class NewAttribute extends AbstractAction {
		/**
		 * Exactly one of the three target fields is set, by whichever constructor was used; the
		 * other two stay null.
		 */
		private ObjectNode objectNode = null;
		private RelationshipNode relationshipNode = null;
		private AttributeDefNode attributeDefNode = null;
		private AttributeNode newNode;
		private String name;
		
		public NewAttribute(ObjectNode objectNode, String name) {
			super("New Attribute");
			this.objectNode = objectNode;
			this.name=name;
		}

		public NewAttribute(RelationshipNode relationshipNode, String name) {
			super("New Attribute");
			this.relationshipNode = relationshipNode;
			this.name = name;
		}
		public NewAttribute(AttributeDefNode attributeDefNode, String name) {
			super("New Attribute");
			this.attributeDefNode = attributeDefNode;
			this.name = name;
		}

		/**
		 * Targets are tried in the order object, relationship, attribute definition.
		 * AttributeDefNode.addAttribute takes no name, so name is ignored on that path. The
		 * created node is kept in newNode.
		 */
		public void actionPerformed(ActionEvent e) {
			if(objectNode != null) {
				newNode=objectNode.addAttribute(name);
			} else if (relationshipNode != null) {
				newNode=relationshipNode.addAttribute(name);
			} else if (attributeDefNode != null) {
				newNode=attributeDefNode.addAttribute();
			}
		}
	}
	
/////////////////// New Method Action /////////////////////////////////////		

	public final class NewMethod extends AbstractAction {
		private RelationshipNode relationshipNode = null;
		private ObjectNode  objectNode = null;
		MethodNode newNode;
		private String name;
		
		public NewMethod(ObjectNode objectNode, String name) {
			super("New Method");
			this.objectNode = objectNode;
			this.name=name;
		}

		public NewMethod(RelationshipNode relationshipNode, String name) {
			super("New Method");
			this.relationshipNode = relationshipNode;
			this.name = name;
		}
		/**
		 * Tries the object node first, then the relationship node. The created MethodNode is kept
		 * in newNode, and with neither node set nothing happens.
		 */
		public void actionPerformed(ActionEvent e) {
			if(objectNode != null) {
				newNode=objectNode.addMethod(name);
			} else if (relationshipNode != null) {
				newNode=relationshipNode.addMethod(name);
			}
		}
	}
	
/////////////////// New Identifier Action /////////////////////////////////////		
	public final class NewIdentifier extends AbstractAction
	{
		private ObjectNode objectNode = null;
		private RelationshipNode relationshipNode = null;
		
		IdentifierNode newNode;
		private String name;

		public NewIdentifier(ObjectNode objectNode, String name) {
			super("New Identifier");
			this.objectNode = objectNode;
			this.name=name;
		}
		public NewIdentifier(RelationshipNode relationshipNode, String name) {
			super("New Identifier");
			this.relationshipNode = relationshipNode;
			this.name=name;
		}
		/**
		 * Opens the identifier dialog only when the owning type already has attributes. For
		 * example, an object type with an empty attribute list gets the 'No attributes defined'
		 * notice and no dialog. One with attributes gets a 400 by 380 dialog at (500, 100). The
		 * name field is not passed to the dialog.
		 */
		public void actionPerformed(ActionEvent e) {

			TObjectType obj;
			TRelationshipType rel;
			if (objectNode != null) {
				// A node whose user object is null makes the action return without any message.
				obj = (TObjectType) objectNode.getUserObject();
				if (obj == null)
					return;
				if (obj.getAttributes().isEmpty()) {
					JOptionPane.showMessageDialog(
									    null,
									    "Please define some attribute(s) first",
									    "No attributes defined",
									    JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				javax.swing.JFrame frame = null;
				IdentifierProperties idProp = new IdentifierProperties(
										   			objectNode,
								   			frame,
								   			"Identifier Properties ");
				idProp.setSize(400, 380);
				idProp.setLocation(500, 100);
				idProp.setResizable(false);
				idProp.setVisible(true);
			}
			   else if(relationshipNode!= null){
				   
				// The relationship branch repeats the object checks: a null user object ends the
				// action silently, and an empty attribute list shows the notice.
				rel=(TRelationshipType) relationshipNode.getUserObject();
				if (rel == null)
					return;
				else if (rel.getAttributes().isEmpty()) {
					JOptionPane.showMessageDialog(
									    null,
									    "Please define some attribute(s) first",
									    "No attributes defined",
									    JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				javax.swing.JFrame frame = null;
				IdentifierProperties idProp = new IdentifierProperties(
										   			relationshipNode,
								   			frame,
								   			"Identifier Properties ");
				idProp.setSize(400, 380);
				idProp.setLocation(500, 100);
				idProp.setResizable(false);
				idProp.setVisible(true);
				  }
		}
	}
	
/////////////////// New Role Action /////////////////////////////////////		
	public final class NewRole extends AbstractAction {
		private ObjectNode objectNode = null;
		private RelationshipNode relationshipNode = null;
		private TRelationshipType relationship;
		private TList objectList;
		private TSchema schema;
		private String name;
		
		/**
		 * The relationship and its owner schema are read here. The node must therefore be non-null
		 * and hold a TRelationshipType when the action is built.
		 */
		public NewRole(RelationshipNode relationshipNode) {
			super("New Role");
			this.relationshipNode = relationshipNode;
			relationship=(TRelationshipType) relationshipNode.getUserObject();
			schema=relationship.getOwner();
		}

		public void actionPerformed(ActionEvent e) {
			if (relationshipNode != null) {
				javax.swing.JFrame frame = null;
				// The object list is read when the action fires, so object types added after
				// construction count.
				objectList=schema.getObjects();
				// The role dialog opens only if the schema has at least one object type; otherwise
				// an information notice is shown instead.
				if (objectList != null && !objectList.isEmpty()) {
					RoleProperties roleDialog = new RoleProperties(frame,relationshipNode);
					roleDialog.setLocation(200, 200);
					roleDialog.setSize(440, 447);
					roleDialog.setResizable(false);
					roleDialog.setVisible(true);
				} else {
					JOptionPane.showMessageDialog(
									    null,
									    "Please define some object type(s) first",
									    "No object types defined",
									    JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}
	}
	
	/////////////////// Role Open Properties Action /////////////////////////////////////		

	public final class RoleOpenProperties extends AbstractAction {
		private RoleNode roleNode = null;
		private TRole role;
		private TRelationshipType relationship;
		private TList objectList;
		private TSchema schema;
		private String name;

		/**
		 * Follows the chain role, then relationship, then owner schema at construction, so the
		 * role must already belong to a relationship.
		 */
		public RoleOpenProperties(RoleNode roleNode) {
			super("Open Properties");
			this.roleNode=roleNode;
			role=(TRole)roleNode.getUserObject();
			relationship=role.getRelation();
			schema=relationship.getOwner();
		}

		public void actionPerformed(ActionEvent e) {
			// Opens the same 440 by 447 RoleProperties dialog as NewRole, but built from the
			// existing role node.
			if (relationship != null) {
				javax.swing.JFrame frame = null;
				RoleProperties roleDialog = new RoleProperties(frame, roleNode);
				roleDialog.setLocation(200, 200);
				roleDialog.setSize(440, 447);
				roleDialog.setResizable(false);
				roleDialog.setVisible(true);
			}
		}
	}

/////////////////// Schema Metadata Properties /////////////////////////////////

	public final class SchemaMetadataProperties extends AbstractAction {
		
		private SchemaNode schemaNode;
		JPanel panel;
		SchemaProperties schemaMetadata;

		public SchemaMetadataProperties(SchemaNode schemaNode) {
            	super("Open Properties");
            	this.schemaNode = schemaNode;
    	  }

		/**
		 * Opens SchemaProperties owned by the menu item's window. Like the other owner-aware
		 * dialogs, it needs a JMenuItem source inside a JFrame.
		 */
		public void actionPerformed(ActionEvent e) {
				Object sourceEvent = e.getSource();
				schemaMetadata = new SchemaProperties(schemaNode, (JFrame) ((JMenuItem) sourceEvent).getTopLevelAncestor(), "Schema Properties ");
				schemaMetadata.setSize(435, 345);
				schemaMetadata.setLocation(200, 200);
				schemaMetadata.setResizable(false);
				schemaMetadata.setVisible(true);
		}
	}

	///////////////////Delete Object Type Action /////////////////////////////////

	public final class DeleteObjectType extends AbstractAction {
		/**
		 * Removes an object type from all three places it lives: the drawing, the tree and the
		 * core schema.
		 */
		private ObjectNode objectNode;
		private TObjectType objectType;
		private CustomTreeModel model;
		private Draw draw;
		private CustomTree tree;

		
		public DeleteObjectType(ObjectNode objectNode, CustomTreeModel model) {
			super("Delete");
			this.objectNode = objectNode;
			this.model=model;
			objectType=(TObjectType)objectNode.getUserObject();
		}

		/**
		 * Finds the drawing through the tree that contains the node. If there is no tree or no
		 * drawing, the symbol step is skipped.
		 */
		public void actionPerformed(ActionEvent e) {
			tree=objectNode.getContainer();
			if(tree!=null)
				draw=tree.getAssociatedDrawing();
			if(draw!=null)
				draw.deleteObjectSymbol(objectType);
			// The tree node is detached and the model reloaded before the core delete is
			// attempted.
			model.removeNodeFromParent(objectNode);
			model.reload();
			// If delete throws InvalidDeleteException, the message is shown, but the symbol and
			// tree node removed above stay removed.
			try {
				objectType.delete();
			} catch (InvalidDeleteException exc) {
				JOptionPane.showMessageDialog(
							      null,
							      exc.getMessage(),
							      "Alert window",
							      JOptionPane.ERROR_MESSAGE);
			}

		}
	}

	///////////////////Delete Relationship Action /////////////////////////////////

	public final class DeleteRelationshipType extends AbstractAction {
		private RelationshipNode relationshipNode;
		private TRelationshipType relationshipType;
		private TSchema schema;
		private CustomTreeModel model;
		private Draw draw;
		private CustomTree tree;

		
		public DeleteRelationshipType(RelationshipNode relationshipNode, CustomTreeModel model) {
			super("Delete");
			this.relationshipNode = relationshipNode;
			this.model=model;
			relationshipType=(TRelationshipType)relationshipNode.getUserObject();
		}

		/**
		 * Uses the same three-step order as DeleteObjectType: first the drawn symbol, then the
		 * tree node with a model reload, then the core relationship. An InvalidDeleteException
		 * from that last step only produces an error dialog.
		 */
		public void actionPerformed(ActionEvent e) {
			tree=relationshipNode.getContainer();
			if(tree!=null)
				draw=tree.getAssociatedDrawing();
			if(draw!=null){
				System.out.println("DeleteRelationshipType.actionPerformed: draw rel");
				draw.deleteRelationshipSymbol(relationshipType);
			}
			model.removeNodeFromParent(relationshipNode);
			model.reload();
			try {
				relationshipType.delete();
			} catch (InvalidDeleteException exc) {
				JOptionPane.showMessageDialog(
							      null,
							      exc.getMessage(),
							      "Alert window",
							      JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	///////////////////Delete Attribute Action /////////////////////////////////////// 
	
	public final class DeleteAttribute extends AbstractAction {
			private AttributeNode attributeNode;

			public DeleteAttribute(AttributeNode attributeNode) {
				super("Delete");
				this.attributeNode = attributeNode;
			}

			/**
			 * All cleanup for the attribute is left to AttributeNode.delete.
			 */
			public void actionPerformed(ActionEvent e) {
				attributeNode.delete();
			}
		}
	
	///////////////////Delete Method Action /////////////////////////////////////// 
	
	public final class DeleteMethod extends AbstractAction {
			private MethodNode methodNode;

			public DeleteMethod(MethodNode methodNode) {
				super("Delete");
				this.methodNode = methodNode;
			}

			/**
			 * All cleanup for the method is left to MethodNode.delete.
			 */
			public void actionPerformed(ActionEvent e) {
				methodNode.delete();
			}
		}

	///////////////////Delete Role Action /////////////////////////////////////// 
	
	public final class DeleteRole extends AbstractAction {
			private RoleNode roleNode;
			private Draw draw;
			private ObjectNode linkedNode;

			public DeleteRole(RoleNode roleNode) {
				super("Delete");
				this.roleNode = roleNode;
			}

			/**
			 * All cleanup for the role is left to RoleNode.delete.
			 */
			public void actionPerformed(ActionEvent e) {
				roleNode.delete();
			}
		}

	///////////////////Delete one Isa Action ///////////////////////////////////////
	
	public final class DeleteIsa extends AbstractAction {
		private IsaSymbol isaSymbol;
		private Draw draw;
		private CustomTree tree;
		private TypeSymbol parentSymbol;
		private CustomTreeNode parentNode;
		private TType parent;
		private TType child;

		
		public DeleteIsa(IsaSymbol isaSymbol, Draw draw) {
			super("Delete");
			this.isaSymbol = isaSymbol;
			this.draw=draw;
		}

		/**
		 * Removes only the drawn isa symbol through Draw.deleteIsaSymbol. Nothing happens when
		 * either the symbol or the drawing is null.
		 */
		public void actionPerformed(ActionEvent e) {
			if((isaSymbol!=null)&&(draw!=null)){
				draw.deleteIsaSymbol(isaSymbol);
			}
		}
	}



///////////////////Delete one Maybe Action ///////////////////////////////////////
	
	public final class DeleteMaybe extends AbstractAction {
		private MaybeSymbol maybeSymbol;
		private Draw draw;

		
		public DeleteMaybe(MaybeSymbol maybeSymbol, Draw draw) {
			super("Delete");
			this.maybeSymbol = maybeSymbol;
			this.draw=draw;
		}

		/**
		 * Removes only the drawn maybe symbol. Nothing happens when either the symbol or the
		 * drawing is null.
		 */
		public void actionPerformed(ActionEvent e) {
			if((maybeSymbol!=null)&&(draw!=null)){
				draw.deleteMaybeSymbol(maybeSymbol);
			}
		}
	}

///////////////////Export Schema to XML Action///////////////////////////////////////

	public final class ExportSchemaArcView extends AbstractAction {
		private Frame dummyFrame;
		private String fCurrentFile;
		private String fCurrentDir;
		private TSchema schema;
		private boolean valid = true;
		private DesktopFrame frame;

		public ExportSchemaArcView(DesktopFrame frame) {
			// The icon's description doubles as the action's name.
			super(IconRepository.EXPORTSCHEMAARCVIEW_ICON.getDescription(), IconRepository.EXPORTSCHEMAARCVIEW_ICON);
			dummyFrame = null;
			this.frame=frame;
		}

		public void actionPerformed(ActionEvent e) {

			// The target is always exports/temp.xml, built with the platform separator and
			// relative to the working directory; no file chooser is shown.
			fCurrentFile = new StringBuffer("exports").append(File.separator).append("temp.xml").toString();
			
			// Any exception is shown in an error dialog instead of propagating. For example, a
			// FileNotFoundException is raised when the exports directory does not exist.
			try{
				SchemaToXML exp=new SchemaToXML(frame.getCurrentSchema(), new FileOutputStream(fCurrentFile));
				exp.export();
			}
			catch (Exception exc){
				JOptionPane.showMessageDialog(
							      null,
							      exc.getMessage(),
							      "Alert window",
							      JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	///////////////////Export Schema to Text Action /////////////////////////////////////// 

	public final class ExportSchemaText extends AbstractAction {
		private Frame dummyFrame = null;
		private String fCurrentFile;
		private String fCurrentDir;
		private TSchema schema;
		private DesktopFrame frame;

		public ExportSchemaText(DesktopFrame frame) {
            super(IconRepository.EXPORTSCHEMATEXT_ICON.getDescription(), IconRepository.EXPORTSCHEMATEXT_ICON);
            this.frame=frame;
    	}

		/**
		 * Asks for a save location, forces an .rtf extension and passes the frame's current schema
		 * to SchemaToText.
		 */
		public void actionPerformed(ActionEvent e) {				
				JFileChooser fc = new JFileChooser();
				fc.addChoosableFileFilter(new FileFilter(){
					// Shows directories so the user can navigate, plus files whose names end in
					// .rtf. The check is case-sensitive, so a file named Notes.RTF is hidden.
					public boolean accept(File f) {
						if (!f.getName().endsWith(".rtf")) {
							if (!f.isDirectory()) {							
								return false;
							}
						}
						return true;
					}
	
					public String getDescription() {
						return "Rich Text Format (*.rtf)";
					}
				});
				// FILES_ONLY keeps a directory from being chosen as the target, even though the
				// filter lists directories.
				fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				int returnVal = fc.showSaveDialog(dummyFrame);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					fCurrentFile = fc.getSelectedFile().getPath();
					fCurrentDir = fc.getSelectedFile().getParent();
					// Example: choosing 'schema' writes 'schema.rtf', 'schema.rtf' is kept as it
					// is, and 'schema.txt' becomes 'schema.txt.rtf'.
					if (!fCurrentFile.endsWith(".rtf")) {
						fCurrentFile += ".rtf";				
					}
					SchemaToText.export(frame.getCurrentSchema(), fCurrentFile);
				} else {
					// Cancel, closing the chooser or a chooser error returns without exporting.
					return;
				}
			}
		}
	
	///////////////////DefinePath Open Property Action /////////////////////////////////////// 
	
	public final class DefinePathOpenProperty extends AbstractAction {
		private DefinePath definePath;
		private JFrame frame = null;
		private TAttribute attribute;

		public DefinePathOpenProperty(TAttribute attribute) {
			super("DefinePath Properties");
			this.attribute = attribute;
		}

		/**
		 * Opens DefinePath for the stored attribute with a null owner, sized 700 by 450 at (600,
		 * 100).
		 */
		public void actionPerformed(ActionEvent e) {
			Object sourceEvent = e.getSource();
			definePath = new DefinePath(frame, attribute);
			definePath.setSize(700, 450);
			definePath.setResizable(false);
			definePath.setTitle("DefinePath Properties");
			definePath.setLocation(600, 100);
			definePath.setVisible(true);
		}
	}
	
	///////////////////DefineFormula Open Property Action /////////////////////////////////////// 
	
	public final class DefineFormulaOpenProperty extends AbstractAction {
		private DerivationFormula defineFormula;
		private JFrame frame;
		private TAttribute attribute;

		public DefineFormulaOpenProperty(TAttribute attribute) {
			super("DefineFormula Properties");
			this.attribute = attribute;
		}

		public void actionPerformed(ActionEvent e) {
		}
	}
	
	///////////////////Identifier Open Properties Action ///////////////////////////////////////
	
	public final class IdentifierOpenProperties extends AbstractAction {

		private TIdentifier identifier;
		private IdentifierNode identifierNode;

		public IdentifierOpenProperties(IdentifierNode identifierNode) {
			super("Open Properties");
			this.identifierNode=identifierNode;
			this.identifier = (TIdentifier) identifierNode.getUserObject();
		}

		/**
		 * Edits an existing identifier in the same 400 by 380 dialog at (500, 100) that
		 * NewIdentifier uses, here built from the IdentifierNode.
		 */
		public void actionPerformed(ActionEvent e) {
			javax.swing.JFrame frame = null;
			IdentifierProperties idProp = new IdentifierProperties(identifierNode, frame, "Identifier Properties ");
			idProp.setSize(400, 380);
			idProp.setLocation(500, 100);
			idProp.setResizable(false);
			idProp.setVisible(true);
				}
	}

///////////////////Delete Identifier Action /////////////////////////////////////// 

public final class DeleteIdentifier extends AbstractAction {
		private IdentifierNode identifierNode;

		public DeleteIdentifier(IdentifierNode identifierNode) {
			super("Delete");
			this.identifierNode = identifierNode;
		}

		public void actionPerformed(ActionEvent e) {
			// All cleanup for the identifier is left to IdentifierNode.delete.
			identifierNode.delete();
		}
	}

	/////////////////// LOAD Attributes Action ///////////////////////////////////////

	public final class LoadAttributes extends AbstractAction {
		private ObjectNode objectNode = null;
		private CustomTreeModel treeModel = null;
		private TList attributes;
		private CustomTree container;
		
		
		
		/**
		 * No name is passed to AbstractAction, so the action has no label of its own. The
		 * constructor reads the node's container and therefore needs a non-null node.
		 */
		public LoadAttributes(ObjectNode objectNode, CustomTreeModel treeModel) {
			this.objectNode = objectNode;
			this.treeModel = treeModel;
			container=objectNode.getContainer();
		}

		public void actionPerformed(ActionEvent e) {
			if (objectNode != null) {
				objectNode.reloadAttributes();
			}
		}
	}

	/////////////////// New Simple Domain /////////////////////////////////
	
	public final class NewSimpleDomain extends ActionVisual {
		
		private SchemaNode schemaNode;
		private TSchema schema;

		public NewSimpleDomain(SchemaNode schemaNode) {
			super("New Domain");
			this.schemaNode = schemaNode;
		}

		/**
		 * Stops quietly if there is no schema node or it holds no TSchema. Otherwise it opens
		 * SimpleDomainProperties built from the schema node rather than from a domain node, 405 by
		 * 400 at (200, 200).
		 */
		public void actionPerformed(ActionEvent e) {
			if(schemaNode==null)
				return;
			schema=(TSchema) schemaNode.getUserObject();
			if(schema==null)
				return;
			JFrame frame = null;
			SimpleDomainProperties domainDialog = new SimpleDomainProperties(schemaNode, frame, "New user defined domain");
			domainDialog.setLocation(200, 200);
			domainDialog.setSize(405, 400);
			domainDialog.setResizable(false);
			domainDialog.setVisible(true);
		}
	}

	/////////////////// New Structured Domain /////////////////////////////////
	
	public final class NewStructuredDomain extends ActionVisual {
		
		private MutableTreeNode node;
		private SchemaNode schemaNode;
		private String name;

		public NewStructuredDomain(String name, SchemaNode schemaNode) {
			super("New Structured Domain");
			this.schemaNode = schemaNode;
			this.name = name;
		}

		/**
		 * Adds a structured domain under the schema node with the stored name. The menu text stays
		 * fixed, whereas NewObjectType's two-argument form uses the name as its text.
		 */
		public void actionPerformed(ActionEvent e) {
			schemaNode.addStructuredDomain(name);
		}
	}

	/////////////////// Open Simple Domain Properties /////////////////////////////////
	
	public final class OpenSimpleDomainProperties extends ActionVisual {
		
		private SimpleDomainNode domainNode;

		public OpenSimpleDomainProperties(SimpleDomainNode domainNode) {
			super("Open Properties");
			this.domainNode = domainNode;
		}

		/**
		 * Edits an existing simple domain through the same dialog class that NewSimpleDomain uses,
		 * now built from the domain node. A null node stops the action.
		 */
		public void actionPerformed(ActionEvent e) {
			if(domainNode==null)
				return;
			JFrame frame = null;
			SimpleDomainProperties domainDialog = new SimpleDomainProperties(domainNode, frame, "User defined domain properties");
			domainDialog.setLocation(200, 200);
			domainDialog.setSize(405, 400);
			domainDialog.setResizable(false);
			domainDialog.setVisible(true);
		}
	}

	/////////////////// Open Structured Domain Properties /////////////////////////////////
	
	public final class OpenStructuredDomainProperties extends ActionVisual {
		
		private StructuredDomainNode domainNode;

		public OpenStructuredDomainProperties(StructuredDomainNode domainNode) {
			super("Open Properties");
			this.domainNode = domainNode;
		}

		/**
		 * Edits an existing structured domain in a 405 by 400 StructuredDomainProperties dialog
		 * with a null owner. A null node stops the action.
		 */
		public void actionPerformed(ActionEvent e) {
			if(domainNode==null)
				return;
			JFrame frame = null;
			StructuredDomainProperties domainDialog = new StructuredDomainProperties(domainNode, frame, "User defined domain properties");
			domainDialog.setLocation(200, 200);
			domainDialog.setSize(405, 400);
			domainDialog.setResizable(false);
			domainDialog.setVisible(true);
		}
	}
	
/////////////////// New Domain Attribute Action /////////////////////////////////////		

	public final class NewDomainAttribute extends AbstractAction {
		private StructuredDomainNode domainNode = null;
		private DomainAttributeNode attributeNode = null;
		private DomainAttributeNode newNode;
		private String name;
		
		public NewDomainAttribute(StructuredDomainNode domainNode, String name) {
			super("New Attribute");
			this.domainNode = domainNode;
			this.name=name;
		}

		public NewDomainAttribute(DomainAttributeNode attributeNode, String name) {
			super("New Attribute");
			this.attributeNode = attributeNode;
			this.name = name;
		}
		
		/**
		 * A target attribute node takes precedence; otherwise the structured domain receives the
		 * attribute. Only the attribute-node path keeps the created node in newNode.
		 */
		public void actionPerformed(ActionEvent e) {
			if (attributeNode != null) {
				newNode=attributeNode.addAttribute(name);
			}
			else
				domainNode.addAttribute(name);
		}
	}
	

/////////////////// New Domain Method Action /////////////////////////////////////		
	public final class NewDomainMethod extends AbstractAction {
		private StructuredDomainNode domainNode = null;
		
		DomainMethodNode newNode;
		private String name;

		public NewDomainMethod(StructuredDomainNode domainNode, String name) {
			super("New Method");
			this.domainNode = domainNode;
			this.name=name;
		}

		public void actionPerformed(ActionEvent e) {
			newNode=domainNode.addMethod(name);
		}
	}

	/////////////////// Domain Attribute Open Properties /////////////////////////////////

	public final class DomainAttributeOpenProperties extends AbstractAction {

		private TDomainAttribute attribute;
		private DomainAttributeNode attributeNode;

		public DomainAttributeOpenProperties(DomainAttributeNode attributeNode) {
			super("Open Properties");
			this.attributeNode=attributeNode;
		}

		/**
		 * Opens a 460 by 350 dialog with a null owner for the stored domain attribute node.
		 */
		public void actionPerformed(ActionEvent e) {
			javax.swing.JFrame frame = null;
				DomainAttributeProperties attProp = new DomainAttributeProperties(attributeNode, frame, " ");
				attProp.setSize(460, 350);
				attProp.setLocation(200, 200);
				attProp.setResizable(false);
				attProp.setTitle("Attribute Properties");
				attProp.setVisible(true);
			}
	}

	/////////////////// Domain Method Open Properties /////////////////////////////////

	public final class DomainMethodOpenProperties extends AbstractAction {

		private DomainMethodNode methodNode;

		public DomainMethodOpenProperties(DomainMethodNode methodNode) {
			super("Open Properties");
			this.methodNode=methodNode;
		}

		/**
		 * Opens a 500 by 500 dialog with a null owner for the stored domain method node.
		 */
		public void actionPerformed(ActionEvent e) {
			javax.swing.JFrame frame = null;
				DomainMethodProperties methodProp = new DomainMethodProperties(methodNode, frame, " ");
				methodProp.setSize(500, 500);
				methodProp.setLocation(200, 200);
				methodProp.setResizable(false);
				methodProp.setTitle("Method Properties");
				methodProp.setVisible(true);
		}
	}

	/////////////////// Delete Domain /////////////////////////////////
	
	public final class DeleteDomain extends AbstractAction {
		
		private SimpleDomainNode simpleNode;
		private StructuredDomainNode structuredNode;

		public DeleteDomain(StructuredDomainNode structuredNode) {
			super("Delete");
			this.structuredNode = structuredNode;
		}

		public DeleteDomain(SimpleDomainNode simpleNode) {
			super("Delete");
			this.simpleNode = simpleNode;
		}

		/**
		 * Deletes whichever domain node the constructor received. The simple node is checked
		 * first, and with neither set nothing happens.
		 */
		public void actionPerformed(ActionEvent e) {
			if(simpleNode!=null)
				simpleNode.delete();
			else if(structuredNode!=null)
				structuredNode.delete();
			else	
				return;
		}
	}

	/////////////////// Delete Domain Attribute /////////////////////////////////
	
	public final class DeleteDomainAttribute extends AbstractAction {
		
		private DomainAttributeNode attributeNode;

		public DeleteDomainAttribute(DomainAttributeNode attributeNode) {
			super("Delete");
			this.attributeNode = attributeNode;
		}

		public void actionPerformed(ActionEvent e) {
			attributeNode.delete();
		}
	}

	/////////////////// Delete Domain Method /////////////////////////////////
	
	public final class DeleteDomainMethod extends AbstractAction {
		
		private DomainMethodNode methodNode;

		public DeleteDomainMethod(DomainMethodNode methodNode) {
			super("Delete");
			this.methodNode = methodNode;
		}

		public void actionPerformed(ActionEvent e) {
			methodNode.delete();
		}
	}

	/////////////////// Delete Role Cluster /////////////////////////////////
	
	public final class DeleteRoleCluster extends AbstractAction {
		/**
		 * Selected symbols; every element must be a RoleSymbol, or the cast in actionPerformed
		 * throws.
		 */
		private ArrayList middle_list;
		private Draw draw;
		private CustomTree tree;

		public DeleteRoleCluster(ArrayList middle_list, Draw d) {
			super("Delete");
			this.middle_list = middle_list;
			this.draw = d;
		}

		/**
		 * For each role, the action finds its tree and drawing, removes the role's drawn symbol,
		 * then deletes the role node. A drawing found through a role's tree replaces the one given
		 * to the constructor, and a single repaint follows the loop.
		 */
		public void actionPerformed(ActionEvent e) {
			for (int i=0; i<middle_list.size(); i++) {
				RoleSymbol currentsymbol = (RoleSymbol)middle_list.get(i);
				RoleNode currentnode = currentsymbol.getAssociatedRoleNode();
				tree=currentnode.getContainer();
				if(tree!=null)
					draw=tree.getAssociatedDrawing();
				if(draw!=null)
					draw.deleteRoleSymbol(currentnode.getAssociatedSymbol());
				currentnode.delete();
			}
			if(draw!=null)
				draw.repaint();
		}
	}
	
	/////////////////// Delete Isa cluster /////////////////////////////////
	
	public final class DeleteIsaCluster extends AbstractAction {
		private ArrayList middle_list;
		private Draw draw;
		private TypeSymbol parentSymbol;
		private TypeSymbol childSymbol;
		private CustomTreeNode parentNode;
		private CustomTreeNode childNode;
		private TType parent;
		private TType child;

		
		public DeleteIsaCluster(ArrayList middle_list, Draw draw) {
			super("Delete");
			this.middle_list = middle_list;
			this.draw=draw;
		}

		/**
		 * For each selected isa, getLinkedSymbol gives the supertype side and getOwnerSymbol the
		 * subtype side.
		 */
		public void actionPerformed(ActionEvent e) {
			// Needs a non-empty list and a drawing; otherwise a message goes to standard output
			// and nothing changes.
			if ((!middle_list.isEmpty()) &&(draw!=null)) {
				for (int i=0; i<middle_list.size(); i++) {
					IsaSymbol isaSymbol = (IsaSymbol)middle_list.get(i);
					parentSymbol=isaSymbol.getLinkedSymbol();
					childSymbol=isaSymbol.getOwnerSymbol();
					// Tree nodes are updated only when both ends are object symbols. The child
					// drops the parent as a supertype, and the parent drops the child as a
					// subtype.
					if((parentSymbol instanceof ObjectSymbol) && (childSymbol instanceof ObjectSymbol)){
						parentNode=((ObjectSymbol)parentSymbol).getAssociatedNode();
						childNode=((ObjectSymbol)childSymbol).getAssociatedNode();
						parent=(TType) parentNode.getUserObject();
						child=(TType) childNode.getUserObject();
						((ObjectNode)childNode).removeLinkSupertype(parent);
						((ObjectNode)parentNode).removeLinkSubtype(child);
						}
					if((parentSymbol instanceof RelationshipSymbol) && (childSymbol instanceof RelationshipSymbol)){
						parentNode=((RelationshipSymbol)parentSymbol).getAssociatedNode();
						childNode=((RelationshipSymbol)childSymbol).getAssociatedNode();
						}
					// A failing core delete is reported, but the symbol links and the drawn isa
					// are still removed below.
					try {
						((TIsa)(isaSymbol.getUserObject())).delete();
					} catch (InvalidDeleteException exc) {
						JOptionPane.showMessageDialog(
							      null,
							      exc.getMessage(),
							      "Alert window",
							      JOptionPane.ERROR_MESSAGE);
					}
					// Unhooks the isa from both end symbols before the drawing drops it. The
					// drawing is repainted after each isa rather than once at the end.
					parentSymbol.removeSubtype(isaSymbol);
					childSymbol.removeSupertype(isaSymbol);
					draw.deleteIsaSymbol(isaSymbol);
					if(draw!=null)
						draw.repaint();
				}
			}
			else{
				System.out.println("DeleteIsaCluster.actionPerformed: cluster is empty");
			}
		}
	}
	/////////////////// Set Isa Cluster /////////////////////////////////
	public final class SetIsaCluster extends AbstractAction {
		private TGroup grp;
		private IsaClusterDialog isaDialog;

		
		/**
		 * Wraps an existing group; the title becomes the menu text.
		 */
		public SetIsaCluster(String title, TGroup grp) {
			super(title);
			this.grp = grp;
		}

		public void actionPerformed(ActionEvent e) {
			Object sourceEvent = e.getSource();
			// Opens IsaClusterDialog for the group, owned by the menu item's window. setResizable
			// is called only after setVisible.
			isaDialog = new IsaClusterDialog((JFrame) ((JMenuItem) sourceEvent)
							 .getTopLevelAncestor(),
							 "Isa Cluster Properties",
							 grp);
			isaDialog.setSize(400, 325);
			isaDialog.setLocation(200, 200);
			isaDialog.setVisible(true);
			isaDialog.setResizable(false);		}
	}
	
	/////////////////// Set Cluster /////////////////////////////////
	public final class SetCluster extends AbstractAction {
		private TGroup grp;
		private ClusterDialog cdialog;

		
		public SetCluster(String title, TGroup grp) {
			super(title);
			this.grp = grp;
		}

		public void actionPerformed(ActionEvent e) {
			Object sourceEvent = e.getSource();
			// Same as SetIsaCluster, but with the general ClusterDialog.
			cdialog = new ClusterDialog((JFrame) ((JMenuItem) sourceEvent)
							 .getTopLevelAncestor(),
							 "Cluster Properties",
							 grp);
			cdialog.setSize(400, 325);
			cdialog.setLocation(200, 200);
			cdialog.setVisible(true);
			cdialog.setResizable(false);		}
	}

	/////////////////// Make Cluster /////////////////////////////////
	public final class MakeCluster extends AbstractAction {
		private ClusterDialog cdialog;
		private IsaClusterDialog isaDialog;

		private Draw dr;
		private ArrayList middle_list;
		private AbstractSymbol linked;

		/**
		 * The list holds the selected link symbols; the class of its first element decides which
		 * kind of group is built.
		 */
		public MakeCluster(String title, ArrayList middle_list, Draw d) {
			super(title);
			this.dr = d;
			this.middle_list = middle_list;
		}
		public void actionPerformed(ActionEvent e) {

			Object sourceEvent = e.getSource();
			// With nothing selected, the action returns before the repaint.
			if (middle_list.isEmpty()) 
				return;
			if ((((AbstractSymbol)(middle_list.get(0))) instanceof IsaSymbol))
			{ 
				// All isa symbols must share the same linked symbol, compared by identity.
				// Example: isas from Car and Truck that both link to Vehicle pass. If one links to
				// Person, the alert is shown and no group is made.
				linked = ((IsaSymbol)middle_list.get(0)).getLinkedSymbol(); 
				for (int j=0; j<middle_list.size(); j++) {
					if ( ((IsaSymbol)middle_list.get(j)).getLinkedSymbol() != linked) {
						JOptionPane.showMessageDialog(null,
										  "The Isa group cluster must have the same linked symbol",
										  "Alert window",
										  JOptionPane.PLAIN_MESSAGE);
						return;
					}
				}
				// The owner is the core type behind the shared symbol. It stays null if that
				// symbol is neither an object symbol nor a relationship symbol.
				TType owner = null;
				if (linked instanceof ObjectSymbol) 
					owner = ((ObjectSymbol)linked).getUserObject(); 
				else if (linked instanceof RelationshipSymbol) 
					owner = ((RelationshipSymbol)linked).getUserObject();
			
				// The group starts with an empty name and receives the core isa objects, in
				// selection order, as its links before the dialog opens.
				TIsaGroupCluster grp = new TIsaGroupCluster("",owner);
				TList list = new TList();
				for (int i=0; i< middle_list.size(); i++) {
					list.add(((IsaSymbol)middle_list.get(i)).getUserObject());
				}
				grp.setTLink(list);

				isaDialog = new IsaClusterDialog((JFrame) ((JMenuItem) sourceEvent).getTopLevelAncestor(), "Isa Cluster Properties", grp);
				isaDialog.setSize(400, 325);
				isaDialog.setLocation(200, 200);
				isaDialog.setVisible(true);
				isaDialog.setResizable(false);		
			}
			else if ((((AbstractSymbol)(middle_list.get(0))) instanceof MaybeSymbol))
			{
				// For maybe links, the owner comes from the first symbol's getOwnerSymbol1; the
				// other symbols are not compared with it.
				linked = ((MaybeSymbol)middle_list.get(0)).getOwnerSymbol1();
				TType owner = null;
				if (linked instanceof ObjectSymbol) 
					owner = ((ObjectSymbol)linked).getUserObject(); 
				else if (linked instanceof RelationshipSymbol) 
					owner = ((RelationshipSymbol)linked).getUserObject();
				
				TMaybeGroup grp = new TMaybeGroup("",owner);
				TList list = new TList();
				for (int i=0; i< middle_list.size(); i++) {
					System.out.println("MakeCluster.actionPerformed "+middle_list.get(i).getClass().getName());
					
					list.add(((MaybeSymbol)middle_list.get(i)).getUserObject());
				}
				grp.setTLink(list);

				cdialog = new ClusterDialog((JFrame) ((JMenuItem) sourceEvent).getTopLevelAncestor(), "Cluster Properties", grp);
				cdialog.setSize(400, 325);
				cdialog.setLocation(200, 200);
				cdialog.setVisible(true);
				cdialog.setResizable(false);		
			}
			else if ((((AbstractSymbol)(middle_list.get(0))) instanceof RoleSymbol))
			{
				// For roles, the owner comes from the first role's owner symbol, and only when
				// that is a relationship symbol. The group's links are the user objects of each
				// symbol's role node.
				AbstractSymbol linked = ((RoleSymbol)middle_list.get(0)).getOwnerSymbol();
				TType owner = null;
				if (linked instanceof RelationshipSymbol) 
					owner = ((RelationshipSymbol)linked).getUserObject();
				
				TRoleGroup grp = new TRoleGroup("",owner);
				TList list = new TList();
				for (int i=0; i< middle_list.size(); i++) {
					list.add(((RoleSymbol)middle_list.get(i)).getAssociatedRoleNode().getUserObject());
				}
				grp.setTLink(list);
				cdialog = new ClusterDialog((JFrame) ((JMenuItem) sourceEvent).getTopLevelAncestor(), "Cluster Properties", grp);
				cdialog.setSize(400, 325);
				cdialog.setLocation(200, 200);
				cdialog.setVisible(true);
				cdialog.setResizable(false);		
			}
			// Repaints once after whichever dialog was shown. If the first element is none of the
			// three kinds, only the repaint happens.
			dr.repaint();
		}
	}
	
	/////////////////// SetCons Isa Cluster /////////////////////////////////
	public final class setCons extends AbstractAction {
		private TGroup grp;
		private int cons;

		
		/**
		 * Stores the group, the constraint code and the title; actionPerformed copies the code
		 * into the group unchanged.
		 */
		public setCons(TGroup grp, int cons, String title) {
			super(title);
			this.grp = grp;
			this.cons = cons;
		}

		public void actionPerformed(ActionEvent e) {
			grp.setConstraint(cons);
		}
	}
	
	/////////////////// SetStatic Isa Cluster /////////////////////////////////
	public final class setStatic extends AbstractAction {
		private TGroup grp;
		private boolean cons;

		
		/**
		 * Stores the group, the staticity flag and the title; actionPerformed copies the flag into
		 * the group unchanged.
		 */
		public setStatic(TGroup grp, boolean cons, String title) {
			super(title);
			this.grp = grp;
			this.cons = cons;
		}

		public void actionPerformed(ActionEvent e) {
			grp.setStaticity(cons);
				}
	}

	/////////////////// Delete Cluster /////////////////////////////////
	public final class DeleteCluster extends AbstractAction {
		private TGroup grp;
		private Draw d;

		public DeleteCluster(TGroup grp, String title, Draw d) {
			super(title);
			this.d = d;
			this.grp = grp;
		}

		/**
		 * Drops the group from the group list of each link it holds. Isa group clusters and role
		 * groups are handled the same way, while a TMaybeGroup leaves its links as they are. The
		 * drawing is repainted once at the end.
		 */
		public void actionPerformed(ActionEvent e) {
			TList list = grp.getTLink();
			for (int i =0; i< list.size(); i++) {
				TLink cursymbol = (TLink)list.get(i);
				if (grp instanceof TIsaGroupCluster) {
					// The group's position in the link's own group list is found first, then the
					// entry at that position is removed.
					int j = cursymbol.getGroups().indexOf(grp);
					cursymbol.getGroups().remove(j);
				}
				else if (grp instanceof TRoleGroup){
					int j = cursymbol.getGroups().indexOf(grp);
					cursymbol.getGroups().remove(j);
				}
				else if (grp instanceof TMaybeGroup) ;
			}
			d.repaint();
		}
	}

	/////////////////// DataDictionary Select Type /////////////////////////////////

	public final class DDSelectType extends AbstractAction {
		
		private MutableTreeNode node;
		private TType type;
		private CustomTreeNode typeNode=null;
		private CustomTreeModel treeModel;
		private CustomTree tree;
		private LinkedIsaTypeNode linkedNode;


		public DDSelectType(LinkedIsaTypeNode linkedNode){
			super("Go to definition...");
			this.linkedNode=linkedNode;
			// The type that the linked entry points to is read once, at construction.
			type=(TType) linkedNode.getUserObject();
		}
		
		/**
		 * Finds and reveals the definition node of the linked type. It goes from the container
		 * tree to its model and then to the root SchemaNode, which maps an object or relationship
		 * type to its node.
		 */
		public void actionPerformed(ActionEvent e) {
			tree=linkedNode.getContainer();
			if(tree!=null)
		    	treeModel = (CustomTreeModel)tree.getModel();
			if(treeModel!=null){
				SchemaNode schemaNode = (SchemaNode) treeModel.getRoot();
				// A null type stops here. A type that is neither an object type nor a relationship
				// type leaves typeNode as it was.
				if(type==null)
					return;
				else if(type instanceof TObjectType)
					typeNode=schemaNode.getObjectNode((TObjectType) type);
				if(type instanceof TRelationshipType)
					typeNode=schemaNode.getRelationshipNode((TRelationshipType) type);
				}
			if((typeNode!=null) && (tree!=null)){
				// Builds the path from the model root down to the node, so that
				// scrollPathToVisible can expand and scroll to it before the node is selected.
				TreeNode [] nodes =treeModel.getPathToRoot(typeNode);
				TreePath path =new TreePath(nodes);
				if(tree!=null){
					tree.scrollPathToVisible(path);
					tree.selectNode(typeNode);
				}
			}
	}

	}
}
