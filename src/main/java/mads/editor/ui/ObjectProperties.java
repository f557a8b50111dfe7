/*
 * Builds a modal dialog with eight tabs for editing one object type of a schema: its name and
 * comment, its geometry and life-cycle attributes with their definitions and domains, trees of its
 * links, attributes, identifiers and methods, and the representations it uses. The constructor
 * reads the object type from an ObjectNode. init builds the tabs, then fillFields copies the model
 * into the widgets and setFields writes the widget state back into the model. Apply and OK run
 * setFields again, and OK also renames the object and closes unless the name is rejected. Adding
 * or deleting definitions and removing representations change the model at once, so Cancel does
 * not undo them.
 */
package mads.editor.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import mads.editor.tree.CustomMouseAdapter;
import mads.editor.tree.CustomTree;
import mads.editor.tree.CustomTreeCellEditor;
import mads.editor.tree.CustomTreeCellRenderer;
import mads.editor.tree.CustomTreeModel;
import mads.editor.tree.CustomTreeModelListener;
import mads.editor.tree.GeometryNode;
import mads.editor.tree.ObjectNode;
import mads.editor.tree.StatusNode;
import mads.editor.utils.EscDialog;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TAttributeSimple;
import mads.tstructure.core.TCardinality;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TSchema;
import mads.tstructure.domains.TDomain;
import mads.tstructure.domains.TDomainSpatial;
import mads.tstructure.domains.TDomainTemporal;
import mads.tstructure.utils.StructureConstants;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.AmbiguousDefException;
import mads.tstructure.utils.exceptions.DefinitionException;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * Dialog window used for setting properties of a selected object type.
 * 
 * 
 */

public class ObjectProperties extends EscDialog {

	private JFrame frame;

	private JPanel myPanel;

	private JTabbedPane tabbedPane = new JTabbedPane();

	/**
	 * Name field. fillFields replaces its initial text when the object type has a name, and
	 * setName compares its text with the current name.
	 */
	private JTextField tGeneralName = new JTextField("ObjectType", 15);

	private JTextArea tGeneralArea = new JTextArea();

	private JScrollPane scGeneral = new JScrollPane(tGeneralArea);

	/**
	 * setFields reads its state, not the model, to decide whether the object type gets or loses
	 * its geometry attribute.
	 */
	private JCheckBox ckSpatial = new JCheckBox("Spatiality");

	/**
	 * Holds the schema's spatial domains. setFields copies its selected domain into the selected
	 * geometry definition.
	 */
	private JComboBox cbSpatial = new JComboBox();

	private JTextArea tSpatialArea = new JTextArea();

	private JButton btSpRepAdd = new JButton("Add ");

	private JButton btSpRepDelete = new JButton("Delete ");

	private JScrollPane scSpatial = new JScrollPane(tSpatialArea);

	/**
	 * Opens GeometryProperty for the selected geometry definition. It stays disabled until
	 * fillFields finds a geometry or setFields creates one.
	 */
	private JButton btSpatial = new JButton("Geometry Properties");

	private Border etched = BorderFactory.createEtchedBorder();

	/**
	 * Rows are the definitions of the geometry attribute, filled by fillGeomDefinitions and
	 * extended by the spatial Add button.
	 */
	private DefaultListModel listModelRep = new DefaultListModel();

	private JList listRep = new JList(this.listModelRep);

	private JScrollPane scListRep = new JScrollPane(this.listRep);

	/**
	 * One renderer instance is shared by both definition lists.
	 */
	private ListRenderer lRenderer = new ListRenderer();

	/**
	 * setFields reads its state to decide whether the object type gets or loses its life-cycle
	 * attribute.
	 */
	private JCheckBox ckTemporal = new JCheckBox("Temporality");

	/**
	 * Holds the schema's life-cycle temporal domains. setFields copies its selected domain into
	 * the selected status definition.
	 */
	private JComboBox cbTemporal = new JComboBox();

	private JTextArea tTemporalArea = new JTextArea();

	private JScrollPane scTemporal = new JScrollPane(this.tTemporalArea);

	private JButton btTemporal = new JButton("Life Cycle Properties");

	private JButton btTempRepAdd = new JButton("Add");

	private JButton btTempRepDelete = new JButton("Delete");

	private JPanel pButton = new JPanel();

	private JButton btCancel = new JButton("Cancel");

	private JButton btApply = new JButton("Apply");

	private JButton btHelp = new JButton("Help");

	private JButton btOk = new JButton("OK");

	/**
	 * Rows are the definitions of the life-cycle attribute, filled by fillStatusDefinitions and
	 * extended by the temporal Add button.
	 */
	private DefaultListModel listModelTemp = new DefaultListModel();

	private JList listRepTemp = new JList(this.listModelTemp);

	private JScrollPane scListRepTemp = new JScrollPane(this.listRepTemp);

	private JPopupMenu popmenu = new JPopupMenu();

	private JMenuItem mitem1 = new JMenuItem("Add");

	private JMenuItem mitem2 = new JMenuItem("Rename");

	private CustomTree treeAttributes;

	private CustomTreeModel modelAttributes = null;

	private DefaultMutableTreeNode attributesRoot;

	private JPopupMenu pop_id = new JPopupMenu();

	private JMenuItem mitem3 = new JMenuItem("Open Properties");

	private JMenuItem mitem4 = new JMenuItem("Delete");

	private CustomTree treeIdentifiers;

	private CustomTreeModel modelIdentifiers = null;

	private DefaultMutableTreeNode identifiersRoot;

	private JMenuItem mitem5 = new JMenuItem("Open Properties ");

	private JMenuItem mitem6 = new JMenuItem("Delete");

	/**
	 * This one GridBagLayout is the layout of every tab panel built with it. That works because
	 * GridBagLayout keeps constraints per component, and it lets tabTemporal register constraints
	 * with setConstraints before a plain add.
	 */
	private GridBagLayout gBagLayout = new GridBagLayout();

	/**
	 * Each tab builder replaces this with a fresh GridBagConstraints, so settings left by one tab
	 * do not carry into the next.
	 */
	private GridBagConstraints gBagConst = new GridBagConstraints();

	private CustomTree treeMethods;

	private CustomTreeModel modelMethods = null;

	private DefaultMutableTreeNode methodsRoot;

	private JTextField tColorAv = new JTextField();

	private JTextField tColorComp = new JTextField();

	private JButton btAdd = new JButton("Add    >> ");

	private JButton btDelete = new JButton("<< Remove");

	private JButton btAddAll = new JButton("Add All >>");

	private JButton btRemoveAll = new JButton("<< Remove All");

	/**
	 * Created in tabRepresentations. It shows a placeholder while no representation is chosen and
	 * is hidden otherwise.
	 */
	private JTextField tVisibility;

	/**
	 * Representations of the schema that the object type does not use yet.
	 */
	private DefaultListModel listModel;

	private JList listAvailable;

	private JScrollPane scAvailable;

	/**
	 * Representations chosen for the object type. setFields passes each of them to the object.
	 */
	private DefaultListModel listModelComposed;

	private JList listComposed;

	private JScrollPane scComposed;

	/**
	 * Last selected values of the available and composed lists, kept by ListAvailable and
	 * ListComposed for the Add and Remove buttons. Each is reset to null after a successful move.
	 */
	private Object itemToAdd, itemToDelete;

	/**
	 * Renderer shared by the spatial and temporal domain combo boxes.
	 */
	private ComboBoxRenderer renderer = new ComboBoxRenderer();

	private CustomTree treeLinks;

	private CustomTreeModel modelLinks = null;

	private DefaultMutableTreeNode linksRoot;

	/**
	 * Owner schema of the object type. It supplies the spatial and temporal domains and all
	 * representations.
	 */
	private TSchema schema;

	private TObjectType object;

	private ObjectNode objectNode;

	private String nget, cget;

	/**
	 * Geometry attribute of the object type, or null when it has none or the lookup is ambiguous.
	 * fillFields and setFields refresh it.
	 */
	private TAttribute geometry;

	/**
	 * Life-cycle attribute of the object type, or null when it has none or the lookup is
	 * ambiguous. fillFields and setFields refresh it.
	 */
	private TAttribute status;

	/**
	 * Static, so one value is shared by every ObjectProperties instance. It holds the definition
	 * last picked in a spatial definitions list. The constructor clears it and otherwise it is set
	 * only by ListSpatial. setFields, enableSpatial and the Geometry button all read it.
	 */
	private static TAttributeDefinition attributeDefinition;

	/**
	 * Life-cycle counterpart of attributeDefinition. It is also static, cleared by the constructor
	 * and otherwise set only by ListTemporal, and setFields, enableTemporal and the Temporal button
	 * read it.
	 */
	private static TAttributeDefinition attributeDefinitionTemp;

	/**
	 * Row last selected in the geometry definition list, or -1 with no selection. DeleteSpatial
	 * removes that row after deleting the definition.
	 */
	int indexDefinition;

	/**
	 * Row last selected in the status definition list, or -1 with no selection. DeleteTemporal
	 * uses it the same way.
	 */
	int indexStatus;

	/**
	 * Constructor
	 * 
	 * @param tObject
	 * @param frame
	 * @param title
	 */
	public ObjectProperties(ObjectNode tObject, Frame frame, String title) {
		// The third argument makes the dialog modal, so setVisible(true) blocks the caller until
		// the dialog is closed.
		super(frame, title, true);
		this.objectNode = tObject;
		// The node's user object must be a TObjectType; any other type fails this cast.
		this.object = (TObjectType) tObject.getUserObject();
		this.schema = this.object.getOwner();
		// Both shared selections are cleared before init, so the setFields call at the end of init
		// sees only definitions selected in this dialog.
		attributeDefinition = null;
		attributeDefinitionTemp = null;
		init();

		// After init has filled the name, focus goes to the name field and the characters at
		// indexes 1 to 3 are selected. With the name ObjectType that is bje.
		this.tGeneralName.requestFocus();
		this.tGeneralName.setSelectionStart(1);
		this.tGeneralName.setSelectionEnd(4);

	}

	/**
	 * Initializes and sets up the dialog window.
	 * 
	 */
	private void init() {
		// The content pane is cast to JPanel. The tabs go in its center and the button row below
		// them.
		this.myPanel = (JPanel) getContentPane();

		new JLabel();

		this.myPanel.add(this.tabbedPane, "Center");

		// Tab order fixes the indexes used elsewhere. Representations is added eighth, at index 7,
		// which fillFields disables when the schema has no representations.
		this.tabbedPane.addTab("General", null, tabGeneral(), "For General information of Object type");

		this.tabbedPane.setSelectedIndex(0);

		this.tabbedPane.addTab("Spatiality", null, tabSpatial(), "For defining spatality of object type");

		this.tabbedPane.addTab("Temporality", null, tabTemporal(), "For defining temporality of object type");

		this.tabbedPane.addTab("Links", null, tabLinks(), "Links of particular object type");
		this.tabbedPane.addTab("Attributes", null, tabAttributes(), "For attributes");

		this.tabbedPane.addTab("Identifiers", null, tabIdentifiers(), "For identifiers");

		this.tabbedPane.addTab("Methods", null, tabMethods(), "For methods");

		this.tabbedPane.addTab("Representations", null, tabRepresentations(), "For defining representation");

		// OK, Apply and Cancel all reach ButtonListener through their action commands. The focus
		// chain runs OK, Apply, Cancel, Help and back to the tabs.
		this.pButton.add(this.btOk);
		this.btOk.setActionCommand("Ok");
		this.btOk.setToolTipText("Set the fields and close the window");
		this.btOk.addActionListener(new ButtonListener());
		this.btOk.setNextFocusableComponent(this.btApply);
		// 79 is the key code of the letter O. The other mnemonics follow the same pattern: 65 A,
		// 67 C, 72 H.
		this.btOk.setMnemonic(79);

		this.pButton.add(this.btApply);
		this.btApply.setActionCommand("Apply");
		this.btApply.setToolTipText("Set the fields and not close the window");
		this.btApply.setNextFocusableComponent(this.btCancel);
		this.btApply.addActionListener(new ButtonListener());
		this.btApply.setMnemonic(65);

		this.pButton.add(this.btCancel);
		this.btCancel.setActionCommand("Cancel");
		this.btCancel.setToolTipText("Close the window");
		this.btCancel.setNextFocusableComponent(this.btHelp);
		this.btCancel.setMnemonic(67);
		this.btCancel.addActionListener(new ButtonListener());

		this.pButton.add(this.btHelp);
		this.btHelp.setActionCommand("Help");
		// Help is disabled and has no listener attached.
		this.btHelp.setEnabled(false);
		this.btHelp.setToolTipText("Not implemented yet");
		this.btHelp.setNextFocusableComponent(this.tabbedPane);
		this.btHelp.setMnemonic(72);

		this.myPanel.add(this.pButton, "South");
		// fillFields must run after every tab is built, because it fills lists and check boxes
		// whose listeners the tab builders attach. setFields then writes the resulting state back
		// to the model once before the dialog is shown.
		fillFields();
		setFields();
	}

	/**
	 * Sets up first tab of the dialog box. This tab is used for setting object general
	 * properties like name and comments. Elements are placed by using GridBagLayout.
	 * 
	 */
	private Component tabGeneral() {
		JPanel panel = new JPanel(this.gBagLayout);
		this.gBagConst = new GridBagConstraints();

		this.tGeneralArea.setRows(4);
		this.tGeneralArea.setColumns(30);
		this.tGeneralArea.setLineWrap(true);

		// A RELATIVE grid position with a REMAINDER width (0) puts each added component on its own
		// row. Anchor 16 is SOUTHWEST, so each label sits at the bottom of its row, just above its
		// field.
		this.gBagConst.gridx = -1;
		this.gBagConst.gridy = -1;
		this.gBagConst.weightx = 1.0D;
		this.gBagConst.weighty = 0.3D;
		this.gBagConst.gridwidth = 0;
		this.gBagConst.insets = new Insets(30, 15, 5, 0);
		this.gBagConst.anchor = 16;

		JLabel label = new JLabel("Name");
		panel.add(label, this.gBagConst);

		this.gBagConst.weighty = 0.0D;
		this.gBagConst.insets = new Insets(5, 15, 10, 0);
		// Anchor 18 is NORTHWEST, which pulls the field up against its label.
		this.gBagConst.anchor = 18;
		panel.add(this.tGeneralName, this.gBagConst);

		this.gBagConst.insets = new Insets(30, 15, 5, 0);
		this.gBagConst.anchor = 16;

		label = new JLabel("Comments");
		panel.add(label, this.gBagConst);

		// The comments area takes 0.7 of the spare height against 0.3 for the name label, and fill
		// 3 (VERTICAL) stretches it downward.
		this.gBagConst.weighty = 0.7D;
		this.gBagConst.anchor = 18;
		this.gBagConst.insets = new Insets(5, 15, 10, 0);

		this.gBagConst.fill = 3;
		panel.add(this.scGeneral, this.gBagConst);

		return panel;
	}

	/**
	 * Sets up the second tab of the dialog box. On this panel objects of type geometry
	 * can be set.
	 * 
	 */
	private Component tabSpatial() {
		JPanel panel = new JPanel(this.gBagLayout);
		JPanel pInside = new JPanel(new GridBagLayout());

		this.gBagConst = new GridBagConstraints();

		JLabel label;

		// The spatial controls start disabled. When a geometry exists, fillFields enables them
		// again by checking the box, which fires CheckBoxListener.
		disableSpatial();

		this.listRep.setCellRenderer(this.lRenderer);
		// The listener is attached before fillFields selects row 0, so that first selection
		// already sets attributeDefinition.
		this.listRep.addListSelectionListener(new ListSpatial());
		this.scListRep.setPreferredSize(new Dimension(100, 160));

		// The combo box is filled before any definition is selected, so ListSpatial can select the
		// definition's domain in it.
		addItemcbSpatial();

		this.tSpatialArea.setRows(5);
		this.tSpatialArea.setColumns(25);
		this.tSpatialArea.setLineWrap(true);

		this.gBagConst.gridx = 0;
		this.gBagConst.gridy = 0;
		this.gBagConst.weightx = 1.0D;
		this.gBagConst.weighty = 0.3D;
		this.gBagConst.gridwidth = 0;
		this.gBagConst.insets = new Insets(5, 7, 0, 0);
		this.gBagConst.anchor = 18;

		label = new JLabel("Definitions");
		panel.add(label, this.gBagConst);

		this.gBagConst.gridwidth = -1;
		this.gBagConst.insets = new Insets(33, 10, 0, 0);

		panel.add(this.scListRep, this.gBagConst);

		this.gBagConst.anchor = 16;

		this.btSpRepAdd.setActionCommand("AddSpatial");
		this.btSpRepAdd.setToolTipText("To add a new definition");
		this.btSpRepAdd.addActionListener(new ButtonListener());
		panel.add(this.btSpRepAdd, this.gBagConst);

		this.gBagConst.insets = new Insets(0, 70, 0, 0);
		this.gBagConst.anchor = 16;

		this.btSpRepDelete.setActionCommand("DeleteSpatial");
		this.btSpRepDelete.setToolTipText("Deletes the selected definition");
		this.btSpRepDelete.addActionListener(new ButtonListener());
		panel.add(this.btSpRepDelete, this.gBagConst);

		pInside.setBorder(this.etched);

		GridBagConstraints gcInside = new GridBagConstraints();

		gcInside.anchor = 17;
		gcInside.weightx = 1.0D;
		gcInside.gridx = 0;
		gcInside.gridy = 0;
		gcInside.insets = new Insets(0, 5, 0, 0);
		this.ckSpatial.setMnemonic(83);
		this.ckSpatial.setToolTipText("Specify that this object has a geometry");
		// Toggling the box only enables or disables the controls here. The geometry is created or
		// removed when setFields runs.
		this.ckSpatial.addItemListener(new CheckBoxListener());

		pInside.add(this.ckSpatial, gcInside);

		gcInside.gridwidth = -1;
		gcInside.gridy = 1;
		gcInside.anchor = 16;
		gcInside.insets = new Insets(2, 5, 5, 0);

		label = new JLabel("Spatial Extent");
		pInside.add(label, gcInside);

		gcInside.gridwidth = -1;
		gcInside.gridy = 2;
		gcInside.insets = new Insets(2, 5, 5, 0);
		gcInside.anchor = 12;

		pInside.add(this.cbSpatial, gcInside);

		// The button spans rows 1 and 2, to the right of the label and the combo box, with anchor
		// 13 (EAST).
		gcInside.gridheight = 2;
		gcInside.gridy = 1;
		gcInside.gridx = 1;
		gcInside.weightx = 0.0D;
		gcInside.gridwidth = 0;
		gcInside.anchor = 13;
		gcInside.insets = new Insets(10, 55, 5, 2);
		this.btSpatial.setToolTipText("Complex geometry definition");
		this.btSpatial.setActionCommand("Geometry");
		this.btSpatial.setMnemonic(71);
		this.btSpatial.setEnabled(false);
		this.btSpatial.addActionListener(new ButtonListener());

		pInside.add(this.btSpatial, gcInside);

		gcInside.gridy = -1;
		gcInside.gridx = -1;
		gcInside.anchor = 18;
		gcInside.insets = new Insets(2, 5, 2, 0);

		label = new JLabel("Comments");
		pInside.add(label, gcInside);

		gcInside.anchor = 18;
		gcInside.insets = new Insets(2, 5, 5, 0);
		this.tSpatialArea.setRows(4);
		this.tSpatialArea.setColumns(20);

		pInside.add(this.scSpatial, gcInside);

		this.gBagConst.anchor = 11;
		this.gBagConst.insets = new Insets(15, 120, 2, 0);

		panel.add(pInside, this.gBagConst);

		return panel;
	}

	/**
	 * Sets up third tab of the dialog box. On this panel the life cycle of the object
	 * type can be defined.
	 * 
	 */
	private Component tabTemporal() {
		JPanel panel = new JPanel(this.gBagLayout);
		JPanel pInsideTemp = new JPanel(new GridBagLayout());
		this.gBagConst = new GridBagConstraints();

		JLabel label;

		// The life-cycle controls start disabled. fillFields enables them again by checking the
		// box when a life cycle exists.
		disableTemporal();

		this.ckTemporal.setMnemonic(84);
		this.ckTemporal.setToolTipText("Defining a Life Cycle on the object");
		this.ckTemporal.addItemListener(new CheckBoxListener());

		this.btTempRepAdd.setActionCommand("AddTemporal");
		this.btTempRepAdd.setToolTipText("To add new definition");
		this.btTempRepAdd.addActionListener(new ButtonListener());

		this.btTempRepDelete.setActionCommand("DeleteTemporal");
		this.btTempRepDelete.setToolTipText("To delete selected definition");
		this.btTempRepDelete.addActionListener(new ButtonListener());

		this.btTemporal.addActionListener(new ButtonListener());
		this.btTemporal.setActionCommand("Temporal");
		this.btTemporal.setMnemonic(76);
		this.btTemporal.setToolTipText("Complex Life Cycle definition");
		this.btTemporal.setEnabled(false);

		this.listRepTemp.setCellRenderer(this.lRenderer);
		// The listener is attached before fillFields selects row 0, so that selection already sets
		// attributeDefinitionTemp.
		this.listRepTemp.addListSelectionListener(new ListTemporal());
		this.scListRepTemp.setPreferredSize(new Dimension(100, 160));
		this.scTemporal.setPreferredSize(new Dimension(270, 63));

		// Only the schema's life-cycle temporal domains are offered.
		addItemspTemporal();

		pInsideTemp.setBorder(this.etched);

		this.tTemporalArea.setRows(5);
		this.tTemporalArea.setColumns(25);
		this.tTemporalArea.setLineWrap(true);

		label = new JLabel("Definitions");

		this.gBagConst.gridx = 0;
		this.gBagConst.gridy = 0;
		this.gBagConst.weightx = 1.0D;
		this.gBagConst.weighty = 0.3D;
		this.gBagConst.gridwidth = 0;
		this.gBagConst.insets = new Insets(5, 7, 0, 0);
		this.gBagConst.anchor = 18;

		panel.add(label, this.gBagConst);

		this.gBagConst.gridwidth = -1;
		this.gBagConst.insets = new Insets(33, 10, 0, 0);

		panel.add(this.scListRepTemp, this.gBagConst);

		this.gBagConst.anchor = 16;

		panel.add(this.btTempRepAdd, this.gBagConst);

		this.gBagConst.insets = new Insets(0, 70, 0, 0);
		this.gBagConst.anchor = 16;

		panel.add(this.btTempRepDelete, this.gBagConst);

		GridBagConstraints gcInside = new GridBagConstraints();

		gcInside.anchor = 17;
		gcInside.weightx = 1.0D;
		gcInside.gridx = 0;
		gcInside.gridy = 0;
		gcInside.insets = new Insets(0, 5, 0, 0);

		pInsideTemp.add(this.ckTemporal, gcInside);

		gcInside.gridwidth = -1;
		gcInside.gridy = 1;
		gcInside.anchor = 16;
		gcInside.insets = new Insets(2, 5, 5, 0);

		label = new JLabel("Active Span");
		pInsideTemp.add(label, gcInside);

		gcInside.gridwidth = -1;
		gcInside.gridy = 2;
		gcInside.insets = new Insets(2, 5, 5, 0);
		gcInside.anchor = 12;

		pInsideTemp.add(this.cbTemporal, gcInside);

		gcInside.gridheight = 2;
		gcInside.gridy = 1;
		gcInside.gridx = 1;
		gcInside.weightx = 0.0D;
		gcInside.gridwidth = 0;
		gcInside.anchor = 13;
		gcInside.insets = new Insets(10, 55, 5, 2);

		pInsideTemp.add(this.btTemporal, gcInside);

		gcInside.gridy = -1;
		gcInside.gridx = -1;
		gcInside.anchor = 18;
		gcInside.insets = new Insets(2, 5, 2, 0);

		label = new JLabel("Comments");
		pInsideTemp.add(label, gcInside);

		gcInside.anchor = 18;
		gcInside.insets = new Insets(2, 5, 5, 0);

		pInsideTemp.add(this.scTemporal, gcInside);

		this.gBagConst.anchor = 11;
		this.gBagConst.insets = new Insets(15, 120, 2, 0);

		// The constraints are registered on the shared layout first, so the plain add below still
		// places the panel with them.
		this.gBagLayout.setConstraints(pInsideTemp, this.gBagConst);
		panel.add(pInsideTemp);

		return panel;
	}

	/**
	 * Sets up fourth tab of the dialog window. This tab is used for displaying object type
	 * links.
	 * 
	 */
	private Component tabLinks() {
		JPanel panel = new JPanel(this.gBagLayout);
		this.gBagConst = new GridBagConstraints();

		// The tree shows the node's own links subtree, and the same model is registered with the
		// ObjectNode through setDialogModelLinks.
		this.modelLinks = new CustomTreeModel(this.objectNode.linksRoot);
		this.objectNode.setDialogModelLinks(this.modelLinks);
		this.treeLinks = new CustomTree(this.modelLinks);
		this.modelLinks.addTreeModelListener(new CustomTreeModelListener());
		this.treeLinks.putClientProperty("JTree.lineStyle", "Angled");
		this.treeLinks.setShowsRootHandles(true);
		this.treeLinks.setCellRenderer(new CustomTreeCellRenderer());
		this.treeLinks.addMouseListener(new CustomMouseAdapter());
		this.treeLinks.setCellEditor(new CustomTreeCellEditor(this.treeLinks, new CustomTreeCellRenderer()));
		// Selection mode 1 is single tree selection. Editing goes through the custom cell editor.
		this.treeLinks.getSelectionModel().setSelectionMode(1);
		this.treeLinks.setEditable(true);

		JScrollPane scpan = new JScrollPane(this.treeLinks);
		scpan.setPreferredSize(new Dimension(450, 185));
		panel.add(scpan);

		return panel;
	}

	/**
	 * Sets up fifth tab of the dialog box. This tab is used for displaing object type
	 * attributes and their properties.
	 * 
	 */
	private Component tabAttributes() {
		JPanel panel = new JPanel(this.gBagLayout);
		this.gBagConst = new GridBagConstraints();

		// Same set-up as the links tab, over the node's attributes subtree, with the model
		// registered through setDialogModelAttributes.
		this.modelAttributes = new CustomTreeModel(this.objectNode.attributesRoot);
		this.objectNode.setDialogModelAttributes(this.modelAttributes);
		this.treeAttributes = new CustomTree(this.modelAttributes);
		this.modelAttributes.addTreeModelListener(new CustomTreeModelListener());
		this.treeAttributes.putClientProperty("JTree.lineStyle", "Angled");
		this.treeAttributes.setShowsRootHandles(true);
		this.treeAttributes.setCellRenderer(new CustomTreeCellRenderer());
		this.treeAttributes.addMouseListener(new CustomMouseAdapter());
		this.treeAttributes.setCellEditor(new CustomTreeCellEditor(this.treeAttributes, new CustomTreeCellRenderer()));
		this.treeAttributes.getSelectionModel().setSelectionMode(1);
		this.treeAttributes.setEditable(true);

		JScrollPane scpan = new JScrollPane(this.treeAttributes);
		scpan.setPreferredSize(new Dimension(450, 185));
		panel.add(scpan);

		return panel;
	}

	/**
	 * Sets up sixth tab of the dialog box. This tab is used for viewing object type
	 * defined identifiers.
	 * 
	 */
	private Component tabIdentifiers() {
		JPanel panel = new JPanel(this.gBagLayout);
		this.gBagConst = new GridBagConstraints();

		// Same set-up as the links tab, over the node's identifiers subtree.
		this.modelIdentifiers = new CustomTreeModel(this.objectNode.identifiersRoot);
		this.objectNode.setDialogModelIdentifiers(this.modelIdentifiers);
		this.treeIdentifiers = new CustomTree(this.modelIdentifiers);
		this.modelIdentifiers.addTreeModelListener(new CustomTreeModelListener());
		this.treeIdentifiers.putClientProperty("JTree.lineStyle", "Angled");
		this.treeIdentifiers.setShowsRootHandles(true);
		this.treeIdentifiers.setCellRenderer(new CustomTreeCellRenderer());
		this.treeIdentifiers.addMouseListener(new CustomMouseAdapter());
		this.treeIdentifiers.setCellEditor(new CustomTreeCellEditor(this.treeIdentifiers, new CustomTreeCellRenderer()));
		this.treeIdentifiers.getSelectionModel().setSelectionMode(1);
		this.treeIdentifiers.setEditable(true);

		JScrollPane scpan = new JScrollPane(this.treeIdentifiers);
		scpan.setPreferredSize(new Dimension(450, 185));
		panel.add(scpan);

		return panel;
	}

	/**
	 * Sets up seventh tab of the dialog box. This tab is used for object type defined
	 * menthods.
	 * 
	 */
	private Component tabMethods() {
		JPanel panel = new JPanel(this.gBagLayout);
		this.gBagConst = new GridBagConstraints();

		// Same set-up as the links tab, over the node's methods subtree.
		this.modelMethods = new CustomTreeModel(this.objectNode.methodsRoot);
		this.objectNode.setDialogModelMethods(this.modelMethods);
		this.treeMethods = new CustomTree(this.modelMethods);
		this.modelMethods.addTreeModelListener(new CustomTreeModelListener());
		this.treeMethods.putClientProperty("JTree.lineStyle", "Angled");
		this.treeMethods.setShowsRootHandles(true);
		this.treeMethods.setCellRenderer(new CustomTreeCellRenderer());
		this.treeMethods.addMouseListener(new CustomMouseAdapter());
		this.treeMethods.setCellEditor(new CustomTreeCellEditor(this.treeMethods, new CustomTreeCellRenderer()));
		this.treeMethods.getSelectionModel().setSelectionMode(1);
		this.treeMethods.setEditable(true);

		JScrollPane scpan = new JScrollPane(this.treeMethods);
		scpan.setPreferredSize(new Dimension(450, 185));
		panel.add(scpan);

		return panel;
	}

	/**
	 * Sets up eighth tab of the dialog window. This tab is used for setting object type
	 * representations.
	 * 
	 */
	private Component tabRepresentations() {
		JPanel panel = new JPanel(this.gBagLayout);
		JLabel lAvailable = new JLabel("Available ");
		JLabel lComposed = new JLabel("Visibility ");

		// New empty models are created here, and fillFields fills them after all tabs exist.
		this.listModel = new DefaultListModel();
		this.listModelComposed = new DefaultListModel();
		ListRenderer render = new ListRenderer();
		this.gBagConst = new GridBagConstraints();

		this.gBagConst.gridx = 0;
		this.gBagConst.gridy = 0;
		this.gBagConst.insets = new Insets(20, 30, 5, 15);
		this.gBagConst.anchor = 18;

		panel.add(lAvailable, this.gBagConst);

		this.listAvailable = new JList(this.listModel);
		// Mode 2 allows several ranges to be selected, but Add moves only the first selected
		// value, the one ListAvailable stores.
		this.listAvailable.setSelectionMode(2);
		this.listAvailable.setCellRenderer(render);
		this.scAvailable = new JScrollPane(this.listAvailable);
		this.scAvailable.setPreferredSize(new Dimension(120, 150));

		this.listAvailable.addListSelectionListener(new ListAvailable());

		this.gBagConst.gridy = 1;
		this.gBagConst.gridheight = 4;
		this.gBagConst.weighty = 1.0D;
		this.gBagConst.weightx = 1.0D;
		this.gBagConst.insets = new Insets(15, 30, 5, 15);
		this.gBagConst.fill = 1;

		panel.add(this.scAvailable, this.gBagConst);

		// ButtonListener has no branch for this command, so the anonymous listener attached
		// further down does the moving.
		this.btAddAll.setActionCommand("AddAllRepresentation");
		this.btAddAll.setToolTipText("To add all representation");
		this.btAddAll.setPreferredSize(new Dimension(120, 25));
		this.btAddAll.addActionListener(new ButtonListener());

		this.gBagConst.gridx = 1;
		this.gBagConst.gridheight = 1;
		this.gBagConst.weighty = 0.0D;
		this.gBagConst.weightx = 0.0D;
		this.gBagConst.fill = 0;
		this.gBagConst.anchor = 10;
		this.gBagConst.insets = new Insets(15, 30, 5, 15);

		panel.add(this.btAddAll, this.gBagConst);

		this.btAdd.setActionCommand("AddRepresentation");
		this.btAdd.setToolTipText("To add representation");
		this.btAdd.setPreferredSize(new Dimension(120, 25));
		this.btAdd.addActionListener(new ButtonListener());

		this.gBagConst.gridy = 2;
		this.gBagConst.anchor = 10;
		panel.add(this.btAdd, this.gBagConst);

		this.btDelete.setActionCommand("DeleteRepresentation");
		this.btDelete.setToolTipText("To delete representation");
		this.btDelete.setPreferredSize(new Dimension(120, 25));
		this.btDelete.addActionListener(new ButtonListener());

		this.gBagConst.gridy = 3;

		this.gBagLayout.setConstraints(this.btDelete, this.gBagConst);

		panel.add(this.btDelete, this.gBagConst);

		// ButtonListener has no branch for this command either; the anonymous listener below
		// handles Remove All.
		this.btRemoveAll.setActionCommand("RemoveAllRepresentation");
		this.btRemoveAll.setToolTipText("To delete all representation");
		this.btRemoveAll.setPreferredSize(new Dimension(150, 25));
		this.btRemoveAll.addActionListener(new ButtonListener());

		this.gBagConst.gridy = 4;
		panel.add(this.btRemoveAll, this.gBagConst);

		this.gBagConst.gridx = 2;
		this.gBagConst.gridy = 0;
		this.gBagConst.insets = new Insets(20, 15, 5, 30);
		this.gBagConst.anchor = 12;
		panel.add(lComposed, this.gBagConst);

		// Read-only placeholder field. fillVisibility hides it once the composed list has entries.
		this.tVisibility = new JTextField();
		this.tVisibility.setPreferredSize(new Dimension(120, 20));

		this.tVisibility.setEditable(false);
		this.tVisibility.setBackground(Color.white);

		this.gBagConst.gridy = 1;
		this.gBagConst.anchor = 12;
		this.gBagConst.insets = new Insets(15, 15, 5, 30);
		this.gBagConst.fill = 2;
		panel.add(this.tVisibility, this.gBagConst);

		this.listComposed = new JList(this.listModelComposed);
		this.listComposed.setCellRenderer(render);
		this.listComposed.setSelectionMode(2);
		this.scComposed = new JScrollPane(this.listComposed);
		this.scComposed.setPreferredSize(new Dimension(120, 150));
		this.listComposed.addListSelectionListener(new ListComposed());

		this.gBagConst.anchor = 12;
		this.gBagConst.gridy = 2;
		this.gBagConst.gridheight = 3;
		this.gBagConst.weighty = 1.0D;
		this.gBagConst.weightx = 1.0D;
		this.gBagConst.fill = 1;
		this.gBagConst.insets = new Insets(15, 15, 5, 30);
		panel.add(this.scComposed, this.gBagConst);

		// Moves every available representation to the composed list without touching the object.
		// The object receives them when setFields runs on Apply or OK.
		this.btAddAll.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Each move shrinks the model, so i steps back after a removal. With [A, B, C],
				// index 0 is read three times and the loop ends when the model is empty.
				for (int i = 0; i < ObjectProperties.this.listModel.getSize(); i++) {
					TRepresentation repItem = (TRepresentation) ObjectProperties.this.listModel.getElementAt(i);
					if (repItem != null) {
						ObjectProperties.this.listModel.removeElement(repItem);
						ObjectProperties.this.listModelComposed.addElement(repItem);
						// the next element has moved into the removed slot
						i--;
					}
					ObjectProperties.this.fillVisibility();
				}
			}
		});
		// Each representation is removed from the object before it moves back to the available list.
		this.btRemoveAll.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				for (int i = 0; i < ObjectProperties.this.listModelComposed.getSize(); i++) {
					TRepresentation repItem = (TRepresentation) ObjectProperties.this.listModelComposed.getElementAt(i);
					if (repItem != null) {
						try {
							// If the object refuses a removal, the loop stops at once.
							// Representations moved before it stay in the available list.
							ObjectProperties.this.object.removeRepresentation(repItem);
						} catch (InvalidElementException exc) {
							JOptionPane.showMessageDialog(null, exc.getMessage(), "Alert window",
									JOptionPane.ERROR_MESSAGE);
							return;
						}
						ObjectProperties.this.listModelComposed.removeElement(repItem);
						ObjectProperties.this.listModel.addElement(repItem);
						// the next element has moved into the removed slot
						i--;
					}
					ObjectProperties.this.fillVisibility();
				}
			}
		});

		panel.setLayout(this.gBagLayout);

		return panel;
	}

	/**
	 * Fills the dialog fields from the selected object type.
	 * 
	 */
	private void fillFields() {

		// A null name or comment leaves the field with its default text.
		if (this.object.getName() != null) {
			this.tGeneralName.setText(this.object.getName());
		}
		if (this.object.getComment() != null) {
			this.tGeneralArea.setText(this.object.getComment());
		}

		// An ambiguous geometry counts as none, so the spatial tab starts unchecked.
		try {
			this.geometry = this.object.getGeometry();
		} catch (AmbiguousDefException exc) {
			this.geometry = null;
		}
		if (this.geometry != null) {
			// The order of these steps matters. Selecting row 0 fires ListSpatial, which sets
			// attributeDefinition and selects its domain. Only then does checking the box fire
			// CheckBoxListener, whose enableSpatial reads that definition to decide whether the
			// combo box may be edited.
			fillGeomDefinitions();
			this.listRep.setSelectedIndex(0);
			this.ckSpatial.setSelected(true);
			this.btSpatial.setEnabled(true);
		}

		try {
			this.status = this.object.getLifeCycle();
		} catch (AmbiguousDefException exc) {
			this.status = null;
		}
		if (this.status != null) {
			// Same order for the life cycle: select the first status definition, then check the
			// box.
			fillStatusDefinitions();
			this.listRepTemp.setSelectedIndex(0);
			this.ckTemporal.setSelected(true);
			this.btTemporal.setEnabled(true);
		}

		// The available list gets each schema representation the object type does not already use.
		Iterator iter = this.schema.getRepresentations().iterator();
		while (iter.hasNext()) {
			TRepresentation repres = (TRepresentation) iter.next();
			if (!this.object.getRepresentations().contains(repres)) {
				this.listModel.addElement(repres);
			}
		}
		// With no representations in the schema, the Representations tab (index 7) is disabled.
		if (this.schema.getRepresentations().size() == 0) {
			this.tabbedPane.setEnabledAt(7, false);
		}
		// A null representation collection ends the method here, leaving the composed list and the
		// visibility text unset.
		if (this.object.getRepresentations() == null) {
			return;
		}
		Iterator iterComposed;
		for (iterComposed = this.object.getRepresentations().iterator(); iterComposed.hasNext();) {
			TRepresentation repComposed = (TRepresentation) iterComposed.next();

			this.listModelComposed.addElement(repComposed);
		}
		fillVisibility();
	}

	/**
	 * Shows a placeholder text while no representation has been chosen.
	 */
	private void fillVisibility() {
		if (this.listModelComposed.size() == 0) {
			this.tVisibility.setVisible(true);
			this.tVisibility.setText("Not yet specified");
		} else {
			this.tVisibility.setVisible(false);
		}
	}

	/**
	 * Sets entered name for the selected object.
	 * 
	 * @return true if entered name is invalid, false otherwise
	 */
	private boolean setName() {
		// setFields runs first, so the geometry, life cycle and representations are saved even if
		// the new name is then rejected.
		setFields();

		if (this.tGeneralArea.getText() != null) {
			this.object.setComment(this.tGeneralArea.getText());
		}
		try {
			// Only a changed name is set. Once the rename is accepted, setVisible(false) hides the
			// dialog.
			if (this.tGeneralName.getText().compareTo(this.object.getName()) != 0) {
				if (this.tGeneralName.getText() != null) {
					this.object.setName(this.tGeneralName.getText());
				}
				setVisible(false);
			}
		} catch (InvalidNameException inv) {
			JOptionPane.showMessageDialog(null, inv.getMessage(), "Alert window", JOptionPane.ERROR_MESSAGE);

			return true;
		}
		return false;
	}

	/**
	 * Method used for adding/removing spatial and temporal part to particular objecttype.
	 * 
	 */
	private void setFields() {
		// When the spatial box is checked, a geometry is made to exist and the selected domain is
		// pushed into the selected definition. When it is unchecked, any geometry is removed.
		if (this.ckSpatial.isSelected()) {
			try {
				this.geometry = this.object.getGeometry();
			} catch (AmbiguousDefException exc) {
				this.geometry = null;
			}
			if (this.geometry != null) {
				// With an existing geometry, only a definition selected in this dialog is updated.
				// Redeclared definitions, and those whose kind is not a simple attribute, keep
				// their domain; every selected definition still gets a default cardinality.
				if (attributeDefinition != null) {
					// redefine
					if ((attributeDefinition.getRedeclarationKind() == StructureConstants.NONE)
							&& ((attributeDefinition.getKindDefinition() instanceof TAttributeSimple))) {
						TDomainSpatial newDomain = (TDomainSpatial) this.cbSpatial.getSelectedItem();
						if (newDomain != null) {
							((TAttributeSimple) attributeDefinition.getKindDefinition()).setDomain(newDomain);
						}
					}
					// A definition without cardinality gets minimum 0 and maximum 1.
					TCardinality card = attributeDefinition.getCardinality();
					if (card == null) {
						attributeDefinition.setCardinality(new TCardinality("0", "1"));
					}
					this.objectNode.refreshExpandMe();
				}
			} else {
				// With no geometry, addGeometry on the node creates one. A null node means nothing
				// was added, and the domain and cardinality steps are skipped.
				GeometryNode geomNode = this.objectNode.addGeometry();
				if (geomNode != null) {
					this.geometry = ((TAttribute) geomNode.getUserObject());
					this.listModelRep.clear();
					fillGeomDefinitions();
					// Selecting row 0 fires ListSpatial synchronously, which sets
					// attributeDefinition to the new geometry's first definition. The domain and
					// cardinality lines below depend on that.
					this.listRep.setSelectedIndex(0);
					TDomainSpatial newDomain = (TDomainSpatial) this.cbSpatial.getSelectedItem();
					new TList();
					if (newDomain != null) {
						((TAttributeSimple) attributeDefinition.getKindDefinition()).setDomain(newDomain);
					}
					TCardinality card = attributeDefinition.getCardinality();
					if (card == null) {
						attributeDefinition.setCardinality(new TCardinality("0", "1"));
					}

				}
			}
			this.btSpatial.setEnabled(true);
		} else {
			// Clearing the box removes the geometry through the node every time setFields runs.
			this.objectNode.removeGeometry();
		}

		// The same steps for the life cycle, except that the default cardinality is 1 to 1 instead
		// of 0 to 1.
		if (this.ckTemporal.isSelected()) {

			try {
				this.status = this.object.getLifeCycle();
			} catch (AmbiguousDefException exc) {
				this.status = null;
			}
			if (this.status != null) {
				if (attributeDefinitionTemp != null) {
					// redefine
					if ((attributeDefinitionTemp.getRedeclarationKind() == StructureConstants.NONE)
							&& ((attributeDefinitionTemp.getKindDefinition() instanceof TAttributeSimple))) {
						TDomainTemporal newDomain = (TDomainTemporal) this.cbTemporal.getSelectedItem();
						if (newDomain != null) {
							((TAttributeSimple) attributeDefinitionTemp.getKindDefinition()).setDomain(newDomain);
						}
					}
					TCardinality card = attributeDefinitionTemp.getCardinality();
					if (card == null) {
						attributeDefinitionTemp.setCardinality(new TCardinality("1", "1"));
					}
					this.objectNode.refreshExpandMe();
				}
			} else {
				StatusNode statusNode = this.objectNode.addStatus();
				if (statusNode != null) {
					this.status = ((TAttribute) statusNode.getUserObject());
					this.listModelTemp.clear();
					fillStatusDefinitions();
					this.listRepTemp.setSelectedIndex(0);
					TDomainTemporal newDomain = (TDomainTemporal) this.cbTemporal.getSelectedItem();
					// If no status definition got selected, the method prints a note and returns.
					// That also skips the representation loop at the end.
					if (attributeDefinitionTemp == null) {
						System.out.println("ObjectProperties.setFields: Def null");
						return;
					}
					((TAttributeSimple) attributeDefinitionTemp.getKindDefinition()).setDomain(newDomain);
					TCardinality card = attributeDefinitionTemp.getCardinality();
					if (card == null) {
						attributeDefinitionTemp.setCardinality(new TCardinality("1", "1"));
					}
					this.objectNode.refreshExpandMe();
				}
			}
			this.btTemporal.setEnabled(true);
		} else {
			// Clearing the box removes the life cycle through the node every time setFields runs.
			this.objectNode.removeStatus();
		}

		// Each composed representation is passed to the object on every call, including those it
		// already holds.
		for (int i = 0; i < this.listComposed.getModel().getSize(); i++) {
			this.object.addRepresentation((TRepresentation) this.listComposed.getModel().getElementAt(i));
		}
	}

	/**
	 * Makes geometry elements enabled for modifying.
	 * 
	 */
	private void enableSpatial() {
		this.cbSpatial.setEnabled(true);
		// A redeclared definition keeps its inherited domain, so the combo box is locked again.
		// The Geometry button is left as it is; fillFields and setFields enable it.
		if ((attributeDefinition != null) && (attributeDefinition.getRedeclarationKind() != StructureConstants.NONE)) {
			this.cbSpatial.setEnabled(false);
		}
		this.tSpatialArea.setEnabled(true);
		this.tSpatialArea.setBackground(Color.white);
	}

	/**
	 * Makes geometry elements disabled for modifying.
	 * 
	 */
	private void disableSpatial() {
		// This also disables the Geometry button, which enableSpatial does not turn back on.
		this.cbSpatial.setEnabled(false);
		this.btSpatial.setEnabled(false);
		this.tSpatialArea.setEnabled(false);
		this.tSpatialArea.setBackground(Color.lightGray);
	}

	/**
	 * Makes elements for defining life cycles enabled.
	 * 
	 */
	private void enableTemporal() {
		this.cbTemporal.setEnabled(true);
		// A redeclared status definition keeps its inherited domain, so the combo box is locked
		// again. The Life Cycle button is left as it is.
		if ((attributeDefinitionTemp != null) && (attributeDefinitionTemp.getRedeclarationKind() != StructureConstants.NONE)) {
			this.cbTemporal.setEnabled(false);
		}
		this.tTemporalArea.setEnabled(true);
		this.tTemporalArea.setBackground(Color.white);
	}

	/**
	 * Makes elements for defining life cycles disabled.
	 * 
	 */
	private void disableTemporal() {
		// This also disables the Life Cycle button, which enableTemporal does not turn back on.
		this.cbTemporal.setEnabled(false);
		this.btTemporal.setEnabled(false);
		this.tTemporalArea.setEnabled(false);
		this.tTemporalArea.setBackground(Color.lightGray);
	}

	/**
	 * Adds all available spatial domains to the combo box.
	 * 
	 */
	private void addItemcbSpatial() {
		this.cbSpatial.setRenderer(this.renderer);
		this.cbSpatial.setMaximumRowCount(4);
		this.cbSpatial.setPreferredSize(new Dimension(135, 28));
		// JComboBox selects the first item added, so the first spatial domain stays selected until
		// a definition selects another or clears the choice.
		for (Iterator spatialDomains = this.schema.getSpatialDomains().iterator(); spatialDomains.hasNext();) {
			this.cbSpatial.addItem((TDomainSpatial) spatialDomains.next());
		}
	}

	/**
	 * Adds all available temporal domains to the combo box.
	 * 
	 */
	private void addItemspTemporal() {
		this.cbTemporal.setRenderer(this.renderer);
		this.cbTemporal.setPreferredSize(new Dimension(125, 28));
		this.cbTemporal.setMaximumRowCount(4);
		// As with the spatial box, the first domain added becomes the initial selection.
		for (Iterator temporalDomains = this.schema.getTemporalDomainsLifecycle().iterator(); temporalDomains
				.hasNext();) {
			this.cbTemporal.addItem((TDomainTemporal) temporalDomains.next());
		}
	}

	/**
	 * This listener is used when some object type representations are selected in the
	 * available list.
	 * 
	 * 
	 */
	private class ListAvailable implements ListSelectionListener {
		@Override
		public void valueChanged(ListSelectionEvent e) {
			// Only the final event of a selection change is handled; intermediate events while the
			// user drags are skipped.
			if (e.getValueIsAdjusting()) {
				return;
			}
			JList theList = (JList) e.getSource();
			int indexRepresentation = theList.getSelectedIndex();

			if (indexRepresentation != -1) {
				if (!ObjectProperties.this.listAvailable.isSelectionEmpty()) {
					ObjectProperties.this.tColorAv.setBackground(((TRepresentation) ObjectProperties.this.listAvailable
							.getSelectedValue()).getColor());
					ObjectProperties.this.btDelete.setEnabled(true);
				} else {
					ObjectProperties.this.btDelete.setEnabled(false);
				}
			}
			// itemToAdd follows the first selected value and drops to null when the selection is
			// cleared, which makes Add do nothing.
			if (theList.getSelectedValue() != null) {
				ObjectProperties.this.itemToAdd = theList.getSelectedValue();
			} else {
				ObjectProperties.this.itemToAdd = null;
			}
		}
	}

	/**
	 * This listener is used when some object type representations that belong to it are
	 * selected in the composed list.
	 * 
	 */
	private class ListComposed implements ListSelectionListener {
		@Override
		public void valueChanged(ListSelectionEvent e) {
			if (e.getValueIsAdjusting()) {
				return;
			}
			JList theList = (JList) e.getSource();
			if (theList.isSelectionEmpty()) {
				System.out.println("ObjectProperties.ListComposed.valueChanged: list is empty  ");
			}

			// The color field takes the color of the first selected composed representation.
			int index = theList.getSelectedIndex();
			if ((index != -1) && !ObjectProperties.this.listComposed.isSelectionEmpty()) {
				ObjectProperties.this.tColorComp.setBackground(((TRepresentation) ObjectProperties.this.listComposed
						.getSelectedValue()).getColor());
			}
			// itemToDelete may become null here, which makes the Remove button do nothing.
			ObjectProperties.this.itemToDelete = theList.getSelectedValue();
		}
	}

	/**
	 * This listener is used when some geometry definition is selected in the tab for
	 * geometry display.
	 * 
	 * 
	 */
	private class ListSpatial implements ListSelectionListener {
		@Override
		public void valueChanged(ListSelectionEvent e) {
			if (e.getValueIsAdjusting()) {
				return;
			}
			JList theList = (JList) e.getSource();
			if (theList.isSelectionEmpty()) {
				System.out.println("ObjectProperties.ListSpatial.valueChanged: list is empty  ");

			}
			// indexDefinition is updated before the empty check, so it becomes -1 with no
			// selection, and DeleteSpatial then removes no row.
			ObjectProperties.this.indexDefinition = theList.getSelectedIndex();
			// On an empty model or with no selection the selected value is not read, so
			// attributeDefinition keeps whatever definition was selected before.
			if (theList.getModel().getSize() == 0 || theList.isSelectionEmpty()) {
				return;
			}
			ObjectProperties.attributeDefinition = (TAttributeDefinition) theList.getSelectedValue();
			ObjectProperties.attributeDefinition.getRepresentations();

			// The check box is enabled first, then locked again below for a redeclared definition.
			ObjectProperties.this.ckSpatial.setEnabled(true);

			TDomain domain = null;
			// A definition with no kind clears the combo box selection. A kind that is not a
			// simple attribute leaves the selection as it was.
			if (ObjectProperties.attributeDefinition.getKindDefinition() != null) {
				if ((ObjectProperties.attributeDefinition.getKindDefinition() instanceof TAttributeSimple)) {
					domain = ((TAttributeSimple) ObjectProperties.attributeDefinition.getKindDefinition()).getDomain();
				}
			} else {
				ObjectProperties.this.cbSpatial.setSelectedIndex(-1);
			}
			// A redeclared definition locks both the domain choice and the check box, so the
			// geometry cannot be removed from this tab.
			if (ObjectProperties.attributeDefinition.getRedeclarationKind() != StructureConstants.NONE) {
				ObjectProperties.this.cbSpatial.setEnabled(false);
				ObjectProperties.this.ckSpatial.setEnabled(false);
			}
			// Selecting the definition's domain shows it in the combo box. setFields later writes
			// back whatever is selected there.
			if (domain != null) {
				ObjectProperties.this.cbSpatial.setSelectedItem(domain);
			}
		}
	}

	/**
	 * This listener is used when a status definition is selected from the list for Life
	 * Cycle display.
	 * 
	 * 
	 */
	private class ListTemporal implements ListSelectionListener {
		@Override
		public void valueChanged(ListSelectionEvent e) {
			if (e.getValueIsAdjusting()) {
				return;
			}
			JList theList = (JList) e.getSource();
			if (theList.isSelectionEmpty()) {
				System.out.println("ObjectProperties.ListTemporal.valueChanged: list is empty  ");
			}
			// Same handling as ListSpatial, for the status definitions and the temporal combo box;
			// indexStatus becomes -1 with no selection.
			ObjectProperties.this.indexStatus = theList.getSelectedIndex();
			if (theList.getModel().getSize() == 0 || theList.isSelectionEmpty()) {
				return;
			}
			ObjectProperties.attributeDefinitionTemp = (TAttributeDefinition) theList.getSelectedValue();
			ObjectProperties.attributeDefinitionTemp.getRepresentations();

			ObjectProperties.this.ckTemporal.setEnabled(true);

			TDomain domain = null;
			if (ObjectProperties.attributeDefinitionTemp.getKindDefinition() != null) {
				if ((ObjectProperties.attributeDefinitionTemp.getKindDefinition() instanceof TAttributeSimple)) {
					domain = ((TAttributeSimple) ObjectProperties.attributeDefinitionTemp.getKindDefinition())
							.getDomain();
				}
			} else {
				ObjectProperties.this.cbTemporal.setSelectedIndex(-1);
			}
			// A redeclared status definition locks the temporal domain choice and the check box.
			if (ObjectProperties.attributeDefinitionTemp.getRedeclarationKind() != StructureConstants.NONE) {
				ObjectProperties.this.cbTemporal.setEnabled(false);
				ObjectProperties.this.ckTemporal.setEnabled(false);
			}
			if (domain != null) {
				ObjectProperties.this.cbTemporal.setSelectedItem(domain);
			}
		}
	}

	/**
	 * Fills the list for showing geometry definitions.
	 * 
	 */
	private void fillGeomDefinitions() {
		if (this.geometry != null) {
			TList attributeDefinitions = this.geometry.getDefinitions();

			// Rows are appended, so the model must be cleared before a refill; setFields clears it
			// before calling this.
			for (int i = 0; i < attributeDefinitions.size(); i++) {

				((DefaultListModel) this.listRep.getModel()).addElement(attributeDefinitions.get(i));
			}
		}
	}

	/**
	 * Fills the list for showing status definitions.
	 * 
	 */
	private void fillStatusDefinitions() {
		if (this.status != null) {

			TList attributeDefinitions = this.status.getDefinitions();

			// Rows are appended, so setFields clears the model before refilling it.
			for (int i = 0; i < attributeDefinitions.size(); i++) {
				((DefaultListModel) this.listRepTemp.getModel()).addElement(attributeDefinitions.get(i));
			}

		}
	}

	/**
	 * This listener is used for perfroming functionality of the objects spatiality and
	 * temporality chechboxes.
	 * 
	 * 
	 */
	private class CheckBoxListener implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			Object source = e.getItemSelectable();

			// Any state change first enables the matching controls. A deselection (state 2,
			// ItemEvent.DESELECTED) then disables them, so checking ends with the controls enabled
			// and unchecking with them disabled.
			if (source == ObjectProperties.this.ckTemporal) {
				ObjectProperties.this.enableTemporal();
			} else if (source == ObjectProperties.this.ckSpatial) {
				ObjectProperties.this.enableSpatial();
			}
			if (e.getStateChange() == 2) {
				if (source == ObjectProperties.this.ckTemporal) {
					ObjectProperties.this.disableTemporal();
				} else if (source == ObjectProperties.this.ckSpatial) {
					ObjectProperties.this.disableSpatial();
				}
			}
		}
	}

	/**
	 * This listener is responsible for perfoming actions as adding geometry or status
	 * definitions, deleting them etc.
	 * 
	 * 
	 */
	private class ButtonListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			boolean error;
			// OK saves through setName, which also runs setFields, and closes only when the name
			// was accepted.
			if (e.getActionCommand().equals("Ok")) {
				error = setName();
				if (!error) {
					ObjectProperties.this.dispose();
				}
			} else if (e.getActionCommand().equals("Cancel")) {
				// Cancel only closes. Changes already made on the model stay, such as added or
				// deleted definitions and removed representations.
				ObjectProperties.this.dispose();
			} else if (e.getActionCommand().equals("Apply")) {
				// Apply saves without closing and repaints both definition lists, so their rows
				// are redrawn after setFields changed the definitions.
				setFields();
				ObjectProperties.this.listRep.repaint();
				ObjectProperties.this.listRepTemp.repaint();
			} else if (e.getActionCommand().equals("AddSpatial")) {
				TAttributeDefinition def;
				// A new definition starts with an empty list of representations.
				TList representationsNew = new TList();
				try {
					// With the checkbox cleared, or before a geometry exists, no definition is
					// added. Otherwise the new definition gets a simple-attribute kind before it
					// appears in the list.
					if (!ObjectProperties.this.ckSpatial.isSelected() || (ObjectProperties.this.geometry == null)) {
						return;
					}
					def = ObjectProperties.this.geometry.addDefinition(representationsNew);
					def.setKindDefinition(new TAttributeSimple(def));
				} catch (DefinitionException exc) {
					JOptionPane.showMessageDialog(null, exc.getMessage(), "Alert window", JOptionPane.ERROR_MESSAGE);
					return;
				}

				ObjectProperties.this.listModelRep.addElement(def);
			} else if (e.getActionCommand().equals("DeleteSpatial")) {
				// Only the first selected definition is deleted. Its list row is removed at
				// indexDefinition, the index ListSpatial recorded for the same selection.
				TAttributeDefinition att = (TAttributeDefinition) ObjectProperties.this.listRep.getSelectedValue();

				if (att != null) {
					try {
						// If the geometry refuses the deletion, an alert is shown and the row
						// stays.
						ObjectProperties.this.geometry.removeDefinition(att);
					} catch (InvalidDeleteException d) {
						JOptionPane.showMessageDialog(null, d.getMessage(), "Alert window",
								JOptionPane.ERROR_MESSAGE);
						return;
					}

					if (ObjectProperties.this.indexDefinition > -1) {
						((DefaultListModel) ObjectProperties.this.listRep.getModel())
								.removeElementAt(ObjectProperties.this.indexDefinition);
					}
				}
			} else if (e.getActionCommand().equals("AddTemporal")) {
				TAttributeDefinition def;
				TList representationsNew = new TList();
				try {
					// With the box cleared or no life cycle yet, no definition is added. Otherwise
					// the new definition gets a simple-attribute kind before it is listed.
					if (!ObjectProperties.this.ckTemporal.isSelected() || (ObjectProperties.this.status == null)) {
						return;
					}
					def = ObjectProperties.this.status.addDefinition(representationsNew);
					def.setKindDefinition(new TAttributeSimple(def));
				} catch (DefinitionException exc) {
					JOptionPane.showMessageDialog(null, exc.getMessage(), "Alert window", JOptionPane.ERROR_MESSAGE);
					return;
				}

				ObjectProperties.this.listModelTemp.addElement(def);
			} else if (e.getActionCommand().equals("DeleteTemporal")) {
				// The selected status definition is deleted from the life cycle first. Its row
				// goes only if that succeeds.
				TAttributeDefinition att = (TAttributeDefinition) ObjectProperties.this.listRepTemp.getSelectedValue();
				if (att != null) {
					try {
						ObjectProperties.this.status.removeDefinition(att);
					} catch (InvalidDeleteException d) {
						JOptionPane.showMessageDialog(null, d.getMessage(), "Alert window",
								JOptionPane.ERROR_MESSAGE);
						return;
					}

					if (ObjectProperties.this.indexStatus > -1) {
						((DefaultListModel) ObjectProperties.this.listRepTemp.getModel())
								.removeElementAt(ObjectProperties.this.indexStatus);
					}
				}
			} else if (e.getActionCommand().equals("Geometry")) {
				// Opens the geometry property dialog for the selected definition and hands it the
				// spatial combo box as well.
				if (ObjectProperties.attributeDefinition != null) {
					GeometryProperty geometryProperty = new GeometryProperty(ObjectProperties.attributeDefinition,
							ObjectProperties.this.cbSpatial, ObjectProperties.this.frame, "Geometry Property");
					// The dialog has a fixed size of 440 by 450, sits at screen position 600, 100
					// and cannot be resized.
					geometryProperty.setSize(440, 450);
					geometryProperty.setResizable(false);
					geometryProperty.setLocation(600, 100);
					geometryProperty.setVisible(true);
				}
			} else if (e.getActionCommand().equals("Temporal")) {
				e.getSource();

				// Opens the life-cycle property dialog for the selected status definition and
				// hands it the temporal combo box as well.
				if (ObjectProperties.attributeDefinitionTemp != null) {
					StatusProperty statusProperty = new StatusProperty(ObjectProperties.attributeDefinitionTemp,
							ObjectProperties.this.cbTemporal, ObjectProperties.this.frame, "Life Cycle Properties");
					statusProperty.setSize(440, 450);
					statusProperty.setResizable(false);
					statusProperty.setLocation(600, 100);
					statusProperty.setVisible(true);
				}
			} else if (e.getActionCommand().equals("AddRepresentation")) {
				// Moving to the composed list does not change the object yet; setFields adds the
				// representation on Apply or OK.
				if (ObjectProperties.this.itemToAdd != null) {
					ObjectProperties.this.listModelComposed.addElement(ObjectProperties.this.itemToAdd);
					ObjectProperties.this.listModel.removeElement(ObjectProperties.this.itemToAdd);
					ObjectProperties.this.fillVisibility();
					ObjectProperties.this.itemToAdd = null;
				}
			} else if (e.getActionCommand().equals("DeleteRepresentation")) {

				if (ObjectProperties.this.itemToDelete != null) {
					// The object is updated first. Only when that succeeds does the item move back
					// to the available list.
					try {
						ObjectProperties.this.object
								.removeRepresentation((TRepresentation) ObjectProperties.this.itemToDelete);
						ObjectProperties.this.listModel.addElement(ObjectProperties.this.itemToDelete);
						ObjectProperties.this.listModelComposed.removeElement(ObjectProperties.this.itemToDelete);
						ObjectProperties.this.fillVisibility();
						ObjectProperties.this.itemToDelete = null;
					} catch (InvalidElementException exc) {
						JOptionPane.showMessageDialog(null, exc.getMessage(), "Alert window",
								JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
			}
		}
	}
}
