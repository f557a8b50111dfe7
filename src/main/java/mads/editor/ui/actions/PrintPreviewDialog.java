package mads.editor.ui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;

import mads.editor.ui.IconRepository;
import mads.editor.visual.ActionVisual;
import mads.editor.visual.Draw;

/**
 * <p>Title: DD2000</p>
 *
 * <p>Description: This class represents the Print Preview Dialog option on the
 * popup menu.</p>
 */

public final class PrintPreviewDialog extends ActionVisual {
	/**
	 * Static, so one format is shared by all instances. PrintSetup and each new instance replace
	 * it.
	 */
	public static PageFormat page;
	/**
	 * Reset to 0 each time an instance is constructed.
	 */
	public static int val;

	/**
	 * The class constructor.
	 *
	 * @param d : the Draw entity object
	 * @param page : The PageFormat object with page characteristics
	 */
	public PrintPreviewDialog(Draw d, PageFormat page) {
		super(IconRepository.PRINTPREVIEWDIALOG_ICON, d);
		putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_R));
		putValue(SHORT_DESCRIPTION, "Shows the print preview of current diagram");
		PrintPreviewDialog.page = page;
		val = 0;
	}

	/**
	 * Interface method Shows the print preview of the diagram with the
	 * current Page Format
	 *
	 * @param e The event generated when the action is perfomed.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Uses whichever format was stored last, by PrintSetup or by a constructor.
		draw.PrintPreview(page);
	}
}
