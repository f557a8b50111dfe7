package mads.editor.ui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import mads.editor.ui.IconRepository;
import mads.editor.visual.ActionVisual;
import mads.editor.visual.Draw;

 /**
 * The Exit class implements the action exit which will terminate
 * the Editor.
 */
public final class Exit extends ActionVisual {

  public Exit(Draw d) {
    super(IconRepository.EXIT_ICON,d);
    putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_X));
    putValue(SHORT_DESCRIPTION, "Exits from the program");
  }

  /**
   * this method exit the application
   */
  public void actionPerformed(ActionEvent e) {
	  // Shutdown is left to the drawing instead of being done in this action.
	  draw.exit();
  }
}
