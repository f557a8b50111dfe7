package mads.editor.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

import mads.editor.visual.Draw;

/* ****************************************
 * Menu entries actions
 * ****************************************/
 
class DiagramViewAction extends AbstractAction{

	protected JCheckBoxMenuItem item;
	protected Draw dr;
	
	DiagramViewAction(JCheckBoxMenuItem item, Draw dr){
		this.item = item;
		this.dr = dr;
	}
	
	/**
	 * Menu entries are matched by their exact visible text, so renaming a label leaves its entry
	 * with no effect; unmatched text does nothing. Swing toggles the check box before this runs,
	 * so each match passes the new checkbox state, then repaints.
	 */
	public void actionPerformed(ActionEvent evt){
		if(item.getText().compareTo("Grid") == 0){
			dr.setGridVisibility(item.getState());
			dr.repaint();
			return;
		}
		if(item.getText().compareTo("Attributes") == 0){
			dr.setAttributesVisibility(item.getState());
			dr.repaint();
			return;
		}
		if(item.getText().compareTo("Methods") == 0){
			dr.setMethodsVisibility(item.getState());
			dr.repaint();
			return;
		}
		if(item.getText().compareTo("Identifiers") == 0){
			dr.setIdentifiersVisibility(item.getState());
			dr.repaint();
			return;
		}
		if(item.getText().compareTo("Inherited Properties") == 0){
			dr.setInheritedVisibility(item.getState());
			dr.repaint();
			return;
		}
		if(item.getText().compareTo("Inferred RStamps") == 0){
			dr.setInferredRStampsVisibility(item.getState());
			dr.repaint();
			return;
		}
	}
}
