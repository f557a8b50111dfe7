package mads.editor.visual;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Base of the editor's actions. Subclasses set mnemonic and toolTipText after the constructor;
 * getValue hands them to the menu items and buttons unless putValue gave a value of its own.
 */
public abstract class ActionVisual extends AbstractAction {

    protected Draw draw;
    protected char mnemonic;
    protected String toolTipText;

    /** The icon's description is the action's name. */
    public ActionVisual(ImageIcon icon, Draw d) {
        this(icon.getDescription(), icon, d);
    }

    public ActionVisual(String name, ImageIcon icon, Draw d) {
        super(name, icon);
        draw = d;
    }

    public ActionVisual(ImageIcon icon) {
        this(icon, null);
    }

    public ActionVisual(String name) {
        super(name);
    }

    public Object getValue(String key) {
        Object value = super.getValue(key);
        if (value != null) {
            return value;
        }
        if (SHORT_DESCRIPTION.equals(key)) {
            return toolTipText;
        }
        if (MNEMONIC_KEY.equals(key) && mnemonic != 0) {
            return Integer.valueOf(KeyEvent.getExtendedKeyCodeForChar(mnemonic));
        }
        return null;
    }

    /** Records the action on the drawing's action stack, so it can be undone. */
    public void actionPerformed(ActionEvent e) {
        if (draw != null) {
            draw.getActionStack().addAction(this);
        }
    }

    /** Undoes the action; actions that can be undone override it. */
    public void undo() {
    }
}
