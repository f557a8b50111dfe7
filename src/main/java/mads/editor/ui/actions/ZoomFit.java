package mads.editor.ui.actions;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;

import mads.editor.ui.IconRepository;
import mads.editor.visual.ActionVisual;
import mads.editor.visual.Draw;

/**
 * <p>Description: This class represents the Zoom to % fit window, on the
 * Option panel.</p>
 */
public final class ZoomFit extends ActionVisual {

	/**
	 * The class constructor
	 *
	 * @param d The Draw entity object
	 */
	public ZoomFit(Draw d) {
		super(IconRepository.ZOOMFIT_ICON, d);
		putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_F));
		putValue(SHORT_DESCRIPTION, "Sets zoom factor so the diagram fits in its window");
	}

	/**
	 * Interface method. Scales the diagram so that every symbol shows in the visible part of the
	 * diagram window; an empty diagram keeps its scale.
	 *
	 * @param e The event generated when the action is perfomed.
	 */
	public void actionPerformed(ActionEvent e) {
		Rectangle2D bounds = draw.getDiagramBounds();
		Rectangle visible = draw.getVisibleRect();
		if (bounds.isEmpty() || visible.isEmpty()) {
			return;
		}
		// Symbols are placed from the origin, so the scaled far corner must fit in the view.
		draw.setScale(Math.min(visible.width / bounds.getMaxX(), visible.height / bounds.getMaxY()));
	}
}
