/*
 * Shows an error message with Details and Close buttons; choosing Details prints the exception's
 * stack trace into a string and shows it in a second dialog.
 */
package mads.editor.utils;

import java.awt.Component;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;

/**
 * Helper class to provide an easy way to show exceptions in a 
 * user-friendly manner.
 * 
 */
public class ExceptionDialog {

	public static void show(Component comp, String msg, Exception ex) {
        String details = "Details...";
        String close = "Close";
        int action = JOptionPane.showOptionDialog(
            comp,
            msg,
            "An error occured",
            JOptionPane.YES_NO_OPTION,
            JOptionPane.ERROR_MESSAGE,
            null,
            new Object[] { details, close },
            close
        );
        // Details is the first option, so it maps to YES_OPTION; Close, which is the default, and
        // closing the window both skip the trace.
        if (action == JOptionPane.YES_OPTION) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            JOptionPane.showMessageDialog(
                comp,
                sw.toString(),
                "Error details",
                JOptionPane.ERROR_MESSAGE
            );
        }
    }
}
