/*
 * Builds a modal dialog that creates or edits a user-defined simple domain of a schema: either an
 * enumeration of values or a minimum/maximum interval, each over a basic domain picked from a
 * combo box. The constructor chooses edit or create mode, init builds the General and Advanced
 * tabs and the button row, and in edit mode fillFields then copies the domain into the widgets.
 * The two radio buttons switch which Advanced sub-panel is visible. setFields writes the widgets
 * into a domain, validates it and rolls back on failure. After the first successful save in create
 * mode the dialog switches to edit mode on the new domain, so later Apply or OK clicks update that
 * same domain instead of creating another.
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;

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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import mads.editor.tree.SchemaNode;
import mads.editor.tree.SimpleDomainNode;
import mads.tstructure.core.TSchema;
import mads.tstructure.domains.TDomainBasic;
import mads.tstructure.domains.TDomainEnumeration;
import mads.tstructure.domains.TDomainInterval;
import mads.tstructure.domains.TDomainUserDefined;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * Simple class for handling the properties of User Defined Simple Domains
 * Two constructors:
 *   SimpleDomainProperties(SimpleDomainNode, Frame, String);
 *   SimpleDomainProperties(SchemaNode, Frame, String);
 * used for, respectively, edit an existing Domain and create a new one
 * It is a Modal Dialog
 */
public class SimpleDomainProperties extends JDialog {
    private static final int SIMPLE     = 1;
    private static final int STRUCTURED	= 2;

    // Current Simple Domain in edit, can be null
    private TDomainUserDefined domain;
    // Current schemanode for adding a new domain
    private SchemaNode schemaNode;
    // Reference to the current Schema
    private TSchema schema;
    // Edit mode (true if edit, false if add)
    private boolean editMode;


    // Contains a selection for Enumerated Simple Domain and
    // a selection for Numeric Interval Simple Domain
    private JRadioButton rEnumerated = new JRadioButton("Enumerated", true);
    /**
     * Joined with rEnumerated in one ButtonGroup inside makeTab, so exactly one is selected;
     * rEnumerated starts selected, which matches the Advanced tab showing the enumerated sub-panel
     * by default.
     */
    private JRadioButton rInterval = new JRadioButton("Interval");

    /* Components for the General Panel */
    private JTextField tName = new JTextField(10);
    /**
     * Comment text is read into the domain's comment by setFields and filled from it by
     * fillFields; the text area is wrapped in a scroll pane inside makeTab.
     */
    private JTextArea taComments = new JTextArea();

    /* Components for the Advanced Enumeratated Panel */

    // Incapsulates all those components
    private JPanel pAdvancedEnumerated;

    /**
     * Filled with the schema's primary domains by addBasicDomains; its selected item is cast to
     * TDomainBasic by the Add handler and by setFields.
     */
    private JComboBox cbEnumeratedDomain = new JComboBox();

    // It's a java list, to display enumerated values
    private DefaultListModel enumeratedValues = new DefaultListModel();
    /**
     * The list is a view over enumeratedValues; Add and Delete change the model, and setFields
     * copies the model's contents, in order, into the domain's values array.
     */
    private JList liEnumeratedValues = new JList(enumeratedValues);

    /**
     * Doubles as input for Add and as a display of the selected list entry, which the selection
     * listener copies into it.
     */
    private JTextField tEnumeratedValue = new JTextField(10);
    /**
     * Kept as a field because the list selection listener must enable and disable it; it is
     * enabled only while a list entry is selected.
     */
    private JButton btEnumeratedDelete = new JButton("Delete");

    /* Components for the Advanced Numeric Interval Panel */

    // Incapsulates all those components
    private JPanel pAdvancedInterval;

    /**
     * Interval bounds are kept as raw text; setFields passes them to the domain as strings, and
     * checking them is left to the domain's validate call.
     */
    private JComboBox cbIntervalDomain = new JComboBox();
    private JTextField tIntervalMin = new JTextField(10);
    private JTextField tIntervalMax = new JTextField(10);

    // Root gbag
    private GridBagLayout gBag = new GridBagLayout();

    /**
     * Edit mode: the domain is taken from the tree node's user object and the schema from the
     * domain's owner, while schemaNode stays null because it is only needed when a new domain is
     * added to the tree.
     */
    public SimpleDomainProperties(SimpleDomainNode domainNode,Frame frame, String title) {
        // The true flag makes the dialog modal, so while it is shown it blocks input to the owner
        // frame.
        super(frame, title,true);
        this.editMode = true;
        this.domain = (TDomainUserDefined) domainNode.getUserObject();
        this.schema = this.domain.getOwner();
        init();
    }

    /**
     * Create mode: domain stays null until the first successful save in setFields, and the schema
     * comes from the schema node's user object.
     */
    public SimpleDomainProperties(SchemaNode schemaNode, Frame frame, String title) {
        super(frame, title,true);
        this.editMode = false;
        this.schemaNode = schemaNode;
        this.schema = (TSchema) this.schemaNode.getUserObject();
        init();
    }

    /*
     * Inits the "Type" and "General" panels, and
     * creates the two (sub)panels "Advanced" implicitely selectables.
     */
    private void init() {
        // A JDialog content pane uses BorderLayout by default, so the tabbed pane added without a
        // constraint fills the centre and the button row goes to the south.
        JPanel myPanel = (JPanel) this.getContentPane();

        JTabbedPane tabbedPane = new JTabbedPane();

        // The General tab must be built before the Advanced tab, because makeTab("general")
        // replaces the shared gBag field that the Advanced tab's outer panel also uses for its
        // layout.
        tabbedPane.addTab("General",
                null,
                makeTab("general"),
                "For General Properties of Domain");
        tabbedPane.setSelectedIndex(0);

        tabbedPane.addTab("Advanced",
                null,
                makeTab("advanced"),
                "For Advanced Properties of Domain");


        // Both tabs are built before fillFields runs, which matters because the radio button
        // listeners reach the Advanced sub-panels and those exist only after makeTab("advanced").
        myPanel.add(tabbedPane);


        JPanel panButton = new JPanel();

        // Apply, Cancel and Help are declared here and created inline inside the
        // setNextFocusableComponent calls below, which chain focus OK, Apply, Cancel, Help and
        // back to the tabbed pane.
        JButton btCancel, btApply, btHelp;

        JButton btOk = new JButton("OK");
        btOk.setActionCommand("Ok");
        btOk.setToolTipText("Set the fields and close the window");
        // Each button gets its own ButtonListener; the listener tells the buttons apart by their
        // action command strings, so those strings must match the ones it tests.
        btOk.addActionListener(new ButtonListener());
        btOk.setNextFocusableComponent((btApply = new JButton("Apply")));
        btOk.setMnemonic(KeyEvent.VK_O);

        btApply.setActionCommand("Apply");
        btApply.setToolTipText("Set the fields and not close the window");
        btApply.setNextFocusableComponent((btCancel = new JButton("Cancel")));
        btApply.addActionListener(new ButtonListener());
        btApply.setMnemonic(KeyEvent.VK_A);

        btCancel.setActionCommand("Cancel");
        btCancel.setToolTipText("Close the window");
        btCancel.setNextFocusableComponent((btHelp = new JButton("Help")));
        btCancel.setMnemonic(KeyEvent.VK_C);
        btCancel.addActionListener(new ButtonListener());

        btHelp.setActionCommand("Help");
        // Help has no listener attached, so its action command is never handled.
        btHelp.setEnabled(false);
        btHelp.setToolTipText("Not implemented yet");
        btHelp.setNextFocusableComponent(tabbedPane);
        btHelp.setMnemonic(KeyEvent.VK_H);

        panButton.add(btOk);
        panButton.add(btApply);
        panButton.add(btCancel);
        panButton.add(btHelp);

        myPanel.add(panButton, BorderLayout.SOUTH);

        // Only an existing domain has values to show; in create mode the fields start empty and
        // the enumerated type is preselected.
        if (this.editMode) {
            fillFields();
        }
    }

    /**
     * Utility method for creating a panel.
     * @param text Either "general" or "advanced"
     * @return The reference to the created Panel
     */
    protected Component makeTab(String text) {

        // The panel starts with the default FlowLayout and gets gBag only at the end; this works
        // because GridBagLayout keeps each component's constraints from setConstraints and uses
        // them when it becomes the layout.
        JPanel panel = new JPanel();
        GridBagConstraints gBagConst = new GridBagConstraints();

        // Creates the general panel
        if ( text.equals("general")) {
            // Every component is placed in the same cell (0,0) and spans the row, so their
            // positions come only from the top and left insets; for example the Name label at top
            // inset 70 and the Name field at 90 sit 20 pixels apart.
            gBagConst.gridx			= 0;
            gBagConst.gridy			= 0;
            gBagConst.weightx		= 1;
            gBagConst.weighty		= 0.3;
            gBagConst.gridwidth		= GridBagConstraints.REMAINDER;

            // Assigns the field, not a local variable, so the type panel and this tab's outer
            // panel use the same layout object, which is also used below as the Advanced tab's
            // outer layout.
            gBag = new GridBagLayout();
            JPanel typePanel = new JPanel(gBag);
            typePanel.setBorder(BorderFactory.createTitledBorder("Type"));
            // Type of simple domain: Enumerated
            gBagConst.insets = new Insets(0,20,0,10);
            gBagConst.anchor = GridBagConstraints.NORTHWEST;
            gBag.setConstraints(rEnumerated,gBagConst);
            typePanel.add(rEnumerated);

            // Type of simple domain: Interval
            gBagConst.insets = new Insets(0,40,0,20);
            gBagConst.anchor = GridBagConstraints.NORTHEAST;
            gBag.setConstraints(rInterval,gBagConst);
            typePanel.add(rInterval);

            // The ButtonGroup makes selecting one radio button deselect the other, so each click
            // fires a DESELECTED event on one and a SELECTED event on the other and the two
            // listeners below swap the visible sub-panel.
            ButtonGroup rgType = new ButtonGroup();
            rgType.add(rEnumerated);
            rgType.add(rInterval);

            // Listeners for the sub-panels
            rInterval.addItemListener(new ItemListener() {
                // pAdvancedInterval is null until the Advanced tab is built, so this listener
                // relies on no selection change happening before then.
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        pAdvancedInterval.setVisible(true);
                    }
                    if (e.getStateChange() == ItemEvent.DESELECTED) {
                        pAdvancedInterval.setVisible(false);
                    }
                }
            });

            rEnumerated.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        pAdvancedEnumerated.setVisible(true);
                    }
                    if (e.getStateChange() == ItemEvent.DESELECTED) {
                        pAdvancedEnumerated.setVisible(false);
                    }
                }
            });

            // Reuses the constraints object, so gridx, gridy, weights and gridwidth carry over and
            // only insets, anchor and fill are changed for each following component.
            gBagConst.insets = new Insets(10, 5, 10, 40);
            gBagConst.anchor = GridBagConstraints.NORTHWEST;
            gBagConst.fill = GridBagConstraints.HORIZONTAL;
            gBag.setConstraints(typePanel,gBagConst);
            panel.add(typePanel);

            // Name label
            gBagConst.insets = new Insets(70,5,0,0);
            // Resets the HORIZONTAL fill set for the type panel, so the label and fields keep
            // their preferred widths.
            gBagConst.fill = GridBagConstraints.NONE;
            JLabel label = new JLabel("Name");
            gBag.setConstraints(label,gBagConst);
            panel.add(label);

            // Name Field
            gBagConst.insets = new Insets(90,5,0,0);
            gBag.setConstraints(tName,gBagConst);
            panel.add(tName);

            // Comments Label
            gBagConst.insets = new Insets(130,5,0,0);
            label = new JLabel("Comments");
            gBag.setConstraints(label,gBagConst);
            panel.add(label);

            // Comments Field
            gBagConst.insets = new Insets(150,5,0,0);
            // Four rows by thirty columns gives the text area its preferred size inside the scroll
            // pane; with line wrap on, long comments wrap instead of scrolling sideways.
            JScrollPane scComments = new JScrollPane(taComments);
            taComments.setRows(4);
            taComments.setColumns(30);
            taComments.setLineWrap(true);
            gBag.setConstraints(scComments,gBagConst);
            panel.add(scComments);

        }
        // Creates advanced Panel
        else if ( text.equals("advanced") ) {

            // Same single-cell layout as the General tab: each sub-panel places its components by
            // insets within cell (0,0).
            gBagConst.gridx			= 0;
            gBagConst.gridy			= 0;
            gBagConst.weightx		= 1;
            gBagConst.weighty		= 0.3;
            gBagConst.gridwidth		= GridBagConstraints.REMAINDER;

            // Creates the sub-panel for Enumerated
            GridBagLayout gBag = new GridBagLayout();
            // This local gBag shadows the field; the enumerated sub-panel's own layout is this
            // local, while its placement inside the outer panel is set through this.gBag further
            // down.
            pAdvancedEnumerated = new JPanel(gBag);

            JLabel label;

            // "Domain of Values" label
            gBagConst.anchor = GridBagConstraints.NORTHWEST;
            gBagConst.insets = new Insets(10,10,0,0);

            label = new JLabel("Domain of values");
            gBag.setConstraints(label,gBagConst);
            pAdvancedEnumerated.add(label);

            // ComboBox for choosing the domain of the values
            gBagConst.insets = new Insets(30,10,0,0);
            // addBasicDomains sets a preferred size of 115 by 28, and the next line overrides it
            // to 110 by 25 for this combo box only.
            addBasicDomains(cbEnumeratedDomain);
            cbEnumeratedDomain.setPreferredSize(new Dimension(110,25));
            gBag.setConstraints(cbEnumeratedDomain,gBagConst);
            pAdvancedEnumerated.add(cbEnumeratedDomain);

            // Defined values label
            gBagConst.insets = new Insets(65,10,0,0);
            label = new JLabel("Defined values");
            gBag.setConstraints(label,gBagConst);
            pAdvancedEnumerated.add(label);

            // Java List for Enumerated values
            gBagConst.insets = new Insets(86,10,0,0);
            JScrollPane sc = new JScrollPane(liEnumeratedValues);// for scrolling the list
            sc.setPreferredSize(new Dimension(120,200));
            gBag.setConstraints(sc,gBagConst);
            pAdvancedEnumerated.add(sc);

            // "Value" label
            gBagConst.insets = new Insets(10,225,0,0);
            label = new JLabel("Value");
            gBag.setConstraints(label,gBagConst);
            pAdvancedEnumerated.add(label);

            // Value field
            gBagConst.insets = new Insets(30,225,0,0);
            gBag.setConstraints(tEnumeratedValue,gBagConst);
            pAdvancedEnumerated.add(tEnumeratedValue);

            JButton btEnumeratedAdd = new JButton("Add");
            btEnumeratedAdd.setPreferredSize(new Dimension(110,25));
            gBagConst.insets = new Insets(100,225,0,0);
            gBag.setConstraints(btEnumeratedAdd,gBagConst);
            pAdvancedEnumerated.add(btEnumeratedAdd);

            btEnumeratedDelete.setPreferredSize(new Dimension(110,25));
            gBagConst.insets = new Insets(150,225,0,0);
            gBag.setConstraints(btEnumeratedDelete,gBagConst);
            pAdvancedEnumerated.add(btEnumeratedDelete);
            // Delete stays disabled until a list entry is selected; the selection listener below
            // turns it on and off.
            btEnumeratedDelete.setEnabled(false);

            liEnumeratedValues.addListSelectionListener(new ListSelectionListener(){
                public void valueChanged(ListSelectionEvent e) {
                    // When the list selection changes, the chosen value is copied into the Value
                    // field so it can be seen and deleted; an empty selection clears the field and
                    // disables Delete again.
                    if(!liEnumeratedValues.isSelectionEmpty()) {

                        tEnumeratedValue.setText(
                                liEnumeratedValues.
                                        getSelectedValue().toString());

                        btEnumeratedDelete.setEnabled(true);
                    }
                    else {
                        tEnumeratedValue.setText("");
                        btEnumeratedDelete.setEnabled(false);
                    }
                }
            });

            btEnumeratedDelete.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Removing the selected entry clears the list selection, which also fires the
                    // selection listener; both branches end with an empty field and a disabled
                    // Delete.
                    if(!liEnumeratedValues.isSelectionEmpty()) {
                        enumeratedValues.remove(
                                liEnumeratedValues.getSelectedIndex());
                        tEnumeratedValue.setText("");
                        btEnumeratedDelete.setEnabled(false);
                    }
                    else {
                        tEnumeratedValue.setText("");
                        btEnumeratedDelete.setEnabled(false);
                    }
                }
            });

            btEnumeratedAdd.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Empty text is ignored without a message; the entered text is not cleared
                    // after a successful add.
                    if(tEnumeratedValue.getText()!=null &&
                            tEnumeratedValue.getText().compareTo("")!=0) {

                        // If real check that the value is decimal
                        if(((TDomainBasic) cbEnumeratedDomain.getSelectedItem()).
                                toString().equals("Real")) {
                            try {
                                Double.parseDouble(tEnumeratedValue.getText());
                            }
                            catch(NumberFormatException nfex) {
                                JOptionPane.showMessageDialog(null,
                                        "Invalid value for type selected",
                                        "Alert window",
                                        JOptionPane.ERROR_MESSAGE);
                                tEnumeratedValue.setText("");
                                return;
                            }
                        }
                        // If integer check that the value is an integer
                        else if(((TDomainBasic) cbEnumeratedDomain.getSelectedItem()).
                                toString().equals("Integer")) {
                            try {
                                Integer.parseInt(tEnumeratedValue.getText());
                            }
                            catch(NumberFormatException nfex) {
                                JOptionPane.showMessageDialog(null,
                                        "Invalid value for type selected",
                                        "Alert window",
                                        JOptionPane.ERROR_MESSAGE);
                                tEnumeratedValue.setText("");
                                return;
                            }
                        }

                        // Duplicates are found by exact string comparison, so for an Integer
                        // domain "1" and "01" both pass parseInt and are both added as distinct
                        // values.
                        int num = enumeratedValues.getSize();
                        // check if the value is already present
                        for(int i=0;i<num;i++) {
                            if(enumeratedValues.getElementAt(i).toString().
                                    compareTo(tEnumeratedValue.getText())==0) {
                                JOptionPane.showMessageDialog(null,
                                        "This value already present",
                                        "Alert window",
                                        JOptionPane.ERROR_MESSAGE);
                                return;
                            }
                        }
                        enumeratedValues.addElement(tEnumeratedValue.getText());
                    }
                }
            });

            gBagConst.insets = new Insets(0,0,0,0);
            gBagConst.anchor = GridBagConstraints.NORTHWEST;
            gBagConst.fill =  GridBagConstraints.BOTH;
            // The enumerated sub-panel is placed in the outer panel through the shared field
            // layout with BOTH fill, so it fills the tab area.
            this.gBag.setConstraints(pAdvancedEnumerated,gBagConst);
            panel.add(pAdvancedEnumerated);

            // Creates the panel for Interval

            GridBagLayout gBag1 = new GridBagLayout();
            // The interval sub-panel gets its own layout object, gBag1, and is put in the same
            // outer cell as the enumerated sub-panel; only one of the two is visible at a time.
            pAdvancedInterval = new JPanel(gBag1);

            // Turns off the BOTH fill left over from placing the enumerated sub-panel, so the
            // interval's labels and fields keep their preferred sizes.
            gBagConst.fill = GridBagConstraints.NONE;
            // "Domain of Values" label
            gBagConst.insets = new Insets(80,10,0,0);
            label = new JLabel("Domain of values");
            gBag1.setConstraints(label,gBagConst);
            pAdvancedInterval.add(label);

            // ComboBox for choosing the domain of the values
            gBagConst.insets = new Insets(100,10,0,0);
            addBasicDomains(cbIntervalDomain);
            gBag1.setConstraints(cbIntervalDomain,gBagConst);
            pAdvancedInterval.add(cbIntervalDomain);

            // "Min value" label
            gBagConst.insets = new Insets(25,200,0,0);
            label = new JLabel("Minimum");
            gBag1.setConstraints(label,gBagConst);
            pAdvancedInterval.add(label);

            // Min Value Field
            gBagConst.insets = new Insets(45,200,0,0);
            gBag1.setConstraints(tIntervalMin,gBagConst);
            pAdvancedInterval.add(tIntervalMin);

            // "Maximum value" label
            gBagConst.insets = new Insets(150,200,0,0);
            label = new JLabel("Maximum");
            gBag1.setConstraints(label,gBagConst);
            pAdvancedInterval.add(label);

            // Max Value Field
            gBagConst.insets = new Insets(170,200,0,0);
            gBag1.setConstraints(tIntervalMax,gBagConst);
            pAdvancedInterval.add(tIntervalMax);

            gBagConst.insets = new Insets(0,0,0,0);
            gBagConst.anchor = GridBagConstraints.NORTHWEST;
            gBagConst.fill =  GridBagConstraints.BOTH;

            // Same outer constraints as the enumerated sub-panel, so both occupy the same area and
            // the radio button listeners decide which one shows.
            this.gBag.setConstraints(pAdvancedInterval,gBagConst);
            panel.add(pAdvancedInterval);

            // By default advanced panel is enumerated so hide the other one
            pAdvancedInterval.setVisible(false);
        }
        // Sets the layout panel
        panel.setLayout(gBag);
        return panel;
    }

    /**
     * Add Basic domains to a Jcombo box (Integer, String, Real...)
     */
    private void addBasicDomains(JComboBox cb) {
        // Shared setup for both combo boxes: size, a custom renderer, and the schema's primary
        // domains as items, in the schema's iteration order.
        ComboBoxRenderer renderer = new ComboBoxRenderer();
        cb.setPreferredSize(new Dimension(115, 28));
        // With more than four basic domains, the drop-down list scrolls.
        cb.setMaximumRowCount(4);
        cb.setRenderer(renderer);

        // The items are the TDomainBasic objects themselves, not their names, so setFields can
        // pass the selected item directly to setDomainValues and fillFields can select by the
        // domain's own value object.
        Iterator iterDomains = this.schema.getPrimaryDomains().iterator();
        while(iterDomains.hasNext()) {
            cb.addItem((TDomainBasic) iterDomains.next());
        }
    }

    /**
     * Sets the current values to the owned domain and tries
     * to validate it
     * @return true if errors are found while validating
     */
    private boolean setFields() {
        // Returns true when the domain could not be saved; the dialog's OK handler closes only on
        // false. The selected radio button decides which kind of domain is built.
        if(rEnumerated.isSelected()) {
            TDomainEnumeration enumDomain = null;
            TDomainBasic oldDomainValues = null;
            String[] oldEnumeratedValues = null;
            String oldName = null;
            String oldComment = null;

            // Create mode
            if(!this.editMode) {
                // In create mode the new domain is built with the schema as an argument; the
                // validation failure path removes it from the schema, so from here on it is
                // treated as already placed in the schema.
                try {
                    enumDomain = new TDomainEnumeration(tName.getText(),
                            this.schema,
                            null, null);
                } catch(InvalidNameException en) {
                    JOptionPane.showMessageDialog(null, en.getMessage(),
                            "Alert window", JOptionPane.ERROR_MESSAGE);
                    return true;
                }
            }
            // Edit mode
            else {
                // In edit mode each value is saved before it is overwritten, so a failed
                // validation can restore the domain to its state before this call.
                enumDomain = (TDomainEnumeration) this.domain;
                oldName = enumDomain.getName();
                try {
                    // The name is set first; if it is rejected, nothing else has been changed yet,
                    // so there is nothing to roll back.
                    enumDomain.setName(tName.getText());
                } catch(InvalidNameException en) {
                    JOptionPane.showMessageDialog(null, en.getMessage(),
                            "Alert window", JOptionPane.ERROR_MESSAGE);
                    this.setVisible(true);
                    return true;
                }

                oldDomainValues = enumDomain.getDomainValues();
                oldEnumeratedValues = enumDomain.getValues();
            } // end of edit mode
            // The old comment is saved in both modes, but it is only restored in edit mode, since
            // a new domain is removed on failure anyway.
            oldComment = enumDomain.getComment();
            enumDomain.setComment(taComments.getText());
            enumDomain.setDomainValues((TDomainBasic) this.cbEnumeratedDomain.getSelectedItem());
            // Gets the values in the list and put in an array
            int num = this.enumeratedValues.getSize();

            // The list model's entries are copied into a fresh array in list order; an empty list
            // gives a zero-length array, and whether that is accepted is up to validate.
            String[] values = new String[num];
            for(int i=0;i<num;i++)
                values[i] = new String(this.enumeratedValues.getElementAt(i).toString());

            enumDomain.setValues(values);

            // Validates the built domain
            try {
                // All fields are written before validate runs, so validate checks the whole
                // domain; on failure the user sees the exception's message and the changes are
                // undone.
                enumDomain.validate();
            } catch(InvalidElementException e) {
                JOptionPane.showMessageDialog(null, e.getMessage(),
                        "Alert window", JOptionPane.ERROR_MESSAGE);
                this.setVisible(true);

                // Removes the appended domain
                if(!this.editMode) {
                    // A newly created domain that fails validation is taken back out of the
                    // schema, so a failed OK or Apply in create mode leaves the schema as it was.
                    schema.remove(enumDomain);
                }
                // Restores the last values of domain
                else {
                    // The old name was valid before, so an exception while restoring it is
                    // ignored.
                    try {
                        enumDomain.setName(oldName);
                    } catch(InvalidNameException en) {}
                    enumDomain.setComment(oldComment);
                    enumDomain.setDomainValues(oldDomainValues);
                    enumDomain.setValues(oldEnumeratedValues);
                }

                return true;
            }

            // First successful save in create mode: the domain is kept, added under the schema
            // node in the tree, and the dialog switches to edit mode. A later Apply or OK then
            // updates this domain instead of creating a second one.
            if(!this.editMode) {
                this.domain = enumDomain;
                this.schemaNode.addSimpleDomainNode(this.domain);
                this.editMode = true;
                // Locks the type so it cannot change once the domain exists.
                disableRadioButtons();
            }
                                                 // There are no errors
            return false;

            } // end of creating a Enumerated Domain
        // Creates an interval domain
        else if(rInterval.isSelected()) {
            TDomainInterval intervalDomain = null;
            TDomainBasic oldDomainValues = null;
            String oldMin = null;
            String oldMax = null;
            String oldName = null;
            String oldComment = null;

            // The interval branch follows the same create, snapshot, validate and rollback steps
            // as the enumerated branch, with min and max in place of the value list.
            if(!this.editMode) {
                try {
                    intervalDomain = new TDomainInterval(
                            tName.getText(),
                            this.schema,
                            null,
                            null,
                            null);
                } catch(InvalidNameException inv) {
                    JOptionPane.showMessageDialog(null, inv.getMessage(),
                            "Alert window", JOptionPane.ERROR_MESSAGE);
                    this.setVisible(true);
                    return true;
                }
            } else { // Edit mode
                // The cast assumes the edited domain is an interval; disableRadioButtons keeps
                // only the matching radio button enabled, so the selected type matches the
                // domain's class.
                intervalDomain = (TDomainInterval) this.domain;
                oldName = intervalDomain.getName();
                try {
                    intervalDomain.setName(tName.getText());
                } catch(InvalidNameException inv) {
                    JOptionPane.showMessageDialog(null, inv.getMessage(),
                            "Alert window", JOptionPane.ERROR_MESSAGE);
                    this.setVisible(true);
                    return true;
                }

                oldDomainValues = intervalDomain.getDomainValues();
                oldMax = intervalDomain.getMax();
                oldMin = intervalDomain.getMin();
            } // end of edit mode
            oldComment = intervalDomain.getComment();
            intervalDomain.setComment(taComments.getText());
            intervalDomain.setDomainValues((TDomainBasic) this.cbIntervalDomain.getSelectedItem());
            // Min and max are passed as the raw field text, so an empty field gives an empty
            // bound, and checking it is left to validate.
            intervalDomain.setMin(tIntervalMin.getText());
            intervalDomain.setMax(tIntervalMax.getText());

            // Validates the built domain
            try {
                intervalDomain.validate();
            } catch(InvalidElementException e) {
                JOptionPane.showMessageDialog(null, e.getMessage(),
                        "Alert window", JOptionPane.ERROR_MESSAGE);
                this.setVisible(true);

                // Removes the appended (created) domain
                if(!this.editMode) {
                    // As in the enumerated branch, a new interval domain that fails validation is
                    // removed from the schema.
                    this.schema.remove(intervalDomain);
                } else { // Restores the values
                    // Restores the name, comment, basic domain and both bounds captured before the
                    // changes.
                    try {
                        intervalDomain.setName(oldName);
                    } catch(InvalidNameException e4) {}
                    intervalDomain.setComment(oldComment);
                    intervalDomain.setDomainValues(oldDomainValues);
                    intervalDomain.setMax(oldMax);
                    intervalDomain.setMin(oldMin);
                }
                return true;
            }

            // After the first successful create, later Apply or OK clicks edit this same interval
            // domain.
            if(!this.editMode) {
                this.domain = intervalDomain;
                schemaNode.addSimpleDomainNode(this.domain);
                this.editMode = true;
                disableRadioButtons();
            }
            return false;
        } // end of creating an Interval domain
        return false; // not possible
    }

    /**
     * Disables both radio buttons, then re-enables only the one matching the domain's class; the
     * disabled one can no longer be clicked, so the kind of domain cannot change after it exists.
     */
    private void disableRadioButtons() {
        this.rEnumerated.setEnabled(false);
        this.rInterval.setEnabled(false);
        if(this.domain instanceof TDomainEnumeration) this.rEnumerated.setEnabled(true);
        else if(this.domain instanceof TDomainInterval) this.rInterval.setEnabled(true);
    }

    /**
     * Called only from init in edit mode, after both tabs exist, so the radio button listeners can
     * show and hide the Advanced sub-panels.
     */
    private void fillFields() {
        this.tName.setText(this.domain.getName());
        this.taComments.setText(this.domain.getComment());
        /* Depending on the actual type of the Domain, sets the value of
         * the radioButton for that type
    	 */
        if(this.domain instanceof TDomainEnumeration) {
            TDomainEnumeration enumDomain = (TDomainEnumeration) this.domain;
            String[] values = enumDomain.getValues();
            // doClick goes through the radio button's normal action path; since Enumerated starts
            // selected, this causes no selection change and the enumerated sub-panel stays
            // visible.
            this.rEnumerated.doClick();
            // A combo box that is not editable ignores setSelectedItem for an object not among its
            // items, so the domain's value object must be one of the schema's primary domains to
            // be shown as selected.
            this.cbEnumeratedDomain.setSelectedItem(enumDomain.getDomainValues());
            // Adds the values of the enumerated simple domain
            // to the enumerated java list
            for(int i=0;i<values.length;i++) {
                // Values are appended to the list model in array order, the same order setFields
                // later writes back.
                this.enumeratedValues.addElement(values[i]);
            }
        } else if(this.domain instanceof TDomainInterval) {
            TDomainInterval intervalDomain = (TDomainInterval) this.domain;
            // Selecting Interval deselects Enumerated, so the item listeners hide the enumerated
            // sub-panel and show the interval one.
            this.rInterval.doClick();
            this.cbIntervalDomain.setSelectedItem(intervalDomain.getDomainValues());
            this.tIntervalMax.setText(intervalDomain.getMax());
            this.tIntervalMin.setText(intervalDomain.getMin());
        }
        // Runs after the type is selected, so only the existing domain's type stays enabled.
        disableRadioButtons();
    }

    /**
     * Shared handler for the OK, Apply and Cancel buttons, told apart by action command.
     */
    private class ButtonListener implements ActionListener {

        ButtonListener() {
        }

        public void actionPerformed(ActionEvent e) {
            // OK saves through setFields and closes only if it reports no error; on error the
            // dialog stays open with the user's input.
            if(e.getActionCommand().equals("Ok")) {
                boolean error = setFields();
                // Cancel only closes the dialog; changes already saved by an earlier Apply stay in
                // the domain and schema, while Apply saves and keeps the dialog open.
                if(!error)
                    SimpleDomainProperties.this.dispose();
            }
            else if(e.getActionCommand().equals("Cancel"))
                SimpleDomainProperties.this.dispose();
            else if(e.getActionCommand().equals("Apply"))
                setFields();
        }

    } // end of inner class
} // end of outer class
