/*
 * Provides a modal Swing dialog that adds a new role to a relationship or edits an existing role's
 * name, comment, cardinalities and redeclaration kind. The constructor taking a RelationshipNode
 * starts in create mode and offers every object type of the schema. The constructor taking a
 * RoleNode starts in edit mode, offers only the role's own object type and loads the stored values
 * into the controls. Both build one layout through init, which reads the relationship kind into
 * relKind so that the SetToSet controls are switched on only for that kind. OK and Apply call
 * setFields, which writes the controls into the TRole or creates and draws a new role, reporting
 * refusal through fieldsRejected.
 */
package mads.editor.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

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
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import mads.editor.tree.ObjectNode;
import mads.editor.tree.RelationshipNode;
import mads.editor.tree.RoleNode;
import mads.editor.visual.ObjectSymbol;
import mads.editor.visual.RelationshipSymbol;
import mads.tstructure.core.TCardinality;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipAdjacent;
import mads.tstructure.core.TRelationshipAggregation;
import mads.tstructure.core.TRelationshipAssociation;
import mads.tstructure.core.TRelationshipBefore;
import mads.tstructure.core.TRelationshipCross;
import mads.tstructure.core.TRelationshipDisjoint;
import mads.tstructure.core.TRelationshipDuring;
import mads.tstructure.core.TRelationshipEqualSynchro;
import mads.tstructure.core.TRelationshipEqualTopo;
import mads.tstructure.core.TRelationshipEquivalence;
import mads.tstructure.core.TRelationshipEvolution;
import mads.tstructure.core.TRelationshipFinishes;
import mads.tstructure.core.TRelationshipGeneration;
import mads.tstructure.core.TRelationshipInside;
import mads.tstructure.core.TRelationshipIntersect;
import mads.tstructure.core.TRelationshipKind;
import mads.tstructure.core.TRelationshipMeets;
import mads.tstructure.core.TRelationshipOverlaps;
import mads.tstructure.core.TRelationshipSetToSet;
import mads.tstructure.core.TRelationshipStarts;
import mads.tstructure.core.TRelationshipSynchronization;
import mads.tstructure.core.TRelationshipTopological;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRole;
import mads.tstructure.core.TSchema;
import mads.tstructure.utils.StructureConstants;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidNameException;
import mads.tstructure.utils.exceptions.RoleDefException;

/**
 * The dialog is modal, because the super call passes true, so showing it blocks its caller until
 * dispose runs from OK or Cancel.
 */
public class RoleProperties extends JDialog {
    /**
     * Bordered panel for the object cardinality controls on the Cardinality tab; it is created in
     * makeTextPanel and laid out with gBagInside and gBagConstInside.
     */
    private JPanel panInside;
    private JPanel myPanel;
    /**
     * Replaced in init by the dialog's own content pane, so the panel created here is never shown.
     */
    private JPanel panContainer = new JPanel();
    private JPanel panButton = new JPanel();
    private JButton btCancel;
    private JButton btApply;
    private JButton btHelp;
    private JButton btOk;
    private JTextArea taComments = new JTextArea();
    /**
     * The comment text area is wrapped in this scroll pane at field initialisation, and only the
     * scroll pane is added to the layout.
     */
    private JScrollPane scComments = new JScrollPane(taComments);
    /**
     * Read-only field that shows the relationship kind as text; RelationKind fills it from
     * relKind.
     */
    private JTextField tKind = new JTextField();
    /**
     * Role name; editable by default, but fillComboSugestedNames makes it a fixed choice whenever
     * it adds a suggested name.
     */
    private JComboBox cbName = new JComboBox();
    /**
     * Holds TObjectType values rather than strings; in create mode it lists every schema object,
     * in edit mode only the role's object, and for overloading the object with its subtypes.
     */
    private JComboBox cbObjectType = new JComboBox();
    private JComboBox cbCard = new JComboBox();
    /**
     * Historical object cardinality; its first entry is an empty string that means no historical
     * cardinality.
     */
    private JComboBox cbCardHist = new JComboBox();
    private JRadioButton rSet = new JRadioButton("Set");
    private JRadioButton rList = new JRadioButton("List");
    private JRadioButton rSetHist = new JRadioButton("Set");
    private JRadioButton rListHist = new JRadioButton("List");
    /**
     * The SetToSet combos and the six radios below them only take effect when relKind is a
     * TRelationshipSetToSet; otherwise they stay disabled and setSetToSetCardinalities ignores
     * them.
     */
    private JComboBox cbCardSet = new JComboBox();
    private JComboBox cbCardSetHist = new JComboBox();
    private JRadioButton rSetToSet = new JRadioButton("Set");
    private JRadioButton rBagSet = new JRadioButton("Bag");
    private JRadioButton rListSet = new JRadioButton("List");
    private JRadioButton rSetToSetHist = new JRadioButton("Set");
    private JRadioButton rBagSetHist = new JRadioButton("Bag");
    private JRadioButton rListSetHist = new JRadioButton("List");
    /**
     * One layout and one constraints object serve the whole content pane.
     * GridBagLayout.setConstraints stores a copy, so gBagConst can be changed freely between
     * components without affecting ones already placed.
     */
    private GridBagLayout gBag = new GridBagLayout();
    private GridBagConstraints gBagConst = new GridBagConstraints();
    private GridBagLayout gBagInside = new GridBagLayout();
    /**
     * Created fresh each time the cardinality tab is built, then reused for every control inside
     * panInside.
     */
    private GridBagConstraints gBagConstInside;
    private Border border = BorderFactory.createEtchedBorder();
    /**
     * Lists the candidate supertype roles for refinement or redefinition; it is created in
     * makeTextPanel, so it stays null until init has run.
     */
    private JList listInher;
    /**
     * Backing model of listInher; fillInher clears and refills it with TRole objects.
     */
    private DefaultListModel listModelInher = new DefaultListModel();
    private TitledBorder title = BorderFactory.createTitledBorder("Inheritance");
    private JRadioButton rPlain = new JRadioButton("Plain");
    private JRadioButton rRefine = new JRadioButton("Refine");
    private JRadioButton rRedefine = new JRadioButton("Redefine");
    private JRadioButton rOverload = new JRadioButton("Overload");
    /**
     * Scratch reference reused for every caption label; each assignment makes a new JLabel, so
     * earlier labels keep their own text.
     */
    private JLabel label;
    private TSchema schema;
    /**
     * Object types of the schema, taken from TSchema.getObjects in both constructors.
     */
    private TList objects;
    /**
     * Object type picked for an overloaded role; setFields assigns it from cbObjectType just
     * before handing it to the role.
     */
    private TObjectType object;
    private TRelationshipType relationship;
    /**
     * Set only by the create-mode constructor; setFields uses it to add the role and to reach the
     * drawing.
     */
    private RelationshipNode relationshipNode;
    /**
     * In create mode it stays null until setFields adds the role; after that, and in edit mode,
     * every write goes to this role.
     */
    private TRole role;
    /**
     * Given by the edit-mode constructor, or assigned by setFields from the node returned by
     * addRole.
     */
    private RoleNode roleNode;
    private ObjectNode objectNode;
    /**
     * Kind of the owning relationship, read in init; RelationKind, setSetToSetCardinalities and
     * the enable methods test it with instanceof.
     */
    private TRelationshipKind relKind;
    private JPanel panSetToSet;
    /**
     * False while the next save must create a role; Apply sets it to true, so a second Apply or an
     * OK after Apply updates the same role instead of adding another.
     */
    private boolean isEditMode;
    /**
     * Set by setFields when a name, object type or supertype selection is refused; OK reads it to
     * decide whether to close.
     */
    private boolean fieldsRejected;
    /**
     * Static, so one value is shared by every instance of the dialog; fillInher writes the role's
     * redeclaration kind here and then branches on it.
     */
    private static int inher;

    /**
     * Create mode: the object combo is filled before init builds the layout. Suggested names are
     * added after init because init makes cbName editable, and the suggestion step may turn that
     * off again.
     */
    public RoleProperties(Frame frame, RelationshipNode relationshipNode) {
        super(frame, "Role Properties", true);
        this.isEditMode = false;
        this.relationshipNode = relationshipNode;
        this.relationship = (TRelationshipType) relationshipNode.getUserObject();
        // The schema is reached through the relationship's owner and is used only to list its
        // object types.
        this.schema = this.relationship.getOwner();
        this.objects = this.schema.getObjects();
        fillCombo();
        init();
        fillComboSugestedNames();
    }

    /**
     * Edit mode: the relationship and schema are reached through the role. fillFields must run
     * after init because it selects items in combos and fills listInher, which only exists once
     * makeTextPanel has run.
     */
    public RoleProperties(Frame frame, RoleNode roleNode) {
        super(frame, "Role Properties", true);
        this.isEditMode = true;
        this.roleNode = roleNode;
        this.role = (TRole) roleNode.getUserObject();
        this.relationship = this.role.getRelation();
        this.schema = this.relationship.getOwner();
        this.objects = this.schema.getObjects();
        // Puts only the role's current object type in the combo and disables it, so the object
        // type cannot be changed unless overloading is chosen later.
        getRoleObjectIntoCombo();
        init();
        fillFields();
    }

    /**
     * Builds the content pane. Most components share grid cell 0,0 and are placed by their insets;
     * for example the Name label sits 5 pixels from the top, its combo 22, and the Object type
     * pair is pushed right by a left inset of 136.
     */
    private void init() {
        JTabbedPane tabbedPane = new JTabbedPane();
        // From here on, components are added to the dialog's real content pane, not to the panel
        // created at field initialisation.
        this.panContainer = (JPanel) getContentPane();
        this.panContainer.add(tabbedPane, "South");
        // Building the cardinality tab first disables the SetToSet controls; RelationKind, called
        // later in this method, re-enables them for a SetToSet relationship.
        Component card_panel = makeTextPanel("cardinality");
        tabbedPane.addTab("Cardinality", null, card_panel, "Cardinality ");
        tabbedPane.setSelectedIndex(0);
        Component inher_panel = makeTextPanel("inheritance");
        tabbedPane.addTab("Inheritance", null, inher_panel, "Inheritance");
        this.btOk = new JButton("OK");
        this.btOk.setActionCommand("Ok");
        // 79 is KeyEvent.VK_O, so Alt+O activates OK; Apply, Cancel and Help use the key codes of
        // their own initials in the same way.
        this.btOk.setMnemonic(79);
        this.btOk.setToolTipText("Set fields and close the window");
        this.btOk.addActionListener(new ButtonListener());
        this.btApply = new JButton("Apply");
        this.btApply.setActionCommand("Apply");
        this.btApply.setMnemonic(65);
        this.btApply.setToolTipText("Set fields ");
        this.btApply.addActionListener(new ButtonListener());
        this.btCancel = new JButton("Cancel");
        this.btCancel.setActionCommand("Cancel");
        this.btCancel.setMnemonic(67);
        this.btCancel.setToolTipText("Close the window");
        this.btCancel.addActionListener(new ButtonListener());
        this.btHelp = new JButton("Help");
        this.btHelp.setActionCommand("Help");
        this.btHelp.setMnemonic(72);
        this.btHelp.setToolTipText("Help ");
        // Help is created and wired but starts disabled, and the listener gives the Help command
        // no action.
        this.btHelp.setEnabled(false);
        this.btHelp.addActionListener(new ButtonListener());
        this.panButton.add(this.btOk);
        this.panButton.add(this.btApply);
        this.panButton.add(this.btCancel);
        this.panButton.add(this.btHelp);
        GridBagLayout gBagKind = new GridBagLayout();
        this.gBagConst.gridx = 0;
        this.gBagConst.gridy = 6;
        // The button row is placed in grid row 6, below everything else, with a 20-pixel gap above
        // it.
        this.gBagConst.insets = new Insets(20, 0, 0, 0);
        this.gBag.setConstraints(this.panButton, this.gBagConst);
        this.panContainer.add(this.panButton);
        this.taComments.setRows(2);
        this.taComments.setColumns(12);
        this.taComments.setLineWrap(true);
        this.gBagConst.gridx = 0;
        this.gBagConst.gridy = 0;
        this.gBagConst.weightx = 1.0d;
        this.gBagConst.weighty = 0.3d;
        // 18 is GridBagConstraints.NORTHWEST, which keeps each component in the top-left corner of
        // the shared cell so that its insets set its exact position.
        this.gBagConst.anchor = 18;
        this.label = new JLabel("Name");
        this.gBagConst.insets = new Insets(5, 2, 0, 0);
        this.gBag.setConstraints(this.label, this.gBagConst);
        this.panContainer.add(this.label);
        this.gBagConst.insets = new Insets(22, 2, 0, 0);
        this.gBag.setConstraints(this.cbName, this.gBagConst);
        this.cbName.setEditable(true);
        this.cbName.setPreferredSize(new Dimension(125, 28));
        this.panContainer.add(this.cbName);
        this.gBagConst.insets = new Insets(5, 136, 0, 0);
        this.label = new JLabel("Object type");
        this.gBag.setConstraints(this.label, this.gBagConst);
        this.panContainer.add(this.label);
        this.gBagConst.insets = new Insets(22, 136, 0, 0);
        this.cbObjectType.setMaximumRowCount(4);
        this.cbObjectType.setRenderer(new ComboBoxRenderer());
        this.cbObjectType.setPreferredSize(new Dimension(125, 28));
        this.gBag.setConstraints(this.cbObjectType, this.gBagConst);
        this.panContainer.add(this.cbObjectType);
        // Switching the anchor to 12, NORTHEAST, moves the comment label and text area to the
        // right edge, with the right insets setting their distance from that edge.
        this.gBagConst.insets = new Insets(5, 0, 10, 72);
        this.gBagConst.anchor = 12;
        this.label = new JLabel("Comments");
        this.gBag.setConstraints(this.label, this.gBagConst);
        this.panContainer.add(this.label);
        this.gBagConst.insets = new Insets(22, 0, 0, 2);
        this.gBag.setConstraints(this.scComments, this.gBagConst);
        this.panContainer.add(this.scComments);
        JPanel panKind = new JPanel(gBagKind);
        panKind.setBorder(this.border);
        this.tKind.setPreferredSize(new Dimension(120, 23));
        this.tKind.setEditable(false);
        // relKind must be read before RelationKind runs, because that method decides the kind text
        // and the SetToSet enabling from it alone.
        this.relKind = this.relationship.getKindDefinition();
        RelationKind();
        GridBagConstraints gBagConstKind = new GridBagConstraints();
        panKind.setBorder(this.border);
        gBagConstKind.gridx = 0;
        gBagConstKind.gridy = 0;
        gBagConstKind.weightx = 1.0d;
        gBagConstKind.anchor = 18;
        gBagConstKind.insets = new Insets(2, 2, 2, 2);
        this.label = new JLabel("Relatioship kind");
        gBagKind.setConstraints(this.label, gBagConstKind);
        panKind.add(this.label);
        gBagConstKind.insets = new Insets(2, 110, 2, 0);
        gBagKind.setConstraints(this.tKind, gBagConstKind);
        panKind.add(this.tKind);
        // The kind panel sits 70 pixels down and fills horizontally (fill 2 is HORIZONTAL); the
        // tabbed pane below it at 110 pixels goes back to no fill.
        this.gBagConst.insets = new Insets(70, 0, 0, 0);
        this.gBagConst.fill = 2;
        this.gBagConst.anchor = 18;
        this.gBag.setConstraints(panKind, this.gBagConst);
        this.panContainer.add(panKind);
        this.gBagConst.insets = new Insets(110, 5, 0, 0);
        this.gBagConst.fill = 0;
        this.gBag.setConstraints(tabbedPane, this.gBagConst);
        this.panContainer.add(tabbedPane);
        // The layout is installed only after all adds; this works because every component's
        // constraints were already recorded in gBag through setConstraints.
        this.panContainer.setLayout(this.gBag);
    }

    /**
     * Builds the contents of one tab: "cardinality" gives the object and SetToSet cardinality
     * panels side by side, "inheritance" gives the redeclaration radios and the supertype role
     * list, and any other text returns an empty panel.
     */
    protected Component makeTextPanel(String text) {
        JPanel panel = new JPanel();
        GridBagConstraints gBagConstPanel = new GridBagConstraints();
        GridBagLayout gBagLayout = new GridBagLayout();
        if (text.equals("cardinality")) {
            // Each button group makes its radios mutually exclusive: Set and List for the object
            // cardinality and for its historical form, and Set, Bag and List for each SetToSet
            // pair.
            ButtonGroup bgCard = new ButtonGroup();
            ButtonGroup bgHist = new ButtonGroup();
            ButtonGroup bgSetCard = new ButtonGroup();
            ButtonGroup bgSetHist = new ButtonGroup();
            this.panInside = new JPanel(this.gBagInside);
            this.gBagConstInside = new GridBagConstraints();
            // SetToSet controls start disabled for every relationship; RelationKind turns them on
            // only when the kind is SetToSet.
            disableSetToSet();
            GridBagConstraints gBagConstSetToSet = new GridBagConstraints();
            GridBagLayout gBagSetToSet = new GridBagLayout();
            this.panSetToSet = new JPanel(gBagSetToSet);
            this.panInside.setToolTipText("Panel for all kind of relationship");
            this.panSetToSet.setToolTipText("Panel for SetToSet kind of relationship");
            gBagConstSetToSet = new GridBagConstraints();
            bgCard.add(this.rSet);
            bgCard.add(this.rList);
            bgHist.add(this.rSetHist);
            bgHist.add(this.rListHist);
            bgSetCard.add(this.rSetToSet);
            bgSetCard.add(this.rBagSet);
            bgSetCard.add(this.rListSet);
            bgSetHist.add(this.rSetToSetHist);
            bgSetHist.add(this.rBagSetHist);
            bgSetHist.add(this.rListSetHist);
            this.panInside.setBorder(this.border);
            this.gBagConstInside.gridx = 0;
            this.gBagConstInside.gridy = 0;
            this.gBagConstInside.weightx = 1.0d;
            this.gBagConstInside.anchor = 18;
            this.gBagConstInside.insets = new Insets(2, 10, 2, 0);
            this.label = new JLabel("Object Cardinality");
            this.gBagInside.setConstraints(this.label, this.gBagConstInside);
            this.panInside.add(this.label);
            this.gBagConstInside.insets = new Insets(22, 10, 2, 20);
            this.cbCard.setEditable(true);
            this.cbCard.setMaximumRowCount(4);
            this.cbCard.setPreferredSize(new Dimension(120, 25));
            this.cbCard.setActionCommand("Cardinality");
            this.cbCard.setToolTipText("Predefine cardinalities");
            // A selection in this combo fires the "Cardinality" command, which hides the Set and
            // List radios for 0:1 and 1:1 and shows them for any other value.
            this.cbCard.addActionListener(new ButtonListener());
            this.gBagInside.setConstraints(this.cbCard, this.gBagConstInside);
            this.panInside.add(this.cbCard);
            this.gBagConstInside.insets = new Insets(54, 10, 2, 0);
            this.label = new JLabel("Type of Cardinality");
            this.gBagInside.setConstraints(this.label, this.gBagConstInside);
            this.panInside.add(this.label);
            this.gBagConstInside.insets = new Insets(72, 10, 2, 0);
            this.gBagInside.setConstraints(this.rSet, this.gBagConstInside);
            this.panInside.add(this.rSet);
            this.gBagConstInside.insets = new Insets(72, 63, 2, 0);
            this.gBagInside.setConstraints(this.rList, this.gBagConstInside);
            this.panInside.add(this.rList);
            this.gBagConstInside.insets = new Insets(110, 10, 2, 2);
            this.label = new JLabel("Historical Cardinality");
            this.gBagInside.setConstraints(this.label, this.gBagConstInside);
            this.panInside.add(this.label);
            this.gBagConstInside.insets = new Insets(127, 10, 2, 10);
            this.cbCardHist.setEditable(true);
            this.cbCardHist.setMaximumRowCount(4);
            this.cbCardHist.setPreferredSize(new Dimension(120, 25));
            this.cbCardHist.setActionCommand("Historical Cardinality");
            this.cbCardHist.setToolTipText("Predefine historical cardinalities ");
            this.cbCardHist.addActionListener(new ButtonListener());
            this.gBagInside.setConstraints(this.cbCardHist, this.gBagConstInside);
            this.panInside.add(this.cbCardHist);
            this.gBagConstInside.insets = new Insets(157, 10, 2, 0);
            this.label = new JLabel("Type of Cardinality");
            this.gBagInside.setConstraints(this.label, this.gBagConstInside);
            this.panInside.add(this.label);
            this.gBagConstInside.insets = new Insets(172, 10, 2, 10);
            this.gBagInside.setConstraints(this.rSetHist, this.gBagConstInside);
            this.panInside.add(this.rSetHist);
            this.gBagConstInside.insets = new Insets(172, 63, 2, 10);
            this.gBagInside.setConstraints(this.rListHist, this.gBagConstInside);
            this.panInside.add(this.rListHist);
            // The object cardinality list has no blank entry, so a cardinality is always
            // preselected; the historical list below starts with an empty string that
            // setCardinalities treats as none.
            this.cbCard.addItem("0:1");
            this.cbCard.addItem("1:1");
            this.cbCard.addItem("1:n");
            this.cbCard.addItem("0:n");
            this.cbCard.addItem("m:n");
            this.cbCardHist.addItem("");
            this.cbCardHist.addItem("0:1");
            this.cbCardHist.addItem("1:1");
            this.cbCardHist.addItem("1:n");
            this.cbCardHist.addItem("0:n");
            this.cbCardHist.addItem("m:n");
            gBagConstPanel.gridx = 0;
            gBagConstPanel.gridy = 0;
            gBagConstPanel.weightx = 1.0d;
            gBagConstPanel.insets = new Insets(10, 5, 10, 10);
            gBagConstPanel.fill = 0;
            gBagConstPanel.anchor = 18;
            // The constraints go into the tab's own layout, which makeTextPanel installs on the
            // panel just before returning.
            gBagLayout.setConstraints(this.panInside, gBagConstPanel);
            panel.add(this.panInside);
            this.panSetToSet.setBorder(this.border);
            // Disabling the panel itself leaves its children as they are; whether the SetToSet
            // combos and radios accept input is set by disableSetToSet and enableSetToSet.
            this.panSetToSet.setEnabled(false);
            gBagConstSetToSet.gridx = 0;
            gBagConstSetToSet.gridy = 0;
            gBagConstSetToSet.weightx = 1.0d;
            gBagConstSetToSet.anchor = 18;
            gBagConstSetToSet.insets = new Insets(2, 10, 2, 0);
            this.label = new JLabel("SetToSet Cardinality");
            gBagSetToSet.setConstraints(this.label, gBagConstSetToSet);
            this.panSetToSet.add(this.label);
            gBagConstSetToSet.insets = new Insets(22, 10, 2, 10);
            this.cbCardSet.setMaximumRowCount(4);
            this.cbCardSet.setPreferredSize(new Dimension(120, 25));
            this.cbCardSet.setActionCommand("CardinalitySetToSet");
            this.cbCardSet.setToolTipText("Predefine SetToSet cardinalities");
            this.cbCardSet.addActionListener(new ButtonListener());
            gBagSetToSet.setConstraints(this.cbCardSet, gBagConstSetToSet);
            this.panSetToSet.add(this.cbCardSet);
            gBagConstSetToSet.insets = new Insets(52, 10, 2, 0);
            this.label = new JLabel("Type of Cardinality");
            gBagSetToSet.setConstraints(this.label, gBagConstSetToSet);
            this.panSetToSet.add(this.label);
            gBagConstSetToSet.insets = new Insets(72, 10, 2, 0);
            gBagSetToSet.setConstraints(this.rSetToSet, gBagConstSetToSet);
            this.panSetToSet.add(this.rSetToSet);
            gBagConstSetToSet.insets = new Insets(72, 63, 2, 0);
            gBagSetToSet.setConstraints(this.rBagSet, gBagConstSetToSet);
            this.panSetToSet.add(this.rBagSet);
            gBagConstSetToSet.insets = new Insets(72, 113, 2, 0);
            gBagSetToSet.setConstraints(this.rListSet, gBagConstSetToSet);
            this.panSetToSet.add(this.rListSet);
            gBagConstSetToSet.insets = new Insets(108, 10, 2, 0);
            this.label = new JLabel("Historical Cardinality");
            gBagSetToSet.setConstraints(this.label, gBagConstSetToSet);
            this.panSetToSet.add(this.label);
            gBagConstSetToSet.insets = new Insets(125, 10, 2, 0);
            this.cbCardSetHist.setMaximumRowCount(4);
            this.cbCardSetHist.setPreferredSize(new Dimension(120, 25));
            this.cbCardSetHist.setActionCommand("HistoricalCardinalitySetToSet");
            this.cbCardSetHist.setToolTipText("Predefine historical SetToSet cardinalities ");
            this.cbCardSetHist.addActionListener(new ButtonListener());
            gBagSetToSet.setConstraints(this.cbCardSetHist, gBagConstSetToSet);
            this.panSetToSet.add(this.cbCardSetHist);
            gBagConstSetToSet.insets = new Insets(157, 10, 2, 0);
            this.label = new JLabel("Type of Cardinality");
            gBagSetToSet.setConstraints(this.label, gBagConstSetToSet);
            this.panSetToSet.add(this.label);
            gBagConstSetToSet.insets = new Insets(172, 10, 2, 10);
            gBagSetToSet.setConstraints(this.rSetToSetHist, gBagConstSetToSet);
            this.panSetToSet.add(this.rSetToSetHist);
            gBagConstSetToSet.insets = new Insets(172, 63, 2, 10);
            gBagSetToSet.setConstraints(this.rBagSetHist, gBagConstSetToSet);
            this.panSetToSet.add(this.rBagSetHist);
            gBagConstSetToSet.insets = new Insets(172, 113, 2, 10);
            gBagSetToSet.setConstraints(this.rListSetHist, gBagConstSetToSet);
            this.panSetToSet.add(this.rListSetHist);
            this.cbCardSet.addItem("0:1");
            this.cbCardSet.addItem("1:1");
            this.cbCardSet.addItem("1:n");
            this.cbCardSet.addItem("0:n");
            this.cbCardSet.addItem("m:n");
            // As with the historical object cardinality, index 0 is an empty entry;
            // setSetToSetCardinalities clears the historical relationship cardinality when it
            // finds blank text.
            this.cbCardSetHist.addItem("");
            this.cbCardSetHist.addItem("0:1");
            this.cbCardSetHist.addItem("1:1");
            this.cbCardSetHist.addItem("1:n");
            this.cbCardSetHist.addItem("0:n");
            this.cbCardSetHist.addItem("m:n");
            // The SetToSet panel goes into column 1, to the right of the object cardinality panel
            // in column 0.
            gBagConstPanel.gridx = 1;
            gBagConstPanel.gridy = 0;
            gBagConstPanel.weightx = 1.0d;
            gBagConstPanel.insets = new Insets(10, 5, 10, 10);
            gBagConstPanel.fill = 0;
            gBagLayout.setConstraints(this.panSetToSet, gBagConstPanel);
            panel.add(this.panSetToSet);
        }
        if (text.equals("inheritance")) {
            ListRenderer renderer = new ListRenderer();
            ButtonGroup bgInher = new ButtonGroup();
            JPanel panInheritance = new JPanel(new GridBagLayout());
            GridBagConstraints gConstInher = new GridBagConstraints();
            // The list shows the model's TRole entries through ListRenderer; what it displays is
            // set there.
            this.listInher = new JList(this.listModelInher);
            this.listInher.setCellRenderer(renderer);
            JScrollPane scPane = new JScrollPane(this.listInher);
            scPane.setPreferredSize(new Dimension(250, 70));
            bgInher.add(this.rPlain);
            bgInher.add(this.rRefine);
            bgInher.add(this.rRedefine);
            bgInher.add(this.rOverload);
            panInheritance.setBorder(this.title);
            gConstInher.gridx = 0;
            gConstInher.gridy = 0;
            gConstInher.anchor = 18;
            gConstInher.insets = new Insets(0, 5, 0, 50);
            this.rPlain.setActionCommand("Plain");
            this.rPlain.setToolTipText("Plain inheritance");
            this.rPlain.setMnemonic(80);
            // Each inheritance radio reports its action command to a RadioListener, which changes
            // which fields can be edited; the Redefine radio uses the command "ReDefine".
            this.rPlain.addActionListener(new RadioListener());
            panInheritance.add(this.rPlain, gConstInher);
            gConstInher.insets = new Insets(20, 5, 0, 0);
            this.rRefine.setActionCommand("Refine");
            this.rRefine.setToolTipText("Refine inheritance");
            this.rRefine.setMnemonic(82);
            this.rRefine.addActionListener(new RadioListener());
            panInheritance.add(this.rRefine, gConstInher);
            gConstInher.insets = new Insets(40, 5, 0, 0);
            this.rRedefine.setActionCommand("ReDefine");
            this.rRedefine.setToolTipText("ReDefine inheritance");
            this.rRedefine.setMnemonic(68);
            this.rRedefine.addActionListener(new RadioListener());
            panInheritance.add(this.rRedefine, gConstInher);
            gConstInher.insets = new Insets(60, 5, 0, 0);
            this.rOverload.setActionCommand("Overload");
            this.rOverload.setToolTipText("Overlaod inheritance");
            this.rOverload.setMnemonic(79);
            this.rOverload.addActionListener(new RadioListener());
            panInheritance.add(this.rOverload, gConstInher);
            gConstInher.gridx = 1;
            gConstInher.insets = new Insets(0, 0, 60, 0);
            this.label = new JLabel("SuperType");
            panInheritance.add(this.label, gConstInher);
            gConstInher.gridx = 1;
            gConstInher.gridy = 0;
            gConstInher.insets = new Insets(20, 0, 10, 50);
            // The list shares column 1 with the SuperType label and sits below it through a
            // 20-pixel top inset.
            panInheritance.add(scPane, gConstInher);
            panel.add(panInheritance);
        }
        panel.setLayout(gBagLayout);
        return panel;
    }

    /**
     * Disables both SetToSet combos and makes them non-editable, and disables all six SetToSet
     * radios; enableSetToSet undoes exactly these steps.
     */
    private void disableSetToSet() {
        this.cbCardSet.setEnabled(false);
        this.cbCardSetHist.setEnabled(false);
        this.cbCardSet.setEditable(false);
        this.cbCardSetHist.setEditable(false);
        this.rSetToSet.setEnabled(false);
        this.rSetToSetHist.setEnabled(false);
        this.rBagSet.setEnabled(false);
        this.rBagSetHist.setEnabled(false);
        this.rListSet.setEnabled(false);
        this.rListSetHist.setEnabled(false);
    }

    private void enableSetToSet() {
        this.cbCardSet.setEnabled(true);
        this.cbCardSetHist.setEnabled(true);
        this.cbCardSet.setEditable(true);
        this.cbCardSetHist.setEditable(true);
        this.rSetToSet.setEnabled(true);
        this.rSetToSetHist.setEnabled(true);
        this.rBagSet.setEnabled(true);
        this.rBagSetHist.setEnabled(true);
        this.rListSet.setEnabled(true);
        this.rListSetHist.setEnabled(true);
    }

    /**
     * Sets the kind text from the first matching instanceof branch, so a kind matching no branch
     * leaves the field empty. Only the SetToSet branch also changes the controls, by enabling the
     * SetToSet panel's inputs.
     */
    private void RelationKind() {
        if (this.relKind instanceof TRelationshipAssociation) {
            this.tKind.setText("Association");
        } else if (this.relKind instanceof TRelationshipAggregation) {
            this.tKind.setText("Aggregation");
        } else if (this.relKind instanceof TRelationshipAdjacent) {
            this.tKind.setText("Adjacent");
        } else if (this.relKind instanceof TRelationshipBefore) {
            this.tKind.setText("Before");
        } else if (this.relKind instanceof TRelationshipCross) {
            this.tKind.setText("Cross");
        } else if (this.relKind instanceof TRelationshipDisjoint) {
            this.tKind.setText("Disjoint");
        } else if (this.relKind instanceof TRelationshipDuring) {
            this.tKind.setText("During");
        } else if (this.relKind instanceof TRelationshipEqualSynchro) {
            this.tKind.setText("EqualSynchronization");
        } else if (this.relKind instanceof TRelationshipEqualTopo) {
            this.tKind.setText("EqualTopological");
        } else if (this.relKind instanceof TRelationshipEquivalence) {
            this.tKind.setText("Equivalence");
        } else if (this.relKind instanceof TRelationshipEvolution) {
            this.tKind.setText("Evolution");
        } else if (this.relKind instanceof TRelationshipFinishes) {
            this.tKind.setText("Finishes");
        } else if (this.relKind instanceof TRelationshipGeneration) {
            this.tKind.setText("Generation");
        } else if (this.relKind instanceof TRelationshipInside) {
            this.tKind.setText("Inside");
        } else if (this.relKind instanceof TRelationshipIntersect) {
            this.tKind.setText("Intersect");
        } else if (this.relKind instanceof TRelationshipMeets) {
            this.tKind.setText("Meets");
        } else if (this.relKind instanceof TRelationshipOverlaps) {
            this.tKind.setText("Overlaps");
        } else if (this.relKind instanceof TRelationshipSetToSet) {
            this.tKind.setText("SetToSet");
            enableSetToSet();
        } else if (this.relKind instanceof TRelationshipStarts) {
            this.tKind.setText("Starts");
        }
    }

    /**
     * Create mode: each object type of the schema becomes a combo item in list order, and the
     * first one added becomes the initial selection.
     */
    private void fillCombo() {
        if (this.objects == null) {
            System.out.println("RoleProperties.fillCombo: no object defined");
        }
        Iterator iter = this.objects.listIterator();
        while (iter.hasNext()) {
            this.cbObjectType.addItem(iter.next());
        }
    }

    /**
     * The disabled single-item combo is what makes the object type fixed in edit mode;
     * enableOverload and fillInher re-enable it only for overloading.
     */
    private void getRoleObjectIntoCombo() {
        if (this.objects == null) {
            System.out.println("RoleProperties.getRoleObjectIntoCombo: no object defined");
        }
        this.cbObjectType.addItem(this.role.getObject());
        this.cbObjectType.setEnabled(false);
    }

    /**
     * Writes the dialog's state. In edit mode it updates the existing role, choosing what to write
     * from the selected inheritance radio; in create mode it adds a new role to the relationship.
     * fieldsRejected is reset first, so only a refusal during this call keeps the OK button from
     * closing the dialog.
     */
    private void setFields() {
        this.fieldsRejected = false;
        if (this.isEditMode) {
            try {
                // The comment is written only together with a non-null name; when no name is
                // selected the role's name is set to an empty string and its comment is left
                // unchanged.
                if (this.cbName.getSelectedItem() != null) {
                    this.role.setName((String) this.cbName.getSelectedItem());
                    this.role.setComment(this.taComments.getText());
                } else {
                    this.role.setName("");
                }
            } catch (InvalidNameException excName) {
                // -1 is JOptionPane.PLAIN_MESSAGE. Returning here means nothing further is written
                // for this save, neither redeclaration kind nor cardinalities.
                JOptionPane.showMessageDialog(null, excName.getMessage(), "Definition error", -1);
                this.fieldsRejected = true;
                return;
            }
            // A plain role only gets its redeclaration kind recorded; this branch writes no
            // cardinality.
            if (this.rPlain.isSelected()) {
                this.role.setRedeclarationKind(StructureConstants.PLAIN);
            } else if (this.rRefine.isSelected() || this.rRedefine.isSelected()) {
                // Refinement and redefinition need at least one supertype role selected in
                // listInher; without one the save is refused and the role is left as it was.
                if (this.listInher.isSelectionEmpty()) {
                    JOptionPane.showMessageDialog(null, "Please select at least one role from supertype(s) for refinement/redefinement", "Alert window", 0);
                    setVisible(true);
                    this.fieldsRejected = true;
                    return;
                }
                Object[] vArr = this.listInher.getSelectedValues();
                // The role's redeclared roles are cleared and replaced by the current selection,
                // so roles that are deselected are dropped from the role.
                this.role.removeAllRedeclares();
                for (int i = 0; i < vArr.length; i++) {
                    System.out.println(new StringBuffer("RoleProperties.setFields: ").append(((TRole) vArr[i]).getID()).toString());
                    this.role.addRedeclares((TRole) vArr[i]);
                }
                if (this.rRefine.isSelected()) {
                    this.role.setRedeclarationKind(StructureConstants.REFINE);
                }
                if (this.rRedefine.isSelected()) {
                    this.role.setRedeclarationKind(StructureConstants.REDEFINE);
                }
                setCardinalities();
                setSetToSetCardinalities();
            } else if (this.rOverload.isSelected()) {
                // The redeclaration kind is set to OVERLOAD before the object type is checked, so
                // a RoleDefException from setObject still leaves the new kind on the role.
                this.role.setRedeclarationKind(StructureConstants.OVERLOAD);
                this.object = (TObjectType) this.cbObjectType.getSelectedItem();
                try {
                    if (this.object != null) {
                        this.role.setObject(this.object);
                    }
                } catch (RoleDefException exc) {
                    JOptionPane.showMessageDialog(null, exc.getMessage(), "Definition error", -1);
                    this.fieldsRejected = true;
                    return;
                }
                setCardinalities();
                setSetToSetCardinalities();
            } else {
                setCardinalities();
                setSetToSetCardinalities();
            }
        } else {
            if (this.cbName.getSelectedItem() != null) {
                // Create mode: addRole on the relationship node builds the role and its tree node;
                // a null name selection is passed as an empty string.
                this.roleNode = this.relationshipNode.addRole((String) this.cbName.getSelectedItem(), (TObjectType) this.cbObjectType.getSelectedItem());
            } else {
                this.roleNode = this.relationshipNode.addRole("", (TObjectType) this.cbObjectType.getSelectedItem());
            }
            // From here on the dialog works on the new role, so the cardinality helpers can write
            // into it.
            this.role = (TRole) this.roleNode.getUserObject();
            setCardinalities();
            setSetToSetCardinalities();
            // Drawing the role needs the relationship symbol, the linked object node and that
            // node's symbol; if any is missing the role stays in the tree without being drawn.
            RelationshipSymbol relSymbol = this.relationshipNode.getAssociatedSymbol();
            if (relSymbol == null) {
                return;
            }
            ObjectNode objNode = (ObjectNode) this.roleNode.getLinkedObjectNode();
            if (objNode == null) {
                return;
            }
            ObjectSymbol objSymbol = objNode.getAssociatedSymbol();
            if (objSymbol == null) {
                return;
            }
            this.relationshipNode.getContainer().getAssociatedDrawing().addNewRole(objSymbol, relSymbol, this.roleNode);
        }
    }

    /**
     * Object cardinality: a null result from the parser, from blank or refused text, leaves the
     * role's current value as it is. For example "1:n" with List selected becomes
     * TCardinality("1","n") with kind LIST before it is stored. Errors from the historical setter
     * are shown but do not set fieldsRejected.
     */
    private void setCardinalities() {
        TCardinality cardObj = convertTextToCardinality((String) this.cbCard.getSelectedItem());
        if (cardObj != null) {
            setCardinalityKind(cardObj);
            this.role.setCardinalityOfObject(cardObj);
        }
        if (this.cbCardHist.getSelectedItem() == null) {
            try {
                this.role.setHistoricalCardinalityOfObject(null);
            } catch (RoleDefException exc) {
                JOptionPane.showMessageDialog(null, exc.getMessage(), "Definition error", -1);
            }
            return;
        }
        // Index 0 is the empty first entry, so picking it clears the historical cardinality. Text
        // typed into the editable combo that matches no entry has index -1 and goes on to be
        // parsed below.
        if (this.cbCardHist.getSelectedIndex() == 0) {
            try {
                this.role.setHistoricalCardinalityOfObject(null);
            } catch (RoleDefException exc2) {
                JOptionPane.showMessageDialog(null, exc2.getMessage(), "Definition error", -1);
            }
            return;
        }
        // Typed text that is blank after trimming also clears the historical cardinality; any
        // other text is parsed, and a parse that yields null writes nothing.
        if (((String) this.cbCardHist.getSelectedItem()).trim().compareTo("") != 0) {
            try {
                TCardinality cardHist = convertTextToCardinality((String) this.cbCardHist.getSelectedItem());
                if (cardHist != null) {
                    setCardinalityKindHis(cardHist);
                    this.role.setHistoricalCardinalityOfObject(cardHist);
                }
            } catch (RoleDefException exc3) {
                JOptionPane.showMessageDialog(null, exc3.getMessage(), "Definition error", -1);
            }
        } else {
            try {
                this.role.setHistoricalCardinalityOfObject(null);
            } catch (RoleDefException exc4) {
                JOptionPane.showMessageDialog(null, exc4.getMessage(), "Definition error", -1);
            }
        }
    }

    /**
     * Only a SetToSet relationship has a cardinality on the relationship side; for every other
     * kind this method writes nothing.
     */
    private void setSetToSetCardinalities() {
        if (!(this.relKind instanceof TRelationshipSetToSet)) {
            return;
        }
        TCardinality cardSetToSet = convertTextToCardinality((String) this.cbCardSet.getSelectedItem());
        if (cardSetToSet != null) {
            setCardinalityKindSetToSet(cardSetToSet);
        }
        // Unlike the object cardinality, this value is stored even when it is null, so blank or
        // refused text clears the role's relationship cardinality.
        this.role.setCardinalityOfRelationship(cardSetToSet);
        if (this.cbCardSetHist.getSelectedItem() == null) {
            try {
                this.role.setHistoricalCardinalityOfRelationship(null);
            } catch (RoleDefException exc) {
                JOptionPane.showMessageDialog(null, exc.getMessage(), "Definition error", -1);
            }
        }
        if (this.cbCardSetHist.getSelectedItem() != null) {
            if (((String) this.cbCardSetHist.getSelectedItem()).trim().compareTo("") != 0) {
                try {
                    TCardinality cardSetHist = convertTextToCardinality((String) this.cbCardSetHist.getSelectedItem());
                    System.out.println(new StringBuffer("RoleProperties.setSetToSetCardinalities: ").append(cardSetHist).toString());
                    if (cardSetHist != null) {
                        setCardinalityKindSetToSetHist(cardSetHist);
                    }
                    // The historical value is stored even when parsing returned null, so a refused
                    // entry clears the role's historical relationship cardinality.
                    this.role.setHistoricalCardinalityOfRelationship(cardSetHist);
                } catch (RoleDefException exc2) {
                    JOptionPane.showMessageDialog(null, exc2.getMessage(), "Definition error", -1);
                }
            } else {
                try {
                    this.role.setHistoricalCardinalityOfRelationship(null);
                } catch (RoleDefException exc3) {
                    JOptionPane.showMessageDialog(null, exc3.getMessage(), "Definition error", -1);
                }
            }
        }
    }

    /**
     * Parses combo text into a TCardinality. Null text alerts and returns null; empty text returns
     * null silently; the five listed values map straight to their pairs, with "m:n" giving min
     * "m". For example "0:n" gives TCardinality("0","n"). Any other text goes to the general
     * parser below.
     */
    private TCardinality convertTextToCardinality(String cardinInComboBox) {
        String card = cardinInComboBox;
        if (card == null) {
            // 0 is JOptionPane.ERROR_MESSAGE, used for every alert in this method.
            JOptionPane.showMessageDialog(null, "Please enter a cardinality ", "Alert window", 0);
            setVisible(true);
            return null;
        }
        if (card.compareTo("") == 0) {
            return null;
        }
        if (card.compareTo("0:1") == 0) {
            return new TCardinality("0", "1");
        }
        if (card.compareTo("1:1") == 0) {
            return new TCardinality("1", "1");
        }
        if (card.compareTo("1:n") == 0) {
            return new TCardinality("1", "n");
        }
        if (card.compareTo("0:n") == 0) {
            return new TCardinality("0", "n");
        }
        if (card.compareTo("m:n") == 0) {
            return new TCardinality("m", "n");
        }
        // User-defined cardinality written as "min:max"
        StringTokenizer stToken = new StringTokenizer(card, ":");
        LinkedList listLinked = new LinkedList();
        // StringTokenizer skips empty tokens, so "2:5" gives two tokens, while "3:" gives one and
        // "1:2:3" gives three, and both of those are refused by the size check.
        while (stToken.hasMoreTokens()) {
            listLinked.add(stToken.nextToken());
        }
        if (listLinked.size() != 2) {
            JOptionPane.showMessageDialog(null, "Please enter a valid cardinality ", "Alert window", 0);
            setVisible(true);
            return null;
        }
        String str1 = (String) listLinked.getFirst();
        String str2 = (String) listLinked.getLast();
        try {
            // An IllegalArgumentException from TCardinality is shown as an alert and the method
            // returns null. A value that is accepted is appended to cbCard's list as its text.
            TCardinality cardUserDef = new TCardinality(str1, str2);
            this.cbCard.addItem(card);
            return cardUserDef;
        } catch (IllegalArgumentException exc) {
            JOptionPane.showMessageDialog(null, exc.getMessage(), "Alert window", 0);
            setVisible(true);
            return null;
        }
    }

    /**
     * Loads the role's stored values into the controls. The current name is added first, so it is
     * the selected item and any suggested names follow it. Each stored cardinality is turned back
     * into "min:max" text, which convertTextToCardinality can parse again on the next save.
     */
    private void fillFields() {
        if (this.role.getName() != null) {
            this.cbName.addItem(this.role.getName());
            // The comment is loaded only when the role has a name.
            this.taComments.setText(this.role.getComment());
        }
        fillComboSugestedNames();
        if (this.isEditMode) {
            TCardinality card = this.role.getCardinalityOfObject();
            TCardinality cardHist = this.role.getHistoricalCardinalityOfObject();
            TCardinality cardSet = this.role.getCardinalityOfRelationship();
            TCardinality cardSetHist = this.role.getHistoricalCardinalityOfRelationship();
            if (cardSet != null) {
                String sCardMin = cardSet.getMin();
                String sCardMax = cardSet.getMax();
                Object ob = new StringBuffer().append(sCardMin).append(":").append(sCardMax).toString();
                // Selecting a value fires the combo's action listener; for the object combos that
                // is what shows or hides the Set and List radios. Because the combos are editable
                // once enabled, a custom value such as "2:5" can be shown even though it is not
                // one of the listed items.
                this.cbCardSet.setSelectedItem(ob);
                int cardKind = cardSet.getKind();
                // Each kind is compared with SET, BAG and LIST in turn, and at most the matching
                // radio is selected; an unmatched kind leaves all three unselected.
                if (cardKind == StructureConstants.SET) {
                    this.rSetToSet.setSelected(true);
                }
                if (cardKind == StructureConstants.BAG) {
                    this.rBagSet.setSelected(true);
                }
                if (cardKind == StructureConstants.LIST) {
                    this.rListSet.setSelected(true);
                }
            }
            if (cardSetHist != null) {
                String sCardMin2 = cardSetHist.getMin();
                String sCardMax2 = cardSetHist.getMax();
                Object ob2 = new StringBuffer().append(sCardMin2).append(":").append(sCardMax2).toString();
                this.cbCardSetHist.setSelectedItem(ob2);
                int cardKind1 = cardSetHist.getKind();
                if (cardKind1 == StructureConstants.SET) {
                    this.rSetToSetHist.setSelected(true);
                }
                if (cardKind1 == StructureConstants.BAG) {
                    this.rBagSetHist.setSelected(true);
                }
                if (cardKind1 == StructureConstants.LIST) {
                    this.rListSetHist.setSelected(true);
                }
            } else {
                // Index -1 leaves the historical combo with no selection, which
                // setSetToSetCardinalities treats like null and clears on the next save.
                this.cbCardSetHist.setSelectedIndex(-1);
            }
            if (card != null) {
                String sCardMin3 = card.getMin();
                String sCardMax3 = card.getMax();
                Object ob3 = new StringBuffer().append(sCardMin3).append(":").append(sCardMax3).toString();
                this.cbCard.setSelectedItem(ob3);
                int cardKind2 = card.getKind();
                // The object cardinality has only Set and List radios, so a stored BAG kind
                // selects neither of them.
                if (cardKind2 == StructureConstants.SET) {
                    this.rSet.setSelected(true);
                }
                if (cardKind2 == StructureConstants.LIST) {
                    this.rList.setSelected(true);
                }
            }
            if (cardHist != null) {
                String sCardMin4 = cardHist.getMin();
                String sCardMax4 = cardHist.getMax();
                Object ob4 = new StringBuffer().append(sCardMin4).append(":").append(sCardMax4).toString();
                this.cbCardHist.setSelectedItem(ob4);
                int cardKind3 = cardHist.getKind();
                if (cardKind3 == StructureConstants.SET) {
                    this.rSetHist.setSelected(true);
                }
                if (cardKind3 == StructureConstants.LIST) {
                    this.rListHist.setSelected(true);
                }
            } else {
                this.cbCardHist.setSelectedIndex(-1);
            }
        }
        // The inheritance tab is filled last; for a plain role it disables most of the controls
        // that were just filled.
        fillInher();
    }

    /**
     * Adds fixed role names for some relationship kinds: aggregation, cross, inside, before,
     * during, evolution and generation. Each time it adds a name it makes cbName non-editable, so
     * the user picks from the list. A suggestion equal to the relationship's own name is skipped;
     * for example an aggregation named "Composed Of" gets only "Component Of". Kinds with no
     * suggestions keep the name combo editable.
     */
    private void fillComboSugestedNames() {
        TRelationshipKind relationshipKind = this.relationship.getKindDefinition();
        if (relationshipKind != null) {
            if (relationshipKind instanceof TRelationshipAggregation) {
                String name = this.relationship.getName();
                TRelationshipAggregation aggregation = (TRelationshipAggregation) relationshipKind;
                if (name.compareTo("Component Of") != 0) {
                    this.cbName.setEditable(false);
                    JComboBox nameCombo = this.cbName;
                    TRelationshipAggregation aggregation2 = (TRelationshipAggregation) relationshipKind;
                    nameCombo.addItem("Component Of");
                }
                String name2 = this.relationship.getName();
                TRelationshipAggregation aggregation3 = (TRelationshipAggregation) relationshipKind;
                if (name2.compareTo("Composed Of") != 0) {
                    this.cbName.setEditable(false);
                    JComboBox nameCombo = this.cbName;
                    TRelationshipAggregation aggregation4 = (TRelationshipAggregation) relationshipKind;
                    nameCombo.addItem("Composed Of");
                    return;
                }
                return;
            } else if (relationshipKind instanceof TRelationshipTopological) {
                if (relationshipKind instanceof TRelationshipCross) {
                    String name3 = this.relationship.getName();
                    TRelationshipCross cross = (TRelationshipCross) relationshipKind;
                    if (name3.compareTo("Cross") != 0) {
                        this.cbName.setEditable(false);
                        JComboBox nameCombo = this.cbName;
                        TRelationshipCross cross2 = (TRelationshipCross) relationshipKind;
                        nameCombo.addItem("Cross");
                    }
                    String name4 = this.relationship.getName();
                    TRelationshipCross cross3 = (TRelationshipCross) relationshipKind;
                    if (name4.compareTo("Crossed") != 0) {
                        this.cbName.setEditable(false);
                        JComboBox nameCombo = this.cbName;
                        TRelationshipCross cross4 = (TRelationshipCross) relationshipKind;
                        nameCombo.addItem("Crossed");
                        return;
                    }
                    return;
                } else if (relationshipKind instanceof TRelationshipInside) {
                    String name5 = this.relationship.getName();
                    TRelationshipInside inside = (TRelationshipInside) relationshipKind;
                    if (name5.compareTo("Include") != 0) {
                        this.cbName.setEditable(false);
                        JComboBox nameCombo = this.cbName;
                        TRelationshipInside inside2 = (TRelationshipInside) relationshipKind;
                        nameCombo.addItem("Include");
                    }
                    String name6 = this.relationship.getName();
                    TRelationshipInside inside3 = (TRelationshipInside) relationshipKind;
                    if (name6.compareTo("Included") != 0) {
                        this.cbName.setEditable(false);
                        JComboBox nameCombo = this.cbName;
                        TRelationshipInside inside4 = (TRelationshipInside) relationshipKind;
                        nameCombo.addItem("Included");
                        return;
                    }
                    return;
                }
            }
            if (relationshipKind instanceof TRelationshipSynchronization) {
                if (relationshipKind instanceof TRelationshipBefore) {
                    String name7 = this.relationship.getName();
                    TRelationshipBefore before = (TRelationshipBefore) relationshipKind;
                    if (name7.compareTo("After") != 0) {
                        this.cbName.setEditable(false);
                        JComboBox nameCombo = this.cbName;
                        TRelationshipBefore before2 = (TRelationshipBefore) relationshipKind;
                        nameCombo.addItem("After");
                    }
                    String name8 = this.relationship.getName();
                    TRelationshipBefore before3 = (TRelationshipBefore) relationshipKind;
                    if (name8.compareTo("Before") != 0) {
                        this.cbName.setEditable(false);
                        JComboBox nameCombo = this.cbName;
                        TRelationshipBefore before4 = (TRelationshipBefore) relationshipKind;
                        nameCombo.addItem("Before");
                        return;
                    }
                    return;
                } else if (relationshipKind instanceof TRelationshipDuring) {
                    String name9 = this.relationship.getName();
                    TRelationshipDuring during = (TRelationshipDuring) relationshipKind;
                    if (name9.compareTo("Contains") != 0) {
                        this.cbName.setEditable(false);
                        JComboBox nameCombo = this.cbName;
                        TRelationshipDuring during2 = (TRelationshipDuring) relationshipKind;
                        nameCombo.addItem("Contains");
                    }
                    String name10 = this.relationship.getName();
                    TRelationshipDuring during3 = (TRelationshipDuring) relationshipKind;
                    if (name10.compareTo("isContained") != 0) {
                        this.cbName.setEditable(false);
                        JComboBox nameCombo = this.cbName;
                        TRelationshipDuring during4 = (TRelationshipDuring) relationshipKind;
                        nameCombo.addItem("isContained");
                        return;
                    }
                    return;
                }
            }
            // Evolution and generation offer the same four names: Target, PreservedSource,
            // DeletedSource and Source.
            if (relationshipKind instanceof TRelationshipEvolution) {
                String name11 = this.relationship.getName();
                TRelationshipEvolution evolution = (TRelationshipEvolution) relationshipKind;
                if (name11.compareTo("Target") != 0) {
                    this.cbName.setEditable(false);
                    JComboBox nameCombo = this.cbName;
                    TRelationshipEvolution evolution2 = (TRelationshipEvolution) relationshipKind;
                    nameCombo.addItem("Target");
                }
                String name12 = this.relationship.getName();
                TRelationshipEvolution evolution3 = (TRelationshipEvolution) relationshipKind;
                if (name12.compareTo("PreservedSource") != 0) {
                    this.cbName.setEditable(false);
                    JComboBox nameCombo = this.cbName;
                    TRelationshipEvolution evolution4 = (TRelationshipEvolution) relationshipKind;
                    nameCombo.addItem("PreservedSource");
                }
                String name13 = this.relationship.getName();
                TRelationshipEvolution evolution5 = (TRelationshipEvolution) relationshipKind;
                if (name13.compareTo("DeletedSource") != 0) {
                    this.cbName.setEditable(false);
                    JComboBox nameCombo = this.cbName;
                    TRelationshipEvolution evolution6 = (TRelationshipEvolution) relationshipKind;
                    nameCombo.addItem("DeletedSource");
                }
                String name14 = this.relationship.getName();
                TRelationshipEvolution evolution7 = (TRelationshipEvolution) relationshipKind;
                if (name14.compareTo("Source") != 0) {
                    this.cbName.setEditable(false);
                    JComboBox nameCombo = this.cbName;
                    TRelationshipEvolution evolution8 = (TRelationshipEvolution) relationshipKind;
                    nameCombo.addItem("Source");
                    return;
                }
                return;
            } else if (relationshipKind instanceof TRelationshipGeneration) {
                String name15 = this.relationship.getName();
                TRelationshipGeneration generation = (TRelationshipGeneration) relationshipKind;
                if (name15.compareTo("Target") != 0) {
                    this.cbName.setEditable(false);
                    JComboBox nameCombo = this.cbName;
                    TRelationshipGeneration generation2 = (TRelationshipGeneration) relationshipKind;
                    nameCombo.addItem("Target");
                }
                String name16 = this.relationship.getName();
                TRelationshipGeneration generation3 = (TRelationshipGeneration) relationshipKind;
                if (name16.compareTo("PreservedSource") != 0) {
                    this.cbName.setEditable(false);
                    JComboBox nameCombo = this.cbName;
                    TRelationshipGeneration generation4 = (TRelationshipGeneration) relationshipKind;
                    nameCombo.addItem("PreservedSource");
                }
                String name17 = this.relationship.getName();
                TRelationshipGeneration generation5 = (TRelationshipGeneration) relationshipKind;
                if (name17.compareTo("DeletedSource") != 0) {
                    this.cbName.setEditable(false);
                    JComboBox nameCombo = this.cbName;
                    TRelationshipGeneration generation6 = (TRelationshipGeneration) relationshipKind;
                    nameCombo.addItem("DeletedSource");
                }
                String name18 = this.relationship.getName();
                TRelationshipGeneration generation7 = (TRelationshipGeneration) relationshipKind;
                if (name18.compareTo("Source") != 0) {
                    this.cbName.setEditable(false);
                    JComboBox nameCombo = this.cbName;
                    TRelationshipGeneration generation8 = (TRelationshipGeneration) relationshipKind;
                    nameCombo.addItem("Source");
                    return;
                }
                return;
            } else {
                return;
            }
        }
    }

    /**
     * Applies the Set or List radio to the parsed object cardinality; with neither selected, the
     * kind set by the TCardinality constructor is kept. Hidden radios keep their selection, so a
     * hidden choice still applies.
     */
    private void setCardinalityKind(TCardinality cardinality) {
        if (this.rSet.isSelected()) {
            cardinality.setKind(StructureConstants.SET);
        } else if (this.rList.isSelected()) {
            cardinality.setKind(StructureConstants.LIST);
        }
    }

    /**
     * Same as setCardinalityKind, but with the three SetToSet radios, which allow BAG as well.
     */
    private void setCardinalityKindSetToSet(TCardinality cardinality) {
        if (this.rSetToSet.isSelected()) {
            cardinality.setKind(StructureConstants.SET);
        } else if (this.rBagSet.isSelected()) {
            cardinality.setKind(StructureConstants.BAG);
        } else if (this.rListSet.isSelected()) {
            cardinality.setKind(StructureConstants.LIST);
        }
    }

    /**
     * Picks the kind for the historical SetToSet cardinality from its own radio group; this group
     * is separate from the non-historical SetToSet group.
     */
    private void setCardinalityKindSetToSetHist(TCardinality cardinality) {
        if (this.rSetToSetHist.isSelected()) {
            cardinality.setKind(StructureConstants.SET);
        } else if (this.rBagSetHist.isSelected()) {
            cardinality.setKind(StructureConstants.BAG);
        } else if (this.rListSetHist.isSelected()) {
            cardinality.setKind(StructureConstants.LIST);
        }
    }

    /**
     * Picks the kind for the historical object cardinality from the historical Set and List
     * radios.
     */
    private void setCardinalityKindHis(TCardinality cardinality) {
        if (this.rSetHist.isSelected()) {
            cardinality.setKind(StructureConstants.SET);
        } else if (this.rListHist.isSelected()) {
            cardinality.setKind(StructureConstants.LIST);
        }
    }

    /**
     * Listens to the inheritance radios and changes which fields can be edited. Refine and
     * ReDefine share one setup; Overload also refills the object types; Plain locks the fields and
     * clears the object selection.
     */
    private class RadioListener implements ActionListener {
        RadioListener() {
        }

        public void actionPerformed(ActionEvent ae) {
            if (ae.getActionCommand().equals("Refine")) {
                RoleProperties.this.enableRefineRedefine();
            } else if (ae.getActionCommand().equals("ReDefine")) {
                RoleProperties.this.enableRefineRedefine();
            } else if (ae.getActionCommand().equals("Overload")) {
                RoleProperties.this.enableOverload();
            } else if (ae.getActionCommand().equals("Plain")) {
                RoleProperties.this.disableAll();
                // Index -1 clears the combo's selection, so if setFields reaches the overload path
                // later its null check skips setObject.
                RoleProperties.this.cbObjectType.setSelectedIndex(-1);
            }
        }
    }

    /**
     * Shared by the four buttons and the four cardinality combos; it tells them apart by action
     * command, and each command is tested on its own, not in an else chain.
     */
    private class ButtonListener implements ActionListener {
        ButtonListener() {
        }

        public void actionPerformed(ActionEvent ev) {
            if (ev.getActionCommand().equals("Ok")) {
                RoleProperties.this.setFields();
                // A refused save keeps the dialog open so the user can correct the input.
                if (!RoleProperties.this.fieldsRejected) {
                    RoleProperties.this.dispose();
                }
            }
            if (ev.getActionCommand().equals("Apply")) {
                RoleProperties.this.setFields();
                // Apply keeps the dialog open even after a refused save. Switching to edit mode
                // means the next save updates the role just created instead of calling addRole
                // again.
                RoleProperties.this.isEditMode = true;
            }
            if (ev.getActionCommand().equals("Cancel")) {
                RoleProperties.this.dispose();
            }
            ev.getActionCommand().equals("Help");
            if (ev.getActionCommand().equals("Cardinality")) {
                Object ob = RoleProperties.this.cbCard.getSelectedItem();
                // Both 0:1 and 1:1 hide the Set and List radios; every other value, including
                // custom text, shows them.
                if ("0:1".equals(ob)) {
                    RoleProperties.this.rSet.setVisible(false);
                    RoleProperties.this.rList.setVisible(false);
                } else if ("1:1".equals(ob)) {
                    RoleProperties.this.rSet.setVisible(false);
                    RoleProperties.this.rList.setVisible(false);
                } else {
                    RoleProperties.this.rSet.setVisible(true);
                    RoleProperties.this.rList.setVisible(true);
                }
            }
            if (ev.getActionCommand().equals("Historical Cardinality")) {
                Object ob2 = RoleProperties.this.cbCardHist.getSelectedItem();
                if ("0:1".equals(ob2)) {
                    RoleProperties.this.rSetHist.setVisible(false);
                    RoleProperties.this.rListHist.setVisible(false);
                } else if ("1:1".equals(ob2)) {
                    RoleProperties.this.rSetHist.setVisible(false);
                    RoleProperties.this.rListHist.setVisible(false);
                } else if ("".equals(ob2)) {
                    RoleProperties.this.rSetHist.setVisible(false);
                    RoleProperties.this.rListHist.setVisible(false);
                } else {
                    RoleProperties.this.rSetHist.setVisible(true);
                    RoleProperties.this.rListHist.setVisible(true);
                }
            }
            ev.getActionCommand().equals("CardinalitySetToSet");
            ev.getActionCommand().equals("HistoricalCardinalitySetToSet");
        }
    }

    /**
     * Used for plain inheritance: locks the name, object type and every cardinality control, but
     * leaves the comment area as it is.
     */
    private void disableAll() {
        this.cbName.setEnabled(false);
        this.rSet.setEnabled(false);
        this.rSetHist.setEnabled(false);
        this.rList.setEnabled(false);
        this.rListHist.setEnabled(false);
        this.cbCard.setEnabled(false);
        this.cbCardHist.setEnabled(false);
        this.cbCardSet.setEnabled(false);
        this.cbCardSetHist.setEnabled(false);
        this.rSetToSet.setEnabled(false);
        this.rSetToSetHist.setEnabled(false);
        this.rBagSet.setEnabled(false);
        this.rBagSetHist.setEnabled(false);
        this.rListSet.setEnabled(false);
        this.rListSetHist.setEnabled(false);
        this.cbObjectType.setEnabled(false);
    }

    /**
     * Unlocks name, comment and object cardinality controls, then enables or disables the SetToSet
     * group according to relKind.
     */
    private void enableAll() {
        this.cbName.setEnabled(true);
        this.taComments.setEditable(true);
        this.rSet.setEnabled(true);
        this.rSetHist.setEnabled(true);
        this.rList.setEnabled(true);
        this.rListHist.setEnabled(true);
        this.cbCard.setEnabled(true);
        this.cbCard.setEditable(true);
        this.cbCardHist.setEnabled(true);
        this.cbCardHist.setEditable(true);
        if (this.relKind instanceof TRelationshipSetToSet) {
            enableSetToSet();
        } else {
            disableSetToSet();
        }
    }

    /**
     * For refine and redefine, the cardinalities can be edited but the name and object type are
     * locked, because those come from the redeclared supertype roles.
     */
    private void enableRefineRedefine() {
        this.cbName.setEnabled(false);
        this.taComments.setEditable(true);
        this.cbObjectType.setEnabled(false);
        this.rSet.setEnabled(true);
        this.rSetHist.setEnabled(true);
        this.rList.setEnabled(true);
        this.rListHist.setEnabled(true);
        this.cbCard.setEnabled(true);
        this.cbCard.setEditable(true);
        this.cbCardHist.setEnabled(true);
        this.cbCardHist.setEditable(true);
        if (this.relKind instanceof TRelationshipSetToSet) {
            enableSetToSet();
        } else {
            disableSetToSet();
        }
    }

    /**
     * For overloading, the object type is unlocked and refilled with the role's object and its
     * subtypes, while the name stays locked.
     */
    private void enableOverload() {
        this.cbName.setEnabled(false);
        this.taComments.setEditable(true);
        this.cbObjectType.setEnabled(true);
        fillComboOverload();
        this.rSet.setEnabled(true);
        this.rSetHist.setEnabled(true);
        this.rList.setEnabled(true);
        this.rListHist.setEnabled(true);
        this.cbCard.setEnabled(true);
        this.cbCard.setEditable(true);
        this.cbCardHist.setEnabled(true);
        this.cbCardHist.setEditable(true);
        if (this.relKind instanceof TRelationshipSetToSet) {
            enableSetToSet();
        } else {
            disableSetToSet();
        }
    }

    // Collects the non-plain roles reachable through plain inheritance references
    private TList giveAttList(TList refer) {
        // Walks depth first: a non-plain role is added once, checked with indexOf, while a plain
        // role is replaced by the roles found through its own plain inheritance references.
        // Results from the recursive calls are appended with addAll, without a duplicate check.
        // For example, refs [A plain -> [B refine], C redefine] give [B, C].
        TList returnlist = new TList();
        // A null reference list returns null rather than an empty list; fillInher then iterates
        // the result directly.
        if (refer == null) {
            return null;
        }
        Iterator iter = refer.iterator();
        while (iter.hasNext()) {
            TRole roleRef = (TRole) iter.next();
            if (roleRef.getRedeclarationKind() != StructureConstants.PLAIN) {
                if (returnlist.indexOf(roleRef) == -1) {
                    returnlist.add(roleRef);
                }
            } else {
                TList paramlist = roleRef.getPlainInheritanceReference();
                TList newlist = giveAttList(paramlist);
                returnlist.addAll(newlist);
            }
        }
        return returnlist;
    }

    /**
     * Records the role's redeclaration kind in the static field, fills listInher with candidate
     * supertype roles, and sets the inheritance radios and list selection to match. Each kind is
     * tested in its own if, so only the branch for the stored kind runs.
     */
    private void fillInher() {
        inher = this.role.getRedeclarationKind();
        this.listModelInher.clear();
        TList references = this.role.getPlainInheritanceReference();
        TList newlist = giveAttList(references);
        Iterator iter = newlist.iterator();
        while (iter.hasNext()) {
            TRole roleRef = (TRole) iter.next();
            // giveAttList already returns only non-plain roles, so this filter passes every entry
            // it finds.
            if (roleRef.getRedeclarationKind() != StructureConstants.PLAIN) {
                this.listModelInher.addElement(roleRef);
            }
        }
        TList refineRedefineReferences = this.role.getRedeclares();
        // The index array is sized to the role's current redeclarations, one slot per redeclared
        // role.
        int[] indexes = new int[refineRedefineReferences.size()];
        int j = 0;
        // With no redeclaration kind, all four inheritance radios are disabled, so the role's
        // redeclaration kind cannot be chosen here.
        if (inher == StructureConstants.NONE) {
            this.rPlain.setEnabled(false);
            this.rRefine.setEnabled(false);
            this.rRedefine.setEnabled(false);
            this.rOverload.setEnabled(false);
        }
        if (inher == StructureConstants.PLAIN) {
            this.rPlain.setSelected(true);
            disableAll();
            // A plain role gets the first candidate selected, and every other control is locked by
            // disableAll.
            this.listInher.setSelectedIndex(0);
        }
        if (inher == StructureConstants.REFINE) {
            this.rRefine.setSelected(true);
            if (refineRedefineReferences == null) {
                return;
            }
            for (int i = 0; i < refineRedefineReferences.size(); i++) {
                // Each redeclared role's position in the list model is looked up with indexOf; a
                // role not in the candidate list gives -1.
                indexes[j] = this.listModelInher.indexOf(refineRedefineReferences.get(i));
                j++;
            }
            this.listInher.setSelectedIndices(indexes);
        }
        if (inher == StructureConstants.REDEFINE) {
            this.rRedefine.setSelected(true);
            if (refineRedefineReferences == null) {
                return;
            }
            for (int i = 0; i < refineRedefineReferences.size(); i++) {
                indexes[j] = this.listModelInher.indexOf(refineRedefineReferences.get(i));
                j++;
            }
            this.listInher.setSelectedIndices(indexes);
        }
        if (inher == StructureConstants.OVERLOAD) {
            this.rOverload.setSelected(true);
            // Overloading re-enables the object type combo and replaces its single item with the
            // role's object and its subtypes.
            this.cbObjectType.setEnabled(true);
            fillComboOverload();
        }
    }

    /**
     * Rebuilds the object type combo from the role's own object followed by every subtype from
     * getAllSubTypes, then reselects the role's object. Without a role or an object the combo is
     * left empty after removeAllItems, or untouched if there is no role.
     */
    private void fillComboOverload() {
        if (this.role == null) {
            return;
        }
        this.cbObjectType.removeAllItems();
        TObjectType object = this.role.getObject();
        if (object == null) {
            return;
        }
        this.cbObjectType.addItem(object);
        TList subtypes = object.getAllSubTypes();
        for (int i = 0; i < subtypes.size(); i++) {
            TObjectType subtype = (TObjectType) subtypes.get(i);
            this.cbObjectType.addItem(subtype);
        }
        this.cbObjectType.setSelectedItem(this.role.getObject());
    }
}
