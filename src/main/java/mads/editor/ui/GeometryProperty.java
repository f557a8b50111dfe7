/*
 * A modal Swing dialog that edits the definition of a spatial attribute across three tabs: General
 * (domain, cardinality, simple or derived kind, and inheritance redeclaration), Timestamped
 * (function type and time domain), and Representation (moving representations between an available
 * list and a composed list). The constructor builds the tabs, then loads the model into the
 * widgets, then selects the kind radio button, then locks or unlocks controls for the stored
 * redeclaration kind. ButtonListener handles every button and radio action by its action command.
 * OK and Apply write the General and Timestamp fields back through setFields and setFieldsSimple,
 * while representation add and remove, the Simple radio and the formula button change the model at
 * once. The shared gBagConst and gBag are reused by all three tabs, so each section resets the
 * constraint fields it relies on.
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
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import mads.tstructure.core.TAttribute;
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
import mads.tstructure.core.TTimeVariance;
import mads.tstructure.core.TType;
import mads.tstructure.domains.TDomain;
import mads.tstructure.domains.TDomainSpatial;
import mads.tstructure.utils.StructureConstants;
import mads.tstructure.utils.TList;

public class GeometryProperty extends JDialog {
	// Kind of attribute definition
	private static final int NOTDEF = -1;
	/**
	 * Kind codes kept in attributeDefinitionType and written with geometry.setType;
	 * getNewDefinition returns 0 when neither kind radio is selected, and 0 matches none of these
	 * codes.
	 */
	private static final int SIMPLE = 1;
	private static final int DERIVED = 3;
	
	/**
	 * Redeclaration kind read in fillInher and tested by inheritance(); it stays at the int
	 * default 0 when fillFields returns before calling fillInher.
	 */
	private int inher;
	/**
	 * Set only by setCurrentTypeDefinition from the stored kind definition, and recomputed at the
	 * start of every setFields so it follows changes made by the radio actions.
	 */
	private int attributeDefinitionType;
	
	private JPanel myPanel = new JPanel();
	private JTabbedPane tabbedPane = new JTabbedPane();
	
	private JPanel pButton = new JPanel(); // Sub panels
	private JPanel panInheritance;
	
	/**
	 * Preset text that makeTextPanel makes read-only, so the name is shown but never edited here.
	 */
	private JTextField tName = new JTextField("geometry", 10);
	/**
	 * Read-only display of the derivation formula, written by convertIntoString and handed to the
	 * DerivationFormula dialog.
	 */
	private JTextArea tDformula = new JTextArea(); // geo formula
	
	private JCheckBox ckRStamp = new JCheckBox("RStamped");
	private JButton btDformula = new JButton("  Define Formula  >> ");
	private JRadioButton rSimple = new JRadioButton("Simple", true);
	private JRadioButton rDerived = new JRadioButton("Derived");
	
	private JRadioButton rPlain = new JRadioButton("Plain");
	private JRadioButton rRefine = new JRadioButton("Refine");
	private JRadioButton rRedefine = new JRadioButton("Redefine");
	private JRadioButton rOverload = new JRadioButton("Overload");
	private JComboBox cbDomain = new JComboBox();
	private JComboBox cbCardinality = new JComboBox();
	
	private ButtonGroup rgTypeAtt = new ButtonGroup();
	private ButtonGroup rgInheritance = new ButtonGroup();
	/**
	 * First holds the function-type panel, then is reassigned to the time-domain panel in
	 * makeTextPanel; both panels are already added, so after construction only the second is
	 * reachable through this field.
	 */
	private JPanel pFtype; // function type / time domain panel
	private JRadioButton rStepwise = new JRadioButton("Stepwise");
	private JRadioButton rDiscrete = new JRadioButton("Discrete");
	private JRadioButton rContinuous = new JRadioButton("Continuous", true);
	private JRadioButton rAttpath = new JRadioButton("Attribute path");
	private JButton btDpath = new JButton("  Define path  >> ");
	private JCheckBox ckTime = new JCheckBox("Timestamped geometry");
	private JTextField tAttpath = new JTextField(15);
	/**
	 * DBTIME starts selected, and the initial enableSpaceTab call matches that state by greying
	 * out the path field and button.
	 */
	private JRadioButton rDbtime = new JRadioButton("DBTIME", true);
	
	private ButtonGroup rgdomain = new ButtonGroup();
	private ButtonGroup rgFtype = new ButtonGroup();
	private Border bdEtched = BorderFactory.createEtchedBorder(); // Borders panel
	
	private TitledBorder title1 = BorderFactory.createTitledBorder("Time Domain");
	private TitledBorder title = BorderFactory.createTitledBorder("Inheritance");
	
	private GridBagLayout gBag = new GridBagLayout();
	/**
	 * Shared by all three tabs; setConstraints copies the constraints into the layout, so changing
	 * a field afterwards affects only components registered later, but a value left set (such as
	 * fill) carries into the next section unless it is reset.
	 */
	private GridBagConstraints gBagConst = new GridBagConstraints();
	private GridBagLayout gBagAtt = new GridBagLayout();
	
	private JButton btRAdd = new JButton("Add    >> ");
	private JButton btRDelete = new JButton("<< Remove");
	private JButton btAddAll = new JButton("Add All >>");
	private JButton btRemoveAll = new JButton("<< Remove All");
	/**
	 * Shown with a placeholder text only while the composed list is empty; fillVisibility toggles
	 * it.
	 */
	private JTextField tVisibility; // txt field notyet representation
	
	// available list
	private DefaultListModel listModelRAvailable = new DefaultListModel();
	private JList listRAvailable;
	private JScrollPane scRAvailable;
	// composed list
	private DefaultListModel listModelRComposed = new DefaultListModel();
	private JList listRComposed;
	private JScrollPane scRComposed;
	/**
	 * Last value selected in the available list, set by ListAvailable and reset to null after a
	 * successful add so the same item is not added twice.
	 */
	private Object itemAdd; // available list
	/**
	 * Last value selected in the composed list, set by ListComposed and reset to null after a
	 * removal.
	 */
	private Object itemDelete; // composed list
	
	private boolean rstamp;
	
	//cellrenderer for cbdomain
	private ComboBoxRenderer renderer = new ComboBoxRenderer();
	
	private TAttribute geometry;
	private TTimeVariance timeVariance;
	private TSchema schema;
	private TCardinality cardinality ;
	/**
	 * The caller's domain combo: its selection seeds cbDomain in fillFields, and setFieldsSimple
	 * writes the newly chosen domain back to it.
	 */
	private JComboBox cbSpatial; // gestion combobox domain used in spatial tab
	private int typeGeo;

	// inheritance tab
	private DefaultListModel model = new DefaultListModel();
	/**
	 * A single renderer instance is shared by the inheritance, available and composed lists.
	 */
	private ListRendererInheritanceReferences lRend = new ListRendererInheritanceReferences();
	private JList listInher;
	
	// owner type
	private TType type;
	// attributeDefinition
	private TAttributeDefinition attributeDefinition;
	/**
	 * Non-null only when the stored kind is derived or after Define Formula has created one.
	 */
	private TAttributeDerived derivedAttribute = null;
	

	
	/**
	 * Walks the ownership chain from the definition to its attribute, that attribute's owning type
	 * and that type's schema; all three must be non-null for the rest of the dialog to work.
	 */
	public GeometryProperty(TAttributeDefinition attributeDefinition,  // attributedefinition de la geometrie
			JComboBox cbSpatial, // type de la combobox domain
			Frame frame, // frame parent
			String title 
			) {
		// Modal, so setVisible on this dialog blocks the caller until the dialog is disposed.
		super(frame, title, true);
		this.attributeDefinition = attributeDefinition;
		// With no definition the dialog is returned without any tabs or buttons.
		if (attributeDefinition == null) return; //pas d attribut
		this.geometry = attributeDefinition.getOwner();
		this.type = this.geometry.getOwner();
		this.schema = this.type.getOwner();
		this.cbSpatial = cbSpatial;
		

		// Order matters: fillFields needs the widgets created by init, getKind overrides the kind
		// radio set by default, and inheritance reads inher (set in fillInher) and listInher
		// (created in the General tab).
		init();
		fillFields();
		getKind();
		inheritance(); // init inheritance state
	}
	
	private void init() {
		// The content pane is used directly as the root panel so the tabs and the button row share
		// its BorderLayout.
		myPanel = (JPanel)getContentPane();
		
		Component genPan = makeTextPanel("General");
		tabbedPane.addTab("General", null, genPan,
                "For General Information about Geometry");
		tabbedPane.setSelectedIndex(0);
		
		// Built after the General tab so that tab indices are General 0, Timestamped 1 and
		// Representation 2; the inheritance handlers enable and disable tabs by these indices.
		Component timestPan = makeTextPanel("Timestamp");
		tabbedPane.addTab("Timestamped", null, timestPan,
                "For defining Timestamped Geometry ");
		
		Component repPan = makeTextPanel("representation");
		tabbedPane.addTab("Representation", null, repPan,
		                  "For defining Representation of Geometry");
	
		myPanel.setLayout(new BorderLayout());
		// The tabbed pane takes the centre region and the button row is put in the south region
		// below.
		myPanel.add(tabbedPane); // Add tabbed panel into Mypanel
		
		JButton btOk = new JButton("OK");
		JButton btApply = new JButton("Apply");
		JButton btCancel = new JButton("Cancel");
		JButton btHelp = new JButton("Help");
		
        btOk.setActionCommand("Ok");
        btOk.setMnemonic(KeyEvent.VK_O);
        btOk.setToolTipText("Set fields and close the window");
        // Each button gets its own ButtonListener instance; any instance handles any action
        // command, so they behave alike.
        btOk.addActionListener(new ButtonListener());
        
        btApply.setActionCommand("Apply");
        btApply.setMnemonic(KeyEvent.VK_A);
        btApply.setToolTipText("Set fields ");
        btApply.addActionListener(new ButtonListener());
        
        btCancel.setActionCommand("Cancel");
        btCancel.setMnemonic(KeyEvent.VK_C);
        btCancel.setToolTipText("Close the window");
        btCancel.addActionListener(new ButtonListener());
        
        
        //Add buttons to the window's pane.
        pButton.add(btOk);
        pButton.add(btApply);
        pButton.add(btCancel);
        pButton.add(btHelp);
        
        myPanel.add(pButton, BorderLayout.SOUTH);  
        
	}
	/* **************************************** */
	protected Component makeTextPanel(String text) {
		// Builds one of three panels chosen by the exact key string; any other key yields an empty
		// panel that still gets the gBag layout. The cardinality combo's size is set on every
		// call, whichever panel is built.
		JPanel panel = new JPanel();
		cbCardinality.setPreferredSize(new Dimension(128,25));
		
		// General panel
		if(text.equals("General")) {
			// Fills the domain combo from the schema's spatial domains; it needs type and schema,
			// which the constructor sets before init.
			addItemCbDomain();
						
			// Every component of this panel goes into grid cell 0,0 with REMAINDER width, so
			// placement comes only from insets and anchor: the top inset acts as the vertical
			// position and the left inset as the horizontal one, for example the Name label at top
			// 12, its field at top 35, and the Domain label at left 150.
			gBagConst.gridx = 0;
	        gBagConst.gridy = 0;
	        gBagConst.weightx = 1.0;
	        gBagConst.weighty = 0.3;
	        
	        gBagConst.gridwidth = GridBagConstraints.REMAINDER;
	        // haut,gauche,bas,droite
	        gBagConst.insets = new Insets(12,5,0,0);
	        gBagConst.anchor = GridBagConstraints.NORTHWEST;
	        JLabel label = new JLabel("Name");
	        gBag.setConstraints(label, gBagConst);
	        panel.add(label);
	        
	        gBagConst.insets = new Insets(35,5,0,0);
	        gBagConst.anchor = GridBagConstraints.NORTHWEST;
	        gBag.setConstraints(tName, gBagConst);
	        panel.add(tName);
	        // The name is displayed but cannot be changed from this dialog.
	        tName.setEditable(false);
	        
	        gBagConst.insets = new Insets(12,150,0,0);
	        gBagConst.anchor = GridBagConstraints.NORTHWEST;
	        label = new JLabel("Domain");
	        gBag.setConstraints(label, gBagConst);
	        panel.add(label);

	        
	        gBagConst.insets = new Insets(30,150,0,0);
	        gBagConst.anchor = GridBagConstraints.NORTHWEST;
	        
	        cbDomain.setRenderer(renderer);
	        cbDomain.setMaximumRowCount(4);
	        cbDomain.setPreferredSize(new Dimension(135, 28));
	        gBag.setConstraints(cbDomain, gBagConst);
	        panel.add(cbDomain);
	        
	        // RStamped is anchored to the top right with a 30-pixel right margin instead of being
	        // placed by a left inset.
	        gBagConst.insets = new Insets(25,0,0,30);
	        gBagConst.anchor = GridBagConstraints.NORTHEAST;
	        gBag.setConstraints(ckRStamp,gBagConst);
	        panel.add(ckRStamp);
	        
	        // Three sub-panels share one GridBagLayout instance; add(component, constraints)
	        // stores constraints per component, so sharing the layout object is possible.
	        JPanel panAtt = new JPanel(gBagAtt);
	        JPanel panCard = new JPanel(gBagAtt);
	        JPanel panDformula = new JPanel(gBagAtt);
	        
	        panDformula.setBorder(bdEtched);
	        panCard.setBorder(bdEtched);
	        panAtt.setBorder(bdEtched);
	        
	        GridBagConstraints gConstAtt = new GridBagConstraints();
	        GridBagConstraints gConstCard = new GridBagConstraints();
	        GridBagConstraints gConstDformula = new GridBagConstraints();
	        GridBagConstraints gConstInher = new GridBagConstraints();
	        // Cardinality
	        gConstCard.weightx = 1.0; // Largeur
	        gConstCard.gridx = 0;
	        gConstCard.gridy = 0;
	        
	        gConstCard.anchor = GridBagConstraints.WEST;
	        gConstCard.insets = new Insets(0,5,0,0);  //haut,gauche,bas,droite
	        label = new JLabel("Cardinality");
	        panCard.add(label, gConstCard);
	        
	        
	        // The combo is put in the same cell as its label and pushed 160 pixels right, so the
	        // label and combo appear side by side.
	        gConstCard.insets = new Insets(5,160,5,0);
	        panCard.add(cbCardinality, gConstCard);
	        // add panCard to gBag
	        gBagConst.insets = new Insets(65,5,0,0);
	        gBagConst.anchor = GridBagConstraints.NORTHWEST;
	        // Horizontal fill makes the bordered sub-panel span the panel width; this fill stays
	        // set in gBagConst for the later General sections and for the Timestamp tab.
	        gBagConst.fill = GridBagConstraints.HORIZONTAL;
	        gBag.setConstraints(panCard,gBagConst);
	        panel.add(panCard);
	        
	        
	        // Type of attribute  
	        gConstAtt.weightx = 1.0; // Largeur
	        gConstAtt.gridx = 0;
	        gConstAtt.gridy = 0;
	        gConstAtt.anchor = GridBagConstraints.WEST;
	        gConstAtt.insets = new Insets(0,5,0,0); //haut,gauche,bas,droite
	        label = new JLabel("Type of Attribute:");
	        panAtt.add(label, gConstAtt);
	        
	        gConstAtt.anchor = GridBagConstraints.WEST;
	        gConstAtt.insets = new Insets(5, 160, 5, 0);
	        // These action command strings are what ButtonListener compares against, so they must
	        // match exactly.
	        rSimple.setActionCommand("Radio Simple");
	        rSimple.setMnemonic(KeyEvent.VK_S);
	        rSimple.setToolTipText("Simple Attribute");
	        rSimple.addActionListener(new ButtonListener());
	        panAtt.add(rSimple, gConstAtt);
	        
	        // Same cell as Simple with a larger left inset, placing Derived to its right on the
	        // same row.
	        gConstAtt.insets = new Insets(0,260,0,0);
	        rDerived.setActionCommand("Radio Derive");
	        rDerived.setMnemonic(KeyEvent.VK_D);
	        rDerived.setToolTipText("Derived Attribute");
	        rDerived.addActionListener(new ButtonListener());
	        panAtt.add(rDerived, gConstAtt);
	        // Ajouter panAtt to gBag 
	        gBagConst.insets = new Insets(110,5,40,2);
	        gBagConst.anchor = GridBagConstraints.NORTHWEST;
	        gBagConst.fill = GridBagConstraints.HORIZONTAL;
	        gBag.setConstraints(panAtt,gBagConst);
	        panel.add(panAtt);
	        
	        // Derivation formula
	        gConstDformula.weightx = 1.0; // Largeur
	        gConstDformula.gridx = 0;
	        gConstDformula.gridy = 0;
	        gConstDformula.anchor = GridBagConstraints.NORTHWEST;
	        gConstDformula.insets = new Insets(5,5,0,0); //haut,gauche,bas,droite
	        label = new JLabel("Derivation Formula");
	        gBagAtt.setConstraints(label, gConstDformula);
	        panDformula.add(label);
	        
	        gConstDformula.anchor = GridBagConstraints.WEST;
	        gConstDformula.insets = new Insets(30, 5, 5, 0);
	        // The formula is not typed here; it comes from the DerivationFormula dialog or from
	        // convertIntoString.
	        tDformula.setEditable(false);
	        JScrollPane scDformula = new JScrollPane (tDformula);
	        scDformula.setPreferredSize(new Dimension(243,44));
	        panDformula.add(scDformula,gConstDformula);
	        // East anchor with zero left inset puts the button at the right edge of the formula
	        // panel, next to the scroll pane.
	        gConstDformula.anchor = GridBagConstraints.EAST;
	        gConstDformula.insets = new Insets(0,0,0,5);
	        btDformula.setActionCommand("Define Formula");
	        btDformula.setMnemonic(KeyEvent.VK_D);
	        btDformula.setToolTipText("Define Formula for derived geometry");
	        btDformula.addActionListener(new ButtonListener());
	        gBagAtt.setConstraints(btDformula, gConstDformula);
	        panDformula.add(btDformula);
	        // Ajouter a gbag
	        gBagConst.insets = new Insets(150,5,0,2);
	        gBagConst.anchor = GridBagConstraints.NORTHWEST;
	        gBagConst.fill = GridBagConstraints.HORIZONTAL;
	        gBag.setConstraints(panDformula,gBagConst);
	        panel.add(panDformula);
	        
	        /* Inheritance panel*/
	        panInheritance = new JPanel(new GridBagLayout());
	        // The four redeclaration radios sit in one cell with top insets 0, 20, 40 and 60 to
	        // stack them, and the label and supertype list share that cell with left insets 85 and
	        // 100 to sit beside them.
	        panInheritance.setBorder(title);
	        
	        gConstInher.gridx = 0;
	        gConstInher.gridy = 0;
	        gConstInher.weightx = 1.0;
	        gConstInher.anchor = GridBagConstraints.NORTHWEST;
	        gConstInher.insets = new Insets(0,5,0,0);
	        rPlain.setActionCommand("Radio Plain");
	        rPlain.setMnemonic(KeyEvent.VK_P);
	        rPlain.setToolTipText("Plain Inherited");
	        rPlain.addActionListener(new ButtonListener());
	        panInheritance.add(rPlain,gConstInher);
	        
	        gConstInher.anchor = GridBagConstraints.NORTHWEST;
	        gConstInher.insets = new Insets(20,5,0,0);
	        rRefine.setActionCommand("Radio Refine");
	        rRefine.setMnemonic(KeyEvent.VK_R);
	        rRefine.setToolTipText("Refine Inherited");
	        rRefine.addActionListener(new ButtonListener());
	        panInheritance.add(rRefine,gConstInher);
	        
	        gConstInher.anchor = GridBagConstraints.NORTHWEST;
	        gConstInher.insets = new Insets(40,5,0,0);
	        rRedefine.setActionCommand("Radio Redefine");
	        rRedefine.setMnemonic(KeyEvent.VK_E);
	        rRedefine.setToolTipText("Redefine Inherited");
	        rRedefine.addActionListener(new ButtonListener());
	        panInheritance.add(rRedefine,gConstInher);
	        
	        gConstInher.anchor = GridBagConstraints.NORTHWEST;
	        gConstInher.insets = new Insets(60,5,0,0);
	        rOverload.setActionCommand("Radio Overload");
	        rOverload.setMnemonic(KeyEvent.VK_O);
	        rOverload.setToolTipText("Overload");
	        rOverload.addActionListener(new ButtonListener());
	        panInheritance.add(rOverload,gConstInher);
	        
	        // Super types for inherit
	        gConstInher.anchor = GridBagConstraints.NORTHWEST;
	        gConstInher.insets = new Insets(0,85,0,0);
	        label = new JLabel("Super types");
	        panInheritance.add(label,gConstInher);
	        
	        gConstInher.anchor = GridBagConstraints.WEST;
	        gConstInher.insets = new Insets(20,100,0,0);
	        // Backed by model, which fillInher fills with candidate supertype definitions;
	        // ListInher copies a selected candidate's cardinality and domain into the General
	        // fields.
	        listInher = new JList(model);
	        listInher.setCellRenderer(lRend);
	        listInher.addListSelectionListener(new ListInher());
	        JScrollPane scPane = new JScrollPane(listInher);
	        scPane.setPreferredSize(new Dimension(250,70));
	        panInheritance.add(scPane,gConstInher);
	        // Ajouter a Gbag
	        gBagConst.insets = new Insets(220,5,0,2);
	        gBagConst.anchor = GridBagConstraints.NORTHWEST;
	        gBagConst.fill = GridBagConstraints.HORIZONTAL;
	        gBag.setConstraints(panInheritance,gBagConst);
	        panel.add(panInheritance);
	        
	        // To activate radio buton for include in ButtonGroup
	        rgTypeAtt.add(rSimple);
	        rgTypeAtt.add(rDerived);
	        rgInheritance.add(rPlain);
	        rgInheritance.add(rRefine);
	        rgInheritance.add(rRedefine);
	        // The cardinality combo gets "0:1" as its only item after this block; because it is
	        // not editable, setSelectedItem with any other string leaves it on 0:1.
	        rgInheritance.add(rOverload);
	        // Add value 0:1 to combobox cardinality
	        cbCardinality.addItem("0:1");
	        
		}
		// Timestamped panel
		if(text.equals("Timestamp")) {
			// Reset because gBagConst still holds the values from the previous panel built on the
			// shared constraints.
			gBagConst.gridx = 0;
	        gBagConst.gridy = 0;
	        gBagConst.weightx = 1.0;
	        gBagConst.weighty = 0.3;
	        
	        gBagConst.gridwidth = GridBagConstraints.REMAINDER;
	        // haut,gauche,bas,droite
	        gBagConst.insets = new Insets(32,5,0,0);
	        gBagConst.anchor = GridBagConstraints.NORTHWEST;
	        gBag.setConstraints(ckTime, gBagConst);
	        panel.add(ckTime);
	        
	        // Function type radios are laid out as columns 1 to 3 after the label in column 0 of
	        // their own row.
	        GridBagLayout gBagLout = new GridBagLayout();
	        pFtype = new JPanel(gBagLout);
	        GridBagConstraints gConst = new GridBagConstraints();
	        pFtype.setBorder(bdEtched);
	        gConst.gridx = 0;
	        gConst.gridy = 0;
	        gConst.weightx = 1.0;
	        gConst.insets = new Insets(5,5,0,0);
	        gConst.anchor = GridBagConstraints.NORTHWEST;
	        JLabel label = new JLabel("Function type");
	        gBagLout.setConstraints(label, gConst);
	        pFtype.add(label);
	        
	          
	        gConst.gridx = 1;
	        gConst.insets = new Insets(2,10,0,0);
	        gBagLout.setConstraints(rContinuous,gConst);
	        pFtype.add(rContinuous);
	        
	        gConst.gridx = 2;
	        gConst.insets = new Insets(2,35,0,0);
	        gBagLout.setConstraints(rStepwise,gConst);
	        pFtype.add(rStepwise);
	        
	        gConst.gridx = 3;
	        gConst.insets = new Insets(2,10,0,0);
	        gBagLout.setConstraints(rDiscrete,gConst);
	        pFtype.add(rDiscrete);
	        // Add pFtype to gridbag
	        gBagConst.insets = new Insets(80,5,0,0);
	        gBagConst.fill = GridBagConstraints.HORIZONTAL;
	        gBag.setConstraints(pFtype,gBagConst);
	        panel.add(pFtype);
	        
	        // time domain
	        GridBagLayout gBagLayout = new GridBagLayout();
	        // Second panel for the time domain, with DBTIME, Attribute path, the path field and
	        // its button placed on successive rows.
	        pFtype = new JPanel(gBagLayout);
	        GridBagConstraints gConst1 = new GridBagConstraints();
	        pFtype.setBorder(title1);
	        gConst1.gridx = 0;
	        gConst1.gridy = 0;
	        gConst1.weightx = 1.0;
	        gConst1.insets = new Insets(5,5,0,0);
	        gConst1.anchor = GridBagConstraints.NORTHWEST;
	        gBagLayout.setConstraints(rDbtime,gConst1);
	        pFtype.add(rDbtime);
	        
	        gConst1.gridy = 1;
	        gConst1.insets = new Insets(5,5,0,0);
	        gBagLayout.setConstraints(rAttpath, gConst1);
	        pFtype.add(rAttpath);
	        
	        gConst1.gridy = 2;
	        gConst1.insets = new Insets(5,5,20,0);
	        gBagLayout.setConstraints(tAttpath, gConst1);
	        pFtype.add(tAttpath);
	        
	        gConst1.gridx = 1;
	        gConst1.gridy = 2;
	        gConst1.insets = new Insets(5,5,20,0);
	        // The path button's listener is built with geometry, which the constructor assigns
	        // before init runs.
	        btDpath.addActionListener(new ActionRepository.DefinePathOpenProperty(geometry));
	        gBagLayout.setConstraints(btDpath, gConst1);
	        pFtype.add(btDpath);
	        // Add pFtype to gBag
	        gBagConst.insets = new Insets(140,5,0,0);
	        gBagConst.fill = GridBagConstraints.HORIZONTAL;
	        gBag.setConstraints(pFtype,gBagConst);
	        panel.add(pFtype);
	        
	        // Group the radio buttons and enable/disable these components
	        rgFtype.add(rContinuous);
	        rgFtype.add(rDiscrete);
	        rgFtype.add(rStepwise);
	        
	        rgdomain.add(rDbtime);
	        rgdomain.add(rAttpath);
	        
	        // Selecting DBTIME calls enableSpaceTab, which greys out the path field and button;
	        // deselecting it, when Attribute path is chosen, calls disableSpaceTab, which makes
	        // them usable.
	        rDbtime.addItemListener(new ItemListener(){
	        	public void itemStateChanged(ItemEvent e) {
	        		if(e.getStateChange() == ItemEvent.SELECTED) {
	        			enableSpaceTab();
	        		}
	        		if(e.getStateChange() == ItemEvent.DESELECTED) {
	        			disableSpaceTab();
	        		}
	        	}
	        });
	        // Applies the DBTIME default at build time, since no item event fires for the initial
	        // selection.
	        enableSpaceTab();
	        
	        // Toggling the timestamp check box switches the function type and time domain radios
	        // on or off; programmatic setSelected in fillFields also fires this listener.
	        ckTime.addItemListener(new ItemListener(){
	        	public void itemStateChanged(ItemEvent e) {
	        		if(e.getStateChange()== ItemEvent.SELECTED) {
	        			enableTimestamp();
	        		}
	        		if(e.getStateChange() == ItemEvent.DESELECTED) {
	        			disableTimestamp();
	        		}
	        	}
	        });
	        // The timestamp controls start disabled; fillFields enables them by checking the box
	        // when the definition has a time variance.
	        disableTimestamp();
		}
		// Available list at the left, four transfer buttons in the middle (anchored NORTH with
		// growing top insets), and the composed list with the placeholder field at the right.
		if(text.equals("representation")) {
			gBagConst.gridx = 0;
	        gBagConst.gridy = 0;
	        gBagConst.weightx = 1.0;
	        
	        gBagConst.gridwidth = GridBagConstraints.REMAINDER;
	        // haut,gauche,bas,droite
	        gBagConst.insets = new Insets(20,30,0,0);
	        gBagConst.fill = GridBagConstraints.NONE;
	        
	        // Single selection, so itemAdd always refers to at most one representation.
	        listRAvailable = new JList(listModelRAvailable);
	        listRAvailable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	        listRAvailable.setCellRenderer(lRend);
	        scRAvailable = new JScrollPane(listRAvailable);
	        scRAvailable.setPreferredSize(new Dimension(100,150));
	        listRAvailable.addListSelectionListener(new ListAvailable());
	        
	        JLabel label = new JLabel("Available ");
	        gBag.setConstraints(label, gBagConst);
	        panel.add(label);
	        
	        gBagConst.insets = new Insets(45,30,5,0);
	        gBagConst.anchor = GridBagConstraints.NORTHWEST;
	        gBagConst.fill = GridBagConstraints.NONE;
	        gBag.setConstraints(scRAvailable, gBagConst);
	        panel.add(scRAvailable);
	        
	        //add all button
	        gBagConst.insets = new Insets(60,0,0,0);
	        gBagConst.anchor = GridBagConstraints.NORTH;
	        btAddAll.setActionCommand("AddAllRepresentation");
	        btAddAll.setToolTipText("To add all representation");
	        btAddAll.setPreferredSize(new Dimension(120,25));
	        btAddAll.addActionListener(new ButtonListener());
	        gBag.setConstraints(btAddAll,gBagConst);
	        panel.add(btAddAll);
	        // Add representation button
	        gBagConst.insets = new Insets(90,0,0,0);
	        gBagConst.anchor = GridBagConstraints.NORTH;
	        btRAdd.setActionCommand("Add Representation");
	        btRAdd.setMnemonic(KeyEvent.VK_A);
	        btRAdd.setToolTipText("Add Representation");
	        btRAdd.addActionListener(new ButtonListener());
	        btRAdd.setPreferredSize(new Dimension(120,25));
	        gBag.setConstraints(btRAdd,gBagConst);
	        panel.add(btRAdd);
	        //Delete button
	        gBagConst.insets = new Insets(120,0,0,0);
	        btRDelete.setActionCommand("Delete Representation");
	        btRDelete.setMnemonic(KeyEvent.VK_A);
	        btRDelete.setToolTipText("Delete Representation");
	        btRDelete.addActionListener(new ButtonListener());
	        btRDelete.setPreferredSize(new Dimension(120,25));
	        gBag.setConstraints(btRDelete,gBagConst);
	        panel.add(btRDelete);
	        //Remove all button
	        gBagConst.insets = new Insets(160,0,0,0);
	        btRemoveAll.setActionCommand("RemoveAllRepreaentation");
	        btRemoveAll.setToolTipText("To delete all representation");
	        btRemoveAll.setPreferredSize(new Dimension(120,25));
	        btRemoveAll.addActionListener(new ButtonListener());
	        btRemoveAll.setEnabled(false);
	        gBag.setConstraints(btRemoveAll,gBagConst);
	        panel.add(btRemoveAll);
	        
	        // The anchor is now north-east, so the right insets (70 and 30) set how far the
	        // composed column sits from the right edge.
	        gBagConst.anchor = GridBagConstraints.NORTHEAST;
	        
	        gBagConst.insets = new Insets(23,0,0,70);
	        listRComposed = new JList(listModelRComposed);
	        listRComposed.setCellRenderer(lRend);
	        listRComposed.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	        scRComposed = new JScrollPane(listRComposed);
	        scRComposed.setPreferredSize(new Dimension(100,150));
	        listRComposed.addListSelectionListener(new ListComposed());
	        label = new JLabel("Composed ");
	        gBag.setConstraints(label, gBagConst);
	        panel.add(label);
	        
	        gBagConst.insets = new Insets(42,0,0,30);
	        // Placeholder that fillVisibility shows with "Not yet specified" while no
	        // representation is composed.
	        tVisibility = new JTextField();
	        tVisibility.setPreferredSize(new Dimension(100,20));
	        tVisibility.setEditable(false); // ne peut pas etre modifier
	        tVisibility.setBackground(Color.white);
	        gBag.setConstraints(tVisibility, gBagConst);
	        panel.add(tVisibility);
	        
	        gBagConst.anchor = GridBagConstraints.NORTHEAST;
	        gBagConst.insets = new Insets(63,0,5,30);
	        gBag.setConstraints(scRComposed,gBagConst);
	        panel.add(scRComposed);
	        
		}
		
		// The layout is set after the components were added; it still finds their placement
		// because each component's constraints were registered in gBag beforehand.
		panel.setLayout(gBag);
		return panel;
	}
	/* ********************************************* */
	private void fillFields() {
		// fill domain type
		cbDomain.setSelectedItem(cbSpatial.getSelectedItem()); //type de dp declare
		// get time variance
		timeVariance = attributeDefinition.getTimeVariance();
		// Loads the model into the widgets: the available representations are listed first, then
		// the stored kind is classified, the formula text is built for a derived kind, the
		// timestamp and cardinality are shown, and the composed list, RStamp flag, inheritance
		// list and visibility field are filled.
		fillListRepresAvailable();
		// Must run before the DERIVED test below, which reads attributeDefinitionType.
		setCurrentTypeDefinition();
		// active derived formula
		if(attributeDefinitionType == DERIVED) {
			// The cast is guarded by setCurrentTypeDefinition having matched TAttributeDerived;
			// convertIntoString also writes the text into tDformula.
			derivedAttribute = (TAttributeDerived)attributeDefinition.getKindDefinition();
			convertIntoString();
			
		}
		// get value for F-Type Timestamped panel (111 stepwise, 110 continuous, 112 discrete)
		if(timeVariance != null) {
			// Checking the box fires the ckTime listener, which enables the function type and time
			// domain radios.
			ckTime.setSelected(true);
			// A stored value that matches none of the three constants leaves the default
			// Continuous selection.
			typeGeo = timeVariance.getFTypeTime();
			if(typeGeo == StructureConstants.STEPWISE) rStepwise.setSelected(true);
			if(typeGeo == StructureConstants.CONTINUOUS) rContinuous.setSelected(true);
			if(typeGeo == StructureConstants.DISCRETE) rDiscrete.setSelected(true);
		}
		// Combobox cardinality 
		TCardinality card = attributeDefinition.getCardinality();
		if(card != null) {
			String sCardMin = card.getMin();
			String sCardMax = card.getMax();
			// Builds "min:max", for example "1:n" from min "1" and max "n"; the combo is left on
			// 0:1 when the string is not one of its items.
			Object ob = sCardMin + ":" + sCardMax; // for combobox
			cbCardinality.setSelectedItem(ob);
		}
		
		// define RStamped when agrepresentation defined otherwise not
		if(this.attributeDefinition.getRepresentations() == null) {
			// Without a representation list the method returns here, so fillInher and
			// fillVisibility are not called and inher keeps its default 0.
			ckRStamp.setEnabled(false);
			return;
		}else {
			// one becomes true only if at least one representation was loaded, so RStamped is
			// enabled only when something is composed.
			boolean one = false;
			for(Iterator iter2  = attributeDefinition.getRepresentations().iterator(); iter2.hasNext(); ) {
				one = true;
				TRepresentation att2 = (TRepresentation)iter2.next();
				listModelRComposed.addElement(att2);
			}
			ckRStamp.setEnabled(one); // activation
			// The stored RStamp flag is shown whether or not the box is enabled.
			ckRStamp.setSelected(attributeDefinition.isRStamped());
			// This applies the display part of the "Radio Simple" action and keeps the stored
			// kind definition.
			if(rSimple.isSelected()) { tDformula.setEnabled(false); tDformula.setBackground(Color.lightGray); btDformula.setEnabled(false); }
		}
		// fill inheritance panel
		fillInher();
		fillVisibility();
	}
	
	// verifier visibility
		private void fillVisibility() {
			// Shows the placeholder when the composed list is empty and hides it once one
			// representation is present.
			if(listModelRComposed.size() == 0 ) {
				this.tVisibility.setVisible(true);
				this.tVisibility.setText("Not yet specified");
			}else this.tVisibility.setVisible(false);
		}
	
	// converion Cardinality convertTextToCardinality
	 private TCardinality convertTextToCardinality(String cardinInComboBox) {
	        // Exact string match on the five known forms, for example "0:n" gives min "0", max
	        // "n"; any other string returns null, which setFieldsSimple stores as the cardinality.
	        String card = cardinInComboBox;
	        if (card.compareTo("0:1") == 0) return new TCardinality("0", "1");
	        if (card.compareTo("1:1") == 0) return new TCardinality("1", "1");
	        if (card.compareTo("1:n") == 0) return new TCardinality("1", "n");
	        if (card.compareTo("0:n") == 0) return new TCardinality("0", "n");
	        if (card.compareTo("m:n") == 0) return new TCardinality("m", "n");
	        return null;
	 }
	// store the selected function type as time variance
	private void setFTypeGeo() {
		// Set time variance 
		timeVariance = new TTimeVariance();
		// A fresh time variance replaces the stored one each time; the first selected function
		// type wins and is written to the definition, and if none were selected nothing would be
		// stored.
		if(rStepwise.isSelected()== true) {
			timeVariance.setFtypeTime(StructureConstants.STEPWISE);
			attributeDefinition.setTimeVariance(timeVariance);
			return;
		}
		if(rContinuous.isSelected()== true) {
			timeVariance.setFtypeTime(StructureConstants.CONTINUOUS);
			attributeDefinition.setTimeVariance(timeVariance);
			return;
		}
		if(rDiscrete.isSelected()== true) {
			timeVariance.setFtypeTime(StructureConstants.DISCRETE);
			attributeDefinition.setTimeVariance(timeVariance);
			return;
		}
	}
	
	/**
	 * Classifies the stored kind definition; a kind that is neither simple nor derived leaves the
	 * previous value of attributeDefinitionType unchanged.
	 */
	private void setCurrentTypeDefinition() {
		if(attributeDefinition.getKindDefinition() == null) {
			attributeDefinitionType = NOTDEF;
			return;
		}
		if(attributeDefinition.getKindDefinition() instanceof TAttributeSimple) {
			attributeDefinitionType = SIMPLE;
			return;
		}
		if(attributeDefinition.getKindDefinition() instanceof TAttributeDerived) {
			attributeDefinitionType = DERIVED;
			return;
		}	
	}
		//get new definition
	private int getNewDefinition() {
		// Reads the kind chosen in the dialog, to be compared with the stored kind in setFields.
		if(rSimple.isSelected()) return SIMPLE;
		if(rDerived.isSelected()) return DERIVED;
		return 0;
	}
	
	//store kind of attribute
	private void setKind() {
		// Writes the selected kind code to the attribute itself; only the OK action calls it, so
		// Apply does not change the attribute's type.
		if(rSimple.isSelected()) geometry.setType(SIMPLE);
		if(rDerived.isSelected()) geometry.setType(DERIVED);
	}
	
	// get kind of attribute
	private void getKind() {
		// Reflects the attribute's stored type in the kind radios; any other code leaves the
		// default Simple selection.
		if(geometry.getType() == SIMPLE) rSimple.setSelected(true);
		if(geometry.getType() == DERIVED) rDerived.setSelected(true);
	}
	
	 // convert the representations of an attribute definition into String
    private String converDefinitionToString(TAttributeDefinition attributeDefinition) {
    	// Lists the definition's representations as " (A) (B) " for representations A and B; the
    	// list must be non-null. With none, the message depends on whether the schema (owner of
    	// the attribute's owning type) has any representations.
    	String s = " ";
		TAttribute owner = attributeDefinition.getOwner();
		TList defs = attributeDefinition.getRepresentations();
		if(defs.size() != 0) {
			for(int i=0; i< defs.size(); i++) {
				s = s + "(" + ((TRepresentation)defs.get(i)).getName() +")" + " ";
				}
				return s;
		} else if(owner.getOwner().getOwner().getRepresentations().size() == 0) 
					s = "No representations";
		else s = "Not yet defined reps"; 
		return s;
    }
    
    /**
     * Builds the displayed formula as function(path.representations) and writes it to tDformula.
     * For function area on an attribute geom of the same object type with representation R1 it
     * gives "area(geom. (R1) )". It returns null without touching the text when there is no
     * derived attribute or no attribute reference.
     */
    private String convertIntoString() {
    	if(derivedAttribute == null) return null;
		
		String function = derivedAttribute.getFunction();
		TAttributeReference attributeReference = derivedAttribute.getAttributeReference();
		if (attributeReference == null) return null;
		TAttributeDefinition attrDef = attributeReference.getReferredAttributeDefinition();
		// The type that owns the referred attribute; comparing it with this dialog's type decides
		// whether the path needs a role prefix.
		TType ownerReference = attrDef.getOwner().getOwner();
		TType ownerMe = type;
		// The role is used only when the referred attribute lives on another type, so its path
		// goes through the role and, for object types, its relationship.
		TRole role = attributeReference.getRoleRef();
			
		// This message is returned but not written into tDformula.
		if(function == null) return "No formula specified";
		if(attributeReference == null) return "No formula specified";
		
		String s = "";
		
		s +=  function+"(";
		//if me object type
		if(ownerMe instanceof TObjectType) {
			// An object type referring to an object type: its own attribute is named directly,
			// another type's attribute is reached as role.relationship.type.attribute.
			if(ownerReference instanceof TObjectType) {
				if(ownerMe.equals(ownerReference)) {
					s +=  attrDef.getOwner().getName()+"."+converDefinitionToString(attrDef);
				}
				else
					s +=  role.getName()+"."+
							role.getRelation().getName()+"."+
							attrDef.getOwner().getOwner().getName()+"."+
							attrDef.getOwner().getName()+"."+
							converDefinitionToString(attrDef);
			}  else //if relationship
				s +=  role.getName()+"."+
						attrDef.getOwner().getOwner().getName()+"."+
						attrDef.getOwner().getName()+"."+
						converDefinitionToString(attrDef);
		} //if me relationship 
			// For a relationship owner, a relationship reference of the same type is named as
			// type.attribute, an object reference as role.type.attribute; a different relationship
			// type appends nothing, giving for example "area()".
			if(ownerMe instanceof TRelationshipType) {
				if(ownerReference instanceof TRelationshipType) {
					if(ownerMe.equals(ownerReference)) 
						s +=  attrDef.getOwner().getOwner().getName()+"."+attrDef.getOwner().getName()+"."+
								converDefinitionToString(attrDef);
				} else
					s +=  
						role.getName()+"."+
						attrDef.getOwner().getOwner().getName()+"."+
						attrDef.getOwner().getName()+"."+
						converDefinitionToString(attrDef);
			}
			// The text is closed and shown even when neither owner branch appended a path.
			s += ")";
			tDformula.setText(s);
			return s;
    }
    
    // redeclaration kinds: 201 plain, 202 refinement, 203 redefinition, 204 overload
    private void setFields() {
    	// Writes the dialog back into the definition. A derived definition is left untouched. When
    	// the chosen kind matches a stored simple kind, the redeclaration radios decide what is
    	// written; when Simple is chosen but the stored kind differs, for example NOTDEF, a simple
    	// kind is installed first.
    	if(attributeDefinition != null) {
			setCurrentTypeDefinition();
			/* Derived geometry cannot be modified */
			if(attributeDefinitionType==DERIVED) {
				return;
			}
			
			// Equal kinds: only the SIMPLE case does anything below; NOTDEF never equals
			// getNewDefinition, which returns SIMPLE, DERIVED or 0.
			if(attributeDefinitionType == getNewDefinition()) {
				if(attributeDefinitionType == SIMPLE) {
					// Switching to plain only stores PLAIN and returns before setFieldsSimple; on
					// a later Apply the kind is already PLAIN, so the code falls through to the
					// final setFieldsSimple, which skips the domain.
					if( (rPlain.isSelected() && (attributeDefinition.getRedeclarationKind() != StructureConstants.PLAIN) )) {
						attributeDefinition.setRedeclarationKind(StructureConstants.PLAIN);
						return;
					}
					
					if(rOverload.isSelected()) {
						attributeDefinition.setRedeclarationKind(StructureConstants.OVERLOAD);
						setFieldsSimple();
						return;
					}

					// Refinement and redefinition need at least one supertype definition selected;
					// the stored redeclares list is replaced by exactly the current selection.
					if(rRefine.isSelected() || rRedefine.isSelected()) {
						if(listInher.isSelectionEmpty()) {
							 JOptionPane.showMessageDialog( null, "Please select at least one attribute from supertype(s) for refinement/redefinement", "Alert window", JOptionPane.ERROR_MESSAGE );
							 return;
						}
						// All selected supertype definitions are used, not only the one shown by
						// ListInher.
						Object[] vArr = listInher.getSelectedValues();
						this.attributeDefinition.removeAllRedeclares();
						for(int i= 0; i <vArr.length; i++) {
							this.attributeDefinition.addRedeclares((TAttributeDefinition)vArr[i]);
						}
						
						if(rRefine.isSelected()) {
							attributeDefinition.setRedeclarationKind(StructureConstants.REFINE);
							setFieldsSimple();
							return;
						}
						if(rRedefine.isSelected()) {
							attributeDefinition.setRedeclarationKind(StructureConstants.REDEFINE);
							setFieldsSimple();
							return;
						}
					}
					// Reached when no redeclaration radio is selected, as after inherRadioDisable
					// for an attribute with no redeclaration kind.
					setFieldsSimple();
				} 
			} else if ( getNewDefinition() == SIMPLE) {
				if(attributeDefinition == null) return;
				// With Plain selected, the kind definition is not replaced, but the General fields
				// are still written below.
				if(rPlain.isSelected()) ;
				else{
					// The recursive call sees the stored kind is now simple and takes the
					// matching-kind branch; setFieldsSimple then runs again.
					attributeDefinition.setKindDefinition(new TAttributeSimple(attributeDefinition));
					setFields();
				}
				setFieldsSimple();
			}
			
		}
 
	}
    
    private void setFieldsSimple() {
    	// The domain is written only for non-plain redeclaration kinds; the cast assumes the kind
    	// definition is simple, which every caller in setFields ensures.
    	if(attributeDefinition.getRedeclarationKind() != StructureConstants.PLAIN) {
    		TDomainSpatial newDomain = (TDomainSpatial)cbDomain.getSelectedItem();
    		 if (newDomain != null) {
                 ((TAttributeSimple)attributeDefinition.getKindDefinition()).setDomain(newDomain);
                 // Keeps the caller's domain combo in step with the domain just stored.
                 cbSpatial.setSelectedItem(newDomain);
             }
    	}
    	 //cardinalite
		cardinality = convertTextToCardinality((String)cbCardinality.getSelectedItem());
		//timestamp
		if(ckTime.isSelected()) setFTypeGeo();
		 else attributeDefinition.setTimeVariance(null);
		 //Set cardinality
		 attributeDefinition.setCardinality(cardinality);
		 //RStamped
		 attributeDefinition.setRStamp(ckRStamp.isSelected());
    }
    /**
     * Greys out the attribute-path field and button; called when DBTIME becomes selected.
     */
    private void enableSpaceTab() {
    	tAttpath.setEnabled(false);
    	tAttpath.setBackground(Color.lightGray);
    	btDpath.setEnabled(false);
    }
    private void disableSpaceTab() {
    	tAttpath.setEnabled(true);
    	tAttpath.setBackground(Color.white);
    	btDpath.setEnabled(true);
    }
    /**
     * Enables the function type radios and DBTIME, and darkens the Time Domain title; rAttpath
     * keeps whatever state it has.
     */
    private void enableTimestamp() {
    	rContinuous.setEnabled(true);
    	rDiscrete.setEnabled(true);
    	rStepwise.setEnabled(true);
    	rDbtime.setEnabled(true);
    	title1.setTitleColor(Color.black);
    }
    /**
     * Disables the function type and both time domain radios and greys the Time Domain title; the
     * checkbox itself stays usable.
     */
    private void disableTimestamp() {
    	rContinuous.setEnabled(false);
    	rDiscrete.setEnabled(false);
    	rStepwise.setEnabled(false);
    	rDbtime.setEnabled(false);
    	rAttpath.setEnabled(false);
    	title1.setTitleColor(Color.gray);
    }
    
  //Add item to combobox from schema and domain
    private void addItemCbDomain() {
    	// Adds the schema's spatial domains as TDomain objects, shown through the
    	// ComboBoxRenderer; called while building General and again from Overload when the combo
    	// is empty.
    	if (type == null) return;
    	// je lis les domains pour stocker dans la combobox
    	for(Iterator iterDomains = schema.getSpatialDomains().iterator(); iterDomains.hasNext();) {
    		cbDomain.addItem((TDomain)iterDomains.next());;
    	}
    }
/**
 * When the supertype selection settles, copies the chosen definition's cardinality and domain into
 * the General fields and selects the matching kind radio; with a multiple selection
 * getSelectedIndex gives the lowest selected index, so that candidate drives the display.
 */
private class ListInher implements ListSelectionListener {
	ListInher(){
	}
	public void valueChanged(ListSelectionEvent el) {
		// Ignores intermediate events while the user is still dragging the selection.
		if( el.getValueIsAdjusting()) return;
		JList theList = (JList)el.getSource();
		int indexInher = theList.getSelectedIndex();
		if((indexInher != -1) && (!listInher.isSelectionEmpty())) {
				TAttributeDefinition attr = (TAttributeDefinition)model.getElementAt(indexInher);

				// get card from attr selected and display in the combo box
				TCardinality card = attr.getCardinality();
				if(card != null) {
					card.getKind();
					String sCardMin = card.getMin();
					String sCardMax = card.getMax();
					Object ob = sCardMin + ":" + sCardMax; // for combobox
					cbCardinality.setSelectedItem(ob);
				}
				if(attr.getKindDefinition()instanceof TAttributeSimple) {
					TDomain domain = ((TAttributeSimple)attr.getKindDefinition()).getDomain(); // Get domain from selected attribute
					// setSelectedItem changes the combo only if this domain object is one of its
					// items.
					cbDomain.setSelectedItem(domain); // Process this for domain in the combobox
					rSimple.setSelected(true);
				}
				if(attr.getKindDefinition() instanceof TAttributeDerived) rDerived.setSelected(true);
			}	
		}
	}
	// Class to find index from list availabel
	private class ListAvailable implements ListSelectionListener {
		ListAvailable(){
		}
		/**
		 * Records the selected available representation in itemAdd, or null when the selection is
		 * cleared, for example after the item is moved away.
		 */
		public void valueChanged(ListSelectionEvent el) {
			if( el.getValueIsAdjusting()) return;
			JList theList = (JList)el.getSource();
			int indexAv = theList.getSelectedIndex();
			if(indexAv != -1) {
				if(listRAvailable.isSelectionEmpty()) ;
			}
			if(theList.getSelectedValue()!= null){itemAdd = theList.getSelectedValue();}
			else {itemAdd = null;}
			
		}
	}
	// Class to find index from list composed
	private class ListComposed implements ListSelectionListener {
		ListComposed() {
		}
		/**
		 * Records the selected composed representation in itemDelete, or null when nothing is
		 * selected.
		 */
		public void valueChanged(ListSelectionEvent e) {
			if(e.getValueIsAdjusting() ) return;
			JList theList = (JList)e.getSource();
			if(theList.isSelectionEmpty()) {
				System.out.println("GeometryProperty.ListComposed.valueChanged: list is empty  ");
			}
			int index = theList.getSelectedIndex();
			if(index != -1) {
				if(listRComposed.isSelectionEmpty()) ;
			}
			itemDelete = theList.getSelectedValue();
		}
	}
	/* *********************************************/
	private void fillListRepresAvailable() {
		// Lists every representation of the owning type that the attribute does not already hold,
		// so an item is in at most one of the two lists at load time.
		TList reps = type.getRepresentationsAll(); 
		if(reps != null ) {
			for(Iterator iter = reps.iterator(); iter.hasNext(); ) {
				TRepresentation repres = (TRepresentation)iter.next();
				if(!geometry.getRepresentations().contains(repres))
				listModelRAvailable.addElement(repres);
			}
		}
	}
	/* ******************************************* */
	private void inherDisable() {
		// Locks the kind, cardinality, domain and RStamp controls, as used for plain inheritance.
		rSimple.setEnabled(false);
		rDerived.setEnabled(false);
		cbCardinality.setEnabled(false);
		cbDomain.setEnabled(false);
		ckRStamp.setEnabled(false);
		// Needs at least one domain in the combo; with an empty combo JComboBox throws
		// IllegalArgumentException.
		cbDomain.setSelectedIndex(0);
		
	}
	/* ***********************************************/
	private void inherEnable() {
		rSimple.setEnabled(true);
		rDerived.setEnabled(true);
		cbCardinality.setEnabled(true);
		cbDomain.setEnabled(true);
		// RStamped is re-enabled only when something is composed, matching the rule in fillFields.
		if(!listModelRComposed.isEmpty()) ckRStamp.setEnabled(true);
		this.tabbedPane.setEnabledAt(1,true);
		this.tabbedPane.setEnabledAt(2,true);
	}
	/* ************************************************/
	private void inherRadioDisable() {
		// Greys out all four redeclaration radios, used when the definition has no redeclaration
		// kind.
		rPlain.setSelected(false);
		rPlain.setEnabled(false);
		rRefine.setEnabled(false);
		rRedefine.setEnabled(false);
		rOverload.setEnabled(false);
	}
	/**
	 * NONE locks the redeclaration radios, PLAIN locks the General fields and the other two tabs
	 * with single selection in the supertype list; other kinds keep the state set by fillInher.
	 */
	private void inheritance() {
		if (inher == StructureConstants.NONE) inherRadioDisable();
		else if( inher == StructureConstants.PLAIN) {
			inherDisable();
			this.tabbedPane.setEnabledAt(1,false);
			this.tabbedPane.setEnabledAt(2,false);
			listInher.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); // Just one item can select
		}
	}
	private void fillInher() {
		// Rebuilds the supertype list from the plain inheritance references, flattened by
		// giveAttList, then selects the radio for the stored kind and, for refine or redefine,
		// selects the already redeclared definitions.
		inher = this.attributeDefinition.getRedeclarationKind();
		TList refineRedefineReferences = attributeDefinition.getRedeclares();
		// One slot per redeclared definition; one not present in the model gives index -1, which
		// setSelectedIndices skips.
		int[] indexes = new int[refineRedefineReferences.size()];
		int j = 0;
		model.clear(); // Clear list model inheritance
		TList references = attributeDefinition.getPlainInheritanceReference();
		
		// Plain references are followed through to the definitions they inherit from, so the list
		// shows the non-plain definitions that can be redeclared.
		TList newlist = giveAttList(references);
		for (Iterator iter = newlist.iterator(); iter.hasNext(); ) {
			TAttributeDefinition attributeRef = (TAttributeDefinition)iter.next();
			if(attributeRef.getRedeclarationKind() != StructureConstants.PLAIN) {
				model.addElement(attributeRef);
			}
		}
			
		if (inher == StructureConstants.PLAIN) rPlain.setSelected(true);
		if (inher == StructureConstants.REFINE) {
			rRefine.setSelected(true);
			if (refineRedefineReferences == null) return;
			for(int i= 0; i< refineRedefineReferences.size(); i++) indexes[j++] = model.indexOf(refineRedefineReferences.get(i));
			listInher.setSelectedIndices(indexes);	
		}
		if (inher == StructureConstants.REDEFINE) {
			rRedefine.setSelected(true);
			if (refineRedefineReferences == null) return;
			for(int i= 0; i< refineRedefineReferences.size(); i++) indexes[j++] = model.indexOf(refineRedefineReferences.get(i));
			listInher.setSelectedIndices(indexes);
		}
		if (inher == StructureConstants.OVERLOAD) {
				rOverload.setSelected(true);
				// doClick fires the Overload action: it enables the General fields, fills the
				// domain combo if empty, and clears and disables the supertype list.
				rOverload.doClick();
		}
	}
	// Function give me the liste of attribut definition 
		private TList giveAttList(TList refer){
			// Recursively flattens references: a non-plain definition is kept, a plain one is
			// replaced by its own references. For example, A plain referring to B refined and C
			// plain referring to D overloaded yields [B, D]; a null list returns null.
			TList returnlist = new TList();
			if(refer == null) return null;
			for(Iterator iter = refer.iterator(); iter.hasNext(); ) {
				TAttributeDefinition attref = (TAttributeDefinition)iter.next();
				// Duplicates are skipped only for definitions added directly; addAll of a
				// recursive result can add an entry already present.
				if(attref.getRedeclarationKind() != StructureConstants.PLAIN) {
					if(returnlist.indexOf(attref) == -1) returnlist.add(attref);
				} else {
					//attref now is plain in teheritance
					TList paramlist = attref.getPlainInheritanceReference();
					TList newlist = giveAttList(paramlist); //call recursion
					returnlist.addAll(newlist);
				}
			}
			return returnlist;
		}
	
	/**
	 * Dispatches on the action command string set for each button and radio when the tabs were
	 * built.
	 */
	private class ButtonListener implements ActionListener {
		ButtonListener () {}
		public void actionPerformed(ActionEvent ev) {
			if(ev.getActionCommand().equals("Ok")) {
				// The attribute type is written before setFields so that OK stores both; Apply
				// writes only the definition fields.
				setKind();
				setFields();
				dispose();
			}
			if(ev.getActionCommand().equals("Apply")) {
				setFields();
			}
			if(ev.getActionCommand().equals("Cancel")) {
				dispose();
			}
			// Button add representation
			if(ev.getActionCommand().equals("Add Representation")) {
				// The model changes at once, not on OK, so Cancel does not undo an added
				// representation; RStamped becomes available now that one is composed.
				if(itemAdd != null ) {
					listModelRComposed.addElement(itemAdd);
					attributeDefinition.addRepresentation((TRepresentation)itemAdd);
					listModelRAvailable.removeElement(itemAdd);
					fillVisibility();
					itemAdd = null;
					ckRStamp.setEnabled(true);
				}
			}
			//button delete representation
			if(ev.getActionCommand().equals("Delete Representation")) {
				if(itemDelete != null) {
					// The removed representation goes back to the available list, keeping the two
					// lists disjoint.
					attributeDefinition.removeRepresentation((TRepresentation)itemDelete);
					listModelRAvailable.addElement(itemDelete);
					listModelRComposed.removeElement(itemDelete);
					fillVisibility();
					itemDelete = null;
					// With nothing composed, RStamped is cleared and locked, matching the load
					// rule.
					if(listModelRComposed.isEmpty()){ckRStamp.setSelected(false);ckRStamp.setEnabled(false);};
				}
			}
			if(ev.getActionCommand().equals("Define Formula")) {
				JFrame frame = null;
				// Creates and installs a derived kind the first time, so opening the formula
				// dialog already switches the stored kind to derived.
				if (derivedAttribute == null) {
	                derivedAttribute = new TAttributeDerived(attributeDefinition);
	                attributeDefinition.setKindDefinition(derivedAttribute);
	            }
				// The formula dialog gets tDformula to update and returns early without showing
				// when it reports an error.
				DerivationFormula defineFormula = new DerivationFormula(frame,derivedAttribute, tDformula);
				if (defineFormula.getError()) return;
	            defineFormula.setSize(700,450);
	            defineFormula.setResizable(false);
	            defineFormula.setLocation(600,100);
	            defineFormula.setVisible(true);
			}
			// Installs a new simple kind definition immediately and greys out the formula
			// controls.
			if(ev.getActionCommand().equals("Radio Simple")) {
				tDformula.setEnabled(false);
				tDformula.setBackground(Color.lightGray);
				attributeDefinition.setKindDefinition(new TAttributeSimple(attributeDefinition));
				btDformula.setEnabled(false);
			}
			// Only unlocks the formula button; the stored kind becomes derived only through Define
			// Formula.
			if(ev.getActionCommand().equals("Radio Derive")) {
				btDformula.setEnabled(true);
				tDformula.setBackground(Color.white);
				tDformula.setEditable(false);
			}
			
			//inheritance tab
			if(ev.getActionCommand().equals("Radio Plain")) {
				inherDisable();
				listInher.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				tabbedPane.setEnabledAt(1,false);
				tabbedPane.setEnabledAt(2,false);
			}
			// Refinement allows several supertype definitions to be selected together and
			// re-enables the locked fields and tabs.
			if(ev.getActionCommand().equals("Radio Refine")) {
				inherEnable();
				listInher.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				listInher.setEnabled(true);
			}
			if(ev.getActionCommand().equals("Radio Redefine")) {
				inherEnable();
				listInher.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				listInher.setEnabled(true);
			}
			// Overload refers to no supertype, so the list is cleared and disabled and the domain
			// combo is refilled if it is empty.
			if(ev.getActionCommand().equals("Radio Overload")) {
				inherEnable();
				if (cbDomain.getItemCount() == 0) addItemCbDomain();
				listInher.clearSelection();
				listInher.setEnabled(false);
			}
		}
	}
	
}
