/*
 * Holds the data dictionary tree in a scroll pane. The constructor builds an empty schema named
 * "Schema", wraps it in a SchemaNode, builds a CustomTreeModel on it, and creates a CustomTree
 * with its renderer, editor and listeners. newPanel replaces the schema, root node and model
 * together while keeping the same tree object. load takes the schema from a list of diagram
 * symbols, calls newPanel and then loads the root node. The getters return the current schema,
 * model and tree, so callers see the values left by the last newPanel.
 */
package mads.editor.ui;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import mads.editor.tree.CustomMouseAdapter;
import mads.editor.tree.CustomTree;
import mads.editor.tree.CustomTreeCellEditor;
import mads.editor.tree.CustomTreeCellRenderer;
import mads.editor.tree.CustomTreeModel;
import mads.editor.tree.CustomTreeModelListener;
import mads.editor.tree.CustomTreeSelectionListener;
import mads.editor.tree.CustomTreeWillExpandListener;
import mads.editor.tree.SchemaNode;
import mads.editor.visual.AbstractSymbol;
import mads.editor.visual.ObjectSymbol;
import mads.editor.visual.RelationshipSymbol;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TSchema;

/**
 * This holds the contents for the Data Dictionary, like the tree,
 * which is the Data Dictionary.
 */
public class DDPane extends JPanel{
	
	protected CustomTreeModel model;
	private TreeSelectionModel selectionModel;
	private JTextArea log;
	private DefaultMutableTreeNode currentNode, root;
	private TSchema currentSchema;
	private TSchema schemaDefault;
    private Toolkit toolkit = Toolkit.getDefaultToolkit();
    
    private CustomTree tree;
    
    private SchemaNode schemaNodeDefault;
    private JScrollPane treePane;
    private JPanel treePanel;
    
        
    public DDPane() {
 	   super();
 	   schemaDefault = new TSchema("Schema");
 	   
        schemaNodeDefault = new SchemaNode(schemaDefault);
        
        currentSchema = (TSchema) schemaNodeDefault.getUserObject();
        
        //Create a model for the tree
        model = new CustomTreeModel(schemaNodeDefault);
        // Node and model refer to each other, so the model is built on the node first and then
        // handed back to it.
        schemaNodeDefault.setModel(model);
        model.addTreeModelListener(new CustomTreeModelListener());
        
        tree = new CustomTree(model);
        tree.setRootVisible(true);
        tree.setAutoscrolls(true);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setEditable(true);
        tree.setCellRenderer(new CustomTreeCellRenderer());
        tree.addMouseListener(new CustomMouseAdapter());
        
        tree.setCellEditor(new CustomTreeCellEditor(tree, new CustomTreeCellRenderer()));
        tree.addTreeSelectionListener(new CustomTreeSelectionListener(tree));
        tree.addTreeWillExpandListener(new CustomTreeWillExpandListener());
        
        //Draw the lines between nodes at a 90 degree angle
        tree.putClientProperty("JTree.lineStyle", "Angled");
        
        schemaNodeDefault.setContainer(tree);
              
        treePane = new JScrollPane(tree);
     
        JPanel treePanel = new JPanel();
        treePanel.setLayout(new BorderLayout());
        treePanel.add("Center", treePane);
        setLayout(new BorderLayout());
        add(treePanel);
    }
    
    public void reloadTree(){
    	model.reload();
    	((DefaultTreeModel) tree.getModel()).reload();
    }
        
    /**
     * JTree.scrollPathToVisible also expands the path's ancestors, so this both opens and scrolls
     * to the node; it does not select it.
     */
    public void expandTree(TreePath path){
    	tree.scrollPathToVisible(path);
    }
    
    public TSchema getCurrentSchema(){
   	 return currentSchema;
    }

    public CustomTreeModel getTreeModel(){
   	 return model;
    }
    
    public CustomTree getTree(){
   	return tree;
    }
    
   public void newPanel(TSchema schema) {
 	   // Detaches the old model first, so the tree holds no reference to it while the new root and
 	   // model are built.
 	   tree.setModel(null);
 	   // A null schema starts a fresh empty one named "Schema", as the constructor does.
 	   if (schema != null)
 		   schemaDefault = schema;
 	   else
 		   schemaDefault = new TSchema("Schema");
	       schemaNodeDefault = new SchemaNode(schemaDefault);
	       currentSchema = schemaDefault;
	       
	       //Create a model for the tree
	       model = new CustomTreeModel(schemaNodeDefault);
	       schemaNodeDefault.setModel(model); 
	       model.addTreeModelListener(new CustomTreeModelListener());
	       
	       // The same tree instance is kept, so the mouse, selection and will-expand listeners
	       // added in the constructor stay attached once; only the model, renderer and editor are
	       // replaced.
	       tree.setModel(model);
	       tree.setRootVisible(true);
	       tree.setAutoscrolls(true);
	       tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	       tree.setEditable(true);
	       tree.setCellRenderer(new CustomTreeCellRenderer());
	        
	       tree.setCellEditor(new CustomTreeCellEditor(tree, new CustomTreeCellRenderer()));
	       schemaNodeDefault.setContainer(tree);           
	       
	       // Clears any messages left from the previous schema when the tree has a message panel.
	       if (tree.getMessagePanel() != null){
	    	   tree.getMessagePanel().textPane.setText("");
	       }
	       
	       model.reload();
		    tree.repaint();
	    	repaint();
    }

		public void load(ArrayList symbols) {
			 // Only the first object or relationship symbol matters: its user object's owner
			 // becomes the schema, and the method returns right after loading it. For a list
			 // [other, RelationshipSymbol r, ObjectSymbol o], r's owner is used; an empty list, or
			 // one with neither kind, changes nothing.
			 for (int i = 0; i < symbols.size(); i++) {
			      AbstractSymbol abstractSymbol = (AbstractSymbol) symbols.get(i);
			      // Object Symbol
			      if (abstractSymbol instanceof ObjectSymbol) {
			    	  currentSchema = ( (TObjectType) ( (ObjectSymbol) (abstractSymbol)).
				                    getUserObject()).getOwner();
			    	  this.newPanel(currentSchema);
			    	  if (this.schemaNodeDefault != null){
			    		  	this.schemaNodeDefault.load();
			    		}
			    	  return;
			      }
			      // Relationship Symbol
			      else if (abstractSymbol instanceof RelationshipSymbol) {
			    	  currentSchema = ( (TRelationshipType) ( (RelationshipSymbol) (abstractSymbol)).getUserObject()).
				                     getOwner();
			    	  this.newPanel(currentSchema);
			    	  if (this.schemaNodeDefault != null){
			    		  	this.schemaNodeDefault.load();
			    		}
			    	  return;
			      }

			    }
		}
}
