/*
 * Presents a modal Swing dialog for editing one attribute of a schema type together with its list
 * of attribute definitions. The constructors resolve the attribute, its owning type and its schema
 * from a tree node, then call init, which builds the outer panel through makeTextPanel; that
 * method calls itself once per tab name to build seven tabs in a fixed order, and other methods
 * rely on those tab indexes. Selecting an entry in the definitions list stores it in the static
 * attributeDefinition and runs fillFields, inheritance and the representation and tree fillers, so
 * every tab reflects that one definition. OK and Apply call setFields, which writes the widget
 * state back into the definition and the attribute, and then validate the attribute, sending
 * warnings to the tree's message panel when there is one. The widgets, the shared
 * GridBagConstraints and the static fields carry state between these steps, so the tabs must be
 * built before the first list selection fires.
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
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

import mads.editor.exceptions.EInvalidNameException;
import mads.editor.tree.AttributeDefNode;
import mads.editor.tree.AttributeNode;
import mads.editor.tree.CustomTree;
import mads.editor.tree.CustomTreeCellEditor;
import mads.editor.tree.CustomTreeCellRenderer;
import mads.editor.tree.CustomTreeModel;
import mads.editor.tree.CustomTreeNode;
import mads.editor.tree.GeometryNode;
import mads.editor.tree.ObjectNode;
import mads.editor.tree.StatusNode;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeComplex;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TAttributeDerived;
import mads.tstructure.core.TAttributeReference;
import mads.tstructure.core.TAttributeSimple;
import mads.tstructure.core.TCardinality;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TRole;
import mads.tstructure.core.TSchema;
import mads.tstructure.core.TSpatialVariance;
import mads.tstructure.core.TTimeVariance;
import mads.tstructure.core.TType;
import mads.tstructure.core.TVariance;
import mads.tstructure.domains.TDomain;
import mads.tstructure.domains.TDomainMethod;
import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.StructureConstants;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.DefinitionException;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * Extends JDialog. Models Attributes.
 * 
 */
public class AttributeProperties extends JDialog {

    private JFrame frame;
    private JPanel myPanel;
    private JPanel panButton = new JPanel();
    private CustomTree container;
    /**
     * Panel of the owning tree that receives validation warnings. It stays null when the node has
     * no container, and the OK and Apply handlers check for that before writing to it.
     */
    MessagePanel messagePanel;

    // Various types of attributes
    private static final int NOTDEF = -1;
    /**
     * Kind codes compared by setFields. setCurrentTypeDefinition maps the definition's kind object
     * to SIMPLE, COMPLEX, DERIVED or NOTDEF, while getNewDefinition maps the selected radio to the
     * same codes, or to 0 when no kind radio is selected.
     */
    private static final int SIMPLE = 1;
    private static final int COMPLEX = 2;
    private static final int DERIVED = 3;

    /**
     * Function type and path codes read back from the definition's spatial and temporal variances
     * by fillFields; they only carry the stored values while the matching radios are being
     * selected.
     */
    private int type; // Spatial FType
    private int typeTime; // temporal FType
    private int attPath; // Attribute path spatial
    private int attPathTime; // Attribute path temporal
    /**
     * Redeclaration kind of the current definition, set by fillInher and read by inheritance() to
     * decide which widgets stay usable.
     */
    private int inher; // Inheritance type

    // Individual components of the Main tab.
    private JTextField tName = new JTextField(10);; // name of the attribute
    /**
     * Read-only display of the derivation formula; its text comes from convertIntoString, or from
     * the formula editor, which receives this field.
     */
    private JTextArea tDformula = new JTextArea(); // Derived formula
    private JTextArea taComments = new JTextArea();
    private JScrollPane scComments = new JScrollPane(taComments); // Comments
    /**
     * Static, so every dialog in the process shares the tab pane built last. Tabs are added in the
     * order Main, Space Varying, Timestamped, Rstamp, Representation, Dependencies,
     * ComponentAttribute, so the indexes 0 to 6 passed to setEnabledAt refer to them; for example,
     * index 4 is Representation.
     */
    private static JTabbedPane subPane; // Tabbed Panel
    private JRadioButton rSet = new JRadioButton("Set");
    private JRadioButton rBag = new JRadioButton("Bag");
    private JRadioButton rList = new JRadioButton("List");
    /**
     * Created when the Main tab is built; enableKind and disableKind show or hide it together with
     * the Set, Bag and List radios.
     */
    private JLabel labelTyepCard;
    private JRadioButton rSimple = new JRadioButton("Simple"); // Simple
    // attribute
    private JRadioButton rComplex = new JRadioButton("Complex"); // Complex
    // attribute
    private JRadioButton rDerived = new JRadioButton("Derived"); // Derived
    // attribute
    // Inheritance types
    private JRadioButton rPlain = new JRadioButton("Plain");
    private JRadioButton rRefine = new JRadioButton("Refine");
    private JRadioButton rRedefine = new JRadioButton("Redefine");
    private JRadioButton rOverload = new JRadioButton("Overload");
    /**
     * Holds the schema's domains, added by addItemCbDomain; setFieldsSimple stores the selected
     * one in a simple definition.
     */
    private JComboBox cbDomain = new JComboBox();
    /**
     * Editable, so a cardinality that is not among the presets can be typed;
     * convertTextToCardinality parses whatever text is selected when the dialog saves.
     */
    private JComboBox cbCardinality = new JComboBox();
    private JCheckBox ckRstamp = new JCheckBox("RStamp");
    /**
     * Groups that make the cardinality kind radios, the attribute kind radios and the inheritance
     * radios mutually exclusive; the radios join them when the Main tab is built.
     */
    private ButtonGroup rgTypeCard = new ButtonGroup();
    private ButtonGroup rgTypeAtt = new ButtonGroup();
    private ButtonGroup rgInheritance = new ButtonGroup();

    // Components of the Spatial tab.
    private JPanel pFtype; // FType for temporal and spatial functions.
    private JRadioButton rStepwise = new JRadioButton("Stepwise");
    private JRadioButton rDiscrete = new JRadioButton("Discrete");
    private JRadioButton rContinuous = new JRadioButton("Continuous", true);
    /**
     * Space domain choice: setAttPath records DBDOMAIN for this radio and ATTP for rAttp. The path
     * text field and its button are usable only while rAttp is selected.
     */
    private JRadioButton rDbspace = new JRadioButton("DBSPACE", true);
    private JRadioButton rAttp = new JRadioButton("Attribute path");
    private JButton btDpath = new JButton("  Define path  >> ");
    private JTextField tAttpath = new JTextField(15);
    /**
     * Ticking this enables the spatial options. setFieldsSimple and setFieldsComplex store a
     * spatial variance only while it is ticked and clear the definition's spatial variance
     * otherwise.
     */
    private JCheckBox ckSpace = new JCheckBox("Space-varying attribute");
    private TitledBorder title1 = BorderFactory
            .createTitledBorder("Space Domain");

    // Components of the Temporal tab.
    private JRadioButton rStepTime = new JRadioButton("Stepwise");
    private JRadioButton rDiscTime = new JRadioButton("Discrete");
    private JRadioButton rContTime = new JRadioButton("Continuous", true);
    /**
     * Time domain choice, recorded by setAttPathTime in the same way as the space domain radios.
     */
    private JRadioButton rDbtime = new JRadioButton("DBTIME", true);
    private JRadioButton rAttpTime = new JRadioButton("Attribute path");
    private JTextField tAttpathTime = new JTextField(15);
    private JButton btDpathTime = new JButton("  Define path  >> ");
    /**
     * Counterpart of ckSpace for the time variance of the definition.
     */
    private JCheckBox ckTime = new JCheckBox("Timestamped attribute");
    /**
     * Mutual-exclusion groups for the function type and domain radios; all four are filled while
     * the Space Varying tab is built.
     */
    private ButtonGroup rgFtypeTemp = new ButtonGroup();
    private ButtonGroup rgDomainTemp = new ButtonGroup();
    private ButtonGroup rgFtype = new ButtonGroup();
    private ButtonGroup rgDomain = new ButtonGroup();
    private TitledBorder title2 = BorderFactory
            .createTitledBorder("Time Domain");

    // Other fields
    private JButton btDformula = new JButton("Define Formula >>");
    /**
     * Renderer shared by cbDomain and cbAvAttribute.
     */
    private ComboBoxRenderer renderer = new ComboBoxRenderer();
    private ComboRenderer rendererDef = new ComboRenderer();
    /**
     * Layout shared by the outer panel and by every tab except Main. Components get their
     * constraints through gBag.setConstraints before being added, and makeTextPanel installs this
     * layout on the panel at the end.
     */
    private GridBagLayout gBag = new GridBagLayout();
    /**
     * Layout used only by the Main tab, which returns before the shared layout is installed.
     */
    private GridBagLayout gBagInside = new GridBagLayout();
    /**
     * One constraints object reused by every branch of makeTextPanel. Settings such as fill that
     * one branch leaves behind carry into the branches built after it, so each branch sets the
     * fields it depends on. Most components share grid cell 0,0 and are placed by their insets
     * alone.
     */
    private GridBagConstraints gBagConst = new GridBagConstraints();
    /**
     * Copy of the RStamp check box state that setFieldsSimple and setFieldsComplex write into the
     * definition.
     */
    private boolean rstamp;
    private JPanel panInheritance;
    private JTable table;
    private TitledBorder title = BorderFactory.createTitledBorder("Inheritance");
    private Border bdEtched = BorderFactory.createEtchedBorder(); // Spatial and
    // time(
    // rep )

    private TSchema schema; // current model
    private TObjectType object; // constructed object
    private TRelationshipType relationship; // constructed relationship
    /**
     * Type that owns the attribute; its own owner is the schema. Its attributes fill the
     * Dependencies combo and its representations fill the available list.
     */
    private TType owner;
    /**
     * Attribute being edited. It is fixed for the life of the dialog, while the definition being
     * edited changes with the list selection.
     */
    private TAttribute attribute; // current attribute
    private TRepresentation rep = null;
    private TVariance variance1;
    private TSpatialVariance variance; // spatial variance of the object
    private TTimeVariance varianceTime; // temporal variance of the object
    private AttributeNode attributeNode; // node corresponding to the attribute
    /**
     * Last cardinality parsed from the combo box; setCardinalityKind sets the kind on this object
     * right after it has been given to the definition.
     */
    private TCardinality cardinality;
    private TDomain domain;
    private static TAttribute attributeRef;
    /**
     * Supertype definitions shown in the inheritance list of the Main tab; fillInher refills it
     * for each definition, keeping only those that are not plainly inherited.
     */
    private DefaultListModel model = new DefaultListModel();
    /**
     * Code of the kind the current definition had when last read; setFields compares it with the
     * selected radio to tell an edit of the same kind from a change of kind.
     */
    private int attributeDefinitionType; // to compare with types of cb of the
    // new radios
    private ListRenderer lRend = new ListRenderer();
    private ListRendererInheritanceReferences lRendInhertitanceRefs = new ListRendererInheritanceReferences();
    private JList list;
    private ListSelectionModel listSelectionModel;
    /**
     * Definitions read from the attribute by fillDefinedDefinitions to fill modelDefinedFor.
     */
    private TList attributeDefinitions;
    /**
     * Definition being edited. It is static, so every dialog in the process shares it and the
     * static CustomMouseAdapterAttributes can read it. The constructors reset or preset it, and
     * ListDefinitionGeneral replaces it on each selection.
     */
    private static TAttributeDefinition attributeDefinition;
    /**
     * Representations picked in the available list and in the composed list. The Add and Remove
     * buttons move them and then clear these fields, so a second click does nothing until a new
     * pick.
     */
    private Object itemAdd;
    private Object itemDelete;
    private TDomainMethod derivedMethod;
    private TAttributeDerived derivedAttribute = null;
    /**
     * Model of the definitions list on the left of the dialog.
     */
    private DefaultListModel modelDefinedFor = new DefaultListModel();
    /**
     * The available representations (the owner's minus the attribute's) and the composed
     * representations of the current definition. Only updateDefinitionRepresentations copies the
     * composed list into the model.
     */
    private DefaultListModel listModelAv = new DefaultListModel();
    private JList listAv = new JList(listModelAv);
    private DefaultListModel listModelComp = new DefaultListModel();
    private JList listComp = new JList(listModelComp);
    private JList listDefinedDefinitionsGeneral = new JList(modelDefinedFor);
    private JScrollPane scListRep = new JScrollPane(listDefinedDefinitionsGeneral);
    private JButton btAddInner = new JButton("Add >>");
    private JButton btDeleteInner = new JButton("<< Remove");
    private JButton btAddAll;
    private JButton btRemoveAll;
    private JTextField tVisibility;
    private JButton btAddOuter = new JButton("Add");
    private JButton btDeleteOuter = new JButton("Delete");
    /**
     * Selected row of the definitions list, kept by ListDefinitionGeneral for Delete Definition;
     * -1 when nothing is selected.
     */
    int indexDefinition;

    // Components of the "Dependency" tab
    private JComboBox cbAvAttribute = new JComboBox(); // Attribute list of the
    // object
    private JComboBox cbAttDefinition = new JComboBox(); // Definition list of
    // attribute
    private JButton btAddDep; // Add button of dependency.
    private JButton btDeleteDep;
    private DefaultListModel listModelDep = new DefaultListModel(); // For
    // storage
    // and
    // retrieval
    // of
    // data.
    private JList listDependency = new JList(listModelDep);
    private static TAttributeDefinition attribDef;
    /**
     * Dependency selected in the Dependencies list; together with the static row index below,
     * Delete Dependency uses it to remove the entry from the model and from the list.
     */
    private TAttributeDefinition attDefList;
    private static int indexDef;
    private boolean editMode = false;
    /**
     * OK hides the dialog only while this is false, which is its default value.
     */
    boolean flag;


    // Tree for the component attributes
    private CustomTree treeAttributes;
    private ObjectNode objectNode;
    /**
     * Created when the ComponentAttribute tab is built; fillAttributesTree swaps its root for a
     * node of the selected definition.
     */
    private CustomTreeModel modelAttributes = null; // model of the tree
    /**
     * Placeholder root until fillAttributesTree replaces it with an AttributeDefNode, which
     * getRootPopup then casts it to.
     */
    private DefaultMutableTreeNode attributesRoot = new DefaultMutableTreeNode(
            ""); // Root node of the tree

    /**
     * Constructs a dialog based in Attribute Node
     */
    public AttributeProperties(AttributeNode attributeNode, Frame frame,
                               String title) {
        // Modal dialog: the third argument makes setVisible block the caller until the dialog is
        // hidden or disposed.
        super(frame, title, true);
        this.attributeNode = attributeNode;
        container = attributeNode.getContainer();
        // A node without a container leaves messagePanel null, so validation warnings are then not
        // written anywhere.
        if (container != null) {
            messagePanel = container.getMessagePanel();
        }
        attribute = (TAttribute) attributeNode.getUserObject();
        // Inherited attributes keep their name: the field is made read-only, and setFields then
        // finds the name unchanged and does not set it.
        if (attribute.isInherited()) {
            this.tName.setEditable(false);
        }
        // Clears any definition an earlier dialog left in the static field, so that init selects
        // the first definition of this attribute instead.
        attributeDefinition = null;
        owner = attribute.getOwner();
        schema = owner.getOwner();

        // Must come after schema is set, since building the Main panel reads the schema's domains.
        init();
    }

    /**
     * Constructs a dialog based in Attribute Definition Node
     */

    public AttributeProperties(AttributeDefNode attributeDefNode, Frame frame,
                               String title) {
        super(frame, title, true);
        // The definition node's parent is cast to AttributeNode, while the attribute itself is
        // taken from the definition's owner.
        this.attributeNode = (AttributeNode) attributeDefNode.getParent();
        container = attributeDefNode.getContainer();
        if (container != null) {
            messagePanel = container.getMessagePanel();
        }
        attributeDefinition = null;
        // Stored in the static field so that init selects this definition in the list instead of
        // the first one.
        attributeDefinition = (TAttributeDefinition) attributeDefNode.getUserObject();
        attribute = attributeDefinition.getOwner();
        if (attribute.isInherited()) {
            this.tName.setEditable(false);
        }
        owner = attribute.getOwner();
        this.schema = owner.getOwner();
        init();
    }

    /**
     * tabbed Panel for Dialogs
     */
    private void init() {
        // The default content pane of a JDialog is a JPanel, so the cast holds unless another
        // content pane has been installed.
        myPanel = (JPanel) getContentPane();
        JTabbedPane tabPane = new JTabbedPane();

        JPanel innerPanel = new JPanel();
        // Builds the outer panel and, through recursion, all seven tabs. This must run before the
        // list selection at the end of init, because the selection listener fills widgets created
        // here.
        Component gen_pan = makeTextPanel("general");
        innerPanel.add(gen_pan);
        // Added without a position, which places it in the centre of the content pane's
        // BorderLayout and leaves the south for the buttons.
        myPanel.add(innerPanel);
        JButton btCancel = new JButton("Cancel");
        JButton btApply = new JButton("Apply");
        JButton btHelp = new JButton("Help");
        JButton btOk = new JButton("OK");
        // All four buttons get ButtonListener instances, which branch on these action command
        // strings.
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
        btHelp.setEnabled(false);
        btHelp.setToolTipText("Not implemented yet");
        panButton.add(btOk);
        panButton.add(btApply);
        panButton.add(btCancel);
        panButton.add(btHelp);
        myPanel.add(panButton, BorderLayout.SOUTH);
        // Fills the list without selecting a row; the selection below fires ListDefinitionGeneral,
        // which loads every tab.
        fillDefinedDefinitions();
        // With no preset definition, the first row is selected; when the attribute has no
        // definitions nothing is selected and the tabs stay unfilled.
        if (this.attributeDefinition == null) {
            if (this.listDefinedDefinitionsGeneral.getModel().getSize() > 0) {
                this.listDefinedDefinitionsGeneral.setSelectedIndex(0);
            }
        } else {
            // Selects and scrolls to the preset definition; a value that is not in the list leaves
            // the selection empty.
            this.listDefinedDefinitionsGeneral.setSelectedValue(attributeDefinition, true);
        }
    }

    /**
     * Builds the panel named by <code>text</code>: the general panel with its
     * tabs, or one of the tabs, and sets the layout of the panel.
     */
    protected Component makeTextPanel(String text) {
        // New panel with its default FlowLayout; every branch except Main switches it to the
        // shared gBag at the end.
        JPanel panel = new JPanel();
        ListRendererDependency listRend = new ListRendererDependency();
        // The "general" call builds the outer panel and calls this method again for each tab; the
        // other names each build one tab and return it to that call.
        if (text.equals("general")) {

            // The renderer lRend is also used by the two representation lists.
            listDefinedDefinitionsGeneral.setCellRenderer(lRend);
            listDefinedDefinitionsGeneral.addListSelectionListener(new ListDefinitionGeneral());

            // This panel is to take care of main tabbed panel
            this.taComments.setRows(2);
            this.taComments.setColumns(15);
            this.taComments.setLineWrap(true);
            // Reads schema, which both constructors set before init runs.
            addItemCbDomain();

            // All components of the outer panel sit in cell 0,0 spanning the row, and their insets
            // place them. For example, the Name label sits at x 5, its text field at x 50, the
            // Comments label at x 200 and the comment area at x 280, each 12 pixels from the top.
            gBagConst.gridx = 0;
            gBagConst.gridy = 0;
            gBagConst.weightx = 1;
            gBagConst.weighty = .3;
            gBagConst.gridwidth = GridBagConstraints.REMAINDER;
            gBagConst.anchor = GridBagConstraints.NORTHWEST;
            gBagConst.insets = new Insets(12, 5, 0, 0);
            JLabel label = new JLabel("Name");
            gBag.setConstraints(label, gBagConst);
            panel.add(label);

            gBagConst.insets = new Insets(12, 50, 0, 0);
            gBagConst.anchor = GridBagConstraints.NORTHWEST;
            gBag.setConstraints(tName, gBagConst);
            panel.add(tName);

            gBagConst.weightx = 1;
            gBagConst.weighty = .3;
            gBagConst.insets = new Insets(12, 200, 0, 0);
            label = new JLabel("Comments");
            gBagConst.anchor = GridBagConstraints.NORTHWEST;
            gBag.setConstraints(label, gBagConst);
            panel.add(label);

            gBagConst.insets = new Insets(12, 280, 0, 0);
            gBag.setConstraints(scComments, gBagConst);
            panel.add(scComments);

            gBagConst.insets = new Insets(70, 5, 0, 0);
            label = new JLabel("Attribute definitions");
            gBagConst.anchor = GridBagConstraints.NORTHWEST;
            gBag.setConstraints(label, gBagConst);
            panel.add(label);

            gBagConst.insets = new Insets(90, 5, 0, 0);
            gBagConst.anchor = GridBagConstraints.NORTHWEST;
            // A fixed preferred size keeps the definitions list at 130 by 200 pixels however many
            // definitions there are.
            scListRep.setPreferredSize(new Dimension(130, 200));
            gBag.setConstraints(this.scListRep, gBagConst);
            panel.add(scListRep);

            // The Add and Delete buttons are anchored to the lower left with a 70 pixel bottom
            // inset, and Delete sits 70 pixels further right than Add.
            gBagConst.insets = new Insets(0, 0, 70, 0);
            gBagConst.anchor = GridBagConstraints.SOUTHWEST;
            btAddOuter.setPreferredSize(new Dimension(65, 25));
            btAddOuter.setActionCommand("Add Definition");
            btAddOuter.setToolTipText("Add new definition");
            btAddOuter.addActionListener(new ButtonListener());
            gBag.setConstraints(btAddOuter, gBagConst);
            panel.add(btAddOuter);

            gBagConst.insets = new Insets(0, 70, 70, 5);
            gBagConst.anchor = GridBagConstraints.SOUTHWEST;
            btDeleteOuter.setPreferredSize(new Dimension(70, 25));
            gBag.setConstraints(btDeleteOuter, gBagConst);
            btDeleteOuter.setActionCommand("Delete Definition");
            btDeleteOuter.setToolTipText("Delete selected definition");
            btDeleteOuter.addActionListener(new ButtonListener());
            panel.add(btDeleteOuter);
            // Stays disabled until ListDefinitionGeneral sees a selected definition.
            this.btDeleteOuter.setEnabled(false);

            // to initiate subpane
            subPane = new JTabbedPane();
            subPane.addTab("Main", null, makeTextPanel("Main"),
                    "For cardinality,type and inheritance information");
            subPane.setSelectedIndex(0);
            subPane.addTab("Space Varying", null, makeTextPanel("spacevar"),
                    "For cardinality,type and inheritance information");
            subPane.addTab("Timestamped", null, makeTextPanel("timestamped"),
                    "For cardinality,type and inheritance information");
            subPane.addTab("Rstamp", null, makeTextPanel("rstamp"),
                    "For cardinality,type and inheritance information");
            subPane.addTab("Representation", null,
                    makeTextPanel("representation"), "For Representation");
            subPane.addTab("Dependencies", null, makeTextPanel("dependency"),
                    "To define dependency");
            subPane.addTab("ComponentAttribute", null,
                    makeTextPanel("ComponentAttribute"),
                    "To define Component Attributes");

            // Adding subpane to the main panel.
            gBagConst.gridx = 0;
            gBagConst.gridy = 0;
            gBagConst.weightx = 1;
            gBagConst.weighty = .3;
            gBagConst.gridwidth = GridBagConstraints.REMAINDER;
            gBagConst.anchor = GridBagConstraints.NORTHWEST;
            // The insets keep the top 60 pixels and the left 145 pixels free for the name,
            // comments and definitions widgets that share this cell.
            gBagConst.insets = new Insets(60, 145, 0, 10);
            gBag.setConstraints(subPane, gBagConst);
            panel.add(subPane);
        } else // sub panels
        {
            if (text.equals("Main")) {
                // This panel is to take care of tabbed pane1
                list = new JList(model);
                list.addListSelectionListener(new ListSelection());
                // Starts as single selection; RRefine, RRedefine and ListSelection switch it to
                // multiple selection while Refine or Redefine is chosen.
                list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                list.setCellRenderer(lRendInhertitanceRefs);
                JScrollPane scPane = new JScrollPane(list);
                scPane.setPreferredSize(new Dimension(250, 80));
                // Main uses its own layout and constraints and returns before the shared layout is
                // installed.
                panel = new JPanel(gBagInside);
                GridBagConstraints gConstInside = new GridBagConstraints();
                GridBagConstraints gConstInher = new GridBagConstraints();
                gConstInside.weightx = 1;
                gConstInside.gridx = 0;
                gConstInside.gridy = 0;
                gConstInside.anchor = GridBagConstraints.WEST;

                JLabel label = new JLabel("Type of Attribute:");
                gConstInside.insets = new Insets(0, 5, 0, 0);
                panel.add(label, gConstInside);
                gConstInside.anchor = GridBagConstraints.WEST;
                // The three kind radios share one cell and are spread out by left insets of 120,
                // 190 and 270 pixels.
                gConstInside.insets = new Insets(0, 120, 0, 0);
                panel.add(rSimple, gConstInside);
                gConstInside.insets = new Insets(0, 190, 0, 0);
                panel.add(rComplex, gConstInside);
                gConstInside.insets = new Insets(0, 270, 0, 0);
                panel.add(rDerived, gConstInside);
                rDerived
                        .setToolTipText("Press apply after select this radio button");
                gConstInside.gridx = 0;
                gConstInside.gridy = 1;
                gConstInside.insets = new Insets(2, 5, 0, 0);
                label = new JLabel("Domain");
                panel.add(label, gConstInside);

                gConstInside.gridx = 0;
                gConstInside.gridy = 2;
                gConstInside.insets = new Insets(0, 5, 0, 0);
                panel.add(cbDomain, gConstInside);
                gConstInside.gridx = 0;
                gConstInside.gridy = 2;
                gConstInside.anchor = GridBagConstraints.EAST;
                gConstInside.insets = new Insets(0, 0, 0, 50);

                gConstInside.gridx = 0;
                gConstInside.gridy = 3;
                gConstInside.anchor = GridBagConstraints.WEST;
                label = new JLabel("Cardinality");
                gConstInside.insets = new Insets(5, 5, 0, 0);
                panel.add(label, gConstInside);
                gConstInside.gridx = 0;
                gConstInside.gridy = 4;
                gConstInside.insets = new Insets(0, 5, 0, 0);
                panel.add(cbCardinality, gConstInside);
                cbCardinality.setPreferredSize(new Dimension(115, 28));
                // The preset texts are exactly those that convertTextToCardinality maps directly;
                // any other typed text goes through its tokenizer path.
                cbCardinality.setEditable(true);
                cbCardinality.addItem("0:1");
                cbCardinality.addItem("1:1");
                cbCardinality.addItem("1:n");
                cbCardinality.addItem("0:n");
                cbCardinality.addItem("m:n");

                // Set, Bag and List sit on the same rows as the cardinality label and combo,
                // shifted 130 pixels and more to the right.
                gConstInside.gridy = 3;
                gConstInside.insets = new Insets(5, 130, 0, 0);
                labelTyepCard = new JLabel("Type of Cardinality:");
                panel.add(labelTyepCard, gConstInside);
                gConstInside.gridy = 4;
                gConstInside.insets = new Insets(2, 130, 0, 0);
                panel.add(rSet, gConstInside);
                gConstInside.insets = new Insets(2, 190, 0, 0);
                panel.add(rBag, gConstInside);
                gConstInside.insets = new Insets(2, 250, 0, 0);
                panel.add(rList, gConstInside);

                gConstInside.gridy = 5;
                gConstInside.anchor = GridBagConstraints.WEST;
                gConstInside.insets = new Insets(5, 5, 0, 0);
                label = new JLabel("Derivation Formula");
                panel.add(label, gConstInside);
                gConstInside.gridy = 6;
                gConstInside.insets = new Insets(2, 5, 0, 0);
                // A formula cannot be typed here; the field is filled only by the formula editor
                // or by convertIntoString.
                tDformula.setEditable(false);
                JScrollPane scDformula = new JScrollPane(tDformula);
                scDformula.setPreferredSize(new Dimension(320, 40));
                panel.add(scDformula, gConstInside);
                gConstInside.gridy = 6;
                gConstInside.anchor = GridBagConstraints.EAST;
                gConstInside.insets = new Insets(2, 0, 0, 5);
                panel.add(btDformula, gConstInside);
                // Opens the formula editor for the current definition. An existing derived kind is
                // reused; otherwise a new TAttributeDerived replaces the definition's kind. This
                // happens before the editor is created, so it also holds when the editor then
                // reports an error and is not shown.
                btDformula.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        JFrame frame = null;
                        if (attributeDefinition.getKindDefinition() instanceof TAttributeDerived) {
                            derivedAttribute = (TAttributeDerived) attributeDefinition.getKindDefinition();
                        } else {
                            derivedAttribute = null;
                        }
                        if (derivedAttribute == null) {
                            derivedAttribute = new TAttributeDerived(
                                    attributeDefinition);
                            attributeDefinition.setKindDefinition(derivedAttribute);
                        }
                        // The editor receives tDformula so it can write the formula text into this
                        // dialog; the frame passed to it is null.
                        DerivationFormula defineFormula = new DerivationFormula(frame,
                                derivedAttribute, tDformula);
                        // When the editor reports an error at construction, it is neither sized
                        // nor shown.
                        if (defineFormula.getError()) {
                            return;
                        }
                        defineFormula.setSize(700, 450);
                        defineFormula.setResizable(false);
                        defineFormula.setLocation(600, 100);
                        defineFormula.setVisible(true);
                    }
                });

                JLabel lSuperTypes = new JLabel("Super types");
                JLabel lDash = new JLabel("--");
                // The inheritance radios and the supertype list live in a titled sub-panel, which
                // is added at row 7 of the Main tab.
                panInheritance = new JPanel(new GridBagLayout());
                panInheritance.setBorder(title);

                gConstInher.gridx = 0;
                gConstInher.gridy = 0;
                gConstInher.anchor = GridBagConstraints.NORTHWEST;
                gConstInher.insets = new Insets(0, 5, 0, 50);
                panInheritance.add(rPlain, gConstInher);

                gConstInher.anchor = GridBagConstraints.NORTHWEST;
                gConstInher.insets = new Insets(20, 5, 0, 0);
                panInheritance.add(rRefine, gConstInher);

                gConstInher.anchor = GridBagConstraints.NORTHWEST;
                gConstInher.insets = new Insets(40, 5, 0, 0);
                panInheritance.add(rRedefine, gConstInher);

                gConstInher.anchor = GridBagConstraints.NORTHWEST;
                gConstInher.insets = new Insets(60, 5, 0, 0);
                panInheritance.add(rOverload, gConstInher);
                gConstInher.anchor = GridBagConstraints.NORTHWEST;
                gConstInher.insets = new Insets(0, 95, 0, 0);
                panInheritance.add(lSuperTypes, gConstInher);
                gConstInher.anchor = GridBagConstraints.NORTHEAST;
                gConstInher.insets = new Insets(0, 0, 0, 140);
                panInheritance.add(lDash, gConstInher);
                gConstInher.insets = new Insets(0, 0, 0, 50);
                label = new JLabel("Domains");
                panInheritance.add(label, gConstInher);

                // The supertype list shares cell 0,0 with the radios and is shifted 90 pixels
                // right and 20 pixels down so that it sits beside them.
                gConstInher.gridx = 0;
                gConstInher.gridy = 0;
                gConstInher.anchor = GridBagConstraints.WEST;
                gConstInher.insets = new Insets(20, 90, 0, 0);
                panInheritance.add(scPane, gConstInher);

                gConstInside.gridy = 7;
                gConstInside.anchor = GridBagConstraints.WEST;
                gConstInside.insets = new Insets(2, 5, 0, 0);
                panel.add(panInheritance, gConstInside);

                // Grouping makes each set of radios mutually exclusive. When one radio is selected
                // the previous one is deselected first, so the old radio's DESELECTED listener
                // runs before the new radio's SELECTED listener.
                rgTypeCard.add(rSet);
                rgTypeCard.add(rBag);
                rgTypeCard.add(rList);
                rgTypeAtt.add(rSimple);
                rgTypeAtt.add(rComplex);
                rgTypeAtt.add(rDerived);
                rgInheritance.add(rPlain);
                rgInheritance.add(rRefine);
                rgInheritance.add(rRedefine);
                rgInheritance.add(rOverload);

                // Simple attributes take a domain and have no formula.
                rSimple.addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        if (e.getStateChange() == ItemEvent.SELECTED) {
                            cbDomain.setEnabled(true);
                            btDformula.setEnabled(false);
                        }
                    }
                });
                // Complex attributes take neither a domain nor a formula.
                rComplex.addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        if (e.getStateChange() == ItemEvent.SELECTED) {
                            cbDomain.setEnabled(false);
                            btDformula.setEnabled(false);
                        }
                    }
                });
                // These listeners enable or lock the Main tab's fields when the inheritance kind
                // changes.
                rOverload.addItemListener(new ROverload());
                rRefine.addItemListener(new RRefine());
                rRedefine.addItemListener(new RRedefine());

                // The formula widgets start disabled; only selecting Derived enables them.
                tDformula.setEnabled(false);
                btDformula.setEnabled(false);
                // Derived definitions get their value from the formula, so selecting Derived
                // disables the domain, the cardinality and the cardinality kind radios.
                // Deselecting clears the formula text and restores the cardinality widgets.
                rDerived.addItemListener((new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        if (e.getStateChange() == ItemEvent.SELECTED) {

                            tDformula.setEnabled(true);
                            tDformula.setBackground(Color.white);
                            cbDomain.setEnabled(false);
                            btDformula.setEnabled(true);
                            cbCardinality.setEnabled(false);
                            rSet.setEnabled(false);
                            rBag.setEnabled(false);
                            rList.setEnabled(false);
                        }
                        if (e.getStateChange() == ItemEvent.DESELECTED) {
                            cbCardinality.setEnabled(true);
                            tDformula.setText("");
                            rSet.setEnabled(true);
                            // The combo holds the preset texts and those added by
                            // convertTextToCardinality.
                            Object ob = cbCardinality.getSelectedItem();
                            // Cardinalities with maximum 1, "0:1" or "1:1", hide the kind radios
                            // and force Set; any other text, such as "1:n", shows Set, Bag and
                            // List again.
                            if (ob.toString().equals("0:1")) {
                                disableKind();
                                rSet.setSelected(true);
                            } else if (ob.toString().equals("1:1")) {
                                disableKind();
                                rSet.setSelected(true);
                            } else {
                                enableKind();
                            }
                            tDformula.setEnabled(false);
                            tDformula.setBackground(Color.lightGray);
                            btDformula.setEnabled(false);
                        }
                    }
                }));
                // Returns the Main panel with gBagInside, skipping the shared layout installed at
                // the end of the method.
                return panel;
            }
            // panel spatial
            else if (text.equals("spacevar")) {
                // Space Varying tab: a check box at the top, then the etched function type panel
                // 80 pixels down and the Space Domain panel 140 pixels down, all in cell 0,0.
                gBagConst.gridx = 0;
                gBagConst.gridy = 0;
                gBagConst.weightx = 1;
                gBagConst.weighty = .3;
                gBagConst.gridwidth = GridBagConstraints.REMAINDER;
                gBagConst.insets = new Insets(32, 5, 0, 0);
                gBagConst.anchor = GridBagConstraints.NORTHWEST;
                gBag.setConstraints(ckSpace, gBagConst);
                panel.add(ckSpace);

                JLabel lFtype = new JLabel("Function type");
                // This local gBag shadows the field and lays out only the inner panel; the outer
                // placement below uses this.gBag explicitly.
                GridBagLayout gBag = new GridBagLayout();
                pFtype = new JPanel(gBag);
                GridBagConstraints gConst = new GridBagConstraints();
                pFtype.setBorder(bdEtched);

                gConst.gridx = 0;
                gConst.gridy = 0;
                gConst.weightx = 1;
                gConst.insets = new Insets(5, 5, 0, 0);
                gConst.anchor = GridBagConstraints.NORTHWEST;
                gBag.setConstraints(lFtype, gConst);
                pFtype.add(lFtype);

                gConst.gridx = 1;
                gConst.insets = new Insets(2, 10, 0, 0);
                gBag.setConstraints(rContinuous, gConst);
                pFtype.add(rContinuous);

                gConst.gridx = 2;
                gConst.insets = new Insets(2, 10, 0, 0);
                gBag.setConstraints(rStepwise, gConst);
                pFtype.add(rStepwise);

                gConst.gridx = 3;
                gConst.insets = new Insets(2, 10, 0, 0);
                gBag.setConstraints(rDiscrete, gConst);
                pFtype.add(rDiscrete);

                gBagConst.insets = new Insets(80, 5, 0, 0);
                // The horizontal fill stays set in the shared gBagConst for the tab builds that
                // follow.
                gBagConst.fill = GridBagConstraints.HORIZONTAL;
                this.gBag.setConstraints(pFtype, gBagConst);
                panel.add(pFtype);

                // Positioning of subpane items
                GridBagLayout gBag1 = new GridBagLayout();
                pFtype = new JPanel(gBag1);
                GridBagConstraints gConst1 = new GridBagConstraints();
                pFtype.setBorder(title1);

                gConst1.gridx = 0;
                gConst1.gridy = 0;
                gConst1.weightx = 1;
                gConst1.insets = new Insets(5, 5, 0, 0);
                gConst1.anchor = GridBagConstraints.NORTHWEST;
                gBag1.setConstraints(rDbspace, gConst1);
                pFtype.add(rDbspace);

                gConst1.gridy = 1;
                gConst1.insets = new Insets(5, 5, 0, 0);
                gBag1.setConstraints(rAttp, gConst1);
                pFtype.add(rAttp);

                gConst1.gridy = 2;
                gConst1.insets = new Insets(5, 5, 20, 0);
                gBag1.setConstraints(tAttpath, gConst1);
                pFtype.add(tAttpath);

                gConst1.gridx = 1;
                gConst1.gridy = 2;
                gConst1.insets = new Insets(5, 5, 20, 0);
                gBag1.setConstraints(btDpath, gConst1);

                pFtype.add(btDpath);

                gBagConst.insets = new Insets(140, 5, 0, 0);
                gBagConst.fill = GridBagConstraints.HORIZONTAL;
                this.gBag.setConstraints(pFtype, gBagConst);
                panel.add(pFtype);
                // Both the spatial and the temporal radio groups are formed here, before the
                // Timestamped tab places its radios.
                rgFtype.add(rContinuous);
                rgFtype.add(rDiscrete);
                rgFtype.add(rStepwise);
                rgDomain.add(rDbspace);
                rgDomain.add(rAttp);
                rgFtypeTemp.add(rContTime);
                rgFtypeTemp.add(rStepTime);
                rgFtypeTemp.add(rDiscTime);
                rgDomainTemp.add(rDbtime);
                rgDomainTemp.add(rAttpTime);

                // Ticking enables the options with Continuous and DBSPACE as defaults; unticking
                // disables them and greys the path field.
                ckSpace.addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        if (e.getStateChange() == ItemEvent.SELECTED) {
                            enableSpace();
                        }
                        if (e.getStateChange() == ItemEvent.DESELECTED) {
                            disableSpace();
                        }
                    }
                });
                // The options start disabled. fillFields ticks ckSpace when the definition has a
                // spatial variance, and that runs enableSpace.
                disableSpace();
                // The path text field and its button follow the Attribute path radio.
                rAttp.addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        if (e.getStateChange() == ItemEvent.SELECTED) {
                            enableAtt();
                        }
                        if (e.getStateChange() == ItemEvent.DESELECTED) {
                            disableAtt();
                        }
                    }
                });
                disableAtt();
                // The same action class as the temporal path button, bound to the attribute being
                // edited.
                btDpath.addActionListener(new ActionRepository.DefinePathOpenProperty(attribute));
            }
        }
        // Timestamped tab, laid out like the Space Varying tab but with the temporal widgets.
        if (text.equals("timestamped")) {
            gBagConst.gridx = 0;
            gBagConst.gridy = 0;
            gBagConst.weightx = 1;
            gBagConst.weighty = .3;
            gBagConst.gridwidth = GridBagConstraints.REMAINDER;
            gBagConst.insets = new Insets(32, 5, 0, 0);
            gBagConst.anchor = GridBagConstraints.NORTHWEST;
            gBag.setConstraints(ckTime, gBagConst);
            panel.add(ckTime);

            JLabel lFtypeTime = new JLabel("Function type");
            // Again shadows the field for the inner panel only; the outer placement uses
            // this.gBag.
            GridBagLayout gBag = new GridBagLayout();
            pFtype = new JPanel(gBag);
            GridBagConstraints gConst = new GridBagConstraints();
            pFtype.setBorder(bdEtched);

            gConst.gridx = 0;
            gConst.gridy = 0;
            gConst.weightx = 1;
            gConst.insets = new Insets(5, 5, 0, 0);
            gConst.anchor = GridBagConstraints.NORTHWEST;
            gBag.setConstraints(lFtypeTime, gConst);
            pFtype.add(lFtypeTime);

            gConst.gridx = 1;
            gConst.insets = new Insets(2, 10, 0, 0);
            gBag.setConstraints(rContTime, gConst);
            pFtype.add(rContTime);

            gConst.gridx = 2;
            gConst.insets = new Insets(2, 35, 0, 0);
            gBag.setConstraints(rStepTime, gConst);
            pFtype.add(rStepTime);

            gConst.gridx = 3;
            gConst.insets = new Insets(2, 10, 0, 0);
            gBag.setConstraints(rDiscTime, gConst);
            pFtype.add(rDiscTime);

            gBagConst.insets = new Insets(80, 5, 0, 0);
            gBagConst.fill = GridBagConstraints.HORIZONTAL;
            this.gBag.setConstraints(pFtype, gBagConst);
            panel.add(pFtype);

            // sub pane of the time
            GridBagLayout gBag1 = new GridBagLayout();
            pFtype = new JPanel(gBag1);
            GridBagConstraints gConst1 = new GridBagConstraints();
            pFtype.setBorder(title2);

            gConst1.gridx = 0;
            gConst1.gridy = 0;
            gConst1.weightx = 1;
            gConst1.insets = new Insets(5, 5, 0, 0);
            gConst1.anchor = GridBagConstraints.NORTHWEST;
            gBag1.setConstraints(rDbtime, gConst1);
            pFtype.add(rDbtime);
            gConst1.gridy = 1;
            gConst1.insets = new Insets(5, 5, 0, 0);
            gBag1.setConstraints(rAttpTime, gConst1);
            pFtype.add(rAttpTime);

            gConst1.gridy = 2;
            gConst1.insets = new Insets(5, 5, 20, 0);
            gBag1.setConstraints(tAttpathTime, gConst1);
            pFtype.add(tAttpathTime);

            gConst1.gridx = 1;
            gConst1.gridy = 2;
            gConst1.insets = new Insets(5, 5, 20, 0);
            gBag1.setConstraints(btDpathTime, gConst1);

            pFtype.add(btDpathTime);

            gBagConst.insets = new Insets(140, 5, 0, 0);
            gBagConst.fill = GridBagConstraints.HORIZONTAL;
            this.gBag.setConstraints(pFtype, gBagConst);
            panel.add(pFtype);
            rgFtype.add(rContinuous);
            rgFtype.add(rDiscrete);
            rgFtype.add(rStepwise);
            rgDomain.add(rDbspace);
            rgDomain.add(rAttp);

            // The cardinality combo lives on the Main tab, but its listener is registered here.
            // String.valueOf turns a null selection into "null", which falls through to
            // enableKind. The rule matches the Derived listener: a maximum of 1 hides the kind
            // radios and forces Set.
            cbCardinality.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    Object ob = cbCardinality.getSelectedItem();
                    if ("0:1".equals(String.valueOf(ob))) {
                        disableKind();
                        rSet.setSelected(true);
                    } else if ("1:1".equals(String.valueOf(ob))) {
                        disableKind();
                        rSet.setSelected(true);
                    } else {
                        enableKind();
                    }
                }
            });
            // Ticking enables the temporal options with Continuous and DBTIME as defaults;
            // unticking disables them.
            ckTime.addItemListener(new ItemListener() {
                         @Override
                         public void itemStateChanged(ItemEvent e) {
                             if (e.getStateChange() == ItemEvent.SELECTED) {
                                 enablets();
                             }
                             if (e.getStateChange() == ItemEvent.DESELECTED) {
                                 disablets();
                             }
                         }
                     }
            );
            // The temporal options start disabled until fillFields or the user ticks ckTime.
            disablets();
            rAttpTime.addItemListener(new ItemListener() {
                                          @Override
                                          public void itemStateChanged(ItemEvent e) {
                                              if (e.getStateChange() == ItemEvent.SELECTED) {
                                                  enableAttTime();
                                              }
                                              if (e.getStateChange() == ItemEvent.DESELECTED) {
                                                  disableAttTime();
                                              }
                                          }
                                      }
            );
            disableAttTime();
            btDpathTime.addActionListener(new ActionRepository.DefinePathOpenProperty(attribute));
        } else if (text.equals("rstamp")) {
            gBagConst.gridx = 0;
            gBagConst.gridy = 0;
            gBagConst.weightx = 1;
            gBagConst.weighty = .3;
            gBagConst.gridwidth = GridBagConstraints.REMAINDER;
            gBagConst.anchor = GridBagConstraints.NORTHWEST;
            gBagConst.insets = new Insets(12, 5, 0, 0);
            gBag.setConstraints(ckRstamp, gBagConst);
            panel.add(ckRstamp);
        } else if (text.equals("representation")) {
            // Two lists with buttons between them: the available representations on the left and
            // the ones the definition is composed of on the right. Their selection listeners keep
            // itemAdd and itemDelete current.
            listAv.setCellRenderer(lRend);
            listAv.addListSelectionListener(new ListAvailable());
            listComp.setCellRenderer(lRend);
            listComp.addListSelectionListener(new ListComposed());

            // Panel fro the representaion tab
            gBagConst.gridx = 0;
            gBagConst.gridy = 0;
            gBagConst.weightx = 1;
            gBagConst.weighty = .3;
            gBagConst.gridwidth = GridBagConstraints.REMAINDER;
            gBagConst.anchor = GridBagConstraints.NORTHWEST;
            gBagConst.fill = GridBagConstraints.NONE;

            GridBagLayout gBag = new GridBagLayout();
            JPanel insidePanel = new JPanel(gBag);
            // Inner titled panel with its own layout; its contents share cell 0,0 and are placed
            // by their insets.
            insidePanel.setBorder(BorderFactory.createTitledBorder("Definition"));

            gBagConst.insets = new Insets(30, 10, 0, 0);
            JScrollPane sc = new JScrollPane(listAv);
            sc.setPreferredSize(new Dimension(100, 175));
            gBag.setConstraints(sc, gBagConst);
            insidePanel.add(sc);

            gBagConst.insets = new Insets(5, 2, 190, 0);
            JLabel label = new JLabel("Available");
            gBag.setConstraints(label, gBagConst);
            insidePanel.add(label);

            gBagConst.insets = new Insets(40, 140, 140, 0);
            btAddAll = new JButton("Add All >>");
            btAddAll.setActionCommand("AddAllRepresentation");
            btAddAll.setToolTipText("To add all representation");
            btAddAll.setPreferredSize(new Dimension(100, 25));
            btAddAll.addActionListener(new ButtonListener());
            btAddAll.setEnabled(false);
            gBag.setConstraints(btAddAll, gBagConst);
            insidePanel.add(btAddAll);

            gBagConst.insets = new Insets(70, 140, 80, 0);
            // ButtonListener is attached here, but the move itself is done by the anonymous
            // listener added further down for this same button.
            btAddInner.setActionCommand("AddRepreaentation");
            btAddInner.setToolTipText("To add representation");
            btAddInner.setPreferredSize(new Dimension(100, 25));
            btAddInner.addActionListener(new ButtonListener());
            gBag.setConstraints(btAddInner, gBagConst);
            insidePanel.add(btAddInner);

            gBagConst.insets = new Insets(100, 140, 50, 0);
            btDeleteInner.setActionCommand("DeleteRepreaentation");
            btDeleteInner.setToolTipText("To delete representation");
            btDeleteInner.setPreferredSize(new Dimension(100, 25));
            btDeleteInner.addActionListener(new ButtonListener());
            gBag.setConstraints(btDeleteInner, gBagConst);
            insidePanel.add(btDeleteInner);

            gBagConst.insets = new Insets(130, 140, 30, 0);
            btRemoveAll = new JButton("<< Remove All");
            btRemoveAll.setActionCommand("RemoveAllRepreaentation");
            btRemoveAll.setToolTipText("To delete all representation");
            btRemoveAll.setPreferredSize(new Dimension(100, 25));
            btRemoveAll.addActionListener(new ButtonListener());
            btRemoveAll.setEnabled(false);

            gBag.setConstraints(btRemoveAll, gBagConst);
            insidePanel.add(btRemoveAll);

            gBagConst.insets = new Insets(3, 235, 195, 0);
            label = new JLabel("Visibility");
            gBag.setConstraints(label, gBagConst);
            insidePanel.add(label);

            gBagConst.anchor = GridBagConstraints.NORTHEAST;
            gBagConst.insets = new Insets(18, 0, 0, 10);
            // Read-only; fillVisibility shows it with a placeholder text while no representation
            // is composed and hides it otherwise.
            tVisibility = new JTextField();
            tVisibility.setPreferredSize(new Dimension(100, 20));
            tVisibility.setEditable(false);
            tVisibility.setBackground(Color.white);
            gBag.setConstraints(tVisibility, gBagConst);
            insidePanel.add(tVisibility);

            gBagConst.insets = new Insets(38, 250, 5, 10);
            sc = new JScrollPane(listComp);
            sc.setPreferredSize(new Dimension(100, 175));
            gBag.setConstraints(sc, gBagConst);
            insidePanel.add(sc);

            gBagConst.insets = new Insets(20, 120, 0, 0);
            gBagConst.anchor = GridBagConstraints.NORTHWEST;

            this.gBag.setConstraints(insidePanel, gBagConst);
            panel.add(insidePanel);

            // Moves the picked representation from the available list to the composed list. Only
            // the list models change; updateDefinitionRepresentations copies them into the
            // definition on OK or Apply.
            btAddInner.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ev) {
                    if (itemAdd != null) {
                        listModelComp.addElement(itemAdd);
                        listModelAv.removeElement(itemAdd);
                        fillVisibility();
                        itemAdd = null;
                    }
                }
            });
            // The reverse move: the picked representation goes back to the available list, again
            // in the list models only.
            btDeleteInner.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (itemDelete != null) {
                        listModelAv.addElement(itemDelete);
                        listModelComp.removeElement(itemDelete);
                        fillVisibility();
                        itemDelete = null;
                    }
                }
            });

        } else if (text.equals("dependency")) {
            // Dependencies tab: choose an attribute, then one of its definitions, and add it to
            // the list of definitions the current one depends on.
            JScrollPane scDependency = new JScrollPane(listDependency);
            listDependency.setCellRenderer(listRend);
            listDependency.addListSelectionListener(new ListDependency());
            cbAttDefinition.setRenderer(rendererDef);
            gBagConst.gridx = 0;
            gBagConst.gridy = 0;
            gBagConst.weightx = 1;
            gBagConst.gridwidth = GridBagConstraints.REMAINDER;
            gBagConst.anchor = GridBagConstraints.NORTHWEST;
            gBagConst.fill = GridBagConstraints.NONE;

            gBagConst.insets = new Insets(10, 5, 0, 0);
            JLabel label = new JLabel("List of attribute");
            gBag.setConstraints(label, gBagConst);
            panel.add(label);

            gBagConst.insets = new Insets(30, 5, 0, 0);
            cbAvAttribute.setPreferredSize(new Dimension(110, 25));
            // Choosing an attribute sends the command AttributeDefinitions to ButtonListener,
            // which refills cbAttDefinition with that attribute's definitions.
            cbAvAttribute.setActionCommand("AttributeDefinitions");
            cbAvAttribute.addActionListener(new ButtonListener());
            cbAvAttribute.setRenderer(renderer);
            gBag.setConstraints(cbAvAttribute, gBagConst);
            panel.add(cbAvAttribute);

            gBagConst.insets = new Insets(10, 155, 0, 0);
            label = new JLabel("Available definitions");
            gBag.setConstraints(label, gBagConst);
            panel.add(label);

            gBagConst.insets = new Insets(30, 150, 0, 0);
            cbAttDefinition.setPreferredSize(new Dimension(200, 25));
            gBag.setConstraints(cbAttDefinition, gBagConst);
            panel.add(cbAttDefinition);

            gBagConst.insets = new Insets(85, 0, 0, 40);
            btAddDep = new JButton("Add");
            btAddDep.setActionCommand("Add Dependency");
            btAddDep.setToolTipText("Add new dependency");
            btAddDep.addActionListener(new ButtonListener());
            btAddDep.setPreferredSize(new Dimension(110, 25));
            gBagConst.anchor = GridBagConstraints.NORTHEAST;
            gBag.setConstraints(btAddDep, gBagConst);
            panel.add(btAddDep);

            gBagConst.insets = new Insets(130, 0, 0, 40);
            btDeleteDep = new JButton("Delete");
            btDeleteDep.setActionCommand("Delete Dependency");
            btDeleteDep.addActionListener(new ButtonListener());
            btDeleteDep.setToolTipText("Delete dependency");
            btDeleteDep.setPreferredSize(new Dimension(110, 25));
            gBag.setConstraints(btDeleteDep, gBagConst);
            panel.add(btDeleteDep);
            // Enabled by ListDependency once a dependency row is selected.
            btDeleteDep.setEnabled(false);

            gBagConst.insets = new Insets(80, 5, 0, 0);
            label = new JLabel("Attribute depends on");
            gBagConst.anchor = GridBagConstraints.NORTHWEST;
            gBag.setConstraints(label, gBagConst);
            panel.add(label);

            gBagConst.insets = new Insets(100, 5, 0, 0);
            scDependency.setPreferredSize(new Dimension(260, 100));
            gBag.setConstraints(scDependency, gBagConst);
            panel.add(scDependency);
        } else if (text.equals("ComponentAttribute")) {
            // ComponentAttribute Tabbed panel
            modelAttributes = new CustomTreeModel(this.attributesRoot);
            treeAttributes = new CustomTree(modelAttributes);
            treeAttributes.putClientProperty("JTree.lineStyle", "Angled");
            treeAttributes.setShowsRootHandles(true);
            treeAttributes.setCellRenderer(new CustomTreeCellRenderer());
            // The adapter keeps a reference to this dialog so that its root popup can reach
            // attributesRoot.
            treeAttributes.addMouseListener(new CustomMouseAdapterAttributes(this));
            treeAttributes.setCellEditor(new CustomTreeCellEditor(
                    treeAttributes, new CustomTreeCellRenderer()));
            treeAttributes.getSelectionModel().setSelectionMode(
                    TreeSelectionModel.SINGLE_TREE_SELECTION);
            treeAttributes.setEditable(true);

            JScrollPane scpan = new JScrollPane(treeAttributes);
            scpan.setPreferredSize(new Dimension(450, 185));
            panel.add(scpan);
        }
        // Constraints were registered in the shared gBag through setConstraints before the
        // components were added, so installing the layout now places them. A component without
        // registered constraints, such as the tree's scroll pane, gets GridBagLayout's default
        // constraints.
        panel.setLayout(gBag);
        return panel;
    }

    // Start of methods to activate certain field
    private void disableAttTime() {
    }

    private void enableAttTime() {
    }

    private void forSelection() {
        if (rPlain.isSelected() == false) {
            listSelectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        } else {
            listSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
    }

    /**
     * The path text field and button become usable, and the field loses its grey background.
     */
    private void enableAtt() {
        tAttpath.setEnabled(true);
        btDpath.setEnabled(true);
        tAttpath.setBackground(Color.white);
    }

    /**
     * Locks the path field and button and greys the field.
     */
    private void disableAtt() {
        tAttpath.setEnabled(false);
        tAttpath.setBackground(Color.lightGray);
        btDpath.setEnabled(false);
    }

    /**
     * Each call resets the temporal choice to Continuous and DBTIME. fillFields sets the stored
     * values after ticking ckTime, so these defaults do not overwrite them.
     */
    private void enablets() {
        rContTime.setEnabled(true);
        rContTime.setSelected(true);
        rDiscTime.setEnabled(true);
        rStepTime.setEnabled(true);
        rDbtime.setEnabled(true);
        rDbtime.setSelected(true); // by default DBTIME
        rAttpTime.setEnabled(true);
    }

    /**
     * Disables every temporal option, including the path field and button whichever radio is
     * chosen; the radio selections themselves are kept.
     */
    private void disablets() {
        rContTime.setEnabled(false);
        rDiscTime.setEnabled(false);
        rStepTime.setEnabled(false);
        rDbtime.setEnabled(false);
        rAttpTime.setEnabled(false);
        tAttpathTime.setEnabled(false);
        btDpathTime.setEnabled(false);
        tAttpathTime.setBackground(Color.lightGray);
    }

    /**
     * Each call resets the spatial choice to Continuous and DBSPACE, in the same way as enablets
     * does for time.
     */
    private void enableSpace() {
        rContinuous.setEnabled(true);
        rContinuous.setSelected(true);
        rDiscrete.setEnabled(true);
        rStepwise.setEnabled(true);
        rDbspace.setEnabled(true);
        rDbspace.setSelected(true); // by default DBspace
        rAttp.setEnabled(true);
    }

    /**
     * Shows Set, Bag and List with their label and enables Bag and List; Set is enabled separately
     * by its callers.
     */
    private void enableKind() {
        rBag.setEnabled(true);
        rList.setEnabled(true);
        rBag.setVisible(true);
        rList.setVisible(true);
        rSet.setVisible(true);
        labelTyepCard.setVisible(true);
    }

    /**
     * Hides the kind radios and the label. Set is hidden but left enabled, and callers that use
     * this for maximum-1 cardinalities then select Set.
     */
    private void disableKind() {
        rBag.setEnabled(false);
        rList.setEnabled(false);
        rBag.setVisible(false);
        rList.setVisible(false);
        rSet.setVisible(false);
        labelTyepCard.setVisible(false);
    }

    /**
     * Disables all spatial options and greys the path field; the radio selections are kept.
     */
    private void disableSpace() {
        rContinuous.setEnabled(false);
        rDiscrete.setEnabled(false);
        rStepwise.setEnabled(false);
        rDbspace.setEnabled(false);
        rAttp.setEnabled(false);
        tAttpath.setEnabled(false);
        btDpath.setEnabled(false);
        tAttpath.setBackground(Color.lightGray);
    }

    /**
     * Writes the dialog into the model. A rejected new name shows its message and returns before
     * anything else is saved. Otherwise the comment and the composed representations are saved
     * whatever kind is chosen, and the rest depends on whether the kind radio still matches the
     * definition's kind.
     */
    private void setFields() throws EInvalidNameException {
        try {
            // Only a changed name is set, so the read-only name of an inherited attribute is never
            // set again.
            if (tName.getText().compareTo(attribute.getName()) != 0 && tName.getText() != null) {
                attribute.setName(tName.getText());
            }
        } catch (InvalidNameException inv) {
            JOptionPane.showMessageDialog(null, inv.getMessage(), "Alert window",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (taComments.getText() != null) {
            attribute.setComment(taComments.getText());
        }
        // Representations are saved before the kind checks, so they are kept even when a check
        // below returns early.
        updateDefinitionRepresentations();
        if (attributeDefinition != null) {
            TList representationListInner = attributeDefinition.getRepresentations();
            // Refreshes attributeDefinitionType from the definition's current kind object before
            // the comparison.
            setCurrentTypeDefinition();
            // Same kind: the inheritance radio decides what is written. For DERIVED neither branch
            // applies and nothing more is written here; the derived kind was attached by the
            // formula editor.
            if (attributeDefinitionType == getNewDefinition()) {
                if (attributeDefinitionType == SIMPLE) {
                    // Plain: only the redeclaration kind is stored, and no other widget value is
                    // written back, matching the locked fields of plain inheritance.
                    if (rPlain.isSelected()) {
                        if (attributeDefinition.getRedeclarationKind() != StructureConstants.PLAIN) {
                            attributeDefinition
                                    .setRedeclarationKind(StructureConstants.PLAIN);
                        }
                        return;
                    } else if (rOverload.isSelected()) {
                        setFieldsSimple();
                        attributeDefinition
                                .setRedeclarationKind(StructureConstants.OVERLOAD);
                        return;
                    } else if (rRefine.isSelected() || rRedefine.isSelected()) {
                        if (list.isSelectionEmpty()) {
                            JOptionPane
                                    .showMessageDialog(
                                            null,
                                            "Please select at least one attribute from supertype(s) for refinement/redefinement",
                                            "Alert window",
                                            JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        Object[] vArr = list.getSelectedValues();
                        attributeDefinition.removeAllRedeclares();
                        for (int i = 0; i < vArr.length; i++) {
                            attributeDefinition.addRedeclares((TAttributeDefinition) vArr[i]);
                        }
                        if (rRefine.isSelected()) {
                            attributeDefinition
                                    .setRedeclarationKind(StructureConstants.REFINE);
                            setFieldsSimple();
                            return;
                        } else if (rRedefine.isSelected()) {
                            attributeDefinition
                                    .setRedeclarationKind(StructureConstants.REDEFINE);
                            setFieldsSimple();
                            return;
                        }
                    }
                    // Reached when no inheritance radio is selected, as after inherRadioDisable;
                    // the values are written without touching the redeclaration kind.
                    setFieldsSimple();
                    return;
                } // end of if
                else if (attributeDefinitionType == COMPLEX) {
                    if (rPlain.isSelected()) {
                        if (attributeDefinition.getRedeclarationKind() != StructureConstants.PLAIN) {
                            attributeDefinition
                                    .setRedeclarationKind(StructureConstants.PLAIN);
                        }
                        return;
                    } else if (rOverload.isSelected()) {
                        setFieldsComplex();
                        attributeDefinition
                                .setRedeclarationKind(StructureConstants.OVERLOAD);
                        return;
                    } else if (rRefine.isSelected() || rRedefine.isSelected()) {
                        if (list.isSelectionEmpty()) {
                            JOptionPane
                                    .showMessageDialog(
                                            null,
                                            "Please select at least one attribute from supertype(s) for refinement/redefinement",
                                            "Alert window",
                                            JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        Object[] vArr = list.getSelectedValues();
                        attributeDefinition.removeAllRedeclares();
                        for (int i = 0; i < vArr.length; i++) {
                            attributeDefinition.addRedeclares((TAttributeDefinition) vArr[i]);
                        }
                        if (rRefine.isSelected()) {
                            attributeDefinition
                                    .setRedeclarationKind(StructureConstants.REFINE);
                            setFieldsComplex();
                            return;
                        } else if (rRedefine.isSelected()) {
                            attributeDefinition
                                    .setRedeclarationKind(StructureConstants.REDEFINE);
                            setFieldsComplex();
                            return;
                        }
                    }
                    setFieldsComplex();
                    return;
                } // end of else if
            }// end of if
            else { // the kind of definition was changed: set the new kind and set fields again
                // Kind changed: a new simple or complex kind replaces the old one and setFields
                // runs again, now finding matching kinds. For example, a simple definition with
                // Complex and Overload chosen gets a TAttributeComplex, and the second pass calls
                // setFieldsComplex and stores OVERLOAD. With Plain selected, or with Derived or no
                // kind chosen, nothing is replaced.
                TRepresentation repElement = null;
                int selRep = ((DefaultListModel) this.listDefinedDefinitionsGeneral.getModel())
                        .indexOf(attributeDefinition);
                if (getNewDefinition() == SIMPLE) { // Simple
                    if (attributeDefinition != null) {
                        if (rPlain.isSelected() == false) {
                            attributeDefinition
                                    .setKindDefinition(new TAttributeSimple(
                                            attributeDefinition));
                            // The second pass also saves the name, comment and representations
                            // again before it reaches the same-kind branch.
                            setFields();
                        }
                    } else {
                        System.out.println("AttributeProperties.setFields: plain inherited. do not set kind");
                    }

                }
                if (getNewDefinition() == COMPLEX) { // Complex
                    if (rPlain.isSelected() == false) {
                        attributeDefinition
                                .setKindDefinition(new TAttributeComplex(
                                        attributeDefinition));
                        setFields();
                    }
                }
            } // end of else
        }
    }

    /**
     * Copies the cardinality, domain, spatial and temporal variance and the RStamp flag into a
     * simple definition. It is called only when the definition's kind is TAttributeSimple, which
     * the domain cast below relies on.
     */
    private void setFieldsSimple() {
        cardinality = convertTextToCardinality((String) cbCardinality
                .getSelectedItem());
        // convertTextToCardinality returns a new object on success, so this reference test passes
        // for every valid text and the cardinality is reset on each save. On null the error has
        // already been shown and the old cardinality stays.
        if (cardinality != null && cardinality != attributeDefinition.getCardinality()) {
            attributeDefinition.setCardinality(cardinality);
            setCardinalityKind();
        }
        TDomain newDomain = ((TDomain) cbDomain.getSelectedItem());
        if (newDomain != null) {
            ((TAttributeSimple) attributeDefinition.getKindDefinition()).setDomain(newDomain);
        }
        // setFType must come first: it installs a new spatial variance, and setAttPath then reads
        // that variance back and adds the path to it. The reverse order would lose the path.
        if (ckSpace.isSelected()) {
            setFType();
            setAttPath();
        } else {
            // Unticking removes any spatial variance from the definition.
            attributeDefinition.setSpatialVariance(null);
        }
        if (ckTime.isSelected()) {
            setFTypeTime();
            setAttPathTime();
        } else {
            attributeDefinition.setTimeVariance(null);
        }
        if (ckRstamp.isSelected()) {
            rstamp = true;
            attributeDefinition.setRStamp(rstamp);
        } // rstamp
        else {
            attributeDefinition.setRStamp(false);
        }

    }

    /**
     * Like setFieldsSimple but without the domain and without the domain paths: only the function
     * types of the variances are set.
     */
    private void setFieldsComplex() {
        cardinality = convertTextToCardinality((String) cbCardinality.getSelectedItem());
        if (cardinality != null && cardinality != attributeDefinition.getCardinality()) {
            attributeDefinition.setCardinality(cardinality);
            setCardinalityKind();
        }
        if (ckSpace.isSelected()) {
            setFType();
        } else {
            attributeDefinition.setSpatialVariance(null);
        }
        if (ckTime.isSelected()) {
            setFTypeTime();
        } else {
            attributeDefinition.setTimeVariance(null);
        }
        if (ckRstamp.isSelected()) {
            rstamp = true;
            attributeDefinition.setRStamp(rstamp);
        } // rstamp
        else {
            attributeDefinition.setRStamp(false);
        }
    }

    /**
     * Sets the kind of the cardinality just stored from whichever of Set, Bag or List is selected;
     * with none selected the kind is left as constructed.
     */
    private void setCardinalityKind() {
        if (rSet.isSelected()) {
            cardinality.setKind(StructureConstants.SET);
            return;
        }
        if (rBag.isSelected()) {
            cardinality.setKind(StructureConstants.BAG);
            return;
        }
        if (rList.isSelected()) {
            cardinality.setKind(StructureConstants.LIST);
            return;
        }

    }

    /**
     * Records 113 for DBTIME and 114 for Attribute path in the definition's TTimeVariance, made
     * and set on it when it has none.
     */
    private void setAttPathTime() {
        varianceTime = attributeDefinition.getTimeVariance();
        if (varianceTime == null) {
            varianceTime = new TTimeVariance();
            attributeDefinition.setTimeVariance(varianceTime);
        }
        // DBTIME is checked before Attribute path; with neither selected, the variance's path is
        // left unchanged.
        if (rDbtime.isSelected()) {
            varianceTime.setAttPath(StructureConstants.DBDOMAIN);
            return;
        }
        if (rAttpTime.isSelected()) {
            varianceTime.setAttPath(StructureConstants.ATTP);
            return;
        }

    }

    /**
     * Records 113 for DBSPACE and 114 for Attribute path in the definition's TSpatialVariance,
     * made and set on it when it has none.
     */
    private void setAttPath() {
        variance = attributeDefinition.getSpatialVariance();
        if (variance == null) {
            variance = new TSpatialVariance();
            attributeDefinition.setSpatialVariance(variance);
        }
        // DBSPACE is checked before Attribute path; with neither selected, the variance's path is
        // left unchanged.
        if (rDbspace.isSelected()) {
            variance.setAttPath(StructureConstants.DBDOMAIN);
            return;
        }
        if (rAttp.isSelected()) {
            variance.setAttPath(StructureConstants.ATTP);
            return;
        }

    }

    /**
     * Builds a fresh spatial variance holding only the function type and sets it on the definition
     * only when one of the three function type radios is selected, so any earlier path is dropped
     * until setAttPath runs.
     */
    private void setFType() {
        variance = new TSpatialVariance();
        if (rStepwise.isSelected()) {

            variance.setFtype(StructureConstants.STEPWISE);
            attributeDefinition.setSpatialVariance(variance);
            return;
        }
        if (rContinuous.isSelected()) {
            variance.setFtype(StructureConstants.CONTINUOUS);
            attributeDefinition.setSpatialVariance(variance);
            return;
        }
        if (rDiscrete.isSelected()) {
            variance.setFtype(StructureConstants.DISCRETE);
            attributeDefinition.setSpatialVariance(variance);
            return;
        }
    }

    /**
     * Temporal counterpart of setFType: a fresh TTimeVariance with only the function type, which
     * setAttPathTime completes afterwards.
     */
    private void setFTypeTime() {
        varianceTime = new TTimeVariance();
        if (rStepTime.isSelected()) {
            varianceTime.setFtypeTime(StructureConstants.STEPWISE);
            attributeDefinition.setTimeVariance(varianceTime);
            return;
        }
        if (rContTime.isSelected()) {
            varianceTime.setFtypeTime(StructureConstants.CONTINUOUS);
            attributeDefinition.setTimeVariance(varianceTime);
            return;
        }
        if (rDiscTime.isSelected()) {
            varianceTime.setFtypeTime(StructureConstants.DISCRETE);
            attributeDefinition.setTimeVariance(varianceTime);
            return;
        }
    }

    /**
     * Fills the list of definitions with the definitions of the attribute.
     */
    private void fillDefinedDefinitions() {
        // Appends without clearing the model, so it is called once, from init.
        if (attribute != null) {
            attributeDefinitions = attribute.getDefinitions();
            for (int i = 0; i < attributeDefinitions.size(); i++) {
                modelDefinedFor.addElement(attributeDefinitions.get(i));
            }
        } else {
            return;
        }
    }

    /**
     * Returns the representations of a definition as text, or a note when it
     * has none.
     */
    private String converDefinitionToString(TAttributeDefinition attributeDefinition) {
        // Starts with a space and wraps each name in parentheses; for example, representations R1
        // and R2 give " (R1) (R2) ".
        String s = " ";
        TAttribute owner = attributeDefinition.getOwner();
        TList defs = attributeDefinition.getRepresentations(); // reps of ad
        if (defs.size() != 0) {
            for (int i = 0; i < defs.size(); i++) {
                s = s + "(" + ((TRepresentation) defs.get(i)).getName() + ") ";
            }
            return s;
        } else if (owner.getOwner().getOwner().getRepresentations().size() == 0) {
            s = "No representations";
        } else {
            s = "Not yet defined reps";
        }
        return s;
    }


    /*
     * Builds the text of the derivation formula from the function and the
     * referenced attribute, through the role when the attribute belongs to
     * another type, and shows it in the formula field.
     */
    private String convertIntoString() {
        // Reads the function and the reference from derivedAttribute, which the callers set first.
        String function = derivedAttribute.getFunction(); // aFunction
        TAttributeReference attributeReference = derivedAttribute.getAttributeReference();
        // With no reference, returns null and leaves the formula field as it was.
        if (attributeReference == null) {
            return null;
        }
        TAttributeDefinition attrDef = attributeReference.getReferredAttributeDefinition();
        // Type owning the referenced attribute; it is compared with the edited attribute's owner
        // to choose the form of the path.
        TType ownerReference = attrDef.getOwner().getOwner(); // type of attribute
        // referenced
        TType ownerMe = owner;
        TRole role = attributeReference.getRoleRef();
        if (function == null) {
            return "No formula specified";
        }
        if (attributeReference == null) {
            return "No formula specified";
        }
        String s = "";
        s = s + function + "(";
        // From an object type, the same type gives attribute.reps, another object type goes
        // role.relationship.type.attribute.reps, and a relationship goes role.type.attribute.reps.
        // For example, function "sum" on attribute "age" of the same type with representation R1
        // gives "sum(age. (R1) )".
        if (ownerMe instanceof TObjectType) {
            if (ownerReference instanceof TObjectType) { // attribute belongs to object
                if (ownerMe.equals(ownerReference)) { // same types
                    s = s + attrDef.getOwner().getName() + "."
                            + converDefinitionToString(attrDef);
                } else { // different types
                    s = s + role.getName() + "." + role.getRelation().getName() + "."
                            + attrDef.getOwner().getOwner().getName() + "."
                            + attrDef.getOwner().getName() + "."
                            + converDefinitionToString(attrDef);
                }
            } else {// attribute belongs to a relationship
                s = s + role.getName() + "." + attrDef.getOwner().getOwner().getName() + "."
                        + attrDef.getOwner().getName() + "."
                        + converDefinitionToString(attrDef);
            }
        }
        // From a relationship, a reference to the same relationship gives type.attribute.reps and
        // a reference to an object goes through the role; a different relationship adds nothing,
        // leaving "f()".
        if (ownerMe instanceof TRelationshipType) {
            if (ownerReference instanceof TRelationshipType) {
                if (ownerMe.equals(ownerReference)) {
                    s = s + attrDef.getOwner().getOwner().getName() + "."
                            + attrDef.getOwner().getName() + "."
                            + converDefinitionToString(attrDef);
                }
            } else { // attribute belongs to an object
                s = s + role.getName() + "." + attrDef.getOwner().getOwner().getName() + "."
                        + attrDef.getOwner().getName() + "."
                        + converDefinitionToString(attrDef);
            }
        }

        s = s + ")";
        // Shows the result in the formula field as well as returning it.
        tDformula.setText(s);
        return s;
    }

    /*
     * Fill fields in the Properties of the attribute.
     */
    private void fillFields() {
        // Loads the current definition into every tab. Check boxes are ticked before their radios
        // are set, because ticking runs enableSpace or enablets, which reset the radios to
        // defaults. fillInher runs last, because its radio selections fire listeners that enable
        // or lock the fields set here.
        TCardinality card;

        // Reads listComp, so it reflects the previous definition's composed list until
        // fillListRepresComposedOf runs after this method.
        fillVisibility(); // For visibility field.
        if (attribute != null) {
            tName.setText(attribute.getName());
            taComments.setText(attribute.getComment());
            if (attributeDefinition != null) {
                setCurrentTypeDefinition();
                card = attributeDefinition.getCardinality();
                if (card != null) {
                    int cardKind = card.getKind();
                    String sCardMin = card.getMin();
                    String sCardMax = card.getMax();
                    // Rebuilds the combo text from the bounds; for example, min "1" and max "n"
                    // give "1:n". An editable combo accepts a value that is not among its items,
                    // so a custom cardinality still shows.
                    Object ob = sCardMin + ":" + sCardMax;
                    cbCardinality.setSelectedItem(ob);

                    if (cardKind == StructureConstants.SET) { // set
                        rSet.setSelected(true);
                    }
                    if (cardKind == StructureConstants.BAG) { // bag
                        rBag.setSelected(true);
                    }
                    if (cardKind == StructureConstants.LIST) { // list
                        rList.setSelected(true);
                    }
                    // Maximum-1 cardinalities hide the kind radios.
                    if (ob.toString().equals("0:1")) {
                        disableKind();
                    } else if (ob.toString().equals("1:1")) {
                        disableKind();
                    }
                } else {
                    rSet.setSelected(false);
                    rBag.setSelected(false);
                    rList.setSelected(false);
                    disableKind();
                }
                // Cleared first, so only a derived definition shows formula text.
                tDformula.setText("");
                if (attributeDefinitionType == SIMPLE) {
                    rSimple.setSelected(true);
                    TDomain domain = ((TAttributeSimple) attributeDefinition
                            .getKindDefinition()).getDomain();
                    if (domain != null) {
                        cbDomain.setSelectedItem(domain);
                    }
                }
                if (attributeDefinitionType == COMPLEX) {
                    rComplex.setSelected(true);
                }
                if (attributeDefinitionType == DERIVED) {
                    derivedAttribute = (TAttributeDerived) attributeDefinition.getKindDefinition();
                    // doClick selects Derived as a user click would, running its listener to lock
                    // the domain and cardinality; convertIntoString then writes the formula text.
                    rDerived.doClick();
                    convertIntoString();
                }
                rstamp = attributeDefinition.isRStamped();
                if (rstamp == false) {
                    ckRstamp.setSelected(false);
                } else {
                    ckRstamp.setSelected(true);
                }
                variance = attributeDefinition.getSpatialVariance();
                if (variance != null) {
                    // Ticked before the radios are set: the resulting enableSpace call selects
                    // Continuous and DBSPACE, and the stored values below then override them.
                    ckSpace.setSelected(true);
                    type = variance.getFType();
                    if (type == StructureConstants.STEPWISE) { // stepwise
                        rStepwise.setSelected(true);
                    }
                    if (type == StructureConstants.CONTINUOUS) { // continuous
                        rContinuous.setSelected(true);
                    }
                    if (type == StructureConstants.DISCRETE) { // discrete
                        rDiscrete.setSelected(true);
                    }
                    attPath = variance.getAttPath();
                    if (attPath == StructureConstants.DBDOMAIN) {
                        rDbspace.setSelected(true);
                    }
                    if (attPath == StructureConstants.ATTP) {
                        rAttp.setSelected(true);
                    }
                } else {
                    ckSpace.setSelected(false);
                }
                varianceTime = attributeDefinition.getTimeVariance();
                if (varianceTime != null) {
                    // Same order as for the spatial variance, so the stored temporal values
                    // override the defaults set by enablets.
                    ckTime.setSelected(true);
                    typeTime = varianceTime.getFTypeTime();
                    if (typeTime == StructureConstants.STEPWISE) {
                        rStepTime.setSelected(true);
                    }
                    if (typeTime == StructureConstants.CONTINUOUS) {
                        rContTime.setSelected(true);
                    }
                    if (typeTime == StructureConstants.DISCRETE) {
                        rDiscTime.setSelected(true);
                    }
                    attPathTime = varianceTime.getAttPathTime();
                    if (attPathTime == StructureConstants.DBDOMAIN) {
                        rDbtime.setSelected(true);
                    }
                    if (attPathTime == StructureConstants.ATTP) {
                        rAttpTime.setSelected(true);
                    }
                } else {
                    ckTime.setSelected(false);
                }
                // Without an owner type, the dependency and inheritance parts are skipped.
                if (owner == null) {
                    return;
                }
                // The attribute combo lists every attribute of the owner except this one, unless
                // this one has more than one definition; a definition can then depend on a sibling
                // definition of the same attribute, while the AttributeDefinitions handler still
                // leaves out the definition being edited.
                this.cbAvAttribute.removeAllItems();
                Iterator iter = owner.getAllAttributes().iterator();
                while (iter.hasNext()) {
                    TAttribute att = (TAttribute) iter.next();
                    if (att.equals(attribute) == false) {
                        cbAvAttribute.addItem(att);
                    } else {
                        if (att.getDefinitions().size() > 1) {
                            cbAvAttribute.addItem(att);
                        } else {
                            continue;
                        }

                    }
                }
                // Refills the dependency list from the definition's stored dependencies.
                listModelDep.clear();
                Iterator itdp = attributeDefinition.getDependency().listIterator();
                while (itdp.hasNext()) {
                    TAttributeDefinition repdp = (TAttributeDefinition) itdp.next();
                    listModelDep.addElement(repdp);
                }
                if (this.attributeDefinition.getKindDefinition() instanceof TAttributeDerived) {
                    btDformula.setEnabled(true);
                }

                // Needs list and model from the Main tab.
                fillInher();
            }
            // The Representation tab (index 4) is disabled when the schema defines no
            // representations.
            if (schema.getRepresentations().size() == 0) {
                subPane.setEnabledAt(4, false);
            }
        }
    }

    /**
     * Shows "Not yet specified" in the visibility field while no
     * representation is composed, and hides the field otherwise.
     */
    private void fillVisibility() {
        // Keyed on the composed list, so it must run again after every move between the two
        // representation lists.
        if (listModelComp.size() == 0) {
            tVisibility.setVisible(true);
            tVisibility.setText("Not yet specified");
        } else {
            tVisibility.setVisible(false);
        }

    }

    /**
     * Method to convert text to TCardinality. Check for the most used
     * cardinalitites, for the others, convert explicitly.
     *
     * @param cardinInComboBox the cardinality in the combo box.
     * @return null, or the cardinality as <code>TCardinality</code> object.
     */
    private TCardinality convertTextToCardinality(String cardinInComboBox) {
        String card = cardinInComboBox;

        // A null selection shows an error and returns null, which setFieldsSimple and
        // setFieldsComplex treat as no change.
        if (card == null) {
            JOptionPane.showMessageDialog(null, "Please enter a cardinality ",
                    "Alert window", JOptionPane.ERROR_MESSAGE);
            setVisible(true);
            return null;
        }
        if (card.compareTo("0:1") == 0) {
            return new TCardinality("0", "1");
        } else if (card.compareTo("1:1") == 0) {
            return new TCardinality("1", "1");
        } else if (card.compareTo("1:n") == 0) {
            return new TCardinality("1", "n");
        } else if (card.compareTo("0:n") == 0) {
            return new TCardinality("0", "n");
        } else if (card.compareTo("m:n") == 0) {
            return new TCardinality("m", "n");
        } else { // arbitrary cardinalities
            // Splits on ':' with StringTokenizer, which skips empty tokens: "2:5" gives two
            // tokens, while "2:" or "::5" give one and "1:2:3" gives three, and all of these are
            // rejected below.
            final String cardDelimiter = ":";
            StringTokenizer stToken = new StringTokenizer(card, cardDelimiter);
            LinkedList listLinked = new LinkedList();
            while (stToken.hasMoreTokens()) {
                listLinked.add(stToken.nextToken());
            }
            if (listLinked.size() != 2) {
                JOptionPane.showMessageDialog(null, "Please enter a valid cardinality ", "Alert window",
                        JOptionPane.ERROR_MESSAGE);
                setVisible(true);
                return null;
            }
            String str1 = (String) listLinked.getFirst();
            String str2 = (String) listLinked.getLast();
            // TCardinality may reject the bounds with an IllegalArgumentException, whose message
            // is shown before null is returned.
            try {
                TCardinality cardUserDef = new TCardinality(str1, str2);
                // The text joins the combo box so it can be chosen again.
                cbCardinality.addItem(card);
                return cardUserDef;
            } catch (IllegalArgumentException exc) {
                JOptionPane.showMessageDialog(null, exc.getMessage(),
                        "Alert window", JOptionPane.ERROR_MESSAGE);
                setVisible(true);
                return null;
            }
        }
    }

    /**
     * Appends every domain of the schema, so it is called while the combo is empty: at build time,
     * and from ROverload when no items are left.
     */
    private void addItemCbDomain() {
        this.cbDomain.setPreferredSize(new Dimension(115, 28));
        // At most four rows show in the drop-down before it scrolls.
        cbDomain.setMaximumRowCount(4);
        cbDomain.setRenderer(renderer);
        Iterator iterDomains = schema.getDomains().iterator();
        while (iterDomains.hasNext()) {
            cbDomain.addItem((TDomain) iterDomains.next());
        }
    }

    /**
     * Returns 0 when no kind radio is selected, a value that matches none of the kind codes.
     */
    private int getNewDefinition() {
        if (rSimple.isSelected()) {
            return SIMPLE;
        }
        if (rComplex.isSelected()) {
            return COMPLEX;
        }
        if (rDerived.isSelected()) {
            return DERIVED;
        }
        return 0;
    }

    /**
     * Sets <code>attributeDefinitionType</code> from the kind of the current
     * attribute definition.
     */
    private void setCurrentTypeDefinition() {
        // A kind of any other class leaves the previous value in place.
        if (attributeDefinition.getKindDefinition() == null) {
            attributeDefinitionType = NOTDEF;
        } else if (attributeDefinition.getKindDefinition() instanceof TAttributeSimple) {
            attributeDefinitionType = SIMPLE;
        } else if (attributeDefinition.getKindDefinition() instanceof TAttributeComplex) {
            attributeDefinitionType = COMPLEX;
        } else if (attributeDefinition.getKindDefinition() instanceof TAttributeDerived) {
            attributeDefinitionType = DERIVED;
        }
    }

    /**
     * Locks the Main tab's kind, cardinality, domain and RStamp widgets, resets the domain combo
     * to its first entry and disables every tab except Main. It is used for plain inheritance and
     * when an inheritance radio is deselected.
     */
    private void inherDisable() {
        rSimple.setEnabled(false);
        rComplex.setEnabled(false);
        rDerived.setEnabled(false);
        rSet.setEnabled(false);
        rBag.setEnabled(false);
        rList.setEnabled(false);
        cbCardinality.setEnabled(false);
        cbDomain.setEnabled(false);
        ckRstamp.setEnabled(false);
        cbDomain.setSelectedIndex(0);
        btDformula.setEnabled(false);
        subPane.setEnabledAt(1, false);
        subPane.setEnabledAt(2, false);
        subPane.setEnabledAt(3, false);
        subPane.setEnabledAt(4, false);
        subPane.setEnabledAt(5, false);
        subPane.setEnabledAt(6, false);
    }

    /**
     * Re-enables what inherDisable locked, except Bag, List and tab 4 (Representation); the
     * cardinality listeners decide Bag and List, and tab 4 keeps whatever state it had.
     */
    private void inherEnable() {
        rSimple.setEnabled(true);
        rComplex.setEnabled(true);
        rDerived.setEnabled(true);
        rSet.setEnabled(true);
        cbCardinality.setEnabled(true);
        cbDomain.setEnabled(true);
        ckRstamp.setEnabled(true);
        btDformula.setEnabled(true);
        subPane.setEnabledAt(1, true);
        subPane.setEnabledAt(2, true);
        subPane.setEnabledAt(3, true);
        subPane.setEnabledAt(5, true);
        subPane.setEnabledAt(6, true);
    }

    /**
     * Same as inherEnable, except that the formula button keeps its current state.
     */
    private void refineRedefineEnable() {
        rSimple.setEnabled(true);
        rComplex.setEnabled(true);
        rDerived.setEnabled(true);
        rSet.setEnabled(true);
        cbCardinality.setEnabled(true);
        cbDomain.setEnabled(true);
        ckRstamp.setEnabled(true);
        subPane.setEnabledAt(1, true);
        subPane.setEnabledAt(2, true);
        subPane.setEnabledAt(3, true);
        subPane.setEnabledAt(5, true);
        subPane.setEnabledAt(6, true);
    }

    /**
     * Used when the definition has no supertype definition, so none of the four inheritance kinds
     * can be chosen.
     */
    private void inherRadioDisable() {
        rPlain.setSelected(false);
        rPlain.setEnabled(false);
        rRefine.setEnabled(false);
        rRedefine.setEnabled(false);
        rOverload.setEnabled(false);
    }

    /**
     * Enables the four inheritance radios without selecting any of them.
     */
    private void inherRadioEnable() {
        rPlain.setEnabled(true);
        rRefine.setEnabled(true);
        rRedefine.setEnabled(true);
        rOverload.setEnabled(true);
    }

    /**
     * NONE switches the inheritance radios off, and PLAIN locks the definition's own fields.
     * Refine, redefine and overload keep the radios enabled and leave the field state to their
     * listeners, which the selection made in fillInher has already run.
     */
    private void inheritance() {
        if (inher == StructureConstants.NONE) {
            inherRadioDisable();
            return;
        }
        if (inher == StructureConstants.PLAIN) { // plain inheritance
            inherDisable();
            return;
        }
        inherRadioEnable();
    }

    /**
     * Collects the inherited definitions that are not plainly inherited,
     * following plain inheritance references recursively.
     */
    private TList giveAttList(TList refer) {
        // Returns null for a null list. For example, references [A refined, B plain], where B
        // refers to [C overloaded], give [A, C].
        TList returnlist = new TList();
        if (refer == null) {
            return null;
        }
        Iterator iter = refer.iterator();
        while (iter.hasNext()) {
            TAttributeDefinition attref = (TAttributeDefinition) (iter.next());
            if (attref.getRedeclarationKind() != StructureConstants.PLAIN) {
                // Direct matches are added once; the results of the recursion are appended as they
                // come.
                if (returnlist.indexOf(attref) == -1) {
                    returnlist.add(attref);
                }
                continue;
            } else if (attref.getRedeclarationKind() == StructureConstants.PLAIN) {
                TList paramlist = attref.getPlainInheritanceReference();
                TList newlist = giveAttList(paramlist);
                returnlist.addAll(newlist);
            }
        }
        return returnlist;
    }

    private void fillInher() {
        // Rebuilds the supertype list and selects the radio and rows that match the stored
        // redeclaration kind and redeclared definitions.
        inher = attributeDefinition.getRedeclarationKind();
        TList refineRedefineReferences = attributeDefinition.getRedeclares();
        int indexes[] = new int[refineRedefineReferences.size()];
        int j = 0;
        model.clear();
        TList references = attributeDefinition.getPlainInheritanceReference();
        TList newlist = giveAttList(references);
        Iterator iter = newlist.iterator();
        while (iter.hasNext()) {
            TAttributeDefinition attributeRef = (TAttributeDefinition) iter.next();
            if (attributeRef.getRedeclarationKind() != StructureConstants.PLAIN) {
                model.addElement(attributeRef);
            }
        }
        // Plain selects the first supertype row, whose values ListSelection copies into the Main
        // tab; on an empty list, index 0 is ignored.
        if (inher == StructureConstants.PLAIN) { // plain
            rPlain.setSelected(true);
            list.setSelectedIndex(0);
        }
        if (inher == StructureConstants.REFINE) { // refinement
            // Selecting the radio fires RRefine, which switches the list to multiple selection
            // before the indexes are set.
            rRefine.setSelected(true);
            if (refineRedefineReferences == null) {
                return;
            }
            for (int i = 0; i < refineRedefineReferences.size(); i++) {
                // Positions are looked up in the supertype list shown. indexOf gives -1
                // for an entry not found there, and JList.setSelectedIndices ignores out-of-range
                // indexes.
                indexes[j++] = model.indexOf(refineRedefineReferences.get(i));
            }
            list.setSelectedIndices(indexes);
        }
        if (inher == StructureConstants.REDEFINE) { // redefinition
            // Selecting the radio fires RRedefine, which switches the list to multiple selection
            // before the indexes are set.
            rRedefine.setSelected(true);
            if (refineRedefineReferences == null) {
                return;
            }
            for (int i = 0; i < refineRedefineReferences.size(); i++) {
                indexes[j++] = model.indexOf(refineRedefineReferences.get(i));
            }
            list.setSelectedIndices(indexes);
        }
        if (inher == StructureConstants.OVERLOAD) { // overloading
            rOverload.setSelected(true);
        }
    }

    // ************ Inner Classes **************************

    /**
     * Enables the fields of the Main tab while Overload is selected and
     * disables them again when it is deselected.
     */
    private class ROverload implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent e) {
            // Defaults to Set, enables the fields and reloads the domains when the combo is empty.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                rSet.setSelected(true);
                inherEnable();

                if (rSimple.isSelected()) {
                    rSimple.doClick();
                }
                if (rComplex.isSelected()) {
                    rComplex.doClick();
                }
                if (rDerived.isSelected()) {
                    rDerived.doClick();
                }
                if (cbDomain.getItemCount() == 0) {
                    addItemCbDomain();
                }
                // Overload does not pick supertype definitions, so the list is disabled; it is
                // enabled again on deselection.
                list.setEnabled(false);
            } else if (e.getStateChange() == ItemEvent.DESELECTED) {
                inherDisable();
                list.setEnabled(true);
            }
        }
    }

    /**
     * Enables the fields of the Main tab and multiple selection of supertype
     * definitions while Refine is selected.
     */
    private class RRefine implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent e) {
            // Enables the fields, defaults to Set and lets several supertype definitions be picked
            // for refinement.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                refineRedefineEnable();
                if (rSimple.isSelected()) {
                    rSimple.doClick();
                }
                if (rComplex.isSelected()) {
                    rComplex.doClick();
                }
                if (rDerived.isSelected()) {
                    rDerived.doClick();
                }
                rSet.setSelected(true);
                list.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            } else if (e.getStateChange() == ItemEvent.DESELECTED) {
                // Deselection locks the fields and clears the picks; when another inheritance
                // radio is being selected, its listener runs next and enables what it needs.
                inherDisable();
                list.clearSelection();
                list.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            }
        }
    }

    /**
     * Enables the fields of the Main tab and multiple selection of supertype
     * definitions while Redefine is selected.
     */
    private class RRedefine implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent e) {
            // Same behaviour as RRefine, for redefinition.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                rSet.setSelected(true);
                refineRedefineEnable();
                if (rSimple.isSelected()) {
                    rSimple.doClick();
                }
                if (rComplex.isSelected()) {
                    rComplex.doClick();
                }
                if (rDerived.isSelected()) {
                    rDerived.doClick();
                }
                list.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            } else if (e.getStateChange() == ItemEvent.DESELECTED) {
                inherDisable();
                list.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                list.clearSelection();
            }
        }
    }

    private void fillRedefinable(TAttribute attributeSupertype) {
    }

    /**
     * Shows the selected dependency in the combo boxes of the Dependencies
     * tab and enables its Delete button.
     */
    private class ListDependency implements ListSelectionListener {
        @Override
        public void valueChanged(ListSelectionEvent ed) {
            if (ed.getValueIsAdjusting()) {
                return;
            }
            JList theList = (JList) ed.getSource();
            boolean empty = theList.isSelectionEmpty();
            // indexDef is static, so it holds the row from whichever dialog last changed its
            // dependency selection.
            indexDef = ((JList) ed.getSource()).getSelectedIndex();
            if (indexDef == -1) {
                btDeleteDep.setEnabled(false);
                return;
            }
            attDefList = (TAttributeDefinition) ((DefaultListModel) theList.getModel())
                    .getElementAt(indexDef);
            // Selecting the owner attribute fires that combo's AttributeDefinitions action, which
            // refills cbAttDefinition; only after that can the definition be selected in it.
            cbAvAttribute.setSelectedItem(attDefList.getOwner());
            cbAttDefinition.setSelectedItem(attDefList);
            btDeleteDep.setEnabled(true);
        }
    }

    private class ListAvailable implements ListSelectionListener {
        @Override
        public void valueChanged(ListSelectionEvent el) {
            if (el.getValueIsAdjusting()) {
                return;
            }
            JList theList = (JList) el.getSource();
            boolean empty = theList.isSelectionEmpty();
            int index = theList.getSelectedIndex();
            // Remembers the picked available representation for Add; a cleared selection sets
            // itemAdd to null, so Add then does nothing.
            if (theList.getSelectedValue() != null) {
                itemAdd = theList.getSelectedValue();
            } else {
                itemAdd = null;
            }
        }
    }

    private class ListComposed implements ListSelectionListener {
        @Override
        public void valueChanged(ListSelectionEvent e) {
            if (e.getValueIsAdjusting()) {
                return;
            }
            JList theList = (JList) e.getSource();
            boolean empty = theList.isSelectionEmpty();
            int index = theList.getSelectedIndex();
            // Null when the selection is cleared, which makes Remove do nothing.
            itemDelete = theList.getSelectedValue();
        }
    }

    /**
     * Called when an item from the reference list is selected (ie overloading,
     * refine, redefine, etc...) displays the properties in the Main tab of the
     * attribute.
     */
    private class ListSelection implements ListSelectionListener {
        @Override
        public void valueChanged(ListSelectionEvent e) {
            // Runs on every event, including while a selection is still adjusting, and resets the
            // selection mode each time from the inheritance radios.
            JList theList = (JList) e.getSource();
            if (rRedefine.isSelected() || rRefine.isSelected()) {
                theList.getSelectionModel().setSelectionMode(
                        ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            } else {
                theList
                        .getSelectionModel()
                        .setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            }
            boolean empty = theList.isSelectionEmpty();
            if (empty == true) {
                System.out.println("AttributeProperties.ListSelection.valueChanged: null selected in list");
            } else {
                // getSelectedIndex gives the lowest selected row when several rows are picked.
                int index = theList.getSelectedIndex();
                TAttributeDefinition attributeSupertype =
                        (TAttributeDefinition) theList.getSelectedValue();
                if (index != -1) {
                    // Only plain inheritance copies the supertype definition's cardinality, kind,
                    // domain and RStamp into the widgets, for display; under Plain, setFields
                    // writes none of them back.
                    if (rPlain.isSelected()) {
                        TAttributeDefinition attr =
                                (TAttributeDefinition) model.getElementAt(index);
                        TCardinality card = attr.getCardinality();
                        if (card != null) {
                            int cardKind = card.getKind();
                            String sCardMin = card.getMin();
                            String sCardMax = card.getMax();
                            Object ob = sCardMin + ":" + sCardMax;
                            cbCardinality.setSelectedItem(ob);
                            if (cardKind == StructureConstants.SET) {
                                rSet.setSelected(true);
                            }
                            if (cardKind == StructureConstants.BAG) {
                                // Bag and List are disabled once selected, so the inherited kind
                                // cannot be changed there.
                                rBag.setEnabled(false);
                                rBag.setSelected(true);
                            }
                            if (cardKind == StructureConstants.LIST) {
                                rList.setEnabled(false);
                                rList.setSelected(true);
                            }
                        }
                        if (attr.getKindDefinition() instanceof TAttributeSimple) {
                            TDomain domain = ((TAttributeSimple) (attr.getKindDefinition())).getDomain();
                            cbDomain.setSelectedItem(domain);
                            rSimple.setSelected(true);
                        }
                        if (attr.getKindDefinition() instanceof TAttributeComplex) {
                            rComplex.setSelected(true);
                        } // complex
                        if (attr.getKindDefinition() instanceof TAttributeDerived) {
                            rDerived.setSelected(true);
                        } // derived
                        boolean rstamp = attr.isRStamped();
                        ckRstamp.setSelected(rstamp);
                    }// if plain
                }// if
            }// first else
        }// method
    }

    /**
     * Listener to handle selection changes in the definitions list.
     * Displays the corresponding properties of the selected definition.
     */
    private class ListDefinitionGeneral implements ListSelectionListener {
        @Override
        public void valueChanged(ListSelectionEvent e) {
            // Ignores intermediate events, so the tabs are filled once per selection change.
            if (e.getValueIsAdjusting()) {
                return;
            }
            JList theList = (JList) e.getSource();

            boolean empty = theList.isSelectionEmpty();
            indexDefinition = theList.getSelectedIndex();
            // Replaces the static definition that the dialog's methods work on; a cleared
            // selection leaves it null and only disables Delete.
            attributeDefinition = (TAttributeDefinition) theList.getSelectedValue();
            if (attributeDefinition == null) {
                btDeleteOuter.setEnabled(false);
                return;
            }
            TList representationListGeneral = attributeDefinition.getRepresentations();
            btDeleteOuter.setEnabled(true);

            // Order: the fields first, then the inheritance enablement, then the representation
            // lists and the component tree.
            fillFields();
            inheritance();
            fillListRepresComposedOf();
            fillListRepresAvailable();
            fillAttributesTree();
        }
    }

    /**
     * Updates the representations of a definition, from the selected
     * representations in the <code>listComp</code> list.
     */
    private void updateDefinitionRepresentations() {
        if (attributeDefinition != null) {
            // Adds every composed representation, then removes from the definition those no longer
            // in listComp; for example, a definition holding R1 and R2, with R2 and R3 listed,
            // loses R1 and gains R3.
            for (int i = 0; i < listComp.getModel().getSize(); i++) { //representations selected for the definition
                TRepresentation rep = (TRepresentation) listComp.getModel().getElementAt(i);
                attributeDefinition.addRepresentation(rep);
            }
            // Walks backwards, so removing an entry does not shift the entries still to be
            // checked.
            for (int j = attributeDefinition.getRepresentations().size() - 1; j >= 0; j--) {// representations that were removed for the definition
                TRepresentation rep2 = (TRepresentation) attributeDefinition.getRepresentations().get(j);
                if (((DefaultListModel) listComp.getModel()).contains(rep2) == false) {
                    attributeDefinition.removeRepresentation(rep2);
                }
            }
            listDefinedDefinitionsGeneral.repaint();
        }
    }

    /**
     * populates the representations list in the Representation tab with the
     * representation belonging to the current definition.
     */
    private void fillListRepresComposedOf() {
        ((DefaultListModel) listComp.getModel()).clear();
        // Clears the composed list first, so a null definition leaves it empty.
        if (attributeDefinition != null) {
            TList representations = attributeDefinition.getRepresentations();
            for (int i = 0; i < representations.size(); i++) {
                ((DefaultListModel) listComp.getModel()).addElement(representations.get(i));
            }
        }
    }

    /**
     * Populates the available list in the Representation tab with the
     * representations of the owner type that the attribute does not use.
     */
    private void fillListRepresAvailable() {
        listModelAv.clear();
        // Uses the attribute's representations, not the definition's; for example, owner
        // representations R1, R2 and R3, with R1 on the attribute, leave R2 and R3 available.
        TList reps = owner.getRepresentationsAll();
        if (reps != null) {
            Iterator iter = reps.iterator();
            while (iter.hasNext()) {
                TRepresentation repres = (TRepresentation) iter.next();
                if (!attribute.getRepresentations().contains(repres)) {
                    listModelAv.addElement(repres);
                }
            }
        }
    }

    /**
     * Fills the tree tab in the Attributes dialog. The tree is based on the
     * selected definition for an attribute
     */
    private void fillAttributesTree() {
        // attributesRoot must hold this AttributeDefNode, since getRootPopup casts it to that
        // class.
        if (attributeDefinition == null) {
            return;
        }
        // Changing Root Values.
        this.attributesRoot = new AttributeDefNode(attributeDefinition, "",
                modelAttributes, treeAttributes);

        modelAttributes.setRoot(this.attributesRoot);
    }

    private class ButtonListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent ev) {

            // OK saves and validates like Apply, then hides the dialog while flag is false. A
            // rejected name is reported inside setFields, which then returns normally, so the
            // dialog still hides.
            if (ev.getActionCommand().equals("Ok")) {
                try {
                    setFields();
                    try {
                        // Validation failures are only warnings; the values already written stay
                        // in the model.
                        attribute.validate();
                    } catch (InvalidElementException eInvalid) {
                        if (messagePanel != null) {
                            messagePanel.writeWarningMessage(eInvalid.getMessage());
                        }
                    }
                } catch (EInvalidNameException exc) {
                    System.out.println("AttributeProperties.ButtonListener.actionPerformed: cannot add a new definition");
                }
                if (flag == false) {
                    setVisible(false);
                }
            }

            if (ev.getActionCommand().equals("Apply")) {
                try {
                    setFields();
                    try {
                        attribute.validate();
                    } catch (InvalidElementException eInvalid) {
                        if (messagePanel != null) {
                            messagePanel.writeWarningMessage(eInvalid.getMessage());
                        }
                    }
                } catch (EInvalidNameException exc) {
                    System.out.println("AttributeProperties.ButtonListener.actionPerformed: cannot add a new definition");
                }
                // Re-enables Add Definition, which the Add Definition handler disables, so one new
                // definition can be added per Apply.
                btAddOuter.setEnabled(true);
            }
            // Cancel discards only what has not been written; dependencies, added or deleted
            // definitions and earlier Apply results are already in the model.
            if (ev.getActionCommand().equals("Cancel")) {
                dispose();
            }

            // Adds the definition picked in cbAttDefinition to the current definition's
            // dependencies; a rejection shows its message and leaves the list unchanged.
            if (ev.getActionCommand().equals("Add Dependency")) {
                if (cbAvAttribute.getSelectedItem() == null) {
                    return;
                }
                TAttribute attribute = (TAttribute) cbAvAttribute.getSelectedItem();
                TAttributeDefinition attribCb = (TAttributeDefinition)
                        cbAttDefinition.getSelectedItem();
                try {
                    attributeDefinition.addDependency(attribCb);
                    listModelDep.addElement(attribCb);
                } catch (InvalidElementException e) {
                    JOptionPane.showMessageDialog(null, e.getMessage(),
                            "Alert window", JOptionPane.ERROR_MESSAGE);
                    setVisible(true);
                    return;
                }
            }
            if (ev.getActionCommand().equals("Delete Dependency")) {
                // Uses the dependency and the row recorded by ListDependency.
                attributeDefinition.removeDependency(attDefList);
                ((DefaultListModel) listDependency.getModel())
                        .removeElementAt(indexDef);
                btDeleteDep.setEnabled(false);
            }
            if (ev.getActionCommand().equals("Update Dependency")) {
            }
            // Refills the definitions combo from the chosen attribute, leaving out the definition
            // being edited so that it cannot depend on itself.
            if (ev.getActionCommand().equals("AttributeDefinitions")) {
                TAttribute att = (TAttribute) cbAvAttribute.getSelectedItem();
                if (att == null) {
                    return;
                }
                cbAttDefinition.removeAllItems();
                Iterator iterDef = att.getDefinitions().listIterator();
                while (iterDef.hasNext()) {
                    TAttributeDefinition def = (TAttributeDefinition) iterDef.next();
                    if (def.equals(attributeDefinition) == false) {
                        cbAttDefinition.addItem(def);
                    }
                }
            }



            // Creates a definition with an empty representation list and a simple kind, then
            // selects it, which loads it into all tabs.
            if (ev.getActionCommand().equals("Add Definition")) {
                TList representationsNew = new TList(); // new inner list of references
                TAttributeDefinition def;
                try {
                    def = attribute.addDefinition(representationsNew);
                    def.setKindDefinition(new TAttributeSimple(def));
                } catch (DefinitionException exc) {
                    JOptionPane.showMessageDialog(null, exc.getMessage(),
                            "Alert window", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                modelDefinedFor.addElement(def);
                listDefinedDefinitionsGeneral.setSelectedValue(def, true);
                btAddOuter.setEnabled(false); // set add to false so not to add repeatedly
            }// End of if

            // The model is changed first, and the row is removed only when the attribute accepts
            // the removal. Removing the row changes the selection, and ListDefinitionGeneral then
            // loads the new selection or disables Delete.
            if (ev.getActionCommand().equals("Delete Definition")) {
                TAttributeDefinition att = (TAttributeDefinition) listDefinedDefinitionsGeneral.getSelectedValue();
                try {
                    attribute.removeDefinition(att);
                } catch (InvalidDeleteException d) {
                    JOptionPane.showMessageDialog(null, d.getMessage(), "Alert window", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if (indexDefinition > -1) {
                    ((DefaultListModel) listDefinedDefinitionsGeneral.getModel())
                            .removeElementAt(indexDefinition);
                }
            }
        }
    }

    /***************************************************************************
     * class CustomMouseAdapter. param: None. return type: None. function: Class
     * for "double click" on tree. comments: Define the development
     * for every mouse event on treeAttributes
     **************************************************************************/
    private static class CustomMouseAdapterAttributes extends MouseAdapter {

        /**
         * Internal reference to the tree to handle mouse events.
         */
        private JTree tree;
        /**
         * Internal reference to the corresponding Popup menu.
         */
        private JPopupMenu popup;
        /**
         * Internal reference to the currently selected tree node.
         */
        private DefaultMutableTreeNode selectedNode;
        /**
         * Internal reference to the corresponding Popup menu for an object.
         */
        private JPopupMenu pmObjects;
        /**
         * Internal reference to the corresponding Popup menu for a relationship.
         */
        private JPopupMenu pmRelationships;
        /**
         * Internal reference to the corresponding Popup menu for a domain.
         */
        private JPopupMenu pmDomains;
        /**
         * Internal reference to the corresponding Popup menu for an attribute.
         */
        private JPopupMenu pmAttributes;
        /**
         * Internal reference to the corresponding Popup menu for a method.
         */
        private JPopupMenu pmMethods;
        /**
         * Internal reference to the corresponding Popup menu for an identifier.
         */
        private JPopupMenu pmIdentifiers;

        /**
         * Gives the static adapter access to the dialog's attributesRoot.
         */
        final private AttributeProperties attributeProperties;


        /**
         * Default constructor.
         */
        public CustomMouseAdapterAttributes(AttributeProperties properties) {
            super();

            this.attributeProperties = properties;

            popup = new JPopupMenu();
            pmObjects = new JPopupMenu();
            pmRelationships = new JPopupMenu();
            pmDomains = new JPopupMenu();
            pmAttributes = new JPopupMenu();
            pmMethods = new JPopupMenu();
            pmIdentifiers = new JPopupMenu();
        }

        /**
         * Handles <code>MouseClicked</code> events from a tree and calls
         * corresponding methods to load definitions of nodes on a single
         * click.
         *
         * @param me the mouse event.
         */
        @Override
        public void mouseClicked(MouseEvent me) {
            // Only events from a tree are handled.
            if (!(me.getSource() instanceof JTree)) {
                return;
            }
            tree = (JTree) me.getSource();
            // A single left click inside the selected node's bounds loads that node's definitions,
            // for attribute, geometry and status nodes.
            if (!SwingUtilities.isRightMouseButton(me) && me.getClickCount() < 2) {
                // SINGLE CLICK inside the bounds of the selected node
                // Load definitions for the node
                Rectangle rect = tree.getPathBounds(tree.getSelectionPath());
                // getPathBounds gives null when there is no selection, so nothing is loaded then.
                if (rect == null) {
                    return;
                }
                if (rect.contains(me.getPoint())) {
                    // ALWAYS SET MODEL IN THE MOUSE LISTENER
                    // otherwise wrong node can be checked since the default
                    // selection mechanism of swing
                    // can be different from the MouseEvent if SHIFT mask is
                    // used.
                    DefaultMutableTreeNode selectedNode =
                            (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                    if (selectedNode instanceof AttributeNode) {
                        ((AttributeNode) selectedNode).loadDefinitions();
                    }
                    if (selectedNode instanceof GeometryNode) {
                        ((GeometryNode) selectedNode).loadDefinitions();
                    }
                    if (selectedNode instanceof StatusNode) {
                        ((StatusNode) selectedNode).loadDefinitions();
                    }
                }
            }
            if (!SwingUtilities.isRightMouseButton(me) && me.getClickCount() >= 2) {
                // DOUBLE CLICK inside the bounds of the selected node
                Rectangle rect = tree.getPathBounds(tree.getSelectionPath());
                if (rect == null) {
                    return;
                }
                if (rect.contains(me.getPoint())) {
                    // Only nodes holding a Nameable user object are considered
                    if (((DefaultMutableTreeNode) tree.getLastSelectedPathComponent()).getUserObject() instanceof Nameable) {

                        DefaultMutableTreeNode lastSelectedPathComponent =
                                (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

                    }
                }
            }
        }

        /**
         * Overrides the <code>mouseReleased(MouseEvent)</code> to display the
         * popup menu on release of the mouse right button.
         *
         * @see #setAvailablePopup(DefaultMutableTreeNode)
         */
        @Override
        public void mouseReleased(MouseEvent me) {
            if (!(me.getSource() instanceof JTree)) {
                return;
            }
            tree = (JTree) me.getSource();
            // The popup follows the selected node, not the node under the pointer.
            if (!tree.isSelectionEmpty()) {
                selectedNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                setAvailablePopup(selectedNode);
                if (popup != null) {
                    maybeShowPopup(me);
                }
            }
        }

        /**
         * Overrides <code>mousePressed(MouseEvent)</code> to display the popup
         * menu on press of the mouse right button.
         *
         * @see #setAvailablePopup(DefaultMutableTreeNode)
         */
        @Override
        public void mousePressed(MouseEvent me) {
            if (!(me.getSource() instanceof JTree)) {
                return;
            }
            tree = (JTree) me.getSource();
            if (!tree.isSelectionEmpty()) {
                selectedNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
            }
            // Called even with an empty selection, in which case selectedNode keeps the node from
            // an earlier event.
            setAvailablePopup(selectedNode);
            if (popup != null) {
                maybeShowPopup(me);
            }
        }

        /**
         * Helper method to display the popup menu in the
         * <code>mousePressed</code> and <code>mouseReleased</code> methods when
         * the mouse right button triggers the event.
         */
        public void maybeShowPopup(MouseEvent me) {
            // isPopupTrigger is true on press on some platforms and on release on others, which is
            // why both mouse handlers call this.
            if (me.isPopupTrigger()) {
                popup.show(me.getComponent(), me.getX(), me.getY());
            }
        }

        /**
         * Set the current available popup menu depending on the selected node
         * in his case edited the Attribute Properties.
         *
         * @param node the current selected tree node
         */
        private void setAvailablePopup(DefaultMutableTreeNode node) {
            // Return if the node is null
            if (node == null) {
                return;
            }
            // Return if the user object of the node is null
            if (node.getUserObject() == null) {
                return;
            }
            // Attributes get their node's menu, except those named Geometry or Life Cycle,
            // compared ignoring case; other named objects get none. Definition nodes get the root
            // menu at the root and their node's own menu elsewhere.
            if (node.getUserObject() instanceof Nameable) {
                if (
                        (((CustomTreeNode) node).getUserObject() instanceof TAttribute)
                                && ((Nameable) ((CustomTreeNode) node).getUserObject()).getName().compareToIgnoreCase("Geometry") != 0
                                && ((Nameable) ((CustomTreeNode) node).getUserObject()).getName().compareToIgnoreCase("Life Cycle") != 0) {
                    // Reads selectedNode rather than node; the mouse handlers pass selectedNode,
                    // so both hold the same node.
                    popup = ((AttributeNode) selectedNode).getPopupMenu();
                } else {
                    popup = null;
                }
            } else {
                // popup menus only for attribute definitions
                if (node.getUserObject() instanceof TAttributeDefinition) {
                    if (node.isRoot()) {
                        popup = getRootPopup();
                    } else {
                        popup = ((AttributeDefNode) selectedNode).getPopupMenu();
                    }
                } else {
                    popup = null;
                }

            }
        }

        /* Popup menu for the root definition; new attributes only for complex definitions */
        private JPopupMenu getRootPopup() {
            // A new menu is built on each call, so the item's enabled state follows the current
            // definition: New Attribute is usable only for a complex definition.
            JPopupMenu popupMenu = new JPopupMenu();

            JMenuItem menuItem = new JMenuItem("New Attribute");
            menuItem.setAction(new ActionRepository.NewAttribute(
                    (AttributeDefNode) this.attributeProperties.attributesRoot, ""));
            menuItem.setEnabled(false);

            // attributeDefinition is the dialog's static field, which is why this static nested
            // class can read it.
            if (attributeDefinition != null) {
                if ((attributeDefinition.getKindDefinition() instanceof TAttributeComplex)) {
                    menuItem.setEnabled(true);
                }
            }

            popupMenu.add(menuItem);

            return popupMenu;
        }

    }// custom mouse adapter

}
