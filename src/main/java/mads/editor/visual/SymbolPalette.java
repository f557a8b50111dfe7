/*
 * Builds five add-symbol actions, each tied to the given drawing panel, an icon and a prototype
 * symbol, then places those same action instances into a menu or a toolbar when asked.
 */
package mads.editor.visual;

import java.io.Serializable;

import javax.swing.JMenu;
import javax.swing.JToolBar;

import mads.editor.ui.ActionRepository;
import mads.editor.ui.IconRepository;

public class SymbolPalette implements Serializable {

    Draw draw;
    /**
     * The array order (object, relationship, role, isa, maybe) sets the order of entries in both
     * the menu and the toolbar.
     */
    ActionRepository.AddSymbol[] symbols;

    public SymbolPalette(Draw d) {
        draw = d;
        symbols = new ActionRepository.AddSymbol[5];

        // instantiates ActionRepository.AddSymbol objects as actions
        symbols[0] = new ActionRepository.AddSymbol(draw, IconRepository.OBJECT_ICON);
        symbols[0].setSymbol(new ObjectSymbol(null, null));

        symbols[1] = new ActionRepository.AddSymbol(draw, IconRepository.RELATIONSHIP_ICON);
        symbols[1].setSymbol(new RelationshipSymbol(null, null));

        symbols[2] = new ActionRepository.AddSymbol(draw, IconRepository.ROLE_ICON);
        symbols[2].setSymbol(new RoleSymbol());

        symbols[3] = new ActionRepository.AddSymbol(draw, IconRepository.ISA_ICON);
        // Only the isa prototype receives the drawing panel; the other prototypes get null
        // arguments or none.
        symbols[3].setSymbol(new IsaSymbol(draw));

        symbols[4] = new ActionRepository.AddSymbol(draw, IconRepository.MAYBE_ICON);
        symbols[4].setSymbol(new MaybeSymbol());
    }

    /**
     * Adds this symbol palette as a menu
     * @param menu the menu
     */
    public void setSymbolsMenu(JMenu menu) {
        // A null menu is ignored rather than raising an error.
        if (menu == null) {
            return;
        }
        for (int i = 0; i < symbols.length; i++) {
            // Both setters add the same action objects, so a menu and a toolbar filled from one
            // palette trigger identical actions.
            menu.add(symbols[i]);
        }
    }

    /**
     * Adds this symbol palette as a toolbar
     * @param toolBar the toolbar
     */
    public void setSymbolsToolbox(JToolBar toolBar) {
        if (toolBar == null) {
            return;
        }
        for (int i = 0; i < symbols.length; i++) {
            toolBar.add(symbols[i]);
        }
    }
}
