/*
 * Renders model objects in a JList by first letting DefaultListCellRenderer prepare the label from
 * the value's string form and the list's selection colours. It then replaces the text, and for
 * some types the colours and icon, according to the value's type. Each type test is a separate if,
 * so a value matching several would show the text of the last matching branch. Attribute and
 * method definitions are shown as their list of representations, or as a placeholder chosen by an
 * owner three levels up.
 */
package mads.editor.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TIdentifier;
import mads.tstructure.core.TMethodDefinition;
import mads.tstructure.core.TMethodParameter;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TResolution;
import mads.tstructure.core.TRole;
import mads.tstructure.core.TViewpoint;
import mads.tstructure.utils.TList;

public class ListRenderer extends DefaultListCellRenderer {

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

		// Runs first so selection and focus styling are in place before the type-specific text
		// overrides it.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                                                                                                                             
		if (value instanceof TViewpoint) {
        		setText(((TViewpoint) value).getName());
		}
		if (value instanceof TResolution) {
        		setText(((TResolution) value).getName());
		}
		if (value instanceof TMethodParameter ) {
 
			setText(((TMethodParameter) value).getName());
		}
                                                                                                                             
		if (value instanceof TRole) {
			// An empty role name gets a placeholder; either way a separator and the name of the
			// role's object follow, as in "Role without name -- X" apart from spacing.
			if(((TRole) value).getName().equals(""))	       
				 setText("Role without name"+"    --      "+ ((TRole) value).getObject().getName());
			else
				setText (((TRole) value).getName()+"    --      "+ ((TRole) value).getObject().getName());
		}
                                                                                                                             
		if (value instanceof TRepresentation) {
			TViewpoint repView = ((TRepresentation) value).getViewpoint();
	               TResolution repResolution = ((TRepresentation) value).getResolution();
			// The text is replaced only when both viewpoint and resolution are set, giving
			// "viewpoint,resolution"; otherwise the default text from super stays.
			if((repView != null) && (repResolution !=null)) {
				String st = repView.getName()+","+repResolution.getName();
				setText(st);
				// The background starts as the selection colour and the unselected branch restores
				// the list's own colours; a selected row uses the representation's colour as
				// foreground, or black if it has none.
				setBackground(list.getSelectionBackground());
				if (isSelected) {
					if( ((TRepresentation) value).getColor() != null )
				 		setForeground(((TRepresentation) value).getColor());	
					else
						setForeground(Color.black);
		        	}
	             		else {
	               			setBackground(list.getBackground());
					setForeground(list.getForeground());
		        	}
			}//if
			setIcon(null);
		}//if TRepresentation

		if (value instanceof TAttribute ) {
			setText(((TAttribute) value).getName());
			setIcon(null);
		}
                                                                                                                                     
		if (value instanceof TIdentifier ) {
			// An identifier shows its owner's name rather than a name of its own.
			setText(((TIdentifier) value).getOwner().getName());
			setIcon(null);
		}
		if (value instanceof TMethodDefinition) {
			// Each representation name is appended in parentheses after a leading space, so
			// representations A and B give " (A) (B) ".
			String repsListText = " ";
			TList defs = ((TMethodDefinition) value).getRepresentations();
	
			 if ((defs.size()) != 0) {
						                                                                                                                             
				for (int i = 0; i < defs.size(); i++)
					repsListText = repsListText + "(" + ((TRepresentation) defs.get(i)).getName() + ") ";
				setText(repsListText);
			} else {
		    // With no representations on the definition, the owner three levels up decides: none
		    // there gives "No representations", otherwise "Not yet defined reps".
		    if ((((TMethodDefinition) value).
				  getOwner().getOwner().getOwner().getRepresentations().size()) == 0)  {

					setText("No representations");
				} else {
					setText("Not yet defined reps");
				}
		} 
		setIcon(null);
	}
                                                                                                                             
	// Uses the same text rules as method definitions, then clears the icon.
	if (value instanceof TAttributeDefinition) {
		String repsListText = " ";
		TList defs  = ((TAttributeDefinition) value).getRepresentations();
                                                                                                                             
				if ((defs.size()) != 0) {
                                                                                                                             
					for (int i = 0; i < defs.size(); i++)
						repsListText = repsListText + "(" + ((TRepresentation) defs.get(i)).getName() + ") ";
					setText(repsListText);
				} else {
					if (((TAttributeDefinition) value).getOwner().getOwner().getOwner().getRepresentations().size() == 0)  {
						setText("No representations");
					} else {
						setText("Not yet defined reps");
					}
				}
                                                                                                                             
				setIcon(null);
			}	
                                                                                                                             
	 String s = value.toString();
	return this;
 }
}
