/*
 * A modal dialog that finds schema elements by name and lists them, and selecting a listed element
 * selects its node in a CustomTree. The tree model's root must be a SchemaNode wrapping a TSchema,
 * which every search reads. The Search button clears the list, then runs the search methods picked
 * by the kind combo box, and "Any" runs all four. Each search compares names with the text field
 * ignoring case and adds the matching model objects themselves to listModel. ListListener maps the
 * chosen object back to its tree node through schemaNode.
 */
package mads.editor.ui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;

import mads.editor.tree.AttributeNode;
import mads.editor.tree.CustomTree;
import mads.editor.tree.CustomTreeModel;
import mads.editor.tree.CustomTreeNode;
import mads.editor.tree.ObjectNode;
import mads.editor.tree.RelationshipNode;
import mads.editor.tree.SchemaNode;
import mads.editor.tree.SimpleDomainNode;
import mads.editor.visual.RelationshipSymbol;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TSchema;
import mads.tstructure.core.TType;
import mads.tstructure.domains.TDomain;
import mads.tstructure.domains.TDomainEnumeration;
import mads.tstructure.domains.TDomainInterval;
import mads.tstructure.domains.TDomainStructured;

public class Search extends JDialog {
	// attributes
	GridBagLayout gBag   = new GridBagLayout();
	/**
	 * Every component in makePanel is added with this one constraints object, and only its insets
	 * change between adds. GridBagLayout copies the constraints on each add, so later changes do
	 * not move components already placed.
	 */
	GridBagConstraints gBagConst = new GridBagConstraints(); 
	private JTextField tName = new JTextField(12);
	private JComboBox cbKind;
	private TSchema schema;
	private TType owner;
	private SchemaNode schemaNode;
	private CustomTree tree;
	/**
	 * Static, so this value and relationshipNode are shared by every Search dialog. Each search
	 * overwrites them with the node of its latest match.
	 */
	private static ObjectNode objectNode = null;
	private static RelationshipNode relationshipNode;
	private RelationshipSymbol relationshipSymbol;
	private AttributeNode attributeNode;
	private SimpleDomainNode enumerationNode,intervalNode;
	private CustomTreeNode treeNode;
	private CustomTreeModel treeModel;
	private JList list;
	private DefaultListModel listModel = new DefaultListModel();
	
	// constructor
	public Search(CustomTree tree, Frame frame,String title) {
		// Modal, so showing the dialog blocks input to the owner frame until it closes.
		super(frame, title,true);
		this.tree = tree;
		treeModel = (CustomTreeModel) tree.getModel();
		treeNode = ((CustomTreeNode)treeModel.getRoot());
		// This is the same root object as treeNode. The cast throws ClassCastException if the root
		// is not a SchemaNode.
		schemaNode = (SchemaNode) treeModel.getRoot();
		schema = (TSchema) schemaNode.getUserObject();
		init();
	}
	// initialization
	private void init() {
		JPanel containerPanel = (JPanel) getContentPane();
		makePanel(containerPanel);
	}		
	
	private void makePanel(JPanel panel){
		ListRendererDependency renderer = new ListRendererDependency();

		GridBagLayout gBag = new GridBagLayout();
		JPanel panAtt = new JPanel(gBag);
		panAtt.setBorder(BorderFactory.createEtchedBorder());

		// gridx and gridy stay 0 for every component, so all of them share one cell and are placed
		// by their top and left insets. For example, "Element Name" sits 40 pixels down and its
		// text field starts 150 pixels from the left.
		gBagConst.gridx = 0;
		gBagConst.gridy = 0;
		gBagConst.weightx = 1.0;
		gBagConst.weighty = 0.3;
		gBagConst.gridwidth = 0;
		gBagConst.anchor = GridBagConstraints.NORTHWEST;
		gBagConst.insets = new Insets(5,15,0,0);
		JLabel label = new JLabel("Element Kind") ;
		panAtt.add(label,gBagConst);
		
		gBagConst.insets = new Insets(40,15,0,0);
		label = new JLabel("Element Name") ;
		panAtt.add(label,gBagConst);
		
		gBagConst.insets = new Insets(75,15,0,0);
		label = new JLabel("In Schema") ;
		panAtt.add(label,gBagConst);
		
		gBagConst.insets = new Insets(110,15,0,0);
		label = new JLabel("In Representation(s)") ;
		panAtt.add(label,gBagConst);
		
	    gBagConst.insets = new Insets(5,150,0,15);	
	    cbKind = new JComboBox();
	  	panAtt.add(cbKind,gBagConst);
	    cbKind.setPreferredSize(new Dimension(130,26));
     	// ButtonListener compares the selection with these literals using ==. This matches only
     	// because identical string literals are interned, so a label must be spelled the same in
     	// both places.
     	cbKind.addItem("Any");
	    cbKind.addItem("Object type");
	    cbKind.addItem("Relationship type");
    	cbKind.addItem("Domains"); // include structured,interval and enumeration
    	cbKind.addItem("Attribute");
		
	    gBagConst.insets = new Insets(40,150,0,15);	
	    panAtt.add(tName, gBagConst);
	    
	    gBagConst.insets = new Insets(70,150,0,15);	
	    JComboBox cbSchema = new JComboBox();
	    panAtt.add(cbSchema, gBagConst);
	    cbSchema.setPreferredSize(new Dimension(130,26));
	    cbSchema.addItem("Schema ");
	    
	    // add text area for representations in a scroll pane
        gBagConst.insets = new Insets(105,150,5,15);
        JTextArea taReps = new JTextArea();  
        taReps.setRows(5);
        taReps.setColumns(12);
		taReps.setLineWrap(true);
		JScrollPane sc = new JScrollPane(taReps);
        panAtt.add(sc,gBagConst);    
		
		gBagConst.insets = new Insets(5,5,5,5);
		// The constraints for panAtt are registered on this.gBag before the content pane switches
		// to that layout. Otherwise panAtt would get default constraints when the layout is
		// applied.
		this.gBag.setConstraints(panAtt,gBagConst);
		panel.add(panAtt);
		panel.setLayout(this.gBag);
				
		// buttons
		gBagConst.insets = new Insets(30,350,0,0);	
		JButton btSearch = new JButton("Search");
		btSearch.addActionListener(new ButtonListener());
		btSearch.setPreferredSize(new Dimension(80,25));
		panel.add(btSearch,gBagConst);
		
		gBagConst.insets = new Insets(105,350,0,0);	
		JButton btClear = new JButton("Clear");
		btClear.addActionListener(new ButtonListener());
		btClear.setPreferredSize(new Dimension(80,25));
		panel.add(btClear,gBagConst);
		
		// column headers for the result list
		gBagConst.insets = new Insets(210,5,0,0);
		label = new JLabel("Type") ;
		panel.add(label,gBagConst);
		
		gBagConst.insets = new Insets(210,90,0,0);
		label = new JLabel("Owner") ;
		panel.add(label,gBagConst);
		
		gBagConst.insets = new Insets(210,180,0,0);
		label = new JLabel("In Schema") ;
		panel.add(label,gBagConst);
		
		gBagConst.insets = new Insets(210,300,0,0);
		label = new JLabel("Description") ;
		panel.add(label,gBagConst);	
		
		// The cells display domain objects rather than strings, so the custom renderer decides how
		// each row looks under the four column labels.
		list = new JList();
	    list.setCellRenderer(renderer); 
	    list.addListSelectionListener(new ListListener()); 
	    list.setModel(listModel);
	  	JScrollPane sc1= new JScrollPane(list);
	    sc1.setPreferredSize(new Dimension(430,100));       
	  	
	  	gBagConst.insets = new Insets(230,5,0,0);	
	  	panel.add(sc1,gBagConst); 
		
	}
	
	// listener for the buttons "Clear" and "Search"
	private class ButtonListener implements ActionListener {
			
		ButtonListener() {
		}
		
		public void actionPerformed(ActionEvent ev) {
			// A JButton's action command defaults to its text, which is why the labels "Clear" and
			// "Search" are tested here.
			if (ev.getActionCommand().equals("Clear")) {
				Search.this.tName.setText("");
				// An index of -1 leaves no kind selected. A later Search then matches no branch
				// and leaves the list empty until a kind is chosen.
				Search.this.cbKind.setSelectedIndex(-1);
				Search.this.listModel.clear();
			}
			if (ev.getActionCommand().equals("Search")) {
				Search.this.listModel.clear();
				Search.this.tName.getText();
				if (Search.this.cbKind.getSelectedItem() == "Object type") {
					searchObject();
				} else if (Search.this.cbKind.getSelectedItem() == "Relationship type") {
					searchRelation();
				} else if (Search.this.cbKind.getSelectedItem() == "Any") {
					searchObject();
					searchRelation();
					searchAttribute();
					searchDomain();
				} else if (Search.this.cbKind.getSelectedItem() == "Domains") {
					searchDomain();
				} else if (Search.this.cbKind.getSelectedItem() == "Attribute") {
					searchAttribute();
				}
			}
		}
	}
	
	/**
	 * Domains are listed only if they are enumerations, intervals or structured domains whose name
	 * matches the text. The method returns at the first match, so at most one domain is added. An
	 * enumeration's tree node is looked up even when its name does not match.
	 */
	private void searchDomain(){
		String text = tName.getText();
		
		// A null domain collection shows an error dialog. An empty collection just adds nothing.
		if (schema.getDomains()== null) {
			JOptionPane.showMessageDialog(null,"Domains doesn\u00b4t exist please try again"
					,"Alert window", JOptionPane.ERROR_MESSAGE);
			return;
		}
		 
		Iterator itDomain = schema.getDomains().iterator();
		while (itDomain.hasNext()){
			TDomain domain=(TDomain)itDomain.next();
			if (domain instanceof TDomainEnumeration){
				enumerationNode = schemaNode.getEnumerationDomainNode((TDomainEnumeration)domain);
				if (domain.getName().equalsIgnoreCase(text)){
					System.out.println("Search.searchDomain: enumerationNode is null "+enumerationNode);
					listModel.addElement(domain);
					return;
				}
			}else if (domain instanceof TDomainInterval){	
				if (domain.getName().equalsIgnoreCase(text)){
					listModel.addElement(domain);
					return;
				}
			}else if (domain instanceof TDomainStructured){	
				if (domain.getName().equalsIgnoreCase(text)){
					listModel.addElement(domain);
					return;
				}
			}
		}
	}
	
	/**
	 * Every object type whose name equals the text, ignoring case, is added, so "person" matches
	 * both "Person" and "PERSON". Empty text matches only an empty name. objectNode ends up
	 * holding the node of the last match.
	 */
	private void searchObject(){
		String text = tName.getText();
		
		if (schema.getObjects().isEmpty()) return;
	
		Iterator itObj = schema.getObjects().listIterator();
		while (itObj.hasNext()){
			TObjectType obj = (TObjectType)itObj.next();
			
			if (obj.getName().equalsIgnoreCase(text)) {
				objectNode =schemaNode.getObjectNode(obj);
				listModel.addElement(obj);		 
			}			
	    }		
	}
	
	/**
	 * Works like searchObject over relationship types, leaving relationshipNode set to the last
	 * match's node.
	 */
	private void searchRelation() {
		String text = tName.getText();
		
		if (schema.getRelations().isEmpty()) return;
	
		Iterator itRel = schema.getRelations().listIterator();
		while (itRel.hasNext()){
			TRelationshipType rel = (TRelationshipType)itRel.next();
			if (rel.getName().equalsIgnoreCase(text)){
				relationshipNode =schemaNode.getRelationshipNode(rel);
				listModel.addElement(rel);
			}
		}
	}
	
	/**
	 * Scans the attributes of every object type, then of every relationship type. A name found in
	 * several owners is listed once per owner; for example, "id" with Person.Id and Car.ID adds
	 * both. The tree node is looked up from the attribute's own owner, not from the type being
	 * scanned.
	 */
	private void searchAttribute (){
		String text=tName.getText();
		
		Iterator itObj = schema.getObjects().listIterator();
		while (itObj.hasNext()){
			TObjectType obj = (TObjectType)itObj.next();
			TAttribute attObj;
			Iterator itAttObj = obj.getAllAttributes().listIterator();
			while (itAttObj.hasNext()){
				attObj = (TAttribute)itAttObj.next();
				if (attObj.getName().equalsIgnoreCase(text)){
					System.out.println("Search.searchAttribute: Object node 1   "+objectNode);
					// The owner is cast to TObjectType. An owner of another kind here would throw
					// ClassCastException.
					objectNode = schemaNode.getObjectNode((TObjectType)attObj.getOwner());
					attributeNode = objectNode.getAttributeNode(attObj);
					listModel.addElement(attObj);
				}	
			}
		}
		
		Iterator itRel = schema.getRelations().listIterator();
		while (itRel.hasNext()){
			TRelationshipType rel = (TRelationshipType)itRel.next();
			TAttribute att;
			Iterator itAtt = rel.getAllAttributes().listIterator();
			
			while (itAtt.hasNext()){
				att = (TAttribute)itAtt.next();
				if (att.getName().equalsIgnoreCase(text)){
					relationshipNode = schemaNode.getRelationshipNode((TRelationshipType)att.getOwner());
					attributeNode = relationshipNode.getAttributeNode(att);
					listModel.addElement(att);									
				}	
			}
		}		
	}
	
	private class ListListener implements ListSelectionListener {
	  
		ListListener() {
		}
		
		public void valueChanged(ListSelectionEvent el) {
			// Intermediate events during a mouse drag are skipped, so the tree is updated only
			// once, for the final selection.
			if (el.getValueIsAdjusting()) return;
			JList theList = (JList) el.getSource();
			// After Clear empties the list the selection is null, so no branch below matches and
			// the tree selection stays as it was.
			Object type = theList.getSelectedValue();
			// The node of the element chosen, not of the last match. Domains other than
			// enumerations select no tree node.
			CustomTreeNode node = null;
			if (type instanceof TObjectType) {
				node = schemaNode.getObjectNode((TObjectType) type);
			}
			if (type instanceof TRelationshipType) {
				node = schemaNode.getRelationshipNode((TRelationshipType) type);
			}	
			// Opening an Attributes group rebuilds its nodes, so it is opened before the node is
			// looked up.
			if (type instanceof TAttribute && ((TAttribute) type).getOwner() instanceof TObjectType) {
				ObjectNode owner = schemaNode.getObjectNode((TObjectType) ((TAttribute) type).getOwner());
				tree.expandPath(new TreePath(owner.attributesRoot.getPath()));
				node = owner.getAttributeNode((TAttribute) type);
			} else if (type instanceof TAttribute) {
				RelationshipNode owner =
						schemaNode.getRelationshipNode((TRelationshipType) ((TAttribute) type).getOwner());
				tree.expandPath(new TreePath(owner.attributesRoot.getPath()));
				node = owner.getAttributeNode((TAttribute) type);
			}	
			if (type instanceof TDomainEnumeration) {
				node = schemaNode.getEnumerationDomainNode((TDomainEnumeration) type);
			}
			// A selected interval or structured domain leaves node null, so the tree selection is
			// left unchanged.
			if (node != null) {
				tree.selectNode(node);
			}
	
		}
	}
}
