/*
 * Validates the frame's current schema, exports it as XML to temp.xml in the working directory,
 * then loads VisualTranslator from translator.jar under Preferences.translatorLocation through a
 * new URLClassLoader and constructs it with the exported file. An invalid schema shows one
 * message; any other failure, such as a missing jar or class, shows a location message and prints
 * the stack trace.
 */
package mads.editor.ui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import mads.editor.export.SchemaToXML;
import mads.editor.ui.DesktopFrame;
import mads.editor.ui.IconRepository;
import mads.editor.ui.Preferences;
import mads.tstructure.utils.exceptions.InvalidElementException;

/**
 * Execute external translator module
 */
public class Translator extends AbstractAction
{
	/** Current frame */
	DesktopFrame frame;

	public Translator(DesktopFrame frame)
	{
		super(IconRepository.TRANSLATOR_ICON.getDescription(),IconRepository.TRANSLATOR_ICON);
		this.frame = frame;

		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_T, ActionEvent.SHIFT_MASK | ActionEvent.CTRL_MASK));
		putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_T));
		putValue(SHORT_DESCRIPTION, "Launches the schema translator");
	}

	public void actionPerformed(ActionEvent actionEvent)
	{
		try
		{
			// Validation comes first, so an invalid schema is never exported.
			frame.getCurrentSchema().validate();

			//Export the current schema
			File temp = new File("temp.xml");
			SchemaToXML exp = new SchemaToXML(frame.getCurrentSchema(), new FileOutputStream(temp));
			exp.export();

            URL urls[] = new URL[1];
            urls[0] = new URL( Preferences.translatorLocation.toURL().toString() +"/translator.jar");
            // The editor's class loader is the parent, so loaded translator classes can also see
            // the editor's classes.
            URLClassLoader ucl = URLClassLoader.newInstance(urls, this.getClass().getClassLoader());

            Class translator = Class.forName("mads.translatormodule.visual.VisualTranslator", true,ucl);

            Class paramTypes[] = new Class[1];
            paramTypes[0] = File.class;

            Constructor ctor = translator.getConstructor(paramTypes);
            // The instance is discarded; construction with the exported file is the only call made
            // on it.
            ctor.newInstance(temp);
		}
        catch (InvalidElementException ieex)
		{
            JOptionPane.showMessageDialog(frame,"Please make schema valid first.","Error",JOptionPane.ERROR_MESSAGE);
			return;
        }
		catch(java.lang.Exception ex)
		{
			JOptionPane.showMessageDialog(frame,"Verify location of translator.","Error",JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
		}
	}
}
