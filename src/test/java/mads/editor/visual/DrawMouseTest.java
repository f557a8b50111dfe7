/*
 * Draws schemas with synthetic mouse events and checks that each gesture reaches the model, the
 * schema tree and the diagram together. A tool is picked by running the matching AddSymbol action
 * from the Symbols menu. Presses, drags and releases are then dispatched straight to the Draw
 * component, and the component is painted onto an image before each one. place, drag and inside
 * combine these steps to place a type or link two types. Most tests run their whole body inside
 * one invokeAndWait, but the cluster and double-click tests step off the event thread where they
 * wait for a popup or dialog.
 */
package mads.editor.visual;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import mads.editor.tree.CustomTree;
import mads.editor.tree.ObjectNode;
import mads.editor.tree.RelationshipNode;
import mads.editor.tree.SchemaNode;
import mads.editor.ui.ActionRepository;
import mads.editor.ui.DesktopFrame;
import mads.editor.ui.Gui;
import mads.editor.ui.actions.Delete;
import mads.tstructure.core.TGroup;
import mads.tstructure.core.TIsa;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRole;
import mads.tstructure.core.TSchema;

/** Drawing a schema with the toolbox and the mouse, as the main window joins the parts. */
class DrawMouseTest {

    /**
     * Taken from a fresh editor before each test: its main window, schema tree and drawing area.
     */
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

    /** Picks the toolbox entry of the Symbols menu whose prototype is of the given kind. */
    private void pick(Class<?> kind) {
        // The Symbols menu is taken as index 3 of the menu bar, so reordering the menus breaks
        // every pick.
        JMenu symbols = frame.getJMenuBar().getMenu(3);
        for (int i = 0; i < symbols.getItemCount(); i++) {
            Action action = symbols.getItem(i).getAction();
            // Only AddSymbol actions are checked. The first whose prototype symbol is an instance
            // of kind is run, with the menu item as the event's source.
            if (action instanceof ActionRepository.AddSymbol
                    && kind.isInstance(((ActionRepository.AddSymbol) action).getSymbol())) {
                action.actionPerformed(new ActionEvent(symbols.getItem(i), ActionEvent.ACTION_PERFORMED, null));
                return;
            }
        }
        // fail throws, so the search ends the test here when no entry matches.
        fail("no " + kind.getSimpleName() + " in the Symbols menu");
    }

    private void mouse(int id, Point p, int modifiers) {
        // Painting before every event keeps the symbols' shapes up to date after any move or new
        // placement.
        paint();
        // BUTTON3 is reported only when the right button's down mask is set. Every other event,
        // including releases with no mask, is reported as BUTTON1.
        int button = (modifiers & InputEvent.BUTTON3_DOWN_MASK) != 0 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
        draw.dispatchEvent(new MouseEvent(draw, id, System.currentTimeMillis(), modifiers, p.x, p.y, 1, false, button));
    }

    private void drag(Point from, Point to) {
        mouse(MouseEvent.MOUSE_PRESSED, from, InputEvent.BUTTON1_DOWN_MASK);
        mouse(MouseEvent.MOUSE_DRAGGED, to, InputEvent.BUTTON1_DOWN_MASK);
        // The release carries no button mask, since the button is up by then.
        mouse(MouseEvent.MOUSE_RELEASED, to, 0);
    }

    /** The symbols learn their shapes when painted. */
    private void paint() {
        // The image spans 2000 by 1200, which covers the farthest point used here, 1500,900.
        BufferedImage image = new BufferedImage(2000, 1200, BufferedImage.TYPE_INT_RGB);
        draw.paint(image.getGraphics());
    }

    private TypeSymbol place(Class<?> kind, Point p) {
        pick(kind);
        mouse(MouseEvent.MOUSE_PRESSED, p, InputEvent.BUTTON1_DOWN_MASK);
        mouse(MouseEvent.MOUSE_RELEASED, p, 0);
        // The new symbol is found as the one of that kind whose location equals the pressed point,
        // so placing must put a symbol's location exactly at the press.
        for (Object s : draw.symbols) {
            if (kind.isInstance(s) && ((TypeSymbol) s).getLocation().equals(p)) {
                return (TypeSymbol) s;
            }
        }
        // fail is generic in its return type, so its result can be returned here, though it always
        // throws.
        return fail("no symbol placed at " + p);
    }

    private static Point inside(TypeSymbol symbol) {
        // The point is 10 right of and 8 below the symbol's location, and every test relies on it
        // landing within the symbol.
        return new Point(symbol.getLocation().x + 10, symbol.getLocation().y + 8);
    }

    private TSchema schema() {
        // The schema is read from the frame on each call, not cached.
        return frame.getCurrentSchema();
    }

    @Test
    void placingTypesAndDrawingARoleReachTheSchemaAndTheTree() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Placing must add each type to the schema and link its symbol and its tree node both
            // ways.
            ObjectSymbol person = (ObjectSymbol) place(ObjectSymbol.class, new Point(100, 100));
            RelationshipSymbol owns = (RelationshipSymbol) place(RelationshipSymbol.class, new Point(400, 300));
            TObjectType type = (TObjectType) person.getUserObject();
            TRelationshipType relation = (TRelationshipType) owns.getUserObject();
            assertTrue(schema().getObjects().contains(type));
            assertTrue(schema().getRelations().contains(relation));
            assertSame(person, person.getAssociatedNode().getAssociatedSymbol());
            assertSame(owns, owns.getAssociatedNode().getAssociatedSymbol());

            pick(RoleSymbol.class);
            // The role drag starts on the object and ends on the relationship. It must produce one
            // role, its diagram symbol and one role node under the relationship.
            drag(inside(person), inside(owns));
            assertEquals(1, relation.getRoles().size());
            TRole role = (TRole) relation.getRoles().get(0);
            assertSame(type, role.getObject());
            RoleSymbol symbol = draw.getRoleSymbol(role);
            assertTrue(draw.symbols.contains(symbol));
            RelationshipNode node = owns.getAssociatedNode();
            assertEquals(1, node.rolesRoot.getChildCount());
            assertSame(symbol, ((mads.editor.tree.RoleNode) node.rolesRoot.getChildAt(0)).getAssociatedSymbol());
        });
    }

    @Test
    void isaLinkJoinsSubtypeToSupertypeAndRefusedLinksAreNotDrawn() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ObjectSymbol building = (ObjectSymbol) place(ObjectSymbol.class, new Point(100, 80));
            ObjectSymbol house = (ObjectSymbol) place(ObjectSymbol.class, new Point(100, 400));
            TypeSymbol rel = place(RelationshipSymbol.class, new Point(500, 80));

            pick(IsaSymbol.class);
            // The drag runs from subtype to supertype, so house becomes a child of building.
            drag(inside(house), inside(building));
            TObjectType child = (TObjectType) house.getUserObject();
            assertEquals(1, child.getSuperTypes().size());
            TIsa isa = (TIsa) child.getSuperTypes().get(0);
            assertSame(building.getUserObject(), isa.getParent());
            assertNotNull(draw.getIsaSymbol(isa));
            ObjectNode parentNode = building.getAssociatedNode();
            assertEquals(1, parentNode.subtypesRoot.getChildCount());
            assertEquals(1, house.getAssociatedNode().supertypesRoot.getChildCount());

            // The symbol count and message text are recorded so that the four refused drags below
            // can be checked as adding no symbol.
            int before = draw.symbols.size();
            String messages = tree.getMessagePanel().textPane.getText();
            pick(IsaSymbol.class);
            drag(inside(building), inside(house));        // the model refuses a cycle
            pick(IsaSymbol.class);
            drag(inside(house), inside(rel));             // an object under a relationship
            pick(RoleSymbol.class);
            drag(inside(house), inside(building));        // a role between two objects
            pick(MaybeSymbol.class);
            drag(inside(house), new Point(1500, 900));    // dropped on empty space
            assertEquals(before, draw.symbols.size());
            assertEquals(1, child.getSuperTypes().size());
            assertTrue(((TObjectType) building.getUserObject()).getSuperTypes().isEmpty());
            // Only the text added after the recorded messages is examined. The four refusals must
            // leave three lines of it, one naming the cycle.
            String shown = tree.getMessagePanel().textPane.getText().substring(messages.length());
            assertTrue(shown.contains("Cycle"), shown);
            assertEquals(3, shown.split("\n").length, shown);
        });
    }

    @Test
    void maybeLinkJoinsTwoObjectTypes() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ObjectSymbol a = (ObjectSymbol) place(ObjectSymbol.class, new Point(100, 100));
            ObjectSymbol b = (ObjectSymbol) place(ObjectSymbol.class, new Point(500, 100));
            pick(MaybeSymbol.class);
            // A maybe link is recorded on both types, but only the first type's tree node is
            // checked for a maybe child.
            drag(inside(a), inside(b));
            TObjectType type = (TObjectType) a.getUserObject();
            assertEquals(1, type.getMaybes().size());
            assertEquals(1, ((TObjectType) b.getUserObject()).getMaybes().size());
            assertEquals(1, a.getAssociatedNode().maybesRoot.getChildCount());
        });
    }

    @Test
    void clickSelectsDragMovesAndSelectCancelsPlacement() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ObjectSymbol a = (ObjectSymbol) place(ObjectSymbol.class, new Point(100, 100));
            ObjectSymbol b = (ObjectSymbol) place(ObjectSymbol.class, new Point(400, 100));
            // Clearing the selection first makes the drag below the only thing that selects a.
            draw.selectSymbol(null);

            // Pressing at 110,105, inside a at 100,100, and dragging to 160,135 moves a by 50,30,
            // to 150,130.
            drag(new Point(110, 105), new Point(160, 135));
            assertEquals(new Point(150, 130), a.getLocation());
            assertTrue(a.isSelected());
            assertFalse(b.isSelected());
            assertSame(a.getAssociatedNode(), tree.getLastSelectedPathComponent());

            // Selecting b's node in the tree must select b on the diagram and deselect a.
            tree.selectNode(b.getAssociatedNode());
            assertTrue(b.isSelected());
            assertFalse(a.isSelected());

            int types = schema().getObjects().size();
            // An object tool is picked and then Select runs before any press, so the press at
            // 700,500 must not place a type.
            pick(ObjectSymbol.class);
            new ActionRepository.Select(draw).actionPerformed(null);
            mouse(MouseEvent.MOUSE_PRESSED, new Point(700, 500), InputEvent.BUTTON1_DOWN_MASK);
            assertEquals(types, schema().getObjects().size());
        });
    }

    @Test
    void deleteRemovesTheSelectedTypeWithItsLinksFromModelTreeAndDiagram() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ObjectSymbol person = (ObjectSymbol) place(ObjectSymbol.class, new Point(100, 100));
            RelationshipSymbol owns = (RelationshipSymbol) place(RelationshipSymbol.class, new Point(400, 300));
            pick(RoleSymbol.class);
            drag(inside(person), inside(owns));
            TRelationshipType relation = (TRelationshipType) owns.getUserObject();
            TObjectType type = (TObjectType) person.getUserObject();
            SchemaNode root = (SchemaNode) tree.getModel().getRoot();

            // A press and release inside person select it, and the Delete action then acts on that
            // selection.
            mouse(MouseEvent.MOUSE_PRESSED, inside(person), InputEvent.BUTTON1_DOWN_MASK);
            mouse(MouseEvent.MOUSE_RELEASED, inside(person), 0);
            new Delete(draw).actionPerformed(new ActionEvent(draw, ActionEvent.ACTION_PERFORMED, null));

            // Deleting person must also remove its role from the relationship and the
            // relationship's roles folder. Of the three symbols, only the relationship's remains.
            assertFalse(schema().getObjects().contains(type));
            assertEquals(0, root.objectsRoot.getChildCount());
            assertEquals(0, relation.getRoles().size());
            assertEquals(0, owns.getAssociatedNode().rolesRoot.getChildCount());
            assertEquals(1, draw.symbols.size());
            assertSame(owns, draw.symbols.get(0));
        });
    }

    @Test
    void twoSelectedIsaLinksMakeACluster() throws Exception {
        // The list is declared outside the lambdas so that links gathered in the first block can
        // be read in the later ones.
        List<IsaSymbol> links = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            ObjectSymbol parent = (ObjectSymbol) place(ObjectSymbol.class, new Point(300, 60));
            ObjectSymbol left = (ObjectSymbol) place(ObjectSymbol.class, new Point(100, 400));
            ObjectSymbol right = (ObjectSymbol) place(ObjectSymbol.class, new Point(500, 400));
            pick(IsaSymbol.class);
            drag(inside(left), inside(parent));
            pick(IsaSymbol.class);
            drag(inside(right), inside(parent));
            for (Object s : draw.symbols) {
                if (s instanceof IsaSymbol) {
                    links.add((IsaSymbol) s);
                }
            }
            // Painting again gives the new links the paths that pointOn reads.
            paint();
            draw.selectSymbol(null);
            for (IsaSymbol link : links) {
                Point p = pointOn(link);
                // Shift is held on each press so both links end up selected together, as the check
                // below requires.
                mouse(MouseEvent.MOUSE_PRESSED, p, InputEvent.BUTTON1_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
                mouse(MouseEvent.MOUSE_RELEASED, p, InputEvent.SHIFT_DOWN_MASK);
            }
            assertTrue(links.get(0).isSelected() && links.get(1).isSelected());
            Point p = pointOn(links.get(1));
            // A right-button press with the popup-trigger flag set opens the context menu on the
            // second link.
            draw.dispatchEvent(new MouseEvent(draw, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
                    p.x, p.y, 1, true, MouseEvent.BUTTON3));
        });
        // The popup is read as the first element of the current menu selection path.
        javax.swing.JPopupMenu popup = (javax.swing.JPopupMenu) Gui.edt(
                () -> javax.swing.MenuSelectionManager.defaultManager().getSelectedPath()[0]);
        Gui.click(Gui.button(popup, "Make Cluster"));
        JDialog dialog = Gui.dialog("Isa Cluster Properties");
        SwingUtilities.invokeAndWait(() -> Gui.button(dialog, "OK").doClick());
        SwingUtilities.invokeAndWait(() -> {
            // Both links must share one group, and that group must hold exactly those two links.
            TGroup group = (TGroup) links.get(0).getUserObject().getGroups().get(0);
            assertSame(group, links.get(1).getUserObject().getGroups().get(0));
            assertEquals(2, group.getTLink().size());
        });
    }

    @Test
    void draggingInTheOverviewScrollsTheDiagramWindow() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The only symbol is placed at 1500,900, far down and to the right of the origin.
            place(ObjectSymbol.class, new Point(1500, 900));
            mads.editor.ui.OviewPanel overview = Gui.find(frame, mads.editor.ui.OviewPanel.class).get(0);
            javax.swing.JViewport viewport = (javax.swing.JViewport) draw.getParent();
            // The view is reset to the origin, so any scrolling shows up as positive x and y.
            viewport.setViewPosition(new Point(0, 0));
            // A press at 5,5 is followed by drags to 15,10 and then 25,20 on the overview.
            int[] events = {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_DRAGGED};
            Point[] points = {new Point(5, 5), new Point(15, 10), new Point(25, 20)};
            for (int i = 0; i < events.length; i++) {
                overview.dispatchEvent(new MouseEvent(overview, events[i], 0, InputEvent.BUTTON1_DOWN_MASK,
                        points[i].x, points[i].y, 1, false, MouseEvent.BUTTON1));
            }
            assertEquals(new Point(200, 150), new Point(overview.showWindowX, overview.showWindowY));
            Point view = viewport.getViewPosition();
            // Both view coordinates must have grown from the origin after the overview drag.
            assertTrue(view.x > 0 && view.y > 0, view.toString());
        });
    }

    @Test
    void doubleClickOpensTheTypesPropertiesDialog() throws Exception {
        // The one-element array lets the lambda hand the placed symbol back out.
        ObjectSymbol[] symbol = new ObjectSymbol[1];
        SwingUtilities.invokeAndWait(() -> symbol[0] = (ObjectSymbol) place(ObjectSymbol.class, new Point(100, 100)));
        // The press is posted with invokeLater, so this thread goes on to wait for the dialog
        // instead of waiting for the press to finish.
        SwingUtilities.invokeLater(() -> {
            paint();
            // A click count of 2 on a press at 110,108, inside the symbol at 100,100, makes the
            // double click.
            draw.dispatchEvent(new MouseEvent(draw, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
                    110, 108, 2, false, MouseEvent.BUTTON1));
        });
        JDialog dialog = Gui.dialog("Object Properties");
        SwingUtilities.invokeAndWait(() -> Gui.button(dialog, "Cancel").doClick());
        assertFalse(dialog.isShowing());
    }

    /** A point on the vertical stroke that leaves the subtype. */
    private static Point pointOn(IsaSymbol link) {
        // The first segment of the link's first path gives the point where that path starts.
        java.awt.geom.PathIterator it = ((java.awt.Shape) link.paths.get(0)).getPathIterator(null);
        double[] c = new double[6];
        it.currentSegment(c);
        // The point is moved 3 pixels up from the start so it lies on the stroke rather than at
        // its end.
        return new Point((int) c[0], (int) c[1] - 3);
    }
}
