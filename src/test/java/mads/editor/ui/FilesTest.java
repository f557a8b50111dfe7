/*
 * Runs the File menu actions end to end on a schema built through the toolbox and the tree: saving
 * and opening .mads and .mur2 files, the XML and RTF exports, and the translator. drawSchema
 * builds the same schema every time. describe turns the schema and the diagram into sorted text,
 * so a round trip can be checked by comparing one string. run fires an action and answers its
 * dialogs from the test thread, while the action is still inside actionPerformed. Each test gets a
 * new window. Files go to a JUnit temporary directory, except the exports folder and temp.xml in
 * the working directory, which are removed afterwards.
 */
package mads.editor.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.tools.ToolProvider;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import mads.editor.tree.CustomTreeNode;
import mads.editor.tree.ObjectNode;
import mads.editor.tree.SchemaNode;
import mads.editor.ui.actions.ExportText;
import mads.editor.ui.actions.Open;
import mads.editor.ui.actions.Save;
import mads.editor.ui.actions.SaveAs;
import mads.editor.ui.actions.Translator;
import mads.editor.visual.Draw;
import mads.editor.visual.IsaSymbol;
import mads.editor.visual.MaybeSymbol;
import mads.editor.visual.ObjectSymbol;
import mads.editor.visual.RelationshipSymbol;
import mads.editor.visual.RoleSymbol;
import mads.editor.visual.TypeSymbol;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TAttributeSimple;
import mads.tstructure.core.TIdentifier;
import mads.tstructure.core.TIsa;
import mads.tstructure.core.TMaybe;
import mads.tstructure.core.TMethod;
import mads.tstructure.core.TMethodDefinition;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRole;
import mads.tstructure.core.TSchema;
import mads.tstructure.core.TType;
import mads.tstructure.domains.TDomain;
import mads.tstructure.domains.TDomainBasic;
import mads.tstructure.domains.TDomainEnumeration;
import mads.tstructure.domains.TDomainSpatial;

/** The File menu's files, exports and translator, from a schema drawn by hand; dialogs answered. */
class FilesTest {

    /**
     * JUnit creates this directory before each test and deletes it afterwards.
     */
    @TempDir
    Path dir;
    private Gui gui;
    private DesktopFrame frame;
    private Draw draw;

    @BeforeEach
    void start() throws Exception {
        gui = Gui.start();
        frame = gui.frame;
        draw = gui.draw;
    }

    @AfterEach
    void stop() throws Exception {
        gui.stop();
    }

    /**
     * Looks only at the top-level items of each menu, not at submenus. It returns the first action
     * that is an instance of kind, so a subclass also matches. If no item matches, it fails with
     * an AssertionError that names the class.
     */
    private Action menuAction(Class<?> kind) {
        JMenuBar bar = frame.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenu menu = bar.getMenu(i);
            for (int k = 0; k < menu.getItemCount(); k++) {
                if (menu.getItem(k) != null && kind.isInstance(menu.getItem(k).getAction())) {
                    return menu.getItem(k).getAction();
                }
            }
        }
        throw new AssertionError(kind.getSimpleName() + " is not in the menus");
    }

    private void mouse(int id, Point p) {
        // The event is dispatched straight to the diagram rather than posted to the event queue,
        // so it is handled before the call returns. It must therefore be called on the event
        // thread, as drawSchema does.
        draw.dispatchEvent(new MouseEvent(draw, id, 0, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
    }

    private static Point middle(TypeSymbol symbol) {
        // The centre of the symbol's rectangle, cut down to ints. For example, bounds at x 40 with
        // width 100 give x 90. Link tools press and release there, so the points land inside the
        // symbols.
        Rectangle2D bounds = symbol.getRectBounds();
        return new Point((int) bounds.getCenterX(), (int) bounds.getCenterY());
    }

    /**
     * Draws with the toolbox Person, Building, House (is-a Building, maybe Person) and two
     * relationships with a role to Person and to Building each; from the tree, attributes (one on
     * a user-defined domain), a method and an identifier.
     */
    private void drawSchema() throws Exception {
        // The whole drawing runs in a single invokeAndWait. A checked exception is wrapped in an
        // AssertionError, so it comes out of invokeAndWait and fails the test.
        SwingUtilities.invokeAndWait(() -> {
            try {
                // Maps each tool's symbol class to its AddSymbol action. If two buttons make the
                // same symbol class, the later button's action is the one kept.
                Map<Class<?>, Action> tools = new HashMap<>();
                for (AbstractButton b : Gui.find(frame, AbstractButton.class)) {
                    if (b.getAction() instanceof ActionRepository.AddSymbol) {
                        tools.put(((ActionRepository.AddSymbol) b.getAction()).getSymbol().getClass(), b.getAction());
                    }
                }
                List<TypeSymbol> types = new ArrayList<>();
                // Five positions. The first three use the object tool (Person, Building, House)
                // and the last two use the relationship tool. draw.symbols.get(i) expects each new
                // symbol to be appended at index i, so the diagram must start with no symbols.
                int[][] at = {{40, 40}, {340, 60}, {360, 320}, {60, 330}, {620, 200}};
                for (int i = 0; i < at.length; i++) {
                    tools.get(i < 3 ? ObjectSymbol.class : RelationshipSymbol.class).actionPerformed(null);
                    mouse(MouseEvent.MOUSE_PRESSED, new Point(at[i][0], at[i][1]));
                    mouse(MouseEvent.MOUSE_RELEASED, new Point(at[i][0], at[i][1]));
                    types.add((TypeSymbol) draw.symbols.get(i));
                }
                // The diagram is painted once into a 1000 by 600 off-screen image before the links
                // are drawn and middle reads the symbols' bounds.
                draw.paint(new BufferedImage(1000, 600, BufferedImage.TYPE_INT_RGB).getGraphics());
                // Pairs of indexes into types, dragged from the first to the second. Four roles
                // link Person and Building to each relationship, one is-a goes from House to
                // Building, and one maybe joins Person and House. That makes 5 types and 6 links,
                // for 11 symbols in all.
                int[][] links = {{0, 3}, {1, 3}, {0, 4}, {1, 4}, {2, 1}, {0, 2}};
                Class<?>[] kinds = {RoleSymbol.class, RoleSymbol.class, RoleSymbol.class, RoleSymbol.class,
                        IsaSymbol.class, MaybeSymbol.class};
                for (int i = 0; i < links.length; i++) {
                    tools.get(kinds[i]).actionPerformed(null);
                    mouse(MouseEvent.MOUSE_PRESSED, middle(types.get(links[i][0])));
                    mouse(MouseEvent.MOUSE_DRAGGED, middle(types.get(links[i][1])));
                    mouse(MouseEvent.MOUSE_RELEASED, middle(types.get(links[i][1])));
                }
                SchemaNode schemaNode = (SchemaNode) draw.getPanelTree().getTree().getModel().getRoot();
                // A string enumeration domain is added to the schema through the tree, so that one
                // attribute can use a user-defined domain.
                TDomainEnumeration colour = new TDomainEnumeration("Colour", draw.getSchema(),
                        TDomainBasic.STRING, new String[] {"red", "blue"});
                schemaNode.addSimpleDomainNode(colour);
                ObjectNode person = ((ObjectSymbol) types.get(0)).getAssociatedNode();
                person.addAttribute("");
                person.addMethod("");
                // The identifier refers to Person's first attribute, which is the only attribute
                // that Person has.
                TIdentifier id = (TIdentifier) person.addIdentifier("").getUserObject();
                id.addAttributeReference((TAttribute) ((TObjectType) person.getUserObject()).getAttributes().get(0));
                ObjectNode building = ((ObjectSymbol) types.get(1)).getAssociatedNode();
                // Only Building's attribute is moved to Colour. Person's attribute keeps the
                // domain a new attribute starts with, which the save test expects to be the
                // predefined Integer.
                TAttribute attribute = (TAttribute) building.addAttribute("").getUserObject();
                ((TAttributeSimple) ((TAttributeDefinition) attribute.getDefinitions().get(0))
                        .getKindDefinition()).setDomain(colour);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The current schema and the diagram, one sorted line per element. */
    private String describe() {
        TSchema schema = frame.getCurrentSchema();
        // The frame and the diagram must share one schema. A TreeSet sorts the lines and merges
        // duplicates, so the order of the model's lists does not affect the result. Every
        // user-defined domain is cast to an enumeration.
        assertSame(schema, draw.getSchema());
        Set<String> lines = new TreeSet<>();
        for (Object d : schema.getUserDefDomains()) {
            lines.add("domain " + ((TDomain) d).getName() + " " + String.join(",", ((TDomainEnumeration) d).getValues()));
        }
        List<TType> types = new ArrayList<>(schema.getObjects());
        types.addAll(schema.getRelations());
        for (TType type : types) {
            TypeSymbol symbol = type instanceof TObjectType ? draw.getObjectSymbol((TObjectType) type)
                    : draw.getRelationshipSymbol((TRelationshipType) type);
            CustomTreeNode node = symbol instanceof ObjectSymbol ? ((ObjectSymbol) symbol).getAssociatedNode()
                    : ((RelationshipSymbol) symbol).getAssociatedNode();
            // A type's line holds its name, its symbol's location and the first child of its tree
            // node, so a reload must restore positions and tree folders as well as the model.
            String line = type.getName() + " at " + symbol.getLocation().x + "," + symbol.getLocation().y
                    + (node != null ? " in tree from " + node.getFirstChild() : "");
            for (Object a : type.getAttributes()) {
                line += " attribute " + ((TAttribute) a).getName();
                Object kind = ((TAttributeDefinition) ((TAttribute) a).getDefinitions().get(0)).getKindDefinition();
                if (kind != null) {
                    TDomain domain = ((TAttributeSimple) kind).getDomain();
                    // A domain is marked "predefined" when it belongs to the domains of
                    // TSchema.madsSCHEMA, so a reload must link back to those same domain objects
                    // rather than to copies.
                    line += ":" + domain.getName() + (TSchema.madsSCHEMA.getDomains().contains(domain) ? " predefined" : "");
                }
            }
            for (Object m : type.getMethods()) {
                line += " method " + ((TMethod) m).getName();
            }
            for (Object i : type.getIdentifiers()) {
                line += " identifier of " + ((TAttribute) ((TIdentifier) i).getAttributesReference().get(0)).getName();
            }
            for (Object i : type.getSuperTypes()) {
                line += " is-a " + ((TIsa) i).getParent().getName();
            }
            for (Object m : type.getMaybes()) {
                // The two type names of a maybe are put in a sorted set, so the text comes out the
                // same whichever end is type1.
                line += " maybe " + new TreeSet<>(List.of(((TMaybe) m).getType1().getName(), ((TMaybe) m).getType2().getName()));
            }
            for (Object r : type.getRoles()) {
                line += " role " + ((TRole) r).getRelation().getName() + "-" + ((TRole) r).getObject().getName();
            }
            lines.add(line);
        }
        // The symbol count catches extra or lost diagram symbols that the per-type lines would not
        // show.
        lines.add(draw.symbols.size() + " symbols");
        return String.join("\n", lines);
    }

    /**
     * Runs the action as its menu item does and answers each dialog it opens: a file chooser
     * gets a filter that takes the file, then the file, and approves it; a message is noted as
     * "title: message" and closed. Returns the messages.
     */
    private List<String> run(Action action, File file) throws Exception {
        // answered records every dialog already handled, so a dialog that is still showing on the
        // next poll is not answered twice. done is set in a finally block, so an action that
        // throws still ends the loop.
        List<String> messages = new ArrayList<>();
        Set<Window> answered = new HashSet<>();
        AtomicBoolean done = new AtomicBoolean();
        // The action is posted with invokeLater, leaving this thread free to poll for the dialogs
        // it opens. The modal dialogs keep pumping events, so the invokeAndWait calls below still
        // run while the action waits.
        SwingUtilities.invokeLater(() -> {
            try {
                action.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, ""));
            } finally {
                done.set(true);
            }
        });
        // Polls every 50 ms and fails if the action has not ended within 30 seconds.
        for (long end = System.currentTimeMillis() + 30000; !done.get(); Thread.sleep(50)) {
            assertTrue(System.currentTimeMillis() < end, "the action did not end");
            List<JDialog> shown = new ArrayList<>();
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && answered.add(w)) {
                        shown.add((JDialog) w);
                    }
                }
            });
            for (JDialog dialog : shown) {
                List<JFileChooser> choosers = Gui.find(dialog, JFileChooser.class);
                if (!choosers.isEmpty()) {
                    JFileChooser chooser = choosers.get(0);
                    SwingUtilities.invokeLater(() -> {
                        // If the chooser's current filter rejects the file, a choosable filter
                        // that accepts it is set instead. After the first switch the current
                        // filter accepts the file, so no later filter replaces it. For example, a
                        // .mur2 file shown under a .mads filter gets a filter that takes .mur2.
                        // The chooser's own filter is left alone when it already accepts the file.
                        for (FileFilter f : chooser.getChoosableFileFilters()) {
                            if (!chooser.getFileFilter().accept(file) && f.accept(file)) {
                                chooser.setFileFilter(f);
                            }
                        }
                        chooser.setSelectedFile(file);
                        chooser.approveSelection();
                    });
                } else {
                    // Any other dialog is taken to hold a JOptionPane. Its title and message are
                    // recorded as one string, and the dialog is then disposed on the event thread.
                    messages.add(dialog.getTitle() + ": " + Gui.find(dialog, JOptionPane.class).get(0).getMessage());
                    SwingUtilities.invokeLater(dialog::dispose);
                }
            }
        }
        return messages;
    }

    @Test
    void saveFallsBackToSaveAsAndOpenOfTheMadsFileGivesTheSchemaBack() throws Exception {
        drawSchema();
        String drawn = describe();
        TSchema before = frame.getCurrentSchema();
        File file = dir.resolve("town.mads").toFile();

        // Save, on a schema that has no file name yet, asks for a file like Save As does. It shows
        // no message and records the chosen path as the diagram's file name.
        assertEquals(List.of(), run(menuAction(Save.class), file));
        assertEquals(file.getPath(), draw.getFileName());
        List<Component> repainted = Collections.synchronizedList(new ArrayList<>());
        // A RepaintManager that notes every component given a dirty region is installed for the
        // Open step only, so the test can check that the Overview was repainted. synchronizedList
        // is used because addDirtyRegion may be called from threads other than the test thread.
        RepaintManager.setCurrentManager(new RepaintManager() {
            @Override
            public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
                repainted.add(c);
                super.addDirtyRegion(c, x, y, w, h);
            }
        });
        try {
            assertEquals(List.of(), run(menuAction(Open.class), file));
        } finally {
            // Passing null removes the recording manager, so a default one is used again
            // afterwards.
            RepaintManager.setCurrentManager(null);
        }

        assertTrue(repainted.contains(Gui.find(frame, Overview.class).get(0)), "the Overview is not repainted");
        // Open builds a new schema object, yet its description must equal the drawn one. The
        // "predefined" check confirms that Person's attribute still uses the built-in Integer
        // domain after the reload.
        assertNotSame(before, frame.getCurrentSchema());
        assertEquals(drawn, describe());
        assertTrue(drawn.contains("attribute Attribute 1:Integer predefined"), drawn);
    }

    @Test
    void saveAsMur2WritesTheArchiveAndOpenGivesTheSchemaBack() throws Exception {
        drawSchema();
        String drawn = describe();
        File file = dir.resolve("town.mur2").toFile();

        assertEquals(List.of(), run(menuAction(SaveAs.class), file));
        try (ZipFile zip = new ZipFile(file)) {
            // A .mur2 file is a zip archive, and it must hold the structure, the default view and
            // both DTDs under these names.
            for (String entry : new String[] {"structure.xml", "views/default.xml", "dtd/mads0.dtd", "dtd/mads0visual.dtd"}) {
                assertNotNull(zip.getEntry(entry), entry);
            }
        }
        assertEquals(List.of(), run(menuAction(Open.class), file));

        assertEquals(drawn, describe());
        assertEquals(file.getPath(), draw.getFileName());
    }

    @Test
    void mur2KeepsMethodCodeWithXmlCharactersAndAccentedNames() throws Exception {
        drawSchema();
        TType person = (TType) frame.getCurrentSchema().getObjects().get(0);
        // The accented name and the code containing "<", "&&" and ">" check that the .mur2 format
        // stores characters that need escaping or a non-ASCII encoding.
        person.setName("B\u00e2timent \u00e9t\u00e9");
        ((TMethodDefinition) ((TMethod) person.getMethods().get(0)).getDefinitions().get(0))
                .setCode("if (a < b && b > c) return;");
        String drawn = describe();
        File file = dir.resolve("town.mur2").toFile();

        assertEquals(List.of(), run(menuAction(SaveAs.class), file));
        assertEquals(List.of(), run(menuAction(Open.class), file));

        assertEquals(drawn, describe());
        assertTrue(drawn.contains("B\u00e2timent \u00e9t\u00e9"), drawn);
        TType loaded = (TType) frame.getCurrentSchema().getObjects().get(0);
        // The loaded code is compared after trim, so whitespace added around it does not count.
        assertEquals("if (a < b && b > c) return;", ((TMethodDefinition) ((TMethod) loaded.getMethods().get(0))
                .getDefinitions().get(0)).getCode().trim());
    }

    @Test
    void openShowsTheDefinitionOfARelationshipsGeometry() throws Exception {
        drawSchema();
        TRelationshipType rel = (TRelationshipType) frame.getCurrentSchema().getRelations().get(0);
        SwingUtilities.invokeAndWait(() -> {
            // A geometry with the point domain is added to the first relationship. After a save
            // and a reopen, the relationship node's first child must be "Geometry" with one child
            // under it.
            TAttribute geometry = (TAttribute) draw.getRelationshipSymbol(rel).getAssociatedNode().addGeometry().getUserObject();
            ((TAttributeSimple) ((TAttributeDefinition) geometry.getDefinitions().get(0)).getKindDefinition())
                    .setDomain(TDomainSpatial.POINT);
        });
        File file = dir.resolve("town.mads").toFile();
        assertEquals(List.of(), run(menuAction(SaveAs.class), file));

        assertEquals(List.of(), run(menuAction(Open.class), file));
        TRelationshipType loaded = (TRelationshipType) frame.getCurrentSchema().getRelations().get(0);
        CustomTreeNode geometry = (CustomTreeNode) draw.getRelationshipSymbol(loaded).getAssociatedNode().getFirstChild();
        assertEquals("Geometry", geometry.toString());
        assertEquals(1, geometry.getChildCount());
    }

    @Test
    void xmlExportWritesExportsTempXmlThatTheDtdValidates() throws Exception {
        drawSchema();
        // This export writes exports/temp.xml under the working directory, not in the temporary
        // directory. The folder is created if it is missing, and it is deleted afterwards only if
        // this test created it.
        File exports = new File("exports");
        boolean made = exports.mkdir();
        File xml = new File(exports, "temp.xml");
        try {
            assertEquals(List.of(), run(menuAction(ActionRepository.ExportSchemaArcView.class), xml));
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setValidating(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Every external entity resolves to the DTD on the classpath, so validation does not
            // depend on where the file sits on disk.
            builder.setEntityResolver((publicId, systemId) ->
                    new InputSource(getClass().getResourceAsStream("/dtd/mads0.dtd")));
            // The handler throws on validity errors, so an invalid document fails the parse
            // instead of being only reported.
            builder.setErrorHandler(new DefaultHandler() {
                @Override
                public void error(SAXParseException e) throws SAXParseException {
                    throw e;
                }
            });
            Document document = builder.parse(xml);
            // The drawn schema has 3 object types and 4 roles.
            assertEquals(3, document.getElementsByTagName("objecttype").getLength());
            assertEquals(4, document.getElementsByTagName("role").getLength());
        } finally {
            xml.delete();
            if (made) {
                exports.delete();
            }
        }
    }

    @Test
    void textExportWritesTheRtfOfAValidSchemaAndRefusesAnInvalidOne() throws Exception {
        File rtf = dir.resolve("town.rtf").toFile();
        // Before anything is drawn, the schema is not valid. The export only shows an error and
        // writes no file.
        assertEquals(List.of("Error: Make schema valid first"), run(menuAction(ExportText.class), rtf));
        assertFalse(rtf.exists());

        drawSchema();
        // The target has no extension, yet the file read back is town.rtf, so the export adds
        // ".rtf" to the name.
        assertEquals(List.of(), run(menuAction(ExportText.class), dir.resolve("town").toFile()));
        String text = Files.readString(rtf.toPath());
        assertTrue(text.startsWith("{\\rtf1\\ansi") && text.endsWith("}\n"), text);
        assertTrue(text.contains("{\\b object }{\\i Object1}") && text.contains("{\\b domain }{\\i Colour}"), text);
        // Counting the parts of a split gives the number of matches, because the text ends with
        // "}" and so the last part is never empty. For example, one "maybe" gives 2 parts, so 1.
        // The shared maybe must therefore be written once, not once for each of its two types.
        assertEquals(1, text.split("maybe").length - 1, text);

        File other = dir.resolve("other.rtf").toFile();
        assertEquals(List.of(), run(menuAction(ActionRepository.ExportSchemaText.class), other));
        // The Text export in ActionRepository must write the same content as ExportText.
        assertEquals(text, Files.readString(other.toPath()));
    }

    @Test
    void translatorHandsTempXmlToTheModuleInTranslatorJar() throws Exception {
        Path classes = Files.createDirectories(dir.resolve("classes"));
        // Compiles the stub translator with the JDK's compiler, where 0 means success; a runtime
        // with no compiler returns null here. The class is then packed into translator.jar in the
        // temporary directory, under its package path.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(),
                "stubs/mads/translatormodule/visual/VisualTranslator.java"));
        String name = "mads/translatormodule/visual/VisualTranslator.class";
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(dir.resolve("translator.jar").toFile()))) {
            jar.putNextEntry(new ZipEntry(name));
            jar.write(Files.readAllBytes(classes.resolve(name)));
        }
        drawSchema();
        File location = Preferences.translatorLocation;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            // The translator location and System.out are swapped for the test and restored in the
            // finally block, together with removing the temp.xml left in the working directory. No
            // file is given because no chooser is expected.
            Preferences.translatorLocation = dir.toFile();
            System.setOut(new PrintStream(printed, true));
            assertEquals(List.of(), run(menuAction(Translator.class), null));
        } finally {
            System.setOut(out);
            Preferences.translatorLocation = location;
            new File("temp.xml").delete();
        }
        // The stub's output must name the schema and then the three object types, in this order.
        assertTrue(printed.toString().contains("Schema: Schema\nObject type: Object1\nObject type: Object2\n"
                + "Object type: Object3\n"), printed.toString());
    }

    @Test
    void openRefusesOtherExtensionsAndFilesItCannotRead() throws Exception {
        drawSchema();
        TSchema schema = frame.getCurrentSchema();
        File text = dir.resolve("town.txt").toFile();
        Files.writeString(text.toPath(), "town");
        // A .txt file is refused with a warning. The current schema and its 11 symbols are kept: 5
        // types, 4 roles, 1 is-a and 1 maybe.
        assertEquals(List.of("Loading warning: Please choose a valid MurMur/Mads file."),
                run(menuAction(Open.class), text));
        assertSame(schema, frame.getCurrentSchema());
        assertEquals(11, draw.symbols.size());

        File mur2 = dir.resolve("town.mur2").toFile();
        // A zip holding only the view entry, with no structure.xml, gives "Unable to find zip
        // entry". This case ends with an empty diagram.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(mur2))) {
            zip.putNextEntry(new ZipEntry("views/default.xml"));
        }
        assertEquals(List.of("Loading Error: Unable to find zip entry"), run(menuAction(Open.class), mur2));
        assertEquals(0, draw.symbols.size());

        File mads = dir.resolve("town.mads").toFile();
        Files.writeString(mads.toPath(), "town");
        // A .mads file whose content is plain text gives a single error that begins with the
        // file's path. Only the start of the message is checked.
        List<String> messages = run(menuAction(Open.class), mads);
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).startsWith("Loading Error: Unable to read " + mads.getPath()), messages.get(0));
    }
}
