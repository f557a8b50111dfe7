package mads.editor.ui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import mads.editor.ui.IconRepository;
import mads.editor.visual.ActionVisual;
import mads.editor.visual.Draw;

/**
 * <p>Description: This class represents the Zoom Out option on the popup
 * menu.</p>
 */
public final class ZoomOut extends ActionVisual {
	Draw draw;


	/**
	 * The class constructor
	 *
	 * @param d The Draw entity object
	 */
	public ZoomOut(Draw d) {
		super(IconRepository.ZOOMOUT_ICON, d);
		putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_O));
		putValue(SHORT_DESCRIPTION, "Decreases zoom factor of diagram window");
		draw = d;
	}

	/**
	 * Interface method. Invoked when the zoom percent changes
	 *
	 * @param e The event generated when the action is perfomed.
	 */
	public void actionPerformed(ActionEvent e) {
		// Halves the current factor, for example 1.0 to 0.5 to 0.25. No lower bound is applied
		// here.
		draw.setScale(draw.getScale() / 2);
	}
}
