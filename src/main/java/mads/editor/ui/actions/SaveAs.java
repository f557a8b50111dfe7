/*
 * Saves the current schema to a file the user picks. actionPerformed validates the schema first
 * and stops with an error dialog if it is invalid; showSaveAs, which Save also calls when the
 * drawing has no file name, shows the chooser and writes the schema with SchemaSave. The chooser
 * starts at Open.currentPath and updates it when the user approves a file.
 */
package mads.editor.ui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import mads.editor.export.SchemaSave;
import mads.editor.ui.IconRepository;
import mads.editor.utils.CustomFileChooser;
import mads.editor.utils.CustomFileFilter;
import mads.editor.visual.ActionVisual;
import mads.editor.visual.Draw;
import mads.tstructure.utils.exceptions.InvalidElementException;

/**
 * Saves the current schema in a file chosen by the user.
 */

public class SaveAs extends ActionVisual {
	private Draw draw;

	/**
	 * The class constructor.
	 *
	 * @param d the Draw entity object.
	 */
	public SaveAs(Draw d) {
		super(IconRepository.SAVEAS_ICON, d);
		putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_A));
		putValue(SHORT_DESCRIPTION, "Saves the schema in a different file");
		draw = d;
	}

	/**
	 * Interface method. Invoked when an action occurs.
	 *
	 * @param e the event generated when the action is perfomed.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			draw.getSchema().validate();
		} catch (InvalidElementException ieexc) {
			JOptionPane.showMessageDialog(null, "Make schema valid first", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		SaveAs.showSaveAs(draw);
	}

	/**
	 * Shows the save as dialog
	 */
	protected static boolean showSaveAs(Draw d) {
        // Starts at the last path chosen in Open or here.
        JFileChooser chooser = new CustomFileChooser(Open.currentPath,false);
        CustomFileFilter madsFilter = new CustomFileFilter("mads",
                                                    "Mads Document ");
        CustomFileFilter murFilter = new CustomFileFilter("mur2",
                        "MurMur Document ");

        // The chooser's default filter is removed so only the two schema filters are offered.
        FileFilter filter = chooser.getFileFilter();
        if (filter != null) {
            chooser.removeChoosableFileFilter(filter);
        }

        chooser.addChoosableFileFilter(madsFilter);
        chooser.addChoosableFileFilter(murFilter);
        int userSays = chooser.showSaveDialog(d);

        // Only approval saves; cancel or a dialog error falls through to return false.
        if (userSays == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            Open.currentPath = chooser.getSelectedFile().getAbsolutePath();

            try {
                // Any exception while writing is shown in a dialog and the method then returns
                // false.
                SchemaSave.save(file,d);
                return true;
            }
            catch (Exception exc) {
                JOptionPane.showMessageDialog(
                        null,
                        "The following error occured when trying to save: \n" +
                        exc.getMessage(),
                        "Error",
                        JOptionPane.ERROR_MESSAGE);
            }
        }

        // False tells callers such as Save.save that nothing was written, either because the user
        // cancelled or saving failed.
        return false;
	}
}
