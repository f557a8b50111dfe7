/*
 * Modal dialog for choosing where an attribute's value is derived from: another attribute of its
 * owning type, an attribute of a relationship type linked through one of the owner's roles, or an
 * attribute of another object type in such a relationship. fillFields loads only those choices
 * that lead to at least one attribute, and records the result in the *Flag fields. The
 * enable/disable methods read those flags, so combos with nothing in them stay disabled. The radio
 * buttons switch between the three panels. Changing a role or name combo rebuilds the combos to
 * its right through the update methods. Callers read getError to learn that no choice was
 * possible.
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
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TRole;
import mads.tstructure.core.TType;

/**
 * All combo contents are filled once in the constructor, and the combos hold model objects
 * (attributes, relationship types, object types) except the role combos, which hold role names as
 * strings.
 */
public class DefinePath extends JDialog{

	/**
	 * Owner of the attribute being defined; every role and attribute listing starts from it, and a
	 * null owner leaves all panels empty.
	 */
	private TType object;
	private TAttribute attribute;
	
	private JRadioButton rSelf = new JRadioButton("the Object type itself");
	private JRadioButton rRelation = new JRadioButton("a linked Relationship type");
	private JRadioButton rObject = new JRadioButton("a linked Object type");
	
	/**
	 * Set only in init, when none of the three sources offers a usable attribute.
	 */
	private boolean error = false;
	
	private JComboBox cbSelfAttribute = new JComboBox();
	/**
	 * Each flag is true when its combo ended up with at least one usable entry; the enable methods
	 * never enable a combo whose flag is false.
	 */
	private boolean selfAttributeFlag = false;
	
	private JComboBox cbRelationRole = new JComboBox();
	private boolean relationRoleFlag = false;
	
	private JComboBox cbRelationName = new JComboBox();
	private boolean relationNameFlag = false;
	
	private JComboBox cbRelationAttribute = new JComboBox();
	private boolean relationAttributeFlag = false;
	
	private JComboBox cbObjectRole = new JComboBox();
	private boolean objectRoleFlag = false;

	private JComboBox cbObjectName = new JComboBox();
	private boolean objectNameFlag = false;
	
	private JComboBox cbObjectAttribute = new JComboBox();
	private boolean objectAttributeFlag = false;
	
	/**
	 * Layout of the content pane; each inner panel builds its own GridBagLayout, and gBagConst is
	 * shared by all of them.
	 */
	private GridBagLayout gBag = new GridBagLayout();
	private GridBagConstraints gBagConst = new GridBagConstraints();
	
	/**
	 * The dialog is modal and fully built here; getError can be read right after construction.
	 */
	public DefinePath(JFrame frame, TAttribute attribute){
		super(frame, "Define Path", true);
		this.attribute = attribute;
		object = attribute.getOwner();
		this.init();
	}

	/**
	 * True means the dialog offered nothing to choose and already showed an error message.
	 */
	public boolean getError(){
		return error;
	}

	private void init(){
		JButton btCancel, btApply, btHelp, btOk;
		JLabel label;
		
		JPanel panel = (JPanel)this.getContentPane();
				
		// GridBagLayout.setConstraints stores a copy, so this one constraints object is reused and
		// changed between components without disturbing earlier ones.
		gBagConst.gridx = 0;
		gBagConst.gridy = 0;
		gBagConst.weightx = 1.0;
		gBagConst.weighty = 0.3;
		gBagConst.gridwidth = GridBagConstraints.REMAINDER;
		gBagConst.anchor = GridBagConstraints.NORTHWEST;
		
		// Radio button panel
		GridBagLayout gBag = new GridBagLayout();
		// This local gBag hides the field, which is why the content pane's layout is always
		// reached as this.gBag.
		JPanel innerPanel = new JPanel(gBag);
		innerPanel.setBorder(BorderFactory.createEtchedBorder());
			
		// Every component of an inner panel shares one grid cell with a NORTHWEST anchor, so the
		// top and left insets act as pixel offsets. For example, the radios stack at 5, 25 and 45
		// pixels down, 200 in.
		gBagConst.insets = new Insets(10,10,0,0);		
		label = new JLabel("Attribute of");
		gBag.setConstraints(label, gBagConst);
		innerPanel.add(label);
		
		gBagConst.insets = new Insets(5,200,0,0);		
		gBag.setConstraints(rSelf, gBagConst);
		innerPanel.add(rSelf);
		
		gBagConst.insets = new Insets(25,200,0,0);		
		gBag.setConstraints(rRelation, gBagConst);
		innerPanel.add(rRelation);
		
		gBagConst.insets = new Insets(45,200,0,0);		
		gBag.setConstraints(rObject, gBagConst);
		innerPanel.add(rObject);
		
		// The group makes the three sources mutually exclusive, so selecting one deselects another
		// and fires its DESELECTED event.
		ButtonGroup rg = new ButtonGroup();
		rg.add(rObject);
		rg.add(rRelation);
		rg.add(rSelf);
		
		rSelf.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e){
				// 1 and 2 are ItemEvent.SELECTED and ItemEvent.DESELECTED; the selected radio's
				// panel is enabled and the one it replaces is disabled.
				if(e.getStateChange() == 1){
					enableSelfPanel();
				}else if(e.getStateChange() == 2){
					disableSelfPanel();
				}
			}
		});
		rRelation.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e){
				if(e.getStateChange() == 1){
					enableRelationPanel();
				}else if(e.getStateChange() == 2){
					disableRelationPanel();
				}
			}
		});
		rObject.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e){
				if(e.getStateChange() == 1){
					enableObjectPanel();
				}else if(e.getStateChange() == 2){
					disableObjectPanel();
				}
			}
		});
		
		gBagConst.anchor = GridBagConstraints.NORTH;
		gBagConst.fill = GridBagConstraints.HORIZONTAL;
		gBagConst.insets = new Insets(10,10,0,10);		
		// Inner panels fill their row horizontally; fill and anchor are put back at once so later
		// inner components are not stretched.
		this.gBag.setConstraints(innerPanel, gBagConst);
		gBagConst.fill = GridBagConstraints.NONE;
		gBagConst.anchor = GridBagConstraints.NORTHWEST;		
		panel.add(innerPanel);
		
		// Self panel
		GridBagLayout gBag1 = new GridBagLayout();
		innerPanel = new JPanel(gBag1);
		innerPanel.setBorder(BorderFactory.createEtchedBorder());
			
		gBagConst.insets = new Insets(5,10,0,0);		
		label = new JLabel("Attribute of the Object type");
		gBag1.setConstraints(label, gBagConst);
		innerPanel.add(label);
		
		gBagConst.insets = new Insets(30,210,0,0);		
		label = new JLabel("Object type attribute");
		gBag1.setConstraints(label, gBagConst);
		innerPanel.add(label);

		gBagConst.insets = new Insets(50,210,5,0);		
		gBag1.setConstraints(cbSelfAttribute, gBagConst);
		cbSelfAttribute.setPreferredSize(new Dimension(115, 25));
		innerPanel.add(cbSelfAttribute);

		// Each inner panel takes the next row of the content pane (0 radios, 1 self, 2
		// relationship, 3 object, 4 buttons).
		gBagConst.gridy = 1;				
		gBagConst.anchor = GridBagConstraints.NORTH;
		gBagConst.fill = GridBagConstraints.HORIZONTAL;
		gBagConst.insets = new Insets(10,10,0,10);		
		this.gBag.setConstraints(innerPanel, gBagConst);
		gBagConst.fill = GridBagConstraints.NONE;
		gBagConst.anchor = GridBagConstraints.NORTHWEST;		
		panel.add(innerPanel);
		
		// linked Relation panel
		GridBagLayout gBag2 = new GridBagLayout();
		innerPanel = new JPanel(gBag2);
		innerPanel.setBorder(BorderFactory.createEtchedBorder());
			
		gBagConst.insets = new Insets(5,10,0,0);		
		label = new JLabel("Attribute of a linked Relationship type");
		gBag2.setConstraints(label, gBagConst);
		innerPanel.add(label);
		
		// labels in the panel
		gBagConst.insets = new Insets(30,130,0,0);		
		label = new JLabel("Role");
		gBag2.setConstraints(label, gBagConst);
		innerPanel.add(label);
		
		gBagConst.insets = new Insets(30,250,0,0);		
		label = new JLabel("Relationship type");
		gBag2.setConstraints(label, gBagConst);
		innerPanel.add(label);
		
		gBagConst.insets = new Insets(15,370,0,0);		
		label = new JLabel("Relationship type");
		gBag2.setConstraints(label, gBagConst);
		innerPanel.add(label);

		gBagConst.insets = new Insets(30,370,0,0);		
		label = new JLabel("attribute");
		gBag2.setConstraints(label, gBagConst);
		innerPanel.add(label);

		// first row
		gBagConst.insets = new Insets(50,130,5,0);		
		gBag2.setConstraints(cbRelationRole, gBagConst);
		cbRelationRole.setPreferredSize(new Dimension(115, 25));
		innerPanel.add(cbRelationRole);
		
		gBagConst.insets = new Insets(50,250,5,0);		
		gBag2.setConstraints(cbRelationName, gBagConst);
		cbRelationName.setPreferredSize(new Dimension(115, 25));
		innerPanel.add(cbRelationName);
		
		gBagConst.insets = new Insets(50,370,5,0);		
		gBag2.setConstraints(cbRelationAttribute, gBagConst);
		cbRelationAttribute.setPreferredSize(new Dimension(115, 25));
		innerPanel.add(cbRelationAttribute);

		gBagConst.gridy = 2;				
		gBagConst.anchor = GridBagConstraints.NORTH;
		gBagConst.fill = GridBagConstraints.HORIZONTAL;
		gBagConst.insets = new Insets(10,10,0,10);		
		this.gBag.setConstraints(innerPanel, gBagConst);
		gBagConst.fill = GridBagConstraints.NONE;
		gBagConst.anchor = GridBagConstraints.NORTHWEST;		
		panel.add(innerPanel);
		
		// linked Object panel
		GridBagLayout gBag3 = new GridBagLayout();
		innerPanel = new JPanel(gBag3);
		innerPanel.setBorder(BorderFactory.createEtchedBorder());
			
		gBagConst.insets = new Insets(5,10,0,0);		
		label = new JLabel("Attribute of a linked Object type");
		gBag3.setConstraints(label, gBagConst);
		innerPanel.add(label);

		// Labels in the panel
		gBagConst.insets = new Insets(30,130,0,0);		
		label = new JLabel("Role");
		gBag3.setConstraints(label, gBagConst);
		innerPanel.add(label);
		
		gBagConst.insets = new Insets(30,250,0,0);		
		label = new JLabel("Object type");
		gBag3.setConstraints(label, gBagConst);
		innerPanel.add(label);
		
		gBagConst.insets = new Insets(15,370,0,0);		
		label = new JLabel("Object type");
		gBag3.setConstraints(label, gBagConst);
		innerPanel.add(label);

		gBagConst.insets = new Insets(30,370,0,0);		
		label = new JLabel("attribute");
		gBag3.setConstraints(label, gBagConst);
		innerPanel.add(label);

		// first row
		gBagConst.insets = new Insets(50,130,5,0);		
		gBag3.setConstraints(cbObjectRole, gBagConst);
		cbObjectRole.setPreferredSize(new Dimension(115, 25));
		innerPanel.add(cbObjectRole);
		
		gBagConst.insets = new Insets(50,250,5,0);		
		gBag3.setConstraints(cbObjectName, gBagConst);
		cbObjectName.setPreferredSize(new Dimension(115, 25));
		innerPanel.add(cbObjectName);
		
		gBagConst.insets = new Insets(50,370,5,0);		
		gBag3.setConstraints(cbObjectAttribute, gBagConst);
		cbObjectAttribute.setPreferredSize(new Dimension(115, 25));
		innerPanel.add(cbObjectAttribute);

		gBagConst.gridy = 3;				
		gBagConst.anchor = GridBagConstraints.NORTH;
		gBagConst.fill = GridBagConstraints.HORIZONTAL;
		gBagConst.insets = new Insets(10,10,0,10);		
		this.gBag.setConstraints(innerPanel, gBagConst);
		gBagConst.fill = GridBagConstraints.NONE;
		gBagConst.anchor = GridBagConstraints.NORTHWEST;		
		panel.add(innerPanel);
		
		// Button panel
		JPanel panButton = new JPanel();		
		btCancel = new JButton("Cancel");
		btApply = new JButton("Apply");
		btHelp = new JButton("Help");
		
		btOk = new JButton("OK");
		
		panButton.add(btOk);
		panButton.add(btApply);
		panButton.add(btCancel);
		panButton.add(btHelp);
		
		gBagConst.gridy = 4;
		gBagConst.insets = new Insets(0,0,0,0);	
		gBagConst.anchor = GridBagConstraints.SOUTH;
		this.gBag.setConstraints(panButton, gBagConst);
		panel.add(panButton);

		panel.setLayout(this.gBag);
		// Filling must finish before the radios are enabled or disabled below, because that choice
		// reads the flags fillFields sets.
		this.fillFields();
		
		// User editing
		if(!selfAttributeFlag){
			// A radio is greyed out when its panel found no usable attribute.
			rSelf.setEnabled(false);
		}
		if(!relationRoleFlag){
			rRelation.setEnabled(false);
		}
		if(!objectRoleFlag){
			rObject.setEnabled(false);
		}
		// Every panel starts disabled, and doClick on the first usable radio fires SELECTED, which
		// enables only that panel. Priority is self, then relationship, then object.
		disableObjectPanel();
		disableRelationPanel();
		disableSelfPanel();
		if(rSelf.isEnabled()){
			rSelf.doClick();
		}else if(rRelation.isEnabled()){
			rRelation.doClick();
		}else if(rObject.isEnabled()){
			rObject.doClick();
		}else{
			// Reached when the owner has no other attribute and no role leads to a type with
			// attributes, including the case of a null owner.
			JOptionPane.showMessageDialog(null, "No attributes exist which could be used for derivation",
                "Alert Window", JOptionPane.ERROR_MESSAGE);
			error = true;
		}
		
		
		// Listeners
		btCancel.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				dispose();
			}
		});
		btOk.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				boolean error = false;
				// TODO - error handling
				if(error == false){
					dispose();	
				}
			}
		});
		btApply.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				
			}
		});
		// These listeners are added only after fillFields, so the selections made while filling
		// trigger no cascades. After a rebuild the panel is disabled and re-enabled so each
		// combo's state follows the flags just updated.
		cbRelationRole.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				updateRelationName();
				disableRelationPanel();
				enableRelationPanel();
			}
		});
		cbRelationName.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				updateRelationAttributes();
				disableRelationPanel();
				enableRelationPanel();
			}
		});
		cbObjectRole.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				updateObjectName();
				disableObjectPanel();
				enableObjectPanel();
			}
		});
		cbObjectName.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				updateObjectAttributes();
				disableObjectPanel();
				enableObjectPanel();
			}
		});
	}

	
	/**
	 * Enables only a combo whose flag shows it has entries.
	 */
	private void enableSelfPanel(){
		if(selfAttributeFlag){
			cbSelfAttribute.setEnabled(true);
		}
	}
	private void disableSelfPanel(){
		cbSelfAttribute.setEnabled(false);
	}
	
	private void enableObjectPanel(){
		if(objectRoleFlag){
			cbObjectRole.setEnabled(true);
		}
		if(objectNameFlag){
			cbObjectName.setEnabled(true);
		}
		if(objectAttributeFlag){
			cbObjectAttribute.setEnabled(true);
		}
	}
	/**
	 * Disabling ignores the flags, so every combo in the panel goes grey.
	 */
	private void disableObjectPanel(){
		cbObjectRole.setEnabled(false);
		cbObjectName.setEnabled(false);
		cbObjectAttribute.setEnabled(false);
	}
	
	private void enableRelationPanel(){
		if(relationRoleFlag){
			cbRelationRole.setEnabled(true);
		}
		if(relationNameFlag){
			cbRelationName.setEnabled(true);		
		}
		if(relationAttributeFlag){
			cbRelationAttribute.setEnabled(true);
		}
	}
	private void disableRelationPanel(){
		cbRelationRole.setEnabled(false);
		cbRelationName.setEnabled(false);
		cbRelationAttribute.setEnabled(false);
	}
	
	/**
	 * Fills the three panels from the owner's attributes and roles, keeping each role only if it
	 * leads to at least one attribute further down the chain.
	 */
	private void fillFields(){

		// With no owner, every flag stays false and init reports the error.
		if(object == null){
			return;
		}

		// Self panel
		Iterator iter = object.getAttributes().listIterator();
		// The attribute being defined is skipped, so an owner whose only attribute is this one
		// gives an empty, disabled self panel.
		selfAttributeFlag = false;
		while(iter.hasNext()){
			Object ob = iter.next();
			if(!ob.equals(attribute)){
				selfAttributeFlag = true;
				cbSelfAttribute.addItem(ob);
			}
		}
		
		// Relation Panel
		iter = object.getRoles().listIterator();
		relationRoleFlag = false;
		while(iter.hasNext()){
			TRole role = (TRole)iter.next();
			// Roles are deduplicated by name. Each new name is added and selected, and the
			// relationship names for it are computed. For example, with role r1 whose relationship
			// has no attributes and r2 whose relationship has three, r1 is added then removed and
			// r2 stays.
			if(!isItemContained(cbRelationRole, role.getName())){
				cbRelationRole.addItem(role.getName());
				cbRelationRole.setSelectedItem(role.getName());
				this.updateRelationName();
				if(relationNameFlag == false){
					cbRelationRole.removeItem(role.getName());
					// After a removal the combo selects another kept role. Its names are rebuilt
					// only when one exists, because an empty combo has no selected item for
					// updateRelationName to read.
					if(relationRoleFlag){
						this.updateRelationName();
					}
				}else{
					relationRoleFlag = true;	
				}
			}			
		}	
		
		// Object panel
		iter = object.getRoles().listIterator();
		// Uses the same role loop as the relationship panel, but a role is kept only if its
		// relationship links to another object type that has attributes.
		objectRoleFlag = false;
		while(iter.hasNext()){
			TRole role = (TRole)iter.next();
			if(!isItemContained(cbObjectRole, role.getName())){
				cbObjectRole.addItem(role.getName());
				cbObjectRole.setSelectedItem(role.getName());
				this.updateObjectName();
				if(objectNameFlag == false){
					cbObjectRole.removeItem(role.getName());
					if(objectRoleFlag){
						this.updateObjectName();
					}
				}else{
					objectRoleFlag = true;	
				}
			}			
		}
		
		return;
	}
	
	/**
	 * Rebuilds the object-type combo for the selected role name. It walks every relationship
	 * reached by an owner role of that name and collects the object types played by the
	 * relationship's roles. The owner and types already listed are left out. A type is kept only
	 * if it has attributes, and objectNameFlag records whether any was kept.
	 */
	private void updateObjectName(){
		String item = cbObjectRole.getSelectedItem().toString();
		cbObjectName.removeAllItems();
		objectNameFlag = false;
		Iterator iter = object.getRoles().listIterator();
		while(iter.hasNext()){
			TRole role = (TRole)iter.next();			
			if(role.getName().equals(item)){
				TType rel = role.getRelation();
				Iterator innerIter = rel.getRoles().listIterator();
				while(innerIter.hasNext()){
					TRole innerRole = (TRole)innerIter.next();
					if(isItemContained(cbObjectName, innerRole.getObject()) == false
							&& object.equals(innerRole.getObject()) == false){
						cbObjectName.addItem(innerRole.getObject());
						cbObjectName.setSelectedItem(innerRole.getObject());
						this.updateObjectAttributes();
						// Same keep-or-remove step as in fillFields, one level down: a type with
						// no attributes is removed, and the attribute list is rebuilt for
						// whichever kept type is now selected.
						if(objectAttributeFlag == false){
							cbObjectName.removeItem(innerRole.getObject());
							if(objectNameFlag){
								this.updateObjectAttributes();
							}
						}else{
							objectNameFlag = true;	
						}
					}					
				}
			}
		}
	}
	
	/**
	 * Adds the relationship of each owner role whose name matches the selected role, keeping only
	 * relationships with attributes. relationNameFlag ends true if any was kept.
	 */
	private void updateRelationName(){
		String item = cbRelationRole.getSelectedItem().toString();
		cbRelationName.removeAllItems();
		relationNameFlag = false;
		Iterator iter = object.getRoles().listIterator();
		while(iter.hasNext()){
			TRole role = (TRole)iter.next();			
			if(role.getName().equals(item)){
				cbRelationName.addItem(role.getRelation());
				cbRelationName.setSelectedItem(role.getRelation());
				this.updateRelationAttributes();
				if(relationAttributeFlag == false){
					cbRelationName.removeItem(role.getRelation());
					if(relationNameFlag){
						this.updateRelationAttributes();
					}
				}else{
					relationNameFlag = true;	
				}
			}
		}
	}	
	
	/**
	 * Lists every attribute of the selected relationship type; the flag becomes true as soon as
	 * one is added, so a type with no attributes leaves it false.
	 */
	private void updateRelationAttributes(){
		TType rel = (TType)cbRelationName.getSelectedItem();
		// With nothing selected, the combo and its flag are left as they were.
		if(rel == null){
			return;
		}
		cbRelationAttribute.removeAllItems();
		relationAttributeFlag = false;
		Iterator iter = rel.getAttributes().listIterator();
		while(iter.hasNext()){
			cbRelationAttribute.addItem(iter.next());
			relationAttributeFlag = true;
		}
	}
	
	private void updateObjectAttributes(){
		TType obj = (TType)cbObjectName.getSelectedItem();
		if(obj == null){
			return;
		}
		cbObjectAttribute.removeAllItems();
		objectAttributeFlag = false;
		Iterator iter = obj.getAttributes().listIterator();
		while(iter.hasNext()){
			cbObjectAttribute.addItem(iter.next());
			objectAttributeFlag = true;
		}
	}
	
	/**
	 * Matches by equals against each entry of the combo's model, so a role name string or a type
	 * object can be checked the same way.
	 */
	private boolean isItemContained(JComboBox cb, Object ob){
		for(int i=0; i<cb.getModel().getSize(); i++){
			if(ob.equals(cb.getItemAt(i))){
				return true;
			}
		}
		return false;
	}
	
}
