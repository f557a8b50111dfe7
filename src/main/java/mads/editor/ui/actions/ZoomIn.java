package mads.editor.ui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import mads.editor.ui.IconRepository;
import mads.editor.visual.ActionVisual;
import mads.editor.visual.Draw;

/**
 * <p>Description: This class represents the Zoom In option on the options
 * panel.</p>
 */
public final class ZoomIn extends ActionVisual {
	Draw draw;

	/**
	 * The class constructor
	 *
	 * @param d The Draw entity object
	 */
	public ZoomIn(Draw d) {
		super(IconRepository.ZOOMIN_ICON, d);
		putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_I));
		putValue(SHORT_DESCRIPTION, "Increases zoom factor of diagram window");
		draw = d;
	}

	/**
	 * Interface method. Invoked when the zoom percent changes
	 *
	 * @param e The event generated when the action is perfomed.
	 */
	public void actionPerformed(ActionEvent e) {
		// Doubles the current factor, for example 1.0 to 2.0 to 4.0. No upper bound is applied
		// here.
		draw.setScale(draw.getScale() * 2);
	}
}
