package mads.editor.ui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import mads.editor.ui.IconRepository;
import mads.editor.visual.ActionVisual;
import mads.editor.visual.Draw;

/**
 * <p>Title: DD2000</p>
 *
 * <p>Description: This class represents the Print Setup option on the popup
 * menu, and is held to set primarily page characteristics.</p>
 */

public final class PrintSetup extends ActionVisual {
	/**
	 * The class constructor.
	 *
	 * @param d : the Draw entity object
	 */
	public PrintSetup(Draw d) {
		super(IconRepository.PRINTSETUP_ICON, d);
		putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_A));
		putValue(SHORT_DESCRIPTION, "Setup of the page layout for printing");
	}

	/**
	 * Interface method Opens a new Print Dialog for setting Page Format
	 *
	 * @param e The event generated when the action is perfomed.
	 */
	public void actionPerformed(ActionEvent e)
	{
		PrinterJob job = PrinterJob.getPrinterJob();
		PageFormat defpage = job.defaultPage();
		// If the dialog is cancelled, pageDialog returns the default page passed in. Cancelling
		// therefore resets to defaults rather than keeping the earlier choice.
		PageFormat pageFormat = job.pageDialog(defpage);
		// Both static fields receive the same object, so preview and print always agree.
		PrintPreviewDialog.page = pageFormat;
		Print.page = pageFormat;

	}
}
