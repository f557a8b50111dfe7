package mads.editor.ui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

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
		super(IconRepository.ZOOMX_ICON, d);
		putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_PERIOD));
		putValue(SHORT_DESCRIPTION, "Sets the zoom factor to an arbitrary value");
	}

	/**
	 * Interface method. Asks the zoom factor in percent, the current one proposed, and sets it;
	 * cancelling keeps the scale, and a value that is not a positive number is refused.
	 *
	 * @param e The event generated when the action is perfomed.
	 */
	public void actionPerformed(ActionEvent e) {
		String value = JOptionPane.showInputDialog(draw.getTopLevelAncestor(), "Zoom factor (%):",
				String.valueOf(Math.round(draw.getScale() * 100)));
		if (value == null) {
			return;
		}
		try {
			double percent = Double.parseDouble(value.trim());
			if (percent > 0) {
				draw.setScale(percent / 100);
				return;
			}
		} catch (NumberFormatException exc) {
			// refused below
		}
		JOptionPane.showMessageDialog(draw.getTopLevelAncestor(),
				"The zoom factor must be a positive number.", "Zoom", JOptionPane.ERROR_MESSAGE);
	}
}
