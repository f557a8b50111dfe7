/*
 * Holds one setting, whether translator integration is on and which directory holds the
 * translator, in a dialog backed by the XML file MadsEditor.cfg in the user's home directory. The
 * constructor builds the form, loads the file or falls back to defaults, then runs the OK handler,
 * which sets translatorAction's enabled state, rewrites the file and hides the dialog. Afterwards
 * OK validates and saves the form, while Cancel and closing the window reload the file; the
 * directory lives in the static translatorLocation, which the checkbox handler clears when
 * integration is turned off.
 */
package mads.editor.ui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Preferences: A class for persistent settings.
 */

public class Preferences extends JDialog implements Serializable {
    /**
     * Static, so one directory is shared by every Preferences instance; Browse and a successful
     * load with integration on set it, while unchecking the box and a load that throws reset it to
     * null.
     */
    public static File translatorLocation;
    private Action translatorAction;
    private JPanel jPanel3;
    private JButton okButton;
    private JButton integrationButton;
    private JTextField integrationLocationTextField;
    private JCheckBox integrationCheckBox;
    private JButton defaultButton;
    private JPanel integrationPanel;
    private JButton cancelButton;
    private JLabel integrationLocationLabel;
    private JPanel buttonsPanel;


    public Preferences(Frame parent, boolean modal, Action translatorAction) {
        super(parent, modal);

        this.translatorAction = translatorAction;

        // The components must exist before loading, because the load writes straight into the
        // checkbox and the text field.
        initComponents();
        if (!loadConfigurationFile(getConfigFileName())) {
            //Can't load file, so use default prefs
            initDefaultPrefs();
        }
        // Needed even after a load: the checkbox starts unchecked, so setSelected(false) fires no
        // change event, and the label, field and Browse button would stay enabled unless this runs
        // once by hand.
        integrationCheckBoxStateChanged(null);
        //Action with null as argument, to use the current properties
        //to update the UI parts.
        okButtonActionPerformed(null);

    }

    private void initDefaultPrefs() {
        //Default preferences.
        integrationCheckBox.setSelected(false);
    }

    private String getConfigFileName() {
        return (System.getProperty("user.home") + java.io.File.separator + "MadsEditor.cfg");
    }

    /**
     * Expects a configuration root holding a translatorintegration element whose value attribute
     * is true or false, with a location child carrying the directory in its url attribute when
     * true, the shape saveConfigurationFile writes. Returns true only when the file parses and the
     * root is configuration; a missing file, a parse error or a missing element throws into the
     * catch and gives false.
     */
    private boolean loadConfigurationFile(String fileName) {
        try {
            File configFile = new File(fileName);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            //the configuration file needs no DTD; refuse one so no external entities are resolved
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(configFile);
            Element cfg = doc.getDocumentElement();
            if (cfg.getTagName().equals("configuration")) {
                Element integrate = (Element) (cfg.getElementsByTagName("translatorintegration").item(0));
                if (integrate.getAttribute("value").equals("true")) {
                    // getElementsByTagName searches all descendants, so the location element
                    // nested inside translatorintegration is found from the root.
                    translatorLocation = new File(((Element) cfg.getElementsByTagName("location").item(0)).getAttribute("url"));
                    // When the box was unchecked this fires the change listener, which enables the
                    // location controls.
                    integrationCheckBox.setSelected(true);
                    integrationLocationTextField.setText(translatorLocation.getAbsolutePath());
                } else {
                    // If the box was checked, as on Cancel after ticking it, this fires the
                    // listener, which nulls translatorLocation and restores the placeholder text.
                    integrationCheckBox.setSelected(false);
                }

                return true;
            }
        }
        catch (Exception e) {
            
            translatorLocation = null;
            return false;
        }
        return false;

    }

    private void saveConfigurationFile() {
        try {
            File configFile = new File(getConfigFileName());
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.newDocument();
            //Root element is configuration
            Element cfg = doc.createElement("configuration");
            doc.appendChild(cfg);
            Element integrate = doc.createElement("translatorintegration");
            cfg.appendChild(integrate);
            // The only caller, the OK handler, returns before saving when the box is checked and
            // translatorLocation is null, so the location here is set.
            if (integrationCheckBox.isSelected()) {
                integrate.setAttribute("value", "true");
                Element loc = doc.createElement("location");
                integrate.appendChild(loc);
                loc.setAttribute("url", translatorLocation.toString());
            } else {
                integrate.setAttribute("value", "false");
            }
            TransformerFactory tFactory = TransformerFactory.newInstance();
            Transformer transformer =
                    tFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            FileOutputStream fos = new FileOutputStream(configFile);
            try {
                DOMSource source = new DOMSource(doc);
                StreamResult result = new StreamResult(fos);

                transformer.transform(source, result);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            
        }
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        buttonsPanel = new JPanel();
        okButton = new JButton();
        defaultButton = new JButton();
        cancelButton = new JButton();
        jPanel3 = new JPanel();
        integrationPanel = new JPanel();
        integrationCheckBox = new JCheckBox();
        integrationLocationLabel = new JLabel();
        integrationLocationTextField = new JTextField();
        integrationButton = new JButton();

        setTitle("Preferences");
        // Closing the window by its frame button acts as Cancel, so unsaved changes are dropped
        // and the saved settings are restored.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                cancelButtonActionPerformed(null);
            }
        });

        okButton.setMnemonic('o');
        okButton.setText("Ok");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        buttonsPanel.add(okButton);

        defaultButton.setMnemonic('d');
        defaultButton.setText("Defaults");
        defaultButton.setToolTipText("Reverts the preferences to the default setting.");
        defaultButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                defaultButtonActionPerformed(evt);
            }
        });

        buttonsPanel.add(defaultButton);

        cancelButton.setMnemonic('c');
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        buttonsPanel.add(cancelButton);

        getContentPane().add(buttonsPanel, BorderLayout.SOUTH);

        jPanel3.setLayout(new BorderLayout());

        integrationPanel.setLayout(new GridBagLayout());

        integrationPanel.setBorder(new TitledBorder("Translator Integration"));
        integrationCheckBox.setText("Enable translator integration");
        // A button ChangeListener also fires on rollover, press and arm changes, so the handler
        // can run while the selection is unchanged; both branches set fixed state, so repeats give
        // the same result.
        integrationCheckBox.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                integrationCheckBoxStateChanged(evt);
            }
        });

        // Grid layout: row 0 holds the checkbox, row 1 the label, and row 2 the path field, which
        // stretches horizontally, with the Browse button beside it.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(10, 10, 5, 10);
        integrationPanel.add(integrationCheckBox, gridBagConstraints1);

        integrationLocationLabel.setText("Translator location:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(10, 10, 5, 5);
        integrationPanel.add(integrationLocationLabel, gridBagConstraints1);

        // Not editable, so the location changes only through Browse or a load.
        integrationLocationTextField.setEditable(false);
        integrationLocationTextField.setText("[Translator Location]");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(5, 10, 10, 5);
        integrationPanel.add(integrationLocationTextField, gridBagConstraints1);

        integrationButton.setText("Browse ...");
        integrationButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                integrationButtonActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.insets = new Insets(5, 5, 10, 10);
        integrationPanel.add(integrationButton, gridBagConstraints1);

        jPanel3.add(integrationPanel, BorderLayout.CENTER);

        getContentPane().add(jPanel3, BorderLayout.CENTER);

        pack();
    }

    /**
     * Changes the form only; nothing is saved until OK, and Cancel would restore the file's
     * settings.
     */
    private void defaultButtonActionPerformed(ActionEvent evt) {
        initDefaultPrefs();

    }

    /**
     * With the box checked and no location chosen, an error dialog is shown and the method
     * returns, leaving the dialog open, the action unchanged and the file unwritten. Otherwise the
     * action is enabled or disabled to match, the file is rewritten and the dialog is hidden.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        if (integrationCheckBox.isSelected()) {
            if (translatorLocation == null) {
                JOptionPane.showMessageDialog(this, "Please specify location of translator \n" +
                        " or disable this option.", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            } else {
                translatorAction.setEnabled(true);
            }

        } else {
            translatorAction.setEnabled(false);
        }
        saveConfigurationFile();
        closeDialog(null);
    }

    /**
     * Hides the dialog without touching the file. The saved settings are read back as at start,
     * so a location picked with Browse is replaced by the saved one, and translatorAction follows.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        if (!loadConfigurationFile(getConfigFileName())) {
            initDefaultPrefs();
        }
        translatorAction.setEnabled(integrationCheckBox.isSelected());
        closeDialog(null);
    }

    private void integrationButtonActionPerformed(ActionEvent evt) {
        JFileChooser fc = new JFileChooser();
        // Only directories can be chosen, so a location picked here names a folder; cancelling the
        // chooser keeps the previous location.
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int result = fc.showOpenDialog(this);
        if (result == JFileChooser.APPROVE_OPTION) {
            translatorLocation = fc.getSelectedFile();
            integrationLocationTextField.setText(translatorLocation.getAbsolutePath());
        }
    }

    /**
     * Re-checking the box does not bring back an earlier location: unchecking cleared it, so
     * Browse must be used again before OK accepts.
     */
    private void integrationCheckBoxStateChanged(ChangeEvent evt) {
        if (integrationCheckBox.isSelected()) {
            integrationLocationLabel.setEnabled(true);
            integrationLocationTextField.setEnabled(true);
            integrationButton.setEnabled(true);
        } else {
            translatorLocation = null;
            integrationLocationLabel.setEnabled(false);
            integrationLocationTextField.setText("[Translator Location]");
            integrationLocationTextField.setEnabled(false);
            integrationButton.setEnabled(false);
        }
    }

    /**
     * Closes the dialog
     */
    final void closeDialog(WindowEvent evt) {
        setVisible(false);

    }
}
