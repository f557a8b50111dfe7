/*
 * Opens a modal dialog that edits or creates one identifier of an object type or relationship
 * type. The identifier is described by the owner's attributes that compose it and the owner's
 * representations it carries. An IdentifierNode constructor opens edit mode on that node's
 * identifier; an ObjectNode or RelationshipNode constructor opens create mode. init builds a
 * General tab and a Representation tab plus the OK, Apply, Cancel and Help buttons, then
 * fillFields loads the list models. Selection listeners remember the clicked item, and the Add and
 * Delete buttons move it between available and composed models. OK or Apply calls setFields, which
 * in create mode first asks the node for a new identifier and then copies the models into it
 * through setFieldsValues.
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
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import mads.editor.tree.IdentifierNode;
import mads.editor.tree.ObjectNode;
import mads.editor.tree.RelationshipNode;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TIdentifier;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TSchema;
import mads.tstructure.core.TType;
import mads.tstructure.utils.StructureConstants;
import mads.tstructure.utils.TList;

/**
 * Modal dialog; each constructor stores its node and owner fields before calling init, because
 * fillFields reads them while the tabs are built.
 */
public class IdentifierProperties extends JDialog{

  /**
   * The dialog's content pane, cast to JPanel in init; it holds the tabs in the centre and pButton
   * in the south.
   */
  private JPanel myPanel;
  private JPanel pButton = new JPanel();
  /**
   * Moves the attribute selected in the available list to the composed list; it only changes list
   * models, never the identifier directly.
   */
  private JButton btAdd = new JButton("Add    >> ");
  private JButton btDelete = new JButton("<< Delete");

  /**
   * Shared by both tab panels; this works because GridBagLayout keeps constraints per component,
   * not per container.
   */
  private GridBagLayout gBagLayout = new GridBagLayout();
  /**
   * Mutable constraints reused by both branches of makeTextPanel, so each branch resets gridx,
   * gridy, insets and anchor before use.
   */
  private GridBagConstraints gBagConst = new GridBagConstraints();

  /**
   * Index 0 is General and index 1 is Representation; fillFields enables and disables index 1 by
   * that position.
   */
  private JTabbedPane tabbedPane = new JTabbedPane();
  /**
   * Attributes of the owner not yet in the identifier; in edit mode it excludes the identifier's
   * current attribute references.
   */
  private DefaultListModel modelAvail = new DefaultListModel(); 
  private JList listAvailable ;
  private JScrollPane scAvailable;
  /**
   * Attributes that will compose the identifier; setFieldsValues rebuilds the identifier's
   * attribute references from this model, in its order.
   */
  private DefaultListModel modelComposed = new DefaultListModel();
  private JList listComposed ;
  private JScrollPane scComposed;

  /**
   * Disabled by fillFields on every path, so it only shows whether the identifier is plain and is
   * never edited by the user.
   */
  private JCheckBox ckPlain = new JCheckBox("Plain");

  // components for Representation panel
  private JButton btRAdd = new JButton("Add    >> ");
  private JButton btRDelete = new JButton("<< Remove");
  private JButton btAddAll = new JButton("Add All >>");
  private JButton btRemoveAll = new JButton("<< Remove All");
  /**
   * Read-only; fillVisibility shows "Not yet specified" while no representation is composed and
   * hides the field otherwise.
   */
  private JTextField tVisibility;

  /**
   * Representations the owner offers but the identifier does not carry yet.
   */
  private DefaultListModel listModelRAvailable = new DefaultListModel();
  private JList listRAvailable; 
  private JScrollPane scRAvailable;
  /**
   * Representations the identifier will carry; copied into the identifier on OK or Apply.
   */
  private DefaultListModel listModelRComposed = new DefaultListModel();
  private JList listRComposed; 
  private JScrollPane scRComposed;

  /**
   * Last selected value of listRAvailable, consumed and reset by the AddRepresentation button.
   */
  private Object itemAdd ;
  /**
   * Last selected value of listRComposed, consumed and reset by the DeleteRepresentation button.
   */
  private Object itemDelete;

  /**
   * Non-plain identifiers found by fillInher through plain inheritance references.
   */
  private DefaultListModel modelInher = new DefaultListModel();
  private JList listInher;
 
  private TAttribute attribute;
  private TList attributes;
  private TSchema schema;
  private TObjectType  object; 
  private TRelationshipType relationship;
  /**
   * Static, so it holds the identifier last assigned by any instance; the create-mode constructors
   * do not assign it, and setFields sets it only after creating a new identifier.
   */
  private static TIdentifier identifier;
  /**
   * The object or relationship type that holds the identifier; source of the attribute and
   * representation lists and of the duplicate check.
   */
  private TType owner;

  /**
   * Set by the edit constructor, or by setFields once a new identifier has been created in create
   * mode.
   */
  private IdentifierNode identifierNode;
  /**
   * Only the constructor that receives a node sets the matching field; setFields tests these for
   * null to choose which node creates the identifier.
   */
  private ObjectNode objectNode;
  private RelationshipNode relationshipNode;

  // these few fields are used to add or remove items from the lists
  // in actionlistener
  // keep the values of the selected items
  private Object itemToAdd;
  private Object itemToDelete;
  private int[] itemToAdd1;
  private int[] itemToDelete1;

  private Border  bdEtched = BorderFactory.createEtchedBorder();
  /**
   * One renderer instance serves the available, composed and inheritance lists of the General tab.
   */
  private ListRenderer renderer = new ListRenderer();
  /**
   * Replaced on every makeTextPanel call; the General branch builds its attribute area into it.
   */
  private JPanel panAv;

  /**
   * Redeclaration kind of the identifier, read by fillFields and again by fillInher.
   */
  private int inher;
  /**
   * True whenever an identifier exists to write into; setFields turns it on after creating one, so
   * later Apply clicks edit that identifier instead of creating another.
   */
  private boolean isEditMode;

  private JPanel panInheritance;
  private JTable table ;
  private TitledBorder title = BorderFactory.createTitledBorder("Inheritance");

  /**
   * Edit mode: the identifier comes from the node's user object, and its owner supplies the
   * attributes offered in the lists.
   */
  public IdentifierProperties( IdentifierNode node, Frame parent,
                               String name) {
     super(parent, name, true);
     isEditMode = true;
     identifierNode = node;
     identifier = (TIdentifier)identifierNode.getUserObject();
     owner = identifier.getOwner();
     attributes = owner.getAttributes();
     init();
  
  }

  /**
   * Create mode for an object type: the object type itself is the owner, and no identifier exists
   * until OK or Apply succeeds.
   */
  public IdentifierProperties( ObjectNode  node, Frame parent,
                               String name) {
     super(parent, name, true);
     isEditMode = false;
     objectNode = node;
     object = (TObjectType)objectNode.getUserObject();
     owner = object;
     attributes = object.getAttributes();
     init();
  
  }

  /**
   * Create mode for a relationship type, built the same way as the object type constructor.
   */
  public IdentifierProperties( RelationshipNode  node, Frame parent,
                               String name) {
     super(parent, name, true);
     isEditMode = false;
     relationshipNode = node;
     relationship = (TRelationshipType)relationshipNode.getUserObject();
     owner = relationship;
     attributes = relationship.getAttributes();
     init();
  
  }



  /**
   * Builds both tabs and the button row, then fills the fields last, since fillFields needs the
   * lists and the tab at index 1 to exist.
   */
  private void init(){
   
    myPanel = (JPanel)getContentPane();
    Component gen_pan = makeTextPanel("gen");
    tabbedPane.addTab("General", null, gen_pan,
                          "For General Information about Identifiers");
    tabbedPane.setSelectedIndex(0);
    Component rep_pan  = makeTextPanel("representation");
    tabbedPane.addTab("Representation", null, rep_pan,
                          "For defining Representation of Identifiers");
    myPanel.setLayout(new BorderLayout()); 
    myPanel.add(tabbedPane);  
   

    // now the panel for  OK, Cancel, etc Buttons 
    JButton btCancel = new JButton("Cancel");
    JButton btApply = new JButton("Apply");
    JButton btHelp = new JButton("Help");
    JButton btOk = new JButton("OK");

    pButton.add(btOk);
    pButton.add(btApply);
    pButton.add(btCancel);
    
    btCancel.setActionCommand("Cancel");

    pButton.add(btHelp);
    
    btOk.setNextFocusableComponent(btApply);
    btApply.setNextFocusableComponent(btCancel);
    btCancel.setNextFocusableComponent(btHelp);
    btHelp.setNextFocusableComponent(tabbedPane);
 

    // Adding a component already in pButton moves it to the end, so repeating these adds keeps the
    // order OK, Apply, Cancel, Help.
    pButton.add(btOk);
    btOk.setActionCommand("Ok");
    btOk.setMnemonic(KeyEvent.VK_O);
    btOk.setToolTipText("Set fields and close the window");
    // Every button gets its own ButtonListener, which dispatches only on the action command
    // string, so these strings must match those tested in ButtonListener.
    btOk.addActionListener(new ButtonListener());
    
    pButton.add(btApply);
    btApply.setActionCommand("Apply");
    btApply.setMnemonic(KeyEvent.VK_A);
    btApply.setToolTipText("Set fields");
    
    btApply.addActionListener(new ButtonListener());
    
   
    pButton.add(btCancel); 
    btCancel.setActionCommand("Cancel");
    btCancel.setMnemonic(KeyEvent.VK_C);  
    btCancel.addActionListener(new ButtonListener());
    btCancel.setToolTipText("Close the window");
 
    pButton.add(btHelp);
    btHelp.setActionCommand("Help");
    btHelp.setMnemonic(KeyEvent.VK_H);
    // Help stays disabled; ButtonListener tests no Help command.
    btHelp.setEnabled(false);
    btHelp.setToolTipText("Not implemented yet");
   
    myPanel.add(pButton, BorderLayout.SOUTH);   

    // Runs after both tabs and their list models exist.
    fillFields();
  }


  /**
   * Returns the content of one tab chosen by text: "gen" or "representation". Any other string
   * yields an empty panel with gBagLayout.
   */
  protected Component makeTextPanel(String text) { 
        
    
    JPanel panel = new JPanel();

    GridBagConstraints gConstAv = new GridBagConstraints();
    panAv = new JPanel(new GridBagLayout());
    panAv.setBorder(bdEtched);
    
    if (text.equals("gen")) {

      gBagConst.gridx = 0;
      gBagConst.gridy = 0;
      gBagConst.weightx = 1.0;
      gBagConst.gridwidth = GridBagConstraints.REMAINDER;


      // Every component in panAv uses cell (0,0) with gridwidth REMAINDER, so they overlap in one
      // cell and are placed only by anchor and insets.
      gConstAv.gridx = 0;
      gConstAv.gridy = 0;
      gConstAv.weightx = 1.0;
      gConstAv.gridwidth = GridBagConstraints.REMAINDER;  
      gConstAv.insets = new Insets(5, 5, 10, 0);
      gConstAv.anchor = GridBagConstraints.NORTHWEST;
      
      
      JLabel label = new JLabel("Available Att.");
      panAv.add(label, gConstAv);
      
      // Top inset of 20 pushes the available list below the label anchored in the same cell.
      gConstAv.insets = new Insets(20, 5, 5, 0);
      gConstAv.anchor = GridBagConstraints.SOUTHWEST;
      
      // This list keeps JList's default multiple selection, but ListAvailable stores only
      // getSelectedValue, so Add moves one attribute per click.
      listAvailable = new JList(modelAvail);
      listAvailable.setCellRenderer(renderer);
      scAvailable = new JScrollPane(listAvailable);
      scAvailable.setPreferredSize(new Dimension(90, 110));
      listAvailable.addListSelectionListener(new ListAvailable());
      panAv.add(scAvailable, gConstAv);
     
     // Add sits at the cell's centre, 10 pixels right of the left edge.
     gConstAv.insets = new Insets(0, 10, 10, 0);
     gConstAv.anchor = GridBagConstraints.CENTER; 

     btAdd.setActionCommand("Add");
     btAdd.setToolTipText("Add in composed list");
     btAdd.addActionListener(new ButtonListener());
     panAv.add(btAdd, gConstAv);

     // for deleting items from composed list
     gConstAv.insets = new Insets(50, 10, 0, 0);
     gBagConst.anchor = GridBagConstraints.CENTER;
    
     btDelete.setActionCommand("Delete");
     btDelete.setToolTipText("Delete from composed list");
     btDelete.addActionListener(new ButtonListener());
     panAv.add(btDelete, gConstAv);

     // for labeling composed list
     gConstAv.anchor = GridBagConstraints.NORTHEAST; 
     // A left inset of 230 moves the composed label to the right side of the shared cell.
     gConstAv.insets = new Insets(5, 230, 0,5);
     
     label = new JLabel("Composed Att.");
     panAv.add(label, gConstAv);
     
     gConstAv.anchor = GridBagConstraints.SOUTHEAST; 
     gConstAv.insets = new Insets(0, 215, 5, 5);

     // add componenets for composed list
     listComposed = new JList(modelComposed);
     listComposed.setCellRenderer(renderer);
     // Single selection, so itemToDelete is always the one selected attribute or null.
     listComposed.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
     scComposed = new JScrollPane(listComposed);
     scComposed.setPreferredSize(new Dimension(90, 110));
     listComposed.addListSelectionListener(new ListComposed());  
     panAv.add(scComposed, gConstAv);
     
     // This panel gets gBagLayout at the end of the method, so the constraints registered on
     // gBagLayout below take effect.
     GridBagLayout gBagInside = new GridBagLayout();
     panel  = new JPanel(gBagInside);
     GridBagConstraints gConstInside = new GridBagConstraints();
    
 


     // now to inheritence part
     
     GridBagConstraints gConstInher = new GridBagConstraints();

     // Holds the Plain check box, the Super types label and the inheritance list, all again in
     // cell (0,0).
     panInheritance = new JPanel(new GridBagLayout());
    
     
     panInheritance.setBorder(title);

     
     gConstInher.gridx = 0;
     gConstInher.gridy = 0;
     gConstInher.anchor = GridBagConstraints.NORTHWEST;
     gConstInher.insets = new Insets(0, 5, 0, 50); 
     panInheritance.add(ckPlain, gConstInher);
     // Left inset of 95 places the label to the right of the Plain check box in the same cell.
     gConstInher.insets = new Insets(0, 95, 0, 10); 
     label = new JLabel("Super types");
     panInheritance.add(label, gConstInher);

     
     // Top inset of 20 puts the inheritance list under the check box and label row.
     gConstInher.gridx = 0;
     gConstInher.gridy = 0;
     gConstInher.anchor = GridBagConstraints.WEST;
     gConstInher.insets = new Insets(20, 90, 0, 10);

     listInher = new JList(modelInher);
     listInher.addListSelectionListener(new ListInher());
     // Mode 0 is ListSelectionModel.SINGLE_SELECTION, so ListInher sees one supertype identifier
     // at a time.
     listInher.setSelectionMode(0);
     listInher.setCellRenderer(renderer);
     JScrollPane scPane = new JScrollPane(listInher);
     scPane.setPreferredSize(new Dimension(250, 75));
     panInheritance.add(scPane, gConstInher);
   
  

     // gConstAv still has gridx 0, gridy 0 and gridwidth REMAINDER, so panAv fills the first row
     // of the tab.
     gConstAv.insets = new Insets(2, 5, 0, 2); 
     gConstAv.fill = GridBagConstraints.HORIZONTAL;
     gConstAv.anchor = GridBagConstraints.NORTHWEST;
     
     gBagLayout.setConstraints(panAv, gConstAv);
     panel.add(panAv);
     
     // gConstInside keeps the default RELATIVE grid position; because panAv ends its row with
     // REMAINDER, panInheritance lands on the next row.
     gConstInside.anchor = GridBagConstraints.WEST;
     gConstInside.fill = GridBagConstraints.HORIZONTAL;
     gConstInside.insets = new Insets(2, 5, 0, 2);

     gBagLayout.setConstraints(panInheritance, gConstInside); 
     panel.add(panInheritance);    

    }

    // As in the General tab, every component uses cell (0,0) with REMAINDER; anchors split left,
    // centre and right, and insets stack items vertically.
    if (text.equals("representation")) {

      // I use <ListRenderer Renderer> to display the list
      // Instead of Strings and Objects

      ListRenderer render1 = new ListRenderer();

      gBagConst.gridx = 0;
      gBagConst.gridy = 0;
      gBagConst.weightx = 1.0;
      gBagConst.gridwidth = GridBagConstraints.REMAINDER; 
      gBagConst.insets = new Insets(10, 10, 0, 0);  
      gBagConst.anchor = GridBagConstraints.NORTHWEST;
      gBagConst.fill = GridBagConstraints.NONE;

      JLabel label = new JLabel("Available ");
      gBagLayout.setConstraints(label, gBagConst);
      panel.add(label);

      // Top inset of 45 drops the available list below the "Available" label in the same cell.
      gBagConst.insets = new Insets(45, 10, 0, 0);   
      gBagConst.anchor = GridBagConstraints.NORTHWEST;
      gBagConst.fill = GridBagConstraints.NONE;

          
      // First I create the lists and then I create the buttons 
      // associated with the corresponding lists.

      listRAvailable = new JList(listModelRAvailable);
      listRAvailable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); 
      listRAvailable.setCellRenderer(render1);
      scRAvailable = new JScrollPane(listRAvailable);
      scRAvailable.setPreferredSize(new Dimension(110, 180));
      listRAvailable.addListSelectionListener(new ListRAvailable()); 

      gBagLayout.setConstraints(scRAvailable, gBagConst);
      panel.add(scRAvailable);

      // A bottom inset of 75 lifts Add All above the centre, and Add sits just above it with a
      // bottom inset of 10.
      gBagConst.insets = new Insets(0, 0, 75, 0);   
      gBagConst.anchor = GridBagConstraints.CENTER;

      btAddAll.setActionCommand("AddAllRepresentation");
      btAddAll.setToolTipText("To add all representation");
      btAddAll.setPreferredSize(new Dimension(120,25));
      btAddAll.addActionListener(new ButtonListener());
      // Starts disabled; nothing in this class enables it.
      btAddAll.setEnabled(false);
      gBagLayout.setConstraints(btAddAll, gBagConst);    
      panel.add(btAddAll);

      gBagConst.insets = new Insets(0, 0, 10, 0);   
      gBagLayout.setConstraints(btRAdd, gBagConst);
      btRAdd.setActionCommand("AddRepresentation");
      btRAdd.setToolTipText("Add Representation");
      btRAdd.setPreferredSize(new Dimension(120,25));
      btRAdd.addActionListener(new ButtonListener());
      panel.add(btRAdd);

      // Top insets of 53 and 111 place Remove and Remove All below the centre, mirroring the two
      // add buttons.
      gBagConst.insets = new Insets(53, 0, 0, 0);  
      gBagLayout.setConstraints(btRDelete, gBagConst);
      btRDelete.setActionCommand("DeleteRepresentation");
      btRDelete.setToolTipText("Delete from composed list");
      btRDelete.setPreferredSize(new Dimension(120,25));
      btRDelete.addActionListener(new ButtonListener());
      panel.add(btRDelete);

      gBagConst.insets = new Insets(111, 0, 0, 0);  
      btRemoveAll.setActionCommand("RemoveAllRepresentation");
      btRemoveAll.setToolTipText("To delete all representation");
      btRemoveAll.setPreferredSize(new Dimension(120,25));
      btRemoveAll.addActionListener(new ButtonListener());
      btRemoveAll.setEnabled(false);
      gBagLayout.setConstraints(btRemoveAll, gBagConst);  
      panel.add(btRemoveAll);

      // Visibility label and field go to the top right, above the composed list.
      gBagConst.anchor = GridBagConstraints.NORTHEAST; 
      gBagConst.insets = new Insets(3, 0, 0, 70);
     
      label = new JLabel("Visibility ");
      gBagLayout.setConstraints(label, gBagConst);      
      panel.add(label);

      gBagConst.insets = new Insets(24, 0, 0, 10);       
      tVisibility = new JTextField();
      tVisibility.setPreferredSize(new Dimension(110,20));
      // Not editable; only fillVisibility changes its text and visibility.
      tVisibility.setEditable(false);
      tVisibility.setBackground(Color.white);
      gBagLayout.setConstraints(tVisibility, gBagConst);      
      panel.add(tVisibility);

      // Same top inset of 45 as the available list, so both lists line up.
      gBagConst.insets = new Insets(45, 0, 0, 10);   
      // add componenets for composed list
      listRComposed = new JList(listModelRComposed);
      listRComposed.setCellRenderer(render1);

      listRComposed.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      scRComposed = new JScrollPane(listRComposed);
      scRComposed.setPreferredSize(new Dimension(110,180));
      listRComposed.addListSelectionListener(new ListRComposed());  
      gBagLayout.setConstraints(scRComposed, gBagConst);  
      panel.add(scRComposed);
    
    }

    // Applied after the children were added; for the General tab this replaces gBagInside, and
    // gBagLayout already holds each child's constraints.
    panel.setLayout (gBagLayout);
   
    
    return panel;
  }
  

  // this method is used to set values of the fields in both editmode and
  // non edit mode.
  // edit mode comes from the IdentifierNode constructor, non edit mode
  // from the ObjectNode and RelationshipNode constructors
  private boolean setFields() {
       // non edit mode
       if (!isEditMode) {
            // Collects the composed attributes so the owner can check whether another identifier
            // has this exact set.
            TList listToBeComposed = new TList();
            for (int i = 0; i < listComposed.getModel().getSize(); i++) {
                listToBeComposed.add(
                      (TAttribute)listComposed.getModel().getElementAt(i));
            } 
            // Passes null where setFieldsValues passes the identifier being edited, because no
            // identifier exists yet in create mode.
            boolean ret = owner.isAnotherIdentifier(null, listToBeComposed);
            if ( ret) {
              // then we don't add another identifier, compose of the same att
              JOptionPane.showMessageDialog(null,
                           "Already exists an identifier composed of the same "+
                   	              "attributes ","Alert message",
                                       JOptionPane.ERROR_MESSAGE);
              // true tells the OK handler to keep the dialog open after the error message.
              return true;
            }
          
            if (objectNode != null) {
                // An empty composition is refused before any identifier is created on the node.
                if (listComposed.getModel().getSize() == 0) {
                   JOptionPane.showMessageDialog(null,
                               "The identifier should be composed of at least "+
                               "one attribute","Alert message",
                                               JOptionPane.ERROR_MESSAGE);
                    return true;
                }
           
                // The node creates the new identifier; its user object then becomes the identifier
                // field shared with the rest of the dialog.
                IdentifierNode newNode = objectNode.addIdentifier("");
               
                identifierNode = newNode;
    
                identifier = (TIdentifier)identifierNode.getUserObject();
                    owner = identifier.getOwner();
                    attributes = owner.getAttributes();
                    // Copies the composed attributes and representations into the new identifier;
                    // its return value is not used here.
                    setFieldsValues();
                    // From now on Apply and OK go to the edit branch and update this identifier
                    // rather than add another.
                    isEditMode = true;
                   // false lets OK dispose the dialog.
                   return false;
            }
            // Same steps as the object branch, but the identifier is created through the
            // relationship node.
            if (relationshipNode != null) {
                if (listComposed.getModel().getSize() == 0) {
                   JOptionPane.showMessageDialog(null,
                               "The identifier should be composed of at least "+
                               "one attribute","Alert message",
                                               JOptionPane.ERROR_MESSAGE);
                   return true;
                }
           
                IdentifierNode newNode = relationshipNode.addIdentifier("");
               
                identifierNode = newNode;
    
                identifier = (TIdentifier)identifierNode.getUserObject();
                owner = identifier.getOwner();
                attributes = owner.getAttributes();
                setFieldsValues();
                isEditMode = true;
                return false;
            }

          }
      // this is the case for edit button
      else {
          // Edit mode writes straight into the existing identifier and passes through its error
          // flag.
          return setFieldsValues();
      }

    //do nothing for now 
    return false;
  }



  
  /**
   * Order: return at once for a plain identifier, then reject an empty list or a duplicate set,
   * and only then rebuild the attribute and representation references. Errors here are shown, and
   * true is returned so that OK keeps the dialog open.
   */
  private boolean setFieldsValues() {
    // 201: the identifier is inherited as plain, nothing to set
    if (identifier.getRedeclarationKind() == StructureConstants.PLAIN) {
    	// A plain identifier keeps its inherited composition; fillFields cleared the composed list
    	// for this case, so the empty-list check below is never reached for it.
    	return false;
    }
    // the following is done because list composed of identifiers 
    // can be empty, while an identifier must have at least one attribute
    if (listComposed.getModel().getSize() == 0) {
        JOptionPane.showMessageDialog(null, "The identifier should be"+
                " composed of at least one attribute", "Alert message",
                                          JOptionPane.ERROR_MESSAGE);
        return true;
    }

    TList listToBeComposed = new TList();
    for (int i = 0; i < listComposed.getModel().getSize(); i++) {
            listToBeComposed.add(
                      (TAttribute)listComposed.getModel().getElementAt(i));
    }
    // The identifier itself is passed so that its own current composition is not reported as a
    // duplicate.
    boolean ret = owner.isAnotherIdentifier(identifier, listToBeComposed);
    if ( ret) {        
        JOptionPane.showMessageDialog(null, "Already exists an identifier"+
         	" composed of the same attributes ","Alert message", JOptionPane.ERROR_MESSAGE);
        return true;
    }
    
    // I CLEAR THE identifier.getAttibutesReference() THAT CONTAINS ONLY THOSE ATTRIBUTE
    // THAT INITIALY BELONG TO IT, EVERY TIME BEING I COPY ALL THE ELEMENTS OF THE 
    // COMPOSED IDENTIFIER LIST IN identifier.AttributesReference()
    identifier.getAttributesReference().clear(); 
       
    // The contains check skips an attribute listed twice, so the references follow modelComposed's
    // order without repeats; composed [a, b] gives references [a, b].
    for (int i = 0; i < listComposed.getModel().getSize(); i++) {
        if ( !identifier.getAttributesReference().contains(
                  (TAttribute) listComposed.getModel().getElementAt(i))) {
	         identifier.addAttributeReference(
                     	(TAttribute) listComposed.getModel().getElementAt(i));
        }
    }

   // I CLEAR THE REPRESENTATION LIST (WIthIN IDENTIFIER) SO THAT
   // WHEN THE USER MODIFIED REPEATEDLY THE REPRESENTATION,
   // WE  ENSURE NON -DUPLICATE VALUES OF REPRESENTATIONS
   identifier.getRepresentations().clear();                                            
   
   //listRComposed is a JList representing the composed list of representations
   for (int i = 0; i < listRComposed.getModel().getSize(); i++) {
          // do not add in representations the same representation twice  
       if ( !identifier.getRepresentations().contains(
                  (TRepresentation) listRComposed.getModel().getElementAt(i))) {
	     // Representations are rebuilt in listRComposed's order, skipping repeats.
	     identifier.addRepresentation(
                     	(TRepresentation) listRComposed.getModel().getElementAt(i));
            
        }
   }
   // Success: the caller may dispose the dialog.
   return false;
  }
  
  
  /**
   * Loads every list model from the owner and, in edit mode, from the identifier. It also sets
   * which controls are enabled. Create mode returns early after filling only the available lists.
   */
  private void fillFields(){
       
       ckPlain.setEnabled(false);
       
       // The null test guards create mode, where no constructor assigns identifier.
       if (identifier != null && identifier.getRedeclarationKind() == 
                               StructureConstants.PLAIN)  {
       	  tabbedPane.setEnabledAt(1,false);
       }
       else {
          tabbedPane.setEnabledAt(1,true);
       }
       
       
       // Runs after the plain check and can override it: a non-plain identifier whose owner has no
       // representations still gets tab 1 disabled.
       if (owner.getRepresentations().size() == 0)
       		tabbedPane.setEnabledAt(1,false);

           
   
       // This  happens when it is  not inside of tree <edit item>
       if (!isEditMode) {
            // Create mode: every owner attribute and every representation from
            // getRepresentationsAll starts as available, and both composed lists start empty.
            Iterator iter1 = attributes.iterator();
            while (iter1.hasNext()) {
                TAttribute att = (TAttribute) iter1.next();
                modelAvail.addElement(att);
            }

                         
            TList reps = owner.getRepresentationsAll();                  
            if (reps != null) {
                Iterator iter = reps.iterator();
            while (iter.hasNext()) {
                TRepresentation repres= (TRepresentation) iter.next();
                listModelRAvailable.addElement(repres);
            }
            }
            // Returns before fillVisibility, so the visibility field keeps its empty initial text
            // until a representation is moved.
            return;
       } 
        // now edit mode
         attributes =  owner.getAttributes(); 
           
         // Edit mode: available attributes are the owner's attributes minus those the identifier
         // already references.
         Iterator iter1 = attributes.iterator();
       
         while (iter1.hasNext()) {
            TAttribute att = (TAttribute) iter1.next();
            //rajouter si ne fait pas parte de composed
            if (identifier.getAttributesReference().contains(att)) {
                continue;
            }
            modelAvail.addElement(att);
         }
          
         // Composed attributes are shown in the identifier's own reference order.
         if (identifier.getAttributesReference() != null) {
           Iterator iter2 = identifier.getAttributesReference().iterator();
           while (iter2.hasNext()) {
                TAttribute att2 = (TAttribute) iter2.next();
                modelComposed.addElement(att2);
             }
         }
      inher = identifier.getRedeclarationKind(); 
      // set the identifier redeclaration kind..   
      identifier.setRedeclarationKind(inher);
       
      

      // A plain identifier's composition is inherited: the attribute lists and their buttons are
      // disabled and emptied, and setFieldsValues later skips it.
      if (inher == StructureConstants.PLAIN) {
        ckPlain.setSelected(true);
        ckPlain.setEnabled(false); 
        listAvailable.setEnabled(false);
        listComposed.setEnabled(false);
        btAdd.setEnabled(false); 
        btDelete.setEnabled(false);
         
        // no need for Available and Composed atributes
        modelAvail.clear();
        modelComposed.clear();
      }
   
     else if (inher == StructureConstants.NONE) { 
           // With no redeclaration the inheritance list has nothing to offer, so it is disabled
           // and greyed.
           ckPlain.setEnabled(false);
           listInher.setEnabled(false);
           listInher.setBackground(Color.lightGray);
     }
     
     // Fills modelInher from the identifier's plain inheritance references.
     fillInher();
    
     // Available representations are the owner's full set minus those already on the identifier.
     TList reps = owner.getRepresentationsAll();                  
     System.out.println("IdentifierProperties.fillFields: reps owner"+reps.size());
     if (reps != null) {
        Iterator iter = reps.iterator();
        while (iter.hasNext()) {
           TRepresentation repres= (TRepresentation) iter.next();
           if (!identifier.getRepresentations().contains(repres))
           listModelRAvailable.addElement(repres);
        }
     }
     // Without a representation list there is nothing to compose, and fillVisibility is not
     // reached.
     if (identifier.getRepresentations() == null) {
     	return;
     }

    // The identifier's representations become the composed list in their stored order.
    Iterator iterR = identifier.getRepresentations().listIterator();
    while (iterR.hasNext()){
       
       TRepresentation rep = (TRepresentation)iterR.next();
       listModelRComposed.addElement(rep);
    }

    // Called last, once listModelRComposed holds its final content.
    fillVisibility();
  }
  
  
  private void fillVisibility(){
       
    // With 0 composed representations the field reads "Not yet specified"; after one
    // AddRepresentation the size is 1 and the field is hidden.
    if (listModelRComposed.size() == 0) {
       tVisibility.setVisible(true);
       tVisibility.setText("Not yet specified");
        
    }
    else {
       tVisibility.setVisible(false);
        
    }

  
  }

  

  /**
   * Picking a supertype identifier shows its attributes as the composition and empties the
   * available list. Only the list models change; setFieldsValues applies them on OK or Apply.
   */
  private class ListInher implements ListSelectionListener {
    public void valueChanged(ListSelectionEvent el) {
     //user is  dragging the mouse or
     // moving the slider
    
    if (el.getValueIsAdjusting()) return;
 
    JList theList = (JList)el.getSource();
    if (theList.isSelectionEmpty()) {
              System.out.println("IdentifierProperties.ListInher.valueChanged: list is empty  ");
    }
                 // getSelectedIndex gives -1 when the selection is cleared, and the method returns
                 // without touching the models.
                 int  indexInher = theList.getSelectedIndex();
                 System.out.println("IdentifierProperties.ListInher.valueChanged: index in list   "+indexInher);
                 if (indexInher == -1)
                 return;
                 TIdentifier identifierSupertype  = (TIdentifier) ((DefaultListModel)theList.getModel()).
                                                                        getElementAt(indexInher);
                 if (identifierSupertype == null)
                 return;
                 // Both models are emptied, so the chosen supertype's attribute references become
                 // the whole composition.
                 modelComposed.clear();
                 modelAvail.clear();
                 Iterator iterComp = identifierSupertype.getAttributesReference().iterator();
                 while ( iterComp.hasNext()) {
                      TAttribute attComp = (TAttribute) iterComp.next();
                      modelComposed.addElement(attComp);
                 }
    }
  }


  /**
   * Same filtering as the edit branch of fillFields: owner attributes the identifier does not
   * reference. It appends to modelAvail without clearing it first.
   */
  private void fillAvailable() {
       attributes = owner.getAttributes();
        
       Iterator iterAv = attributes.iterator();
   
       while (iterAv.hasNext()) {
           TAttribute attAv = (TAttribute) iterAv.next();
           //rajouter si ne fait pas parte de composed
           if (identifier.getAttributesReference().contains(attAv))
             continue;
           modelAvail.addElement(attAv);
       }
  }

   

  /**
   * Appends the identifier's attribute references to modelComposed in their stored order, without
   * clearing the model first.
   */
  private void fillComposed() {
    if (identifier.getAttributesReference() == null)
    return;

    Iterator iterComp = identifier.getAttributesReference().iterator();
    while ( iterComp.hasNext()) {
       TAttribute attComp = (TAttribute) iterComp.next();
       modelComposed.addElement(attComp);
    }
     
  }
  

  // collects the non plain identifiers reachable through plain inheritance
  private TList giveIdentifierList(TList refer) {
          
         TList returnlist = new TList();
         
          // A null list returns null rather than an empty list.
          if (refer == null)
          return null;
          
          Iterator iter = refer.iterator();
          while (iter.hasNext()) {
              TIdentifier identifierRef = (TIdentifier)iter.next();
              
              // A non-plain identifier is kept, and the indexOf test stops it from being listed
              // twice at this level.
              if (identifierRef.getRedeclarationKind() != 
                      StructureConstants.PLAIN) {
                  if (returnlist.indexOf(identifierRef) == -1)
                                    returnlist.add(identifierRef);
              }

              else {
                  // A plain identifier is replaced by what its own plain inheritance references
                  // lead to. For refer [A plain pointing to B, C], the result is [B, C].
                  TList paramlist = identifierRef.getPlainInheritanceReference();
                  TList newlist = giveIdentifierList(paramlist);
                  returnlist.addAll(newlist);
              }
          } 
          return returnlist;
  }

  /**
   * Rebuilds modelInher from the identifier's plain inheritance chain; it returns at once when no
   * identifier is set.
   */
  private void fillInher() {
    if (identifier == null)
    return;
    
    inher = identifier.getRedeclarationKind();
    System.out.println("IdentifierProperties.fillInher: value of inher "+inher);
    // Cleared first, so repeated calls do not pile up entries.
    modelInher.clear();
    TList references = identifier.getPlainInheritanceReference();
    
    // Expands plain references recursively so that only identifiers with their own composition are
    // offered as supertypes.
    TList newlist = giveIdentifierList(references);
    
   Iterator iterInher = newlist.iterator();
    while (iterInher.hasNext()) {
        TIdentifier identifierRef = (TIdentifier)iterInher.next(); 
        if (identifierRef.getRedeclarationKind() != 
                    StructureConstants.PLAIN) { 
	   modelInher.addElement(identifierRef);
        }
    }
  }

      
        
  /**
   * Keeps the first selected available attribute in itemToAdd, or null once the selection is
   * cleared.
   */
  private class ListAvailable implements ListSelectionListener {
     
     public void valueChanged(ListSelectionEvent el) {
     //user is  dragging the mouse or
     // moving the slider
     if (el.getValueIsAdjusting()) return;
 
     JList theList = (JList)el.getSource();

     if (theList.isSelectionEmpty()) { 
              System.out.println("IdentifierProperties.ListAvailable.valueChanged: list is empty  ");
        }
                 System.out.println("IdentifierProperties.ListAvailable.valueChanged: getSelectedIndices "+
                                          theList.getSelectedIndices().length);
                          
               // Removing the selected element from modelAvail clears the selection, and this
               // branch then resets itemToAdd to null.
               if (theList.getSelectedValue() != null)
                      itemToAdd =  theList.getSelectedValue();
              else  
                      itemToAdd = null;
    }
   }


      
  /**
   * Keeps the selected composed attribute in itemToDelete; getSelectedValue yields null when
   * nothing is selected.
   */
  private class ListComposed implements ListSelectionListener {
   public void valueChanged(ListSelectionEvent e) {
     if (e.getValueIsAdjusting()) return;
 
     JList theList = (JList)e.getSource();
     if (theList.isSelectionEmpty()) {
              System.out.println("IdentifierProperties.ListComposed.valueChanged: list is empty  ");
        }
              int index  = theList.getSelectedIndex();
              itemToDelete  =  theList.getSelectedValue();
   }
  }

    
  /**
   * Keeps the selected available representation in itemAdd for the AddRepresentation button, or
   * null when the selection is cleared.
   */
  private class ListRAvailable implements ListSelectionListener {
     
     public void valueChanged(ListSelectionEvent el) {
     //user is  dragging the mouse or
     // moving the slider
      if (el.getValueIsAdjusting()) return;
 
      JList theList = (JList)el.getSource();

      if (theList.isSelectionEmpty()) { 
              System.out.println("IdentifierProperties.ListRAvailable.valueChanged: list is empty  ");
      }
                 int  index = theList.getSelectedIndex();
                          
               if (theList.getSelectedValue() != null)
                      itemAdd =  theList.getSelectedValue();
               else  
                      itemAdd =  null;
    }
  }


      
  /**
   * Keeps the selected composed representation in itemDelete for the DeleteRepresentation button.
   */
  private class ListRComposed implements ListSelectionListener {
     public void valueChanged(ListSelectionEvent e) {
     if (e.getValueIsAdjusting()) return;
 
     JList theList = (JList)e.getSource();

     if (theList.isSelectionEmpty()) {
          System.out.println("IdentifierProperties.ListRComposed.valueChanged: list is empty  ");
     }
              int index  = theList.getSelectedIndex();
              itemDelete  =  theList.getSelectedValue();
    }
  }
       


  /**
   * Handles every button of the dialog by comparing the action command with fixed strings; each
   * branch is independent.
   */
  private class ButtonListener implements ActionListener{
    public void actionPerformed(ActionEvent e){


       if (e.getActionCommand().equals("Ok")) {
           
           boolean flag = setFields();
           // setFields returns true after showing an error, so the dialog stays open for
           // correction.
           if (flag == false)
           		dispose();
       }
       
       // The result is ignored: errors are still reported by setFields, but the dialog stays open
       // either way.
       if (e.getActionCommand().equals("Apply")) {
           // call here setFields
           setFields();
       }

       if (e.getActionCommand().equals("Cancel")) 
       		dispose();
         
       if (e.getActionCommand().equals("AddRepresentation")) {
           if (itemAdd != null) {
              // Added to the composed model before removal from the available one, because the
              // removal fires ListRAvailable, which sets itemAdd to null.
              listModelRComposed.addElement(itemAdd);
              listModelRAvailable.removeElement(itemAdd);
              fillVisibility();
        
              // Reset so a second click without a new selection does nothing.
              itemAdd = null;
            }
       }

       if (e.getActionCommand().equals("DeleteRepresentation")) {
            if (itemDelete != null) {
                // Unlike Add, this removes the representation from an edited identifier at once,
                // through the static field, without waiting for Apply.
                if (isEditMode)
                    IdentifierProperties.identifier.removeRepresentation((TRepresentation) itemDelete); 
                // again add to available representations
                listModelRAvailable.addElement(itemDelete);
                // Re-added to available before removal from composed, because the removal fires
                // ListRComposed, which resets itemDelete.
                listModelRComposed.removeElement(itemDelete);
                // Updates the visibility field, which reappears once the last composed
                // representation is removed.
                fillVisibility();
                itemDelete = null;
           }
        
       }

       if (e.getActionCommand().equals("Add")) {
        if (itemToAdd != null) {
            // Moves the attribute only in the list models. The identifier's references are rebuilt
            // from modelComposed on OK or Apply. Removing the selected item clears itemToAdd
            // through the selection listener, so it is added first.
            modelComposed.addElement(itemToAdd);
            modelAvail.removeElement(itemToAdd);
        
          itemToAdd = null;
        }
       }

       if (e.getActionCommand().equals("Delete")) {
          if ( itemToDelete != null) {
             // The attribute goes back to the end of the available list; the identifier itself
             // changes only on OK or Apply.
             modelAvail.addElement(itemToDelete);
             modelComposed.removeElement( itemToDelete);
        
             // Reset so a repeated click cannot move the same attribute twice.
             itemToDelete = null;
          }
        
       }

    }
   } 
   
}
