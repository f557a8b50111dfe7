package mads.editor.ui.actions;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;

import mads.editor.ui.IconRepository;
import mads.editor.ui.Preferences;
import mads.editor.visual.ActionVisual;
import mads.editor.visual.Draw;

/**
 * This class represents the Options option in the main menu.
 */
public final class Options extends ActionVisual {
	private Frame frame;
	private Action translatorAction;
	private Preferences prefs;

	/**
	 * Constructor of the Options object
	 *
	 * @param d the Draw entity object
	 * @param frame the owner frame of the preferences dialog
	 * @param translatorAction the translator action passed to the preferences dialog
	 */
	public Options(Draw d, Frame frame, Action translatorAction) {
		super(IconRepository.OPTIONS_ICON, d);
		this.frame = frame;
		this.translatorAction = translatorAction;
		// Built once here and reused, so the same dialog instance is shown on every invocation.
		prefs = new Preferences(frame, true, translatorAction);
		putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_F));
		putValue(SHORT_DESCRIPTION, "Displays application preferences");
	}

	/**
	 * Makes visible the preferences dialog, creating it if needed.
	 *
	 * @param e The event generated when the action is perfomed.
	 */
	public void actionPerformed(ActionEvent e) {
		if (prefs == null) {
			prefs = new Preferences(frame, true, translatorAction);
		}
		// Shows the stored instance rather than a new one, so its state carries over between
		// openings.
		prefs.show();
	}
}
