package mads.editor.ui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.utils.TList;

/**
 * Cellrenderer für die JComboBox der Representations
 */
public class ComboRenderer extends JLabel implements ListCellRenderer {

    /**
     * Class-Constructor.
     * Initialises the ComboRenderer
     */
    public ComboRenderer() {
        setOpaque(true);
        setHorizontalAlignment(LEFT);
        setVerticalAlignment(CENTER);
    }

    /**
     * This method builds the text listing the representations
     * of the selected attribute definition and returns the label,
     * set up to display that text.
     * @param list JList
     * @param value Object
     * @param index int
     * @param isSelected boolean
     * @param cellHasFocus boolean
     * @return Component
     */
    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected,
                                                  boolean cellHasFocus) {

        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        if (value instanceof TAttributeDefinition) {
        		// Each representation is appended as "(name) " after a leading space, e.g.
        		// representations A and B give " (A) (B) ".
        		String repsListText = " ";
        		TList defs = ((TAttributeDefinition)value).getRepresentations();
        		if (defs.size() != 0){
        		
        			for(int i=0; i<defs.size(); i++){
        				repsListText = new StringBuffer(String.valueOf(repsListText)).append("(").append(((TRepresentation)defs.get(i)).getName()).append(") ").toString();
        			}
        			setText(repsListText);
        		} else {
        			/*
        			 * Change the String depending on whether or not the owner
        			 * has any representations
        			 */
        			if (((TAttributeDefinition)value).getOwner().getOwner().getOwner().getRepresentations().size() == 0) {
        				setText("No representations");
        			} else {
        				setText("Not yet defined reps");
        			}
        		}
            setIcon(null);
        } else {
            setText(value == null ? "" : value.toString());
            setIcon(null);
        }
        return this;
    }
}
