/*
 * Undoable delete of the selected drawing symbol: actionPerformed asks the Draw to remove its
 * selected symbol and keeps the returned symbol, and undo puts that same symbol back.
 */
package mads.editor.ui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import mads.editor.ui.IconRepository;
import mads.editor.visual.AbstractSymbol;
import mads.editor.visual.ActionVisual;
import mads.editor.visual.Draw;

/**
 * The Delete class implements an action that control the "Delete"
 * button. 
 * 
 * @see mads.editor.visual.AbstractSymbol
 */

 public final class Delete extends ActionVisual {
  private AbstractSymbol symbol;

  public Delete(Draw d) {
    super(IconRepository.DELETE_ICON,d);
    putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_D));
    putValue(SHORT_DESCRIPTION, "Deletes the selected schema element");
    // Bound to the Delete key with no modifier.
    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0)); 
  }

  public void actionPerformed(ActionEvent e) {
    super.actionPerformed(e);
    this.symbol=draw.deleteSelectedSymbol();
  }

  /**
   * Needs a prior actionPerformed so that symbol is set; the symbol is unselected before it is
   * re-added to the drawing.
   */
  public void undo() {
    this.symbol.setSelected(false);
    draw.add(this.symbol);
  }
}
