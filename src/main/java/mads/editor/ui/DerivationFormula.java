/*
 * Lets the user choose how a derived attribute is computed: one of six aggregate functions applied
 * to an attribute definition taken from the owning type itself, from a relationship type linked
 * through a role, or from an object type reached through a role. The constructor walks up from the
 * derived attribute to its owning type, then init builds three option panels stacked in one grid
 * cell, and fillFields fills their combos and restores any choice already stored in the attribute
 * reference. Selecting a role, object type or attribute triggers listeners that refill the next
 * combo in the chain, ending at the definition combo. OK and Apply call setFields, which writes
 * the type, the function and a new TAttributeReference into the derived attribute and writes a
 * readable formula into the given text area; OK closes the dialog only when setFields reports no
 * error.
 */
package mads.editor.ui;

import java.awt.Dimension;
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
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TAttributeDerived;
import mads.tstructure.core.TAttributeReference;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TRole;
import mads.tstructure.core.TType;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;

 /**
* Dialog to set the derivation formula of a derived attribute.
*
*/
public class DerivationFormula extends JDialog 
  {
    /**
     * Owning type of the derived attribute, reached through definition and attribute owners;
     * whether it is a TObjectType or a TRelationshipType decides which panels init builds and
     * which branches setFields and checking take.
     */
    private TType object;
    private TAttribute attribute;
    /**
     * Definition that holds the derived attribute; it is left out of the self definitions combo
     * and becomes the owner of every new TAttributeReference built in setFields.
     */
    private TAttributeDefinition attributeDef;
    private TAttributeDerived derivedAttribute;
    /**
     * Text area that receives the formula text each time setFields stores a complete choice.
     */
    private JTextArea toUpdate;
    /**
     * Type codes passed to derivedAttribute.setType by setType and compared against getType in
     * fillFields to reselect the radio button, so both sides must keep using these three values.
     */
    private final static int SELF=100;
    private final static int RELATION=101;
    private final static int OBJECT=102;
 
    /** Component of the dialog */
    private JRadioButton
      rSelf,
      rRelation=new JRadioButton("a linked Relationship type"),
      rObject=new JRadioButton("a linked Object type");
    
    /**
     * The three option panels share grid row 1; the item listeners keep only the panel of the
     * selected radio button visible.
     */
    private JPanel pSelf,pRelation,pObject;
    /**
     * Outcome of the last OK press, read by callers through getError after the modal dialog
     * returns.
     */
    private boolean error=false;
    /**
     * Self and relation combos are created in init, while the object and linked-object combos are
     * created here, because init places them into one of two object-panel layouts depending on the
     * owner type.
     */
    private JComboBox 
    	/* Self Panel Combo Box */
     cbSelfFunction,
     cbSelfAttribute,
     cbSelfAttributeRstamps,
     
     cbSelfMethod,
     cbSelfMethodRstamps,
     	/* Relation Panel Combo Box */
     cbRelationFunction,
     cbRelationRole,
 	 cbRelationAttribute,
	 cbRelationAttRstamp,
	 cbRelationMethod,
	 cbRelationMethodRstamp,
	 	/* Object Panel Combo Box */
	 cbObjectFunction=new JComboBox(),
	 cbObjectRole=new JComboBox(),

	 cbObjectAttribute=new JComboBox(),
	 cbObjectAttRstamp=new JComboBox(),
	 
	 cbObjectMethod=new JComboBox(),
     cbObjectMethodRstamp=new JComboBox(),
	 	/* LinkObject Panel Combo Box */
     cbLinkObjRole=new JComboBox(),
     cbLinkObjAttRstamp=new JComboBox(),
     cbLinkObjMethod=new JComboBox(),
     cbLinkObjMethodRstamp=new JComboBox(),
     
     cbLinkObjectAttribute=new JComboBox(),

     cbLinkObjName=new JComboBox();
      
    /** Check box */
    private JCheckBox ckSelfMethod;
    
     /** Text Field */
    private JTextField  
        tRelationName,
      	/* LinkObject Panel Text Field */
      	tLinkObjRelation=new JTextField(),/* show the relationship type of the selected ObjectType in the cbLInkObject Name */
     	/* Object Panel Text Field */
      	tObjectName=new JTextField();
    
    /**
     * One layout and one mutable constraints object serve the content pane and every sub-panel;
     * setConstraints stores a copy, so each call captures the field values set just before it and
     * the order of assignments matters.
     */
    private GridBagLayout gBag=new GridBagLayout();
    private GridBagConstraints gBagConst=new GridBagConstraints();
    
    /**
     * Type code read from the derived attribute in fillFields.
     */
    private int radioType;
    /**
     * Last role list built by getLinkedObject.
     */
    private TList listRole;/* used to get the linked objects of a given object type */
    /**
     * Reference already stored in the derived attribute; the update methods use it to reselect the
     * earlier attribute and definition after refilling their combos.
     */
    private TAttributeReference attRef;
    private TRole roleRel;
    /**
     * Set by the loop in fillObjectName and read by updateObjectAttributes, so the two must run in
     * that order.
     */
    private TRole roleObj;
    /**
     * Set by the loop in fillObjectRelation and read by updateRelationObjects, which it calls from
     * inside the loop.
     */
    private TRole roleObjRel;
    
 /** 
  * It creates a new derivation formula dialog window. 
  * @param frame
  * @param derivedAttribute
  * @param textField
  */
    public DerivationFormula(JFrame frame, TAttributeDerived derivedAttribute,JTextArea textField)
      {
        // The true flag makes the dialog modal, so a caller's setVisible(true) blocks until one of
        // the buttons disposes it.
        super(frame,"Derivation Formula",true); 
       
        this.derivedAttribute=derivedAttribute;
        // Chain of owners: derived attribute to definition to attribute to owning type; each step
        // needs a non-null owner.
        attributeDef= derivedAttribute.getOwner();
		attribute=attributeDef.getOwner();
        toUpdate=textField;
        object=attribute.getOwner();

        // init must run first because fillFields fills the combos it creates, and selecting radio
        // buttons there fires listeners that show panels init built.
        init();
        fillFields();
       
      }  
    
    /** 
     * Return true if the last OK could not set the fields, otherwise false.
     * @return the error state
     */
   	public boolean getError()
 		{
 			// Holds the result of the most recent OK press; Apply does not update it.
 			return error;
 		}
    
    /** Method to initialize all the components of the dialog */
    private void init()
      {
        JComboBox cb;
        JPanel p,pButton,panel;
        JLabel label;
        
        // Components are added before the layout is set at the end of init; their constraints are
        // already registered on gBag, so the layout still places them.
        panel=(JPanel)getContentPane();

      // init expects the owner to be one of these two types, since rSelf is used right after and
      // stays null otherwise.
      if (object instanceof TObjectType )
			rSelf=new JRadioButton("the Object type itself");
		else if (object instanceof TRelationshipType)
			rSelf=new JRadioButton("the Relationship type itself");
        /* - Panel for the selection of the type of the formula - */
        gBagConst.gridx=0;
        // All children of a panel share cell (0,0); they are positioned only by their top and left
        // insets, so a left inset such as 200 or 390 acts as a column and a top inset as a row.
        gBagConst.gridy=0;
        gBagConst.weightx=1;
        gBagConst.weighty=.3;
        gBagConst.gridwidth=GridBagConstraints.REMAINDER;
		gBagConst.anchor=GridBagConstraints.NORTHWEST;

		// The variable p is reused for each panel in turn; the fields pSelf, pRelation and pObject
		// keep the references.
		p=new JPanel(gBag);
  		p.setBorder(BorderFactory.createEtchedBorder());

        /*- radio button for deriving the formula from an attribute of the self type -*/
		gBagConst.insets=new Insets(10,10,0,0);
        // Example of inset placement: the label sits at top 10, left 10, while the radio buttons
        // below sit at left 200 with tops 5, 25 and 45, giving a column of choices beside the
        // label.
        label=new JLabel("Attribute of");
        gBag.setConstraints(label,gBagConst);
        p.add(label);
        
        
        gBagConst.insets=new Insets(5,200,0,0);		
        gBag.setConstraints(rSelf,gBagConst);
        p.add(rSelf);
		
		/*- radio button for deriving the formula from an attribute of a linked
			relationship type -*/
        if (object instanceof TObjectType ) 
		{
            // The linked relationship choice exists only for object types; a relationship type
            // offers just itself and linked object types.
            gBagConst.insets=new Insets(25,200,0,0);      		    
            gBag.setConstraints(rRelation, gBagConst);
            p.add(rRelation);
		}
		/*- radio button for deriving the formula from an attribute of a linked
			object type -*/
        gBagConst.insets=new Insets(45,200,0,0);
        gBag.setConstraints(rObject,gBagConst);
        p.add(rObject);
		
		/* - Definition of the group of radio buttons - */
		ButtonGroup rg=new ButtonGroup();
		// The group lets only one button be selected; rRelation is added even when it is not shown
		// on the panel.
		rg.add(rObject);
		rg.add(rRelation);
		rg.add(rSelf);
		
		/* Item listeners showing the panel of the selected radio button */
		rSelf.addItemListener(new ItemListener(){
			// Switching buttons in the group fires DESELECTED on the old one and SELECTED on the
			// new one, so exactly the matching panel ends up visible.
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.SELECTED) pSelf.setVisible(true);
				else if (e.getStateChange() == ItemEvent.DESELECTED) pSelf.setVisible(false);
	
			}
			});
		
		rObject.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.SELECTED) pObject.setVisible(true);
				else if (e.getStateChange() == ItemEvent.DESELECTED) pObject.setVisible(false);
	
			}
			});

        // The radio panel takes row 0 and stretches across the dialog width.
        gBagConst.anchor=GridBagConstraints.NORTH;
        gBagConst.fill=GridBagConstraints.HORIZONTAL;
		gBagConst.insets=new Insets(10,10,0,10);
        gBag.setConstraints(p,gBagConst);
		panel.add(p);

        /* - panels visualization - */
        gBagConst.fill=GridBagConstraints.NONE;
        gBagConst.anchor=GridBagConstraints.NORTHWEST;
        // Self panel: function, attribute of the owning type, and one of that attribute's
        // definitions.
        p=new JPanel(gBag);		
	    pSelf=p;
        p.setBorder(BorderFactory.createEtchedBorder());

    	/* - panel for the derivation relative to an attr of the self type - */
        gBagConst.insets=new Insets(5,10,0,0);     
		if (object instanceof TObjectType)
			label=new JLabel("Attribute of the Object type");
		else label=new JLabel("Attribute of the relationship type");
        gBag.setConstraints(label,gBagConst);     
        p.add(label);

        gBagConst.insets=new Insets(30,40,0,0);
        label=new JLabel("Function");
        gBag.setConstraints(label,gBagConst);     
        p.add(label);

        // The function combo is filled before the panel is shown; adding the first item to the
        // empty combo selects it, so it starts on Sum.
        gBagConst.insets=new Insets(50,40,5,0);
        cb=new JComboBox();	 
        gBag.setConstraints(cb,gBagConst); 
		addFunctions(cb);
        cb.setPreferredSize(new Dimension(115,25));
        p.add(cb);
        cbSelfFunction=cb;

        gBagConst.insets=new Insets(30,210,0,0);
        label=new JLabel("Attribute");
        gBag.setConstraints(label,gBagConst);     
        p.add(label);

        gBagConst.insets=new Insets(50,210,5,0);
        cb=new JComboBox();	 
        cb.setPreferredSize(new Dimension(115,25));
        // Choosing an attribute refills the definitions combo next to it through
        // CbSelfAttListener.
        cb.addItemListener(new CbSelfAttListener());	  
        gBag.setConstraints(cb,gBagConst);     
        p.add(cb);
        cbSelfAttribute=cb;

        gBagConst.insets=new Insets(30,390,0,0);
        label=new JLabel("Attribute Definitions");
        gBag.setConstraints(label,gBagConst);     
        p.add(label);

        gBagConst.insets=new Insets(50,390,5,0);
        cb=new JComboBox();
        gBag.setConstraints(cb,gBagConst);     
        cb.setRenderer(new ComboRenderer());
        cb.setPreferredSize(new Dimension(250,25));
        p.add(cb);
        cbSelfAttributeRstamps=cb;
  
        // The method check box and both method combos are created disabled.
        gBagConst.insets=new Insets(95,40,5,0);
        ckSelfMethod=new JCheckBox("Apply Method");
        gBag.setConstraints(ckSelfMethod,gBagConst);
        ckSelfMethod.setEnabled(false); 		   
		p.add(ckSelfMethod);  

        gBagConst.insets=new Insets(90,210,0,0);
        label=new JLabel("Method");
        gBag.setConstraints(label,gBagConst);     
        p.add(label);

        gBagConst.insets=new Insets(110,210,5,0);
        cb=new JComboBox();	 
        cb.setPreferredSize(new Dimension(115,25));
        cb.setEnabled(false);
        gBag.setConstraints(cb,gBagConst);     
        p.add(cb);
        cbSelfMethod=cb;

        gBagConst.insets=new Insets(90,390,5,0);
        label=new JLabel("Method Definitions");
        gBag.setConstraints(label,gBagConst);     
		p.add(label);

        gBagConst.insets=new Insets(110,390,5,0);
        cb=new JComboBox();
        cb.setPreferredSize(new Dimension(250,25));
  		cb.setEnabled(false);
        gBag.setConstraints(cb,gBagConst);     
        p.add(cb);
        cbSelfMethodRstamps=cb;

        // All three option panels are added to this same cell; GridBagLayout ignores invisible
        // components, so only the shown panel takes space.
        gBagConst.gridy=1;
        gBagConst.anchor=GridBagConstraints.NORTH;
        gBagConst.fill=GridBagConstraints.HORIZONTAL;
		gBagConst.insets=new Insets(10,10,0,10);
        gBag.setConstraints(p,gBagConst);
        panel.add(p);
		// Hidden until its radio button is selected.
		p.setVisible(false);
		
    	/* - panel for the derivation relative to an attr of a linked relationship type - */
    if (object instanceof TObjectType)
    	{
    				
        // Relation panel, built only for object types: function, role, the role's relationship
        // name, one of its attributes and one of that attribute's definitions.
        gBagConst.fill=GridBagConstraints.NONE;
        gBagConst.anchor=GridBagConstraints.NORTHWEST;
        p=new JPanel(gBag);		
	    pRelation=p;
        p.setBorder(BorderFactory.createEtchedBorder());


        gBagConst.insets=new Insets(5,10,0,0);     
        label=new JLabel("Attribute of a linked Relationship type");
        gBag.setConstraints(label,gBagConst);     
        p.add(label);

        gBagConst.insets=new Insets(30,10,0,0);
        label=new JLabel("Function");
        gBag.setConstraints(label,gBagConst);     
        p.add(label);

        gBagConst.insets=new Insets(50,10,5,0);
        cb=new JComboBox();
		addFunctions(cb);
        cb.setPreferredSize(new Dimension(115,25));	 
        gBag.setConstraints(cb,gBagConst);     
        p.add(cb);
        cbRelationFunction=cb;

        gBagConst.insets=new Insets(80,10,0,0);
        label=new JLabel("Role");
        gBag.setConstraints(label,gBagConst);
        p.add(label);

        gBagConst.insets=new Insets(100,10,5,0);
        cb=new JComboBox();
        cb.setPreferredSize(new Dimension(115,25));	 
        gBag.setConstraints(cb,gBagConst);  
        // Action commands route every combo and button to ButtonListener, which dispatches on the
        // command string; each component gets its own listener instance, but they all share the
        // same dispatch.
        cb.setActionCommand("RelationRole");
      	cb.addActionListener(new ButtonListener());
		cb.setRenderer(new ComboBoxRenderer());
        p.add(cb);
        cbRelationRole=cb;

        gBagConst.insets=new Insets(80,130,0,0);
        label=new JLabel("Relationship type");
        gBag.setConstraints(label,gBagConst);     
        p.add(label);
        
        gBagConst.insets=new Insets(100,130,5,0);
        // Read-only; fillRelationName writes the selected role's relationship name into it.
        tRelationName=new JTextField();
        gBag.setConstraints(tRelationName,gBagConst);
        tRelationName.setPreferredSize(new Dimension(115,25));  
        tRelationName.setActionCommand("RelationName");
        tRelationName.addActionListener(new ButtonListener());
        tRelationName.setEditable(false);
        p.add(tRelationName);

        gBagConst.insets=new Insets(65,250,0,0);
        label=new JLabel("Relationship type");
        gBag.setConstraints(label,gBagConst);     
        p.add(label);
  
        gBagConst.insets=new Insets(80,250,0,0);
        label=new JLabel("attribute");
        gBag.setConstraints(label,gBagConst);     
        p.add(label);
  
        gBagConst.insets=new Insets(100,250,5,0);
        cb=new JComboBox();
        cb.setPreferredSize(new Dimension(115,25));	  
        // Each selection change in the attribute combo refills the definitions combo through the
        // RelAttDefinitions command.
        cb.setActionCommand("RelAttDefinitions");
      	cb.addActionListener(new ButtonListener());
        gBag.setConstraints(cb,gBagConst);     
        p.add(cb); 
        cbRelationAttribute=cb;

        gBagConst.insets=new Insets(80,370,0,0);
        label=new JLabel("Attribute Definitions");
        gBag.setConstraints(label,gBagConst);     
        p.add(label);
  
        gBagConst.insets=new Insets(100,370,5,0);
        cb=new JComboBox();
        cb.setRenderer(new ComboRenderer());
        cb.setPreferredSize(new Dimension(210,25));	  
        gBag.setConstraints(cb,gBagConst);     
        p.add(cb); 
        cbRelationAttRstamp=cb;
        
        gBagConst.insets=new Insets(125,250,0,0);
        label=new JLabel("Method");
        gBag.setConstraints(label,gBagConst);     
        p.add(label);
  
        gBagConst.insets=new Insets(150,250,5,0);
        cb=new JComboBox();
        gBag.setConstraints(cb,gBagConst);
        cb.setPreferredSize(new Dimension(115,25));	  
        cb.setEnabled(false);  
        p.add(cb);  
        cbRelationMethod=cb;

        gBagConst.insets=new Insets(125,370,0,0);
        label=new JLabel("Method Definition");
        gBag.setConstraints(label,gBagConst);     
        p.add(label);

        gBagConst.insets=new Insets(150,370,5,0);
        cb=new JComboBox();
        gBag.setConstraints(cb,gBagConst);     
        cb.setPreferredSize(new Dimension(155,25));	  
        cb.setEnabled(false);
        p.add(cb);
        cbRelationMethodRstamp=cb;

		// Registered only when the relation panel exists, since pRelation is created just above.
		rRelation.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.SELECTED) pRelation.setVisible(true);
				else if (e.getStateChange() == ItemEvent.DESELECTED) pRelation.setVisible(false);
	
			}
			});

        }/* end if object....panel relation*/

        // When the owner is an object type, p here is the relation panel, which goes into the
        // shared row 1 cell hidden like the self panel.
        gBagConst.gridy=1;
        gBagConst.anchor=GridBagConstraints.NORTH;
        gBagConst.fill=GridBagConstraints.HORIZONTAL;
		gBagConst.insets=new Insets(10,10,0,10);
        gBag.setConstraints(p,gBagConst);
        panel.add(p);
		p.setVisible(false);

        	/* - panel for the derivation relative to an attr of a linked object type - */
        gBagConst.fill=GridBagConstraints.NONE;
        gBagConst.anchor=GridBagConstraints.NORTHWEST;
        p=new JPanel(gBag);		
	    pObject=p;
        p.setBorder(BorderFactory.createEtchedBorder());

        gBagConst.insets=new Insets(5,10,0,0);     
        label=new JLabel("Attribute of a linked Object type");
        gBag.setConstraints(label,gBagConst);     
        p.add(label);
        
        // Object types use the cbLinkObj* combos (role, relationship name, linked object type,
        // attribute, definition); relationship types use the cbObject* combos (role, object name,
        // attribute, definition); setFields reads from the set that matches the owner type.
        if (object instanceof TObjectType)
        	{
			gBagConst.insets=new Insets(30,10,0,0);
	        label=new JLabel("Function");
	        gBag.setConstraints(label,gBagConst);     
	        p.add(label);
	        
	        gBagConst.insets=new Insets(50,10,5,0);
	        gBag.setConstraints(cbObjectFunction,gBagConst);	 
	        addFunctions(cbObjectFunction);
       	 	cbObjectFunction.setPreferredSize(new Dimension(115,25));
	        p.add(cbObjectFunction);
		
	        gBagConst.insets=new Insets(80,10,0,0);
	        label=new JLabel("Role");
	        gBag.setConstraints(label,gBagConst);
	        p.add(label);
	        
	        gBagConst.insets=new Insets(100,10,5,0);
	        // Choosing a role fires ObjectLinkRole, which shows that role's relationship and lists
	        // its other participants.
	        gBag.setConstraints(cbLinkObjRole,gBagConst);	 
			cbLinkObjRole.setRenderer(new ComboBoxRenderer());
        	cbLinkObjRole.setPreferredSize(new Dimension(115,25));
	        cbLinkObjRole.setActionCommand("ObjectLinkRole");
	        cbLinkObjRole.addActionListener(new ButtonListener());
       	    p.add(cbLinkObjRole);

	        gBagConst.insets=new Insets(80,130,0,0);
	        label=new JLabel("RelationshipType");
	        gBag.setConstraints(label,gBagConst);     
	        p.add(label);
	        
	        gBagConst.insets=new Insets(100,130,5,0);     
	        gBag.setConstraints(tLinkObjRelation,gBagConst);
       		tLinkObjRelation.setPreferredSize(new Dimension(115,25));
	        tLinkObjRelation.setEditable(false);
	        p.add(tLinkObjRelation);
	
	        gBagConst.insets=new Insets(80,250,0,0);
	        label=new JLabel("Object type");
	        gBag.setConstraints(label,gBagConst);
	        p.add(label);
	        
	        gBagConst.insets=new Insets(100,250,5,0);     
	        gBag.setConstraints(cbLinkObjName,gBagConst);
	        cbLinkObjName.setRenderer(new ComboBoxRenderer());
    	    cbLinkObjName.setPreferredSize(new Dimension(115,25));	   
	        // Selecting a linked object type refills its attribute list through CbListener.
	        cbLinkObjName.addItemListener(new CbListener());   
		    p.add(cbLinkObjName);

	        gBagConst.insets=new Insets(65,370,0,0);
	        label=new JLabel("Object type");
	        gBag.setConstraints(label,gBagConst);     
	        p.add(label);
	        
	        gBagConst.insets=new Insets(80,370,0,0);
	        label=new JLabel("attribute");
	        gBag.setConstraints(label,gBagConst);     
	        p.add(label);
	        
	        gBagConst.insets=new Insets(100,370,5,0);     
	        gBag.setConstraints(cbLinkObjectAttribute,gBagConst);
	        cbLinkObjectAttribute.setPreferredSize(new Dimension(115,25));
	        // Each attribute change refills the definitions combo through the
	        // ObjLinkAttDefinitions command.
	        cbLinkObjectAttribute.setActionCommand("ObjLinkAttDefinitions");
	        cbLinkObjectAttribute.addActionListener(new ButtonListener());		   
	        p.add(cbLinkObjectAttribute);
	
	        gBagConst.insets=new Insets(80,490,0,0);
	        label=new JLabel("Attribute Definitions");
	        gBag.setConstraints(label,gBagConst);
	        p.add(label);
	        
	        gBagConst.insets=new Insets(100,490,5,0);     
	        gBag.setConstraints(cbLinkObjAttRstamp,gBagConst);
	       	cbLinkObjAttRstamp.setRenderer(new ComboRenderer());
	        cbLinkObjAttRstamp.setPreferredSize(new Dimension(185,25));   		   		   
	        p.add(cbLinkObjAttRstamp);


	        }
        	/* - panel for the derivation relative to an attr of an object 
			   - connected to the self relationship type                      - */
     
        else 
        	{
			// Relationship owner: the role leads directly to a participating object type, so no
			// intermediate relationship field is needed.
			gBagConst.insets=new Insets(30,10,0,0);
	        label=new JLabel("Function");
	        gBag.setConstraints(label,gBagConst);     
	        p.add(label);
	        
	        gBagConst.insets=new Insets(50,10,5,0);
	        gBag.setConstraints(cbObjectFunction,gBagConst);	 
	        addFunctions(cbObjectFunction); 
        	cbObjectFunction.setPreferredSize(new Dimension(115,25));
	        p.add(cbObjectFunction);
		
	        gBagConst.insets=new Insets(80,10,0,0);
	        label=new JLabel("Role");
	        gBag.setConstraints(label,gBagConst);
	        p.add(label);
	        
	        gBagConst.insets=new Insets(100,10,5,0);
	        gBag.setConstraints(cbObjectRole,gBagConst);	 
	        cbObjectRole.setRenderer(new ComboBoxRenderer());
	        cbObjectRole.setPreferredSize(new Dimension(115,25));	  
	        // ObjectRole runs fillObjectRelation and then fillObjectName.
	        cbObjectRole.setActionCommand("ObjectRole");
	        cbObjectRole.addActionListener(new ButtonListener());	  
	
			
	        p.add(cbObjectRole);
	
	        gBagConst.insets=new Insets(80,130,0,0);
	        label=new JLabel("Object type");
	        gBag.setConstraints(label,gBagConst);     
	        p.add(label);
	        
	        gBagConst.insets=new Insets(100,130,5,0);     
	 
	        // Read-only; fillObjectName writes the selected role's object type name into it.
	        gBag.setConstraints(tObjectName,gBagConst);
	        tObjectName.setPreferredSize(new Dimension(115,25));	
	        tObjectName.setActionCommand("ObjectName");
	        tObjectName.addActionListener(new ButtonListener());
	        tObjectName.setEditable(false);
		
			p.add(tObjectName);

	        
	        gBagConst.insets=new Insets(65,250,0,0);
	        label=new JLabel("Object type");
	        gBag.setConstraints(label,gBagConst);     
	        p.add(label);
	        
	        gBagConst.insets=new Insets(80,250,0,0);
	        label=new JLabel("attribute");
	        gBag.setConstraints(label,gBagConst);     
	        p.add(label);
	        
	        gBagConst.insets=new Insets(100,250,5,0);     
	        gBag.setConstraints(cbObjectAttribute,gBagConst);
        	cbObjectAttribute.setPreferredSize(new Dimension(115,25));
	        cbObjectAttribute.setActionCommand("ObjAttDefinitions");
	        cbObjectAttribute.addActionListener(new ButtonListener());		 
	        p.add(cbObjectAttribute);
	
	        gBagConst.insets=new Insets(80,370,0,0);
	        label=new JLabel("Attribute Definitions");
	        gBag.setConstraints(label,gBagConst);
	        p.add(label);
	        
	        gBagConst.insets=new Insets(100,370,5,0);     
	        gBag.setConstraints(cbObjectAttRstamp,gBagConst);
	        cbObjectAttRstamp.setRenderer(new ComboRenderer());
        	cbObjectAttRstamp.setPreferredSize(new Dimension(185,25));   
	        p.add(cbObjectAttRstamp);
	
	}
		
        // The method row is added to the object panel in both layouts and stays disabled.
        gBagConst.insets=new Insets(125,250,0,0);
        label=new JLabel("Method");
        gBag.setConstraints(label,gBagConst);     
        p.add(label);
  
        gBagConst.insets=new Insets(150,250,5,0);
        gBag.setConstraints(cbObjectMethod,gBagConst);
        cbObjectMethod.setPreferredSize(new Dimension(115,25));	  
        cbObjectMethod.setEnabled(false);  
        p.add(cbObjectMethod);  

        gBagConst.insets=new Insets(125,370,0,0);
        label=new JLabel("Method Definition");
        gBag.setConstraints(label,gBagConst);     
        p.add(label);

        gBagConst.insets=new Insets(150,370,5,0);
        gBag.setConstraints(cbObjectMethodRstamp,gBagConst);     
        cbObjectMethodRstamp.setPreferredSize(new Dimension(155,25));	  
        cbObjectMethodRstamp.setEnabled(false);
        
        p.add(cbObjectMethodRstamp);
	
        // The object panel also goes into the shared row 1 cell, hidden until rObject is selected.
        gBagConst.gridy=1;
        gBagConst.anchor=GridBagConstraints.NORTH;
        gBagConst.fill=GridBagConstraints.HORIZONTAL;
		gBagConst.insets=new Insets(10,10,0,10);
        gBag.setConstraints(p,gBagConst);
        panel.add(p);
		p.setVisible(false);
       
      
       
        /* end panel line 2 */
        gBagConst.fill=GridBagConstraints.NONE;
        gBagConst.anchor=GridBagConstraints.NORTHWEST;
        // The button bar uses the default flow layout of JPanel, not gBag.
        pButton=new JPanel();

        JButton btCancel=new JButton("Cancel");
        JButton btApply=new JButton("Apply");
        JButton btHelp=new JButton("Help");
        JButton btOk=new JButton("OK");
        btOk.setActionCommand("Ok");
        btOk.setMnemonic(KeyEvent.VK_O);
		btOk.setToolTipText("Set fields and close the window");
		// Buttons, like the combos, are told apart only by their action command strings.
		btOk.addActionListener(new ButtonListener());
        btApply.setActionCommand("Apply");
        btApply.setMnemonic(KeyEvent.VK_A);
		btApply.setToolTipText("Set fields ");
		btApply.addActionListener(new ButtonListener());
        btCancel.setActionCommand("Cancel");
        btCancel.setMnemonic(KeyEvent.VK_C);
		btCancel.setToolTipText("Close the window");
		btCancel.addActionListener(new ButtonListener());
        pButton.add(btOk);
        pButton.add(btApply);
        pButton.add(btCancel);
        pButton.add(btHelp);         

        // Row 2 keeps the buttons under whichever option panel is visible.
        gBagConst.gridy=2;
        gBagConst.insets=new Insets(0,0,0,0);
        gBagConst.anchor=GridBagConstraints.SOUTH;
		gBag.setConstraints(pButton,gBagConst);
        panel.add(pButton);
      
        panel.setLayout(gBag);
        
      }

    private void enableSelfPanel() {
		cbSelfFunction.setEnabled(true);
		cbSelfAttribute.setEnabled(true);
		cbSelfAttributeRstamps.setEnabled(true);
    }

    private void disableSelfPanel() {
    	cbSelfFunction.setEnabled(false);
		cbSelfAttribute.setEnabled(false);
		cbSelfAttributeRstamps.setEnabled(false);
    }

    private void enableLinkObjectPanel() {
		cbObjectFunction.setEnabled(true);
		cbLinkObjRole.setEnabled(true);
		cbLinkObjName.setEnabled(true);
        cbLinkObjectAttribute.setEnabled(true);
        cbLinkObjAttRstamp.setEnabled(true);
    }

    private void disableLinkObjectPanel() {
        cbObjectFunction.setEnabled(false);
        cbLinkObjRole.setEnabled(false);			
        cbLinkObjName.setEnabled(false);             
        cbLinkObjectAttribute.setEnabled(false);
        cbLinkObjAttRstamp.setEnabled(false);
    }

    private void enableObjectPanel() {
        cbObjectFunction.setEnabled(true);
        cbObjectRole.setEnabled(true);
        cbObjectAttRstamp.setEnabled(true);
        cbObjectAttribute.setEnabled(true);		   
    }

    /**
     * Unlike enableObjectPanel, this also clears the object name field.
     */
    private void disableObjectPanel() {
        cbObjectFunction.setEnabled(false);
        cbObjectRole.setEnabled(false);
        tObjectName.setText("");
        cbObjectAttRstamp.setEnabled(false);
        cbObjectAttribute.setEnabled(false);
    }

    private void enableRelationPanel() {
    	cbRelationFunction.setEnabled(true);
    	cbRelationRole.setEnabled(true);
        cbRelationAttRstamp.setEnabled(true);
        cbRelationAttribute.setEnabled(true);
    }
/**
 * Disable the panel CbRelation and his components
 */
    private void disableRelationPanel() {
    	cbRelationFunction.setEnabled(false);
    	cbRelationRole.setEnabled(false);
        cbRelationAttribute.setEnabled(false);
        cbRelationAttRstamp.setEnabled(false);
    }  
    /**
     * Fills the definitions combo with the definitions of the selected attribute,
     * except the definition being derived.
     */
   private void fillSelfAttributeRstamps() {
   	    TAttributeDefinition def;
   	    TAttribute attribute;
		Iterator iter;
		// A null selection occurs while the attribute combo is empty; returning early leaves the
		// current definitions in place.
		if(cbSelfAttribute.getSelectedItem()==null)
			return;
		attribute=(TAttribute) cbSelfAttribute.getSelectedItem();
		cbSelfAttributeRstamps.removeAllItems();
		iter=attribute.getDefinitions().listIterator();
		while(iter.hasNext())
			{
				def=(TAttributeDefinition)iter.next();
				// Skips the derived definition itself. Example: an attribute with definitions d1
				// and d2, where d1 is attributeDef, lists only d2, so a definition can never be
				// derived from itself.
				if(!def.equals(attributeDef))
					cbSelfAttributeRstamps.addItem(def);
			}
    }
    
    /**
    * Fill the TRelationship field with the name of the relation obtained by the combobox cbRelationRole
    */
    
    private void fillRelationName() {
		TRole roleSel;
		// Nothing is selected while the role combo is being emptied or is empty, so the method
		// returns without changing the fields.
		if (cbRelationRole.getSelectedItem() == null)
				return ;
		roleSel=(TRole)cbRelationRole.getSelectedItem();			
			
		tRelationName.setText(roleSel.getRelation().getName());
		// The role's relationship supplies both the name shown and the attributes offered.
		updateRelationAttributes(roleSel.getRelation());
       
        }
    
    /**
     * Fills the attribute combo with the attributes of the given relationship type.
     * @param rel
     */
    
    private void updateRelationAttributes(TRelationshipType rel) {
    	TAttribute att;
    	Iterator iter;
    	TAttributeDefinition def;
    	
    	if(rel==null) return;
		
		// Clearing and refilling fire action events on the attribute combo; the first added item
		// is selected automatically, so the RelAttDefinitions handler fills the definitions for
		// it.
		cbRelationAttribute.removeAllItems();
		iter=rel.getAllAttributes().listIterator();
		while(iter.hasNext())
			{
				att=(TAttribute)iter.next();
				cbRelationAttribute.addItem(att);
			}
	
		// Restores an earlier choice: selecting the attribute first fires the handler that refills
		// the definitions, and only then can the stored definition be selected; in the reverse
		// order the refill would wipe it. A non-editable combo ignores items it does not contain,
		// so this has effect only when the stored definition belongs to this relationship.
		if(attRef!=null)
			{
				def=attRef.getReferredAttributeDefinition();
				cbRelationAttribute.setSelectedItem(def.getOwner());
				cbRelationAttRstamp.setSelectedItem(def);
			}
        
        }
    
	/**
	 * Does the same refill as the RelAttDefinitions branch of ButtonListener for the attribute
	 * currently selected.
	 */
	private void updateRelationAttDef() {
		TAttribute att;
		TAttributeDefinition attDef;
		Iterator itDef;
    	((DefaultComboBoxModel) cbRelationAttRstamp.getModel()).removeAllElements();
		att=(TAttribute)cbRelationAttribute.getSelectedItem();
				
		itDef=att.getDefinitions().listIterator();
		while(itDef.hasNext())
			{
				attDef=(TAttributeDefinition) itDef.next();	
				cbRelationAttRstamp.addItem(attDef);	
			}
	}
	
    private void fillLinkObjectName() {
		TRole roleSel;
		// Returns while the role combo has no selection, leaving the fields as they are.
		if (cbLinkObjRole.getSelectedItem() == null)
				return ;
		roleSel=(TRole)cbLinkObjRole.getSelectedItem();			
			
		tLinkObjRelation.setText(roleSel.getRelation().getName());
		updateLinkObjName(roleSel.getRelation());
       
        }
    
    /**
     * Adds the object types taking part in the given relationship type, except the own one.
     * @param rel
     */
    
    private void updateLinkObjName(TRelationshipType rel) {
    	TRole roleObjName;
    	Iterator it;
		if(rel==null) return;
		// Lists the object type of every role in the relationship, then drops the owner;
		// removeItem removes only the first match, so an owner playing two roles in the same
		// relationship still appears once.
		cbLinkObjName.removeAllItems();
		it=rel.getRoles().listIterator();
		while(it.hasNext())	
			{
				roleObjName=(TRole) it.next();
			    cbLinkObjName.addItem(roleObjName.getObject());
			}
				
		cbLinkObjName.removeItem(object);
				
    	
    }
    
    private void fillObjectName() {
		Iterator iter;
		if (cbObjectRole.getSelectedItem() == null)
			return ;
					
		 // Finds the selected role among the owner's roles and shows the object type it points to.
		 tObjectName.removeAll();
				
		iter=object.getRoles().listIterator();
		while(iter.hasNext())
			{
				roleObj=(TRole)iter.next();
				if(roleObj.equals(cbObjectRole.getSelectedItem()))
					{
										
						tObjectName.setText(roleObj.getObject().getName());
						// Called inside the loop while roleObj still holds the matched role, which
						// updateObjectAttributes reads.
						updateObjectAttributes();
					}
				
			} /* end iter while*/
			
    }
  
	private  void updateObjectAttributes() {
		TObjectType obj;
		Iterator iter;
		TAttributeDefinition def;
		
		
		// Object type of the role held in roleObj, which the caller must set first.
		obj=roleObj.getObject();
		if(obj==null)
			return;
		
		// As in updateRelationAttributes, refilling fires ObjAttDefinitions, so the definitions
		// follow the first attribute until the stored choice below replaces it.
		cbObjectAttribute.removeAllItems();
						
		iter=obj.getAllAttributes().listIterator();
		while(iter.hasNext())
			{
				cbObjectAttribute.addItem(iter.next());
			}
		if(attRef!=null)
			{
				def=attRef.getReferredAttributeDefinition();
				cbObjectAttribute.setSelectedItem(def.getOwner());
				cbObjectAttRstamp.setSelectedItem(def);
			}
	}
	
    private void fillObjectRelation() {
		
		Iterator iter;
		
		// Object types match the selected role against their inherited roles as well, relationship
		// types against their own roles; on a match the relationship name is shown and its
		// participants listed.
		tLinkObjRelation.removeAll();
		if(object instanceof TObjectType)
			{
				iter=((TObjectType)object).getRolesInherit().listIterator();
				while(iter.hasNext())
					{
						roleObjRel=(TRole)iter.next();
						if(roleObjRel.equals(cbObjectRole.getSelectedItem()))
							{
							tLinkObjRelation.setText(roleObjRel.getRelation().getName());
							updateRelationObjects();
							}
					}
			}
		else if(object instanceof TRelationshipType){
				iter=((TRelationshipType)object).getRoles().listIterator();
				while(iter.hasNext())
					{
						roleObjRel=(TRole)iter.next();
						if(roleObjRel.equals(cbObjectRole.getSelectedItem()))
							{
								tLinkObjRelation.setText(roleObjRel.getRelation().getName());
								updateRelationObjects();
							}
					}
				}
    }
    
	private  void updateRelationObjects() {
		TRole roleObjLink;
		TRelationshipType relObj;
		Iterator iter;
		TAttributeDefinition def;
		
		// Relationship of the role held in roleObjRel, which fillObjectRelation sets just before
		// calling.
		relObj=roleObjRel.getRelation();
		if(relObj==null)
			return;
		cbLinkObjName.removeAllItems();
		iter=relObj.getRoles().listIterator();
		while(iter.hasNext())
			{
				roleObjLink=(TRole) iter.next();
				cbLinkObjName.addItem(roleObjLink.getObject());
			}
		// Removes the owner so only the other participants remain; selecting index 0 fires
		// CbListener, which loads that type's attributes.
		cbLinkObjName.removeItem(object);			
		if(cbLinkObjName.getItemCount()>0)
			cbLinkObjName.setSelectedIndex(0);
		
		if(attRef!=null)
			{
				def=attRef.getReferredAttributeDefinition();
				// The stored definition's owner is an attribute, and that attribute's owner is the
				// type holding it, which is the item to reselect here.
				cbLinkObjName.setSelectedItem(def.getOwner().getOwner());
			}
	}
	
	/**
	 * Combo attribute list object 
	 */
	 private  void updateAttributes() {
		
		Iterator iterAtt;
		
		// Cleared before the null check, so when no linked object type is selected the attribute
		// combo stays empty.
		cbLinkObjectAttribute.removeAllItems();
		if(cbLinkObjName.getSelectedItem()==null)
			return;
        TType obj=(TType)cbLinkObjName.getSelectedItem();            
            iterAtt=obj.getAllAttributes().listIterator();	   
            while(iterAtt.hasNext())
           	{
	           TAttribute attrib=(TAttribute)iterAtt.next();
	           	cbLinkObjectAttribute.addItem(attrib);
	           }
           // Fills the definitions for whichever attribute the refill left selected, then the
           // stored reference, if any, overrides both selections.
           updateLinkAttDef(); 
           	if(attRef!=null)
           	{
           	TAttributeDefinition att=attRef.getReferredAttributeDefinition();
           	cbLinkObjectAttribute.setSelectedItem(att.getOwner());
           	cbLinkObjAttRstamp.setSelectedItem(att); 
           	}        
        }

	/**
	 * Combo representation list link object 
	 */
  
     private void  updateLinkAttDef()
        {
        
        Iterator  iterAttDef;
         
         // Cleared before the null check, so with no attribute selected the definitions combo
         // stays empty.
         cbLinkObjAttRstamp.removeAllItems();
         if(cbLinkObjectAttribute.getSelectedItem()==null)
        	return;
        TAttribute att=(TAttribute)cbLinkObjectAttribute.getSelectedItem();
 	   		iterAttDef=att.getDefinitions().listIterator();
 	   		
 	   		while(iterAttDef.hasNext())                     
			{
					TAttributeDefinition attribDef=(TAttributeDefinition)iterAttDef.next();
					cbLinkObjAttRstamp.addItem(attribDef);
			}
        }
	
     /**
     * Adds the functions in the combo box 
     * @param cb
     */
    private void addFunctions(JComboBox cb) {
		// Fixed order of the six function names; setFields stores the chosen string as the
		// function, and fillFields reselects it by equality, so a stored name not in this list
		// leaves the default Sum selected.
		cb.addItem("Sum");
		cb.addItem("Avg");
		cb.addItem("Min");
		cb.addItem("Max");
		cb.addItem("Union");
		cb.addItem("Count");
       
  
    }
    
    /**
     * Enables the radio buttons whose source has attributes and selects an enabled one.
     */
    private void checking() {
    	Iterator it;
    	TRole r, linkRole;
    	java.util.Iterator itLinkObject;
    	 	    
		System.out.println("DerivationFormula.checking: object.getAttributeDefinitions().size() "+ object.getAttributeDefinitions().size());
    	// At least two definitions are needed because one of them is the derived definition
    	// itself. Example: an owner whose only definition is the derived one has size 1, so rSelf
    	// is disabled.
    	if (object.getAttributeDefinitions().size()<2)   
		   rSelf.setEnabled(false);
		else 
			rSelf.setEnabled(true);
    	
		// A relationship type never offers rRelation; rObject is enabled as soon as one
		// participating object type has any attribute, and the break stops the loop there.
		if (object instanceof TRelationshipType )
		{
			rRelation.setEnabled(false);
			if(object.getRoles().size()!=0)
			{
				it=object.getRoles().listIterator();
				while(it.hasNext())
				{
					r=(TRole)it.next();
					// The first role whose object type has attributes enables rObject.
					if (r.getObject().getAllAttributes().size()==0)
						rObject.setEnabled(false);
					else {
						rObject.setEnabled(true);
						break;
					     }//end else
				
				}//end while
			}
			else
				rObject.setEnabled(false);
		
		}
		
		if (object instanceof TObjectType )
		{
			// For an object type, rRelation is enabled if any role's relationship has attributes;
			// the loop resets it to false until such a role is found.
			if(((TObjectType)object).getRoles().size()!=0)
			{
				it=((TObjectType)object).getRoles().listIterator();
				while(it.hasNext())
				{
					r=(TRole)it.next();
					if (r.getRelation().getAllAttributes().size()==0)
						rRelation.setEnabled(false);
					else {
						rRelation.setEnabled(true);
						break;
					      }//end else
				}//end while
			}
			else
				rRelation.setEnabled(false);
				
			// Each getLinkedObject call here rebuilds the list; rObject is enabled when one of the
			// listed roles leads to an object type with attributes.
			if ((getLinkedObject()!=null)&&(getLinkedObject().size()!=0))
			{
				itLinkObject=getLinkedObject().listIterator();
				while(itLinkObject.hasNext())
				{
					linkRole=(TRole)itLinkObject.next();
					if (linkRole.getObject().getAllAttributes().size()!=0)
						{
						rObject.setEnabled(true);
						break;
						}
				   else rObject.setEnabled(false);
				}//end while
			}
			else
				rObject.setEnabled(false);
		}
		
		// The three blocks pick a default among the enabled buttons. Example: rSelf and rRelation
		// disabled, rObject enabled: the first block selects rObject, the second selects it again,
		// the third is skipped. When all three are enabled none is selected here and fillFields
		// chooses from the stored type.
		if (!rSelf.isEnabled())
		{
           if (!rRelation.isEnabled()) 
		   { if(rObject.isEnabled())
				rObject.setSelected(true);
		   }
		   else 
			   rRelation.setSelected(true);

    	   
       }	
  		
	   if (!rRelation.isEnabled())
		{
		  if (!rObject.isEnabled())
		  {if(rSelf.isEnabled())
		  	rSelf.setSelected(true);
		  }
		  else 
		    rObject.setSelected(true);
		} 	
   
	   if (!rObject.isEnabled())
		{
		  if (!rSelf.isEnabled())
		  {if(rRelation.isEnabled())
		   	 rRelation.setSelected(true);
		  }
		  else
		   rSelf.setSelected(true);
		} 	  	
	   
    }
	   
	 /**
	  * Collects the roles of the relationship types linked to the object type,
	  * without the object type's own roles.
	  * @return the roles of the linked object types
	  */
	 private TList getLinkedObject() {
		TRelationshipType rel;
		TRole rObject;
		java.util.Iterator itObject;
		
		if(object instanceof TObjectType)
			{
			itObject=((TObjectType)object).getRoles().listIterator();
			while (itObject.hasNext())
				{
		 		rObject=(TRole)itObject.next();
		 		
		 		rel=rObject.getRelation();
		 		listRole=rel.getRoles();
		 		listRole.remove(rObject);
			}
		}
		return listRole;
	
	}
	/**
     * Method for initializing all fields with correct values 
     */
    private void fillFields() {
        Iterator iter;
        TAttribute attSelf; 
        TRole roleRef;
        // With no owning type there is nothing to fill.
        if (object==null) return;  
        


		// Stored reference used below and by the update methods to restore the earlier choice.
		attRef=derivedAttribute.getAttributeReference();
        
        //----- panel of the self type -----//
        
        cbSelfFunction.setSelectedItem(derivedAttribute.getFunction());
		
		// Radio availability is decided before the combos are filled.
		checking();
        iter=object.getAllAttributes().listIterator();
        while(iter.hasNext()) 
        	{ 
        		attSelf=(TAttribute)iter.next();
				// Every attribute of the owner is listed except the derived one's own attribute,
				// which is listed only if it has another definition. Example: two definitions, one
				// being attributeDef, so it is listed and the definitions combo shows the other
				// one.
				if(!attSelf.equals(attribute))
					cbSelfAttribute.addItem(attSelf);
        		else
        		 	if(attSelf.getDefinitions().size()>1)
        				cbSelfAttribute.addItem(attSelf);
        	  }
		
			// Selecting the stored attribute fires CbSelfAttListener, which refills the
			// definitions before the stored definition is selected.
			if(attRef!=null)
			{
				TAttributeDefinition attDef=attRef.getReferredAttributeDefinition();
				cbSelfAttribute.setSelectedItem(attDef.getOwner());
				cbSelfAttributeRstamps.setSelectedItem(attDef);
			}
			
       
	    
				                 
        //----- panel of the linked relationship type -----//   
         if(object instanceof TObjectType)
		 	{
		 	
		    cbRelationFunction.setSelectedItem(derivedAttribute.getFunction());				    
    	    /* - set the combo model of the relation role - */
    	    iter=( (TObjectType)object).getRolesInherit().listIterator();
    	    while(iter.hasNext())
    			{
    			TRole role=(TRole)iter.next();
    			cbRelationRole.addItem(role);
    			}
    		if(attRef!=null)
    			{
    				roleRef=attRef.getRoleRef();
    				// Selecting the stored role reruns that chain, and updateRelationAttributes
    				// then restores the stored attribute and definition.
    				cbRelationRole.setSelectedItem(roleRef);
    			}
    		 	 
		  }
    	

   	 	 /* - set the combo model of the object role - */
   	 	
	   	 cbObjectFunction.setSelectedItem(derivedAttribute.getFunction());
   	 	// Each role goes into both role combos, since only one of them is on the object panel for
   	 	// a given owner type; the first addition fires ObjectRole and ObjectLinkRole and starts
   	 	// their chains.
   	 	iter=object.getRoles().listIterator();
		   	  while(iter.hasNext())
		     	{
		     	TRole role=(TRole)iter.next();
		     	cbObjectRole.addItem(role);
		     	
		     	cbLinkObjRole.addItem(role);
		   		}
    	   if(attRef!=null)
    	   	{
    	   		roleRef=attRef.getRoleRef();
    	   		cbObjectRole.setSelectedItem(roleRef);
    	   	}
    	  
    	  if(derivedAttribute!=null)
    	  	{
    	  	// The stored type overrides the default chosen by checking; selecting a button fires
    	  	// its item listener, which shows its panel. A value other than the three codes leaves
    	  	// checking's choice in place.
    	  	radioType=derivedAttribute.getType();
    	  	if(radioType==SELF)
				rSelf.setSelected(true);
			if(radioType==RELATION)
		 		rRelation.setSelected(true);
			if(radioType==OBJECT)
				rObject.setSelected(true);
    	  	}
           
        }

    private void setType() {
    	// The first selected button decides the type; if none is selected, the stored type is left
    	// unchanged.
    	if(rSelf.isSelected())
    		{
    		derivedAttribute.setType(SELF);
    		return;
    		}
    	if(rRelation.isSelected())
    		{
    		derivedAttribute.setType(RELATION);
    		return;
    		}
    	if(rObject.isSelected())
    		{
    		derivedAttribute.setType(OBJECT);
    		return;
    		}
    }
    

    /**
     * Method to convert a TAttributeDefinition in a String
     * 
     * @param attributeDefinition
     */
    private String converDefinitionToString(TAttributeDefinition attributeDefinition)
        {
         // Builds a list of the definition's representation names. Example: representations A and
         // B give " (A) (B) ", keeping the leading space and a trailing space.
         String s=" ";
         TAttribute owner=attributeDefinition.getOwner();
         TRepresentation rep;
         TList defs=attributeDefinition.getRepresentations();              
         if (defs.size()!=0)              
         	{
         	for(int i=0;i<defs.size();i++)
         		{
         		rep=(TRepresentation)defs.get(i);
         		s+="("+rep.getName()+") ";
         		}
         	return s;	
         	}
         else if(owner.getOwner().getOwner().getRepresentations().size()==0)
	          s="No representations";
	          else s="Not yet defined reps";
	
		return s;        
              
        }
    /**
     * Stores the formula chosen in the dialog into the derived attribute.
     * Returns true if no function or no attribute definition of a linked type was chosen.
     */
    private boolean setFields() {
        String funct;
        TRole roleObj;      
        TAttributeDefinition attDefinition;
        TAttributeReference attributeRef;
        
        // The type is written first, even when a check below fails and returns true.
        setType();
        
    	if(rSelf.isSelected())
			{ 
		        // Returning true keeps the dialog open after OK so the user can fix the choice.
		        if ( cbSelfFunction.getSelectedItem()==null)
               	{
				JOptionPane.showMessageDialog
					(null,"Function cannot be null","Alert Message",
JOptionPane.WARNING_MESSAGE);
               	return true;
               	}
				
				// When no attribute is selected, nothing is stored and the method still returns
				// false.
				if ( cbSelfAttribute.getSelectedItem() != null )
					{
						funct=(String) cbSelfFunction.getSelectedItem();
						// The function is stored even if no definition is chosen; the reference
						// and text change only when a definition is selected.
						attributeRef=new TAttributeReference(attributeDef);
						attDefinition=(TAttributeDefinition) cbSelfAttributeRstamps.getSelectedItem();

                 
						derivedAttribute.setFunction(funct);
				 				
						if(attDefinition!=null)
							{
							attributeRef.setReferredAttributeDefinition(attDefinition);
							derivedAttribute.setAttributeReference(attributeRef);
							
						//Adds the parameter chosen into the formula text
						toUpdate.setText
							(funct+"("+attDefinition.getOwner().getName()+"."+converDefinitionToString(attDefinition)+")");                 
							}				
					}//end if
		}//end if
		
		
		if(rRelation.isSelected())
			{
				if(cbRelationFunction.getSelectedItem()== null)
					{
					JOptionPane.showMessageDialog
						(null,"Function cannot be null","Alert Message",
								         JOptionPane.WARNING_MESSAGE);
					return true;
					}	
						
						
						
					// Unlike the self branch, a missing definition here is reported as an error.
					if(cbRelationAttRstamp.getSelectedItem()== null)
					{
					JOptionPane.showMessageDialog
						(null,"Attribute definition cannot be null","Alert Message",
								         JOptionPane.WARNING_MESSAGE);
					return true;
					}
					funct=(String) cbRelationFunction.getSelectedItem();
					attDefinition=(TAttributeDefinition) cbRelationAttRstamp.getSelectedItem();
					attributeRef=new TAttributeReference(attributeDef);
					roleObj=(TRole) cbRelationRole.getSelectedItem();
                
					derivedAttribute.setFunction(funct);
					
					/* - SET THE REFERRED ATTRIBUTE - */
					attributeRef.setReferredAttributeDefinition(attDefinition);
					
					/* - SET THE REFERRED PATH - */
					try{
							// If the role cannot be added the exception is ignored and the
							// reference is stored without a role in its path.
							attributeRef.addRoletoPath(roleObj);
						}
					catch(InvalidElementException e){
							}
					/* - SET THE ATTRIBUTE OF THE DERIVED ATTRIBUTE - */
					derivedAttribute.setAttributeReference(attributeRef);	

					//Adds the parameter chosen into the formula text
					toUpdate.setText(funct+"("+
								roleObj.getName()+"."+
					    		   attDefinition.getOwner().getOwner().getName()+"."+
					    		   attDefinition.getOwner().getName()+"."+
					    		   converDefinitionToString(attDefinition)+")");
			}//close relationshipPanel 
	
			if (rObject.isSelected())
				{
				
					if(cbObjectFunction.getSelectedItem()== null)
						{
						JOptionPane.showMessageDialog
							(null,"Function cannot be null","Alert Message",
								         JOptionPane.WARNING_MESSAGE);
						return true;
						}
					funct=(String)cbObjectFunction.getSelectedItem();			 	        	 	 		
				
					// The definition and role are taken from the combos of the layout
					// of this panel that init built.
					if (object instanceof TRelationshipType)
						attDefinition=(TAttributeDefinition) cbObjectAttRstamp.getSelectedItem();
					else
						attDefinition=(TAttributeDefinition) cbLinkObjAttRstamp.getSelectedItem();
					if(attDefinition== null)
					{
					JOptionPane.showMessageDialog
						(null,"Attribute definition cannot be null","Alert Message",
								         JOptionPane.WARNING_MESSAGE);
					return true;
					}
					attributeRef=new TAttributeReference(attributeDef);
					if (object instanceof TRelationshipType)
						roleObj=(TRole) cbObjectRole.getSelectedItem();
					else
						roleObj=(TRole) cbLinkObjRole.getSelectedItem();
				
					derivedAttribute.setFunction(funct);	
				    
					/* - set the referred attribute- */
				   	attributeRef.setReferredAttributeDefinition(attDefinition);
					/* - set the referred path -*/
					try { 
							attributeRef.addRoletoPath(roleObj);
						} 
					catch(InvalidElementException exc){System.out.println("DerivationFormula.checking: Exception adding role ref");}
					/* - set the attribute of the derived attribute -*/
						derivedAttribute.setAttributeReference(attributeRef);
					if (object instanceof TRelationshipType)
						//Adds the parameter chosen into the formula text
						toUpdate.setText(funct+"("+
									roleObj.getName()+"."+
									   attDefinition.getOwner().getOwner().getName()+"."+
									   attDefinition.getOwner().getName()+"."+
									   converDefinitionToString(attDefinition)+")");
					else 							
							toUpdate.setText(funct+"("+
									roleObj.getName()+"."+
										roleObj.getRelation().getName()+"."+
											attDefinition.getOwner().getOwner().getName()+"."+
											attDefinition.getOwner().getName()+"."+
											converDefinitionToString(attDefinition)+")");
				}//close objectPanel
				// Reached when the selected branch stored its choice, or when no radio button is
				// selected.
				return false;	
				
	}   
    
    /**
     * Only SELECTED events refill, so the DESELECTED event that comes with each change does not
     * run the refill a second time.
     */
    private class CbSelfAttListener implements ItemListener
	    {
	        CbSelfAttListener(){}

	        public void itemStateChanged(ItemEvent e)
		   		 {
		   			if (e.getStateChange()==ItemEvent.SELECTED)
		   			{
						fillSelfAttributeRstamps();
						
					}
	      		}
		}
    
    /**
     * Refills the linked object type's attributes each time a new type is selected.
     */
    private class CbListener implements ItemListener
	    {
	        CbListener(){}

	        public void itemStateChanged(ItemEvent e)
		   		 {
		   		if (e.getStateChange()==ItemEvent.SELECTED)
		    		{
		    			
		    			updateAttributes();
		    		}
		    	
				}
	        }

    /**
     * Commands are tested one after another in independent ifs; each event carries one command, so
     * at most one branch runs.
     */
    private class ButtonListener implements ActionListener
        {
          ButtonListener(){}

          public void actionPerformed(ActionEvent ev)
            {

              if(ev.getActionCommand().equals("Ok"))
                {
                  // The dialog closes only on success; after a warning it stays open with the
                  // error flag set.
                  error=setFields();
                 if(!error)
							dispose();
                }

              if(ev.getActionCommand().equals("Apply"))
                {
                 // Apply stores the choice and leaves the dialog open, ignoring the result.
                 setFields();
                }

              if(ev.getActionCommand().equals("RelationRole"))
                {
                 fillRelationName();
                }
            					
        	
        	  if(ev.getActionCommand().equals("ObjectRole"))
            	{
            	 fillObjectRelation();
            	 fillObjectName();
      	    	}
          	
          	  if(ev.getActionCommand().equals("ObjectLinkRole"))      
	    		{	
	    		 	fillLinkObjectName();		    		 	
			    }
	    	 
	    	  if(ev.getActionCommand().equals("ObjectRelationName"))
	    		{
		    		 updateAttributes();   
	    			
	    		}	
	    	
   			  if(ev.getActionCommand().equals("RelAttDefinitions"))
            	{
	            	TAttribute att; 
            		Iterator iterDef;
            		TAttributeDefinition def;
            		
            		((DefaultComboBoxModel) cbRelationAttRstamp.getModel()).removeAllElements();
                 att=(TAttribute)cbRelationAttribute.getSelectedItem();
                 // The attribute combo has no selection while it is being cleared; the return ends
                 // handling of this event.
                 if(att==null)
                	return;
            
        	        iterDef=att.getDefinitions().listIterator();
		    		while(iterDef.hasNext())                     
						{
							def=(TAttributeDefinition)iterDef.next();
							cbRelationAttRstamp.addItem(def);
						}
						
            	}
            	
            if(ev.getActionCommand().equals("ObjAttDefinitions"))
            	{
	            	TAttribute att; 
            		Iterator iterDef;
            		TAttributeDefinition def;
            		
            		((DefaultComboBoxModel) cbObjectAttRstamp.getModel()).removeAllElements();
                 att=(TAttribute)cbObjectAttribute.getSelectedItem();
                 if(att==null)
                	return;
                
        	        iterDef=att.getDefinitions().listIterator();
		    		while(iterDef.hasNext())                     
						{
							def=(TAttributeDefinition)iterDef.next();
							cbObjectAttRstamp.addItem(def);
						}
						
            	}  
    	   if(ev.getActionCommand().equals("ObjLinkAttDefinitions"))
            	{
	          		TAttribute att; 
					Iterator iterDef;
					TAttributeDefinition def;

					((DefaultComboBoxModel) cbLinkObjAttRstamp.getModel()).removeAllElements();
                 att=(TAttribute)cbLinkObjectAttribute.getSelectedItem();
                 if(att==null)
                	return;
               
       			 
       				iterDef=att.getDefinitions().listIterator();
		    		while(iterDef.hasNext())                     
						{
							def=(TAttributeDefinition)iterDef.next();
							cbLinkObjAttRstamp.addItem(def);
						}
           		}
           		 	
   
            // Cancel closes without calling setFields, but choices already stored by Apply stay in
            // the derived attribute.
            if(ev.getActionCommand().equals("Cancel"))
                {
                  dispose();
                }
             
          }//close 	actionPerformed
        }//close Button listener       	
	}//end class DerivationFormula
