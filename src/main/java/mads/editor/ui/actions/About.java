/*
 * Action that shows a plain modal message box with fixed application name, project and subtitle
 * text, using the logo icon from IconRepository.
 */
package mads.editor.ui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

import mads.editor.ui.IconRepository;
import mads.editor.visual.ActionVisual;
import mads.editor.visual.Draw;

/**
 * The About class implements an action that displays information 
 * about the MADS Editor in a dialog box. 
 * 
 * @see	Contact 
 */
public final class About extends ActionVisual {
  private static String info = "MADS Editor 2.2"+"\n"+
                               "MurMur Project"+"\n"+
                               "Multi Representations Multi Resolutions";
  
  private static String title = "About MADS Editor 2.2";

  public About(Draw d) {
    super(IconRepository.INFO_ICON, d);
    putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_I));
    putValue(SHORT_DESCRIPTION, "Displays information about the application");
  }

  
  public void actionPerformed(ActionEvent e) {
    JOptionPane.showMessageDialog(null,info,title,
                                  JOptionPane.PLAIN_MESSAGE,
                                  IconRepository.LOGO);
  }
}
