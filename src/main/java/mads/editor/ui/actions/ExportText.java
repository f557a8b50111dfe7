/*
 * Exports the frame's current schema as an .rtf file. The schema must first pass validation; then
 * a save dialog picks the target path, and SchemaToText writes the file.
 */
package mads.editor.ui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import mads.editor.export.SchemaToText;
import mads.editor.ui.DesktopFrame;
import mads.editor.ui.IconRepository;
import mads.editor.visual.ActionVisual;
import mads.tstructure.core.TSchema;
import mads.tstructure.utils.exceptions.InvalidElementException;

/**
 * Action to export the structure to text
 */

public final class ExportText extends ActionVisual {
  
  /** Holds value of property fCurrentFile. */
  private String fCurrentFile;

  /** Holds value of property fCurrentDir. */
  private String fCurrentDir;
  
  private TSchema schema;

  private DesktopFrame frame;

  public ExportText(DesktopFrame frame) {
    super(IconRepository.EXPORTSCHEMATEXT_ICON);
    this.frame = frame;
    putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_T));
    putValue(SHORT_DESCRIPTION, "Exports the structure according to the BNF grammar");
    }

  public void actionPerformed(ActionEvent e) {
    try{
      // Validation runs before the file chooser opens, so an invalid schema stops the action with
      // an error dialog and nothing is written.
      frame.getCurrentSchema().validate();
    }catch(InvalidElementException ieexc){
      JOptionPane.showMessageDialog(null, "Make schema valid first", 
      "Error", JOptionPane.ERROR_MESSAGE);
      return;
    }    
    JFileChooser fc = new JFileChooser();
    fc.setDialogTitle("Export Structure to Text");
    fc.addChoosableFileFilter(new FileFilter() {
      // The filter lists directories and names ending in .rtf; the check is case-sensitive, so a
      // file named X.RTF is not listed.
      public boolean accept(File f) {
      if (f.getName().endsWith(".rtf") || f.isDirectory())
      return true;
      else return false;
      }
      public String getDescription() {
      return "Rich Text Format (*.rtf)";
      }
    });
    fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
    // Cancelling the dialog leaves the stored path fields unchanged and exports nothing.
    if (fc.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
      fCurrentFile = fc.getSelectedFile().getPath();
      fCurrentDir = fc.getSelectedFile().getParent();
      // A missing suffix is appended, so that a chosen name of report becomes report.rtf; the
      // export on the next line runs whether or not the suffix was added.
      if (!fCurrentFile.endsWith(".rtf"))
        fCurrentFile = fCurrentFile+".rtf";
        SchemaToText.export(frame.getCurrentSchema(), fCurrentFile);
    }  
  }
}
