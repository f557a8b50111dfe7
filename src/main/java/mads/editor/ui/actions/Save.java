package mads.editor.ui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import mads.editor.export.SchemaSave;
import mads.editor.ui.IconRepository;
import mads.editor.utils.ExceptionDialog;
import mads.editor.visual.ActionVisual;
import mads.editor.visual.Draw;
import mads.tstructure.utils.exceptions.InvalidElementException;

/**
 * Saves the current schema to its file.
 */

public class Save extends ActionVisual {
	private Draw draw;

	/**
	 * The class constructor.
	 *
	 * @param d the Draw entity object.
	 */
	public Save(Draw d) {
		super(IconRepository.SAVE_ICON, d);
		putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_S));
		putValue(SHORT_DESCRIPTION, "Saves on file the current schema");
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
		draw = d;
	}

	/**
	 * Interface method. Invoked when an action occurs.
	 *
	 * @param e the event generated when the action is perfomed.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			// An invalid schema is never written. The user gets a message and nothing changes on
			// disk.
			draw.getSchema().validate();
		} catch (InvalidElementException ieexc) {
			JOptionPane.showMessageDialog(null, "Make schema valid first", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		Save.save(draw);
	}

	/**
	 * A null or empty file name falls back to Save As. Returns true only when the file was
	 * written; an error or a cancelled dialog gives false. No validation happens here, so callers
	 * must validate first.
	 */
	public static boolean save(Draw d) {
		if (d.getFileName() == null) {
			return SaveAs.showSaveAs(d);
		} else if (d.getFileName().equals("")) {
			return SaveAs.showSaveAs(d);
		} else {
			File file = new File(d.getFileName());

			try {
				SchemaSave.save(file,d);
				return true;
			} catch (Exception e) {
				// Any exception from writing is reported with its message, and false is returned.
				ExceptionDialog.show(null, "The following error occured when trying to save: \n" +
						e.getMessage(), e);
				return false;
			}
		}
	}
}
