/*
 * Builds a modal dialog that edits one schema taken from a tree node: its name, description,
 * custom properties, viewpoints, resolutions and representations, each on its own tab. The
 * constructor takes the schema from the node and the file name and update time from the drawing.
 * init then builds the five tabs through makeTextPanel, and fillFields copies the schema's data
 * into the list models and combo boxes. One ButtonListener serves every button by action command,
 * while the viewpoint, resolution and representation list listeners save the selected index in
 * fields that the delete and update actions read later. Custom properties are edited in three
 * parallel stores and written back only by setFields on OK or Apply, but viewpoint, resolution and
 * representation deletions are applied to the schema straight away.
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
import javax.swing.JColorChooser;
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

import mads.editor.tree.CustomTree;
import mads.editor.tree.SchemaNode;
import mads.editor.visual.Draw;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TResolution;
import mads.tstructure.core.TSchema;
import mads.tstructure.core.TViewpoint;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * Creates a new object of class SchemaProperties
 * This properties window allows to specify the all the fields of the visual and logical schema
 * structure.
 */
public class SchemaProperties extends JDialog {
    /**
     * Content pane of the dialog. The tabbed pane goes in its center and the OK/Apply/Cancel/Help
     * row goes in its south region.
     */
    private JPanel myPanel;
    /**
     * Schema being edited, taken from the tree node's user object. fillFields reads from it, and
     * setFields and the button actions write back to it.
     */
    private TSchema schema;

    private JTabbedPane tabbedPane = new JTabbedPane();
    private JPanel panButton = new JPanel();
    private JLabel label;
    private JTextField tSname = new JTextField(20);         //field for Schema name
    /**
     * Read-only; shows the metadata location that the constructor sets from the drawing's file
     * name before the General tab is built.
     */
    private JTextField tLocation = new JTextField(25);      //dir
    /**
     * Read-only; shows the last-modified value, filled only when the metadata holds one.
     */
    private JTextField tUpdatedAt = new JTextField(25);     //last modified
    private JTextArea tCommentsArea = new JTextArea();        //comments

    private JScrollPane scrollPane = new JScrollPane(tCommentsArea);

    /**
     * Kept as a field because the last button on several tabs passes focus to it through
     * setNextFocusableComponent.
     */
    private JButton btOk = new JButton("OK");                          //OK
    /**
     * One GridBagLayout shared by all five tab panels. Each panel registers its components here
     * with setConstraints and switches its own layout to it only at the end of makeTextPanel.
     */
    private GridBagLayout gBag = new GridBagLayout();
    /**
     * Reused and changed across makeTextPanel calls. setConstraints stores a copy, so later
     * changes do not move components already registered. Values that a branch leaves set (weightx,
     * weighty, gridwidth, fill) carry over into the next tab that is built.
     */
    private GridBagConstraints gBagConst = new GridBagConstraints();

    //for custom attributes
    private JTextField tName = new JTextField(10);           //name
    private JTextField tValue = new JTextField(10);
    private JButton btcAdd = new JButton("Add");
    private JButton btcUpdate = new JButton("Update");
    private JButton btcDelete = new JButton("Delete");
    /**
     * Choices for a custom property's type. The chosen string is stored in custType next to the
     * property.
     */
    private Object typelist[] = {"Text", "Number", "Date", "Yes/No"};
    private JComboBox cbType = new JComboBox(typelist);
    /**
     * Names of the custom properties. Entry i belongs with entry i of custType and custValue, and
     * every add, delete and update changes all three at the same index.
     */
    private DefaultListModel listModel = new DefaultListModel();        //model for list
    private JList custList = new JList(listModel);
    private JScrollPane scPane = new JScrollPane(custList);
    /**
     * Opens a color chooser; the picked color goes into newColor for the next representation add
     * or update.
     */
    private JButton btAssoColor = new JButton("Define color >> ");

    //for visual structure
    private JComboBox cbResolution = new JComboBox();
    /**
     * Filled in the same order as the viewpoint list, with the same special index 0 as the
     * resolution combo.
     */
    private JComboBox cbViewPoint = new JComboBox();
    private JTextField tAlias = new JTextField();
    /**
     * Display-only swatch: its background shows the chosen color, and its text reads "No Color"
     * when none is chosen.
     */
    private JTextField tColor = new JTextField();
    private JTextArea tComments = new JTextArea();          //comments
    private JButton btAdd = new JButton("Add ");
    private JButton btDelete = new JButton("Delete ");
    private JButton btUpdate = new JButton("Update ");
    private JScrollPane scComments = new JScrollPane(tComments);

    /**
     * Holds the TRepresentation objects themselves; the shared listRenderer draws them.
     */
    private DefaultListModel listRepresentationModel = new DefaultListModel();        //model for list
    private JList listRepresentation = new JList(listRepresentationModel);
    private JScrollPane scRepresentation = new JScrollPane(listRepresentation);
    /**
     * Holds the alias, color, viewpoint, resolution and comment editors plus the add/update/delete
     * buttons of the Representation tab.
     */
    private JPanel panelRep;        // will contain components for representations

    //for view point panel
    private JTextField tvName = new JTextField();
    private JButton btvAdd;
    private JButton btvDelete;
    private JButton btvUpdate;
    private JTextArea tvComments = new JTextArea();          //comments
    private JScrollPane scvComments = new JScrollPane(tvComments);
    private DefaultListModel listViewModel = new DefaultListModel();        //model for list
    private JList listView = new JList(listViewModel);
    private JScrollPane scView = new JScrollPane(listView);
    private JPanel panelView;
    /**
     * Viewpoint last loaded by ListViewSelection from an index above 0; UpdateViewPoint renames
     * this object and changes its comment.
     */
    private TViewpoint viewPoint;
    //resolution panel
    private JTextField trName = new JTextField();
    private JButton btrAdd;
    private JButton btrDelete;
    private JButton btrUpdate;
    private JTextArea trComments = new JTextArea();          //comments
    private JScrollPane scResolutionComments = new JScrollPane(trComments);
    private DefaultListModel listResolutionModel = new DefaultListModel();        //model for list
    private JList listResolution = new JList(listResolutionModel);
    private JScrollPane scResolution = new JScrollPane(listResolution);

    private TitledBorder title = BorderFactory.createTitledBorder("Insert ");
    private JPanel insertPanel = new JPanel(new GridBagLayout());
    /**
     * Above and Below decide where AddResolution inserts relative to the selected row; Below is
     * the default.
     */
    private JRadioButton rAbove = new JRadioButton("Above");
    private JRadioButton rBelow = new JRadioButton("Below", true);
    private ButtonGroup btGroup = new ButtonGroup();

    private JPanel panelResolution;
    /**
     * Resolution last loaded by ListResolutionSelection from an index above 0; UpdateResolution
     * edits this object.
     */
    private TResolution resolutionSel;

    /**
     * Working copies of the metadata's custom types and values, cloned in fillFields and kept
     * aligned index by index with listModel; setFields passes them to the metadata.
     */
    private Vector custType;
    private Vector custValue;

    private JPanel panelCustom;
    private GridBagConstraints gBagCustom = new GridBagConstraints();
    private JPanel panelButton;
    private GridBagConstraints gBagButton = new GridBagConstraints();
    private Border bdEtched = BorderFactory.createEtchedBorder();

    /**
     * Viewpoint most recently created by AddViewPoint.
     */
    private TViewpoint view;
    /**
     * Resolution most recently created by AddResolution.
     */
    private TResolution resolution;
    private TList viewpoints;
    /**
     * Selected indices saved by the viewpoint, resolution and representation listeners. The delete
     * actions remove the entry at these positions instead of reading the list selection again.
     */
    private int index, indexRes, indexRepresentation;
    /**
     * One renderer instance shared by the viewpoint, resolution and representation lists.
     */
    private ListRenderer listRenderer = new ListRenderer();
    /**
     * One renderer instance shared by the viewpoint and resolution combos.
     */
    private ComboBoxRenderer cbRenderer = new ComboBoxRenderer();
    private TRepresentation representation;
    final JColorChooser tcc = new JColorChooser();
    /**
     * Color for the next representation add or update; null means none has been picked, and both
     * actions reject that. The chooser sets it, selecting a representation loads it, and each add
     * or update resets it to null.
     */
    public Color newColor;

    private SchemaNode schemaNode;
    private CustomTree tree;
    private Draw draw;

    /* create properties menu */
    public SchemaProperties(SchemaNode schemaNode, Frame frame, String title) {
        // Passing true makes the dialog modal, so showing it blocks input to the owner frame until
        // it is hidden or disposed.
        super(frame, title, true);
        this.schemaNode = schemaNode;
        // The node's user object must be a TSchema, and its container must have an associated
        // drawing; both are used without a null check.
        schema = (TSchema) (schemaNode.getUserObject());  //get UserObject from Tree
        tree = schemaNode.getContainer();
        draw = tree.getAssociatedDrawing();
        // Metadata location and last-modified are refreshed from the drawing before init, because
        // makeTextPanel("gen") copies them into the read-only fields.
        schema.metadata.setLocation(draw.getFileName());   //set location with current file name
        schema.metadata.setLastModified(draw.getUpdate());
        init();

    }

    /* Generate GUI */
    private void init() {

        // A JDialog content pane uses BorderLayout, so the tabbed pane added without a constraint
        // fills the center.
        myPanel = (JPanel) this.getContentPane();
        myPanel.add(tabbedPane);
        // Keep the tabs in this order. makeTextPanel shares gBagConst, so settings left behind by
        // one branch shape the next tab, and the View tab creates btvAdd, which is used below in
        // the focus chain.
        Component gen_pan = makeTextPanel("gen");   //create a panel
        tabbedPane.addTab("General", null, gen_pan, "For General Information about SchemaMetadata");
        tabbedPane.setSelectedIndex(0);

        Component cust_prop = makeTextPanel("cust");   //create a panel
        tabbedPane.addTab("Custom properties", null, cust_prop, "For defining Custom properties of SchemaMetadata ");

        Component view_pan = makeTextPanel("View");   //create a panel
        tabbedPane.addTab("View Point", null, view_pan, "For View Point ");
        Component resolution_pan = makeTextPanel("Resolution");   //create a panel
        tabbedPane.addTab("Resolution", null, resolution_pan, "For Resolution ");
        Component rep = makeTextPanel("Representations");   //create a panel
        tabbedPane.addTab("Representation", null, rep, "For Representation ");

        // Location and last-modified come from the drawing and cannot be edited here.
        tLocation.setEditable(false);                   //location field
        tUpdatedAt.setEditable(false);                  //updated field
        JButton btApply = new JButton("Apply");                     //Apply
        JButton btCancel = new JButton("Cancel");                   //Cancel
        JButton btHelp = new JButton("Help");                       //Help

        // Focus runs OK, Apply, Cancel, Help and then back to the tabbed pane.
        btOk.setNextFocusableComponent(btApply);
        btOk.setMnemonic(KeyEvent.VK_O);
        btOk.setActionCommand("Ok");
        btOk.setToolTipText("Will set fields and close the window");
        // Each button gets its own ButtonListener; all instances dispatch on the action command
        // string set just before.
        btOk.addActionListener(new ButtonListener());

        btApply.setNextFocusableComponent(btCancel);
        btApply.setMnemonic(KeyEvent.VK_A);
        btApply.setActionCommand("Apply");
        btApply.setToolTipText("Will set fields");
        btApply.addActionListener(new ButtonListener());

        btCancel.setNextFocusableComponent(btHelp);
        btCancel.setMnemonic(KeyEvent.VK_C);
        btCancel.setActionCommand("Cancel");
        btCancel.setToolTipText("Will close the window");
        btCancel.addActionListener(new ButtonListener());

        btHelp.setNextFocusableComponent(tabbedPane);
        btHelp.setMnemonic(KeyEvent.VK_H);
        btHelp.setActionCommand("Help");
        // Help stays disabled and has no listener, so it never fires a command.
        btHelp.setEnabled(false);
        btHelp.setToolTipText("Not implemented yet");

        // btvAdd is non-null here only because makeTextPanel("View") has already run above.
        tvComments.setNextFocusableComponent(btvAdd);
        panButton.add(btOk);
        panButton.add(btApply);      //adding to panel
        panButton.add(btCancel);     //adding to panel
        panButton.add(btHelp);       //adding to panel
        myPanel.add(panButton, BorderLayout.SOUTH);       //add the panel

        // Runs last, after every list, combo and field it writes into has been created and
        // configured.
        fillFields();
    }

    /**
     * Builds one tab panel for the key "gen", "cust", "View", "Resolution" or "Representations";
     * any other key yields an empty panel. Top-level components all sit in cell 0,0 of the shared
     * gBag and are moved apart only by anchors and insets. For example, the Location label sits at
     * WEST with an 85-pixel bottom inset, while Last Modified has a 60-pixel top inset. Components
     * are first added under the panel's default layout; their constraints take effect when
     * setLayout(gBag) runs at the end.
     */
    protected Component makeTextPanel(String text) {
        {
            JPanel panel = new JPanel();
            if (text.equals("gen")) {
                // Copies the location and last-modified that the constructor just refreshed; the
                // name and description are filled later by fillFields.
                tLocation.setText(schema.metadata.getLocation());       //set the location fields
                // Last-modified may be null, so toString is only called when a value exists.
                if (schema.metadata.getLastModified() != null)        //set last modified
                    tUpdatedAt.setText(schema.metadata.getLastModified().toString());
                tCommentsArea.setRows(4);
                tCommentsArea.setColumns(25);
                tCommentsArea.setLineWrap(true);
                //adding label
                gBagConst.gridx = 0;
                gBagConst.gridy = 0;
                gBagConst.insets = new Insets(10, 0, 0, 0);
                label = new JLabel("Schema name");     //schema name
                gBagConst.anchor = GridBagConstraints.NORTHWEST;
                gBag.setConstraints(label, gBagConst);
                panel.add(label);
                //adding field
                gBagConst.anchor = GridBagConstraints.NORTHEAST;
                gBagConst.insets = new Insets(10, 0, 0, 75);
                gBag.setConstraints(tSname, gBagConst);
                //adding label
                gBagConst.anchor = GridBagConstraints.WEST;
                gBagConst.insets = new Insets(0, 0, 85, 0);
                label = new JLabel("Location");
                gBag.setConstraints(label, gBagConst);
                panel.add(label);
                //adding field
                gBagConst.anchor = GridBagConstraints.EAST;
                gBagConst.insets = new Insets(0, 0, 85, 22);
                gBag.setConstraints(tLocation, gBagConst);

                //adding label
                gBagConst.anchor = GridBagConstraints.WEST;
                gBagConst.insets = new Insets(60, 0, 50, 0);
                label = new JLabel("Last Modified");
                gBag.setConstraints(label, gBagConst);
                panel.add(label);
                //adding field
                gBagConst.anchor = GridBagConstraints.EAST;
                gBagConst.insets = new Insets(60, 0, 50, 22);
                gBag.setConstraints(tUpdatedAt, gBagConst);

                //adding label
                gBagConst.anchor = GridBagConstraints.CENTER;
                // The large right inset of 330 moves the centered Description label to the left
                // side, above the comments area.
                gBagConst.insets = new Insets(90, 0, 30, 330);
                label = new JLabel("Description");
                gBag.setConstraints(label, gBagConst);
                panel.add(label);
                gBagConst.anchor = GridBagConstraints.EAST;
                gBagConst.insets = new Insets(120, 0, 0, 20);
                gBag.setConstraints(scrollPane, gBagConst);
                panel.add(scrollPane);

                // These fields get their positions from the constraints registered above, not from
                // the order in which they are added.
                panel.add(tSname);
                panel.add(tLocation);
                panel.add(tUpdatedAt);
            }
            if (text.equals("cust")) {
                // Custom tab: a list of defined properties on the left, a name/type/value editor
                // in the middle and Add/Update/Delete on the right.
                scPane.setPreferredSize(new Dimension(90, 160));
                custList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                // Selecting a property loads its name, type and value into the editor through
                // ListCustomSelection.
                custList.addListSelectionListener(new ListCustomSelection());

                // panelCustom and panelButton have their own GridBagLayout, so their children get
                // constraints passed straight to add instead of through gBag.
                panelCustom = new JPanel(new GridBagLayout());
                panelCustom.setBorder(bdEtched);
                panelButton = new JPanel(new GridBagLayout());
                panelButton.setBorder(bdEtched);
                //adding components
                gBagConst.gridx = 0;
                gBagConst.gridy = 0;
                gBagConst.weightx = 1.0;
                // REMAINDER width and weightx 1.0 stay in gBagConst and still apply in the tabs
                // built after this one.
                gBagConst.gridwidth = GridBagConstraints.REMAINDER;
                gBagConst.anchor = GridBagConstraints.NORTHWEST;
                gBagConst.insets = new Insets(0, 10, 20, 0);
                label = new JLabel("Defined Properties");
                gBag.setConstraints(label, gBagConst);//defined property
                panel.add(label);
                gBagConst.anchor = GridBagConstraints.SOUTHWEST;
                gBagConst.insets = new Insets(20, 10, 0, 0);
                gBag.setConstraints(scPane, gBagConst);
                panel.add(scPane);

                cbType.setPreferredSize(new Dimension(125, 28));
                tValue.setPreferredSize(new Dimension(125, 23));
                tName.setPreferredSize(new Dimension(125, 23));
                //adding components for custom panel
                gBagCustom.gridx = 0;
                gBagCustom.gridy = 0;
                gBagCustom.weightx = 1.0;
                gBagCustom.gridwidth = GridBagConstraints.REMAINDER;
                gBagCustom.anchor = GridBagConstraints.NORTHWEST;
                gBagCustom.insets = new Insets(5, 5, 0, 40);
                label = new JLabel("Name");
                panelCustom.add(label, gBagCustom);
                gBagCustom.insets = new Insets(20, 5, 0, 5);

                panelCustom.add(tName, gBagCustom);
                gBagCustom.insets = new Insets(45, 5, 0, 5);
                label = new JLabel("Type");
                panelCustom.add(label, gBagCustom);
                gBagCustom.insets = new Insets(65, 5, 20, 5);

                panelCustom.add(cbType, gBagCustom);
                gBagCustom.insets = new Insets(93, 5, 0, 50);
                label = new JLabel("Value");
                panelCustom.add(label, gBagCustom);
                gBagCustom.insets = new Insets(110, 5, 10, 5);

                panelCustom.add(tValue, gBagCustom);

                //adding components for button panel
                gBagButton.gridx = 0;
                // Unlike the other panels, the button panel uses real rows: gridy 0, 1 and 2 for
                // Add, Update and Delete.
                gBagButton.gridy = 0;
                gBagButton.weightx = 1.0;
                gBagButton.gridwidth = GridBagConstraints.REMAINDER;
                gBagButton.anchor = GridBagConstraints.NORTH;
                gBagButton.insets = new Insets(5, 5, 0, 10);
                btcAdd.setNextFocusableComponent(btcUpdate);
                btcAdd.setMnemonic(KeyEvent.VK_A);
                btcAdd.setPreferredSize(new Dimension(90, 25));
                btcAdd.setActionCommand("AddCustomProperties");
                btcAdd.setToolTipText("To add custom properties");
                btcAdd.addActionListener(new ButtonListener());
                panelButton.add(btcAdd, gBagButton);
                //adding components for button panel
                gBagButton.gridy = 1;
                gBagButton.insets = new Insets(20, 5, 0, 10);
                btcUpdate.setNextFocusableComponent(btcDelete);
                btcUpdate.setMnemonic(KeyEvent.VK_U);
                btcUpdate.setPreferredSize(new Dimension(90, 25));
                btcUpdate.setActionCommand("UpdateCustomProperties");
                btcUpdate.setToolTipText("To update custom properties");
                btcUpdate.addActionListener(new ButtonListener());
                panelButton.add(btcUpdate, gBagButton);
                gBagButton.gridy = 2;
                gBagButton.insets = new Insets(30, 5, 10, 10);
                // Focus passes from the last custom button to OK.
                btcDelete.setNextFocusableComponent(btOk);
                btcDelete.setMnemonic(KeyEvent.VK_D);
                btcDelete.setPreferredSize(new Dimension(90, 25));
                btcDelete.setActionCommand("DeleteCustomProperties");
                btcDelete.setToolTipText("To delete custom properties");
                btcDelete.addActionListener(new ButtonListener());
                panelButton.add(btcDelete, gBagButton);

                // The 120-pixel left inset leaves room for the property list, which shares the
                // same cell at its left.
                gBagConst.insets = new Insets(20, 120, 0, 40);
                gBagConst.anchor = GridBagConstraints.NORTHWEST;
                gBag.setConstraints(panelCustom, gBagConst);
                panel.add(panelCustom);             //custom panel
                gBagConst.anchor = GridBagConstraints.NORTHEAST;
                gBagConst.insets = new Insets(20, 20, 0, 10);
                gBag.setConstraints(panelButton, gBagConst);
                panel.add(panelButton);             //button panel


            }

            // View Point tab: the viewpoint list on the left and a name/comment editor with
            // Add/Update/Delete on the right.
            if (text.equals("View")) {

                listView.setCellRenderer(listRenderer);
                // Selecting a viewpoint saves its index in the field index and loads it into the
                // editor.
                listView.addListSelectionListener(new ListViewSelection());

                panelView = new JPanel(new GridBagLayout());
                panelView.setBorder(bdEtched);
                //adding components
                GridBagConstraints gConstView = new GridBagConstraints();
                gBagConst.gridx = 0;
                gBagConst.gridy = 0;
                gBagConst.weightx = 1.0;
                // weighty 0.3 stays in gBagConst for the Resolution and Representations tabs.
                gBagConst.weighty = 0.3;
                gBagConst.gridwidth = GridBagConstraints.REMAINDER;
                gBagConst.anchor = GridBagConstraints.NORTHWEST;
                gBagConst.insets = new Insets(20, 10, 2, 0);
                label = new JLabel("Define ViewPoints");
                gBag.setConstraints(label, gBagConst);
                panel.add(label);
                gBagConst.anchor = GridBagConstraints.SOUTHWEST;
                gBagConst.insets = new Insets(0, 10, 15, 0);
                scView.setPreferredSize(new Dimension(90, 170));
                gBag.setConstraints(scView, gBagConst);
                panel.add(scView);

                //initialize all the components for view point panel
                gConstView.gridx = 0;
                gConstView.gridy = 0;
                gConstView.weightx = 1.0;
                gConstView.gridwidth = GridBagConstraints.REMAINDER;
                gConstView.anchor = GridBagConstraints.NORTHWEST;
                gConstView.insets = new Insets(5, 5, 2, 0);
                label = new JLabel("Name");
                panelView.add(label, gConstView);
                gConstView.insets = new Insets(24, 5, 2, 10);
                tvName.setPreferredSize(new Dimension(125, 23));
                panelView.add(tvName, gConstView);      //enter the name

                gConstView.insets = new Insets(50, 5, 2, 0);
                label = new JLabel("Comments");
                panelView.add(label, gConstView);
                gConstView.insets = new Insets(73, 5, 15, 0);
                scvComments.setPreferredSize(new Dimension(170, 60));
                panelView.add(scvComments, gConstView);     //comments

                gConstView.anchor = GridBagConstraints.NORTHEAST;

                gConstView.insets = new Insets(22, 0, 0, 5);
                // The viewpoint buttons are created here rather than as field initializers, so
                // they exist only after this tab is built; init relies on that.
                btvAdd = new JButton("Add");
                btvAdd.setNextFocusableComponent(btvUpdate);
                btvAdd.setMnemonic(KeyEvent.VK_A);
                btvAdd.setPreferredSize(new Dimension(115, 25));
                btvAdd.setActionCommand("AddViewPoint");
                btvAdd.setToolTipText("To add new view point");
                btvAdd.addActionListener(new ButtonListener());
                panelView.add(btvAdd, gConstView);        //add button

                gConstView.insets = new Insets(62, 0, 0, 5);
                btvUpdate = new JButton("Update");
                btvUpdate.setNextFocusableComponent(btvDelete);
                btvUpdate.setMnemonic(KeyEvent.VK_U);
                btvUpdate.setPreferredSize(new Dimension(115, 25));
                btvUpdate.setActionCommand("UpdateViewPoint");
                btvUpdate.setToolTipText("Update selected view point");
                btvUpdate.addActionListener(new ButtonListener());
                panelView.add(btvUpdate, gConstView);     //update button

                gConstView.anchor = GridBagConstraints.SOUTHEAST;
                gConstView.insets = new Insets(5, 5, 18, 5);
                btvDelete = new JButton("Delete");
                btvDelete.setNextFocusableComponent(btOk);
                btvDelete.setMnemonic(KeyEvent.VK_D);
                btvDelete.setPreferredSize(new Dimension(115, 25));
                btvDelete.setActionCommand("DeleteViewPoint");
                btvDelete.setToolTipText("To delete selected view point");
                btvDelete.addActionListener(new ButtonListener());
                panelView.add(btvDelete, gConstView);        //delete button
                // Delete starts disabled; ListViewSelection enables it only for a selection past
                // index 0.
                btvDelete.setEnabled(false);        // set to default false
                gBagConst.anchor = GridBagConstraints.NORTH;
                gBagConst.insets = new Insets(45, 110, 0, 5);
                // fill HORIZONTAL stays in gBagConst, so the Resolution tab's first label inherits
                // it until that branch resets fill to NONE.
                gBagConst.fill = GridBagConstraints.HORIZONTAL;
                gBag.setConstraints(panelView, gBagConst);
                panel.add(panelView);

            }   //end of view point

            // Resolution tab: the resolution list, an editor with Add/Update/Delete, and
            // Above/Below choices that set where Add inserts.
            if (text.equals("Resolution")) {
                // The ButtonGroup makes Above and Below mutually exclusive.
                btGroup.add(rAbove);
                btGroup.add(rBelow);

                listResolution.setCellRenderer(listRenderer);
                // Selecting a resolution saves its index in indexRes and loads it into the editor.
                listResolution.addListSelectionListener(new ListResolutionSelection());
                panelResolution = new JPanel(new GridBagLayout());
                panelResolution.setBorder(bdEtched);
                //adding components
                GridBagConstraints gConstResolution = new GridBagConstraints();
                gBagConst.gridx = 0;
                gBagConst.gridy = 0;
                gBagConst.weightx = 1.0;
                gBagConst.weighty = 0.3;
                gBagConst.gridwidth = GridBagConstraints.REMAINDER;
                gBagConst.anchor = GridBagConstraints.NORTHWEST;
                gBagConst.insets = new Insets(20, 5, 2, 0);
                label = new JLabel("Defined Resolution");
                gBag.setConstraints(label, gBagConst);
                panel.add(label);
                gBagConst.insets = new Insets(40, 10, 0, 0);
                // Resets the fill inherited from the View tab so the list keeps its preferred
                // size.
                gBagConst.fill = GridBagConstraints.NONE;
                scResolution.setPreferredSize(new Dimension(100, 125));
                gBag.setConstraints(scResolution, gBagConst);
                panel.add(scResolution);

                //initialize all the components for resolution panel
                gConstResolution.gridx = 0;
                gConstResolution.gridy = 0;
                gConstResolution.weightx = 1.0;
                gConstResolution.gridwidth = GridBagConstraints.REMAINDER;
                gConstResolution.anchor = GridBagConstraints.NORTHWEST;
                gConstResolution.insets = new Insets(5, 5, 2, 0);
                label = new JLabel("Name");
                panelResolution.add(label, gConstResolution);
                gConstResolution.insets = new Insets(25, 5, 2, 10);
                trName.setPreferredSize(new Dimension(125, 23));
                panelResolution.add(trName, gConstResolution);      //enter the name

                gConstResolution.insets = new Insets(50, 5, 2, 0);
                label = new JLabel("Comments");
                panelResolution.add(label, gConstResolution);
                gConstResolution.insets = new Insets(70, 5, 25, 10);
                scResolutionComments.setPreferredSize(new Dimension(170, 60));
                panelResolution.add(scResolutionComments, gConstResolution);     //comments
                gConstResolution.anchor = GridBagConstraints.NORTHEAST;

                gConstResolution.insets = new Insets(22, 0, 0, 5);
                btrAdd = new JButton("Add");
                btrAdd.setPreferredSize(new Dimension(110, 25));
                btrAdd.setNextFocusableComponent(btrUpdate);
                btrAdd.setMnemonic(KeyEvent.VK_A);
                btrAdd.setActionCommand("AddResolution");
                btrAdd.setToolTipText("To add new resolution");
                btrAdd.addActionListener(new ButtonListener());
                panelResolution.add(btrAdd, gConstResolution);        //add button

                gConstResolution.insets = new Insets(62, 0, 0, 5);
                btrUpdate = new JButton("Update");
                btrUpdate.setPreferredSize(new Dimension(110, 25));
                btrUpdate.setNextFocusableComponent(btrDelete);
                btrUpdate.setMnemonic(KeyEvent.VK_U);
                btrUpdate.setActionCommand("UpdateResolution");
                btrUpdate.setToolTipText("Update selected resolution");
                btrUpdate.addActionListener(new ButtonListener());
                panelResolution.add(btrUpdate, gConstResolution);     //update button

                gConstResolution.anchor = GridBagConstraints.SOUTHEAST;
                gConstResolution.insets = new Insets(5, 5, 20, 5);
                btrDelete = new JButton("Delete");
                btrDelete.setPreferredSize(new Dimension(110, 25));
                // Delete stays disabled until ListResolutionSelection sees a selection past index
                // 0.
                btrDelete.setEnabled(false);
                btrDelete.setNextFocusableComponent(btOk);
                btrDelete.setMnemonic(KeyEvent.VK_D);
                btrDelete.setActionCommand("DeleteResolution");
                btrDelete.setToolTipText("To delete selected resolution");
                btrDelete.addActionListener(new ButtonListener());
                panelResolution.add(btrDelete, gConstResolution);        //delete button
                btrDelete.setEnabled(false);        // set to default false

                gBagConst.anchor = GridBagConstraints.NORTH;
                gBagConst.insets = new Insets(35, 120, 0, 5);
                gBagConst.fill = GridBagConstraints.HORIZONTAL;
                gBag.setConstraints(panelResolution, gBagConst);
                panel.add(panelResolution);

                // Small titled panel holding the Above/Below radio buttons, placed under the
                // resolution list.
                insertPanel.setBorder(title);
                insertPanel.setPreferredSize(new Dimension(95, 70));
                GridBagConstraints gConstInsert = new GridBagConstraints();

                gConstInsert.gridx = 0;
                gConstInsert.gridy = 0;
                gConstInsert.weightx = 1.0;
                gConstInsert.gridwidth = GridBagConstraints.REMAINDER;
                gConstInsert.anchor = GridBagConstraints.NORTHWEST;
                gConstInsert.insets = new Insets(2, 5, 0, 0);
                insertPanel.add(rAbove, gConstInsert);
                gConstInsert.insets = new Insets(22, 5, 0, 0);
                insertPanel.add(rBelow, gConstInsert);
                gBagConst.anchor = GridBagConstraints.SOUTHWEST;
                // The 115-pixel top inset, together with the SOUTHWEST anchor, puts the insert
                // panel below the list in the same shared cell.
                gBagConst.insets = new Insets(115, 10, 2, 5);
                gBagConst.fill = GridBagConstraints.NONE;
                gBag.setConstraints(insertPanel, gBagConst);
                panel.add(insertPanel);
            }   //end of Resolution and list
            // Representations tab: the list of representations and an editor that pairs a
            // viewpoint with a resolution and a color.
            if (text.equals("Representations")) {
                // repr panel

                listRepresentation.setCellRenderer(listRenderer);
                // Selecting a representation saves its index in indexRepresentation and loads its
                // viewpoint, resolution, comment and color.
                listRepresentation.addListSelectionListener(new ListRepresentationSelection());

                gBagConst.gridx = 0;
                gBagConst.gridy = 0;
                gBagConst.weightx = 1.0;
                gBagConst.weighty = 0.3;
                scRepresentation.setPreferredSize(new Dimension(100, 190));
                gBagConst.gridwidth = GridBagConstraints.REMAINDER;
                gBagConst.anchor = GridBagConstraints.NORTHWEST;
                gBagConst.insets = new Insets(10, 5, 2, 0);
                label = new JLabel("Define Repr.");
                gBag.setConstraints(label, gBagConst);
                panel.add(label);
                gBagConst.insets = new Insets(35, 5, 0, 0);
                gBag.setConstraints(scRepresentation, gBagConst);
                panel.add(scRepresentation);

                panelRep = new JPanel(new GridBagLayout());
                panelRep.setBorder(bdEtched);
                //adding components
                GridBagConstraints gConstRep = new GridBagConstraints();
                gConstRep.gridx = 0;
                gConstRep.gridy = 0;
                gConstRep.weightx = 1.0;
                gConstRep.gridwidth = GridBagConstraints.REMAINDER;
                gConstRep.anchor = GridBagConstraints.NORTHWEST;
                gConstRep.insets = new Insets(5, 5, 0, 0);
                label = new JLabel("Alias");
                gConstRep.insets = new Insets(23, 5, 0, 5);

                tAlias.setEnabled(false);
                tAlias.setBackground(Color.lightGray);
                tAlias.setPreferredSize(new Dimension(80, 20));
                gConstRep.insets = new Insets(23, 105, 0, 5);

                // The color swatch is display-only: it is disabled, its background shows the
                // color, and its text reads "No Color" when none is picked.
                tColor.setEnabled(false);
                tColor.setBackground(Color.lightGray);
                tColor.setPreferredSize(new Dimension(60, 20));
                tColor.setText("No Color");
                panelRep.add(tColor, gConstRep);
                gConstRep.insets = new Insets(45, 5, 0, 0);
                label = new JLabel("View Point");
                panelRep.add(label, gConstRep);
                gConstRep.insets = new Insets(65, 5, 0, 0);
                // Both combos show at most four rows before they scroll.
                cbViewPoint.setMaximumRowCount(4);
                // The combos use cbRenderer to draw the TViewpoint and TResolution objects they
                // hold.
                cbViewPoint.setRenderer(cbRenderer);
                cbViewPoint.setPreferredSize(new Dimension(123, 25));
                panelRep.add(cbViewPoint, gConstRep);
                gConstRep.insets = new Insets(95, 5, 0, 0);
                label = new JLabel("Comments");
                panelRep.add(label, gConstRep);
                gConstRep.insets = new Insets(110, 5, 5, 0);
                scComments.setPreferredSize(new Dimension(170, 50));
                panelRep.add(scComments, gConstRep);

                gConstRep.insets = new Insets(5, 175, 0, 4);
                label = new JLabel("Associated Color");
                panelRep.add(label, gConstRep);
                gConstRep.insets = new Insets(23, 175, 0, 4);
                btAssoColor.setPreferredSize(new Dimension(123, 25));
                panelRep.add(btAssoColor, gConstRep);

                gConstRep.insets = new Insets(48, 175, 0, 4);
                label = new JLabel("Resolution");
                panelRep.add(label, gConstRep);

                gConstRep.insets = new Insets(68, 175, 0, 4);
                cbResolution.setMaximumRowCount(4);
                cbResolution.setRenderer(cbRenderer);
                cbResolution.setPreferredSize(new Dimension(123, 25));
                panelRep.add(cbResolution, gConstRep);

                // button panel
                gConstRep.insets = new Insets(165, 5, 5, 5);
                btAdd.setNextFocusableComponent(btUpdate);
                btAdd.setMnemonic(KeyEvent.VK_A);
                btAdd.setActionCommand("AddRepresentation");
                btAdd.setToolTipText("To add new representation");
                btAdd.setPreferredSize(new Dimension(80, 25));
                btAdd.addActionListener(new ButtonListener());
                panelRep.add(btAdd, gConstRep);

                gConstRep.anchor = GridBagConstraints.SOUTHEAST;
                gConstRep.insets = new Insets(160, 0, 5, 105);
                btUpdate.setNextFocusableComponent(btDelete);
                btUpdate.setMnemonic(KeyEvent.VK_U);
                btUpdate.setActionCommand("UpdateRepresentation");
                btUpdate.setToolTipText("To update selected representation");
                btUpdate.setPreferredSize(new Dimension(80, 25));
                btUpdate.addActionListener(new ButtonListener());
                panelRep.add(btUpdate, gConstRep);
                gConstRep.insets = new Insets(160, 5, 5, 5);
                btDelete.setNextFocusableComponent(btOk);
                btDelete.setMnemonic(KeyEvent.VK_D);
                btDelete.setActionCommand("DeleteRepresentation");
                btDelete.setToolTipText("To delete selected representation");
                // Delete stays disabled until a representation is selected.
                btDelete.setEnabled(false);
                btDelete.addActionListener(new ButtonListener());
                btDelete.setPreferredSize(new Dimension(80, 25));
                panelRep.add(btDelete, gConstRep);

                btAssoColor.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // showDialog returns null when the chooser is cancelled, so a cancel keeps
                        // the previous newColor and swatch; blue is only the chooser's starting
                        // color.
                        newColor = JColorChooser.showDialog(SchemaProperties.this, "Color Chooser", Color.blue);
                        if (newColor != null) {
                            tColor.setBackground(newColor);
                            // Clears the "No Color" text so only the background shows the picked
                            // color.
                            tColor.setText("");
                        }
                    }
                });
                gBagConst.anchor = GridBagConstraints.NORTH;
                gBagConst.insets = new Insets(25, 100, 0, 0);
                gBag.setConstraints(panelRep, gBagConst);
                panel.add(panelRep);
            // end of panel rep
            }

            // Switching to the shared gBag here applies every constraint registered above. One
            // layout object can serve all five panels because GridBagLayout keeps constraints per
            // component.
            panel.setLayout(gBag);
            return panel;
        }

    }

    /* set the fields */
    private void setFields() {
        // Writes the General tab and the custom properties back to the schema; called by OK and
        // Apply. Viewpoint, resolution and representation changes do not pass through here,
        // because they are applied when their own buttons are pressed.
        if (tSname.getText() != null)
            schema.setName(tSname.getText());       //set the name
        if (tCommentsArea.getText() != null)
            schema.setComment(tCommentsArea.getText());

        // The drawing's title follows the schema name entered here.
        draw.setTitle(tSname.getText());
        // Names are copied from listModel into a new Vector in list order, so they line up index
        // by index with custType and custValue.
        Vector name = new Vector();
        for (int i = 0; i < listModel.getSize(); i++)         //get attribute name
            name.insertElementAt(listModel.getElementAt(i), i);
        schema.metadata.setCustomProperties(name, custType, custValue);
    }

    /* initialize the window fields */
    private void fillFields() {
        // Loads the schema into the dialog once, from init. Text fields are set only when the
        // schema value is non-null; otherwise they stay empty.
        if (schema.getName() != null)                 //get schema name
            tSname.setText(schema.getName());
        if (schema.getComment() != null)              //get comments
            tCommentsArea.setText(schema.getComment());

        // Vector.clone gives new vectors, so adding or deleting properties in the dialog does not
        // touch the metadata's own vectors until setFields runs. Cancel therefore drops these
        // edits.
        Vector name = (Vector) schema.metadata.getCustomName().clone();
        for (int i = 0; i < name.size(); i++)
            listModel.insertElementAt(name.elementAt(i), i);
        custType = (Vector) schema.metadata.getCustomType().clone();
        custValue = (Vector) schema.metadata.getCustomValue().clone();
        //for viewpoints
        viewpoints = schema.getViewpoints();
        // Each viewpoint goes into both the list model and the combo in the same order, so at load
        // time list index i and combo index i hold the same object.
        Iterator it = schema.getViewpoints().listIterator();
        while (it.hasNext()) {
            TViewpoint nameIt = (TViewpoint) (it.next());
            listViewModel.addElement(nameIt);
            cbViewPoint.addItem(nameIt);
        }

        //resolution populate
        schema.getResolutions();
        // Resolutions are loaded the same way, into both the list model and the combo in matching
        // order.
        Iterator itR = schema.getResolutions().listIterator();
        while (itR.hasNext()) {
            TResolution nameItR = (TResolution) (itR.next());
            listResolutionModel.addElement(nameItR);
            cbResolution.addItem(nameItR);
        }
        // representation
        TList representations = schema.getRepresentations();
        Iterator itRep = representations.listIterator();
        while (itRep.hasNext()) {
            TRepresentation rep = (TRepresentation) (itRep.next());
            listRepresentationModel.addElement(rep);
        }

    }

    // listselection
    private class ListCustomSelection implements ListSelectionListener {
        /**
         * Keeps the custom property editor in step with the selected row.
         */
        ListCustomSelection() {
        }

        /**
         * Intermediate events during a drag are skipped. For a final selection, the name, value
         * and type at that index are copied from the three parallel stores into the editor, and a
         * cleared selection (-1) leaves the fields unchanged. The casts assume every stored name,
         * value and type is a String.
         */
        public void valueChanged(ListSelectionEvent e) {
            if (e.getValueIsAdjusting()) {
                return;
            }
            int index = ((JList) e.getSource()).getSelectedIndex();
            if (index != -1) {
                tName.setText((String) (listModel.getElementAt(index)));
                tValue.setText((String) (custValue.elementAt(index)));
                cbType.setSelectedItem((String) (custType.elementAt(index)));
            }
        }
    }

    /**
     * This is a listener class for view points
     */
    private class ListViewSelection implements ListSelectionListener {
        /**
         * Loads the selected viewpoint into the editor and saves its index for DeleteViewPoint and
         * UpdateViewPoint.
         */
        ListViewSelection() {
        }

        public void valueChanged(ListSelectionEvent el) {
            if (el.getValueIsAdjusting()) {
                return;
            }

            // Writes the outer field index, not a local, so later button actions see it.
            index = ((JList) el.getSource()).getSelectedIndex();
            //for default exclusion
            if (index != 0) {
                if (index != -1) {
                    if (!listView.isSelectionEmpty())
                    //  if the list is not empty
                    {
                        viewPoint = (TViewpoint) ((JList) el.getSource()).getModel().getElementAt(index);
                        tvName.setText(viewPoint.getName());
                        tvComments.setText(viewPoint.getComment());
                        btvDelete.setEnabled(true);
                    }
                } else {
                    // A cleared selection (-1) empties the editor and disables Delete.
                    tvName.setText("");
                    tvComments.setText("");
                    btvDelete.setEnabled(false);
                }
            }
            else
                btvDelete.setEnabled(false);
        }

    }

    /**
     * This is a listener class for resolutions
     */
    private class ListResolutionSelection implements ListSelectionListener {
        /**
         * Loads the selected resolution into the editor and saves its index in indexRes, with the
         * same index-0 exclusion as the viewpoint listener.
         */
        ListResolutionSelection() {
        }

        public void valueChanged(ListSelectionEvent el) {
            if (el.getValueIsAdjusting()) {
                return;
            }
            indexRes = ((JList) el.getSource()).getSelectedIndex();
            //for default exclusion
            if (indexRes != 0) {
                if (indexRes != -1) {
                    if (!listResolution.isSelectionEmpty())
                    //  if the list is not empty
                    {
                        resolutionSel = (TResolution) ((JList) el.getSource()).getModel().getElementAt(indexRes);
                        trName.setText(resolutionSel.getName());
                        trComments.setText(resolutionSel.getComment());

                        btrDelete.setEnabled(true);
                    }
                } else {
                    // A cleared selection puts two spaces in the fields. AddResolution trims the
                    // name, so this still counts as empty there.
                    trName.setText("  ");
                    trComments.setText("  ");
                    btrDelete.setEnabled(false);
                }
            }
            else
                btrDelete.setEnabled(false);
        }

    }

    /**
     * This is a listener class for representations
     */
    private class ListRepresentationSelection implements ListSelectionListener {
        /**
         * Loads the selected representation into the editor and saves its index for
         * DeleteRepresentation.
         */
        ListRepresentationSelection() {
        }

        public void valueChanged(ListSelectionEvent el) {
            if (el.getValueIsAdjusting()) {
                return;
            }

            indexRepresentation = ((JList) el.getSource()).getSelectedIndex();
            if (indexRepresentation != -1) {
                if (!listRepresentation.isSelectionEmpty())
                //  if the list is not empty
                {
                    // setSelectedItem looks for the representation's own viewpoint and resolution
                    // among the combo items; if an object is not there, the non-editable combo
                    // keeps its current selection.
                    cbViewPoint.setSelectedItem(((TRepresentation) listRepresentation.getSelectedValue()).getViewpoint());
                    cbResolution.setSelectedItem(((TRepresentation) listRepresentation.getSelectedValue()).getResolution());
                    tComments.setText(((TRepresentation) listRepresentation.getSelectedValue()).getComment());
                    tColor.setBackground(((TRepresentation) listRepresentation.getSelectedValue()).getColor());
                    tColor.setText("");
                    // newColor takes the representation's color, so Update can go ahead without
                    // picking a color again.
                    newColor = ((TRepresentation) listRepresentation.getSelectedValue()).getColor();
                    btUpdate.setEnabled(true);
                    btDelete.setEnabled(true);
                }
            } else btDelete.setEnabled(false);
        }
    }

    /**
     * This is a listener class for all the buttons
     */
    private class ButtonListener implements ActionListener {
        /**
         * Serves every button in the dialog by comparing action commands.
         */
        ButtonListener() {
        }

        /**
         * Separate ifs on the action command; the commands are all different, so one click runs
         * one branch. Several branches return early after showing an error dialog.
         */
        public void actionPerformed(ActionEvent e) {
            // OK saves and then hides the dialog, which ends the modal wait; unlike Cancel, it
            // does not dispose it.
            if (e.getActionCommand().equals("Ok")) {
                setFields();
                setVisible(false);
            }
            // Cancel disposes without setFields, so General and custom property edits are dropped.
            // Viewpoint, resolution and representation changes made through their buttons are
            // already on the schema objects and stay.
            if (e.getActionCommand().equals("Cancel")) {
                dispose();
            }
            // Apply saves and keeps the dialog open.
            if (e.getActionCommand().equals("Apply")) {
                setFields();
            }
            if (e.getActionCommand().equals("AddCustomProperties")) {
                String name = "";
                try {
                    name = tName.getText();
                } catch (Exception e1) {
                }

                // An empty name is rejected, but the name is not trimmed, so " a" is accepted and
                // counts as different from "a".
                if (name.equals(""))              //empty name
                {
                    JOptionPane.showMessageDialog(null, "The name field is empty", "Alert window", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // Duplicate names are found with listModel.contains, which compares by equals.
                if (!listModel.contains(name)) {
                    // This local index hides the outer field of the same name; only the custom
                    // list selection is used here.
                    int index = custList.getSelectedIndex();
                    int size = listModel.getSize();
                    // Inserts right after the selected row, or at 0 when nothing is selected (-1 +
                    // 1). Example: [a, b, c] with b selected at 1 becomes [a, b, x, c], with x
                    // selected at 2. Both branches do the same thing, and the same index goes into
                    // all three stores to keep them aligned.
                    if ((index == -1) || (index + 1) == size) {
                        listModel.add(index + 1, name);
                        custValue.add(index + 1, tValue.getText());
                        custType.add(index + 1, cbType.getSelectedItem());
                        // Selecting the new row fires ListCustomSelection, which loads it back
                        // into the editor.
                        custList.setSelectedIndex(index + 1);
                    } else {
                        listModel.add(index + 1, name);
                        custValue.add(index + 1, tValue.getText());
                        custType.add(index + 1, cbType.getSelectedItem());
                        custList.setSelectedIndex(index + 1);
                    }
                } else {
                    JOptionPane.showMessageDialog(null, "The name field already exists", "Alert window", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            if (e.getActionCommand().equals("DeleteCustomProperties")) {
                // Removes the selected index from all three stores together; with nothing selected
                // it only clears the name and value fields.
                int index = custList.getSelectedIndex();
                if (index != -1) {
                    listModel.removeElementAt(index);
                    custValue.removeElementAt(index);
                    custType.removeElementAt(index);
                }
                tName.setText("");
                tValue.setText("");
            }
            if (e.getActionCommand().equals("UpdateCustomProperties")) {
                // Name and value are read before any model change. The row is then rebuilt at the
                // same index in all three stores, so their order does not change.
                int index = custList.getSelectedIndex();
                String name = tName.getText();
                String value = tValue.getText();
                // Needs a selected row and a non-empty name; otherwise nothing happens.
                if (index != -1 && !name.equals("")) {
                    listModel.removeElementAt(index);
                    listModel.add(index, name);
                    custValue.removeElementAt(index);
                    custValue.add(index, value);
                    custType.removeElementAt(index);
                    custType.add(index, cbType.getSelectedItem());
                    //keep the updated entry selected
                    custList.setSelectedIndex(index);
                }
            }
            if (e.getActionCommand().equals("AddViewPoint")) {
                // The name is trimmed, so blank input is rejected as empty.
                String st = tvName.getText().trim();                    // get text

                if (st.equals("")) {
                    JOptionPane.showMessageDialog(null, "The name field is empty", "Alert window", JOptionPane.ERROR_MESSAGE);
                    return;
                } else {
                    try {
                        // The TViewpoint constructor can throw InvalidNameException; its message
                        // is shown and the fields are kept so the user can try again.
                        view = new TViewpoint(st, schema);
                        view.setName(st);
                        view.setComment(tvComments.getText());
                        // A new viewpoint is added at the end of both the list and the combo,
                        // keeping their orders matched.
                        listViewModel.addElement(view);
                        cbViewPoint.addItem(view);
                        tvName.setText("");
                        tvComments.setText("");
                    } catch (InvalidNameException in)
                    {
                        JOptionPane.showMessageDialog(null, in.getMessage(),
                        "Alert window", JOptionPane.ERROR_MESSAGE);
                    }

                }
            }
            if (e.getActionCommand().equals("DeleteViewPoint")) {
                // Deletes the entry at the index saved by ListViewSelection. Delete is only
                // enabled for an index above 0, so the first viewpoint cannot be removed this way.
                if (!listView.isSelectionEmpty())
                //if list is not empty
                {
                    TViewpoint selectedViewpoint = (TViewpoint) listViewModel.getElementAt(index);
                    // Removed from the schema right away, then from the list by position and from
                    // the combo by object.
                    schema.remove(selectedViewpoint);
                    listViewModel.remove(index);
                    cbViewPoint.removeItem(selectedViewpoint);
                    btvDelete.setEnabled(false);
                } else {
                    tvName.setText("");
                    btvDelete.setEnabled(false);
                }
            }
            // for Resolution actions
            if (e.getActionCommand().equals("AddResolution")) {
                // Trimmed, so a field holding only the spaces set by the resolution listener
                // counts as empty.
                String st = trName.getText().trim();                    // get text

                if (st.equals("")) {
                    JOptionPane.showMessageDialog(null, "The name field is empty", "Alert window", JOptionPane.ERROR_MESSAGE);
                    return;
                } else {
                    try {
                        // A rejected name shows a fixed message instead of the exception's own
                        // text.
                        resolution = new TResolution(st, schema); //add to schema
                        resolution.setName(st);
                        resolution.setComment(trComments.getText());

                        if (rAbove.isSelected()) {
                            if (listResolution.getSelectedIndex() >= 0) //an entry is selected
                            {
                                // Above: the new resolution takes the selected row's index,
                                // pushing that row down, and becomes selected. Example: [R0, R1,
                                // R2] with R1 selected becomes [R0, new, R1, R2], with new at 1.
                                // With R0 selected, the new entry lands at index 0, the position
                                // the selection listener excludes.
                                int index = listResolution.getSelectedIndex();
                                listResolutionModel.insertElementAt(resolution, index);
                                listResolution.setSelectedIndex(index);
                                // The combo always adds at its end, so after a positional insert
                                // the combo order can differ from the list order.
                                cbResolution.addItem(resolution);
                            } else                                       //nothing selected
                            {
                                // Above with nothing selected inserts at the top of the list.
                                listResolutionModel.insertElementAt(resolution, 0);
                                cbResolution.addItem(resolution);
                                listResolution.setSelectedIndex(0);
                            }
                        }   // end if
                        else                                            //insert below
                        {
                            if (listResolution.getSelectedIndex() >= 0)    //an entry is selected
                            {
                                // Below: the new resolution goes just after the selected row.
                                // Example: [R0, R1, R2] with R1 selected becomes [R0, R1, new,
                                // R2], with new selected at 2.
                                int index = listResolution.getSelectedIndex();
                                listResolutionModel.insertElementAt(resolution, index + 1);
                                listResolution.setSelectedIndex(index + 1);
                                cbResolution.addItem(resolution);
                            } else//nothing selected
                            {
                                // Below with nothing selected inserts at index 1, directly after
                                // the first entry, which stays first.
                                listResolutionModel.insertElementAt(resolution, 1);
                                cbResolution.addItem(resolution);
                                listResolution.setSelectedIndex(1);
                            }
                        }   // end else

                        // The editor is cleared only after a successful add; on an error the typed
                        // values stay.
                        trName.setText("");
                        trComments.setText("");
                    } catch (InvalidNameException in)
                    {
                        JOptionPane.showMessageDialog(null, "Name already exist try with another name",
                        "Alert window", JOptionPane.ERROR_MESSAGE);
                    }   // end catch
                }   // end else
            }   // end resolution add
            if (e.getActionCommand().equals("DeleteResolution")) {
                // Deletes the entry at indexRes, saved by ListResolutionSelection, from the
                // schema, the list and the combo.
                if (!listResolution.isSelectionEmpty())
                //if list is not empty
                {
                    TResolution selectedResolution = (TResolution) listResolutionModel.getElementAt(indexRes);
                    schema.remove(selectedResolution);
                    listResolutionModel.remove(indexRes);
                    cbResolution.removeItem(selectedResolution);
                    btrDelete.setEnabled(false);
                } else {
                    btrDelete.setEnabled(false);
                }
            }
            // actions for Representations
            if (e.getActionCommand().equals("AddRepresentation")) {
                // Pairing the first viewpoint with the first resolution (both combos at index 0)
                // is rejected; any other pair is allowed.
                if ((cbViewPoint.getSelectedIndex() == 0) && (cbResolution.getSelectedIndex() == 0)) {
                    JOptionPane.showMessageDialog(null, "This combination of representation cannot be valid", "Alert window", JOptionPane.ERROR_MESSAGE);
                    return;
                } else if (newColor == null) {
                    JOptionPane.showMessageDialog(null, "A color must be defined for this representation.", "Alert window", JOptionPane.ERROR_MESSAGE);
                    return;
                } else {
                    try {
                        TViewpoint viewSet = (TViewpoint) (cbViewPoint.getSelectedItem());
                        TResolution resSet = (TResolution) (cbResolution.getSelectedItem());
                        // The representation's name joins the two names with a comma, e.g.
                        // viewpoint "V1" and resolution "R2" give "V1,R2".
                        String nameRep = "" + viewSet.getName() + "," + resSet.getName();
                        // The TRepresentation constructor can throw InvalidNameException; its
                        // message is shown and nothing is added to the list.
                        representation = new TRepresentation(nameRep, schema); //add to schema
                        representation.setComment(tComments.getText());
                        representation.setViewpoint(viewSet);
                        representation.setResolution(resSet);
                        representation.setColor(newColor);
                        // Added at the end of the list only; representations have no combo.
                        listRepresentationModel.addElement(representation);
                    } catch (InvalidNameException inv) {
                        JOptionPane.showMessageDialog(null, inv.getMessage(), "Alert window", JOptionPane.ERROR_MESSAGE);

                    }
                }
                // This reset runs after a success or a rejected name, but not after the two
                // validation returns above, which keep the picked color.
                newColor = null;
                tColor.setBackground(null);
                tColor.setText("No Color");
            }
            if (e.getActionCommand().equals("DeleteRepresentation")) {
                // Deletes the entry at indexRepresentation, saved by ListRepresentationSelection,
                // from the schema and the list.
                if (!listRepresentation.isSelectionEmpty())
                //if list is not empty
                {
                    TRepresentation selectedRepresentation = (TRepresentation) listRepresentationModel.getElementAt(indexRepresentation);
                    schema.remove(selectedRepresentation);
                    listRepresentationModel.remove(indexRepresentation);
                    btDelete.setEnabled(false);
                } else {
                    btDelete.setEnabled(false);
                }
            }
            if (e.getActionCommand().equals("UpdateRepresentation")) {
                // Uses the same checks as AddRepresentation: the first/first pair and a missing
                // color are refused before anything changes.
                if ((cbViewPoint.getSelectedIndex() == 0) && (cbResolution.getSelectedIndex() == 0)) {
                    JOptionPane.showMessageDialog(null, "This combination of representation cannot be valid", "Alert window", JOptionPane.ERROR_MESSAGE);
                    return;
                } else if (newColor == null) {
                    JOptionPane.showMessageDialog(null, "The color cannot be updated to \"No Color\".", "Alert window", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // With no representation selected, nothing is changed, but the color is still
                // reset below.
                int indexUpdate = listRepresentation.getSelectedIndex();

                if (indexUpdate != -1) {
                    TViewpoint viewSet = (TViewpoint) (cbViewPoint.getSelectedItem());
                    TResolution resSet = (TResolution) (cbResolution.getSelectedItem());
                    String nameRep = "" + viewSet.getName() + "," + resSet.getName();
                    // The selected representation object is edited in place with the combos, color
                    // and comment.
                    representation = (TRepresentation) (listRepresentationModel.getElementAt(indexUpdate));
                    representation.setViewpoint(viewSet);
                    representation.setResolution(resSet);

                    representation.setColor(newColor);
                    representation.setComment(tComments.getText());
                    // Removing and re-adding at the same index makes the list draw the row again
                    // with its new values. removeElement removes the first entry equal to this
                    // object.
                    listRepresentationModel.removeElement(representation);
                    listRepresentationModel.add(indexUpdate, representation);
                    //keep the updated entry selected
                    listRepresentation.setSelectedIndex(indexUpdate);
                }
                // This reset runs after the selection above, so it wins over any color the
                // listener loaded; another Update needs a color picked again.
                newColor = null;
                tColor.setBackground(null);
                tColor.setText("No Color");
            }
            if (e.getActionCommand().equals("UpdateViewPoint")) {
                String nameUpdate = tvName.getText();
                // Needs a viewpoint past index 0 to have been selected and a non-empty name.
                // viewPoint is the object ListViewSelection loaded.
                if (index > 0 && !nameUpdate.equals("")) {
                    schema.getViewpoints();
                    try {
                        if (nameUpdate != null)
                            viewPoint.setName(nameUpdate);
                        else {
                            return;
                        }
                        // Repaint so the list's renderer draws the new name; the combo holds the
                        // same object.
                        listView.repaint();
                    } catch (InvalidNameException iv) {
                        JOptionPane.showMessageDialog(null, iv.getMessage(),
                        "Alert window", JOptionPane.ERROR_MESSAGE);
                    }
                    // The comment is applied even when the rename threw InvalidNameException.
                    viewPoint.setComment(tvComments.getText());
                }
            }
            if (e.getActionCommand().equals("UpdateResolution")) {
                String nameRupdate = trName.getText();
                // Needs a resolution past index 0 to have been selected and a non-empty name;
                // resolutionSel is the object the listener loaded.
                if (indexRes > 0 && !nameRupdate.equals("")) {
                    TList listRupdate = schema.getResolutions();
                    // to check if name exists already

                    if (!listRupdate.contains(nameRupdate)) {
                        try {
                            resolutionSel.setName(nameRupdate);
                            // Repaint so the list's renderer draws the new name.
                            listResolution.repaint();
                        }
                        catch (InvalidNameException ir) {
                            JOptionPane.showMessageDialog(null, ir.getMessage(),
                            "Alert window", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                    // The comment is updated whether or not the rename took place.
                    resolutionSel.setComment(trComments.getText());
                }
            }
        }

    }

}
