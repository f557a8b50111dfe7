/*
 * Shows a modal dialog for editing one domain attribute: the one held as the user object of a tree
 * node. The constructor reads the attribute and its schema, then init builds the form through
 * makeTextPanel and loads current values through fillFields. OK and Apply both call setFields,
 * which writes the name, can swap the attribute for a simple or complex replacement under the same
 * owner, then checks the cardinality text with validateCardinality before storing it. setFields
 * returns true on error, so OK closes the window only after a successful write.
 */
package mads.editor.ui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import mads.editor.tree.DomainAttributeNode;
import mads.tstructure.core.TCardinality;
import mads.tstructure.core.TSchema;
import mads.tstructure.domains.TDomain;
import mads.tstructure.domains.TDomainAttribute;
import mads.tstructure.domains.TDomainAttributeComplex;
import mads.tstructure.domains.TDomainAttributeSimple;
import mads.tstructure.domains.TDomainCardinality;
import mads.tstructure.domains.TDomainStructured;
import mads.tstructure.utils.StructureConstants;
import mads.tstructure.utils.exceptions.ElementAlreadyExistsException;
import mads.tstructure.utils.exceptions.InvalidNameException;

public class DomainAttributeProperties extends JDialog {

	private JTextField tName = new JTextField(15);

	/**
	 * Lists the schema's domains; it is enabled only while Simple is selected, because only simple
	 * attributes take a domain.
	 */
	private JComboBox cbDomain = new JComboBox();

	/**
	 * Editable, so besides the preset entries the user may type any "min:max" text, which
	 * validateCardinality later parses.
	 */
	private JComboBox cbCardinality = new JComboBox();

	private JRadioButton rSimple = new JRadioButton("Simple");

	private JRadioButton rComplex = new JRadioButton("Complex");

	/**
	 * Set, Bag and List choose the collection kind stored in the cardinality; they matter only
	 * when the maximum is not "1".
	 */
	private JRadioButton rSet = new JRadioButton("Set");

	private JRadioButton rBag = new JRadioButton("Bag");

	private JRadioButton rList = new JRadioButton("List");

	/**
	 * Layout of the content pane; every component's constraints are registered here before the
	 * layout is installed at the end of makeTextPanel.
	 */
	private GridBagLayout gBag = new GridBagLayout();

	private GridBagConstraints gBagConst = new GridBagConstraints();

	/**
	 * May be replaced by setFields when the type changes, after which it refers to the new object
	 * rather than the one first read from the node.
	 */
	private TDomainAttribute attribute;

	private DomainAttributeNode attributeNode;

	private TDomainStructured domainStruc;

	private TSchema schema;

	public DomainAttributeProperties(DomainAttributeNode attributeNode,
			Frame owner, String title) {
		// Modal, so the owner frame is blocked until the dialog is disposed.
		super(owner, title, true);
		this.attributeNode = attributeNode;
		attribute = (TDomainAttribute) attributeNode.getUserObject();
		// Must be set before init, because addDomains reads the schema's domains while the form is
		// being built.
		schema = attribute.getDomainOwner().getOwner();
		init();
	}

	private void init() {
		JPanel myPanel = (JPanel) this.getContentPane();
		makeTextPanel(myPanel);
		JPanel panButton = new JPanel();
		JButton btCancel = new JButton("Cancel");
		JButton btApply = new JButton("Apply");
		JButton btHelp = new JButton("Help");
		JButton btOk = new JButton("OK");

		/* OK button */
		btOk.setActionCommand("Ok");
		btOk.setMnemonic(KeyEvent.VK_O);
		btOk.setToolTipText("Set fields and close the window");
		btOk.addActionListener(new ButtonListener());

		/* Apply button */
		btApply.setActionCommand("Apply");
		btApply.setMnemonic(KeyEvent.VK_A);
		btApply.setToolTipText("Set fields ");
		btApply.addActionListener(new ButtonListener());

		/* Cancel button */
		btCancel.setActionCommand("Cancel");
		btCancel.setMnemonic(KeyEvent.VK_C);
		btCancel.setToolTipText("Close the window");
		btCancel.addActionListener(new ButtonListener());

		/* Help button */
		btHelp.setActionCommand("Help");
		btHelp.setMnemonic(KeyEvent.VK_H);
		btHelp.setEnabled(false);
		btHelp.setToolTipText("Not implemented yet");

		/* add components */
		panButton.add(btOk);
		panButton.add(btApply);
		panButton.add(btCancel);
		panButton.add(btHelp);

		/* add groups of buttons to the Frame */
		gBagConst.insets = new Insets(0, 0, 5, 0);
		gBagConst.anchor = GridBagConstraints.SOUTH;
		gBag.setConstraints(panButton, gBagConst);
		myPanel.add(panButton);
		// Runs last, because it needs the domain combo filled and the item and action listeners
		// attached so that doClick updates the dependent controls.
		fillFields();
	}

	protected void makeTextPanel(JPanel panel) {

		/* Le constraints della griglia */
		gBagConst.gridx = 0;
		gBagConst.gridy = 0;
		gBagConst.weightx = 1;
		gBagConst.weighty = .3;
		gBagConst.gridwidth = GridBagConstraints.REMAINDER;
		gBagConst.anchor = GridBagConstraints.NORTHWEST;

		/* Name Field */
		gBagConst.insets = new Insets(5, 5, 0, 0);
		JLabel label = new JLabel("Name");
		gBag.setConstraints(label, gBagConst);
		panel.add(label);
		gBagConst.insets = new Insets(25, 5, 0, 0);
		gBag.setConstraints(tName, gBagConst);
		panel.add(tName);

		/* Domain */

		gBagConst.insets = new Insets(5, 300, 0, 0);
		label = new JLabel("Domain");
		gBag.setConstraints(label, gBagConst);
		panel.add(label);
		gBagConst.insets = new Insets(25, 300, 0, 0);
		gBag.setConstraints(cbDomain, gBagConst);
		addDomains(cbDomain);
		panel.add(cbDomain);

		/* Panel for Type */

		GridBagLayout gBag = new GridBagLayout();
		JPanel panType = new JPanel(gBag);
		panType.setBorder(BorderFactory.createTitledBorder("Type"));
		gBagConst.insets = new Insets(5, 5, 5, 0);
		gBag.setConstraints(rSimple, gBagConst);
		panType.add(rSimple);
		gBagConst.insets = new Insets(5, 200, 5, 5);
		gBag.setConstraints(rComplex, gBagConst);
		panType.add(rComplex);

		/* Group of buttons for Type */
		ButtonGroup rgType = new ButtonGroup();
		rgType.add(rSimple);
		rgType.add(rComplex);

		rSimple.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					cbDomain.setEnabled(true);
				}
			}
		});

		rComplex.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					cbDomain.setEnabled(false);
				}
			}
		});

		/* put in the main panel */
		gBagConst.insets = new Insets(70, 5, 5, 5);
		this.gBag.setConstraints(panType, gBagConst);
		panel.add(panType);

		/* Cardinality */
		gBagConst.insets = new Insets(170, 5, 0, 0);
		label = new JLabel("Cardinality");
		this.gBag.setConstraints(label, gBagConst);
		panel.add(label);
		gBagConst.insets = new Insets(190, 5, 0, 0);
		this.gBag.setConstraints(cbCardinality, gBagConst);
		cbCardinality.setPreferredSize(new Dimension(115, 28));
		cbCardinality.setEditable(true);
		cbCardinality.addItem("0:1");
		cbCardinality.addItem("1:1");
		cbCardinality.addItem("1:n");
		cbCardinality.addItem("0:n");
		cbCardinality.addItem("m:n");
		panel.add(cbCardinality);

		/* Type of Cardinality */
		gBagConst.insets = new Insets(170, 200, 0, 0);
		label = new JLabel("Type of Cardinality");
		this.gBag.setConstraints(label, gBagConst);
		panel.add(label);
		gBagConst.insets = new Insets(190, 200, 0, 0);
		this.gBag.setConstraints(rSet, gBagConst);
		panel.add(rSet);
		gBagConst.insets = new Insets(190, 260, 0, 0);
		this.gBag.setConstraints(rBag, gBagConst);
		panel.add(rBag);
		gBagConst.insets = new Insets(190, 320, 0, 5);
		this.gBag.setConstraints(rList, gBagConst);
		panel.add(rList);
		/* Group of buttons for Type of Cardinality */
		ButtonGroup rgCardinalityType = new ButtonGroup();
		rgCardinalityType.add(rSet);
		rgCardinalityType.add(rBag);
		rgCardinalityType.add(rList);

		// Fires when an item is picked or typed text is committed; it re-checks the text and
		// disables all three kind buttons when the maximum is "1", since a single value has no
		// collection kind.
		cbCardinality.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object selected = cbCardinality.getSelectedItem();
				TCardinality cardinality = validateCardinality(selected
						.toString());
				if (cardinality == null) {
					JOptionPane.showMessageDialog(null,
							"Incorrect Cardinality", "Alert window",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (cardinality.getMax().equals("1")) {
					rBag.setEnabled(false);
					rList.setEnabled(false);
					rSet.setEnabled(false);
				} else {
					rBag.setEnabled(true);
					rList.setEnabled(true);
					rSet.setEnabled(true);
				}
			}
		});

		// The layout is installed only now; the constraints set earlier are already stored in this
		// same GridBagLayout instance, so they take effect.
		panel.setLayout(this.gBag);
	}

	/**
	 * Parses "min:max" and returns null for anything not accepted. Accepted forms are two integers
	 * with min <= max ("0:5" yes, "5:2" no), an integer min with a one-character non-integer max
	 * ("1:n"), or two different one-character non-integers ("m:n" yes, "n:n" no).
	 */
	private TDomainCardinality validateCardinality(String text) {
		// Rejects more than one colon, e.g. "1:2:3"; when there is none, both index calls return
		// -1, and the next check catches it.
		if (text.indexOf(':') != text.lastIndexOf(':'))
			return null;
		int first = text.indexOf(':');
		if (first < 0)
			return null;
		String minString = text.substring(0, first);
		if (minString == null || minString.equals(""))
			return null;
		String maxString = text.substring(first + 1, text.length());
		if (maxString == null || maxString.equals(""))
			return null;

		Integer min;
		try {
			min = new Integer(minString);
		} catch (NumberFormatException e) {
			// A non-integer min must be a single symbol; "ab:3" fails here.
			if (minString.trim().length() != 1)
				return null;
			try {
				// "m:3" parses max, so the integer-max case returns null; only a second symbol
				// reaches the catch.
				min = new Integer(maxString);
				// max is an integer while min is not: not an accepted format
				return null;
			} catch (NumberFormatException nf) {
				//minString is not an integer, then the 
				//only possible format it's TDomainCardinality(m,n)
				if (maxString.trim().length() != 1
						|| (maxString.trim().equals(minString.trim()))) //max must be different from min
					return null;
				return new TDomainCardinality(minString.trim(), maxString
						.trim());
				//in this case minString and maxString are the Strings m or n

			}
		}
		Integer max;
		try {
			max = new Integer(maxString);
		} catch (NumberFormatException e) {
			//maxString is not an integer, 
			//then the minString is an integer and the only possible 
			//format it's TDomainCardinality(i,m) where i is integer and m is string(1 char)
			if (maxString.trim().length() != 1)
				return null;
			return new TDomainCardinality(minString.trim(), maxString.trim());
		}
		if (min.intValue() > max.intValue())
			return null;
		return new TDomainCardinality(minString.trim(), maxString.trim());
	}

	private void fillFields() {
		tName.setText(attribute.getName());

		TDomainCardinality card = attribute.getCardinality();
		// Rebuilds the "min:max" text shown in the combo, e.g. min 0 and max n give "0:n".
		cbCardinality.setSelectedItem(new StringBuffer(
				String.valueOf(card.getMin())).append(":").append(card.getMax())
				.toString());

		// A maximum of "1" allows no collection kind, so Set is selected by default and Bag and
		// List are disabled.
		if (card.getMax().equals("1")) {
			rSet.setSelected(true);
			rBag.setEnabled(false);
			rList.setEnabled(false);
		} else {
			switch (card.getKind()) {
			case StructureConstants.SET: // set
				// doClick is used instead of setSelected, so the button's listeners fire as for a
				// user click.
				rSet.doClick();
				break;
			case StructureConstants.BAG: // bag
				rBag.doClick();
				break;
			case StructureConstants.LIST: // list
				rList.doClick();
				break;
			}
		}

		if (attribute instanceof TDomainAttributeSimple) {
			// Clicking Simple also enables the domain combo through its item listener; clicking
			// Complex disables it.
			rSimple.doClick();
			cbDomain.setSelectedItem(((TDomainAttributeSimple) attribute)
					.getDomain());
		} else if (attribute instanceof TDomainAttributeComplex) {
			rComplex.doClick();
		}

	}

	/**
	 * Returns true when something is rejected, leaving the dialog open. The name is written first,
	 * and an invalid name stops before the type or cardinality is touched.
	 */
	private boolean setFields() {
		try {
			attribute.setName(tName.getText());
		} catch (InvalidNameException inv) {
			JOptionPane.showMessageDialog(null, inv.getMessage(),
					"Alert window", JOptionPane.ERROR_MESSAGE);
			return true;
		}

		try {
			if (rSimple.isSelected()) {
				if (attribute instanceof TDomainAttributeComplex) {
					TDomainAttributeComplex complexOwner = null;
					TDomainStructured domainOwner = null;
					// The owner is read before delete so the replacement can be created under the
					// same parent: the complex attribute for a sub-attribute, or the structured
					// domain otherwise.
					boolean subAttribute = attribute.isSubAttribute();
					if (subAttribute) {
						complexOwner = attribute.getComplexAttributeOwner();
					} else {
						domainOwner = attribute.getDomainOwner();
					}
					attribute.delete();

					if (subAttribute) {
						attribute = new TDomainAttributeSimple(tName.getText(),
								complexOwner);
					} else {
						attribute = new TDomainAttributeSimple(tName.getText(),
								domainOwner);
					}

					// The tree children shown for the old complex attribute's sub-attributes are
					// removed and rebuilt before the node is pointed at the new simple attribute.
					attributeNode.removeAllChildren();
					attributeNode.reloadAttributes();
					attributeNode.setUserObject(attribute);

				}
				((TDomainAttributeSimple) attribute)
						.setDomain((TDomain) cbDomain.getSelectedItem());

			} else {
				if (attribute instanceof TDomainAttributeSimple) {
					TDomainAttributeComplex complexOwner = null;
					TDomainStructured domainOwner = null;
					boolean subAttribute = attribute.isSubAttribute();
					if (subAttribute)
						complexOwner = attribute.getComplexAttributeOwner();
					else
						domainOwner = attribute.getDomainOwner();
					attribute.delete();
					if (subAttribute)
						attribute = new TDomainAttributeComplex(tName.getText(),
								complexOwner);
					else
						attribute = new TDomainAttributeComplex(tName.getText(),
								domainOwner);
				}
				// Runs whether or not a replacement was made, so the node always refers to the
				// current attribute object.
				attributeNode.setUserObject(attribute);
			}
		} catch (ElementAlreadyExistsException e) {
		}
		// Cardinality is checked after any type swap, so it is stored on the replacement attribute
		// rather than on the deleted one.
		TDomainCardinality card = validateCardinality(cbCardinality
				.getSelectedItem().toString());
		if (card == null) {
			JOptionPane.showMessageDialog(null, "Cardinality incorrect",
					"Alert window", JOptionPane.ERROR_MESSAGE);
			return true;
		}
		// If no kind button is selected, the kind is left as the new cardinality object set it.
		if (rSet.isSelected())
			card.setKind(StructureConstants.SET);
		else if (rBag.isSelected())
			card.setKind(StructureConstants.BAG);
		else if (rList.isSelected())
			card.setKind(StructureConstants.LIST);

		attribute.setCardinality(card);
		return false;
	}

	private void addDomains(JComboBox cb) {
		// The combo holds TDomain objects directly, and the custom renderer controls how they are
		// shown; at most four rows appear before scrolling.
		cb.setPreferredSize(new Dimension(125, 28));
		cb.setMaximumRowCount(4);
		cb.setRenderer(new ComboBoxRenderer());
		Iterator iterDomains = schema.getDomains().iterator();
		while (iterDomains.hasNext())
			cb.addItem((TDomain) iterDomains.next());
	}

	private class ButtonListener implements ActionListener {

		ButtonListener() {
		}

		public void actionPerformed(ActionEvent ev) {
			boolean error = false;
			// On OK, dispose runs only if setFields reported no error, so the user can correct the
			// input. Apply writes the same way but never closes, and Cancel closes without
			// writing.
			if (ev.getActionCommand().equals("Ok")) {
				error = setFields();
				if (!error)
					dispose(); //set the changes and close
			}
			if (ev.getActionCommand().equals("Apply"))
				setFields(); //set the changes and not close
			if (ev.getActionCommand().equals("Cancel"))
				dispose(); //close 
		}
	}
}
