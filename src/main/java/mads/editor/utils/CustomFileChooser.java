package mads.editor.utils;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileSystemView;

/**
 * Provides functions to overwrite the standard methods in JFileChooser
 * <code>public void approveSelection()</code>.
 * <br>
 * This class allows you to specify if the file chosen must exist (for opening) or not (for saving):
 * <br>
 * a dialog box can be displayed to confirm the overwritting of the file or the failure of opening.
 * <br>
 * It can therefore be only used in tandem with class CustomFileFilter.
 */
public final class CustomFileChooser extends JFileChooser {
	private boolean checkExists;

	/**
	 * @param checkExists:boolean - true for opening, false for saving
	 */
	public CustomFileChooser(boolean checkExists) {
		this.checkExists = checkExists;
	}

	/**
	 * @param fsv:FileSystemView
	 * @param checkExists:boolean - true for opening, false for saving
	 */
	public CustomFileChooser(FileSystemView fsv, boolean checkExists) {
		super(fsv);
		this.checkExists = checkExists;		
	}

	/**
	 * @param currentDirectory:File
	 * @param checkExists:boolean - true for opening, false for saving
	 */
	public CustomFileChooser(File currentDirectory, boolean checkExists) {
		super(currentDirectory);
		this.checkExists = checkExists;		
	}

	/**
	 * @param currentDirectory:File
	 * @param fsv:FileSystemView
	 * @param checkExists:boolean - true for opening, false for saving
	 */
	public CustomFileChooser(File currentDirectory, FileSystemView fsv, boolean checkExists) {
		super(currentDirectory, fsv);
		this.checkExists = checkExists;		
	}

	/**
	 * @param currentDirectoryPath:String
	 * @param checkExists:boolean - true for opening, false for saving
	 */
	public CustomFileChooser(String currentDirectoryPath, boolean checkExists) {
		super(currentDirectoryPath);
		this.checkExists = checkExists;		
	}

	/**
	 * @param currentDirectoryPath:String
	 * @param fsv:FileSystemView
	 * @param checkExists:boolean - true for opening, false for saving
	 */
	public CustomFileChooser(String currentDirectoryPath, FileSystemView fsv, boolean checkExists) {
		super(currentDirectoryPath, fsv);
		this.checkExists = checkExists;		
	}

	public void approveSelection() {
		File file = getSelectedFile();
		
		// A null selection or a plain filter that does not accept it ends in an exception; this
		// class expects a CustomFileFilter to be set.
		if (!getFileFilter().accept(file)) {
			if (this.checkExists) {
				JOptionPane.showMessageDialog(this, new StringBuffer("The file ").append(file.getName()).append(" is not a valid file.").toString(),
						"File Error", JOptionPane.ERROR_MESSAGE);
				return;
			} else {
				// When saving, a name the filter rejects gets the filter's first extension
				// appended, e.g. "report" becomes "report.xml" if "xml" comes first. The filter
				// must list at least one extension.
				CustomFileFilter cff = (CustomFileFilter)getFileFilter();
				setSelectedFile(new File(new StringBuffer().append(file.getAbsoluteFile()).append(".").append(cff.getExtensions().nextElement()).toString()));
				file = getSelectedFile();
				// The name is checked again after the extension is added, and rejected if it still
				// fails.
				if (!getFileFilter().accept(file)) {
					JOptionPane.showMessageDialog(this, new StringBuffer("The file ").append(file.getName()).append(" is not a valid file.").toString(),
							"File Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
		}
		
		// Opening needs an existing file; saving needs one that can be created or overwritten.
		if (this.checkExists) {
			if (!file.exists()) {
				JOptionPane.showMessageDialog(this, new StringBuffer("The file ").append(file.getName()).append(" does not exist.").toString(),
						"File Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		} else {
			try {
				// createNewFile creates an empty file when none exists and returns false when one
				// does. The empty file stays on disk before the chooser closes.
				if (!file.createNewFile()) {		
					int overwrite = JOptionPane.showConfirmDialog(this, new StringBuffer("The file ").append(file.getName()).append(" exists.\n Do you want to overwrite it ?").toString(), "Question", JOptionPane.YES_NO_OPTION);
					// Any answer other than No, closing the box included, goes on to approve the
					// selection.
					if (overwrite == JOptionPane.NO_OPTION)					
						return;
					}
			} catch (IOException ioex) {
				JOptionPane.showMessageDialog(this, new StringBuffer("Unable to write to file ").append(file.getName()).append(".").toString(),
						"File Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		
		// Reached only once every check has passed; this closes the chooser with the approve
		// result.
		super.approveSelection();
	}
}
