/*
 * Renders dependency entries in a JList as one line per element: a kind label, owner names and the
 * element's comment, padded with runs of spaces so the columns roughly line up.
 * DefaultListCellRenderer first sets the default label and colours, then instanceof tests on the
 * value choose the text. Attribute definitions are instead shown as the owning attribute's full
 * name followed by their representations.
 */
package mads.editor.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.domains.TDomainEnumeration;
import mads.tstructure.domains.TDomainInterval;
import mads.tstructure.domains.TDomainStructured;
import mads.tstructure.domains.TDomainUserDefined;
import mads.tstructure.utils.TList;

class ListRendererDependency extends DefaultListCellRenderer {
	
	public Component getListCellRendererComponent(JList list, 
                            Object value, 
                            int index, 
                            boolean isSelected, 
                            boolean cellHasFocus)
                                                                                                                             
    {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                                                                                                                             
			if (value instanceof TObjectType ) {
				TObjectType object = (TObjectType) value;
				// Object and relationship types show their owner's name rather than their own,
				// followed by their comment.
				setText(("Object Type"+"                          ")+(object.getOwner().getName()) +"                "+ 
                                    object.getComment());
			}
			if (value instanceof TRelationshipType ) {
			    TRelationshipType relation = (TRelationshipType) value;
				setText(("Relationship Type"+"                      ")+relation.getOwner().getName() +"              "+ 
                                    relation.getComment());
			}
			if (value instanceof TAttribute ) {
			    TAttribute attribute = (TAttribute) value;
				// Attributes show two owner levels, first the attribute's owner and then that
				// owner's owner, before the comment.
				setText(("Attribute"+"           ")+(attribute.getOwner().getName()) +"                "+ 
                            attribute.getOwner().getOwner().getName() +"              "+ attribute.getComment());
			}
			if (value instanceof TDomainUserDefined) {
                TDomainUserDefined domain =(TDomainUserDefined) value;
                // Only these three user-defined domain kinds get a label; any other kind keeps the
                // default text from super.
                if (domain instanceof TDomainEnumeration) {
				    setText(("EnumerationDomain"+"                      ")+domain.getOwner().getName() +"                "+ domain.getComment());
                }
				else if(domain instanceof TDomainInterval) {
				    setText(("IntervalDomain"+"                       ")+domain.getOwner().getName() +"                "+ domain.getComment());
				}
                else if(domain instanceof TDomainStructured) {
				    setText(("StructuredDomain"+"                      ")+domain.getOwner().getName() +"                "+ domain.getComment());
                }
			}
                if (value instanceof TAttributeDefinition) {
                    String repsListText = " ";
                    TAttribute owner=((TAttributeDefinition) value).getOwner();
                    // Used as a prefix in both outcomes below, so the full attribute name is
                    // always shown; for example attribute x with representations A and B gives "x
                    // -- (A) (B)" apart from spacing.
                    String ownerName =((owner.getFullAttributeName()) +"  --  ");
                    TList defs  = ((TAttributeDefinition) value).getRepresentations();
                    if ((defs.size()) != 0) {
                        for (int i = 0; i < defs.size(); i++)
                            repsListText = repsListText + "(" + ((TRepresentation) defs.get(i)).getName() + ") ";
                        setText(ownerName+repsListText);
                    } 
                    else {
                        // With no representations on the definition, the owner two levels above
                        // the attribute decides which placeholder follows the name.
                        if (owner.getOwner().getOwner().getRepresentations().size() == 0)  
                            setText(ownerName+"No representations");
                        else
                            setText(ownerName+"Not yet defined reps");
                    }
                    
                    setIcon(null);
                }           
	    String s = value.toString();
      return this;
    }
}
