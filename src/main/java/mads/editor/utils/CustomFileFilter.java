package mads.editor.utils;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * File filter for the file choosers: accepts directories and the files whose extension is one of
 * its extensions, compared without regard to case.
 */
public class CustomFileFilter extends FileFilter {

    /** Extensions without the dot, in lower case, in the order given. */
    private final Vector extensions = new Vector();
    private String description;

    public CustomFileFilter() {
    }

    public CustomFileFilter(String extension, String description) {
        this(new String[] {extension}, description);
    }

    public CustomFileFilter(String[] extensions, String description) {
        for (int i = 0; i < extensions.length; i++) {
            this.extensions.addElement(extensions[i].toLowerCase());
        }
        this.description = description;
    }

    public boolean accept(File f) {
        if (f == null) {
            return false;
        }
        if (f.isDirectory()) {
            return true;
        }
        String extension = getExtension(f);
        return extension != null && extensions.contains(extension);
    }

    /**
     * Returns the text after the last dot of the file's name, in lower case, or null when the
     * name has no dot or ends with one.
     */
    public String getExtension(File f) {
        if (f == null) {
            return null;
        }
        String name = f.getName();
        int i = name.lastIndexOf('.');
        if (i > 0 && i < name.length() - 1) {
            return name.substring(i + 1).toLowerCase();
        }
        return null;
    }

    public Enumeration getExtensions() {
        return extensions.elements();
    }

    /** The description followed by the extensions, e.g. "Mads Document (*.mads)". */
    public String getDescription() {
        StringBuffer text = new StringBuffer(description == null ? "" : description).append(" (");
        for (int i = 0; i < extensions.size(); i++) {
            text.append(i == 0 ? "*." : ", *.").append(extensions.elementAt(i));
        }
        return text.append(")").toString();
    }
}
