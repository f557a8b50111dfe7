package mads.editor.ui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import mads.editor.ui.IconRepository;
import mads.editor.visual.ActionVisual;
import mads.editor.visual.Draw;

/**
 * <p>Description: This class represents the Print  option on the popup menu,
 * and is held to print directly the page format of the current diagram.</p>
 */
public final class Print extends ActionVisual {
	/**
	 * Static and shared by all instances. PrintSetup overwrites it, and so does every new Print,
	 * so the latest value applies everywhere.
	 */
	public static PageFormat page;

	/**
	 * The class constructor.
	 *
	 * @param d : the Draw entity object
	 * @param page : The PageFormat object with page characteristics
	 */
	public Print(Draw d, PageFormat page) {
		super(IconRepository.PRINT_ICON, d);
		Print.page = page;
		putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_P));
		putValue(SHORT_DESCRIPTION, "Prints the current diagram");
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));
	}

	/**
	 * Interface method Prints the current diagram Opens a Print Dialog for
	 * setting print options
	 *
	 * @param e The event generated when the action is perfomed.
	 */
	public void actionPerformed(ActionEvent e) {
		PrinterJob job = PrinterJob.getPrinterJob();
		Book bk = new Book();
		// The page count depends on the current format, so changing the format changes the book's
		// length.
		bk.append(draw, page, draw.getPageCount(page));
		job.setPageable(bk);
		// With no pages in the book, the preview dialog is shown instead of the printer dialog.
		if (bk.getNumberOfPages() <= 0) {
			mads.editor.ui.PrintPreviewDialog dialog = new mads.editor.ui.PrintPreviewDialog(bk, draw);
			dialog.show();
		}
		else {
			// Printing happens only if the user confirms the dialog. Printer errors are
			// written to standard error and shown to the user.
			if (job.printDialog()) {
				try {
					job.print();
				}
				catch (PrinterException printExc) {
					System.err.println("Printing error: " + printExc);
					JOptionPane.showMessageDialog(null, "Printing error: " + printExc.getMessage(),
							"Print", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
}
