/*
 * Checks a schema and reports the result in the tree's message panel when there is one, or in a
 * dialog otherwise. The schema, tree and panel are taken from the Draw once in the constructor, so
 * a later change of schema reaches this action only through setSchema; otherwise the schema
 * captured at construction is the one checked.
 */
package mads.editor.ui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import mads.editor.tree.CustomTree;
import mads.editor.ui.IconRepository;
import mads.editor.ui.MessagePanel;
import mads.editor.visual.ActionVisual;
import mads.editor.visual.Draw;
import mads.tstructure.core.TSchema;
import mads.tstructure.utils.exceptions.InvalidElementException;

/**
 * <p>Description: This class represents the schema validation option that
 * checks whether a schema is valid or not.</p>
 */

public final class Validate extends ActionVisual {

	private TSchema schema;
	private CustomTree tree;

	// reference to the message panel where the error and warning
	// messages are to be shown.
	private MessagePanel messagePanel;


	/**
	 * The class constructor.
	 *
	 * @param draw : the Draw entity object
	 */
	public Validate(Draw draw) {
		super(IconRepository.VALIDATESCHEMA_ICON);

		mnemonic = 'A';
		toolTipText = "Validate Schema";

		// Captured once here; the action does not follow later changes to the drawing's schema by
		// itself.
		schema = draw.getSchema();
		tree = draw.getPanelTree().getTree();
		// The panel may be null; actionPerformed then falls back to dialogs.
		messagePanel = tree.getMessagePanel();
		putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_A));
		putValue(SHORT_DESCRIPTION, "Validates current schema");
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));
	}

	/**
	 * Interface method. Invoked when an action occurs.
	 *
	 */
	public void actionPerformed(ActionEvent e) {
        // With no schema nothing is validated and only a console line is printed.
        if(schema != null)
        {
            try {
                schema.validate();
                if(messagePanel != null)
                {
                   messagePanel.writeMessage("Schema '" + schema.getName() + "' is valid");
                }
                else
                {
                    JOptionPane.showMessageDialog(null,
                                                  "Schema '" + schema.getName() + "' is valid",
                                                  "Schema Valid",
                                                  JOptionPane.INFORMATION_MESSAGE);
                }

            } catch (InvalidElementException exc) {
                if(messagePanel != null)
                {
                   // The exception message from validate explains which element failed, prefixed
                   // by a fixed heading.
                   messagePanel.writeErrorMessage("Schema Invalid. \n" + exc.getMessage());

                }
                else
                {
                    JOptionPane.showMessageDialog(null,
                                                  exc.getMessage(),
                                                  "Schema Invalid",
                                                  JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        else
        {
            System.out.println("ValidateSchema.actionPerformed: schema is null");
        }

	}

	public TSchema getSchema() {
		return schema;
	}

	/**
	 * Lets the owner point this action at the schema now shown when the drawing switches schemas.
	 */
	public void setSchema(TSchema schema) {
		this.schema = schema;
	}

}
