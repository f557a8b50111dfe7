/*
 * Resets the editor to an empty, untitled schema. It clears the drawing, its file name and title,
 * and the status bar. Then, if the drawing has a tree panel, it resets that panel, links the tree
 * to the drawing and makes the panel's new schema current for both the frame and the drawing.
 */
package mads.editor.ui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import mads.editor.ui.DDPane;
import mads.editor.ui.DesktopFrame;
import mads.editor.ui.IconRepository;
import mads.editor.visual.ActionVisual;
import mads.editor.visual.Draw;

/**
 * The New class implements an action that create a new 
 * schema file which the user can modify.
 */
public final class New extends ActionVisual {
  DDPane panelTree;
  DesktopFrame frame;

  public New(Draw d, DesktopFrame frame) {
    super(IconRepository.NEW_ICON,d);
    putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_N));
    putValue(SHORT_DESCRIPTION, "Creates a new schema");
    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK));
    this.frame = frame;
    }

  /**
   * actionPerformed method starts a new schema
   */
  public void actionPerformed(ActionEvent e) {
    draw.newDraw();
	draw.setFileName("");
    draw.setTitle("Schema");
    DesktopFrame.statusBar.setText("Status");
    panelTree=draw.getPanelTree();
    // Without a tree panel only the drawing is reset, and neither the frame nor the drawing gets a
    // new schema.
    if(panelTree!=null){
      panelTree.newPanel(null);
      panelTree.getTree().setAssociatedDrawing(draw);
      frame.setCurrentSchema(panelTree.getCurrentSchema());
      draw.setSchema(panelTree.getCurrentSchema());
    }
	  System.gc();
  }
}
