/*
 * Shows a modal dialog that edits one domain method taken from a tree node: its name, return type,
 * code and input parameters. The constructor reads the method and its schema, then init builds the
 * layout through makeTextPanel, adds the button row and calls fillFields to copy the method's
 * current values into the widgets. Parameters are edited in a local list of MethodParameter
 * entries rather than on the method itself. Only OK or Apply write back, through setFields, which
 * replaces the method's input parameters with the list contents.
 */
package mads.editor.ui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import mads.editor.tree.DomainMethodNode;
import mads.tstructure.core.TSchema;
import mads.tstructure.domains.TDomain;
import mads.tstructure.domains.TDomainMethod;
import mads.tstructure.domains.TDomainMethodParameter;
import mads.tstructure.domains.TDomainStructured;
import mads.tstructure.utils.exceptions.InvalidNameException;

public class DomainMethodProperties extends javax.swing.JDialog{

    /**
     * Holds a parameter's name and domain while it is being edited. toString returns the name,
     * which is both what the list displays and what the duplicate-name checks compare.
     */
    private class MethodParameter{
        public TDomain type;
        public String name;

        public MethodParameter (String name, TDomain type) {
            this.name=name;
            this.type=type;
        }
        public String toString() {return name;}
    }


    /**Components of window*/
    private JTextField tName = new JTextField(10);
    private JTextArea taCode = new JTextArea();
    private JComboBox cbDomain = new JComboBox();
    private JComboBox cbReturnType = new JComboBox();
    private JTextField tParamName = new JTextField(11);
    /**
     * Backs liParams with MethodParameter entries; they reach the method only when setFields
     * copies them.
     */
    private DefaultListModel paramList = new DefaultListModel();
    private JList liParams = new JList(paramList);
    /**
     * Delete and Update start disabled and are enabled only while a list entry is selected.
     */
    private JButton btDelete = new JButton("Delete");
    private JButton btUpdate = new JButton("Update");


    /**Layout managers*/
    private GridBagLayout gBag = new GridBagLayout();
    /**
     * One constraints object is mutated step by step for every component. setConstraints stores a
     * copy of the current values, so a later change to the insets does not move components that
     * were already registered.
     */
    private GridBagConstraints gBagConst = new GridBagConstraints();


    /**Aditional objects*/
    private TDomainMethod method;
    private TSchema schema;
    private TDomainStructured domainStruc;



    public DomainMethodProperties(DomainMethodNode methodNode, Frame owner, String title) {
        super(owner,title, true);
        this.method = (TDomainMethod)methodNode.getUserObject();
        // The schema is reached through the owner of the method's owner, and it supplies the
        // domains for both combo boxes.
        this.schema = ((TDomainMethod)methodNode.getUserObject()).getOwner().getOwner();

        // init must run after method and schema are set, because makeTextPanel fills the combo
        // boxes from the schema and fillFields reads the method.
        this.init();
    }




    private void init(){
        /**Panel with text boxes and labels**/
        JPanel myPanel = (JPanel) this.getContentPane();
        this.makeTextPanel(myPanel);

        JPanel panButton = new JPanel();
        JButton btCancel = new JButton("Cancel");
        JButton btApply = new JButton("Apply");
        JButton btHelp = new JButton("Help");
        JButton btOk = new JButton("OK");
        panButton.add(btOk);
        panButton.add(btApply);
        panButton.add(btCancel);
        panButton.add(btHelp);
        // The button row reuses the constraints that makeTextPanel left behind: gridx 0, gridy 0,
        // full width and the code area's insets. Only the anchor changes, to SOUTH.
        gBagConst.anchor = GridBagConstraints.SOUTH;
        gBag.setConstraints(panButton,gBagConst);

        myPanel.add(panButton);
        // fillFields runs after the combo boxes are populated, so the stored return type and
        // parameter domains can be matched against their items.
        this.fillFields();

        /** Button listeners**/
        btCancel.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                DomainMethodProperties.this.dispose();
            }
        });
        btOk.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                // setFields returns true on a rejected name, which keeps the dialog open for
                // correction. Apply writes the same values but never closes the dialog.
                boolean error = setFields();
                if (!error)
                    DomainMethodProperties.this.dispose();
            }
        });
        btApply.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                setFields();
            }
        });

    }



    /**
     * Every component shares cell 0,0 with REMAINDER width, so components overlap and are placed
     * only by their insets. For example, the Return Type label gets the same 10-pixel top inset as
     * the Name label but sits 210 pixels to the right of it.
     */
    protected void makeTextPanel(JPanel panel){
        gBagConst.gridx = 0;
        gBagConst.gridy = 0;
        gBagConst.weightx = 1;
        gBagConst.weighty = 0.3;
        gBagConst.gridwidth = GridBagConstraints.REMAINDER;
        gBagConst.anchor = GridBagConstraints.NORTHWEST;
        gBagConst.insets = new Insets(10, 10, 0, 0);
        JLabel label = new JLabel("Name");
        gBag.setConstraints(label,gBagConst);
        panel.add(label);

        gBagConst.insets = new Insets(25, 10, 0, 0);
        gBag.setConstraints(tName,gBagConst);
        panel.add(tName);

        gBagConst.insets = new Insets(10, 210, 0, 0);
        label = new JLabel("Return Type");
        gBag.setConstraints(label,gBagConst);
        panel.add(label);

        gBagConst.insets = new Insets(25, 210, 0, 0);
        gBag.setConstraints(cbReturnType,gBagConst);
        this.addDomains(cbReturnType);
        panel.add(cbReturnType);

        /**Parameters panel**/
        GridBagLayout gBag = new GridBagLayout();
        // This local GridBagLayout shadows the field, so components of the main panel further down
        // must use this.gBag explicitly.
        JPanel panParam = new JPanel(gBag);
        panParam.setBorder(BorderFactory.createTitledBorder("Parameters"));

        gBagConst.insets = new Insets(10, 10, 10, 0);
        JScrollPane sc = new JScrollPane(liParams);
        sc.setPreferredSize(new Dimension(120, 200));
        gBag.setConstraints(sc, gBagConst);
        panParam.add(sc);

        gBagConst.insets = new Insets(30, 150, 0, 0);
        label = new JLabel("Name");
        gBag.setConstraints(label, gBagConst);
        panParam.add(label);

        gBagConst.insets = new Insets(45, 150, 0, 0);
        gBag.setConstraints(tParamName,gBagConst);
        panParam.add(tParamName);

        gBagConst.insets = new Insets(120, 150, 0, 0);
        label = new JLabel("Domain");
        gBag.setConstraints(label, gBagConst);
        panParam.add(label);

        gBagConst.insets = new Insets(135, 150, 0, 0);
        gBag.setConstraints(cbDomain,gBagConst);
        this.addDomains(cbDomain);
        panParam.add(cbDomain);

        gBagConst.insets = new Insets(30, 300, 10, 10);
        JButton btAdd = new JButton("Add");
        gBag.setConstraints(btAdd, gBagConst);
        btAdd.setPreferredSize(new Dimension(110, 28));
        panParam.add(btAdd);

        gBagConst.insets = new Insets(90, 300, 10, 10);
        gBag.setConstraints(btUpdate, gBagConst);
        btUpdate.setPreferredSize(new Dimension(110, 28));
        btUpdate.setEnabled(false);
        panParam.add(btUpdate);

        gBagConst.insets = new Insets(150, 300, 10, 10);
        gBag.setConstraints(btDelete, gBagConst);
        btDelete.setPreferredSize(new Dimension(110, 28));
        btDelete.setEnabled(false);
        panParam.add(btDelete);


        // Selecting an entry loads its name and domain into the edit fields. Clearing the
        // selection empties the name field and disables Delete and Update.
        liParams.addListSelectionListener(new ListSelectionListener(){

            public void valueChanged(ListSelectionEvent e){
                if (!(liParams.isSelectionEmpty())){
                    tParamName.setText(liParams.getSelectedValue().toString());
                    // A non-editable JComboBox keeps its current selection when the given domain
                    // is not among its items.
                    cbDomain.setSelectedItem(((MethodParameter)liParams.getSelectedValue()).type);

                    btDelete.setEnabled(true);
                    btUpdate.setEnabled(true);
                }
                else{
                    tParamName.setText("");
                    btDelete.setEnabled(false);
                    btUpdate.setEnabled(false);
                }
            }
        });

        btDelete.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                if (!(liParams.isSelectionEmpty())){
                    // The name field and buttons are reset directly after the removal, rather than
                    // being left to the selection listener.
                    paramList.remove(liParams.getSelectedIndex());
                    tParamName.setText("");
                    btDelete.setEnabled(false);
                    btUpdate.setEnabled(false);
                }
                else{
                    tParamName.setText("");
                    btDelete.setEnabled(false);
                    btUpdate.setEnabled(false);
                }
            }
        });

        btAdd.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                // Add rejects an empty name and any name equal to an existing entry's name,
                // compared case-sensitively. The new entry takes whatever domain the combo box
                // currently shows. For example, with entries "a" and "b", adding "b" shows an
                // alert and leaves the list unchanged.
                if ((tParamName.getText()==null) || (tParamName.getText().compareTo("")==0)){
                    JOptionPane.showMessageDialog(null, "Parameter name can't be null",
                            "Alert window", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                int num = paramList.getSize();
                for (int i = 0; i<num; i++){
                    if (paramList.getElementAt(i).toString().compareTo(tParamName.getText())==0){
                        JOptionPane.showMessageDialog(null, "This name already used",
                                "Alert window", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
                paramList.addElement( new MethodParameter(tParamName.getText(), (TDomain)cbDomain.getSelectedItem()));
            }
        });

        btUpdate.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                if (!(liParams.isSelectionEmpty())){
                    if ((tParamName.getText()==null) || (tParamName.getText().compareTo("")==0)){
                        JOptionPane.showMessageDialog(null, "Parameter name can't be null",
                                "Alert window", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    int num = paramList.getSize();
                    for (int i = 0; i<num; i++){
                        // The selected entry is skipped in this check, so keeping an entry's own
                        // name while changing only its domain is accepted.
                        if ((i!=liParams.getSelectedIndex()) && (paramList.getElementAt(i).toString().compareTo(tParamName.getText())==0)){
                            JOptionPane.showMessageDialog(null, "This name already used",
                                    "Alert window", JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                    }
                    ((MethodParameter)liParams.getSelectedValue()).name = tParamName.getText();
                    ((MethodParameter)liParams.getSelectedValue()).type = (TDomain)cbDomain.getSelectedItem();
                    // The entry object is modified in place, which fires no model event, so the
                    // list is repainted to show the new name.
                    liParams.repaint();
                }
                else{
                    tParamName.setText("");
                    btDelete.setEnabled(false);
                    btUpdate.setEnabled(false);
                }
            }
        });

        gBagConst.insets = new Insets(70, 10, 10, 10);
        this.gBag.setConstraints(panParam, gBagConst);
        panel.add(panParam);

        /**Code of method area**/
        gBagConst.insets = new Insets(320, 10, 10, 10);
        label = new JLabel("Code");
        this.gBag.setConstraints(label,gBagConst);
        panel.add(label);

        gBagConst.insets = new Insets(335, 10, 10, 10);
        sc = new JScrollPane(taCode);
        taCode.setRows(4);
        taCode.setColumns(35);
        taCode.setLineWrap(true);
        this.gBag.setConstraints(sc,gBagConst);
        panel.add(sc);

        panel.setLayout(this.gBag);
    }


    /**
     * Each stored input parameter is copied into a new MethodParameter, so edits to the list leave
     * the method untouched until setFields runs.
     */
    private void fillFields(){
        this.tName.setText(method.getName());
        this.taCode.setText(method.getCode());
        Iterator iter = method.getParametersIn().listIterator();
        TDomainMethodParameter parameter;
        while (iter.hasNext()){
            parameter = (TDomainMethodParameter)iter.next();
            paramList.addElement( new MethodParameter(parameter.getName(), parameter.getType()));
        }
        this.cbReturnType.setSelectedItem(method.getReturnType());
    }


    /**
     * Returns true when the name or a parameter name is rejected. The name is set first, so on a
     * rejected name code, return type and parameters are left untouched.
     */
    private boolean setFields(){
        try{
            method.setName(tName.getText());
        }
        catch (InvalidNameException inv) {
            JOptionPane.showMessageDialog(null, inv.getMessage(),
                    "Alert window", JOptionPane.ERROR_MESSAGE);
            return true;
        }
        method.setCode(this.taCode.getText());
        method.setReturnType((TDomain)cbReturnType.getSelectedItem());
        // All existing input parameters are removed first, so the list contents become the
        // method's complete parameter set.
        Iterator iter = method.getParametersIn().listIterator();
        while (iter.hasNext()){
            method.remove((TDomainMethodParameter)iter.next());
        }
        int num = paramList.getSize();
        MethodParameter listItem;
        boolean failed = false;
        for (int i = 0; i< num; i++){
            listItem = (MethodParameter)paramList.getElementAt(i);
            try{
                // Each entry is built against this method. An InvalidNameException is reported,
                // that entry is dropped while later entries still get built, and true is returned.
                TDomainMethodParameter param = new TDomainMethodParameter(listItem.name, method);
                // The type is set only after construction succeeds, so a rejected name never
                // reaches setType.
                param.setType(listItem.type);
            }
            catch (InvalidNameException e){
                JOptionPane.showMessageDialog(null, e.getMessage(),
                        "Alert window", JOptionPane.ERROR_MESSAGE);
                failed = true;
            }
        }
        return failed;
    }


    /**
     * Called once for each of the two combo boxes, each of which gets its own renderer. The
     * domains are appended in the schema's iteration order, and the box shows four rows before
     * scrolling.
     */
    private void addDomains (JComboBox cb){
        cb.setPreferredSize(new Dimension(125,28));
        cb.setMaximumRowCount(4);
        cb.setRenderer(new ComboBoxRenderer());
        Iterator iterDomains = schema.getDomains().iterator();
        while (iterDomains.hasNext())
            cb.addItem((TDomain)iterDomains.next());
    }


}
