/*
 * Checks the main window that Gui.start builds. The tests cover how the tree, the diagram, the
 * message panel and the current schema are joined to each other, whether the menus carry the
 * expected actions, and how the diagram selects, deletes and shows symbols. Each test gets a new
 * window in start and closes it in stop. Tests that touch Swing components run their bodies in
 * SwingUtilities.invokeAndWait, while the file-filter test needs no window.
 */
package mads.editor.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import mads.editor.tree.CustomTree;
import mads.editor.tree.ObjectNode;
import mads.editor.tree.SchemaNode;
import mads.editor.ui.actions.New;
import mads.editor.ui.actions.Open;
import mads.editor.ui.actions.Save;
import mads.editor.ui.actions.Validate;
import mads.editor.utils.CustomFileFilter;
import mads.editor.visual.AbstractSymbol;
import mads.editor.visual.Draw;
import mads.editor.visual.ObjectSymbol;
import mads.editor.visual.RelationshipSymbol;
import mads.editor.visual.TypeSymbol;
import mads.tstructure.core.TObjectType;

/** The main window as main starts it, and the rules of the parts it joins. */
class DesktopFrameTest {

    private Gui gui;
    private DesktopFrame frame;
    private CustomTree tree;
    private Draw draw;

    @BeforeEach
    void start() throws Exception {
        gui = Gui.start();
        frame = gui.frame;
        tree = gui.tree;
        draw = gui.draw;
    }

    @AfterEach
    void stop() throws Exception {
        gui.stop();
    }

    /**
     * Walks every menu of the bar depth first, going into submenus through collect, and gathers
     * the Action of each item.
     */
    private List<Action> menuActions() {
        List<Action> actions = new ArrayList<>();
        JMenuBar bar = frame.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            collect(bar.getMenu(i), actions);
        }
        return actions;
    }

    private static void collect(JMenu menu, List<Action> actions) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            JMenuItem item = menu.getItem(i);
            if (item instanceof JMenu) {
                collect((JMenu) item, actions);
            } else if (item != null && item.getAction() != null) {
                actions.add(item.getAction());
            }
        }
    }

    @Test
    void mainJoinsTheTreeTheDiagramAndTheMenus() throws Exception {
        assertSame(draw, tree.getAssociatedDrawing());
        assertNotNull(tree.getMessagePanel());
        assertSame(tree, draw.getPanelTree().getTree());
        assertSame(frame.getCurrentSchema(), draw.getSchema());

        // Classes are compared with contains, so each listed action must appear as that exact
        // class; a subclass would not match.
        List<Class<?>> kinds = new ArrayList<>();
        for (Action a : menuActions()) {
            kinds.add(a.getClass());
        }
        for (Class<?> k : new Class<?>[] {New.class, Open.class, Save.class, Validate.class,
                ActionRepository.ExportSchemaText.class, ActionRepository.Select.class,
                ActionRepository.AddSymbol.class}) {
            assertTrue(kinds.contains(k), k.getSimpleName() + " is not in the menus");
        }

        SwingUtilities.invokeAndWait(() -> {
            SchemaNode schemaNode = (SchemaNode) tree.getModel().getRoot();
            // Adding an object type with an empty name through the schema node must add the type
            // to the frame's schema and put a symbol in draw.symbols. It must also link the node
            // and the symbol in both directions.
            ObjectNode node = schemaNode.addObjectType("");
            TObjectType type = (TObjectType) node.getUserObject();
            assertTrue(frame.getCurrentSchema().getObjects().contains(type));
            ObjectSymbol symbol = draw.getObjectSymbol(type);
            assertTrue(draw.symbols.contains(symbol));
            assertSame(symbol, node.getAssociatedSymbol());
            assertSame(node, symbol.getAssociatedNode());
        });
    }

    @Test
    void selectAndDeleteFindTheSymbolOfTheModelElement() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            SchemaNode schemaNode = (SchemaNode) tree.getModel().getRoot();
            TObjectType first = (TObjectType) schemaNode.addObjectType("").getUserObject();
            TObjectType second = (TObjectType) schemaNode.addObjectType("").getUserObject();
            RelationshipSymbol relation = schemaNode.addRelationshipType("").getAssociatedSymbol();

            // Selecting one type's symbol must leave exactly that symbol selected.
            // selectSymbol(null) must clear every selection, and deleting one type's symbol must
            // leave the other object symbol and the relationship symbol in place.
            draw.selectObjectSymbol(second);
            for (Object s : draw.symbols) {
                assertEquals(s == draw.getObjectSymbol(second), ((AbstractSymbol) s).isSelected());
            }
            draw.selectSymbol(null);
            for (Object s : draw.symbols) {
                assertFalse(((AbstractSymbol) s).isSelected());
            }

            draw.deleteObjectSymbol(first);
            assertNull(draw.getObjectSymbol(first));
            assertNotNull(draw.getObjectSymbol(second));
            assertTrue(draw.symbols.contains(relation));
        });
    }

    @Test
    void visibilityFlagsReachEverySymbolOldAndNew() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            SchemaNode schemaNode = (SchemaNode) tree.getModel().getRoot();
            schemaNode.addObjectType("");
            // The flags are switched off after the first symbol exists but before the second is
            // added. The loop therefore checks that both the old symbol and the new one follow
            // them, while methods visibility, which was never touched, stays true.
            draw.setAttributesVisibility(false);
            draw.setInheritedVisibility(false);
            schemaNode.addRelationshipType("");
            for (Object s : draw.symbols) {
                TypeSymbol symbol = (TypeSymbol) s;
                assertFalse(symbol.getAttributesVisibility());
                assertFalse(symbol.getInheritedVisibility());
                assertTrue(symbol.getMethodsVisibility());
            }
        });
    }

    @Test
    void fileFilterMatchesExtensionsWithoutRegardToCase() {
        // Worked cases: "a.b.MUR2" gives "mur2", taken from the last dot and lower-cased. A name
        // with no dot, with a trailing dot, or with only a leading dot gives null. accept matches
        // "x.Mads" whatever the case, and the extensions enumeration starts with "mads".
        CustomFileFilter filter = new CustomFileFilter(new String[] {"mads", "mur2"}, "All");
        assertEquals("mur2", filter.getExtension(new File("a.b.MUR2")));
        assertNull(filter.getExtension(new File("schema")));
        assertNull(filter.getExtension(new File("schema.")));
        assertNull(filter.getExtension(new File(".mads")));
        assertTrue(filter.accept(new File("x.Mads")));
        assertFalse(filter.accept(new File("x.xml")));
        assertEquals("mads", filter.getExtensions().nextElement());
    }
}
