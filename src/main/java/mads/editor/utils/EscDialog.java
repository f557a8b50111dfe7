/*
 * Provides a Swing dialog that hides itself when Escape is pressed; every constructor ends in one
 * of two super constructors, and the Escape binding is placed on the root pane that JDialog builds
 * by calling createRootPane.
 */
package mads.editor.utils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * A JDialog which can be closed by pressing the Esc key.
 */
public class EscDialog extends JDialog {

	public EscDialog() {
		// The cast selects the Frame overload, since a bare null would match both the Frame and
		// the Dialog constructors.
		this((Frame)null, false);
	}

	public EscDialog(Frame owner) {
		this(owner, false);
	}

	public EscDialog(Frame owner, boolean modal){
		this(owner, null, modal);
	}

	public EscDialog(Frame owner, String title) {
		this(owner, title, false);
	}

	public EscDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	public EscDialog(Dialog owner) {
		this(owner, false);
	}

	public EscDialog(Dialog owner, boolean modal){
		this(owner, null, modal);
	}

	public EscDialog(Dialog owner, String title) {
		this(owner, title, false);
	}

	public EscDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	protected JRootPane createRootPane() {
		ActionListener actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				EscDialog.this.setVisible(false);
			}
		};
		JRootPane rootPane = new JRootPane();
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW lets Escape fire whichever child component holds the focus; the
		// listener only calls setVisible(false).
		rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		return rootPane;
	}
}
