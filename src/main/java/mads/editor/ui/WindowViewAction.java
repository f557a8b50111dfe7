/*
 * Menu action that shows or hides an internal frame to match a check-box menu item's state, which
 * is read at each action event; the constructor stores the item and the frame.
 */
package mads.editor.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;

class WindowViewAction extends AbstractAction {
  protected JCheckBoxMenuItem item;
  protected JInternalFrame internalFrame;
  protected JFrame frame;

  WindowViewAction(JCheckBoxMenuItem item, JInternalFrame internalFrame) {
    this.item=item;
    this.internalFrame=internalFrame;
  }

  public void actionPerformed(ActionEvent evt) {
    this.internalFrame.setVisible(item.getState());
  }
}
