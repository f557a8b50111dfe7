package mads.editor.ui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.KeyStroke;

import mads.editor.tree.CustomTree;
import mads.editor.ui.IconRepository;
import mads.editor.ui.Search;
import mads.editor.visual.ActionVisual;

/**
 * The Find class implements an action that displays a dialog box to find 
 * a string in the structure presentation. 
 * 
 * @see	mads.editor.tree.CustomTree
 * @see mads.editor.ui.Search
 */
public final class Find extends ActionVisual {
  CustomTree tree;	

  public Find(CustomTree tree) {
    super(IconRepository.SEARCH_ICON);
    putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_F));
    putValue(SHORT_DESCRIPTION, "Searches for an element inside the schema");
    // Ctrl+F opens the search dialog.
    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK));
    this.tree=tree;
  }

  public void actionPerformed(ActionEvent e) {
    // The search dialog is created with a null owner frame.
    JFrame frame=null;
    Search search=new Search(tree, frame,"Search");
    // Fixed size of 470 by 380 at position (200, 200). It cannot be resized.
    search.setSize(470, 380);
    search.setLocation(200,200);
    search.setResizable(false);
    search.setVisible(true);
  }
}
