/*
 * Lets the user pick a schema file and loads it into the drawing, replacing what it showed.
 * actionPerformed shows a chooser with three filters and dispatches on the file extension: "mads"
 * files go to draw.loadBinary after the file's modification time is stored, and "mur2" archives go
 * to openMur2Schema, which parses two XML entries of the zip into draw.symbols. After loading, the
 * tree panel reloads the symbols, saved actions are cleared and the drawing, frame and status bar
 * take the new schema, title and path. The static currentPath is shared with SaveAs so both
 * dialogs start at the last chosen file.
 */
package mads.editor.ui.actions;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import mads.editor.exceptions.ELoadingException;
import mads.editor.export.XMLToSchemaDiagram;
import mads.editor.ui.DDPane;
import mads.editor.ui.DesktopFrame;
import mads.editor.ui.IconRepository;
import mads.editor.utils.CustomFileChooser;
import mads.editor.utils.CustomFileFilter;
import mads.editor.utils.DTDResolver;
import mads.editor.visual.ActionVisual;
import mads.editor.visual.Draw;
import mads.tstructure.core.TSchema;

import org.xml.sax.EntityResolver;

public final class Open extends ActionVisual {

	DDPane panelTree;
	DesktopFrame frame;
	TSchema schema;
	CustomFileFilter madsFilter;
    CustomFileFilter murFilter;
    CustomFileFilter allFilter;
    /**
     * Absolute path of the last file chosen here or in SaveAs, handed to CustomFileChooser as the
     * starting location; null until a first selection.
     */
    public static String currentPath = null;

	/**
	 * Constructor method.
	 *
	 * @param d the Draw entity object to be shown.
	 * @param frame the current DesktopFrame.
	 */
	public Open(Draw d, DesktopFrame frame) {
		super(IconRepository.OPEN_ICON, d);
		this.frame = frame;

		putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_O));
		putValue(SHORT_DESCRIPTION, "Opens a new schema from a file");
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));

        madsFilter = new CustomFileFilter("mads","Mads Document");
        murFilter = new CustomFileFilter("mur2","MurMur Archive");
        // Combined filter accepting both extensions, so the user can list every loadable file at
        // once.
        allFilter = new CustomFileFilter(
                        new String[] {"mads", "mur2"},
                        "All MurMur Documents");
	}

	/**
	 * Interface method. Invoked when an action occurs. Verifies wether the
	 * open operation must be canceled, reads the selected file and loads it
	 * on screen.
	 *
	 * @param e The event generated when the action is perfomed.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
            schema = draw.getSchema();
            JFileChooser jfc = new CustomFileChooser(currentPath,true);
            jfc.addChoosableFileFilter(madsFilter);
            jfc.addChoosableFileFilter(murFilter);
            jfc.addChoosableFileFilter(allFilter);
            // The MurMur archive filter is preselected; the user can still switch to the other
            // two.
            jfc.setFileFilter(murFilter);

			int ret = jfc.showOpenDialog(draw);
			// Cancelling returns before anything is read or changed, leaving the current drawing
			// as it was.
			if (ret == JFileChooser.CANCEL_OPTION) //The user canceled the schema to open.
				return;

            CustomFileFilter filterExt = new CustomFileFilter();
            String extension = filterExt.getExtension(jfc.getSelectedFile());
            // The path is recorded before the extension check, so even a rejected file becomes the
            // next starting location.
            currentPath = jfc.getSelectedFile().getAbsolutePath();

            // A null extension becomes the empty string, which matches neither branch and so
            // reaches the warning dialog.
            if(extension == null)
                extension = "";
            if(extension != null)
            {
                // The comparison is case-sensitive against the extension as returned by
                // getExtension.
                if(extension.compareTo("mads") == 0)
                {
                    File file = jfc.getSelectedFile();
                    Date lastModified = new Date(file.lastModified());
                    DateFormat longTimestamp = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.MEDIUM);
                    // The timestamp is stored before loading, formatted with a full date and
                    // medium time in the default locale.
                    draw.setUpdate(longTimestamp.format(lastModified));
                    draw.loadBinary(jfc.getSelectedFile().getPath());
                }
                else if(extension.equals("mur2"))
                {
                    openMur2Schema(jfc.getSelectedFile());
                }
                else
                {
                    JOptionPane.showMessageDialog(null,
                        "Please choose a valid MurMur/Mads file.",
                        "Loading warning",
                        JOptionPane.INFORMATION_MESSAGE);
                    // Returning here skips the tree reload and every state update below.
                    return;
                }
            }

            // The tree is rebuilt from draw.symbols, which openMur2Schema assigns from the parsed
            // archive.
            panelTree = draw.getPanelTree();
            panelTree.load(draw.symbols);

			//Removes saved actions of the drawing viewer.
			draw.getActionStack().removeAllElements();

		//Updates the actions of the options panel.
			draw.getDirector().actionArrayChanged();
			draw.repaint();
		//Associates the current drawing to the tree.
			panelTree.getTree().setAssociatedDrawing(draw);
		//Puts the selected schema as the current one.
			frame.setCurrentSchema(panelTree.getCurrentSchema());
			// The schema comes from the tree panel after loading, so the frame and the drawing
			// hold the same schema object.
			draw.setSchema(panelTree.getCurrentSchema());
            draw.setFileName(jfc.getSelectedFile().getAbsolutePath());
			draw.setTitle(draw.getPanelTree().getCurrentSchema().getName());
			DesktopFrame.statusBar.setText(jfc.getSelectedFile().getName());

		} catch (ELoadingException elex) {
			//Error loading file.
			JOptionPane.showMessageDialog(null, elex.getMessage(), "Loading Error",
									  	  JOptionPane.ERROR_MESSAGE);

			//-> The drawing viewer is emptied.
			draw.newDraw();
		}

		// Reached after a successful load and after a handled loading error, restoring the normal
		// cursor.
		draw.setCursor(Cursor.getDefaultCursor());
	}

    /**
     * Opens the file as a zip, requires the entries "structure.xml" and "views/default.xml", and
     * parses both into draw.symbols; zip and I/O errors become ELoadingException whose message
     * carries the original text.
     */
    private void openMur2Schema(File file) throws ELoadingException {
        ZipFile input = null;
        try
        {
            input = new ZipFile(file);
            // The resolver is built on the open archive so entity references met while parsing are
            // resolved through it.
            EntityResolver er = new DTDResolver(input);

            ZipEntry structure = input.getEntry("structure.xml");
            ZipEntry graphics = input.getEntry("views/default.xml");

            // Both entries are required; if either is absent nothing is parsed and draw.symbols
            // keeps its old value.
            if(structure == null || graphics == null)
            {
                throw new ELoadingException("Unable to find zip entry");
            }

            XMLToSchemaDiagram xmlParser = new XMLToSchemaDiagram(
                    input.getInputStream(graphics),input.getInputStream(structure),draw,er);

            // Parsing must finish here, inside the try, because the finally block closes the zip
            // that backs both input streams.
            draw.symbols = xmlParser.parse();
        }
        catch(ZipException zex)
        {
            // ZipException is a subclass of IOException, so it must be caught first; both produce
            // the same message prefix.
            throw new ELoadingException("Error in zip access:\n"+zex.getMessage());
        }
        catch(IOException ioex)
        {
            throw new ELoadingException("Error in zip access:\n"+ioex.getMessage());
        }
        finally
        {
            if(input != null)
            {
                // Close failures are ignored so they cannot replace the result or an exception
                // already thrown.
                try { input.close(); } catch(IOException cex) { }
            }
        }
    }
}
