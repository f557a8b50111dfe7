/*
 * Builds and runs a modal editor for one relationship type of a schema, and writes the user's
 * edits back into that model object. The constructor reads the relationship, its kind and its
 * owning schema from a tree node. init then lays out ten tabs through repeated makeTextPanel
 * calls, and fillFields copies the model into the widgets. List selection listeners record the
 * selected geometry and life-cycle definitions in fields that the enable methods, setFields and
 * the button handler read later. OK and Apply call setFields, which pushes name, comment,
 * spatiality, temporality, kind and representations back into the model; OK also closes the dialog
 * unless the name was refused.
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

import mads.editor.tree.CustomMouseAdapter;
import mads.editor.tree.CustomTree;
import mads.editor.tree.CustomTreeCellEditor;
import mads.editor.tree.CustomTreeCellRenderer;
import mads.editor.tree.CustomTreeModel;
import mads.editor.tree.CustomTreeModelListener;
import mads.editor.tree.GeometryNode;
import mads.editor.tree.RelationshipNode;
import mads.editor.tree.StatusNode;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TAttributeSimple;
import mads.tstructure.core.TCardinality;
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
 * Modal dialog bound to a single RelationshipNode. Nearly every widget is created in a field
 * initializer, so makeTextPanel only configures and places existing components. The tabs share
 * state through these fields, for example the selected definitions and the representation items
 * waiting to be moved. Widgets reflect the model only after fillFields and change it only through
 * setFields or the definition and representation buttons.
 */
public class RelationshipProperties extends JDialog {

   private JPanel contentPane;

   private JFrame frame;
  
   // Panels
   private JTabbedPane tabbedPane = new JTabbedPane();
  
   private JPanel pButton = new JPanel();
   
   // General panel
   private JTextField tGeneralName = new JTextField(25);
   
   /**
    * The placeholder text stays in the area only when the relationship has no comment; fillFields
    * replaces it otherwise, and setFields would store the placeholder as the comment if the user
    * leaves it.
    */
   private    JTextArea  tGeneralArea = new JTextArea(" For comments ");
   
   private JScrollPane scGeneral = new JScrollPane(tGeneralArea);
  
   // Spatial Panel
   private JCheckBox ckSpatial = new JCheckBox("Spatiality");

   /**
    * Filled by addItemcbSpatial with the schema's spatial domains. Its selected item becomes the
    * domain of the selected geometry definition when setFields runs.
    */
   private JComboBox cbSpatial = new JComboBox();
   
   // GEOMETRY DEFINITIONS
   private DefaultListModel listGeoModel = new DefaultListModel();
   /**
    * Shows the TAttributeDefinition objects of the relationship's geometry attribute. Selecting a
    * row drives ListSpatial, which updates attributeDefinition, indexGeo and the domain combo.
    */
   private JList listGeoDef = new JList(listGeoModel);
   private JScrollPane scListRep = new JScrollPane(listGeoDef);
   private JButton btGeoAdd = new JButton("Add");
   private JButton btGeoDelete = new JButton("Delete");
   
   private JTextArea tSpatialArea = new JTextArea();
   private JScrollPane scSpatial = new JScrollPane(tSpatialArea);
   
   /**
    * Opens GeometryProperty for the selected definition. It starts disabled and is enabled by
    * fillFields when a geometry exists, or by setFields after spatiality is applied.
    */
   private JButton btSpatial = new JButton("Geometry Properties");
   
   private Border etched = BorderFactory.createEtchedBorder();
   
   // Temporal Panel   
   private JCheckBox ckTemporal = new JCheckBox("Temporality");

   /**
    * Holds the schema's life-cycle temporal domains, added by addItemcbTemporal, for the selected
    * status definition.
    */
   private JComboBox cbTemporal = new JComboBox();
   
   // STATUS DEFINITIONS
   private DefaultListModel listStatusModel = new DefaultListModel();
   /**
    * Lists the definitions of the life-cycle attribute; ListTemporal mirrors its selection into
    * attributeDefinitionTemp and indexStatus.
    */
   private JList listStatus = new JList(listStatusModel);
   private JScrollPane scStatus = new JScrollPane(listStatus);
   private JButton btStatusAdd = new JButton("Add");
   private JButton btStatusDelete = new JButton("Delete");
	
	private JTextArea tTemporalArea = new JTextArea();
   private JScrollPane scTemporal = new JScrollPane(tTemporalArea);
   
   private JButton btTemporal = new JButton("Life Cycle Properties");

   // Kind panel
   private JLabel lRepKind = new JLabel("Representations");

   /**
    * Association starts selected, so the kind button group always has one selected button before
    * fillFields runs. Because of this, setKindOfRelationship always finds a selected radio button.
    */
   private JRadioButton rbAssociation = new JRadioButton("Association",true);
   private JRadioButton rbAggregation = new JRadioButton("Aggregation");
   private JRadioButton rbTopological = new JRadioButton("Topological");
   private JComboBox cbTopological = new JComboBox();
   private JCheckBox ckTopological = new JCheckBox("Automatic");
   private JRadioButton rbSynchronization = new JRadioButton("Synchronization");
   private JComboBox cbSynchronization = new JComboBox();
   private JCheckBox ckSynchronization = new JCheckBox("Automatic");
   private JRadioButton rbEvolution = new JRadioButton("Evolution");
   private JRadioButton rbGeneration = new JRadioButton("Generation");
   private JRadioButton rbSetToSet = new JRadioButton("SetToSet");
   private JRadioButton rbIdentity = new JRadioButton("Equivalance");
   private JList listRepKind = new JList();
   private JScrollPane scListRepKind = new JScrollPane(listRepKind);
   private ButtonGroup bgKind = new ButtonGroup();

   // Buttons on the bottom
   private JButton btOk;
   /**
    * OK, Apply, Cancel and Help are created in init and share one ButtonListener type, which tells
    * them apart by action command.
    */
   private JButton btApply;
   private JButton btCancel;
   private JButton btHelp;

    // Layouts
   private GridBagLayout gBagLayout = new GridBagLayout();
   /**
    * One constraints object is reused for every component on every tab.
    * GridBagLayout.setConstraints stores a copy, so later changes do not affect components already
    * registered, but values left over from one tab carry into the next tab built.
    */
   private GridBagConstraints gBagConst = new GridBagConstraints();

   
   // Attributes
   private CustomTree treeAttributes;
   /**
    * Each tree model wraps a root node held by the RelationshipNode and is handed back to that
    * node, so edits in the dialog's trees act on the node's own subtrees.
    */
   private CustomTreeModel modelAttributes = null;
   
   // Roles
   private CustomTree treeRoles;
   private CustomTreeModel modelRoles = null;
   
   // Methods
   private CustomTree treeMethods;
   private CustomTreeModel modelMethods = null;
   
   // Links
   private CustomTree treeLinks;
   private CustomTreeModel modelLinks = null;
   
   // Identifiers
   private CustomTree treeIdentifiers;
   private CustomTreeModel modelIdentifiers = null;
   private DefaultMutableTreeNode identifiersRoot;
    
   // Representations
   // Widgets
   private JButton btAdd = new JButton("Add    >> ");
   private JButton btDelete = new JButton("<< Remove");
   private JButton btAddAll = new JButton("Add All >>");
   private JButton btRemoveAll = new JButton("<< Remove All");

   /**
    * Read-only field that shows a notice only while the composed representation list is empty;
    * fillVisibility toggles it.
    */
   private JTextField tVisibility;
   
   /**
    * Representations of the schema that the relationship does not use yet; items move between this
    * model and listModelComposed.
    */
   private DefaultListModel listModel = new DefaultListModel();
   /**
    * Built inside makeTextPanel for the representations tab, so it stays null until that tab has
    * been created.
    */
   private JList listAvailable;
   private JScrollPane scAvailable;
   
   /**
    * Representations chosen for the relationship. setFields copies this list into the model,
    * replacing what was there.
    */
   private DefaultListModel listModelComposed = new DefaultListModel();
   private JList listComposed;
   private JScrollPane scComposed;

   // Items
   private Object itemToAdd;
   /**
    * itemToAdd and itemToDelete hold the first selected value of the available and composed lists.
    * The Add and Remove buttons consume them and reset them to null after a successful move.
    */
   private Object itemToDelete;

   /**
    * Model objects being edited. relationshipKind is replaced when setKindOfRelationship installs
    * a different kind, and geometry and status are re-read from the relationship by fillFields and
    * setFields.
    */
   private TRelationshipType relationship;
   private TRelationshipKind relationshipKind;
   private TSchema schema;
   private TAttribute geometry; 
   private TAttribute status;
   /**
    * Source of the relationship and of the tree roots; also the target of addGeometry, addStatus,
    * removeGeometry and removeStatus calls.
    */
   private RelationshipNode relationshipNode;
    
   // Renderers
   private ComboBoxRenderer renderer = new ComboBoxRenderer();
   /**
    * One list renderer is shared by the geometry and status definition lists.
    */
   private ListRenderer lRenderer = new ListRenderer();
   
   /**
    * Definition currently selected in the geometry list, set only by ListSpatial. It stays null
    * until a row is selected, and enableSpatial, setFields and the Geometry button depend on it.
    */
   private TAttributeDefinition attributeDefinition;
   /**
    * Life-cycle counterpart of attributeDefinition, set only by ListTemporal.
    */
   private TAttributeDefinition attributeDefinitionTemp;
   
   /**
    * Selected row indexes, -1 when nothing is selected. The delete handlers remove the list row at
    * these positions.
    */
   private int indexGeo;
   private int indexStatus;
   /**
    * Class string of the kind chosen on the Kind tab, in the form Class.toString() produces, for
    * example "class mads.tstructure.core.TRelationshipAggregation". It is a field, so it keeps its
    * last value between setFields calls.
    */
   String   newClass = null;

   /**
    * True when the last setFields call refused the name.
    */
   private boolean nameRejected;
 
   /**
    * With a null node the constructor returns before init, leaving an empty modal dialog without
    * tabs or buttons.
    */
   public RelationshipProperties(RelationshipNode relationshipNode, Frame owner,
                           String title) {
      // The true argument makes the dialog modal, so setVisible(true) blocks the caller until the
      // dialog is hidden or disposed.
      super(owner, title, true);
      this.relationshipNode = relationshipNode;
      if (relationshipNode == null) {
         return;
      }
      // The node's user object must be a TRelationshipType; any other type throws
      // ClassCastException here.
      relationship = (TRelationshipType) relationshipNode.getUserObject();
      relationshipKind = relationship.getKindDefinition();
      // schema must be set before init, because building the spatial and temporal tabs reads its
      // domain lists.
      schema = relationship.getOwner();
      init();
   }
 
   /**
    * Builds the tabs in a fixed order and then fills them. The order matters twice: tab indexes
    * are fixed by it (Representations is index 9, which fillFields disables), and fillFields must
    * run after every widget exists, because it selects list rows and radio buttons whose listeners
    * touch other widgets.
    */
   private void init() {

      // Sets the content pane
      contentPane = (JPanel)this.getContentPane();
      contentPane.setLayout(new BorderLayout());
      // The string "Center" is the value of BorderLayout.CENTER; the button bar goes to "South"
      // later.
      contentPane.add(tabbedPane, "Center");
          
      // Creates the general tabbed pane
      Component general_panel = makeTextPanel("general");
      tabbedPane.addTab("General", null, general_panel,
                       "For General information of relationship");
      // Opens on the General tab.
      tabbedPane.setSelectedIndex(0);
   
      // Creates the spatial panel
      Component spality_panel = makeTextPanel("spatiality");
      tabbedPane.addTab("Spatiality", null, spality_panel,
                        "For defining spatality of relationship");
   
      // Creates the temporal panel
      Component temp_panel = makeTextPanel("temporality");
      tabbedPane.addTab("Temporality", null, temp_panel,
                        "For defining temporality of relationship");

      // Creates the kind panel
      Component kind_panel = makeTextPanel("kind");
      tabbedPane.addTab("Kind", null, kind_panel,
                        "For defining a kind for a particular relationship");
      
      // Creates the links tab
      Component links_panel = makeTextPanel("links");
      tabbedPane.addTab("Links", null, links_panel, "Links of particular relationship");

      // Creates the common attributes tab
      Component attributes_panel = makeTextPanel("attributes");
      tabbedPane.addTab("Attributes", null, attributes_panel, "For attributes");

      // Creates the identifiers tab
      Component identifiers_panel = makeTextPanel("identifiers");
      tabbedPane.addTab("Identifiers", null, identifiers_panel, "For identifiers");

      // Creates the roles tab
      Component role_panel = makeTextPanel("roles");
      // Roles tab, index 7; Methods follows at index 8.
      tabbedPane.addTab("Roles", null, role_panel, "For methods");

      // Creates the Methods tab
      Component methods_panel = makeTextPanel("methods");
      tabbedPane.addTab("Methods", null, methods_panel, "For methods");

      // Creates the pane for representations
      Component rep_panel = makeTextPanel("representations");
      // Representations tab, index 9 (General 0, Spatiality 1, Temporality 2, Kind 3, Links 4,
      // Attributes 5, Identifiers 6, Roles 7, Methods 8).
      tabbedPane.addTab("Representations", null, rep_panel, "For defining representation");
      
      btOk = new JButton("OK");
      btCancel = new JButton("Cancel");
      btApply = new JButton("Apply");
      btHelp = new JButton("Help");

		pButton.add(btOk);
		pButton.add(btApply);
		pButton.add(btCancel);
		pButton.add(btHelp);
	  	
      // Each action command string must match a branch in ButtonListener.actionPerformed; a button
      // whose command has no branch does nothing when pressed.
      btOk.setActionCommand("Ok");
      btOk.setMnemonic(KeyEvent.VK_O);
      btOk.setToolTipText("Set the fields and close the window");
      btOk.addActionListener( new ButtonListener() );
      
      btApply.setActionCommand("Apply");
	  	btApply.setMnemonic(KeyEvent.VK_A);
		btApply.setToolTipText("Set the fields");
      btApply.addActionListener( new ButtonListener() );
         
      btCancel.setActionCommand("Cancel");
      btCancel.setMnemonic(KeyEvent.VK_C);
      btCancel.setToolTipText("Close the window");
		btCancel.addActionListener( new ButtonListener() );
      
      btHelp.setActionCommand("Help");
      btHelp.setMnemonic(KeyEvent.VK_H);
      btHelp.setToolTipText("Help");
		btHelp.addActionListener( new ButtonListener() );
		
		contentPane.add(pButton, "South");

		// Runs last so that the item listeners fired by setting the check boxes and radio buttons
		// find their widgets fully configured.
		fillFields();
   }
   
   
   /**
    * Returns a fresh panel for the tab named by text, which must be one of the ten keys used in
    * init; any other key gives an empty panel. The visual tabs place components through the shared
    * gBagConst, and every panel gets the shared gBagLayout as its layout manager at the end.
    */
   protected Component makeTextPanel(String text) {
      
      JPanel panel = new JPanel();
     
      scListRep.setPreferredSize(new Dimension(100, 200));
      
      scStatus.setPreferredSize(new Dimension(100, 200));
      
      scTemporal.setPreferredSize(new Dimension(280, 90));
      listStatus.setCellRenderer(lRenderer);
      
      scListRepKind.setPreferredSize(new Dimension(90, 160));
      
      if (text.equals("general")) {
         // General Panel
         tGeneralArea.setRows(6);
         // Rows and columns set the area's preferred size to about 6 lines by 35 columns before it
         // is wrapped in scGeneral.
         tGeneralArea.setColumns(35);
         tGeneralArea.setLineWrap(true);

         // gridwidth 0 is GridBagConstraints.REMAINDER, so every General component ends its row
         // and the four components stack in one column.
         gBagConst.gridx = 0;
         gBagConst.gridy = 0;
         gBagConst.weightx = (double) 1 ;
         gBagConst.weighty = 0.3;
         gBagConst.gridwidth = 0;
         gBagConst.insets = new Insets(30, 15, 5, 0);
         gBagConst.anchor = GridBagConstraints.SOUTHWEST;
         JLabel lGeneral = new JLabel("Name");
         gBagLayout.setConstraints(lGeneral, gBagConst);
         panel.add(lGeneral);

         // gridy moves from 0 to 1 for the name field; later increments give 2 for the Comments
         // label and 3 for the scroll pane.
         gBagConst.gridy++;
         gBagConst.weighty = 0;
         gBagConst.anchor = GridBagConstraints.NORTHWEST;
         gBagConst.insets = new Insets(5, 15, 10, 0);
         gBagLayout.setConstraints(tGeneralName, gBagConst);
         panel.add(tGeneralName, gBagConst);

         // Comment field
        
         gBagConst.gridy++;
         // The larger top inset of 30 separates the Comments label from the name field above.
         gBagConst.insets = new Insets(30, 15, 5, 0);
         gBagConst.anchor = GridBagConstraints.SOUTHWEST;
         lGeneral = new JLabel("Comments");
         gBagLayout.setConstraints(lGeneral, gBagConst);
         panel.add(lGeneral, gBagConst);

         gBagConst.gridy++;
         // The comment area receives most of the spare vertical space, weight 0.7 against 0.3 for
         // the first label.
         gBagConst.weighty = 0.7;
         gBagConst.anchor = GridBagConstraints.NORTHWEST;
         gBagConst.insets = new Insets(5, 15, 10, 0);
         gBagLayout.setConstraints(scGeneral, gBagConst);
         panel.add(scGeneral, gBagConst);
      }
      
      else if (text.equals("spatiality")) {
         // spatial panel
         disableSpatial();
         // disableSpatial greys out the spatial widgets first; SpatialListener enables them only
         // when the Spatiality box becomes checked.
         JLabel lSpatialRep = new JLabel("Definitions");
         listGeoDef.setCellRenderer(lRenderer);
         scSpatial.setPreferredSize(new Dimension(280, 90));

         // Add and Delete act on the geometry model immediately, not when OK or Apply is pressed.
         btGeoAdd.setActionCommand("AddGeometryDefinition");
         btGeoAdd.setToolTipText("Add new definition");
         btGeoAdd.addActionListener( new ButtonListener() );
         
         btGeoDelete.setActionCommand("DeleteGeometryDefinition");
         btGeoDelete.setToolTipText("Delete selected definition");
         btGeoDelete.addActionListener( new ButtonListener() );
         
         // The listener keeps attributeDefinition and the domain combo in step with the selected
         // geometry definition.
         listGeoDef.addListSelectionListener(new ListSpatial());
         // Stays disabled until a geometry exists; fillFields or setFields enables it.
         btSpatial.setEnabled(false);
         btSpatial.setActionCommand("Geometry");
         btSpatial.setMnemonic(KeyEvent.VK_G);
         btSpatial.setToolTipText("Set geometry properties");
         btSpatial.addActionListener( new ButtonListener() );
         
         // The item listener, not this action command, drives enabling and disabling when the box
         // is toggled.
         ckSpatial.setActionCommand("Spatiality");
         ckSpatial.setMnemonic(KeyEvent.VK_S);
         ckSpatial.addItemListener(new SpatialListener());
         ckSpatial.setToolTipText("Defining a Geometry on the relation");
         
         // Needs schema, which the constructor sets before init.
         addItemcbSpatial();
                 
         // Inner bordered panel holding the check box, domain combo, Geometry button and comment
         // area, with its own GridBagConstraints.
         JPanel pInside = new JPanel(new GridBagLayout());
         pInside.setBorder(etched);
         
         tSpatialArea.setRows(5);
         tSpatialArea.setColumns(25);
         tSpatialArea.setLineWrap(true);
         
         gBagConst.weightx = 1.0;
         gBagConst.weighty = 0.3;
         gBagConst.insets = new Insets(5, 10, 0, 0);
         gBagConst.anchor = GridBagConstraints.NORTHWEST;
         gBagLayout.setConstraints(lSpatialRep, gBagConst);
         panel.add(lSpatialRep);

         gBagConst.insets = new Insets(33, 10, 0, 0);
         // gridwidth -1 is GridBagConstraints.RELATIVE, making the list next-to-last in its row.
         gBagConst.gridwidth = -1;
         gBagLayout.setConstraints(scListRep, gBagConst);
         panel.add(scListRep);
        
         gBagConst.anchor = GridBagConstraints.SOUTHWEST;
         gBagLayout.setConstraints(btGeoAdd, gBagConst);
         panel.add(btGeoAdd);
         
         // The 70-pixel left inset moves Delete to the right of Add.
         gBagConst.insets = new Insets(0, 70, 0, 0);
         gBagConst.anchor = GridBagConstraints.SOUTHWEST;
         gBagLayout.setConstraints(btGeoDelete, gBagConst);
         panel.add(btGeoDelete);

// completing panel inside
         GridBagConstraints gcInside = new GridBagConstraints();
         // A separate constraints object for the inner panel, so its settings never leak into
         // gBagConst.
         gcInside.anchor = GridBagConstraints.WEST;
         gcInside.weightx = 1.0;
         gcInside.gridx = 0;
         gcInside.gridy = 0;
         gcInside.insets = new Insets(5, 5, 0, 0);
         pInside.add(ckSpatial, gcInside);
              
         // RELATIVE width leaves room in rows 1 and 2 for the Geometry button, which spans both
         // rows.
         gcInside.gridwidth = -1;
         gcInside.gridy = 1;
         gcInside.anchor = GridBagConstraints.SOUTHWEST;
         JLabel lSpatial = new JLabel("Spatiality");
         gcInside.insets = new Insets(10, 5, 5, 0);
         pInside.add(lSpatial, gcInside);
              
         gcInside.gridwidth = -1;
         gcInside.gridy = 2;
         gcInside.insets = new Insets(2, 5, 5, 0);
         gcInside.anchor = GridBagConstraints.NORTHEAST;
         pInside.add(cbSpatial, gcInside);
              
         // gridheight 2 with gridy 1 and gridx 1 places the button beside both the label and the
         // combo.
         gcInside.gridheight = 2;
         gcInside.gridy = 1;
         gcInside.gridx = 1;
         gcInside.weightx = 0.0;
         gcInside.gridwidth = 0;
         gcInside.anchor = GridBagConstraints.EAST;
         gcInside.insets = new Insets(18, 75, 5, 12);
         pInside.add(btSpatial, gcInside);
         // gridx and gridy of -1 (RELATIVE) place the comment label and area after the previous
         // component instead of at fixed cells.
         gcInside.gridy = -1;
         gcInside.gridx = -1;
         
         // Spatial Comment
         gcInside.anchor = GridBagConstraints.NORTHWEST;
         lSpatial = new JLabel("Comments");
         gcInside.insets = new Insets(12, 5, 2, 0);
         pInside.add(lSpatial, gcInside);
         gcInside.anchor = GridBagConstraints.NORTHWEST;
         gcInside.insets = new Insets(2, 5, 15, 0);
         pInside.add(scSpatial, gcInside);

         // gridwidth 0 (REMAINDER) puts the inner panel last in the outer row.
         gBagConst.anchor =  GridBagConstraints.NORTH;
         gBagConst.gridwidth = 0;
         gBagConst.insets = new Insets(15, 120, 2, 0);
         gBagLayout.setConstraints(pInside, gBagConst);
         panel.add(pInside);

      } else if (text.equals("temporality")) {
         // Life cycle panel
         disableTemporal();
         // Loads the life-cycle domains into cbTemporal; like the spatial combo, it depends on
         // schema.
         addItemcbTemporal();
         JLabel lTemporalName = new JLabel("Active Span");
         JLabel lTemporalComments = new JLabel("Comments");
         JLabel lTemporalRep = new JLabel("Definitions");
         
         // ListTemporal keeps attributeDefinitionTemp and the combo in step with the selected
         // status definition.
         listStatus.addListSelectionListener(new ListTemporal());
         btStatusAdd.setActionCommand("AddStatusDefinition");
         btStatusAdd.setToolTipText("Add new definition");
         btStatusAdd.addActionListener( new ButtonListener() );
         
         btStatusDelete.setActionCommand("DeleteStatusDefinition");
         btStatusDelete.setToolTipText("Delete selected definition");
         btStatusDelete.addActionListener( new ButtonListener() );

         // Stays disabled until a life cycle exists; fillFields or setFields enables it.
         btTemporal.setEnabled(false);
         btTemporal.setActionCommand("Status");
         btTemporal.setMnemonic(KeyEvent.VK_L);
         btTemporal.setToolTipText("Defining a Life Cycle on the relation");
         btTemporal.addActionListener( new ButtonListener() );
      
         // Temporality and Spatiality are toggled only through item listeners, which call
         // enableTemporal or disableTemporal.
         ckTemporal.addItemListener(new TemporalListener());

         JPanel pInsideTemp = new JPanel(new GridBagLayout());
         pInsideTemp.setBorder(etched);

         tTemporalArea.setRows(5);
         tTemporalArea.setColumns(25);
         tTemporalArea.setLineWrap(true);
      
         // Unlike ckSpatial, this box gets no action command; only its item listener matters.
         ckTemporal.setMnemonic(KeyEvent.VK_T);
         gBagConst.weightx = 1.0;
         gBagConst.weighty = 0.3;
         gBagConst.insets = new Insets(5, 12, 0, 0);
         gBagConst.anchor = GridBagConstraints.NORTHWEST;
         gBagLayout.setConstraints(lTemporalRep, gBagConst);
         panel.add(lTemporalRep);

         gBagConst.insets = new Insets(33, 10, 0, 0);
         gBagConst.gridwidth = -1;
         gBagLayout.setConstraints(scStatus, gBagConst);
         panel.add(scStatus);
        
         gBagConst.anchor = GridBagConstraints.SOUTHWEST;
         gBagLayout.setConstraints(btStatusAdd, gBagConst);
         panel.add(btStatusAdd);
         
         gBagConst.insets = new Insets(0, 70, 0, 0);
         gBagConst.anchor = GridBagConstraints.SOUTHWEST;
         gBagLayout.setConstraints(btStatusDelete, gBagConst);
         panel.add(btStatusDelete);

// completing panel inside
         GridBagConstraints gcInside = new GridBagConstraints();
         gcInside.anchor = GridBagConstraints.WEST;
         gcInside.weightx = 1.0;
         gcInside.gridx = 0;
         gcInside.gridy = 0;
         gcInside.insets = new Insets(5, 5, 0, 0);
         pInsideTemp.add(ckTemporal, gcInside);

         gcInside.gridwidth = -1;
         gcInside.gridy = 1;
         gcInside.anchor = GridBagConstraints.SOUTHWEST;
         gcInside.insets = new Insets(10, 5, 5, 0);
         pInsideTemp.add(lTemporalName, gcInside);

         gcInside.gridwidth = -1;
         gcInside.gridy = 2;
         gcInside.insets = new Insets(2, 5, 5, 0);
         gcInside.anchor = GridBagConstraints.NORTHEAST;
         pInsideTemp.add(cbTemporal, gcInside);

         gcInside.gridheight = 2;
         gcInside.gridy = 1;
         gcInside.gridx = 1;
         gcInside.weightx = 0.0;
         gcInside.gridwidth = 0;
         gcInside.anchor = GridBagConstraints.EAST;
         gcInside.insets = new Insets(18, 75, 5, 12);
         pInsideTemp.add(btTemporal, gcInside);
         gcInside.gridy = -1;
         gcInside.gridx = -1;
         gcInside.anchor = GridBagConstraints.NORTHWEST;
         gcInside.insets = new Insets(12, 5, 2, 0);
         pInsideTemp.add(lTemporalComments, gcInside);
         gcInside.anchor = GridBagConstraints.NORTHWEST;
         gcInside.insets = new Insets(2, 5, 15, 0);
         pInsideTemp.add(scTemporal, gcInside);

         // gBagConst.gridwidth is still -1 from the list above, so this inner panel is placed with
         // RELATIVE width.
         gBagConst.anchor = GridBagConstraints.NORTHWEST;
         gBagConst.insets = new Insets(15, 120, 2, 0);
         gBagLayout.setConstraints(pInsideTemp, gBagConst);
         panel.add(pInsideTemp);

      } else if (text.equals("kind") ) {
         // Each kind option is wrapped in its own bordered panel with a fresh layout, and the
         // panels are stacked in rows 0 to 7 of column 0.
         GridBagLayout layout = new GridBagLayout();
         JPanel pInside = new JPanel(layout);
         
         // Topo list
         cbTopological.setRenderer(renderer);
         // Synchro list
         cbSynchronization.setRenderer(renderer);
         
         rbAssociation.setMnemonic(KeyEvent.VK_A);
        
         pInside.setBorder(etched);
         GridBagConstraints c = new GridBagConstraints();
         c.weightx = 1.0;
         c.anchor = GridBagConstraints.WEST;
         c.insets = new Insets(2, 5, 2, 0);
         layout.setConstraints(rbAssociation, c);
         pInside.add(rbAssociation);
         
         // Resets the cell to column 0, row 0, because the shared constraints still hold values
         // from the tabs built earlier.
         gBagConst.gridx = 0;
         gBagConst.gridy = 0;
         gBagConst.weightx = 1;
         gBagConst.insets = new Insets(15, 10, 2, 122);
         
         // HORIZONTAL fill makes every kind panel as wide as the column, so their borders line up.
         gBagConst.fill = GridBagConstraints.HORIZONTAL;
         gBagConst.anchor = GridBagConstraints.NORTHWEST;
         gBagLayout.setConstraints(pInside, gBagConst);
         panel.add(pInside);
        
         layout = new GridBagLayout();
         pInside = new JPanel(layout);
         pInside.setBorder(etched);
         
         rbAggregation.setMnemonic(KeyEvent.VK_R);
         
         c.anchor = GridBagConstraints.WEST;
         c.insets = new Insets(2, 5, 2, 0);
         layout.setConstraints(rbAggregation, c);
         pInside.add(rbAggregation);


         gBagConst.insets = new Insets(0, 10, 0, 122);
         // Row 1 for Aggregation; the later panels set gridy directly to 2 through 7.
         gBagConst.gridy++;
         gBagLayout.setConstraints(pInside, gBagConst);
         panel.add(pInside);
         
         layout = new GridBagLayout();
         pInside = new JPanel(layout);
         pInside.setBorder(etched);
         
         rbTopological.setMnemonic(KeyEvent.VK_T);
			// Selecting Topological enables its combo and Automatic box. Selecting another radio
			// in the group deselects it and fires DESELECTED, which disables them again.
			rbTopological.addItemListener(new ItemListener() {            
            public void itemStateChanged(ItemEvent e) {
               if (e.getStateChange() == ItemEvent.SELECTED) {
                 enableTopological();
               } else 
               if (e.getStateChange() == ItemEvent.DESELECTED) {
                 disableTopological();
               }
            }
         });
			// Starts disabled; fillFields enables it indirectly when the kind is topological.
			disableTopological();
         c.anchor = GridBagConstraints.WEST;
         c.weightx = 1.0;
         c.insets = new Insets(2, 5, 2, 5);
         layout.setConstraints(rbTopological, c);
         pInside.add(rbTopological);
      
         // choice & check
         c.insets = new Insets(2, 0, 2, 6);
         layout.setConstraints(cbTopological, c);
         pInside.add(cbTopological);
      
         
         // Each component added to this panel reuses c, so the insets here only space the combo
         // from the check box.
         c.insets = new Insets(2, 0, 2, 55);
         layout.setConstraints(ckTopological, c);
         pInside.add(ckTopological);
      
         // Row 2 for the topological panel.
         gBagConst.gridy = 2;
         gBagConst.insets = new Insets(0, 10, 0, 122);
         gBagLayout.setConstraints(pInside, gBagConst);
         panel.add(pInside);
         
         
         // COMBOBOX
         
         cbTopological.setPreferredSize(new Dimension(133,25));
         
         // Shows at most four entries before the popup scrolls; six are added.
         cbTopological.setMaximumRowCount(4);
         
         // This order defines the index mapping used by fillRelationshipKind: 0 Disjoint, 1
         // Adjacent, 2 Intersect, 3 Cross, 4 Inside, 5 Equal. Adding, removing or reordering items
         // here requires changing those indexes too.
         cbTopological.addItem(IconRepository.DISJOINT_ICON);
         cbTopological.addItem(IconRepository.ADJACENT_ICON);
         cbTopological.addItem(IconRepository.INTERSECT_ICON);
         cbTopological.addItem(IconRepository.CROSS_ICON);
         cbTopological.addItem( IconRepository.INSIDE_ICON);
         cbTopological.addItem( IconRepository.EQUAL_ICON);
         
      
         layout = new GridBagLayout();
         pInside = new JPanel(layout);
         pInside.setBorder(etched);
         
         rbSynchronization.setMnemonic(KeyEvent.VK_S);
			// Same enable and disable behaviour as the topological button, for the synchronization
			// combo and its Automatic box.
			rbSynchronization.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
               if (e.getStateChange() == ItemEvent.SELECTED) {
                 enableSynchronization();
               } else 
               if (e.getStateChange() == ItemEvent.DESELECTED) {
                 disableSynchronization();
               }
            }
         });

			// Starts disabled, like the topological controls.
			disableSynchronization();
         c.anchor = GridBagConstraints.WEST;
         c.weightx = 1.0;
         c.insets = new Insets(2, 5, 2, 5);
         layout.setConstraints(rbSynchronization, c);
         pInside.add(rbSynchronization);
         
         // choice & check
      
         
         c.insets = new Insets(2, 0, 2, 25);
         layout.setConstraints(cbSynchronization, c);
         pInside.add(cbSynchronization);
      
         
         c.insets = new Insets(2, 0, 2, 75);
         layout.setConstraints(ckSynchronization, c);
         pInside.add(ckSynchronization);
      
         // Row 3 for synchronization.
         gBagConst.gridy = 3;
         gBagConst.insets = new Insets(0, 10, 0, 122);
         gBagLayout.setConstraints(pInside, gBagConst);
         panel.add(pInside);
            
            // COMBOBOX
         cbSynchronization.setPreferredSize(new Dimension(130, 28));
         cbSynchronization.setMaximumRowCount(4);
         
         // The index mapping used by fillRelationshipKind: 0 Before, 1 Equals, 2 Meets, 3
         // Overlaps, 4 During, 5 Starts, 6 Finishes. For example a TRelationshipMeets kind selects
         // index 2, the MEETS item.
         cbSynchronization.addItem(IconRepository.BEFORE_ICON);
         cbSynchronization.addItem(IconRepository.EQUALS_ICON);
         cbSynchronization.addItem(IconRepository.MEETS_ICON);
         cbSynchronization.addItem(IconRepository.OVERLAPS_ICON);
         cbSynchronization.addItem(IconRepository.DURING_ICON);
         cbSynchronization.addItem(IconRepository.STARTS_ICON);
         cbSynchronization.addItem(IconRepository.FINISHES_ICON);
         
      
      
         // Evolution, Generation, SetToSet and Equivalence are plain options without a combo; they
         // go in rows 4, 5, 6 and 7.
         layout = new GridBagLayout();
         pInside = new JPanel(layout);
         pInside.setBorder(etched);
         rbEvolution.setMnemonic(KeyEvent.VK_E);
         c.anchor = GridBagConstraints.WEST;
         c.insets = new Insets(2, 5, 2, 0);
         c.weightx = 1.0;
         layout.setConstraints(rbEvolution, c);
         pInside.add(rbEvolution);
      
         gBagConst.insets = new Insets(0, 10, 0, 122);
         gBagConst.gridy = 4;
         gBagLayout.setConstraints(pInside, gBagConst);
         panel.add(pInside);
      
         layout = new GridBagLayout();
         pInside = new JPanel(layout);
         pInside.setBorder(etched);
         rbGeneration.setMnemonic(KeyEvent.VK_G);
      
      
         c.anchor = GridBagConstraints.WEST;
         c.insets = new Insets(2, 5, 2, 0);
         c.weightx = 1.0;
         layout.setConstraints(rbGeneration, c);
         pInside.add(rbGeneration);
      
         gBagConst.insets = new Insets(0, 10, 0, 122);
         gBagConst.gridy = 5;
         gBagLayout.setConstraints(pInside, gBagConst);
         panel.add(pInside);
      
         layout = new GridBagLayout();
         pInside = new JPanel(layout);
         pInside.setBorder(etched);
         rbSetToSet.setMnemonic(KeyEvent.VK_O);
      
      
         c.anchor = GridBagConstraints.WEST;
         c.insets = new Insets(2, 5, 2, 0);
         c.weightx = 1.0;
         layout.setConstraints(rbSetToSet, c);
         pInside.add(rbSetToSet);
      
         gBagConst.insets = new Insets(0, 10, 0, 122);
         gBagConst.gridy = 6;
         gBagLayout.setConstraints(pInside, gBagConst);
         panel.add(pInside);

         layout = new GridBagLayout();
         pInside = new JPanel(layout);
         pInside.setBorder(etched);
         rbIdentity.setMnemonic(KeyEvent.VK_I);
      
         c.anchor = GridBagConstraints.WEST;
         c.insets = new Insets(2, 5, 2, 0);
         c.weightx = 1.0;
         layout.setConstraints(rbIdentity, c);
         pInside.add(rbIdentity);

         gBagConst.insets = new Insets(0, 10, 2, 122);
         gBagConst.gridy = 7;
         gBagLayout.setConstraints(pInside, gBagConst);
         panel.add(pInside);

         // constraints for the representations label and list
         gBagConst.gridx = 1;
         // Registers constraints for the representations label and list in column 1, but neither
         // component is added to the panel here.
         gBagConst.gridy = 0;
         gBagConst.weightx = 0.0;
         gBagConst.anchor = GridBagConstraints.NORTHEAST;
         gBagConst.insets = new Insets(10, 0, 0, 10);
         gBagConst.fill = GridBagConstraints.NONE;
         gBagLayout.setConstraints(lRepKind, gBagConst);
         gBagConst.gridy = 1;
         gBagConst.gridheight = 6;
         gBagConst.insets = new Insets(0, 0, 0, 10);
         gBagConst.fill = GridBagConstraints.VERTICAL;
         gBagConst.anchor = GridBagConstraints.EAST;
         gBagLayout.setConstraints(scListRepKind, gBagConst);

         // The group makes the eight kind buttons mutually exclusive; since Association starts
         // selected, exactly one of them is selected from then on.
         bgKind.add(rbAssociation);
         bgKind.add(rbAggregation);
         bgKind.add(rbTopological);
         bgKind.add(rbSynchronization);
         bgKind.add(rbGeneration);
         bgKind.add(rbEvolution);
         bgKind.add(rbSetToSet);
         bgKind.add(rbIdentity);

      }

		
		// The tree tabs share one pattern: wrap a RelationshipNode root in a CustomTreeModel, give
		// the model back to the node, and show it in an editable single-selection tree with the
		// custom renderer, editor and popup menu.
		if (text.equals("roles")) {
         // The root is read from the node at build time, so the tree shows the node's own role
         // subtree.
         modelRoles = new CustomTreeModel(relationshipNode.rolesRoot);
          
         // Hands the model to the node so that changes the node makes later reach this tree's
         // model.
         relationshipNode.setDialogModelRoles(modelRoles);
         // No setConstraints call is made for the tree's scroll pane, so the GridBagLayout places
         // it with default constraints.
         treeRoles = new CustomTree(modelRoles);
          
         // Defining listener for registering the fields
         modelRoles.addTreeModelListener(new CustomTreeModelListener());
          
         // Setting the line style
         treeRoles.putClientProperty("JTree.lineStyle", "Angled");
 

         // Select the handles style
         treeRoles.setShowsRootHandles(true);
          
         // For the icons
         treeRoles.setCellRenderer(new CustomTreeCellRenderer());
          
         // Adding the popup menu
         treeRoles.addMouseListener(new CustomMouseAdapter());
          
         // Creating the cell editor
         treeRoles.setCellEditor(new CustomTreeCellEditor(treeRoles,
                                            new CustomTreeCellRenderer()));
          
         // Setting the selection mode
         treeRoles.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
          
         // Enabling the edition
         treeRoles.setEditable(true);
          
         // Putting the tree in the panel
         JScrollPane scpan = new JScrollPane(treeRoles);
         // 550 by 280 is the same preferred size used for every tree tab.
         scpan.setPreferredSize(new Dimension(550, 280));
         panel.add(scpan);

		} else
	      if (text.equals("attributes")) {
	         // Attributes tab: same pattern as Roles, over the node's attributesRoot.
	         modelAttributes = new CustomTreeModel(relationshipNode.attributesRoot);
	          
	         relationshipNode.setDialogModelAttributes(modelAttributes);
	         treeAttributes = new CustomTree(modelAttributes);
	          
	         // Defining listener for registering the fields
	         modelAttributes.addTreeModelListener(new CustomTreeModelListener());
	          
	         // Setting the line style
	         treeAttributes.putClientProperty("JTree.lineStyle", "Angled");
	 
	
	         // Select the handles style
	         treeAttributes.setShowsRootHandles(true);
	          
	         // For the icons
	         treeAttributes.setCellRenderer(new CustomTreeCellRenderer());
	          
	         // Adding the popup menu
	         treeAttributes.addMouseListener(new CustomMouseAdapter());
	          
	         // Creating the cell editor
	         treeAttributes.setCellEditor(new CustomTreeCellEditor(treeAttributes,
	                                            new CustomTreeCellRenderer()));
	          
	         // Setting the selection mode
	         treeAttributes.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	          
	         // Enabling the edition
	         treeAttributes.setEditable(true);
	          
	         // Putting the tree in the panel
	         JScrollPane scpan = new JScrollPane(treeAttributes);
	         scpan.setPreferredSize(new Dimension(550, 280));
	         panel.add(scpan);		
		
		} else if (text.equals("methods")){
			// Methods tab: same pattern, over methodsRoot.
			modelMethods =new CustomTreeModel(relationshipNode.methodsRoot);
			 
			relationshipNode.setDialogModelMethods(modelMethods);
			treeMethods = new CustomTree(modelMethods);
		 
			// Defining listener for registering the fields
			modelMethods.addTreeModelListener(new CustomTreeModelListener());
		 
			// Setting the line style
			treeMethods.putClientProperty("JTree.lineStyle", "Angled");
		
		
		 // Select the handles style
			 treeMethods.setShowsRootHandles(true);
		 
			 // For the icons
			treeMethods.setCellRenderer(new CustomTreeCellRenderer());
		 
			// Adding the popup menu
			treeMethods.addMouseListener(new CustomMouseAdapter());
		 
			 // Creating the cell editor
			treeMethods.setCellEditor(new CustomTreeCellEditor(treeMethods,
											new CustomTreeCellRenderer()));
		   
			// Setting the selection mode
			treeMethods.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		    
			// Enabling the edition
			treeMethods.setEditable(true);
		  
			// Putting the tree in the panel
			JScrollPane scpan = new JScrollPane(treeMethods);
			scpan.setPreferredSize(new Dimension(550, 280));
			panel.add(scpan);
		} else 
	      // Links Tree
	      if (text.equals("links")){
		      // Links tab: same pattern over linksRoot, with the same settings applied in a
		      // different order.
		      modelLinks = new CustomTreeModel(relationshipNode.linksRoot);
		       
		      relationshipNode.setDialogModelLinks(modelLinks);
		      treeLinks = new CustomTree(modelLinks);
		       
		      // Defining listener for registering the fields
		      modelLinks.addTreeModelListener(new CustomTreeModelListener());
		       
		      // For the icons
		      treeLinks.setCellRenderer(new CustomTreeCellRenderer());
		       
		      // Adding the popup menu
		      treeLinks.addMouseListener(new CustomMouseAdapter());
		       
		      // Creating the cell editor
		      treeLinks.setCellEditor(new CustomTreeCellEditor(treeLinks,
		                                         new CustomTreeCellRenderer()));
		      // Setting the line style
		      treeLinks.putClientProperty("JTree.lineStyle", "Angled");
		  
		 
		      // Select the handles style
		      treeLinks.setShowsRootHandles(true);
		       
		      // Setting the selection mode
		      
		      treeLinks.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		       
		      // Enabling the edition
		      treeLinks.setEditable(true);
		       
		      // Putting the tree in the panel
		      JScrollPane scpan = new JScrollPane(treeLinks);
		      scpan.setPreferredSize(new Dimension(550, 280));
		      panel.add(scpan);

		// Identifiers Tree
      } else      
		      if (text.equals("identifiers")){
			      // Identifiers tab: same pattern, over the node's identifiersRoot.
			      modelIdentifiers = new CustomTreeModel(relationshipNode.identifiersRoot);
			       
			      relationshipNode.setDialogModelIdentifiers(modelIdentifiers);
			      treeIdentifiers = new CustomTree(modelIdentifiers);
			       
			      // Defining listener for registering the fields
			      modelIdentifiers.addTreeModelListener(new CustomTreeModelListener());
			       
			      // For the icons
			      treeIdentifiers.setCellRenderer(new CustomTreeCellRenderer());
			       
			      // Adding the popup menu
			      treeIdentifiers.addMouseListener(new CustomMouseAdapter());
			       
			      // Creating the cell editor
			      treeIdentifiers.setCellEditor(new CustomTreeCellEditor(treeIdentifiers,
			                                         new CustomTreeCellRenderer()));
			      // Setting the line style
			      treeIdentifiers.putClientProperty("JTree.lineStyle", "Angled");
			  
			 
			      // Select the handles style
			      treeIdentifiers.setShowsRootHandles(true);
			       
			      // Setting the selection mode
			      
			      treeIdentifiers.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			       
			      // Enabling the edition
			      treeIdentifiers.setEditable(true);
			       
			      // Putting the tree in the panel
			      JScrollPane scpan = new JScrollPane(treeIdentifiers);
			      scpan.setPreferredSize(new Dimension(550, 280));
			      panel.add(scpan);
		      } else if( text.equals("representations")) {
		   
			      // A renderer local to this tab, shared by the available and composed lists.
			      ListRenderer render = new ListRenderer();
			       
			      // Resets the shared constraints because values from earlier tabs are still in
			      // them; REMAINDER width puts each component in its own row, and insets and
			      // anchors give the visual placement.
			      gBagConst.gridx = 0;
			      gBagConst.gridy = 0;
			      gBagConst.weightx = (double) 1;
			      gBagConst.gridwidth = 0;
			      gBagConst.anchor = GridBagConstraints.NORTHWEST;
			      gBagConst.fill = GridBagConstraints.NONE;
			      gBagConst.insets = new Insets(20, 30, 0, 0);
			      JLabel label = new JLabel("Available ");
			      gBagLayout.setConstraints(label, gBagConst);
			      panel.add(label);
			      
			      // A 45-pixel top inset places the list below the Available label.
			      gBagConst.insets = new Insets(45, 30, 5, 0);
			      gBagConst.anchor = GridBagConstraints.NORTHWEST;
			      // listAvailable and listComposed are created only here, so they stay null until
			      // this tab is built.
			      listAvailable = new JList(listModel);
			      // Several rows can be selected, but the Add handler moves only itemToAdd, which
			      // is the first selected value.
			      listAvailable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			      listAvailable.setCellRenderer(render);
			      // Updates itemToAdd on every finished selection change.
			      listAvailable.addListSelectionListener(new ListAvailable());
			      scAvailable = new JScrollPane(listAvailable);
			      scAvailable.setPreferredSize(new Dimension(110, 180));
			      gBagLayout.setConstraints(scAvailable, gBagConst);
			      panel.add(scAvailable);
			     
			      // Buttons are centred and spread vertically by their insets: Add All with a
			      // bottom inset of 75, Add with 10, Remove with a top inset of 53, Remove All
			      // with 111.
			      gBagConst.insets = new Insets(0, 0, 75, 0);
			      gBagConst.anchor = GridBagConstraints.CENTER;
			      
			      // The handler's command chain has no branch for "AddAllRepresentation" or
			      // "RemoveAllRepresentation", so pressing these two buttons changes nothing.
			      btAddAll.setActionCommand("AddAllRepresentation");
			      btAddAll.setToolTipText("To add all representation");
			      btAddAll.setPreferredSize(new Dimension(120, 25));
			      btAddAll.addActionListener(new ButtonListener());
			      gBagLayout.setConstraints(btAddAll, gBagConst);
			      panel.add(btAddAll);
			      
			      // Add moves itemToAdd into the composed list without touching the model;
			      // setFields copies the composed list into the relationship later.
			      gBagConst.insets = new Insets(0, 0, 10, 0);
			      gBagConst.anchor = GridBagConstraints.CENTER;
			     
			      btAdd.setActionCommand("AddRepresentation");
			      btAdd.setToolTipText("To add representation");
			      btAdd.setPreferredSize(new Dimension(120, 25));
			      btAdd.addActionListener(new ButtonListener());
			      gBagLayout.setConstraints(btAdd, gBagConst);
			      panel.add(btAdd);
			      
			      // Remove calls relationship.removeRepresentation at once, and moves the item
			      // back to the available list only if that call succeeds.
			      gBagConst.insets = new Insets(53, 0, 0, 0);
			      gBagLayout.setConstraints(btDelete, gBagConst);
			      btDelete.setActionCommand("DeleteRepresentation");
			      btDelete.setToolTipText("To delete representation");
			      btDelete.setPreferredSize(new Dimension(120, 25));
			      btDelete.addActionListener(new ButtonListener());
			      panel.add(btDelete);
			      
			      gBagConst.insets = new Insets(111, 0, 0, 0);
			      btRemoveAll.setActionCommand("RemoveAllRepresentation");
			      btRemoveAll.setToolTipText("To delete all representation");
			      btRemoveAll.setPreferredSize(new Dimension(120, 25));
			      btRemoveAll.addActionListener(new ButtonListener());
			      gBagLayout.setConstraints(btRemoveAll, gBagConst);
			      panel.add(btRemoveAll);
			      
			      gBagConst.anchor = GridBagConstraints.NORTHEAST;
			      gBagConst.insets = new Insets(23, 0, 0, 70);
			      label = new JLabel("Visibility ");
			      gBagLayout.setConstraints(label, gBagConst);
			      panel.add(label);
			      
			      gBagConst.anchor = GridBagConstraints.NORTHEAST;
			      gBagConst.insets = new Insets(40, 0, 0, 30);
			      // Created here, so fillFields, which calls fillVisibility, runs only after this
			      // tab exists.
			      tVisibility = new JTextField();
			      tVisibility.setPreferredSize(new Dimension(110, 20));
			      // Read-only; fillVisibility sets its text.
			      tVisibility.setEditable(false);
			      tVisibility.setBackground(Color.white);
			      gBagLayout.setConstraints(tVisibility, gBagConst);
			      panel.add(tVisibility);
			      
			      gBagConst.anchor = GridBagConstraints.NORTHEAST;
			      gBagConst.insets = new Insets(60, 0, 5, 30);
			      // Holds the relationship's current representations; ListComposed records its
			      // first selected value as itemToDelete.
			      listComposed = new JList(listModelComposed);
			      listComposed.setCellRenderer(render);
			      listComposed.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			      listComposed.addListSelectionListener(new ListComposed());
			      scComposed = new JScrollPane(listComposed);
			      scComposed.setPreferredSize(new Dimension(110, 180));
			      gBagLayout.setConstraints(scComposed, gBagConst);
			      panel.add(scComposed);
		      }
		      // Applies the shared layout to every panel, including the tree tabs; components were
		      // registered through setConstraints, so adding them before the layout is set still
		      // keeps their constraints.
		      panel.setLayout(gBagLayout);

      return panel;
   }
   
   
   /**
    * Enables the domain combo and comment area. The combo turns off again when the selected
    * definition is a redeclaration, that is when its redeclaration kind differs from
    * StructureConstants.NONE, because setFields changes the domain only of non-redeclared
    * definitions.
    */
   private void enableSpatial() {
      cbSpatial.setEnabled(true);
      // With no definition selected yet, the combo stays enabled.
      if (attributeDefinition != null) {
         if (attributeDefinition.getRedeclarationKind() != StructureConstants.NONE)
            cbSpatial.setEnabled(false);
      }
      tSpatialArea.setEnabled(true);
      tSpatialArea.setBackground(Color.white);
   }
       
   /**
    * Also disables the Geometry button, which only setFields or fillFields enables again.
    */
   private void disableSpatial() {
      cbSpatial.setEnabled(false);
      btSpatial.setEnabled(false);
      tSpatialArea.setEnabled(false);
      tSpatialArea.setBackground(Color.lightGray);
   }
       
   /**
    * Mirrors enableSpatial for the life-cycle combo, keyed on attributeDefinitionTemp.
    */
   private void enableTemporal() {
   	cbTemporal.setEnabled(true);
      if (attributeDefinitionTemp != null) {
         if (attributeDefinitionTemp.getRedeclarationKind() != StructureConstants.NONE)
            cbTemporal.setEnabled(false);
      }
      tTemporalArea.setEnabled(true);
      tTemporalArea.setBackground(Color.white);
   }
       
   /**
    * Also disables the Life Cycle button until setFields or fillFields enables it.
    */
   private void disableTemporal() {
      cbTemporal.setEnabled(false);
      btTemporal.setEnabled(false);
      tTemporalArea.setEnabled(false);
      tTemporalArea.setBackground(Color.lightGray);
   }
   
   /**
    * Called only from the Topological radio button's item listener.
    */
   private void enableTopological() {
	  cbTopological.setEnabled(true);
   	ckTopological.setEnabled(true);
   }
       
   private void disableTopological() {
      cbTopological.setEnabled(false);
      ckTopological.setEnabled(false);
   }

   /**
    * Called only from the Synchronization radio button's item listener.
    */
   private void enableSynchronization() {
      cbSynchronization.setEnabled(true);
      ckSynchronization.setEnabled(true);
   }
       
   private void disableSynchronization() {
      cbSynchronization.setEnabled(false);
      ckSynchronization.setEnabled(false);
   }

   /**
    * Copies the model into the widgets once, at the end of init. The steps are ordered: a
    * definition row is selected before its check box is set, so ListSpatial or ListTemporal has
    * stored the definition before the item listener calls enableSpatial or enableTemporal, which
    * read its redeclaration kind.
    */
   private void fillFields(){
       
      // Adding fields for the general panel
      if (relationship.getName() != null)   
         tGeneralName.setText(relationship.getName());
      // A null comment leaves the placeholder text in the area.
      if (relationship.getComment() != null)   
      	tGeneralArea.setText(relationship.getComment());
      	
      // Filling the fields for spatiality
      try {
         // An ambiguous definition is treated like no geometry, so the Spatiality box stays
         // unchecked.
         geometry = relationship.getGeometry();
      } catch (AmbiguousDefException exc) {
         geometry = null;
      }
      if (geometry != null) {
	      fillGeoDefinitions();
	      // Selecting row 0 fires ListSpatial, which sets attributeDefinition, indexGeo and the
	      // domain combo.
	      listGeoDef.setSelectedIndex(0);
	      // Fires SpatialListener with SELECTED, which enables the spatial widgets.
	      ckSpatial.setSelected(true);
	      btSpatial.setEnabled(true);
	    
      }
      // Filling the fields for temporality
      try {
         // An ambiguous life cycle is treated as absent, like an ambiguous geometry.
         status = relationship.getLifeCycle();
      } catch (AmbiguousDefException exc) {
         status = null;
      }
      // Same steps as for geometry: fill the list, select row 0 so ListTemporal runs, then check
      // the box so enableTemporal runs.
      if (status != null) {
	      fillStatusDefinitions();
	      listStatus.setSelectedIndex(0);
	      ckTemporal.setSelected(true);
	      btTemporal.setEnabled(true);
      }
       // Selecting the matching radio button fires its item listener, which enables the
       // topological or synchronization controls when needed.
       fillRelationshipKind();
      
      // Filling the representations list
      // retrieve schema
	      Iterator iter = schema.getRepresentations().iterator();
	      // The available list keeps the schema's representations that the relationship does not
	      // use. For example, with schema R1, R2, R3 and relationship R2, the available list
	      // becomes R1, R3 and the composed list R2.
	      while (iter.hasNext()) {
				TRepresentation repres = (TRepresentation) iter.next();
				if (!relationship.getRepresentations().contains(repres)) {
					listModel.addElement(repres);
				}
			}
         // A schema with no representations disables the Representations tab, index 9.
         if (schema.getRepresentations().size() == 0) {
         	tabbedPane.setEnabledAt(9, false);
         }
      if (relationship.getRepresentations() == null)
         return;
   
      // Copies the relationship's representations in their stored order.
      Iterator      iter2 = relationship.getRepresentations().iterator();
      while (iter2.hasNext()) {
      	TRepresentation rep = (TRepresentation)iter2.next();
      	listModelComposed.addElement(rep);
      }
      // Runs after the composed list is filled, so the notice appears only when the relationship
      // has no representations.
      fillVisibility();
   }


	/**
	 * Shows "Not yet specified" when no representation is composed and hides the field otherwise;
	 * called after each change to the composed list.
	 */
	private void fillVisibility() {
	   if (listModelComposed.size() == 0) {
		   tVisibility.setVisible(true);
		   tVisibility.setText("Not yet specified");
	   } else {
		   tVisibility.setVisible(false);
	   }			
	}

	/**
	 * Pushes the widget state into the model in a fixed order: name and comment, geometry, life
	 * cycle, kind, then representations. A refused name stops only the name and comment step; the
	 * remaining steps still run and change the model.
	 */
	private void setFields() {
	  
	   // Cleared on each call so that OK sees only the result of this run.
	   nameRejected = false;
	   try {
	      // Setting the name only when it differs keeps an unchanged name from being checked
	      // again.
	      if ((tGeneralName.getText()!= null) && !tGeneralName.getText().equals(relationship.getName()))
	         relationship.setName(tGeneralName.getText());
	      // Inside the same try as setName, so a refused name also skips the comment update.
	      if (tGeneralArea.getText() != null)
		      relationship.setComment(tGeneralArea.getText());
	   } catch (InvalidNameException inv) {
	      // The message comes from the model's exception; the dialog stays open because OK checks
	      // nameRejected before disposing.
	      JOptionPane.showMessageDialog(null, inv.getMessage(), "Alert window", JOptionPane.ERROR_MESSAGE);
				nameRejected = true;
				// The dialog is modal, so this call blocks again until the dialog is hidden or
				// disposed.
				setVisible(true);
	   }
	   // A checked box means the relationship must have a geometry: an existing one gets the
	   // chosen domain, and a missing one is created. An unchecked box removes it.
	   if (ckSpatial.isSelected()) {
			// Re-read from the model because the geometry may have been created or removed since
			// fillFields ran.
			try {
				geometry = relationship.getGeometry();
			} catch (AmbiguousDefException exc) {
				geometry = null;
			}
	      // Existing geometry: only the selected definition's domain can change.
	      if (geometry != null) {
	         if (attributeDefinition != null) {
	            // Redeclared definitions keep their domain; only definitions with kind NONE whose
	            // kind definition is a simple attribute take the combo's domain.
	            if (attributeDefinition.getRedeclarationKind() == StructureConstants.NONE) {
	               if (attributeDefinition.getKindDefinition() instanceof TAttributeSimple) {
	               		// The combo holds only spatial domains, so the cast matches what
	               		// addItemcbSpatial added; an empty selection changes nothing.
	               		TDomainSpatial newDomain = (TDomainSpatial) cbSpatial.getSelectedItem();
	               		if (newDomain != null) {
	                  		((TAttributeSimple) attributeDefinition.getKindDefinition()).setDomain(newDomain);
	                  	}
	               }
	            }
	            // Refreshes the node's display after a possible domain change.
	            relationshipNode.refreshExpandMe();
	         }
	      } else {
	         // New geometry: the node creates the attribute; a null result leaves the list as it
	         // is.
	         GeometryNode geomNode = relationshipNode.addGeometry();
	         if (geomNode != null) {
					geometry = (TAttribute) geomNode.getUserObject();
					// Clearing first prevents duplicate rows when the list is filled again from
					// the new attribute.
					listGeoModel.clear();
					fillGeoDefinitions();
					// Selecting row 0 fires ListSpatial, which sets attributeDefinition to the new
					// definition before its domain is set below.
					listGeoDef.setSelectedIndex(0);
					// Gives the new definition the domain currently chosen in the combo.
					TDomainSpatial newDomain = (TDomainSpatial) cbSpatial.getSelectedItem();
	            if (newDomain != null)
						((TAttributeSimple) attributeDefinition.getKindDefinition()).setDomain(newDomain);
	         }
	      }
		 // Once geometry has been applied, the Geometry Properties button becomes usable.
		 btSpatial.setEnabled(true);
		} else {
			// Unchecked Spatiality removes the geometry through the node.
			relationshipNode.removeGeometry();
		}
		// LIFE CYCLE
		if (ckTemporal.isSelected()) {
			try {
				status = relationship.getLifeCycle();
			} catch (AmbiguousDefException exc) {
				status = null;
			}
	      // Existing life cycle: update the selected definition's domain and make sure it has a
	      // cardinality.
	      if (status != null) {
	         if (attributeDefinitionTemp != null) {
	            // As for geometry, only a definition with redeclaration kind NONE and a simple
	            // kind definition takes the combo's temporal domain.
	            if (attributeDefinitionTemp.getRedeclarationKind() == StructureConstants.NONE) {
	               if (attributeDefinitionTemp.getKindDefinition() instanceof TAttributeSimple) {
						TDomainTemporal newDomain =
							(TDomainTemporal) cbTemporal.getSelectedItem();
	                  if (newDomain != null)
		                  ((TAttributeSimple) attributeDefinitionTemp.getKindDefinition()).setDomain(newDomain);
	                  // Here the node is refreshed only when the domain branch ran, unlike the
	                  // geometry case.
	                  relationshipNode.refreshExpandMe();
	               }
	            }
	            // A definition without a cardinality gets the default minimum "1" and maximum "1";
	            // an existing cardinality is left as it is.
	            TCardinality card = attributeDefinitionTemp.getCardinality();
	            if (card == null)
					attributeDefinitionTemp.setCardinality(new TCardinality("1", "1"));
	         }
	      } else {
	         // New life cycle: the node creates it, then the list is rebuilt and row 0 selected so
	         // ListTemporal sets attributeDefinitionTemp.
	         StatusNode statusNode = relationshipNode.addStatus();
	         if (statusNode != null) {
	            status= (TAttribute) statusNode.getUserObject();
	            // Cleared before filling so the rebuilt list has no duplicates.
	            listStatusModel.clear();
	            fillStatusDefinitions();
	            listStatus.setSelectedIndex(0);
					TDomainTemporal newDomain =
						(TDomainTemporal) cbTemporal.getSelectedItem();
	            if (newDomain != null)
		            ((TAttributeSimple) attributeDefinitionTemp.getKindDefinition()).setDomain(newDomain);
					// The new definition also gets the default cardinality of 1..1.
					TCardinality card = attributeDefinitionTemp.getCardinality();
	            if (card == null)
						attributeDefinitionTemp.setCardinality(new TCardinality("1", "1"));
	            relationshipNode.refreshExpandMe();
	         }
	      }
	      // Enables the Life Cycle Properties button once the life cycle has been applied.
	      btTemporal.setEnabled(true);
		} else {
			// Unchecked Temporality removes the life cycle through the node.
			relationshipNode.removeStatus();
		}
       // Runs after the spatial and temporal steps and before the representation list is copied.
       setKindOfRelationship();
       
	   // REPRESENTATIONS
	   relationship.getRepresentations().clear();
	      // The relationship's representation list was just cleared and is rebuilt from the
	      // composed list, so the model ends up with exactly the composed items in list order. The
	      // contains check skips repeats.
	      for (int i = 0; i < listComposed.getModel().getSize(); i++) {
         // For example, a composed list R2, R1 gives the relationship R2 then R1, whatever it held
         // before.
         if (!relationship.getRepresentations().contains(
                   (TRepresentation) listComposed.getModel().getElementAt(i))) {
            relationship.addRepresentation((TRepresentation) listComposed.getModel().getElementAt(i));
         }
      }
   }
   
   /**
    * Shows four rows at a time and lists every spatial domain of the schema in the order the
    * schema returns them.
    */
   private void addItemcbSpatial() {
		cbSpatial.setMaximumRowCount(4);
      cbSpatial.setPreferredSize(new Dimension(135, 28));
      cbSpatial.setRenderer(renderer);
  	   // The cast expects the schema's spatial domain collection to hold only TDomainSpatial
  	   // objects.
  	   Iterator iterDomains = schema.getSpatialDomains().iterator();
   	while (iterDomains.hasNext()) {
	   	TDomainSpatial dom = (TDomainSpatial) iterDomains.next();
			cbSpatial.addItem(dom);
		}
	}	 
   
   /**
    * Same as addItemcbSpatial, but draws from the schema's life-cycle temporal domains.
    */
   private void addItemcbTemporal() {
		cbTemporal.setPreferredSize(new Dimension(135, 28));
      cbTemporal.setMaximumRowCount(4);
      cbTemporal.setRenderer(renderer);	
		
  	   // The cast expects every entry to be a TDomainTemporal.
  	   Iterator iterDomains = schema.getTemporalDomainsLifecycle().iterator();
   	while (iterDomains.hasNext()) {
	   	TDomainTemporal dom = (TDomainTemporal) iterDomains.next();
			cbTemporal.addItem(dom);
		}
	}

   /**
    * Maps the Temporality box to the widget state: SELECTED enables and any other state change
    * disables.
    */
   private class TemporalListener implements ItemListener {
      public void itemStateChanged(ItemEvent e) {
         if (e.getStateChange() == ItemEvent.SELECTED) {
            enableTemporal();
         } else if (e.getStateChange() == ItemEvent.DESELECTED) {
            disableTemporal();
         } else {
            // Any state change other than SELECTED is handled like a deselection.
            disableTemporal();
         }
      }
   }

   /**
    * Same mapping as TemporalListener, for the Spatiality box.
    */
   private class SpatialListener implements ItemListener {
      public void itemStateChanged(ItemEvent e) {
         if (e.getStateChange() == ItemEvent.SELECTED) {
            enableSpatial();
         } else if (e.getStateChange() == ItemEvent.DESELECTED) {
            disableSpatial();
         } else {
            disableSpatial();
         }
      }

   }

   
   /**
    * Records which available representation the Add button will move.
    */
   private class ListAvailable implements ListSelectionListener {
   
      public ListAvailable() {
      }
   
      public void valueChanged(ListSelectionEvent el) {
         // Ignores the intermediate events of a drag or shift-click and acts only on the final
         // selection.
         if (el.getValueIsAdjusting())
            return;
        
         JList theList = (JList) el.getSource();
         // getSelectedIndex is the lowest selected index, or -1 when nothing is selected.
         int indexRepresentation = theList.getSelectedIndex();
         // When a row is selected, the Remove button is enabled, since the list's selection is
         // then not empty.
         if (indexRepresentation != -1) {
				if (!listAvailable.isSelectionEmpty()) {
					btDelete.setEnabled(true);
				} else {
					btDelete.setEnabled(false);
	           }

           
         }
         // getSelectedValue returns the first selected item, so with several rows selected only
         // that one moves per Add.
         if (theList.getSelectedValue() != null) {
            itemToAdd = theList.getSelectedValue();
         } else
            itemToAdd = null;
      }
   }
   
   // tracks the item selected in the composed list for removal
   private class ListComposed implements ListSelectionListener {
      /**
       * Only the final selection event is used; itemToDelete becomes the first selected value, or
       * null when nothing is selected.
       */
      public void valueChanged(ListSelectionEvent e) {
         if (e.getValueIsAdjusting())
            return;
         JList theList = (JList) e.getSource();
         
         // Logs to standard output when the selection is empty.
         if (theList.isSelectionEmpty())
            System.out.println("RelationshipProperties.ListComposed.valueChanged: list is empty  ");

         int index = theList.getSelectedIndex();
         if(index != -1){
            listComposed.isSelectionEmpty();
         }
         // Remove uses this value and sets it back to null after a successful removal.
         itemToDelete = theList.getSelectedValue();
      }
   }
   
   /**
    * Turns the Kind tab's selection into a kind object. Each radio button maps to the class string
    * that Class.toString() would give for that kind, so it can be compared with the current kind's
    * class. When the strings match, only the Automatic flag is copied for topological and
    * synchronization kinds. When they differ, a new kind bound to the relationship is created and
    * installed with setKindDefinition.
    */
   private void setKindOfRelationship(){
   	// Only one button in the group can be selected, so at most one of these tests assigns
   	// newClass.
   	if (rbAssociation.isSelected()) 
   	 	newClass =  "class mads.tstructure.core.TRelationshipAssociation";
	if (rbAggregation.isSelected())
		newClass =	"class mads.tstructure.core.TRelationshipAggregation";
	if (rbIdentity.isSelected())
		newClass = "class mads.tstructure.core.TRelationshipEquivalence";
	if (rbSetToSet.isSelected())
      	newClass = "class mads.tstructure.core.TRelationshipSetToSet";
	if (rbGeneration.isSelected())
		newClass = "class mads.tstructure.core.TRelationshipGeneration";
	if (rbEvolution.isSelected())
		newClass = "class mads.tstructure.core.TRelationshipEvolution";
	// Topological and synchronization kinds take their class from the selected combo item instead
	// of a fixed string.
	if (rbTopological.isSelected())
         newClass = getNewRelationshipKindTopo();
	if (rbSynchronization.isSelected())
         newClass = getNewRelationshipKindSync();
	
		// A null class string, as from a combo item that matches no label, leaves the kind
		// unchanged.
		if (newClass !=null){
			// For example, a current TRelationshipDisjoint kind gives "class
			// mads.tstructure.core.TRelationshipDisjoint"; if Topological and Disjoint are still
			// chosen the strings are equal, so only the Automatic flag is updated.
			if (relationshipKind.getClass().toString().compareTo(newClass)==0 )
			{
            // Kinds that are neither topological nor synchronization have no flag, so nothing is
            // written for them.
            if (relationshipKind instanceof TRelationshipTopological ) {
					((TRelationshipTopological)relationshipKind).setAutomatic(ckTopological.isSelected());
				} else if (relationshipKind instanceof TRelationshipSynchronization ) {
					((TRelationshipSynchronization)relationshipKind).setAutomatic(ckSynchronization.isSelected());
	            }
			}
			else
				{ 
					// Different class: a fresh kind is created for the relationship. Each branch
					// also updates relationshipKind, so the next Apply compares against the kind
					// just installed.
					if (newClass.compareTo("class mads.tstructure.core.TRelationshipAssociation") == 0) {
                  relationshipKind = new TRelationshipAssociation(relationship);
                  relationship.setKindDefinition(relationshipKind);
                  } else if (newClass.compareTo("class mads.tstructure.core.TRelationshipAggregation") ==0) {
                  relationshipKind = new TRelationshipAggregation(relationship);
                  relationship.setKindDefinition(relationshipKind);
					} else if (newClass.compareTo("class mads.tstructure.core.TRelationshipEquivalence")==0) {
                  relationshipKind = new TRelationshipEquivalence(relationship);
                  relationship.setKindDefinition(relationshipKind); 
					} else if (newClass.compareTo("class mads.tstructure.core.TRelationshipSetToSet")==0)  {
                  relationshipKind = new TRelationshipSetToSet(relationship);
                  relationship.setKindDefinition(relationshipKind);
					} else if (newClass.compareTo("class mads.tstructure.core.TRelationshipGeneration")==0) {
   	     	 	  relationshipKind = new TRelationshipGeneration(relationship);
   		      	  relationship.setKindDefinition(relationshipKind);
					}  else if (newClass.compareTo("class mads.tstructure.core.TRelationshipEvolution") == 0) {
                  relationshipKind = new TRelationshipEvolution (relationship);
                  relationship.setKindDefinition(relationshipKind);
					} else if (newClass.compareTo("class mads.tstructure.core.TRelationshipDisjoint")==0) {
                  // Topological kinds also take the state of the topological Automatic box at
                  // creation.
                  relationshipKind = new TRelationshipDisjoint (relationship);
                  relationship.setKindDefinition(relationshipKind);
                  ((TRelationshipTopological)relationshipKind).setAutomatic(ckTopological.isSelected());
					} else if (newClass.compareTo("class mads.tstructure.core.TRelationshipAdjacent")==0 ) {
                  relationshipKind = new TRelationshipAdjacent(relationship);
                  relationship.setKindDefinition(relationshipKind);
	           		 ((TRelationshipTopological)relationshipKind).setAutomatic(ckTopological.isSelected());
					} else if (newClass.compareTo("class mads.tstructure.core.TRelationshipIntersect")==0) {
                  relationshipKind = new TRelationshipIntersect(relationship);
                  relationship.setKindDefinition(relationshipKind);
                  ((TRelationshipTopological)relationshipKind).setAutomatic(ckTopological.isSelected());
					} else if (newClass.compareTo("class mads.tstructure.core.TRelationshipCross")==0) {
                  relationshipKind = new TRelationshipCross(relationship);
                  relationship.setKindDefinition(relationshipKind);
                  ((TRelationshipTopological)relationshipKind).setAutomatic(ckTopological.isSelected());
					} else if (newClass.compareTo("class mads.tstructure.core.TRelationshipInside")==0) {
                  relationshipKind = new TRelationshipInside(relationship);
                  relationship.setKindDefinition(relationshipKind);
                  ((TRelationshipTopological)relationshipKind).setAutomatic(ckTopological.isSelected());
					} else if (newClass.compareTo("class mads.tstructure.core.TRelationshipEqualTopo")==0) {
						relationshipKind = new TRelationshipEqualTopo(relationship);
						relationship.setKindDefinition(relationshipKind);
                  ((TRelationshipTopological)relationshipKind).setAutomatic(ckTopological.isSelected());
					} else if (newClass.compareTo("class mads.tstructure.core.TRelationshipStarts")==0) {
                  // Synchronization kinds take the state of the synchronization Automatic box.
                  relationshipKind = new TRelationshipStarts(relationship);
                  relationship.setKindDefinition(relationshipKind);
                  ((TRelationshipSynchronization)relationshipKind).setAutomatic(ckSynchronization.isSelected());
					} else if (newClass.compareTo("class mads.tstructure.core.TRelationshipMeets")==0) {
						relationshipKind = new TRelationshipMeets(relationship);
						relationship.setKindDefinition(relationshipKind);
						((TRelationshipSynchronization)relationshipKind).setAutomatic(ckSynchronization.isSelected());
					} else if (newClass.compareTo("class mads.tstructure.core.TRelationshipBefore")==0) {
                  relationshipKind = new TRelationshipBefore(relationship);
                  relationship.setKindDefinition(relationshipKind);
                  ((TRelationshipSynchronization)relationshipKind).setAutomatic(ckSynchronization.isSelected());
					} else if (newClass.compareTo("class mads.tstructure.core.TRelationshipOverlaps")==0) {
						relationshipKind = new TRelationshipOverlaps(relationship);
						relationship.setKindDefinition(relationshipKind);
						((TRelationshipSynchronization)relationshipKind).setAutomatic(ckSynchronization.isSelected());
					} else if (newClass.compareTo("class mads.tstructure.core.TRelationshipDuring")==0) {
   	    		  relationshipKind = new TRelationshipDuring(relationship);
   		     	  relationship.setKindDefinition(relationshipKind);
                  ((TRelationshipSynchronization)relationshipKind).setAutomatic(ckSynchronization.isSelected());
					} else if (newClass.compareTo("class mads.tstructure.core.TRelationshipEqualSynchro")==0) {
                  relationshipKind = new TRelationshipEqualSynchro(relationship);
                  relationship.setKindDefinition(relationshipKind);
                  ((TRelationshipSynchronization)relationshipKind).setAutomatic(ckSynchronization.isSelected());
					} else if (newClass.compareTo("class mads.tstructure.core.TRelationshipFinishes")==0) {
						relationshipKind = new TRelationshipFinishes (relationship);
						relationship.setKindDefinition(relationshipKind);
						((TRelationshipSynchronization)relationshipKind).setAutomatic(ckSynchronization.isSelected());
				
                }
            }
   	  }
		
		
   }
     
     
    /**
     * Maps the selected topological combo item to a kind class string by comparing its string form
     * with six labels. An item whose text matches none returns null.
     */
    private String getNewRelationshipKindTopo() {
            // Each test calls getSelectedItem again; the combo is not changed in between, so all
            // tests see the same item.
            if (cbTopological.getSelectedItem().toString().compareTo("Disjoint") == 0) {
               String newClass = "class mads.tstructure.core.TRelationshipDisjoint";
				return newClass;
			} else if (cbTopological.getSelectedItem().toString().compareTo("Adjacent") == 0) {
               String newClass = "class mads.tstructure.core.TRelationshipAdjacent";
				return newClass;
			} else if (cbTopological.getSelectedItem().toString().compareTo("Intersect") == 0) {
               String newClass = "class mads.tstructure.core.TRelationshipIntersect";
				return newClass;
			} else if (cbTopological.getSelectedItem().toString().compareTo("Cross") == 0) {
               String newClass = "class mads.tstructure.core.TRelationshipCross";
				return newClass;
			} else if (cbTopological.getSelectedItem().toString().compareTo("Inside") == 0) {
               String newClass = "class mads.tstructure.core.TRelationshipInside";
				return newClass;
			} else if (cbTopological.getSelectedItem().toString().compareTo("Equal") == 0) {
               String newClass = "class mads.tstructure.core.TRelationshipEqualTopo";
				return newClass;
         }
         // A null return makes setKindOfRelationship leave the kind unchanged.
         return null;
     }

   /**
    * Same matching as getNewRelationshipKindTopo, for the seven synchronization labels; the label
    * "Equals" maps to TRelationshipEqualSynchro.
    */
   private String getNewRelationshipKindSync() {
      if (cbSynchronization.getSelectedItem().toString().compareTo("Starts") == 0) {
         String newClass = "class mads.tstructure.core.TRelationshipStarts";
         return newClass;
      } else if (cbSynchronization.getSelectedItem().toString().compareTo("Meets") == 0) {
		 String newClass = "class mads.tstructure.core.TRelationshipMeets";
		 return newClass;
      } else if (cbSynchronization.getSelectedItem().toString().compareTo("Before") == 0) {
         String newClass = "class mads.tstructure.core.TRelationshipBefore";
         return newClass;
      } else if (cbSynchronization.getSelectedItem().toString().compareTo("Overlaps") == 0) {
         String newClass = "class mads.tstructure.core.TRelationshipOverlaps";
         return newClass;
      } else if (cbSynchronization.getSelectedItem().toString().compareTo("During") == 0) {
         String newClass = "class mads.tstructure.core.TRelationshipDuring";
         return newClass;
      } else if (cbSynchronization.getSelectedItem().toString().compareTo("Equals") == 0) {
         String newClass = "class mads.tstructure.core.TRelationshipEqualSynchro";
         return newClass;
      } else if (cbSynchronization.getSelectedItem().toString().compareTo("Finishes") == 0) {
         String newClass = "class mads.tstructure.core.TRelationshipFinishes";
         return newClass;
      }
      // No matching label yields null, and the kind stays as it is.
      return null;
   }
 

   /**
    * Selects the radio button, and for combo kinds the combo index, that matches the current kind.
    * The first matching instanceof test wins and returns; a kind matching none leaves Association
    * selected from the field initializer.
    */
   private void fillRelationshipKind() {
      if (relationshipKind instanceof TRelationshipAssociation) {
         rbAssociation.setSelected(true);
         return;
      }
      if (relationshipKind instanceof TRelationshipAggregation) {
         rbAggregation.setSelected(true);
         return;
      }
      // The Automatic box is copied before the subtype tests, so it is set even when no listed
      // topological subtype matches.
      if (relationshipKind instanceof TRelationshipTopological) {
         ckTopological.setSelected(((TRelationshipTopological) relationshipKind).isAutomatic());
         if (relationshipKind instanceof TRelationshipDisjoint) {
            rbTopological.setSelected(true);
            // The indexes 0 to 5 must follow the order of the cbTopological addItem calls in
            // makeTextPanel.
            cbTopological.setSelectedIndex(0);
            return;
         }
         if (relationshipKind instanceof TRelationshipAdjacent) {
            rbTopological.setSelected(true);
            cbTopological.setSelectedIndex(1);
            return;
         }
         if (relationshipKind instanceof TRelationshipIntersect) {
            rbTopological.setSelected(true);
            cbTopological.setSelectedIndex(2);
            return;
         }
         if (relationshipKind instanceof TRelationshipCross) {
            rbTopological.setSelected(true);
            cbTopological.setSelectedIndex(3);
            return;
         }
         if (relationshipKind instanceof TRelationshipInside) {
            rbTopological.setSelected(true);
            cbTopological.setSelectedIndex(4);
            return;
         }
         if (relationshipKind instanceof TRelationshipEqualTopo) {
            rbTopological.setSelected(true);
            cbTopological.setSelectedIndex(5);
            return;
         }
      }
      // Same pattern for synchronization kinds, with indexes 0 to 6 following the
      // cbSynchronization addItem order.
      if (relationshipKind instanceof TRelationshipSynchronization) {
         ckSynchronization.setSelected(((TRelationshipSynchronization) relationshipKind).isAutomatic());
         if (relationshipKind instanceof TRelationshipBefore) {
            rbSynchronization.setSelected(true);
            cbSynchronization.setSelectedIndex(0);
            return;
         }
         if (relationshipKind instanceof TRelationshipEqualSynchro) {
            rbSynchronization.setSelected(true);
            cbSynchronization.setSelectedIndex(1);
            return;
         }
         if (relationshipKind instanceof TRelationshipMeets) {
            rbSynchronization.setSelected(true);
            cbSynchronization.setSelectedIndex(2);
            return;
         }
         if (relationshipKind instanceof TRelationshipOverlaps) {
            rbSynchronization.setSelected(true);
            cbSynchronization.setSelectedIndex(3);
            return;
         }
         if (relationshipKind instanceof TRelationshipDuring) {
            rbSynchronization.setSelected(true);
            cbSynchronization.setSelectedIndex(4);
            return;
         }
         if (relationshipKind instanceof TRelationshipStarts) {
            rbSynchronization.setSelected(true);
            cbSynchronization.setSelectedIndex(5);
            return;
         }
         if (relationshipKind instanceof TRelationshipFinishes) {
            rbSynchronization.setSelected(true);
            cbSynchronization.setSelectedIndex(6);
            return;
         }
      }
      // Evolution is tested before Generation, SetToSet and Equivalence; a kind that is an
      // instance of more than one of these selects the first match.
      if (relationshipKind instanceof TRelationshipEvolution) {
         rbEvolution.setSelected(true);
         return;
      }
      if (relationshipKind instanceof TRelationshipGeneration) {
         rbGeneration.setSelected(true);
         return;
      }
      if (relationshipKind instanceof TRelationshipSetToSet) {
         rbSetToSet.setSelected(true);
         return;
      }
      if (relationshipKind instanceof TRelationshipEquivalence) {
         rbIdentity.setSelected(true);
      }
   }
   
   
   /**
    * Appends each definition of the geometry attribute to the list model in the attribute's own
    * order. It does not clear the model first, so callers that refill must clear it themselves.
    */
   private void fillGeoDefinitions() {
      if (geometry != null ) {
	      // Iterates by index through TList.get.
	      TList attributeDefinitions = geometry.getDefinitions();
	      for (int i = 0; i < attributeDefinitions.size(); i++) {
	             ((DefaultListModel) listGeoDef.getModel()).addElement(
	                           attributeDefinitions.get(i));
	         }
	   }      
   } 
   
   /**
    * Same as fillGeoDefinitions, for the life-cycle attribute; it also appends without clearing.
    */
   private void fillStatusDefinitions() {
      if (status != null) {
      	TList attributeDefinitions = status.getDefinitions();
	      for (int i = 0; i < attributeDefinitions.size(); i++) {
	      	((DefaultListModel) listStatus.getModel()).addElement(
	                           attributeDefinitions.get(i));
         }
      }      
   } 
   
   /**
    * Keeps the geometry selection state in step with the list: indexGeo for deletion,
    * attributeDefinition for enabling, applying and the Geometry dialog, and the combo showing the
    * definition's domain.
    */
   private class ListSpatial implements ListSelectionListener {

      public void valueChanged(ListSelectionEvent e) {
         if (e.getValueIsAdjusting())
            return;
         JList theList = (JList) e.getSource();
         if (theList.isSelectionEmpty())
            System.out.println("RelationshipProperties.ListSpatial.valueChanged: list is empty  ");
         // Recorded before the empty-list check, so indexGeo becomes -1 when the selection is
         // cleared, and the delete handler then leaves the rows alone.
         indexGeo = theList.getSelectedIndex();
         // With an empty list or no selection, nothing else changes.
         if (theList.getModel().getSize() == 0 || theList.isSelectionEmpty())
            return;
			// attributeDefinition keeps its previous value when the selection is cleared, because
			// the early return above skips this line.
			attributeDefinition = (TAttributeDefinition) theList
                              .getSelectedValue();
         attributeDefinition.getRepresentations();
         TDomain dom = null;    
         // The combo selection is cleared only when the definition has no kind definition; a kind
         // that is not a simple attribute leaves it as it was.
         if (attributeDefinition.getKindDefinition() != null) {
            if (attributeDefinition.getKindDefinition() instanceof TAttributeSimple) {
					dom = ((TAttributeSimple) attributeDefinition							
                              .getKindDefinition()).getDomain();
            } 
         } else
            cbSpatial.setSelectedIndex(-1);
         // Redeclared definitions lock the combo, matching enableSpatial and the check in
         // setFields.
         if (attributeDefinition.getRedeclarationKind() != StructureConstants.NONE ) {
            System.out.println("RelationshipProperties.ListSpatial.valueChanged: redeclar kind" +
                          attributeDefinition.getRedeclarationKind());    
            cbSpatial.setEnabled(false);
         }
         // Shows the definition's domain; setSelectedItem has an effect only if the same domain
         // object is in the combo.
         if (dom != null)
            cbSpatial.setSelectedItem(dom);
      }
   }    
   
   /**
    * Life-cycle counterpart of ListSpatial: keeps indexStatus, attributeDefinitionTemp and
    * cbTemporal in step with the selected status definition.
    */
   private class ListTemporal implements ListSelectionListener {
      public void valueChanged(ListSelectionEvent e) {
         if (e.getValueIsAdjusting())
            return;
            
         JList theList = (JList) e.getSource();
         if (theList.isSelectionEmpty())
            System.out.println("RelationshipProperties.ListTemporal.valueChanged: list is empty  ");
            
         // Set before the early return, so a cleared selection gives -1 and the delete handler
         // skips removal.
         indexStatus = theList.getSelectedIndex();
         if (theList.getModel().getSize() == 0 || theList.isSelectionEmpty())
            return;
            
			// Kept at its previous value when the selection is empty.
			attributeDefinitionTemp=
         (TAttributeDefinition) theList.getSelectedValue();
         attributeDefinitionTemp.getRepresentations();
         TDomain dom = null;
         if (attributeDefinitionTemp.getKindDefinition() != null) {
            if (attributeDefinitionTemp
                     .getKindDefinition() instanceof TAttributeSimple) {
					dom = ((TAttributeSimple) attributeDefinitionTemp
                              .getKindDefinition()).getDomain();
            }
         } else
            cbTemporal.setSelectedIndex(-1);
         // Redeclared definitions lock the temporal combo, as enableTemporal also does.
         if (attributeDefinitionTemp.getRedeclarationKind() != StructureConstants.NONE) {
            cbTemporal.setEnabled(false);
         }
         if (dom != null)
            cbTemporal.setSelectedItem(dom);
      }
   }
	 
	/**
	 * Dispatches every button of the dialog by action command string; the strings must match those
	 * set in init and makeTextPanel.
	 */
	private class ButtonListener implements ActionListener {
    
      /**
       * Commands that match no branch fall through and do nothing.
       */
      public void actionPerformed(ActionEvent e)  {
         // Ok Button
         if(e.getActionCommand().equals("Ok")) {
            // The model is written before disposing; a refused name sets nameRejected, and the
            // dialog then stays open.
            setFields();
            // OK writes the fields, then closes the dialog unless the name was refused.
            if (!nameRejected)
               dispose();
         // Apply Button
         } else if( e.getActionCommand().equals("Apply") ) {
            // Apply keeps the dialog open; the repaints let the definition lists show any domain
            // changes made by setFields.
            setFields();
            listGeoDef.repaint();
            listStatus.repaint();
         // Cancel Button
     } else if( e.getActionCommand().equals("Cancel") ) {
		  			// Cancel disposes without calling setFields, but changes already made by the
		  			// definition buttons or by Remove have reached the model.
		  			dispose();
         // Geometry button
      } else if (e.getActionCommand().equals("Geometry") ) {
			// Opens the geometry editor only when a definition is selected; the editor also
			// receives the domain combo.
			if (attributeDefinition != null) {                         
				GeometryProperty  geometryProperty =
					new  GeometryProperty(attributeDefinition, cbSpatial, frame,
										  "Geometry Property");
           		// The property dialog gets a fixed size of 440 by 450 at screen position 600, 100.
           		geometryProperty.setSize(440,450);
           		geometryProperty.setResizable(false);
           		geometryProperty.setLocation(600,100);
           		geometryProperty.setVisible(true);
				}
		 // Status button
		 } else if (e.getActionCommand().equals("Status")) {
				e.getSource();
				// Opened with whatever attributeDefinitionTemp holds, which is null until a status
				// definition has been selected.
				StatusProperty statusProperty =
					new StatusProperty(attributeDefinitionTemp, cbTemporal,
						frame, "Status Properties");
				statusProperty.setSize(440, 450);
				statusProperty.setLocation(600, 100);
				statusProperty.setVisible(true);
         } else if (e.getActionCommand().equals("AddGeometryDefinition")) {
            // Adds a geometry definition to the model at once, with a new empty representation
            // list and a simple kind definition.
            TAttributeDefinition def;
            TList representationsNew = new TList();
            try {
            	// Definitions are added only while spatiality is checked and a geometry exists. The new definition goes
            	// into the model at once, with an empty representation list and a simple kind. It
            	// is shown in the list only if adding succeeded.
            	if (!ckSpatial.isSelected() || geometry == null) 
            		return;
              def = geometry.addDefinition(representationsNew);
	           def.setKindDefinition(new TAttributeSimple(def));
           } catch (DefinitionException exc) {
            	JOptionPane.showMessageDialog(null, exc.getMessage(), "Alert window", JOptionPane.ERROR_MESSAGE);
               return;
           }
            listGeoModel.addElement(def);
         } else if (e.getActionCommand().equals("DeleteGeometryDefinition")) {
				// The selected definition is removed from the model first; the list row goes only
				// if that removal succeeds.
				TAttributeDefinition att =
					(TAttributeDefinition) listGeoDef.getSelectedValue();
            if (att!= null) {
              try {
               // A refused deletion shows the model's message and keeps the row.
               geometry.removeDefinition(att);
              } catch (InvalidDeleteException d) {
               JOptionPane.showMessageDialog(null,  d.getMessage(), "Alert window", JOptionPane.ERROR_MESSAGE);
               return;
              }
            	// Removes the row at indexGeo, which ListSpatial keeps equal to the selected
            	// index.
            	if (indexGeo > -1)
               ((DefaultListModel) listGeoDef.getModel()).removeElementAt(indexGeo);
            }
         } else if (e.getActionCommand().equals("AddStatusDefinition")) {
            // Life-cycle counterpart of AddGeometryDefinition.
            TAttributeDefinition def;
            TList representationsNew = new TList();
            try {
            	// Same rule as for geometry: only while temporality is checked and a life cycle
            	// exists, and the model changes immediately.
            	if (!ckTemporal.isSelected() || status == null)
            		return;
              // Each new status definition starts with an empty representation list and a simple
              // kind.
              def = status.addDefinition(representationsNew);
	          def.setKindDefinition(new TAttributeSimple(def));
           } catch (DefinitionException exc) {
            	JOptionPane.showMessageDialog(null, exc.getMessage(), "Alert window", JOptionPane.ERROR_MESSAGE);
               return;
           }
            listStatusModel.addElement(def);
         } else if (e.getActionCommand().equals("DeleteStatusDefinition")) {
				// Removed from the life cycle in the model first; the list row goes only if that
				// succeeds.
				TAttributeDefinition att =
					(TAttributeDefinition) listStatus.getSelectedValue();
            if (att!= null) {
              try {
               status.removeDefinition(att);
              } catch (InvalidDeleteException d) {
               JOptionPane.showMessageDialog(null,  d.getMessage(), "Alert window", JOptionPane.ERROR_MESSAGE);
               return;
              }
            	// indexStatus comes from ListTemporal and equals the selected row.
            	if (indexStatus > -1)
                ((DefaultListModel) listStatus.getModel()).removeElementAt(indexStatus);
            }
         } else
				if (e.getActionCommand().equals("AddRepresentation")) {
				// Add changes only the two list models; the relationship itself changes when
				// setFields copies the composed list.
				if (itemToAdd != null) {
					// The item goes to the end of the composed list, so the relationship's order
					// follows the order of adding.
					listModelComposed.addElement(itemToAdd);
					// Removing it from the available list keeps each representation in at most one
					// of the two lists.
					listModel.removeElement(itemToAdd);
					fillVisibility();
					// Reset so a second press without a new selection does nothing.
					itemToAdd = null;
				}
            } else if (e.getActionCommand().equals("DeleteRepresentation")) {
				// Unlike Add, Remove changes the model immediately, before OK or Apply.
				if (itemToDelete != null) {
					try {
						// itemToDelete comes from the composed list, which holds only
						// TRepresentation objects.
						relationship.removeRepresentation(
							(TRepresentation) itemToDelete);
					} catch (InvalidElementException exc) {
	  					JOptionPane.showMessageDialog(null, exc.getMessage(),
	  						"Alert window", JOptionPane.ERROR_MESSAGE);
	   				return;
					}
					// After a successful removal, the item returns to the end of the available
					// list.
					listModel.addElement(itemToDelete);
					listModelComposed.removeElement(itemToDelete);
					fillVisibility();
               // Reset so the same item is not removed twice.
               itemToDelete = null;
            }
         }
      }
   }
}
