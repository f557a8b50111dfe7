/*
 * Renders an inheritance-references list: viewpoints and resolutions by name, representations as
 * R(viewpoint,resolution), and method and attribute definitions as the name two owner levels up,
 * followed by a domain name when one is known. DefaultListCellRenderer runs first to set the
 * default text and colours, and the instanceof branches then override them.
 */
package mads.editor.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TAttributeSimple;
import mads.tstructure.core.TMethodDefinition;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TResolution;
import mads.tstructure.core.TViewpoint;
import mads.tstructure.domains.TDomain;

class ListRendererInheritanceReferences extends DefaultListCellRenderer {

	public Component getListCellRendererComponent(JList list, 
                            Object value, 
                            int index, 
                            boolean isSelected, 
                            boolean cellHasFocus)
                                                                                                                             
    {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                                                                                                                             
		if (value instanceof TViewpoint) {

                        	setText(((TViewpoint) value).getName());
		}
                                                                                                                             
		if (value instanceof TResolution) {
                        	setText(((TResolution) value).getName());
		}
                                                                                                                             
		if (value instanceof TRepresentation) {
			TViewpoint repView = ((TRepresentation) value).getViewpoint();
	                TResolution repResolution = ((TRepresentation) value).getResolution();
			if((repView != null) && (repResolution !=null)) {
				String st = repView.getName()+","+repResolution.getName();
				// Wrapped in R(...), so viewpoint V and resolution L give "R(V,L)"; if either is
				// null the default text stays.
				setText("R("+st+")");
				// The background starts as the selection colour; selected rows take the
				// representation's colour or black as foreground, and unselected rows get the
				// list's own colours back.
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

		if (value instanceof TMethodDefinition ) {
			TDomain domain = null;
			// The return type is cast to TDomain; a null return type leaves only the owner name.
			domain =(TDomain) ((TMethodDefinition) value).getReturnType();
			if(domain != null)
				setText(((TMethodDefinition) value).getOwner().getOwner().getName()+ "      --     "+
                                    					domain.getName());
			else 
				setText(((TMethodDefinition) value).getOwner().getOwner().getName());

			setIcon(null);
		}	
	                                                                                                                       
		if (value instanceof TAttributeDefinition) {
			String repsListText = " ";
			TDomain domain = null;
			// Only a simple attribute carries a domain here, so any other kind of definition shows
			// just the name two owner levels up.
			if ( ((TAttributeDefinition) value).getKindDefinition() instanceof TAttributeSimple )
		                    domain =
		                        ((TAttributeSimple) ((TAttributeDefinition) value).getKindDefinition()).getDomain();
		  
			if (domain != null)
				setText(((TAttributeDefinition) value).getOwner().getOwner().getName()+ "      --     "+
                         				domain.getName());
			else
				setText(((TAttributeDefinition) value).getOwner().getOwner().getName());
                                                                                                                             
			setIcon(null);
		}
	 String s = value.toString();
	return this;
 }
}
