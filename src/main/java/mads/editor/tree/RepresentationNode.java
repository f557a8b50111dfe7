/*
 * Lists a schema's representations as plain child nodes under a node labelled "Representations".
 * The node has no popup menu. reloadRepresentations rebuilds the children from the schema, then
 * refreshes the model and selects this node when a model and a container have been set.
 */
package mads.editor.tree;

import java.util.Iterator;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TSchema;

public class RepresentationNode extends CustomTreeNode {
	
	private TSchema schema;
	private CustomTreeModel model=null;
	
	//-Constructors----------------------------------------------------------------

	public RepresentationNode(TSchema  s) {
		super("Representations");
		schema=s;
	}

	public void setModel(CustomTreeModel mdl) {
		model=mdl;
	}
	
	public JPopupMenu getPopupMenu() {
		return null;
	}
	
	public void reloadRepresentations() {
		Iterator it;
		TRepresentation rep;
		if (schema==null) {
			return;
		}
		// Clearing first keeps a repeated reload from adding each representation twice.
		removeAllChildren();
		it=schema.getRepresentations().listIterator();
		while (it.hasNext()) {
			rep=(TRepresentation) it.next();
			DefaultMutableTreeNode representation=new DefaultMutableTreeNode(rep);
			representation.setUserObject(rep);
			add(representation);
		}
		if (model!=null) {
			model.reload(this);
		}
		if (container!=null) {
			container.selectNode(this);
		}
	}	
	
}
