/*
 * Menu action that ties a toolbar's visibility to a check-box menu item: each action event shows
 * the toolbar when the item is checked and hides it otherwise.
 */
package mads.editor.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JToolBar;

class ToolBarViewAction extends AbstractAction {
  protected JCheckBoxMenuItem item;
  protected JToolBar toolBar;

  ToolBarViewAction(JCheckBoxMenuItem item, JToolBar toolBar) {
    this.item=item;
    this.toolBar=toolBar;
  }

  public void actionPerformed(ActionEvent evt) {
    this.toolBar.setVisible(item.getState());
  }
}
