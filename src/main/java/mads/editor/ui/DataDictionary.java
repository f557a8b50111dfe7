package mads.editor.ui;

import javax.swing.JInternalFrame;

import mads.editor.tree.CustomTree;
import mads.editor.tree.CustomTreeModel;
import mads.tstructure.core.TSchema;

/**
 * Manages the Data-Dictionary.
 * Inherits from JInternalFrame.
 */
public class DataDictionary extends JInternalFrame{

	//Constants used for the DataDictionary object
	static final int xOffset = 10, yOffset = 10;
	
	//The DataDictionary will have a master Schema, which will be
	//stored after load/new.
	private TSchema currentSchema;
	
	//Add the panel to the data dictionary, which holds the
	//tree, which is the data dictionary
	private CustomTreeModel model;
	private DDPane pane;
	private CustomTree tree;
	
	public DataDictionary(){
		 // After the title, the flags make the frame resizable, closable, maximizable and
		 // iconifiable.
		 super("Data Dictionary", true, true, true, true);
		 
		 setSize(250, 340);
		 
		 // An exception is only printed, and the frame is then left without the pane.
		 try {
			   //Create new Data Dictionary Panel for the contents
			 	pane = new DDPane();
			 	
			   //Make currentSchema equal to the Schema root node
			 	currentSchema = pane.getCurrentSchema();
			 	
			 	//Initialize the tree and its model
			 	model = pane.getTreeModel();
			 	tree = pane.getTree();
			 	
			    jbInit();
			   
		 }catch (Exception ex) {
			    ex.printStackTrace();
		  }
	}
	
	private void jbInit() throws Exception {
		
		getContentPane().add(pane);
	}
	
	/**
	 * Getter for the current Schema.
	 * @return current Schema (DataDictionary_Root)
	 */
	public TSchema getCurrentSchemaFromTree(){
		// This value is read from the pane, like the model, so a later DDPane.newPanel is seen here.
		// The tree object itself is reused, so getTree keeps returning the pane's tree.
		if (pane != null) {
			currentSchema = pane.getCurrentSchema();
		}
		return currentSchema;
	}
	
	/**
	 * Getter for the current model
	 * @return the current Tree Model
	 */
	public CustomTreeModel getModel(){
		if (pane != null) {
			model = pane.getTreeModel();
		}
		return model;
	}
	
	public CustomTree getTree(){
		return tree;
	}
	
	public DDPane getTreePanel(){
		return pane;
	}
	
	}
