/*
 * Tree node labelled Metadata whose children reloadProperties rebuilds from the schema's metadata:
 * a last-saved line, a project-name line, then custom entries. It has no popup menu. When a model
 * has been set through setModel, it is told to reload this subtree after the rebuild.
 */
package mads.editor.tree;

import java.util.Enumeration;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

import mads.tstructure.core.TSchema;

/**
 * Tree node listing the metadata of a schema.
 */
public class MetadataNode extends CustomTreeNode {

	private TSchema schema;
	private CustomTreeModel model = null;
	
	public MetadataNode(TSchema schema) {
		super("Metadata");
		this.schema = schema;
	}

	public JPopupMenu getPopupMenu() {
		return null;
	}
	
	public void setModel(CustomTreeModel model){
		this.model = model;
	}
	
	public void reloadProperties(){
		if (schema == null) {
			return;
		}
		
		// Clearing first means repeated calls replace the children rather than append duplicates.
		removeAllChildren();
		
		DefaultMutableTreeNode saveDate = new DefaultMutableTreeNode("Last saved at: " + schema.metadata.getLastModified());
		add(saveDate);
		DefaultMutableTreeNode projectName = new DefaultMutableTreeNode("Project name:" + schema.getName());
		add(projectName);
		for(Enumeration en = schema.metadata.getCustomName().elements(); en.hasMoreElements();){
			for(Enumeration enT = schema.metadata.getCustomType().elements(); enT.hasMoreElements();){
				for(Enumeration enV = schema.metadata.getCustomValue().elements(); enV.hasMoreElements();){
					DefaultMutableTreeNode customName = new DefaultMutableTreeNode(en.nextElement() + "  " + enT.nextElement() +"   " +enV.nextElement());
					add(customName);
				}
			}
		}
		
		// Without a model, the children change but no reload event is fired.
		if(model != null){
			model.reload(this);
		}
	}
	
	
}
