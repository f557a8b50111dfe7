/*
 * A modal dialog that edits one attribute definition belonging to a status attribute: whether it
 * is simple or derived, its temporal domain, its RStamp flag, its representations and how it
 * redeclares attributes inherited from supertypes. The constructor walks up from the definition to
 * its attribute, type and schema. It then builds two tabs and loads the model into the widgets.
 * Adding or removing representations and opening the formula editor change the model at once.
 * Kind, domain, stamp and redeclaration are only written back by setFields when OK or Apply is
 * pressed. One listener class handles every button and radio action by switching on its action
 * command string.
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

import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeComplex;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TAttributeDerived;
import mads.tstructure.core.TAttributeReference;
import mads.tstructure.core.TAttributeSimple;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TRole;
import mads.tstructure.core.TSchema;
import mads.tstructure.core.TTimeVariance;
import mads.tstructure.core.TType;
import mads.tstructure.domains.TDomain;
import mads.tstructure.domains.TDomainTemporal;
import mads.tstructure.utils.StructureConstants;
import mads.tstructure.utils.TList;

/**
 * The super call passes true, so the dialog is modal: a caller's setVisible blocks until OK or
 * Cancel disposes it.
 */
class StatusProperty extends JDialog {

    /**
     * Kind codes. They are compared with attributeDefinitionType and also written to and read from
     * the owning attribute through setType/getType. NOTDEF marks a definition that has no kind
     * object yet; COMPLEX is only ever assigned by setCurrentTypeDefinition, because no radio
     * button produces it.
     */
    private static final int NOTDEF    =-1;
    private static final int SIMPLE    = 1;
    private static final int COMPLEX   = 2;
    private static final int DERIVED   = 3;

    /**
     * Kind code cached from the model by setCurrentTypeDefinition. It is refreshed at the start of
     * fillFields and setFields, so it reflects the model and not the radio buttons.
     */
    private int attributeDefinitionType;
    /**
     * Redeclaration kind copied from the definition in fillInher; inheritance() reads it
     * afterwards to decide which widgets to disable.
     */
    private int inher;

    private JPanel contentPane         = new JPanel();
    private JTabbedPane tabbedPane     = new JTabbedPane();

    private JTextField tName           = new JTextField("status",10);
    private JTextArea tDformula        = new JTextArea();
    private JButton btDformula         = new JButton("  Define Formula  >> ");

    private JCheckBox ckRStamp         = new JCheckBox("RStamped");
    private JRadioButton rSimple       = new JRadioButton("Simple", true);
    private JRadioButton rDerived      = new JRadioButton("Derived");

    private JRadioButton rPlain        = new JRadioButton("Plain");
    private JRadioButton rRefine       = new JRadioButton("Refine");
    private JRadioButton rRedefine     = new JRadioButton("Redefine");
    private JRadioButton rOverload     = new JRadioButton("Overload");

    private JComboBox cbDomain         = new JComboBox();
    private JComboBox cbCardinality    = new JComboBox();

    private ButtonGroup rgTypeAtt      = new ButtonGroup();
    private ButtonGroup rgInheritance  = new ButtonGroup();

    private JPanel pButton             = new JPanel();
    private Border bdEtched            = BorderFactory.createEtchedBorder();
    private TitledBorder title         = BorderFactory.createTitledBorder("Inheritance");

    /**
     * A single layout instance is installed on the three bordered sub-panels for cardinality,
     * attribute type and derivation formula.
     */
    private GridBagLayout gBagAtt      = new GridBagLayout();
    private TTimeVariance timeVariance;
    /**
     * gBag lays out both tab panels, and gBagConst is mutated step by step in makeTextPanel.
     * GridBagLayout.setConstraints stores a copy, so changing gBagConst after a call does not move
     * components already registered.
     */
    private GridBagLayout gBag         = new GridBagLayout();
    private GridBagConstraints gBagConst = new GridBagConstraints();

    // representations
    private JButton btRAdd             = new JButton("Add    >> ");
    private JButton btRDelete          = new JButton("<< Remove");
    private JButton btAddAll           = new JButton("Add All >>");
    private JButton btRemoveAll        = new JButton("<< Remove All");
    private JTextField tVisibility;
    private DefaultListModel listModelRAvailable = new DefaultListModel();
    private JList listRAvailable;
    private JScrollPane scRAvailable;
    private DefaultListModel listModelRComposed  = new DefaultListModel();
    private JList listRComposed;
    private JScrollPane scRComposed;
    /**
     * Last finished selection in the Available and Composed lists. The list listeners set these,
     * and the Add and Remove handlers consume them and reset them to null, so a second click
     * without a new selection does nothing.
     */
    private Object itemAdd;
    private Object itemDelete;

    private JButton btCancel           = new JButton("Cancel");
    private JButton btApply            = new JButton("Apply");
    private JButton btHelp             = new JButton("Help");
    private JButton btOk               = new JButton("OK");

    private JPanel panInheritance;
    private ComboBoxRenderer renderer  = new ComboBoxRenderer();

    private TAttribute status;
    private JComboBox cbTemporal;
    /**
     * Backs the supertype list. It holds inherited attribute definitions that are not plain, which
     * this definition may refine or redefine; fillInher fills it.
     */
    private DefaultListModel model        = new DefaultListModel();
    private ListRendererInheritanceReferences  lRend = new ListRendererInheritanceReferences();
    private JList listInher;

    //Modello
    private TSchema schema;
    private TType type;
    private TAttributeDefinition attributeDefinition;

    /**
     * The derived kind being edited. fillFields loads it when the model kind is derived; otherwise
     * the first Define Formula click creates it and installs it on the definition.
     */
    private TAttributeDerived derivedAttribute = null;

    // ****** COSTRUTTORI ******
    public StatusProperty (TAttributeDefinition attributeDefinition, JComboBox cbTemporal, Frame frame, String title) {
        super(frame, title, true);

        this.cbTemporal = cbTemporal;
        this.attributeDefinition = attributeDefinition;
        // With a null definition the dialog is left without tabs, and status, type and schema stay
        // null.
        if (attributeDefinition == null)
            return;

        // The chain runs definition -> attribute -> type -> schema; the fill methods below rely on
        // all three being set.
        status = attributeDefinition.getOwner();
        type = status.getOwner();
        schema = type.getOwner();

        // The order matters. init creates the widgets that fillFields fills. fillInher, called
        // inside fillFields, sets inher, which inheritance() then reads. getKind selects the kind
        // radio from the owning attribute's type code.
        init();
        fillFields();
        getKind();
        inheritance();
    }

    //inizializzazione
    private void init() {
        // Replaces the initially created panel with the dialog's real content pane, so widgets
        // added to contentPane actually show.
        contentPane = (JPanel) getContentPane();
        // Tab index 0 is General and index 1 is Representation; the Plain handler, inherEnable and
        // inheritance() refer to tab 1 by that number.
        Component gen_pan = makeTextPanel("gen");
        tabbedPane.addTab("General", null, gen_pan, "For General Information about Status");
        tabbedPane.setSelectedIndex(0);

        Component rep_pan = makeTextPanel("representation");
        tabbedPane.addTab("Representation", null, rep_pan, "For defining Representation of Status");

        contentPane.setLayout(new BorderLayout());
        contentPane.add(tabbedPane);
        pButton.add(btOk);
        pButton.add(btApply);
        pButton.add(btCancel);
        pButton.add(btHelp);
        contentPane.add(pButton, BorderLayout.SOUTH);

        btOk.setActionCommand("Ok");
        btOk.setMnemonic(KeyEvent.VK_O);
        btOk.setToolTipText("Set fields and close the window");
        // Each button gets its own ButtonListener instance. They hold no state of their own and
        // all work on the dialog's fields.
        btOk.addActionListener(new ButtonListener());

        btApply.setActionCommand("Apply");
        btApply.setMnemonic(KeyEvent.VK_A);
        btApply.setToolTipText("Set fields ");
        btApply.addActionListener(new ButtonListener());

        btCancel.setActionCommand("Cancel");
        btCancel.setMnemonic(KeyEvent.VK_C);
        btCancel.setToolTipText("Close the window");
        btCancel.addActionListener(new ButtonListener());
    }

    //Settaggio TabbedPane
    protected Component makeTextPanel(String text) {
        JPanel panel = new JPanel();
        JLabel label;

        // Sized here rather than in the gen branch, so the size applies whenever either tab is
        // built.
        cbCardinality.setPreferredSize(new Dimension(128, 25));

        // The text argument picks which tab's contents to build; any other string returns an empty
        // panel with the gBag layout.
        if (text.equals("gen")) {
            //name
            gBagConst.gridx = 0;
            gBagConst.gridy = 0;
            gBagConst.weightx = 1;
            gBagConst.weighty = .3;
            // Every component on this tab keeps gridx 0, gridy 0 and REMAINDER width, so they all
            // share one cell and are placed by their insets alone. For example, the Name label
            // sits at top inset 12, its field at 35, and the Domain label beside them at left
            // inset 150.
            gBagConst.gridwidth = GridBagConstraints.REMAINDER;
            gBagConst.insets = new Insets(12,5,0,0);
            gBagConst.anchor= GridBagConstraints.NORTHWEST;
            label = new JLabel("Name");
            gBag.setConstraints(label, gBagConst);
            panel.add(label);

            gBagConst.insets = new Insets(35,5,0,0);
            gBagConst.anchor = GridBagConstraints.NORTHWEST;
            gBag.setConstraints(tName, gBagConst);
            panel.add(tName);
            // The name is fixed to the initial text of tName and cannot be edited.
            tName.setEditable(false);

            //domain
            gBagConst.insets = new Insets(12,150,0,0);
            gBagConst.anchor = GridBagConstraints.NORTHWEST;
            label = new JLabel("Domain");
            gBag.setConstraints(label, gBagConst);
            panel.add(label);

            gBagConst.insets = new Insets(35,150,0,0);
            gBagConst.anchor = GridBagConstraints.NORTHWEST;
            cbDomain.setPreferredSize(new Dimension(135, 28));
            cbDomain.setRenderer(this.renderer);
            // Shows at most four temporal domains before the popup scrolls.
            cbDomain.setMaximumRowCount(4);
            gBag.setConstraints(cbDomain, gBagConst);
            panel.add(cbDomain);

            gBagConst.insets = new Insets(25,0,0,30);
            gBagConst.anchor = GridBagConstraints.NORTHEAST;
            gBag.setConstraints(ckRStamp, gBagConst);
            panel.add(ckRStamp);

            JPanel panDformula      = new JPanel(gBagAtt);
            panDformula.setBorder(bdEtched);
            JPanel panCard          = new JPanel(gBagAtt);
            panCard.setBorder(bdEtched);
            JPanel panAtt           = new JPanel(gBagAtt);
            panAtt.setBorder(bdEtched);


            GridBagConstraints gConstAtt          = new GridBagConstraints();
            GridBagConstraints gConstCard         = new GridBagConstraints();
            GridBagConstraints gConstDformula     = new GridBagConstraints();
            GridBagConstraints gConstInher        = new GridBagConstraints();

            //cardinality
            gConstCard.weightx                  = 1;
            gConstCard.gridx                    = 0;
            gConstCard.gridy                    = 0;
            gConstCard.anchor                   = GridBagConstraints.WEST;
            gConstCard.insets                   = new Insets(0,5,0,0);
            label                               = new JLabel("Cardinality");
            // add with a constraints argument copies the constraints. Reusing gConstCard with new
            // insets for the combo box therefore leaves the label where it is.
            panCard.add(label,gConstCard);

            gConstCard.insets                   = new Insets(5,160,5,0);
            panCard.add(cbCardinality,gConstCard);

            gBagConst.insets                    = new Insets(65,5,0,0);
            gBagConst.anchor                    = GridBagConstraints.NORTHWEST;
            // fill stays HORIZONTAL in gBagConst for every later component on this tab; the
            // Representation branch resets it to NONE.
            gBagConst.fill                      = GridBagConstraints.HORIZONTAL;
            gBag.setConstraints(panCard, gBagConst);
            panel.add(panCard);

            //type of attribute
            gConstAtt.weightx                 = 1;
            gConstAtt.gridx                   = 0;
            gConstAtt.gridy                   = 0;
            gConstAtt.anchor                  = GridBagConstraints.WEST;
            gConstAtt.insets                  = new Insets(0,5,0,0);
            label = new JLabel("Type of Attribute:");
            panAtt.add(label,gConstAtt);

            gConstAtt.anchor                  = GridBagConstraints.WEST;
            gConstAtt.insets                  = new Insets(5,160,5,0);
            rSimple.setMnemonic(KeyEvent.VK_S);
            rSimple.setActionCommand("Radio Simple");
            rSimple.addActionListener(new ButtonListener());
            panAtt.add(rSimple,gConstAtt);

            gConstAtt.insets                  = new Insets(0,260,0,0);
            rDerived.setMnemonic(KeyEvent.VK_D);
            rDerived.setActionCommand("Radio Derive");
            rDerived.addActionListener(new ButtonListener());
            panAtt.add(rDerived,gConstAtt);

            gBagConst.insets                  = new Insets(110,5,40,2);
            gBagConst.anchor                  = GridBagConstraints.NORTHWEST;
            gBagConst.fill                    = GridBagConstraints.HORIZONTAL;
            gBag.setConstraints(panAtt, gBagConst);
            panel.add(panAtt);

            // definition of the derived status
            gConstDformula.weightx            = 1;
            gConstDformula.gridx              = 0;
            gConstDformula.gridy              = 0;
            gConstDformula.anchor             = GridBagConstraints.NORTHWEST;
            gConstDformula.insets             = new Insets(5,5,0,0);
            label                             = new JLabel("Derivation Formula");
            gBagAtt.setConstraints(label,gConstDformula);
            panDformula.add(label);

            gConstDformula.anchor             = GridBagConstraints.WEST;
            gConstDformula.insets             = new Insets(30,5,5,0);
            // Read-only. Its text is set only by convertIntoString or by the formula dialog, which
            // receives this text area.
            tDformula.setEditable(false);
            JScrollPane scDformula = new JScrollPane(tDformula);
            scDformula.setPreferredSize(new Dimension(243, 44));
            panDformula.add(scDformula,gConstDformula);

            gConstDformula.anchor             = GridBagConstraints.EAST;
            gConstDformula.insets             = new Insets(0,0,0,5);
            btDformula.setActionCommand("Define Formula");
            btDformula.setToolTipText("Define Formula to derived status");
            btDformula.addActionListener( new ButtonListener());
            btDformula.setMnemonic(KeyEvent.VK_D);
            // Anchored EAST in the same cell as the label and scroll pane, so the button sits at
            // the right edge of the formula panel.
            gBagAtt.setConstraints(btDformula,gConstDformula);
            panDformula.add(btDformula);

            gBagConst.insets                   = new Insets(150,5,0,2);
            gBagConst.anchor                   = GridBagConstraints.NORTHWEST;
            gBagConst.fill                     = GridBagConstraints.HORIZONTAL;
            gBag.setConstraints(panDformula, gBagConst);
            panel.add(panDformula);


            //inheritance
            panInheritance                      = new JPanel(new GridBagLayout());
            panInheritance.setBorder(title);
            gConstInher.gridx                   = 0;
            gConstInher.gridy                   = 0;
            gConstInher.weightx                 = 1;
            gConstInher.anchor                  = GridBagConstraints.NORTHWEST;
            gConstInher.insets                  = new Insets(0,5,0,0);
            rPlain.setActionCommand("Radio Plain");
            rPlain.setMnemonic(KeyEvent.VK_P);
            rPlain.setToolTipText("Plain Inherited");
            rPlain.addActionListener(new ButtonListener());
            panInheritance.add(rPlain,gConstInher);

            gConstInher.anchor                  = GridBagConstraints.NORTHWEST;
            gConstInher.insets                  = new Insets(20,5,0,0);
            rRefine.setActionCommand("Radio Refine");
            rRefine.setMnemonic(KeyEvent.VK_R);
            rRefine.setToolTipText("Refine Inherited");
            rRefine.addActionListener(new ButtonListener());
            panInheritance.add(rRefine,gConstInher);

            gConstInher.anchor                  = GridBagConstraints.NORTHWEST;
            gConstInher.insets                  = new Insets(40,5,0,0);
            rRedefine.setActionCommand("Radio Redefine");
            rRedefine.setMnemonic(KeyEvent.VK_E);
            rRedefine.setToolTipText("Redefine Inherited");
            rRedefine.addActionListener(new ButtonListener());
            panInheritance.add(rRedefine,gConstInher);

            gConstInher.anchor                  = GridBagConstraints.NORTHWEST;
            gConstInher.insets                  = new Insets(60,5,0,0);
            rOverload.setActionCommand("Radio Overload");
            rOverload.setMnemonic(KeyEvent.VK_O);
            rOverload.setToolTipText("Overload ");
            rOverload.addActionListener(new ButtonListener());
            panInheritance.add(rOverload,gConstInher);

            gConstInher.anchor                  = GridBagConstraints.NORTHWEST;
            gConstInher.insets                  = new Insets(0,85,0,0);
            label                               = new JLabel("Super Types ");
            panInheritance.add(label,gConstInher);

            gConstInher.anchor                  = GridBagConstraints.WEST;
            gConstInher.insets                  = new Insets(20,100,0,0);
            // Starts in single selection. The Refine and Redefine handlers switch it to
            // multiple-interval selection so several supertype attributes can be chosen together.
            listInher                           = new JList(model);
            // Picking a supertype attribute copies its kind, and its domain when it is simple,
            // into the General tab's widgets (see ListInher).
            listInher.addListSelectionListener(new ListInher());
            listInher.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            listInher.setCellRenderer(lRend);

            JScrollPane scPane                  = new JScrollPane(listInher);
            scPane.setPreferredSize(new Dimension(250, 70));
            panInheritance.add(scPane,gConstInher);

            gBagConst.insets                    = new Insets(220,5,0,2);
            gBagConst.anchor                    = GridBagConstraints.NORTHWEST;
            gBagConst.fill                      = GridBagConstraints.HORIZONTAL;
            gBag.setConstraints(panInheritance, gBagConst);
            panel.add(panInheritance);

            // ButtonGroups make the two kind radios, and separately the four redeclaration radios,
            // mutually exclusive.
            rgTypeAtt.add(this.rSimple);
            rgTypeAtt.add(this.rDerived);

            rgInheritance.add(this.rPlain);
            rgInheritance.add(this.rRefine);
            rgInheritance.add(this.rRedefine);
            rgInheritance.add(this.rOverload);

            // 1:1 is the only cardinality offered.
            this.cbCardinality.addItem("1:1");
            // Replaces the D mnemonic set earlier on rDerived, which leaves D to the Define
            // Formula button.
            this.rDerived.setMnemonic(KeyEvent.VK_C);
            this.rPlain.setMnemonic(KeyEvent.VK_P);
            this.tDformula.setBackground(Color.lightGray);
            // The formula button stays disabled until the Derived radio is chosen.
            this.btDformula.setEnabled(false);
        }

        //representation
        if (text.equals("representation")) {
            // A single renderer instance draws both representation lists.
            ListRenderer render1                  = new ListRenderer();
            gBagConst.gridx                       = 0;
            gBagConst.gridy                       = 0;
            gBagConst.weightx                     = 1;
            gBagConst.gridwidth                   = GridBagConstraints.REMAINDER;
            gBagConst.insets                      = new Insets( 20, 30, 0, 0);
            gBagConst.fill                        = GridBagConstraints.NONE;
            label                                 = new JLabel("Available ");
            gBag.setConstraints(label, gBagConst);
            panel.add(label);

            gBagConst.insets                      = new Insets( 45, 30, 5, 0);
            gBagConst.anchor                      = GridBagConstraints.NORTHWEST;
            gBagConst.fill                        = GridBagConstraints.NONE;
            listRAvailable                        = new JList(listModelRAvailable);
            listRAvailable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            listRAvailable.setCellRenderer(render1);
            scRAvailable                          = new JScrollPane(listRAvailable);
            scRAvailable.setPreferredSize(new Dimension(100, 150));
            listRAvailable.addListSelectionListener(new ListAvailable());
            gBag.setConstraints(scRAvailable, gBagConst);
            panel.add(scRAvailable);

            //add all representation
            gBagConst.insets                      = new Insets(60,0,0,0);
            gBagConst.anchor                      = GridBagConstraints.NORTH;
            btAddAll.setActionCommand("AddAllRepresentation");
            btAddAll.setToolTipText("To add all representation");
            btAddAll.setPreferredSize(new Dimension(120,25));
            btAddAll.addActionListener(new ButtonListener());
            gBag.setConstraints(btAddAll,gBagConst);
            panel.add(btAddAll);

            gBagConst.insets                      = new Insets(90,0,0,0);
            gBagConst.anchor                      = GridBagConstraints.NORTH;
            btRAdd.setActionCommand("Add Representation");
            btRAdd.setMnemonic(KeyEvent.VK_A);
            btRAdd.setToolTipText("Add Representation");
            btRAdd.setPreferredSize(new Dimension(120,25));
            btRAdd.addActionListener(new ButtonListener());
            gBag.setConstraints(btRAdd,gBagConst);
            panel.add(btRAdd);

            gBagConst.insets                      = new Insets(120,0,0,0);
            btRDelete.setActionCommand("Delete Representation");
            btRDelete.setMnemonic(KeyEvent.VK_D);
            btRDelete.setToolTipText("Delete Representation");
            btRDelete.setPreferredSize(new Dimension(120,25));
            btRDelete.addActionListener(new ButtonListener());
            gBag.setConstraints(btRDelete,gBagConst);
            panel.add(btRDelete);

            gBagConst.insets                      = new Insets(160,0,0,0);
            // These action commands are matched against exact strings in
            // ButtonListener.actionPerformed.
            btRemoveAll.setActionCommand("RemoveAllRepreaentation");
            btRemoveAll.setToolTipText("To delete all representation");
            btRemoveAll.setPreferredSize(new Dimension(120,25));
            btRemoveAll.addActionListener(new ButtonListener());
            // Starts disabled.
            btRemoveAll.setEnabled(false);
            gBag.setConstraints(btRemoveAll,gBagConst);
            panel.add(btRemoveAll);

            gBagConst.anchor                      = GridBagConstraints.NORTHEAST;
            gBagConst.insets                      = new Insets(23,0,0,70);
            label                                 = new JLabel("Composed ");
            gBag.setConstraints(label,gBagConst);
            panel.add(label);

            gBagConst.insets                      = new Insets(40,0,0,30);
            // Placeholder that fillVisibility shows only while the Composed list is empty.
            tVisibility                           = new JTextField();
            tVisibility.setPreferredSize(new Dimension(100,20));
            tVisibility.setEditable(false);
            tVisibility.setBackground(Color.white);
            gBag.setConstraints(tVisibility,gBagConst);
            panel.add(tVisibility);

            gBagConst.anchor                      = GridBagConstraints.NORTHEAST;
            gBagConst.insets                      = new Insets(63,0,5,30);
            listRComposed                         = new JList(listModelRComposed);
            listRComposed.setCellRenderer(render1);
            listRComposed.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            scRComposed                           = new JScrollPane(listRComposed);
            scRComposed.setPreferredSize(new Dimension(100, 150));
            listRComposed.addListSelectionListener(new ListComposed());
            gBag.setConstraints(scRComposed, gBagConst);
            panel.add(scRComposed);
        }

        // The layout is installed after the components are added. This works because each
        // component's constraints were already registered on gBag itself.
        panel.setLayout(gBag);
        return panel;
    }

    //settaggio General and Represesentation
    private void fillFields () {

        // Available representations are listed first, and the kind code is cached before the
        // formula text is built. If the definition has no representation list, the method returns
        // early. The domain combo, the RStamp selection, the supertype list and the visibility
        // placeholder are then never filled.
        fillListRepresAvailable();
        setCurrentTypeDefinition();

        if (this.attributeDefinitionType == StatusProperty.DERIVED) {
            this.derivedAttribute
            = (TAttributeDerived) attributeDefinition.getKindDefinition();
            convertIntoString();
        }

        if (this.attributeDefinition.getRepresentations() == null) {
            ckRStamp.setEnabled(false);
            return;
        }

        // one turns true on the first composed representation; RStamp is enabled only when at
        // least one exists.
        Iterator iter2 = attributeDefinition.getRepresentations().iterator();
        boolean one = false;

        while (iter2.hasNext()) {
            one = true;
            TRepresentation att2 = (TRepresentation) iter2.next();
            listModelRComposed.addElement(att2);
        }

        ckRStamp.setEnabled(one);

        // The domain combo is filled only here, with the schema's lifecycle temporal domains. Its
        // selection copies the caller's combo, so the dialog opens in step with the editor.
        Iterator iterDomains = schema.getTemporalDomainsLifecycle().iterator();
        while (iterDomains.hasNext())
            cbDomain.addItem((TDomainTemporal) iterDomains.next());
        cbDomain.setSelectedItem(cbTemporal.getSelectedItem());

        ckRStamp.setSelected(attributeDefinition.isRStamped());
        // Must run before inheritance() in the constructor, because it sets inher.
        fillInher();     // inherited attribute
        fillVisibility();
    }

    //Visibility
    private void fillVisibility() {
        // The placeholder text appears when no representation is composed and is hidden as soon as
        // one is.
        if (listModelRComposed.size() == 0) {
            tVisibility.setVisible(true);
            tVisibility.setText ("Not yet specified");
        }
        else
            tVisibility.setVisible(false);
    }

    //converte rappresentazioni in stringa
    private String converDefinitionToString(TAttributeDefinition attributeDefinition) {
        // With representations, the result starts with a space and wraps each name in parentheses,
        // for example A and B give " (A) (B) ". Without them, the wording depends on whether the
        // schema offers any representations at all.
        String s = " ";
        TAttribute owner = attributeDefinition.getOwner();
        TList defs = attributeDefinition.getRepresentations();

        if (defs.size() != 0) {
            for (int i = 0; i < defs.size(); i++)
                s = s + "(" + ((TRepresentation)defs.get(i)).getName() + ") ";
            return s;
        }

        // owner.getOwner().getOwner() is the attribute's type's schema; this is the schema-wide
        // representation list, not the definition's.
        if (owner.getOwner().getOwner().getRepresentations().size() == 0)
            s = "No representations";
        else
            s = "Not yet defined reps";

        return s;
    }

    //converte formula di derivazione in stringa
    private String convertIntoString() {
        // Builds "function(path)" for the derived kind and writes it into tDformula. It returns
        // null, leaving the text untouched, when there is no derived kind or no attribute
        // reference.
        if (this.derivedAttribute == null)
            return null;
        String function = this.derivedAttribute.getFunction();
        TAttributeReference attributeReference = this.derivedAttribute.getAttributeReference();
        if (attributeReference == null)
            return null;
        TAttributeDefinition attrDef = attributeReference.getReferredAttributeDefinition();
        // ownerReference is the type that owns the referenced attribute; it is compared with this
        // dialog's type to choose the path shape.
        TType ownerReference = attrDef.getOwner().getOwner();
        TType ownerMe = this.type;
        TRole role = attributeReference.getRoleRef();

        if (function == null)
            return "No formula specified";
        if (attributeReference == null)
            return "No formula specified";

        String s = "";
        s += function + "(";

        // The path depends on where the referenced attribute lives. In the same object type it is
        // attribute.reps, e.g. function sum on attribute x with rep A gives "sum(x. (A) )". In
        // another object type it is role.relationship.type.attribute.reps. In a relationship type
        // it is role.type.attribute.reps.
        if (ownerMe instanceof TObjectType) {
            if (ownerReference instanceof TObjectType) {
                if (ownerMe.equals(ownerReference))
                    s += attrDef.getOwner().getName() + "." + converDefinitionToString(attrDef);
                else
                    s += role.getName() + "." + role.getRelation().getName() + "." + attrDef.getOwner().getOwner().getName() + "." + attrDef.getOwner().getName() + "." + converDefinitionToString(attrDef);
            } else
                s += role.getName() + "." + attrDef.getOwner().getOwner().getName() + "." + attrDef.getOwner().getName() + "." + converDefinitionToString(attrDef);
        }

        // For a relationship type, a reference within the same relationship gives
        // type.attribute.reps, and a reference into an object type goes through the role. A
        // different relationship type adds no path, giving "function()".
        if (ownerMe instanceof TRelationshipType) {
            if (ownerReference instanceof TRelationshipType) {
                if (ownerMe.equals(ownerReference))
                    s += attrDef.getOwner().getOwner().getName() + "." + attrDef.getOwner().getName() + "." + converDefinitionToString(attrDef);
            } else
                s += role.getName() + "." + attrDef.getOwner().getOwner().getName() + "." + attrDef.getOwner().getName() + "." + converDefinitionToString(attrDef);
        }
        s += ")";
        // The text area is updated as a side effect; fillFields ignores the returned string.
        tDformula.setText(s);
        return s;
    }

    /**
     * Maps the definition's kind object to a code. A kind that matches none of the three classes
     * leaves the previous code unchanged.
     */
    private void setCurrentTypeDefinition() {
        if (attributeDefinition.getKindDefinition() == null)
            this.attributeDefinitionType = StatusProperty.NOTDEF;
        else if (attributeDefinition.getKindDefinition() instanceof TAttributeSimple)
            this.attributeDefinitionType = StatusProperty.SIMPLE;
        else if (attributeDefinition.getKindDefinition() instanceof TAttributeComplex)
            this.attributeDefinitionType = StatusProperty.COMPLEX;
        else if (attributeDefinition.getKindDefinition() instanceof TAttributeDerived)
            this.attributeDefinitionType = StatusProperty.DERIVED;
    }

    /**
     * Kind chosen in the radios. It returns 0 when neither is selected, which matches no code, so
     * setFields then changes nothing.
     */
    private int getNewDefinition() {
        if (rSimple.isSelected())
            return StatusProperty.SIMPLE;
        else if (rDerived.isSelected())
            return StatusProperty.DERIVED;
        return 0;
    }

    /**
     * Stores the radio choice as the owning attribute's type code. Only OK calls this; Apply does
     * not.
     */
    private void setKind() {
        if (rSimple.isSelected())
            this.status.setType(StatusProperty.SIMPLE);
        else if (rDerived.isSelected() )
            this.status.setType(StatusProperty.DERIVED);
    }

    /**
     * Inverse of setKind. Any other code leaves rSimple selected, as it was constructed.
     */
    private void getKind() {
        if (this.status.getType()==StatusProperty.SIMPLE)
            this.rSimple.setSelected(true);
        else
            if (this.status.getType()==StatusProperty.DERIVED)
                this.rDerived.setSelected(true);
    }

    // redeclaration kinds: 201 plain, 202 refined, 203 redefined, 204 overloaded
    //setta valori
    private void setFields() {
        // Writes widget values to the model only when the cached model kind and the radio kind are
        // both simple, or when the radio says simple and the model kind differs. A
        // derived-to-derived edit changes nothing here, because formula edits go through the
        // formula dialog.
        if (attributeDefinition != null) {
            attributeDefinition.getRepresentations();
            setCurrentTypeDefinition();
            if (this.attributeDefinitionType == getNewDefinition()) {
                if (this.attributeDefinitionType == StatusProperty.SIMPLE) {
                    // Plain only records the redeclaration kind; domain and stamp are left as
                    // inherited.
                    if (rPlain.isSelected()) {
                        if (attributeDefinition.getRedeclarationKind() != StructureConstants.PLAIN)
                            attributeDefinition.setRedeclarationKind(StructureConstants.PLAIN);
                        return;
                    }
                    else if (rOverload.isSelected()) {
                        // Overload references no supertype attribute, so the supertype list is not
                        // read.
                        attributeDefinition.setRedeclarationKind(StructureConstants.OVERLOAD);
                        setFieldsSimple();
                        return;
                    }
                    else if (rRefine.isSelected() || rRedefine.isSelected()) {
                        // Refine and redefine need at least one supertype attribute selected.
                        // Without one, an error dialog is shown and nothing is written; OK still
                        // closes the dialog afterwards.
                        if (this.listInher.isSelectionEmpty()) {
                            JOptionPane.showMessageDialog(null,"Please select at least one attribute from supertype(s) for refinement/redefinement","Alert window",  JOptionPane.ERROR_MESSAGE);
                            return;
                        }

                        Object[] vArr = this.listInher.getSelectedValues();
                        // Clearing first makes the redeclares list equal exactly the current
                        // selection, with no leftovers from earlier saves.
                        attributeDefinition.removeAllRedeclares();

                        for (int i = 0; i < vArr.length; i++)
                            attributeDefinition.addRedeclares((TAttributeDefinition)vArr[i]);

                        if (rRefine.isSelected()) {
                            attributeDefinition.setRedeclarationKind(StructureConstants.REFINE);
                            setFieldsSimple();
                            return;
                        }
                        else if (rRedefine.isSelected()) {
                            attributeDefinition.setRedeclarationKind(StructureConstants.REDEFINE);
                            setFieldsSimple();
                            return;
                        }
                    }
                    // Reached only when no redeclaration radio is selected, as after
                    // inherRadioDisable.
                    setFieldsSimple();
                }
            }
            else if (getNewDefinition() == StatusProperty.SIMPLE) {
                if (attributeDefinition == null) {
                    System.out.println("plain inherited. do not set kind");
                    return;
                }
                // Unless Plain is chosen, the old kind is replaced by a fresh simple one and
                // setFields runs again. This time the codes match, so the first branch applies the
                // redeclaration choice; setFieldsSimple then runs once more when the recursion
                // returns.
                if (!rPlain.isSelected()) {
                    attributeDefinition.setKindDefinition(new TAttributeSimple (this.attributeDefinition));
                    System.out.println("not plain inherited");
                    setFields();
                }
                setFieldsSimple();
            }
        }
    }

    /**
     * The domain is pushed into the simple kind, and mirrored into the caller's combo, only for a
     * non-plain redeclaration with a domain selected. This expects the kind to be a
     * TAttributeSimple in that case. The RStamp flag is always written.
     */
    private void setFieldsSimple() {
        if (attributeDefinition.getRedeclarationKind() != StructureConstants.PLAIN) {
            TDomainTemporal newDomain = (TDomainTemporal) cbDomain.getSelectedItem();
            if (newDomain != null) {
                ((TAttributeSimple) attributeDefinition.getKindDefinition()).setDomain(newDomain);
                this.cbTemporal.setSelectedItem(newDomain);
            }
        }
        attributeDefinition.setRStamp(ckRStamp.isSelected());
    }

    // ****** LISTENERS ******
    //rappresentations available
    private class ListAvailable implements ListSelectionListener {

        ListAvailable() {
        }

        /**
         * Adjusting events are skipped, so itemAdd is recorded once per finished selection; it
         * becomes null when the selection is cleared.
         */
        public void valueChanged(ListSelectionEvent el) {
            if (el.getValueIsAdjusting()) {
                return;
            }
            JList theList = (JList) el.getSource();
            int indexAv = theList.getSelectedIndex();
            if (indexAv != -1)
                if (!listRAvailable.isSelectionEmpty())
                    ;
            if (theList.getSelectedValue() != null)
                itemAdd = theList.getSelectedValue();
            else
                itemAdd = null;
        }
    }

    //rappresentations Composed
    private class ListComposed implements ListSelectionListener {

        ListComposed() {
        }

        /**
         * Records the selected composed representation for Remove; itemDelete becomes null when
         * the selection is cleared, e.g. after the element is removed.
         */
        public void valueChanged(ListSelectionEvent e) {
            if (e.getValueIsAdjusting()) {
                return;
            }
            JList theList = (JList) e.getSource();
            if(theList.isSelectionEmpty())
                System.out.println("list is empty  ");
            int index = theList.getSelectedIndex();
            if (index != -1)
                if (!listRComposed.isSelectionEmpty())
                    ;
            itemDelete = theList.getSelectedValue();
        }
    }

    private class ListInher implements ListSelectionListener {

        ListInher() {
        }

        /**
         * Copies the chosen supertype attribute's kind into the kind radios, and for a simple kind
         * its domain into cbDomain. getSelectedIndex gives the lowest selected index, so with
         * several rows selected the first one drives the widgets.
         */
        public void valueChanged(ListSelectionEvent el)  {
            if (el.getValueIsAdjusting())
                return;
            JList theList = (JList) el.getSource();
            int indexInher = theList.getSelectedIndex();
            if (indexInher != -1)
                if (!listInher.isSelectionEmpty()) {
                    TAttributeDefinition attr = (TAttributeDefinition) model.getElementAt(indexInher);
                    if (attr.getKindDefinition() instanceof TAttributeSimple)  {
                        TDomain domain = ((TAttributeSimple) attr.getKindDefinition()).getDomain();
                        cbDomain.setSelectedItem(domain);
                        rSimple.setSelected(true);
                    }
                    if (attr.getKindDefinition() instanceof TAttributeDerived)
                        rDerived.setSelected(true);
                }
        }
    }

    // ****** BUTTON ******
    private class ButtonListener implements ActionListener
    {
        ButtonListener()  {
        }

        /**
         * Commands are tested with separate ifs rather than else-if; the strings differ, so each
         * event matches one branch at most.
         */
        public void actionPerformed(ActionEvent ev) {
            // setKind runs before setFields, and the dialog is disposed even if setFields returned
            // early after its alert.
            if (ev.getActionCommand().equals("Ok")) {
                setKind();
                setFields();
                dispose();
            }

            if (ev.getActionCommand().equals("Apply"))
                setFields();

            if (ev.getActionCommand().equals("Cancel"))
                dispose();

            // Moves the item from Available to Composed and adds it to the model immediately, so a
            // later Cancel does not undo it. A composed representation makes RStamp selectable.
            if (ev.getActionCommand().equals("Add Representation") && itemAdd != null) {
                listModelRComposed.addElement(itemAdd);
                attributeDefinition.addRepresentation((TRepresentation)itemAdd);
                listModelRAvailable.removeElement(itemAdd);
                fillVisibility();
                itemAdd = null;
                ckRStamp.setEnabled(true);
            }

            // The reverse of Add, also applied to the model immediately. Removing the last
            // representation clears and disables RStamp, since a stamp needs at least one
            // representation.
            if (ev.getActionCommand().equals("Delete Representation") && itemDelete != null) {
                attributeDefinition.removeRepresentation((TRepresentation)itemDelete);
                listModelRAvailable.addElement(itemDelete);
                listModelRComposed.removeElement(itemDelete);
                fillVisibility();
                itemDelete = null;
                if (listModelRComposed.isEmpty()) {
                    ckRStamp.setSelected(false);
                    ckRStamp.setEnabled(false);
                }
            }

            // The first click installs a new derived kind on the definition before the formula
            // dialog opens. The formula dialog gets no owner frame and writes its result into
            // tDformula. If it reports an error at construction, it is never shown.
            if (ev.getActionCommand().equals("Define Formula")) {
                JFrame frame = null;
                if (derivedAttribute == null) {
                    derivedAttribute = new TAttributeDerived(attributeDefinition);
                    attributeDefinition.setKindDefinition(derivedAttribute);
                }
                DerivationFormula defineFormula = new DerivationFormula(frame, derivedAttribute, tDformula);
                if (defineFormula.getError())
                    return;
                defineFormula.setSize(700, 450);
                defineFormula.setResizable(false);
                defineFormula.setLocation(600, 100);
                defineFormula.setVisible(true);
            }

            // Only greys out the formula widgets.
            if (ev.getActionCommand().equals("Radio Simple")) {
                tDformula.setEnabled(false);
                tDformula.setBackground(Color.lightGray);
                // The kind itself is replaced by a fresh simple definition on OK or Apply, in
                // setFields.
                btDformula.setEnabled(false);
            }

            if (ev.getActionCommand().equals("Radio Derive")) {
                btDformula.setEnabled(true);
                tDformula.setBackground(Color.white);
            }

            // A plain inherited attribute keeps everything from its supertype, so kind,
            // cardinality, domain, stamp and the Representation tab are all disabled.
            if (ev.getActionCommand().equals("Radio Plain")) {
                inherDisable();
                tabbedPane.setEnabledAt(1, false);
            }

            if (ev.getActionCommand().equals("Radio Refine")) {
                inherEnable();
                // setSelectionMode on the selection model allows several supertype attributes; the
                // same applies to Redefine below.
                listInher.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                listInher.setEnabled(true);
            }

            if (ev.getActionCommand().equals("Radio Redefine")) {
                inherEnable();
                listInher.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                listInher.setEnabled(true);
            }

            // Overload does not use supertype references, so the list is cleared and disabled;
            // setFields does not read it for overload.
            if (ev.getActionCommand().equals("Radio Overload")) {
                inherEnable();
                listInher.clearSelection();
                listInher.setEnabled(false);
            }
        }
    }

    /**
     * Lists every representation of the type, including those visible through
     * getRepresentationsAll, except those already on the owning attribute.
     */
    private void fillListRepresAvailable() {

        // set available representations
        TList reps = type.getRepresentationsAll();
        if (reps != null) {
            for (Iterator iter = reps.iterator(); iter.hasNext(); ) {
                TRepresentation repres = (TRepresentation) iter.next();
                if (!status.getRepresentations().contains(repres))
                    listModelRAvailable.addElement(repres);
            }
        }

    }

    /**
     * Selects the first domain in the combo, so at least one domain is expected there when this
     * runs.
     */
    private void inherDisable() {
        rSimple.setEnabled(false);
        rDerived.setEnabled(false);
        cbCardinality.setEnabled(false);
        cbDomain.setEnabled(false);
        ckRStamp.setEnabled(false);
        cbDomain.setSelectedIndex(0);
    }

    /**
     * Restores the widgets disabled by inherDisable and the Representation tab; RStamp is
     * re-enabled only when a representation is composed, matching the rule used elsewhere.
     */
    private void inherEnable() {
        rSimple.setEnabled(true);
        rDerived.setEnabled(true);
        cbCardinality.setEnabled(true);
        cbDomain.setEnabled(true);
        tabbedPane.setEnabledAt(1, true);
        if (!listModelRComposed.isEmpty())
            ckRStamp.setEnabled(true);
    }

    /**
     * For a definition with redeclaration kind NONE, all four redeclaration radios are disabled
     * and Plain is deselected.
     */
    private void inherRadioDisable () {
        rPlain.setSelected(false);
        rPlain.setEnabled(false);
        rRefine.setEnabled(false);
        rRedefine.setEnabled(false);
        rOverload.setEnabled(false);
    }

    /**
     * Must run after fillInher. Any kind other than NONE or PLAIN leaves the widgets enabled.
     */
    private void inheritance () {
        if (inher == StructureConstants.NONE)
            inherRadioDisable();
        else if (inher == StructureConstants.PLAIN) {
            inherDisable();
            tabbedPane.setEnabledAt(1, false);
        }
    }

    /**
     * Rebuilds the supertype list and selects the radio and rows matching the stored
     * redeclaration. setSelected fires no ActionEvent, so the radio handlers, such as the switch
     * to multiple selection, do not run here.
     */
    private void fillInher ()   {
        inher = attributeDefinition.getRedeclarationKind();
        TList refineRedefineReferences = attributeDefinition.getRedeclares();
        // The array is sized to the current redeclares, so each redeclared attribute gets one
        // slot.
        int[] indexes = new int[refineRedefineReferences.size()];
        int j = 0;

        model.clear();
        TList references = attributeDefinition.getPlainInheritanceReference();

        // giveAttList flattens chains of plain inheritance down to the first non-plain
        // definitions, which are the only ones offered for refine or redefine.
        TList newlist = giveAttList(references);
        for (Iterator iter = newlist.iterator();iter.hasNext();) {
            TAttributeDefinition attributeRef = (TAttributeDefinition) iter.next();
            if (attributeRef.getRedeclarationKind() != StructureConstants.PLAIN)
                model.addElement(attributeRef);
        }

        if (inher == StructureConstants.PLAIN) {
            rPlain.setSelected(true);
            // For plain inheritance the first supertype row is preselected.
            listInher.setSelectedIndex(0);
        }

        if (inher == StructureConstants.REFINE) {
            rRefine.setSelected(true);
            if (refineRedefineReferences == null)
                return;
            for (int i = 0; i < refineRedefineReferences.size(); i++)
                indexes[j++] = model.indexOf(refineRedefineReferences.get(i));
            listInher.setSelectedIndices(indexes);
        }

        if (inher == StructureConstants.REDEFINE) {
            rRedefine.setSelected(true);
            if (refineRedefineReferences == null)
                return;
            for (int i = 0; i < refineRedefineReferences.size(); i++)
                indexes[j++] = model.indexOf(refineRedefineReferences.get(i));
            listInher.setSelectedIndices(indexes);
        }

        if (inher == StructureConstants.OVERLOAD)
            rOverload.setSelected(true);
    }

    /**
     * Walks the plain-inheritance references recursively. Non-plain definitions are collected, and
     * a plain one is replaced by what its own references yield. For example, [B refine, A plain]
     * where A refers to [C redefine, B] gives [B, C, B]. The duplicate check covers only items
     * added at the current level, and recursive results are appended as they are.
     */
    private TList giveAttList (TList refer) {
        TList returnlist = new TList();
        // A null reference list yields null rather than an empty list.
        if(refer==null) return null;

        for (Iterator iter= refer.iterator(); iter.hasNext();)  {
            TAttributeDefinition attref = (TAttributeDefinition) iter.next();
            if (attref.getRedeclarationKind() != StructureConstants.PLAIN) {
                if (returnlist.indexOf(attref) == -1)  {
                    returnlist.add(attref);  // no repetitions
                }
            }
            else {
                TList paramlist = attref.getPlainInheritanceReference();
                TList newlist = giveAttList(paramlist);
                returnlist.addAll(newlist);// all, incl. repetitions
            }
        }
        return returnlist;
    }
}
