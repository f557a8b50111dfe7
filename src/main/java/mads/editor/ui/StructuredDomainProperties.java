/*
 * Modal dialog for editing a structured domain taken from a tree node. The General tab edits the
 * domain's name and comment, while the Attributes and Methods tabs show editable trees built over
 * the node's attribute and method roots. The constructor pulls the domain out of the node. Then
 * init builds the three tabs and the button row, and finally copies the domain's current name and
 * comment into the text widgets. OK and Apply write those widgets back through setFields; OK
 * closes only if the name was accepted, and Cancel closes without writing.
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

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.tree.TreeSelectionModel;

import mads.editor.tree.CustomMouseAdapter;
import mads.editor.tree.CustomTree;
import mads.editor.tree.CustomTreeCellEditor;
import mads.editor.tree.CustomTreeCellRenderer;
import mads.editor.tree.CustomTreeModel;
import mads.editor.tree.CustomTreeModelListener;
import mads.editor.tree.StructuredDomainNode;
import mads.tstructure.domains.TDomainStructured;
import mads.tstructure.utils.exceptions.InvalidNameException;

public class StructuredDomainProperties extends JDialog {

    private TDomainStructured domain;
    private StructuredDomainNode domainNode;
    /**
     * Scratch reference reused for each label on the General tab; after the tab is built only the
     * last label created stays in it.
     */
    private JLabel label;
    private JTextField tName = new JTextField(15);
    private JTextArea taComments = new JTextArea();
    /**
     * This one layout instance is installed on every tab panel; because setConstraints stores
     * constraints per component, the panels can share it without mixing their components'
     * settings.
     */
    private GridBagLayout gBag = new GridBagLayout();

    public StructuredDomainProperties(StructuredDomainNode domainNode, Frame frame, String title) {
        // The true flag makes the dialog modal, so making it visible blocks the caller until the
        // dialog is disposed.
        super(frame, title, true);
        this.domainNode = domainNode;
        // The cast assumes the node's user object is a TDomainStructured; any other object throws
        // ClassCastException here, before any widget is built.
        this.domain = (TDomainStructured)domainNode.getUserObject();

        init();
    }

    private void init() {
        // the main panel
        JPanel myPanel = (JPanel)this.getContentPane(); 
     
        // first tab - GENERAL  
        JTabbedPane tabbedPane = new JTabbedPane();
        // makeTab is called only with the keys it tests for; an unrecognised key would yield an
        // empty panel.
        tabbedPane.addTab("General", null, makeTab("general"),
            "For General Properties of Domain");
        tabbedPane.setSelectedIndex(0);

        // second tab - ATTRIBUTES
        tabbedPane.addTab("Attributes", null, makeTab("attributes"), 
            "For attributes of Domain");
        
        // third tab - METHODS
        tabbedPane.addTab("Methods", null , makeTab("methods"), 
            "For methods of Domain");
        // Added without a constraint, so the tab pane takes the centre of the content pane's
        // default BorderLayout while the buttons go south.
        myPanel.add(tabbedPane);   

        // buttons in the bottom panel
        JPanel panButton = new JPanel();
        JButton btCancel = new JButton("Cancel");
        JButton btApply = new JButton("Apply");
        JButton btHelp = new JButton("Help");
        JButton btOk = new JButton("OK");

        btOk.setActionCommand("Ok");
        btOk.setMnemonic('O');
        btOk.setToolTipText("Set fields and close the window");
        // A single listener serves OK, Apply and Cancel and tells them apart by the action command
        // strings set here, so these strings must match the ones tested in ButtonListener.
        ButtonListener bListener = new ButtonListener();
        btOk.addActionListener(bListener);

        btApply.setActionCommand("Apply");
        btApply.setMnemonic('A');
        btApply.setToolTipText("Set fields ");
        btApply.addActionListener(bListener);
        
        btCancel.setActionCommand("Cancel");
        btCancel.setMnemonic('C');
        btCancel.setToolTipText("Close the window");
        btCancel.addActionListener(bListener);

        btHelp.setActionCommand("Help");
        btHelp.setMnemonic('H');
        btHelp.setEnabled(false);
        btHelp.setToolTipText("Not implemented yet");

        panButton.add(btOk);
        panButton.add(btApply);
        panButton.add(btCancel);
        panButton.add(btHelp);

        myPanel.add(panButton, "South");
        // Runs last, after all widgets exist, so the name field and comment area start with the
        // domain's stored values.
        fillFields();
    }

    /**
     * tabs
     * @param text parameter for type of tab
     * @return right tab
     */    
    protected Component makeTab(String text) {
        JPanel panel = new JPanel();
        GridBagConstraints gBagConst = new GridBagConstraints();

        // All four General widgets share cell (0,0) and are stacked only by growing top insets
        // with a north-west anchor: the label at 5 pixels, the name field at 20, the comments
        // label at 80 and the comments box at 95.
        if (text.equals("general")) {
            gBagConst.gridx = 0;
            gBagConst.gridy = 0;
            gBagConst.weightx = 1.0;
            gBagConst.weighty = .3;
            gBagConst.gridwidth = GridBagConstraints.REMAINDER;
            gBagConst.anchor = GridBagConstraints.NORTHWEST;
            gBagConst.insets = new Insets(5, 5, 0, 0);
            gBagConst.fill = GridBagConstraints.NONE;
            
            label = new JLabel("Name");
            gBag.setConstraints(label, gBagConst); 
            panel.add(label);

            gBagConst.insets = new Insets(20, 5, 0, 0);
            gBag.setConstraints(this.tName, gBagConst);
            panel.add(this.tName);

            gBagConst.insets = new Insets(80, 5, 0, 0);
            label = new JLabel("Comments");
            gBag.setConstraints(label, gBagConst);
            panel.add(label);

            gBagConst.insets = new Insets(95, 5, 5, 5);
            JScrollPane scComments = new JScrollPane(this.taComments);
            this.taComments.setRows(4);
            this.taComments.setColumns(30);
            this.taComments.setLineWrap(true);
            gBag.setConstraints(scComments, gBagConst);
            panel.add(scComments);
        }
        // process attributes panel
        else if (text.equals("attributes")) {
            CustomTreeModel modelAttributes = new CustomTreeModel(this.domainNode.attributesRoot);
            // Hands the model back to the node so the node can reach the tree model this dialog
            // shows.
            this.domainNode.setDialogModelAttributes(modelAttributes);
            CustomTree treeAttributes = new CustomTree(modelAttributes);
            modelAttributes.addTreeModelListener(new CustomTreeModelListener());
            treeAttributes.putClientProperty("JTree.lineStyle", "Angled");
            treeAttributes.setShowsRootHandles(true);
            treeAttributes.setCellRenderer(new CustomTreeCellRenderer());
            treeAttributes.addMouseListener(new CustomMouseAdapter());
            treeAttributes.setCellEditor(new CustomTreeCellEditor(treeAttributes, new CustomTreeCellRenderer()));
            treeAttributes.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            treeAttributes.setEditable(true);
        
            JScrollPane scpan = new JScrollPane(treeAttributes);
            // Fill BOTH lets the scroll pane grow with the tab beyond this 450x185 preferred size.
            scpan.setPreferredSize(new Dimension(450, 185));
            gBagConst.gridx = 0;
            gBagConst.gridy = 0;
            gBagConst.weightx = 1.0;
            gBagConst.weighty = .3;

            gBagConst.gridwidth = GridBagConstraints.REMAINDER;
            gBagConst.anchor = GridBagConstraints.NORTHWEST;
            gBagConst.fill = GridBagConstraints.BOTH;
            gBagConst.insets = new Insets(0, 0, 0, 0);
            gBag.setConstraints(scpan, gBagConst);
            panel.add(scpan);
        } else if (text.equals("methods")) {
            // Same setup as the attributes tab, but built over the node's methods root and
            // registered through setDialogModelMethods.
            CustomTreeModel modelMethods = new CustomTreeModel(this.domainNode.methodsRoot);
            this.domainNode.setDialogModelMethods(modelMethods);
            CustomTree treeMethods = new CustomTree(modelMethods);
            modelMethods.addTreeModelListener(new CustomTreeModelListener());
            treeMethods.putClientProperty("JTree.lineStyle", "Angled");
            treeMethods.setShowsRootHandles(true);
            treeMethods.setCellRenderer(new CustomTreeCellRenderer());
            treeMethods.addMouseListener(new CustomMouseAdapter());
            treeMethods.setCellEditor(new CustomTreeCellEditor(treeMethods, new CustomTreeCellRenderer()));
            treeMethods.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            treeMethods.setEditable(true);
        
            JScrollPane scpan = new JScrollPane(treeMethods);
            scpan.setPreferredSize(new Dimension(450, 185));
            gBagConst.gridx = 0;
            gBagConst.gridy = 0;
            gBagConst.weightx = 1.0;
            gBagConst.weighty = .3;

            gBagConst.gridwidth = GridBagConstraints.REMAINDER;
            gBagConst.anchor = GridBagConstraints.NORTHWEST;
            gBagConst.fill = GridBagConstraints.BOTH;
            gBagConst.insets = new Insets(0, 0, 0, 0);
            gBag.setConstraints(scpan, gBagConst);
            panel.add(scpan);
        }
        
        panel.setLayout(gBag);
        return panel;
    }

    /**
     * set properties to domain
     */
    private boolean setFields() {
        // Returns true on failure. If the domain rejects the name with InvalidNameException, an
        // error dialog is shown and the comment is left unwritten; otherwise the comment is stored
        // and false is returned.
        try {
            this.domain.setName(this.tName.getText());
        } catch (InvalidNameException inv) {
            JOptionPane.showMessageDialog(null, inv.getMessage(),"Alert window", JOptionPane.ERROR_MESSAGE);
            return true;
        }
        this.domain.setComment(this.taComments.getText());
        return false;
    }

    private void fillFields() {
        // Copies the domain's name and comment into the widgets; it is called only once, from
        // init.
        this.tName.setText(this.domain.getName());
        this.taComments.setText(domain.getComment());
    }

    /**
     * button listener
     */
    private class ButtonListener implements ActionListener {
        
        ButtonListener() {
        }
        
        /**
         * Each command is tested on its own. OK closes only when setFields reports no error, so a
         * rejected name keeps the dialog open for correction. Apply writes without closing and
         * ignores the result, and Cancel disposes without writing, so values already applied stay
         * in the domain.
         */
        public void actionPerformed(ActionEvent ev) {
            if (ev.getActionCommand().equals("Ok")) {
                boolean error = setFields();
                if(!error)
                    // close window
                    dispose();
            }

            if(ev.getActionCommand().equals("Apply"))
                // set fields
                setFields();

            if(ev.getActionCommand().equals("Cancel"))
                // close window
                dispose();
        }
    }
} // end of class
