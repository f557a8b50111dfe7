/*
 * A modal Swing dialog that edits a TMethod and its TMethodDefinitions: the method's name and
 * comment and, for the definition picked in the left-hand list, its code, return type, input
 * parameters, redeclaration kind with supertype references, and the representations it is composed
 * of. Either constructor resolves the method, its owner type and the schema, then init builds
 * every panel, fills the name, comment and definition list, and selects an entry. The
 * ListDefinition listener loads the selected entry into the static methodDefinition field and
 * refills both tabs from it. OK and Apply write the fields back through setFields and copy the
 * Composed list into the definition through Update. The parameter Delete and Update buttons change
 * the model objects at once, and Cancel only disposes.
 */
package mads.editor.ui;

import java.awt.BorderLayout;
import java.awt.Color;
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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import mads.editor.tree.MethodDefNode;
import mads.editor.tree.MethodNode;
import mads.editor.tree.ObjectNode;
import mads.tstructure.core.TMethod;
import mads.tstructure.core.TMethodDefinition;
import mads.tstructure.core.TMethodParameter;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TSchema;
import mads.tstructure.core.TType;
import mads.tstructure.domains.TDomain;
import mads.tstructure.utils.StructureConstants;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.DefinitionException;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * Description: This is the Methods Properties window
 */
public class MethodProperties extends JDialog {

	/**
	 * Set in init to the dialog's content pane; it holds the definition area and, in its south
	 * region, the OK/Apply/Cancel/Help row.
	 */
	private JPanel myPanel;
	private JTabbedPane tabbedPane;
	private JPanel panButton = new JPanel();
	private JLabel label;

	private JTextArea taComments = new JTextArea();
	private JTextField tName = new JTextField(10);
	private JTextArea taCode = new JTextArea();
	private JScrollPane scCode = new JScrollPane(taCode);

	/**
	 * Holds the method's definitions in getDefinitions order. Selecting a row drives what every
	 * other field in the dialog shows.
	 */
	private DefaultListModel listRepModel = new DefaultListModel();
	private JList listRep = new JList(listRepModel);
	private JScrollPane scListRep = new JScrollPane(listRep);
	private ListRenderer listRenderer = new ListRenderer();

	/**
	 * The four kinds are joined in bgInherit by locationGeneral, so at most one is selected;
	 * setFields relies on that when it tests them in turn.
	 */
	private JRadioButton rPlain = new JRadioButton("Plain");
	private JRadioButton rRefine = new JRadioButton("Refine");
	private JRadioButton rRedefine = new JRadioButton("Redefine");
	private JRadioButton rOverload = new JRadioButton("Overload");

	/**
	 * Both combos list the schema domains first, then its objects, then its relationships, because
	 * locationGeneral adds the domains before calling fillCombo and fillComboRtype.
	 */
	private JComboBox cbDomain = new JComboBox();
	private JComboBox cbReturnType = new JComboBox();
	private JTextField tParamName = new JTextField(10);
	private JButton btAdd = new JButton("Add");
	private JButton btUpdate = new JButton("Update");
	private JButton btDelete = new JButton("Delete");
	private JButton btDefAdd = new JButton("Add");
	private JButton btDefDelete = new JButton("Delete");

	private GridBagLayout gBagInside = new GridBagLayout();
	private ButtonGroup bgInherit = new ButtonGroup();
	/**
	 * One GridBagLayout instance serves as the layout of both the main panel and the
	 * Representation panel. Constraints registered for components of either panel are kept in it.
	 */
	private GridBagLayout gBag = new GridBagLayout();
	private ComboBoxRenderer renderer = new ComboBoxRenderer();
	/**
	 * Shared, mutable constraints reused by every makeTextPanel branch. setConstraints stores a
	 * copy, so each component keeps the values it had at that moment, while fields a branch does
	 * not reassign carry over into the next call.
	 */
	private GridBagConstraints gBagConst = new GridBagConstraints();

	private Border bdEtched = BorderFactory.createEtchedBorder();
	private TitledBorder title = BorderFactory.createTitledBorder("Inheritance");
	private TitledBorder titleParam = BorderFactory.createTitledBorder("Parameter");

	private TSchema schema;
	/**
	 * The type that owns the method. It supplies the schema and, in fillListRepresAvailable, the
	 * full set of representations.
	 */
	private TType owner;
	private MethodNode methodNode;
	private ObjectNode objectNode;
	private TMethod method;
	private TObjectType object;
	private TList objects;
	private TList relationships;
	private TMethodParameter methodParameter;
	/**
	 * Filled by fillInher with the non-plain supertype definitions reachable through plain
	 * inheritance references. Its rows are what Refine/Redefine selections refer to.
	 */
	private DefaultListModel listModelInher = new DefaultListModel();
	private JList listInher;
	private TList methodDefinitions;
	/**
	 * Static, so one value is shared by every instance of the dialog. Both constructors reset it
	 * before init. It names the definition the panels show and the one that setFields, Update and
	 * parameter creation write to.
	 */
	private static TMethodDefinition methodDefinition;

	/**
	 * The redeclaration kind of the current definition, set by fillInher and read afterwards by
	 * inheritance().
	 */
	private int inher;
	private JButton btRAdd, btRDelete, btAddAll, btRemoveAll;
	private JTextField tVisibility;

	private DefaultListModel listAvailableModel = new DefaultListModel();
	private JList listAvailable;
	private JScrollPane scAvailable;
	private DefaultListModel listComposedModel = new DefaultListModel();
	private JList listComposed;
	private JScrollPane scComposed;

	/**
	 * The latest selection in the Available list (itemAdd) and in the Composed list (itemDelete).
	 * The Add and Remove buttons consume these values and reset them to null.
	 */
	private Object itemAdd;
	private Object itemDelete;

	private DefaultListModel modelParam = new DefaultListModel();
	private JList listParam;
	private JScrollPane scParamList;
	/**
	 * Row selected in the parameter list, or -1 when none is selected. ListParameter sets it and
	 * DeleteParameter reads it. It is static like methodDefinition.
	 */
	private static int index;
	/**
	 * Row of the definition selected in listRep, kept by ListDefinition. DeleteDefinition uses it
	 * to remove the row from the model.
	 */
	private int indexDefinition;

	ListRendererInheritanceReferences inherRender = new ListRendererInheritanceReferences();
	private TRepresentation repres = null;
	private Vector paramDom;
	/**
	 * The parameter last selected through ListParameter. UpdateParameter renames and retypes this
	 * object.
	 */
	TMethodParameter param;

	/**
	 * used for creation a new methodDefinition
	 * @param methodNode
	 * @param frame
	 * @param title
	 */

	// Constructer for Method
	public MethodProperties(MethodNode methodNode, Frame frame, String title) {
		// Passing true makes the dialog modal, so showing it blocks its caller until dispose()
		// runs.
		super(frame, title, true);
		// These two buttons must exist before init, because makeTextPanel("representation")
		// configures them and adds them to the panel.
		btRAdd = new JButton("Add    >> ");
		btRDelete = new JButton("<< Remove");
		this.methodNode = methodNode;
		// The tree node's user object has to be a TMethod; any other type makes this cast throw
		// ClassCastException.
		this.method = (TMethod) methodNode.getUserObject();
		// Clearing the shared field makes init select the first definition instead of one left
		// behind by an earlier dialog.
		methodDefinition = null;
		// An inherited method keeps a read-only name, so setFields sees no change and never calls
		// setName.
		if (this.method.isInherited()) {
			tName.setEditable(false);
		}
		this.owner = method.getOwner();
		this.schema = owner.getOwner();
		// init must come last, because fillField, the combo fills and the selection listeners read
		// method, owner and schema.
		init();
	}

	/**
	 * used for editing an existing methodDefinition
	 * @param methodDefNode
	 * @param frame
	 * @param title
	 */

	// Constructer for MethodDefinition
	public MethodProperties(MethodDefNode methodDefNode, Frame frame, String title) {
		// Modal like the other constructor.
		super(frame, title, true);
		btRAdd = new JButton("Add    >> ");
		btRDelete = new JButton("<< Remove");
		methodDefinition = null;
		// The node's definition becomes the one init preselects, since it is non-null at that
		// point.
		methodDefinition = (TMethodDefinition) methodDefNode.getUserObject();
		// The method, its owner type and the schema are all derived from the chosen definition.
		this.method = methodDefinition.getOwner();
		if (method.isInherited()) {
			tName.setEditable(false);
		}

		this.owner = method.getOwner();
		this.schema = owner.getOwner();
		// With methodDefinition set, init selects that definition in listRep instead of the first
		// row.
		init();
	}

	private void init() {
		// A JDialog's default content pane is a JPanel with BorderLayout, so the add below puts
		// innerPanel in the center.
		myPanel = (JPanel) getContentPane();

		JPanel innerPanel = new JPanel();
		// Builds the whole UI, including the tabs, listParam, listInher, tVisibility and
		// listComposed. fillField and the selection listeners need all of these to exist first.
		Component gen_pan = makeTextPanel("main");
		innerPanel.add(gen_pan);
		myPanel.add(innerPanel);

		JButton btCancel = new JButton("Cancel");
		JButton btApply = new JButton("Apply");
		JButton btHelp = new JButton("Help");
		JButton btOk = new JButton("OK");

		panButton.add(btOk);
		panButton.add(btApply);
		panButton.add(btCancel);
		panButton.add(btHelp);

		myPanel.add(panButton, BorderLayout.SOUTH);

		btOk.setActionCommand("Ok");
		btOk.setMnemonic(KeyEvent.VK_O);
		btOk.setToolTipText("Set fields and close the window");
		btOk.addActionListener(new ButtonListener());

		btApply.setActionCommand("Apply");
		btApply.setMnemonic(KeyEvent.VK_A);
		btApply.setToolTipText("Set fields ");
		btApply.addActionListener(new ButtonListener());

		btCancel.setActionCommand("Cancel");
		btCancel.setMnemonic(KeyEvent.VK_C);
		btCancel.setToolTipText("Close the window");
		btCancel.addActionListener(new ButtonListener());

		btHelp.setActionCommand("Help");
		btHelp.setMnemonic(KeyEvent.VK_H);
		// Help gets no listener, so the disabled button does nothing.
		btHelp.setEnabled(false);
		btHelp.setToolTipText("Not implemented yet");

		// fillField needs tabbedPane, which makeTextPanel has just built. fillDefinedDefinitions
		// then has to fill listRep before the selection below can fire ListDefinition.
		fillField();
		fillDefinedDefinitions();
		// Selecting an entry fires ListDefinition. That listener overwrites the static
		// methodDefinition with the selected entry and refills every panel from it: the chosen
		// definition, else the first. If the list is empty, nothing is selected and the panels
		// stay unfilled.
		if (methodDefinition == null) {
			if (listRep.getModel().getSize() > 0) {
				listRep.setSelectedIndex(0);
			}
		} else {
			listRep.setSelectedValue(methodDefinition, true);
		}
	}

	protected Component makeTextPanel(String text) {
		JPanel panel = new JPanel();
		// The text key picks the panel to build. Any other key yields an empty panel that uses the
		// gBag layout.
		if (text.equals("main")) {
			// Make the representation list of the Method with ListRenderer
			listRep.setCellRenderer(listRenderer);
			// This contains all Method Definitions of Method
			listRep.addListSelectionListener(new ListDefinition());
			scListRep.setPreferredSize(new Dimension(120, 260));
			// Stays off until ListParameter enables it on a parameter selection.
			btDelete.setEnabled(false);

			// TextArea Code
			taCode.setRows(4);
			taCode.setColumns(35);
			taCode.setLineWrap(true);

			// Label Name
			gBagConst.gridx = 0;
			gBagConst.gridy = 0;
			gBagConst.weightx = 1;
			gBagConst.weighty = .3;
			gBagConst.gridwidth = GridBagConstraints.REMAINDER;
			gBagConst.insets = new Insets(12, 10, 0, 0);
			gBagConst.anchor = GridBagConstraints.NORTHWEST;

			label = new JLabel("Name");
			gBag.setConstraints(label, gBagConst);
			panel.add(label);

			// Textfield for Name
			gBagConst.insets = new Insets(12, 50, 0, 0);
			gBagConst.anchor = GridBagConstraints.NORTHWEST;

			gBag.setConstraints(tName, gBagConst);
			panel.add(tName);

			// Label Comment
			gBagConst.insets = new Insets(12, 200, 0, 0);
			gBagConst.anchor = GridBagConstraints.NORTHWEST;

			label = new JLabel("Comments");
			gBag.setConstraints(label, gBagConst);
			panel.add(label);

			// Textfield Comment
			gBagConst.insets = new Insets(12, 280, 0, 0);
			JScrollPane scComments = new JScrollPane(taComments);
			gBag.setConstraints(scComments, gBagConst);

			taComments.setRows(2);
			taComments.setColumns(15);
			taComments.setLineWrap(true);

			panel.add(scComments);

			// Label MethodDefinition
			gBagConst.insets = new Insets(65, 10, 0, 0);
			label = new JLabel("Method Definitions");
			gBag.setConstraints(label, gBagConst);
			panel.add(label);

			// listRep added
			gBagConst.insets = new Insets(90, 10, 0, 0);
			gBag.setConstraints(scListRep, gBagConst);
			panel.add(scListRep);

			// Add Button
			gBagConst.insets = new Insets(400, 10, 0, 0);
			gBag.setConstraints(btDefAdd, gBagConst);
			btDefAdd.setActionCommand("AddDefinition");

			btDefAdd.setToolTipText("To add new Definition");
			btDefAdd.addActionListener(new ButtonListener());
			panel.add(btDefAdd);

			// Delete Button
			gBagConst.insets = new Insets(400, 70, 0, 0);
			gBag.setConstraints(btDefDelete, gBagConst);
			btDefDelete.setActionCommand("DeleteDefinition");

			btDefDelete.setToolTipText("To delete new Definition");
			btDefDelete.addActionListener(new ButtonListener());
			panel.add(btDefDelete);

			// Tabbed Pane Added
			tabbedPane = new JTabbedPane();
			// Calls itself recursively to build the General tab before the Representation tab. The
			// tabs get indices 0 and 1, and fillField disables index 1 when the schema has no
			// representations.
			tabbedPane.addTab("General", null, makeTextPanel("general"), "For General Information about Method");
			tabbedPane.setSelectedIndex(0);
			tabbedPane.addTab("Representation", null, makeTextPanel("representation"), "For defining Representation of Method");

			// The tab pane gets its own column, with a left inset of 155 that clears the
			// definition list.
			gBagConst.gridx = 1;
			gBagConst.gridy = 0;
			gBagConst.insets = new Insets(60, 155, 0, 0);
			gBagConst.anchor = GridBagConstraints.NORTHWEST;
			gBag.setConstraints(tabbedPane, gBagConst);
			panel.add(tabbedPane);

		} else if (text.equals("general")) {

			// Returns early, so the General panel keeps its own gBagInside layout and skips the
			// setLayout(gBag) call at the end of this method.
			return locationGeneral();

		} else if (text.equals("representation")) {
			// Make the representation list of the Method
			ListRenderer render1 = new ListRenderer();

			// Available
			gBagConst.gridx = 0;
			gBagConst.gridy = 0;
			gBagConst.weightx = 1;
			gBagConst.gridwidth = GridBagConstraints.REMAINDER;
			gBagConst.insets = new Insets(30, 30, 0, 0);
			gBagConst.anchor = GridBagConstraints.NORTHWEST;
			// fill is set explicitly here because gBagConst outlives this branch; the main branch
			// reuses it afterwards.
			gBagConst.fill = GridBagConstraints.NONE;

			label = new JLabel("Available ");
			gBag.setConstraints(label, gBagConst);
			panel.add(label);

			gBagConst.insets = new Insets(65, 30, 5, 0);
			gBagConst.anchor = GridBagConstraints.NORTHWEST;

			// Available list
			listAvailable = new JList(listAvailableModel);
			scAvailable = new JScrollPane(listAvailable);
			scAvailable.setPreferredSize(new Dimension(100, 170));
			listAvailable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			// The Available and Composed lists share the renderer instance render1.
			listAvailable.setCellRenderer(render1);
			listAvailable.addListSelectionListener(new ListAvailable());
			gBag.setConstraints(scAvailable, gBagConst);
			panel.add(scAvailable);

			// Add all button
			gBagConst.insets = new Insets(70, 0, 30, 0);
			gBagConst.anchor = GridBagConstraints.NORTH;

			btAddAll = new JButton("Add All >>");
			btAddAll.setActionCommand("AddAllRepresentation");
			btAddAll.setToolTipText("To add all representation");
			btAddAll.setPreferredSize(new Dimension(110, 25));
			btAddAll.addActionListener(new ButtonListener());
			btAddAll.setEnabled(false);

			gBag.setConstraints(btAddAll, gBagConst);
			panel.add(btAddAll);

			// Add button
			gBagConst.insets = new Insets(100, 0, 10, 0);
			gBagConst.anchor = GridBagConstraints.NORTH;

			gBag.setConstraints(btRAdd, gBagConst);
			btRAdd.setActionCommand("AddRepresentation");
			btRAdd.setToolTipText("To add representation");
			btRAdd.setPreferredSize(new Dimension(110, 25));
			btRAdd.addActionListener(new ButtonListener());
			panel.add(btRAdd);

			// Delete Button
			gBagConst.insets = new Insets(130, 0, 0, 0);
			gBag.setConstraints(btRDelete, gBagConst);
			btRDelete.setActionCommand("DeleteRepresentation");
			btRDelete.addActionListener(new ButtonListener());
			btRDelete.setPreferredSize(new Dimension(110, 25));
			btRDelete.setToolTipText("To delete representation");
			panel.add(btRDelete);

			// Remove All Button
			gBagConst.insets = new Insets(170, 0, 0, 0);
			btRemoveAll = new JButton("<< Remove All");
			btRemoveAll.setActionCommand("RemoveAllRepreaentation");
			btRemoveAll.setToolTipText("To delete all representation");
			btRemoveAll.setPreferredSize(new Dimension(110, 25));
			btRemoveAll.addActionListener(new ButtonListener());
			btRemoveAll.setEnabled(false);

			gBag.setConstraints(btRemoveAll, gBagConst);
			panel.add(btRemoveAll);

			// Visibility label
			gBagConst.anchor = GridBagConstraints.NORTHEAST;
			gBagConst.insets = new Insets(30, 0, 0, 70);
			label = new JLabel("Visibility ");
			gBag.setConstraints(label, gBagConst);
			panel.add(label);

			// tVisibility
			gBagConst.anchor = GridBagConstraints.NORTHEAST;
			gBagConst.insets = new Insets(50, 0, 0, 30);
			tVisibility = new JTextField();
			tVisibility.setPreferredSize(new Dimension(100, 20));
			// Read-only. fillVisibility shows it with a placeholder only while the Composed list
			// is empty and hides it otherwise.
			tVisibility.setEditable(false);
			tVisibility.setBackground(Color.white);

			gBag.setConstraints(tVisibility, gBagConst);
			panel.add(tVisibility);

			// Composed Of list
			gBagConst.anchor = GridBagConstraints.NORTHEAST;

			gBagConst.insets = new Insets(65, 0, 5, 30);
			listComposed = new JList(listComposedModel);
			scComposed = new JScrollPane(listComposed);
			scComposed.setPreferredSize(new Dimension(100, 170));

			listComposed.setCellRenderer(render1);

			listComposed.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			listComposed.addListSelectionListener(new ListComposed());
			gBag.setConstraints(scComposed, gBagConst);
			panel.add(scComposed);

		}

		// Reached by the "main" and "representation" branches only; "general" has already
		// returned.
		panel.setLayout(gBag);

		return panel;
	}

	/**
	 * This is used in change listener of radio button
	 */
	private void inheritance() {

		// A redeclaration kind of 201 (Plain) locks the parameter, code and return-type fields
		// through inherDisable; any other kind unlocks them.
		inherEnable();
		// With kind NONE all four radio buttons become unusable. inherEnable runs first so that a
		// switch away from a Plain definition unlocks the fields again before any lock is applied.
		if (inher == StructureConstants.NONE) {
			inherRadioDisable();
		} else if (inher == StructureConstants.PLAIN) {
			inherDisable();
		}
	}

	private void Update() {
		// The definition's representations are cleared and then rebuilt from the Composed list in
		// row order, so the result matches the list exactly and no earlier entry is left twice.
		// With no current definition nothing happens.
		if (methodDefinition != null) {
			methodDefinition.removeAllRepresentations();
			for (int i = 0; i < listComposed.getModel().getSize(); i++) {
				TRepresentation rep = (TRepresentation) listComposed.getModel().getElementAt(i);
				methodDefinition.addRepresentation(rep);
			}
			// Repaints the definition list so its renderer can show the new representations.
			listRep.repaint();
			return;
		}
	}

	private void inherRadioDisable() {
		// Used only for kind NONE: all four kinds are greyed out, so no redeclaration kind can be
		// picked for such a definition.
		rPlain.setSelected(false);
		rPlain.setEnabled(false);

		rRefine.setEnabled(false);
		rRedefine.setEnabled(false);
		rOverload.setEnabled(false);
	}

	/**
	 * Fill fields of methodProperties Dialog
	 */
	private void fillField() {
		// Only the name and comment come from the method; everything else comes from the selected
		// definition through ListDefinition.
		if (method != null) {
			tName.setText(method.getName());
			taComments.setText(method.getComment());
		}
		// Needs tabbedPane, so it can only run after makeTextPanel. An empty schema representation
		// list disables the Representation tab at index 1.
		if (schema.getRepresentations().size() == 0) {
			tabbedPane.setEnabledAt(1, false);
		}

	}

	/**
	 * Method fills the visibility textfield when composedof list is empty
	 */
	private void fillVisibility() {
		// Called after every change to the Composed list. With zero entries the field shows the
		// placeholder; with one or more it is hidden.
		if (listComposedModel.size() == 0) {
			tVisibility.setVisible(true);
			tVisibility.setText("Not yet specified");
		} else {
			tVisibility.setVisible(false);
		}
	}

	private void fillPanel() {
		taCode.setText(methodDefinition.getCode());

		if (methodDefinition == null) {
			return;
		}
		// The list is cleared first so that switching definitions does not mix one definition's
		// parameters with another's. It is then rebuilt from getParametersIn in model order.
		modelParam.clear();
		TList parameters = methodDefinition.getParametersIn();
		Iterator it = parameters.listIterator();
		while (it.hasNext()) {
			TMethodParameter param = (TMethodParameter) it.next();
			modelParam.addElement(param);
		}

		// Fill the Inheritance portion

		fillInher();
	}

	/**
	 * Stores the dialog fields; returns true when the dialog has to stay open.
	 */
	private boolean setFields() {
		
		// The name is written only when it differs. An InvalidNameException shows the message and
		// returns true before any other field is stored, so the dialog stays open.
		try {
			if (tName.getText().compareTo(method.getName()) != 0) {
				if (tName.getText() != null) {
					method.setName(tName.getText());
				}
			}
		} catch (InvalidNameException inv) {
			JOptionPane.showMessageDialog(null, inv.getMessage(), "Alert window", JOptionPane.OK_OPTION);
			return true;
		}

		// Code and return type are written to the current definition with no check, so a
		// definition has to be selected before OK or Apply.
		if (taCode.getText() != null) {
			methodDefinition.setCode(taCode.getText());
		}

		// The selected item can be a domain, an object or a relationship, since the combo holds
		// all three.
		methodDefinition.setReturnType(cbReturnType.getSelectedItem());
		if (taComments.getText() != null) {
			method.setComment(taComments.getText());
		}
		// when plain is selected
		if (rPlain.isSelected()) {
			methodDefinition.setRedeclarationKind(StructureConstants.PLAIN);
			return false;
		}
		// when overload is selected
		if (rOverload.isSelected()) {
			methodDefinition.setRedeclarationKind(StructureConstants.OVERLOAD);
			return false;
		}
		//when either refine or redefine is selected
		if (rRefine.isSelected() || rRedefine.isSelected()) {
			// Refine and Redefine need at least one supertype definition selected in listInher;
			// without one an alert is shown and true keeps the dialog open.
			if (listInher.isSelectionEmpty()) {
				JOptionPane.showMessageDialog(null, "Please select at least one method from supertype(s) for refinement/redefinement", "Alert window", JOptionPane.OK_OPTION);
				return true;
			}
			if (rRefine.isSelected()) {
				methodDefinition.setRedeclarationKind(StructureConstants.REFINE);
				return false;
			} else if (rRedefine.isSelected()) {
					methodDefinition.setRedeclarationKind(StructureConstants.REDEFINE);
					return false;
			}

		}
		// No kind selected: the redeclaration kind is left as it was and the dialog may close.
		return false;
	}

	/**
	 * Method to fill object and relation combobox
	 */
	private void fillCombo() {
		// Runs once from locationGeneral, after addItemCbDomain, so objects and relationships
		// follow the domains and nothing is added twice.
		if (schema != null) {
			objects = schema.getObjects();
			relationships = schema.getRelations();
			for (Iterator iter = objects.listIterator(); iter.hasNext();) {
				cbDomain.addItem(iter.next());
			}

			for (Iterator iter2 = relationships.listIterator(); iter2.hasNext();) {
				cbDomain.addItem(iter2.next());
			}
		}
	}

	/**
	 * Method to fill TObject and TRelation into combobox for ReturnType
	 */
	private void fillComboRtype() {
		// Same sequence as fillCombo, applied to the return-type combo.
		if (schema != null) {
			objects = schema.getObjects();
			relationships = schema.getRelations();
			for (Iterator iter = objects.listIterator(); iter.hasNext();) {
				cbReturnType.addItem(iter.next());
			}

			for (Iterator iter2 = relationships.listIterator(); iter2.hasNext();) {
				cbReturnType.addItem(iter2.next());
			}
		}
	}

	/**
	 * Listener for the inheritance radio buttons
	 */
	private class RadioListener implements ActionListener {

		/**
		 * Refine, Redefine and Overload re-enable only the return type. The parameter and code
		 * fields that a Plain lock disabled open again only through inheritance(), when another
		 * definition is selected.
		 */
		public void actionPerformed(ActionEvent ae) {
			if (ae.getActionCommand().equals("Refine")) {
				cbReturnType.setEnabled(true);
			}
			if (ae.getActionCommand().equals("Redefine")) {
				cbReturnType.setEnabled(true);
			}
			if (ae.getActionCommand().equals("Overload")) {
				cbReturnType.setEnabled(true);
			}
			// Plain locks the editors through inherDisable. That also empties the visible
			// parameter list, but the definition's own parameters are not touched here.
			if (ae.getActionCommand().equals("Plain")) {
				inherDisable();
			}
		}
	}

	/**
	 * Class to Handle all push button event fired on MethodProperties Dialog
	 */
	private class ButtonListener implements ActionListener {

		/**
		 * Each button gets its own instance, and the branch is chosen by action command. The
		 * commands differ, so one event runs at most one branch.
		 */
		@Override
		public void actionPerformed(ActionEvent ev) {
			if (ev.getActionCommand().equals("Ok")) {
				// Update runs even when setFields returns true, so representation changes are
				// stored even while the dialog stays open for a fix.
				boolean flag = setFields();
				Update();

				//  Dispose dialog if fields are set correctly
				if (!flag) {
					dispose();
				}
			}
			// Apply ignores the setFields result and re-enables Add Definition, which is disabled
			// after each new definition.
			if (ev.getActionCommand().equals("Apply")) {
				setFields();
				Update();
				btDefAdd.setEnabled(true);
			}
			// Cancel the dialog
			if (ev.getActionCommand().equals("Cancel")) {
				dispose();
			}

			// Create a dummy method definition
			if (ev.getActionCommand().equals("AddDefinition")) {
				// The model creates the new definition with an empty representation list. A
				// DefinitionException shows an alert and leaves both lists as they were.
				TList representationsNew = new TList();
				TMethodDefinition def;
				try {
					def = method.addDefinition(representationsNew);
				} catch (DefinitionException exc) {
					JOptionPane.showMessageDialog(null, exc.getMessage(), "Alert window", JOptionPane.OK_OPTION);
					return;
				}
				listRepModel.addElement(def);
				btDefAdd.setEnabled(false);   // only one method definition can  be added at a time
				//  set the dummy Definition as the selected value in the listbox
				listRep.setSelectedValue(def, true);
			}

			// Delete the Method Definition
			if (ev.getActionCommand().equals("DeleteDefinition")) {
				// The model removal happens first. Only when it succeeds is the row at
				// indexDefinition dropped; ListDefinition keeps that index in step with the
				// selection.
				TMethodDefinition mtd = (TMethodDefinition) listRep.getSelectedValue();
				try {
					method.removeDefinition(mtd);
				} catch (InvalidDeleteException d) {
					JOptionPane.showMessageDialog(null, d.getMessage(), "Alert window", JOptionPane.OK_OPTION);
					return;
				}
				if (indexDefinition > -1) {    // remove the Definition from the list
					((DefaultListModel) listRep.getModel()).removeElementAt(indexDefinition);
				}
			}

			// Add Parameters to the Listbox
			if (ev.getActionCommand().equals("AddParameter")) {
				// The name is trimmed, so a name made only of blanks counts as empty and is
				// refused with an alert.
				String paramName = tParamName.getText().trim();
				if (paramName.equals("")) {
					JOptionPane.showMessageDialog(null, "The name field is empty", "Alert window", JOptionPane.OK_OPTION);
					return;
				}
				if (tParamName != null) {
					tParamName.setText("");
					listParam.getSelectedIndex();
					try {
						// The parameter is created as an IN parameter of the current definition. A
						// name clash throws before addElement runs, so the list is left unchanged
						// and only the alert is shown.
						methodParameter = new TMethodParameter(paramName, methodDefinition, StructureConstants.IN);
						modelParam.addElement(methodParameter);
						methodParameter.setType(cbDomain.getSelectedItem());
					} catch (InvalidNameException ee) {
						JOptionPane.showMessageDialog(null, "Name already exist please try with another name", "Alert window", JOptionPane.OK_OPTION);
						return;
					}
				}
			}

			// Delete Parameter from the Listbox
			if (ev.getActionCommand().equals("DeleteParameter")) {
				// Walks the definition's IN parameters looking for the one shown at row index. On
				// a match the row is removed, the model object is deleted and the name field is
				// blanked. With index -1 nothing happens.
				Iterator it = methodDefinition.getParametersIn().listIterator();
				while (it.hasNext()) {
					TMethodParameter param = (TMethodParameter) it.next();
					if (index != -1) {
						if (param.equals(modelParam.getElementAt(index))) {
							modelParam.remove(index);
							param.delete();
							tParamName.setText(" ");
							break;
						} else {
							btDelete.setEnabled(false);
						}
					}
				}

			}

			// Update Parameter
			if (ev.getActionCommand().equals("UpdateParameter")) {
				// This local index shadows the static field and reads the selection straight from
				// the JList. Both the row and a non-empty name are required.
				int index = listParam.getSelectedIndex();
				String name = tParamName.getText();
				if (index != -1 && !name.equals("")) {
					try {
						// A rejected name is swallowed, so the old name stays. The type from
						// cbDomain is still applied on the next line.
						param.setName(name);
						listParam.repaint();
					} catch (InvalidNameException e) {
					}
					param.setType(cbDomain.getSelectedItem());
					listParam.setSelectedIndex(index);
				}
			}

			// add representation from available listbox to composedOf Listbox
			if (ev.getActionCommand().equals("AddRepresentation")) {
				// Moves the chosen representation from Available to Composed and clears itemAdd,
				// so a second click without a new selection does nothing. The definition changes
				// only when Update runs on OK or Apply.
				if (itemAdd != null) {
					listComposedModel.addElement(itemAdd);
					listAvailableModel.removeElement(itemAdd);
					fillVisibility();
					itemAdd = null;
				}
			}

			// Delete representation from composedof list and add it again to available list
			if (ev.getActionCommand().equals("DeleteRepresentation")) {
				// The mirror of AddRepresentation: the entry goes back to Available and itemDelete
				// is cleared.
				if (itemDelete != null) {
					listAvailableModel.addElement(itemDelete);
					listComposedModel.removeElement(itemDelete);
					fillVisibility();
					itemDelete = null;
				}
			}
		}
	}

	/**
	 * create locations in general Tab of Panel This hold the general
	 * information about method
	 */
	private JPanel locationGeneral() {
		// Builds the General tab as stacked rows: the return type at gridy 0, the parameter panel
		// at 2, the Code label at 3, the code area at 4 and the inheritance panel at 5. Its
		// constraints are local objects, so the shared gBagConst is not changed here.
		JPanel panInside = new JPanel(gBagInside);

		GridBagConstraints gConstInside = new GridBagConstraints();
		GridBagConstraints gConstInher = new GridBagConstraints();
		GridBagConstraints gConstParam = new GridBagConstraints();

		// List of Parameters
		JPanel panParam = new JPanel(new GridBagLayout());
		panParam.setBorder(titleParam);
		tParamName.setPreferredSize(new Dimension(120, 25));

		// The parameter panel's components also share one cell. The list sits NORTHWEST at a top
		// inset of 25, the name editor NORTH, the domain combo CENTER, and the three buttons
		// NORTHEAST at top insets of 15, 45 and 75.
		gConstParam.gridx = 0;
		gConstParam.gridy = 0;
		gConstParam.weightx = 1;
		gConstParam.gridwidth = GridBagConstraints.REMAINDER;
		gConstParam.anchor = GridBagConstraints.NORTHWEST;
		gConstParam.insets = new Insets(0, 5, 0, 0);

		label = new JLabel("List of Parameters");
		panParam.add(label, gConstParam);

		gConstParam.insets = new Insets(25, 2, 2, 0);
		listParam = new JList(modelParam);
		scParamList = new JScrollPane(listParam);
		listParam.setCellRenderer(listRenderer);
		scParamList.setPreferredSize(new Dimension(110, 90));

		listParam.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listParam.addListSelectionListener(new ListParameter());
		panParam.add(scParamList, gConstParam);

		// label Name
		gConstParam.anchor = GridBagConstraints.NORTH;
		gConstParam.insets = new Insets(0, 0, 0, 75);
		label = new JLabel("Name");
		panParam.add(label, gConstParam);

		// TextField Name
		gConstParam.insets = new Insets(20, 0, 2, 5);
		panParam.add(tParamName, gConstParam);

		// Label Domain
		gConstParam.anchor = GridBagConstraints.CENTER;
		gConstParam.insets = new Insets(10, 0, 0, 70);
		label = new JLabel("Domain");
		panParam.add(label, gConstParam);

		// ComboBoxDomain
		gConstParam.insets = new Insets(60, 0, 0, 0);
		panParam.add(cbDomain, gConstParam);

		// Add Button
		gConstParam.anchor = GridBagConstraints.NORTHEAST;
		gConstParam.insets = new Insets(15, 0, 2, 5);
		btAdd.setActionCommand("AddParameter");
		btAdd.setPreferredSize(new Dimension(125, 28));
		btAdd.setToolTipText("Will add parameter");
		btAdd.addActionListener(new ButtonListener());
		panParam.add(btAdd, gConstParam);

		// Update Button
		gConstParam.insets = new Insets(45, 0, 2, 5);
		btUpdate.setActionCommand("UpdateParameter");
		btUpdate.setMnemonic(KeyEvent.VK_U);
		btUpdate.setPreferredSize(new Dimension(125, 28));
		btUpdate.setToolTipText("Will update parameter of selected item");
		btUpdate.addActionListener(new ButtonListener());
		panParam.add(btUpdate, gConstParam);

		// Delete Button
		gConstParam.insets = new Insets(75, 0, 2, 5);
		btDelete.setActionCommand("DeleteParameter");
		btDelete.setMnemonic(KeyEvent.VK_D);
		btDelete.setPreferredSize(new Dimension(125, 28));
		btDelete.setToolTipText("Will delete selected item from the list");
		btDelete.addActionListener(new ButtonListener());
		panParam.add(btDelete, gConstParam);

		// Domains for parameter type and ReturnType
		addItemCbDomain();  // cbDomain
		addItemCbReturntype(); // cbReturnType
		// Objects and relationships follow the schema domains in both combo boxes.
		fillCombo();
		fillComboRtype();
		// Method's Inheritance panel
		JPanel panInheritance = new JPanel(new GridBagLayout());

		// Method's Inheritances listbox
		listInher = new JList(listModelInher);
		listInher.setCellRenderer(inherRender);
		JScrollPane scPane = new JScrollPane(listInher);
		scPane.setPreferredSize(new Dimension(250, 70));

		panInheritance.setBorder(title);
		// panInheritance Plain, Refine, Redefine, Overload
		gConstInher.gridx = 0;
		gConstInher.gridy = 0;
		gConstInher.anchor = GridBagConstraints.NORTHWEST;

		gConstInher.insets = new Insets(0, 5, 0, 50);
		rPlain.setActionCommand("Plain");
		rPlain.setMnemonic(KeyEvent.VK_P);
		rPlain.setToolTipText("Plain definition");
		rPlain.addActionListener(new RadioListener());
		panInheritance.add(rPlain, gConstInher);

		gConstInher.insets = new Insets(20, 5, 0, 0);
		rRefine.setActionCommand("Refine");
		rRefine.setMnemonic(KeyEvent.VK_R);
		rRefine.setToolTipText("To refine the definition");
		rRefine.addActionListener(new RadioListener());
		panInheritance.add(rRefine, gConstInher);

		gConstInher.insets = new Insets(40, 5, 0, 0);
		rRedefine.setActionCommand("Redefine");
		rRedefine.setMnemonic(KeyEvent.VK_E);
		rRedefine.setToolTipText("To redefine the definition");
		rRedefine.addActionListener(new RadioListener());
		panInheritance.add(rRedefine, gConstInher);

		gConstInher.insets = new Insets(60, 5, 0, 0);
		rOverload.setActionCommand("Overload");
		rOverload.setMnemonic(KeyEvent.VK_O);
		rOverload.setToolTipText("To overload the definition");
		rOverload.addActionListener(new RadioListener());
		panInheritance.add(rOverload, gConstInher);

		// The header labels SuperType, -- and ReturnType are placed in column 1 by left insets of
		// 0, 93 and 120, above the list below them.
		gConstInher.gridx = 1;
		gConstInher.insets = new Insets(0, 0, 60, 0);
		label = new JLabel("SuperType");
		panInheritance.add(label, gConstInher);

		gConstInher.insets = new Insets(0, 93, 60, 0);
		label = new JLabel("--");
		panInheritance.add(label, gConstInher);

		gConstInher.insets = new Insets(0, 120, 60, 0);
		label = new JLabel("ReturnType");
		panInheritance.add(label, gConstInher);

		gConstInher.gridx = 1;
		gConstInher.gridy = 0;
		gConstInher.insets = new Insets(20, 0, 0, 50);
		panInheritance.add(scPane, gConstInher);

		// Return Type
		gConstInside.weightx = 1;
		gConstInside.gridx = 0;
		gConstInside.gridy = 0;
		gConstInside.anchor = GridBagConstraints.NORTHWEST;
		gConstInside.insets = new Insets(5, 5, 0, 0);

		label = new JLabel("ReturnType");
		panInside.add(label, gConstInside);

		gConstInside.insets = new Insets(23, 5, 0, 0);
		panInside.add(cbReturnType, gConstInside);

		// List of Parameters
		gConstInside.gridy = 2;
		// Because gConstInside is reused, this HORIZONTAL fill also applies to the Code label, the
		// code area and the inheritance panel added after it.
		gConstInside.fill = GridBagConstraints.HORIZONTAL;
		gConstInside.anchor = GridBagConstraints.WEST;
		gConstInside.insets = new Insets(0, 5, 0, 0);
		panInside.add(panParam, gConstInside);

		// Code
		gConstInside.gridy = 3;
		gConstInside.anchor = GridBagConstraints.WEST;
		gConstInside.insets = new Insets(2, 5, 0, 0);

		label = new JLabel("Code");
		panInside.add(label, gConstInside);

		gConstInside.gridy = 4;
		gConstInside.insets = new Insets(2, 5, 0, 0);
		panInside.add(scCode, gConstInside);

		// Method's Inheritance
		gConstInside.gridy = 5;
		gConstInside.anchor = GridBagConstraints.WEST;
		gConstInside.insets = new Insets(2, 5, 0, 0);
		panInside.add(panInheritance, gConstInside);

		// button propeties
		bgInherit.add(rPlain);
		bgInherit.add(rRefine);
		bgInherit.add(rRedefine);
		bgInherit.add(rOverload);

		return panInside;
	}

	private void inherEnable() {
		// Reverses inherDisable except for the parameter Delete and Update buttons, which stay off
		// until ListParameter enables them on a selection.
		cbReturnType.setEnabled(true);

		cbDomain.setEnabled(true);
		btAdd.setEnabled(true);
		listParam.setEnabled(true);
		listParam.setBackground(Color.white);
		taCode.setEditable(true);
		taCode.setBackground(Color.white);
		tParamName.setEditable(true);
		tParamName.setBackground(Color.white);
	}

	private void inherDisable() {
		// Selecting Plain here keeps the radio button in line with the locked state, even when
		// this is reached from inheritance() instead of a click.
		cbReturnType.setEnabled(false);
		rPlain.setSelected(true);

		tParamName.setEditable(false);
		tParamName.setBackground(Color.lightGray);

		// Clears only the visible list; the definition's parameters stay in the model.
		modelParam.clear();
		listParam.setEnabled(false);
		listParam.setBackground(Color.lightGray);

		taCode.setEditable(false);
		taCode.setBackground(Color.lightGray);

		btAdd.setEnabled(false);
		btDelete.setEnabled(false);
		btUpdate.setEnabled(false);
		cbDomain.setEnabled(false);
	}

	class ListParameter implements ListSelectionListener {
		@Override
		public void valueChanged(ListSelectionEvent e) {
			// Adjusting events are skipped, so each selection change is handled once.
			if (e.getValueIsAdjusting()) {
				return;
			}
			// With no selection the index becomes -1, which makes DeleteParameter do nothing.
			if (((JList) e.getSource()).isSelectionEmpty()) {
				index = -1;
				return;
			}
			index = ((JList) e.getSource()).getSelectedIndex();
			if (index != -1) {
				param = (TMethodParameter) ((JList) e.getSource()).getModel().getElementAt(index);

				if (param == null) {
					return;
				}
				tParamName.setText(param.getName());
				// A parameter with no type leaves the domain combo on its previous choice.
				if (param.getType() != null) {
					cbDomain.setSelectedItem(param.getType());
				}
				// Delete and Update are enabled only here, once an actual parameter is selected.
				btDelete.setEnabled(true);
				btUpdate.setEnabled(true);
			}
		}
	}

	private void addItemCbReturntype() {
		Iterator iterDomains;
		cbReturnType.setPreferredSize(new Dimension(125, 28));
		// Four rows are shown before the popup scrolls. Both combos share the renderer instance.
		cbReturnType.setMaximumRowCount(4);
		cbReturnType.setRenderer(renderer);
		for (iterDomains = schema.getDomains().iterator(); iterDomains.hasNext(); ) {
			TDomain domain = (TDomain) iterDomains.next();
			cbReturnType.addItem(domain);
		}

	}

	private void addItemCbDomain() {
		Iterator iterDomains;
		cbDomain.setPreferredSize(new Dimension(120, 28));
		cbDomain.setMaximumRowCount(4);
		cbDomain.setRenderer(renderer);  // Gives the color for both domain and relation
		for (iterDomains = schema.getDomains().iterator(); iterDomains.hasNext(); ) {
			TDomain domain = (TDomain) iterDomains.next();
			cbDomain.addItem(domain);
		}

	}

	/**
	 * recursive method to list the non-plain methodDefinitions, following the
	 * plain inheritance references through plain definitions
	 * @param refer
	 * @return list (non-plain methodDefinitions)
	 */
	private TList giveMethodList(TList refer) {
		// Example: refer [A(plain), B(refine)], where A's plain references are [C(redefine), B]. A
		// recurses and returns [C, B], which is appended; B is then skipped because it is already
		// present, giving [C, B]. A null input returns null.
		TList returnlist = new TList();
		if (refer == null) {
			return null;
		}

		for (Iterator iter = refer.iterator(); iter.hasNext(); ) {
			TMethodDefinition methodRef = (TMethodDefinition) iter.next();
			if (methodRef.getRedeclarationKind() != StructureConstants.PLAIN) {
				if (returnlist.indexOf(methodRef) == -1) {
					returnlist.add(methodRef);
				}
			} else {
				TList paramlist = methodRef.getPlainInheritanceReference();
				TList newlist = giveMethodList(paramlist);
				returnlist.addAll(newlist);
			}
		}
		return returnlist;
	}

	private void fillInher() {
		if (methodDefinition == null) {
			return;
		}
		// The kind is read here and later used by inheritance(), so fillInher has to run before
		// it, as ListDefinition does through fillPanel.
		inher = methodDefinition.getRedeclarationKind();
		TList refineRedefineReferences = methodDefinition.getRedeclares();

		// One slot is allocated per redeclared definition; each slot is filled with that
		// definition's position in the supertype list shown.
		int[] indexes = new int[refineRedefineReferences.size()];
		int i;
		int j = 0;
		listModelInher.clear();
		TList references = methodDefinition.getPlainInheritanceReference();

		// The supertype list is rebuilt on every definition change, after the clear above, from
		// the plain references resolved by giveMethodList.
		TList newlist = giveMethodList(references); // This will give only the non-plain definitions inherited.

		for (Iterator iter = newlist.iterator(); iter.hasNext(); ) {
			TMethodDefinition methodRef = (TMethodDefinition) iter.next();
			if (methodRef.getRedeclarationKind() != StructureConstants.PLAIN) {  // only non-plain definitions
				listModelInher.addElement(methodRef);
			}
		}

		// The radio button follows the stored kind. Only REFINE also marks rows in listInher.
		if (inher == StructureConstants.PLAIN) {
			rPlain.setSelected(true);
		}
		if (inher == StructureConstants.REFINE) {
			rRefine.setSelected(true);
			if (refineRedefineReferences == null) {
				return;
			}
			// Example: redeclares [X, Y] and a supertype list [W, X, Y] give indexes [1, 2], so X
			// and Y are selected.
			for (i = 0; i < refineRedefineReferences.size(); i++) {
				indexes[j++] = listModelInher.indexOf(refineRedefineReferences.get(i));
			}
			listInher.setSelectedIndices(indexes);
		}
		if (inher == StructureConstants.REDEFINE) {
			rRedefine.setSelected(true);
		}
		if (inher == StructureConstants.OVERLOAD) {
			rOverload.setSelected(true);
		}
	}

	private void updateDefinitionRepresentations() {
		// Performs the same copy as Update: the Composed list replaces the definition's
		// representations, in row order.
		if (methodDefinition != null) {
			methodDefinition.removeAllRepresentations();
			for (int i = 0; i < listComposed.getModel().getSize(); i++) {
				TRepresentation rep = (TRepresentation) listComposed.getModel().getElementAt(i);
				methodDefinition.addRepresentation(rep);
			}
			listRep.repaint();
			return;
		}
	}

	private void fillDefinedDefinitions() {
		// Called once from init on an empty model, so row i starts out as getDefinitions().get(i).
		if (method != null) {
			methodDefinitions = method.getDefinitions();
			for (int i = 0; i < methodDefinitions.size(); i++) {
				listRepModel.addElement(methodDefinitions.get(i));
			}
		}
	}

	private void fillListRepresComposedOf() {
		((DefaultListModel) listComposed.getModel()).clear();
		if (methodDefinition == null) {
			return;
		}
		TList representations = methodDefinition.getRepresentations();
		for (int i = 0; i < representations.size(); i++) {
			listComposedModel.addElement(representations.get(i));
		}
		fillVisibility();
	}

	private void fillListRepresAvailable() {
		// Lists every representation of the owner type except those already held by the method,
		// not by the selected definition.
		listAvailableModel.clear();
		TList reps = owner.getRepresentationsAll();
		if (reps != null) {
			for (Iterator iter = reps.iterator(); iter.hasNext(); ) {
				TRepresentation repres = (TRepresentation) iter.next();
				if (!method.getRepresentations().contains(repres)) {
					listAvailableModel.addElement(repres);
				}
			}
		}
	}

	//This listener is for to handle list which holds method definitions
	private class ListDefinition implements ListSelectionListener {

		@Override
		public void valueChanged(ListSelectionEvent e) {
			// Adjusting events are skipped. An empty selection prints a message and keeps the
			// previous definition as current.
			if (e.getValueIsAdjusting()) {
				return;
			}
			JList theList = (JList) e.getSource();
			if (theList.isSelectionEmpty()) {
				System.out.println("MethodProperties.ListDefinition.valueChanged: list is empty  ");
				return;
			}
			// Take the selected method Definition from the list
			indexDefinition = theList.getSelectedIndex();
			methodDefinition = (TMethodDefinition) theList.getSelectedValue();
			methodDefinition.getRepresentations();
			// Set before fillPanel. A return type that is not among the combo's entries leaves the
			// selection unchanged, since the combo is not editable.
			cbReturnType.setSelectedItem(((TMethodDefinition) listRep.getSelectedValue()).getReturnType());
			// fill all the Panel components
			fillPanel();
			// Enable/Disable different inheritance radio button
			inheritance();
			// Represantation List is fill by fillListRepresComposedOf
			fillListRepresComposedOf();
			// The Available list is rebuilt after the Composed list, in the same refresh as every
			// other panel.
			fillListRepresAvailable();

		}

	}

	//This listener is for to handle list which holds available representations
	private class ListAvailable implements ListSelectionListener {
		/**
		 * Adjusting events are skipped, so the selection is recorded once per change.
		 */
		public void valueChanged(ListSelectionEvent el) {
			if (el.getValueIsAdjusting()) {
				return;
			}
			JList theList = (JList) el.getSource();
			int indexRepresentation = theList.getSelectedIndex();
			if (indexRepresentation != -1) {
				if (!listAvailable.isSelectionEmpty()) {
					btDelete.setEnabled(true);
				} else {
					btDelete.setEnabled(false);
				}
			}
			// Reset to null when the selection clears, for example after the Add button has moved
			// the row away.
			if (theList.getSelectedValue() != null) {
				itemAdd = theList.getSelectedValue();
			} else {
				itemAdd = null;
			}
		}
	}

	//This listener is for to handle list "Composed of"
	private class ListComposed implements ListSelectionListener {

		@Override
		public void valueChanged(ListSelectionEvent e) {
			// Adjusting events are skipped here too.
			if (e.getValueIsAdjusting()) {
				return;
			}
			JList theList = (JList) e.getSource();
			if (theList.isSelectionEmpty()) {
				System.out.println("MethodProperties.ListComposed.valueChanged: list is empty  ");
			}
			int index = theList.getSelectedIndex();
			if (index != -1) {
				listComposed.isSelectionEmpty();
			}
			// Holds the Composed entry for the Remove button, or null when no row is selected.
			itemDelete = theList.getSelectedValue();
		}

	}
}
