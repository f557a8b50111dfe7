package mads.editor.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * The message panel below the desktop: validation results, warnings and errors, one per line,
 * in black, orange and red.
 */
public class MessagePanel extends JPanel {

    public JTextPane textPane = new JTextPane();

    public MessagePanel() {
        super(new BorderLayout());
        textPane.setEditable(false);
        JScrollPane scrollPane = new JScrollPane(textPane);
        scrollPane.setPreferredSize(new Dimension(200, 80));
        add(scrollPane, BorderLayout.CENTER);
    }

    public void writeMessage(String message) {
        write(message, Color.black);
    }

    public void writeWarningMessage(String message) {
        write(message, new Color(204, 102, 0));
    }

    public void writeErrorMessage(String message) {
        write(message, Color.red);
    }

    private void write(String message, Color color) {
        SimpleAttributeSet style = new SimpleAttributeSet();
        StyleConstants.setForeground(style, color);
        try {
            textPane.getDocument().insertString(textPane.getDocument().getLength(), message + "\n", style);
        } catch (BadLocationException e) {
            // the end of the document is always a valid location
        }
        textPane.setCaretPosition(textPane.getDocument().getLength());
    }
}
