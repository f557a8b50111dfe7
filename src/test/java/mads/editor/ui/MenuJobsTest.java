/*
 * Runs the editor's menu commands against a fresh program per test, started by Gui.start in start
 * and shut down in stop, which also fails the test if the event thread threw. Tests build content
 * by choosing items from the tree's pop-up menus. They then choose menu items and check the
 * schema, the tree selection, the diagram's scale, size and painted pixels, and the messages
 * panel. Dialogs opened by a click are found by their title with dialog or message and are
 * answered from the test thread. Exit ends the process, so it runs in a child JVM.
 */
package mads.editor.ui;

import static mads.editor.ui.Gui.button;
import static mads.editor.ui.Gui.click;
import static mads.editor.ui.Gui.dialog;
import static mads.editor.ui.Gui.edt;
import static mads.editor.ui.Gui.find;
import static mads.editor.ui.Gui.message;
import static mads.editor.ui.Gui.run;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import mads.editor.tree.ObjectNode;
import mads.editor.tree.SchemaNode;
import mads.editor.ui.actions.PrintPreviewDialog;
import mads.editor.visual.TypeSymbol;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TSchema;
import mads.tstructure.domains.TDomainBasic;
import mads.tstructure.domains.TDomainEnumeration;

/** The menu jobs: New, Options, printing, Exit, zoom, view toggles, notices, Find, Validate, Help. */
@Timeout(60)
class MenuJobsTest {

    /**
     * Replaced by the restart in optionsKeepTheTranslatorLocationAcrossARestart, so stop always
     * shuts down the program that is running at that moment.
     */
    private Gui gui;

    @BeforeEach
    void start() throws Exception {
        gui = Gui.start();
    }

    @AfterEach
    void stop() throws Exception {
        gui.stop();
    }

    private SchemaNode root() throws Exception {
        return edt(() -> (SchemaNode) gui.tree.getModel().getRoot());
    }

    /**
     * click returns only after its queued click has run, so the new object type is already the
     * last child of objectsRoot when it is read.
     */
    private ObjectNode newObjectType() throws Exception {
        SchemaNode root = root();
        gui.popup(root.objectsRoot, "New ObjectType");
        return (ObjectNode) root.objectsRoot.getChildAt(root.objectsRoot.getChildCount() - 1);
    }

    @Test
    void validateChecksTheSchemaShownAlsoAfterNew() throws Exception {
        newObjectType();
        click(gui.menu("Tools", "Validate Schema"));
        // The panel holds exactly the validator's report, so the whole text is compared, including
        // its closing newline.
        assertEquals("Schema 'Schema' is valid\n", edt(gui.messages.textPane::getText));

        // New swaps in another schema; the tree root, the diagram and the drawing window's title
        // must all follow it, or the second validation would check the old schema.
        click(gui.menu("File", "New"));
        TSchema fresh = gui.frame.getCurrentSchema();
        assertSame(fresh, root().getUserObject());
        assertTrue(fresh.getObjects().isEmpty());
        assertTrue(gui.draw.symbols.isEmpty());
        assertEquals("Schema", edt(() -> find(gui.frame, DrawWindow.class).get(0).getTitle()));
        click(gui.menu("Tools", "Validate Schema"));
        assertEquals("Schema Invalid. \nSchema must contain at least one object\n", edt(gui.messages.textPane::getText));
    }

    @Test
    void findListsTheElementsOfThatNameAndSelectsTheOneChosen() throws Exception {
        ObjectNode first = newObjectType();
        ObjectNode second = newObjectType();
        gui.popup(first, "New", "Attribute");
        gui.popup(second, "New", "Attribute");
        TSchema schema = gui.frame.getCurrentSchema();
        // The domain is added to the tree directly, not through a menu, so Find has an element
        // that is not an attribute to reach.
        TDomainEnumeration colour = new TDomainEnumeration("Colour", schema, TDomainBasic.STRING, new String[] {"red"});
        SchemaNode root = root();
        run(() -> root.addSimpleDomainNode(colour));

        click(gui.menu("Edit", "Find ..."));
        JDialog d = dialog("Search");
        JList found = find(d, JList.class).get(0);
        run(() -> find(d, JTextField.class).get(0).setText("attribute 1"));
        click(button(d, "Search"));
        TAttribute firstAttribute = (TAttribute) ((TObjectType) first.getUserObject()).getAttributes().get(0);
        // Both new attributes answer to "attribute 1", and the first object type's attribute comes
        // first in the list.
        assertEquals(2, edt(() -> found.getModel().getSize()));
        assertSame(firstAttribute, edt(() -> found.getModel().getElementAt(0)));
        // Choosing a list entry selects its node in the tree; the attribute node sits two levels
        // below its object type node.
        run(() -> found.setSelectedIndex(0));
        DefaultMutableTreeNode selected = edt(() -> (DefaultMutableTreeNode) gui.tree.getLastSelectedPathComponent());
        assertSame(firstAttribute, selected.getUserObject());
        assertSame(first, selected.getParent().getParent());

        // The search text is lower case while the domain is named "Colour", so the test expects
        // the match to ignore case.
        run(() -> find(d, JTextField.class).get(0).setText("colour"));
        click(button(d, "Search"));
        run(() -> found.setSelectedIndex(0));
        assertSame(colour, edt(() -> ((DefaultMutableTreeNode) gui.tree.getLastSelectedPathComponent()).getUserObject()));
        run(d::dispose);
    }

    @Test
    void zoomChangesTheScaleAndTheScrollSize() throws Exception {
        // Seven symbols give the diagram a size for the zoom and fit steps to scale.
        for (int i = 0; i < 7; i++) {
            newObjectType();
        }
        int width = edt(() -> gui.draw.getPreferredSize().width);
        click(gui.menu("View", "Zoom In"));
        // Zoom In from 1.0 doubles the scale, so the preferred width doubles too: 400 becomes 800.
        // Two Zoom Outs then go 2.0 to 1.0 to 0.5.
        assertEquals(2.0, gui.draw.getScale());
        assertEquals(2 * width, edt(() -> gui.draw.getPreferredSize().width));
        click(gui.menu("View", "Zoom Out"));
        click(gui.menu("View", "Zoom Out"));
        assertEquals(0.5, gui.draw.getScale());

        click(gui.menu("View", "Zoom..."));
        JDialog input = dialog("Input");
        // The dialog takes a percentage, so 150 gives a scale of 1.5.
        run(() -> find(input, JTextField.class).get(0).setText("150"));
        click(button(input, "OK"));
        assertEquals(1.5, gui.draw.getScale());

        click(gui.menu("View", "Fit in window"));
        Rectangle2D bounds = gui.draw.getDiagramBounds();
        Rectangle visible = edt(gui.draw::getVisibleRect);
        double scale = gui.draw.getScale();
        // Fit must keep the scaled diagram's right and bottom edges inside the visible area, with
        // one pixel of slack.
        assertTrue(bounds.getMaxX() * scale <= visible.width + 1 && bounds.getMaxY() * scale <= visible.height + 1);
        // At least one edge must also reach the visible area's border within one pixel, so the
        // scale is the largest one that fits.
        assertTrue(bounds.getMaxX() * scale > visible.width - 1 || bounds.getMaxY() * scale > visible.height - 1);

        click(gui.menu("View", "Zoom 100%"));
        assertEquals(1.0, gui.draw.getScale());
        // Back at 1.0, the preferred width returns to the value measured before any zoom.
        assertEquals(width, edt(() -> gui.draw.getPreferredSize().width));
    }

    /** The colour the diagram paints at this point. */
    private int pixel(int x, int y) throws Exception {
        return edt(() -> {
            // Paints the diagram into a 60 by 60 off-screen image, clipped to the whole image,
            // without touching the screen.
            BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setClip(0, 0, 60, 60);
            gui.draw.paint(g);
            g.dispose();
            // The mask keeps the 24 colour bits, so the result can be compared with a Color's
            // masked RGB value.
            return image.getRGB(x, y) & 0xffffff;
        });
    }

    @Test
    void viewTogglesChangeWhatTheDiagramPaintsAndWhatShows() throws Exception {
        TypeSymbol symbol = newObjectType().getAssociatedSymbol();
        // The test expects this point to show the white background before Grid is on and the
        // grid's light grey after.
        assertEquals(0xffffff, pixel(20, 10));
        click(gui.menu("View", "Grid"));
        assertEquals(new Color(225, 225, 225).getRGB() & 0xffffff, pixel(20, 10));

        // The Attributes toggle hides only the attributes and leaves methods visible; a second
        // click shows them again.
        click(gui.menu("View", "Attributes"));
        assertFalse(symbol.getAttributesVisibility());
        assertTrue(symbol.getMethodsVisibility());
        click(gui.menu("View", "Attributes"));
        assertTrue(symbol.getAttributesVisibility());

        click(gui.menu("View", "Tool Bar"));
        assertFalse(edt(() -> find(gui.frame, JToolBar.class).get(0).isVisible()));
        click(gui.menu("View", "Data Dictionary"));
        assertFalse(edt(() -> find(gui.frame, DataDictionary.class).get(0).isVisible()));

        Overview overview = find(gui.frame, Overview.class).get(0);
        // Closing the Overview frame itself, not through the menu, must clear the menu's check
        // mark; choosing the item again must both show the frame and check the item.
        run(overview::doDefaultCloseAction);
        JMenuItem item = gui.menu("View", "Overview");
        assertFalse(edt(item::isSelected));
        click(item);
        assertTrue(edt(() -> overview.isShowing() && item.isSelected()));
    }

    @Test
    void optionsKeepTheTranslatorLocationAcrossARestart() throws Exception {
        File translator = Files.createTempDirectory("translator").toFile();
        // Translator stays disabled until integration is turned on in Preferences.
        assertFalse(edt(gui.menu("File", "Translator")::isEnabled));
        click(gui.menu("File", "Preferences"));
        JDialog d = dialog("Preferences");
        click(button(d, "Enable translator integration"));
        click(button(d, "Browse ..."));
        JFileChooser chooser = find(dialog("Open"), JFileChooser.class).get(0);
        run(() -> {
            chooser.setSelectedFile(translator);
            chooser.approveSelection();
        });
        click(button(d, "Ok"));
        assertTrue(edt(gui.menu("File", "Translator")::isEnabled));
        // Pressing Ok writes the location into MadsEditor.cfg in the shared HOME folder.
        assertTrue(new String(Files.readAllBytes(new File(Gui.HOME, "MadsEditor.cfg").toPath()))
                .contains(translator.getPath()));

        gui.stop();
        // Clearing the static value makes the restarted program's location come only from reading
        // the file, since HOME stays the same for the whole run.
        Preferences.translatorLocation = null;
        gui = Gui.start();
        assertTrue(edt(gui.menu("File", "Translator")::isEnabled));
        assertEquals(translator, Preferences.translatorLocation);
        // The file is removed so that later tests in the same run start with default preferences.
        new File(Gui.HOME, "MadsEditor.cfg").delete();
    }

    @Test
    void printPreviewShowsTheDiagramsPagesAtTheChosenScale() throws Exception {
        for (int i = 0; i < 12; i++) {
            newObjectType();
        }
        // Pages are counted with the preview's page format; twelve symbols must spill past one
        // page.
        int pages = gui.draw.getPageCount(PrintPreviewDialog.page);
        assertTrue(pages > 1);
        click(gui.menu("File", "Print Preview"));
        JDialog preview = dialog("Print Preview");
        assertEquals("1 of " + pages, edt(() -> find(preview, JLabel.class).get(0).getText()));
        click(button(preview, "Next"));
        assertEquals("2 of " + pages, edt(() -> find(preview, JLabel.class).get(0).getText()));

        // Changing the scale sets scalePrint and opens the preview again as a new dialog, whose
        // numbering restarts at 1 and, at a quarter scale, counts fewer pages.
        run(() -> find(preview, JComboBox.class).get(0).setSelectedItem("0.25"));
        assertEquals(0.25, gui.draw.scalePrint);
        JDialog smaller = dialog("Print Preview");
        assertNotSame(preview, smaller);
        assertEquals("1 of " + gui.draw.getPageCount(PrintPreviewDialog.page),
                edt(() -> find(smaller, JLabel.class).get(0).getText()));
        assertTrue(gui.draw.getPageCount(PrintPreviewDialog.page) < pages);
        click(button(smaller, "Close"));
    }

    @Test
    void cutCopyPasteAndUndoShowTheirNotice() throws Exception {
        for (String item : new String[] {"Cut", "Copy", "Paste", "Undo"}) {
            click(gui.menu("Edit", item));
            // message presses OK, so each warning is closed before the next item is clicked.
            assertEquals("This feature will be available in the next version of editor.", message("Warning"));
        }
    }

    @Test
    void helpShowsMemoryAboutAndContact() throws Exception {
        click(gui.menu("Help", "Memory"));
        // The memory box asks a question; No closes it.
        click(button(dialog("Memory status"), "No"));
        click(gui.menu("Help", "Information"));
        assertTrue(message("About MADS Editor 2.2").startsWith("MADS Editor 2.2"));
        click(gui.menu("Help", "Contact us"));
        assertTrue(message("Contact us").startsWith("For informations regarding this editor"));
    }

    /** Exit ends the whole program, so it runs in a program of its own. */
    @Test
    void exitEndsTheProgram() throws Exception {
        // The child JVM uses the same class path and runs ExitFromTheMenu; exit value 0 can come
        // only from Exit itself.
        Process program = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"),
                ExitFromTheMenu.class.getName()).inheritIO().start();
        assertTrue(program.waitFor(30, TimeUnit.SECONDS));
        assertEquals(0, program.exitValue());
    }

    /** Starts the program and chooses File, Exit. */
    public static class ExitFromTheMenu {
        public static void main(String[] args) throws Exception {
            Gui gui = Gui.start();
            click(gui.menu("File", "Exit"));
            // If Exit does not end the program, it quits with 3 after 20 seconds, inside the
            // test's 30-second wait, so the test fails on the exit value instead of on the
            // timeout.
            Thread.sleep(20000);
            System.exit(3);
        }
    }
}
