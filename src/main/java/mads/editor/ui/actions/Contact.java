/*
 * Action that shows a plain modal message box telling users whom to contact about the editor and
 * about bug reports; the text and title are fixed static strings.
 */
package mads.editor.ui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

import mads.editor.ui.IconRepository;
import mads.editor.visual.ActionVisual;
import mads.editor.visual.Draw;

/**
 * The Contact class implements an action that displays information 
 * how to contact the development team, in a dialog box. 
 * 
 * @see	About
 */
public final class Contact extends ActionVisual {
  private static String contact = "For informations regarding this editor or for bug reports,"+"\n"+
                                  "please contact us at:"+"\n"+
                                  "Jane Roe: jroe@contact.example"+"\n"+
                                  "John Doe: jdoe@contact.example";
  
  private static String title = "Contact us";

  public Contact(Draw d) {
    super(IconRepository.MY_ICON, d);
    // Alt+C mnemonic for the action.
    putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_C));
    putValue(SHORT_DESCRIPTION, "Contact the development team");
  }

  
  public void actionPerformed(ActionEvent e) {
    // Unlike About, no icon is passed, and PLAIN_MESSAGE supplies none, so the box shows text
    // only.
    JOptionPane.showMessageDialog(null,contact,title,
                                  JOptionPane.PLAIN_MESSAGE);

  }
}
