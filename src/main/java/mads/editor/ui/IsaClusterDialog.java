/*
 * Modal dialog that edits an isa cluster group through three tabs: a General card for name,
 * comment, one of four constraints and staticity, a Qualified Attribute card for choosing a
 * discriminant attribute definition, and an empty, disabled Predicates card. The constructor
 * builds every widget through init and makeTextPanel and only then copies the group's current
 * values into them with fillFields. One ButtonListener class dispatches on action command strings.
 * OK and Apply call setFields to write the widgets back into the group and its links, while OK and
 * Cancel dispose the dialog. The Qualified checkbox and the attribute combo update the dependent
 * controls. The widgets are fields shared by the build, fill and write steps.
 */
package mads.editor.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TGroup;
import mads.tstructure.core.TIsaGroupCluster;
import mads.tstructure.core.TLink;
import mads.tstructure.core.TType;
import mads.tstructure.utils.TList;

/**
* Class IsaClusterDialog descends from JDialog and implements the
* functionality to edit an isa cluster group.
*
* The user can set the name, the constraint (none, disjunction,
* partition, cover), the staticity, the qualified attribute and a comment.
*/
public class IsaClusterDialog extends JDialog {

	private JFrame frame;
	private JPanel myPanel;
	private JTabbedPane tabbedPane = new JTabbedPane();
	private JPanel pButton  = new JPanel();
	private JButton btCancel = new JButton("Cancel"); 
	private JButton btApply  = new JButton("Apply");
	private JButton btHelp   = new JButton("Help");
	private JButton btOk     = new JButton("OK");
	private JTextField tName; 
	private JRadioButton rbNone;
	private JRadioButton rbDisjunction;
	private JRadioButton rbPartition;
	private JRadioButton rbCover;
	private JCheckBox ckStatic;
	private JTextArea tComment = new JTextArea();
	private JScrollPane scrollPane = new JScrollPane(tComment);
	/**
	 * gBagLayout serves every card panel and gBagConst is reused for each component; this works
	 * because GridBagLayout.setConstraints stores its own copy of the constraints for each
	 * component.
	 */
	private GridBagLayout gBagLayout = new GridBagLayout();
	private GridBagConstraints gBagConst = new GridBagConstraints();
	/**
	 * Layout and constraints for the bordered constraints box inside the General card, kept apart
	 * from the card-level pair.
	 */
	private GridBagLayout gLayout = new GridBagLayout();
	private GridBagConstraints gConstraints = new GridBagConstraints();
	/**
	 * Holds TAttribute objects of the owning type; its action command makes ButtonListener reload
	 * cbAttDefinitions.
	 */
	private JComboBox cbAttribute; 
	/**
	 * Holds the TAttributeDefinition objects of the attribute selected in cbAttribute; its
	 * selection becomes the discriminant in setFields.
	 */
	private JComboBox cbAttDefinitions; 
	private JCheckBox ckQualified;
	/**
	 * Owner of the group, supplying the attributes offered on the Qualified card.
	 */
	private TType type; 
	private TGroup grp;
	/**
	 * Same object as grp, seen through the cluster type to reach the qualified flag and
	 * discriminant.
	 */
	private TIsaGroupCluster isaCluster;
	/**
	 * Links from grp.getTLink(); setFields adds grp to each link's group list.
	 */
	private TList middle_list;
	private int constraint = 0;
	
	/**
   	* Constructor
   	* @param frame owner frame
   	* @param title dialog title
   	* @param grp isa cluster group
   	*/
	public IsaClusterDialog(Frame frame, String title, TGroup grp) {
	  	super(frame,title,true);
		this.grp = grp;
		this.middle_list = grp.getTLink();
		// The group must really be a TIsaGroupCluster, or this cast throws ClassCastException.
		this.isaCluster = (TIsaGroupCluster) grp;
		this.type = grp.getOwner(); 
		// init must run first, because fillFields writes into widgets that init creates through
		// makeTextPanel.
		init();
		fillFields();
	}

	/**
   	* Initialization
   	*/
	private void init() {
		// A JDialog content pane uses BorderLayout by default, so the tabs fill the center and the
		// buttons go south.
		myPanel = (JPanel)this.getContentPane();
		JLabel label = new JLabel();
		myPanel.add(tabbedPane, BorderLayout.CENTER);
		// makeTextPanel matches the exact strings "general", "Qualified" and "Predicate"; any
		// other spelling yields an empty card.
		Component panel = makeTextPanel("general");
		tabbedPane.addTab("General", null, panel, "General information of Isa Cluster");
		tabbedPane.setSelectedIndex(0);
		panel = makeTextPanel("Qualified");
		tabbedPane.addTab("Qualified Attribute", null, panel, "Qualified Attribute");
		panel = makeTextPanel("Predicate");
		tabbedPane.addTab("Predicates", null, panel, "To defin predicates of Isa Cluster");
		// Predicates tab is disabled
		tabbedPane.setEnabledAt(2, false);

		// ---------------------- BUTTON PANEL ---------------------------------------
		btOk.setNextFocusableComponent(btApply);
		// Focus moves OK, Apply, Cancel, Help and then back to the tab pane, with Alt+O, Alt+A,
		// Alt+C and Alt+H as mnemonics.
		btOk.setMnemonic(KeyEvent.VK_O);

		btApply.setNextFocusableComponent(btCancel);
		btApply.setMnemonic(KeyEvent.VK_A);

		btCancel.setNextFocusableComponent(btHelp);
		btCancel.setMnemonic(KeyEvent.VK_C);	

		btHelp.setNextFocusableComponent(tabbedPane);
		btHelp.setMnemonic(KeyEvent.VK_H);
	
		pButton.add(btOk);
		// These command strings are what ButtonListener compares, so they must match its literals
		// exactly, including case.
		btOk.setActionCommand("Ok");
		btOk.setToolTipText("Set fields and close the window");
		pButton.add(btApply);
		btApply.setActionCommand("Apply");
		btApply.setToolTipText("Set fields ");
		pButton.add(btCancel);	
		btCancel.setActionCommand("Cancel");
		btCancel.setToolTipText("Close the window");
		pButton.add(btHelp);
		btHelp.setActionCommand("Help");
		btHelp.setEnabled(false);
		btHelp.setToolTipText("Not implemented yet");

		// ButtonListener keeps no state, so separate instances for each button behave identically.
		btOk.addActionListener(new ButtonListener());
		btApply.addActionListener(new ButtonListener());
		btCancel.addActionListener(new ButtonListener()); 
		
		myPanel.add(pButton, BorderLayout.SOUTH);
	}

	/**
	* This method builds the tabbedPane cards (general, Qualified, Predicate)
	* @param text name of card
	*/
	protected Component makeTextPanel(String text){
		ButtonGroup btGroup;
		JPanel panel = new JPanel();
		// General info tabbedPane
		if (text.equals("general")) {
			btGroup = new ButtonGroup();
			gBagConst.gridx = 0;
			gBagConst.gridy = 0;
			gBagConst.weightx = 1;
			gBagConst.weighty = 0.3;
			gBagConst.gridwidth = GridBagConstraints.REMAINDER; //end row
			gBagConst.anchor = GridBagConstraints.NORTHWEST;
			gBagConst.insets = new Insets(15,12,0,0);
			JLabel label = new JLabel("Name ");
			gBagLayout.setConstraints(label,gBagConst);
			panel.add(label);
			gBagConst.insets = new Insets(15,62,0,0);
			tName = new JTextField(15);
			gBagLayout.setConstraints(tName,gBagConst);
			panel.add(tName);
			TitledBorder title = BorderFactory.createTitledBorder("Constraints");
			JPanel constPanel = new JPanel();
			constPanel.setBorder(title);
			constPanel.setPreferredSize(new Dimension(350,80)); 
			gConstraints.gridx = 0;
			gConstraints.gridy = 0;
			gConstraints.weightx = 1;
			gConstraints.weighty = 0.3;
			gConstraints.anchor = GridBagConstraints.NORTHWEST;
			// The radio buttons likewise share one cell and are spread horizontally by left insets
			// of 10, 70, 180 and 270; Static gets a top inset of 30 to drop to a second line.
			gConstraints.insets = new Insets(0,10,0,0);
			rbNone = new JRadioButton("None");
			gLayout.setConstraints(rbNone,gConstraints);
			constPanel.add(rbNone);
			gConstraints.insets = new Insets(0,70,0,0);
			rbDisjunction = new JRadioButton("Disjunction");
			gLayout.setConstraints(rbDisjunction,gConstraints);
			constPanel.add(rbDisjunction);
			gConstraints.insets = new Insets(0,180,0,0);
			rbPartition = new JRadioButton("Partition");
			gLayout.setConstraints(rbPartition, gConstraints);
			constPanel.add(rbPartition);
			gConstraints.insets = new Insets(0,270,0,0);
			rbCover = new JRadioButton("Cover");
			gLayout.setConstraints(rbCover,gConstraints);
			constPanel.add(rbCover);
			
			gConstraints.insets = new Insets(30,10,0,0);
			ckStatic = new JCheckBox("Static");
			gLayout.setConstraints(ckStatic, gConstraints);
			constPanel.add(ckStatic);

			// The ButtonGroup makes the four constraints mutually exclusive; none is selected
			// until fillFields picks one.
			btGroup.add(rbNone);
			btGroup.add(rbDisjunction);
			btGroup.add(rbPartition);
			btGroup.add(rbCover);
			// The layout can be installed after the components were added because each one's
			// constraints were already stored with setConstraints.
			constPanel.setLayout(gLayout);
			gBagConst.anchor = GridBagConstraints.NORTHWEST;
			gBagConst.insets = new Insets(45,10,0,0);
			gBagLayout.setConstraints(constPanel, gBagConst);
			panel.add(constPanel);
			gBagConst.anchor = GridBagConstraints.WEST;
			gBagConst.insets = new Insets(50,10,0,0);
			label = new JLabel("Comments");
			gBagLayout.setConstraints(label,gBagConst);
			panel.add(label);
			gBagConst.insets = new Insets(150,10,2,0);
			scrollPane.setPreferredSize(new Dimension(350,80)); 
			gBagLayout.setConstraints(scrollPane,gBagConst);
			panel.add(scrollPane);
		}//end if
		// Reuses gBagConst, so every field it relies on is reset first; the General card left
		// anchor WEST and other values behind.
		if (text.equals("Qualified")) {
			ComboRenderer renderer = new ComboRenderer();
			gBagConst.gridx = 0;
			gBagConst.gridy = 0;
			gBagConst.weightx = 1;
			gBagConst.weighty = 0.3; 
			gBagConst.gridwidth = GridBagConstraints.REMAINDER; //end row
			gBagConst.anchor = GridBagConstraints.NORTHWEST;
			gBagConst.insets = new Insets(15,12,0,0);
			ckQualified = new JCheckBox("Define Qualified Attribute");
			// Checking or unchecking fires the "Qualified" command, which enables or disables both
			// combos.
			ckQualified.setActionCommand("Qualified");
			ckQualified.addActionListener(new ButtonListener());
			gBagLayout.setConstraints(ckQualified,gBagConst);
			panel.add(ckQualified);
			gBagConst.insets = new Insets(55,12,0,0);
			JLabel label = new JLabel("Av.Attribute ");
			gBagLayout.setConstraints(label,gBagConst);
			panel.add(label);
			gBagConst.insets = new Insets(75,12,0,0);
			cbAttribute = new JComboBox();
			cbAttribute.setPreferredSize(new Dimension(120,28)); 
			// The listener fires whenever the selection changes, including selections made by code
			// in fillAttributeCombo and fillFields.
			cbAttribute.setActionCommand("AttributeDefinitions");
			cbAttribute.addActionListener(new ButtonListener());
			gBagLayout.setConstraints(cbAttribute, gBagConst);
			panel.add(cbAttribute);
			gBagConst.insets = new Insets(55,12,0,100);
			// The definitions label and combo are anchored NORTHEAST so they sit at the right,
			// opposite the attribute combo, held off the edge by right insets of 100 and 10.
			gBagConst.anchor = GridBagConstraints.NORTHEAST;
			label = new JLabel("AttributeDefinition ");
			gBagLayout.setConstraints(label,gBagConst);
			panel.add(label);
			gBagConst.insets = new Insets(75,12,0,10);
			cbAttDefinitions = new JComboBox();
			cbAttDefinitions.setPreferredSize(new Dimension(200,28)); 
            // Items are drawn by a ComboRenderer rather than by their toString.
            cbAttDefinitions.setRenderer(renderer);
			gBagLayout.setConstraints(cbAttDefinitions, gBagConst);
			panel.add(cbAttDefinitions);
		}
		if (text.equals("Predicate")) {
			// the predicates card is left empty
		}

		// Every card gets the same gBagLayout instance, which is possible because that layout keys
		// its stored constraints by component.
		panel.setLayout(gBagLayout);
		return panel;
	}

	/**
	* This method fill attribute combo
	*/
	private void fillAttributeCombo() {
		// With no owning type the combo is left as it is.
		if (type == null) {
			return;
		}
		//reset the combobox
		((DefaultComboBoxModel)cbAttribute.getModel()).removeAllElements();
		// A null attribute list disables the combo even when the qualified flag enabled it, since
		// this runs after that step in fillFields.
		if (type.getAllAttributes() == null) { //if no attrs is present, disable attributes combo
			cbAttribute.setEnabled(false);
			return;
		} 
		// Adding the first attribute to the emptied model selects it, which fires the combo's
		// action and loads that attribute's definitions into cbAttDefinitions.
		Iterator iter = type.getAllAttributes().listIterator();
		while (iter.hasNext()) {
			TAttribute att = (TAttribute) iter.next();
			cbAttribute.addItem(att);
		}
	}
	
	/**
	* This method fill dialog message's fields
	*/
	private void fillFields() {
		tName.setText(grp.getName());
		tComment.setText(grp.getComment());
		//constraint
		if (grp.getConstraint() == TGroup.NONE) {
			// Only one of these tests matches a given constraint; a value matching none leaves
			// every radio button cleared, and setFields then keeps the group's constraint
			// unchanged.
			rbNone.setSelected(true);
		}
		if (grp.getConstraint() == TGroup.DISJOINT) {
			rbDisjunction.setSelected(true);
		}
		if (grp.getConstraint() == TGroup.PARTITION) {
			rbPartition.setSelected(true);
		}
		if (grp.getConstraint() == TGroup.COVER) {
			rbCover.setSelected(true);
		}
		//static
		if (grp.getStaticity() == true) {
			ckStatic.setSelected(true);	
		} else {
			ckStatic.setSelected(false);	
		}
		//qualified
		if (isaCluster.getQualified() == true) {
			// The enabled state of both combos follows the stored flag here and the Qualified
			// checkbox afterwards.
			ckQualified.setSelected(true);
			cbAttribute.setEnabled(true);
			cbAttDefinitions.setEnabled(true); 			
		} else {
			ckQualified.setSelected(false);
			cbAttribute.setEnabled(false);
			cbAttDefinitions.setEnabled(false); 			
		}
		// Must come before the discriminant is selected, because cbAttDefinitions is filled only
		// through a selection in the attribute combo.
		fillAttributeCombo();
		if (isaCluster == null) {
			return;
		}
		// The discriminant is an attribute definition whose owner is the attribute to select in
		// cbAttribute.
		TAttributeDefinition def = isaCluster.getDiscriminant();
		// Selecting the discriminant's attribute loads its definitions into cbAttDefinitions.
		if (def != null) {
			cbAttribute.setSelectedItem(def.getOwner());
		}
		// On this non-editable combo, a definition not among the loaded items is ignored and null
		// clears the selection.
		cbAttDefinitions.setSelectedItem(def);		
	}

	/**
	* This method writes the dialog fields back to the group
	*/
	private void setFields() {

		// Adds grp to each link unless it is already present, so repeated Apply or OK never lists
		// it twice.
		for(int i=0; i < middle_list.size(); i++) {

			TLink link = (TLink) middle_list.get(i);
			if(!link.getGroups().contains(grp))
			link.getGroups().add(grp);
			
		}

		grp.setName(tName.getText());
		grp.setComment(tComment.getText());

		if (rbNone.isSelected() ) {
			grp.setConstraint(TGroup.NONE);
		} else if (rbDisjunction.isSelected()) {
			grp.setConstraint(TGroup.DISJOINT);
		} else if (rbPartition.isSelected()) {
			grp.setConstraint(TGroup.PARTITION);
		} else if (rbCover.isSelected()) {
			grp.setConstraint(TGroup.COVER);
		}
		//set static
		grp.setStaticity(ckStatic.isSelected());
		//set qualified
		isaCluster.setQualified(ckQualified.isSelected());
		if (ckQualified.isSelected() == true) {
			// getSelectedItem returns null when cbAttDefinitions is empty, and that null is passed
			// on as the discriminant.
			TAttributeDefinition attDef =
				(TAttributeDefinition) cbAttDefinitions.getSelectedItem();
			isaCluster.setDiscriminant(attDef);		
		}
	}

	/**
	* Button listener
	*/
	private class ButtonListener implements ActionListener {

		ButtonListener() {}

		public void actionPerformed(ActionEvent ev) {
			// Separate ifs rather than else-if, but each command string can match only one branch.
			if(ev.getActionCommand().equals("Ok")) {
				// setFields runs before dispose, so OK writes the values and then closes.
				setFields();
				dispose();
			}
			if(ev.getActionCommand().equals("Apply")) {
				setFields();
			}
			// Cancel only closes; values already written by an earlier Apply stay in the group.
			if(ev.getActionCommand().equals("Cancel")) {
				dispose();
			}
			// Definitions are cleared first so the combo reflects only the current attribute; with
			// no attribute selected it stays empty.
			if(ev.getActionCommand().equals("AttributeDefinitions")) {
				((DefaultComboBoxModel)cbAttDefinitions.getModel()).removeAllElements();
				TAttribute att = (TAttribute) cbAttribute.getSelectedItem();
				if (att == null) {
					return;
				}
				// Items are TAttributeDefinition objects, so setFields can cast the selection
				// directly.
				Iterator iterDef = att.getDefinitions().listIterator();
				while (iterDef.hasNext()) {
					TAttributeDefinition def = (TAttributeDefinition) iterDef.next();
					cbAttDefinitions.addItem(def);
				}
			}
			if(ev.getActionCommand().equals("Help")) {
				// Shows a fixed information message with no parent component.
				JOptionPane.showMessageDialog(null, "This is help on clusters", "Help window",
				JOptionPane.INFORMATION_MESSAGE);
			}
			if(ev.getActionCommand().equals("Qualified")) {
				// Keeps both combos' enabled state in step with the checkbox.
				if(ckQualified.isSelected()==false) {
					cbAttribute.setEnabled(false);
					cbAttDefinitions.setEnabled(false); 
				} else {
					cbAttribute.setEnabled(true);
					cbAttDefinitions.setEnabled(true); 			
				}
			}
		}
	}
}
