package mads.editor.ui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import mads.editor.ui.IconRepository;
import mads.editor.visual.ActionVisual;
import mads.editor.visual.Draw;

/**
 * <p>Description: This class represents the Zoom X % preset. </p>
 */
public final class ZoomX extends ActionVisual {

	/**
	 * The class constructor
	 *
	 * @param d The Draw entity object
	 */
	public ZoomX(Draw d) {
		// Only sets the icon, mnemonic and tooltip. The action body is empty, so triggering it
		// leaves the scale unchanged.
		super(IconRepository.ZOOMX_ICON, d);
		putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_PERIOD));
		putValue(SHORT_DESCRIPTION, "Sets the zoom factor to an arbitrary value");
	}

	/**
	 * Interface method. Currently performs no action.
	 *
	 * @param e The event generated when the action is perfomed.
	 */
	public void actionPerformed(ActionEvent e) {
	}
}
