package mads.editor.tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node class for the trees that supports drag and drop and allows for specific popup menus on each node.
 * This class holds the container, that is the tree that contains the node.
 * getPopupMenu is overridden by subclasses to provide a node-specific popup menu.
 */
public class CustomTreeNode extends DefaultMutableTreeNode
        implements Transferable {
    
    /**
     * The tree that shows this node. It stays null until setContainer is called, which is why
     * callers check it before scrolling.
     */
    protected CustomTree container;


    // The drag-and-drop array of supported flavors.
    public static final DataFlavor INFO_FLAVOR =
          new DataFlavor (mads.editor.tree.CustomTreeNode.class, "Tree Node Information");
    /**
     * One shared array returned as is by getTransferDataFlavors; callers must not modify it.
     */
    static DataFlavor flavors[] = { INFO_FLAVOR };

    public CustomTreeNode() {
        super();
    }
    public CustomTreeNode(Object o){
        super(o);
    }
    public CustomTreeNode(Object o, boolean b) {
        super(o, b);
    }
                                    
    /**
     * Null means the node has no popup menu; subclasses return their own.
     */
    public JPopupMenu getPopupMenu() {
        return null;
    }
    
    public void setContainer(CustomTree tree) {
        this.container = tree;
    }

    public CustomTree getContainer() {
        return this.container;
    }
 
    //**************************************
    //Methods allowing DnD. To be overriden
    //**************************************

    public boolean isDataFlavorSupported(DataFlavor df) {
        return df.equals(INFO_FLAVOR);
    }

    public Object getTransferData(DataFlavor df)
            throws UnsupportedFlavorException, IOException {
        if (df.equals(INFO_FLAVOR)) {
            // The node itself is the payload, so a drop target gets the live node rather than a
            // copy.
            return this;
        } else {
            throw new UnsupportedFlavorException(df);
        }
    }

    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

}
