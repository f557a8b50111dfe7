package mads.editor.ui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import mads.editor.ui.IconRepository;
import mads.editor.visual.ActionVisual;
import mads.editor.visual.Draw;

/**
 * <p>Description: This class represents the Zoom 100 % preset on the options
 * panel.</p>
 */
public final class Zoom100 extends ActionVisual {
	Draw draw;

	/**
	 * The class constructor.
	 *
	 * @param d The Draw entity object
	 */
	public Zoom100(Draw d) {
		super(IconRepository.ZOOM100_ICON, d);
		putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_1));
		putValue(SHORT_DESCRIPTION, "Sets the zoom factor to 100%");
		draw = d;
	}

	/**
	 * Interface method. Invoked when the zoom percent changes
	 *
	 * @param e The event generated when the action is perfomed.
	 */
	public void actionPerformed(ActionEvent e) {
		// The scale is absolute, so this resets any factor built up by zooming in or out. 1.0
		// means 100%.
		draw.setScale(1.0);
	}
}
