package mads.editor.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import mads.editor.tree.CustomTree;
import mads.editor.visual.Draw;

/**
 * The program started as DesktopFrame.main starts it, and the user's hand on its windows: menus,
 * the tree's pop-up menus, dialogs. Modal dialogs never block the test: clicks are queued, and
 * the dialogs they open are found and closed from the test thread.
 */
public class Gui {

    /** The home folder the program keeps MadsEditor.cfg in, one for the whole test run. */
    public static final File HOME = home();

    private static final List<Throwable> ERRORS = Collections.synchronizedList(new ArrayList<>());

    public final DesktopFrame frame;
    public final CustomTree tree;
    public final Draw draw;
    public final MessagePanel messages;

    private Gui(DesktopFrame frame) {
        this.frame = frame;
        tree = find(frame, DataDictionary.class).get(0).getTree();
        draw = find(frame, Draw.class).get(0);
        messages = find(frame, MessagePanel.class).get(0);
    }

    private static File home() {
        try {
            return Files.createTempDirectory("mads-home").toFile();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static Gui start() throws Exception {
        System.setProperty("user.home", HOME.getPath());
        // The event classes load here, not on the event thread while the toolkit holds its lock.
        MouseEvent.getMouseModifiersText(0);
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> ERRORS.add(error));
        ERRORS.clear();
        SwingUtilities.invokeAndWait(() -> DesktopFrame.main(new String[0]));
        return new Gui(edt(() -> {
            for (Frame f : Frame.getFrames()) {
                if (f instanceof DesktopFrame && f.isVisible()) {
                    return (DesktopFrame) f;
                }
            }
            return null;
        }));
    }

    /** Closes every window; an exception the event thread met on the way fails the test. */
    public void stop() throws Exception {
        run(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
        if (!ERRORS.isEmpty()) {
            throw new AssertionError("the event thread failed", ERRORS.get(0));
        }
    }

    public static <T> T edt(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(task.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    public static void run(Runnable task) throws Exception {
        edt(() -> {
            task.run();
            return null;
        });
    }

    public static <T> List<T> find(Container root, Class<T> kind) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (kind.isInstance(c)) {
                found.add(kind.cast(c));
            }
            if (c instanceof JMenu) {
                found.addAll(find(((JMenu) c).getPopupMenu(), kind));
            } else if (c instanceof Container) {
                found.addAll(find((Container) c, kind));
            }
        }
        return found;
    }

    /** The button, menu item or check box of the container that shows this text or command. */
    public static AbstractButton button(Container root, String text) {
        for (AbstractButton b : find(root, AbstractButton.class)) {
            if (text.equals(b.getText()) || text.equals(b.getActionCommand())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text + " in " + root);
    }

    /** The item of the main window's menu bar. */
    public JMenuItem menu(String menu, String item) throws Exception {
        return edt(() -> {
            JMenuBar bar = frame.getJMenuBar();
            for (int i = 0; i < bar.getMenuCount(); i++) {
                if (bar.getMenu(i).getText().equals(menu)) {
                    return (JMenuItem) button(bar.getMenu(i).getPopupMenu(), item);
                }
            }
            throw new AssertionError("no menu " + menu);
        });
    }

    /** The user opens the node; the tree rebuilds some nodes' children as they open. */
    public void expand(DefaultMutableTreeNode node) throws Exception {
        run(() -> tree.expandPath(new TreePath(node.getPath())));
    }

    /**
     * The user selects the node, opens its pop-up menu (the platform's trigger on its row) and
     * clicks the item at this path of labels.
     */
    public void popup(DefaultMutableTreeNode node, String... path) throws Exception {
        JMenuItem item = edt(() -> {
            TreePath treePath = new TreePath(node.getPath());
            tree.scrollPathToVisible(treePath);
            tree.setSelectionPath(treePath);
            Rectangle r = tree.getPathBounds(treePath);
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
            MenuElement[] shown = MenuSelectionManager.defaultManager().getSelectedPath();
            if (shown.length == 0) {
                throw new AssertionError("no pop-up menu on " + node);
            }
            Container menu = (JPopupMenu) shown[0];
            JMenuItem found = null;
            for (String label : path) {
                found = null;
                for (Component c : menu.getComponents()) {
                    if (c instanceof JMenuItem && label.equals(((JMenuItem) c).getText())) {
                        found = (JMenuItem) c;
                    }
                }
                if (found == null) {
                    throw new AssertionError("no item " + label + " on " + node);
                }
                menu = found instanceof JMenu ? ((JMenu) found).getPopupMenu() : null;
            }
            return found;
        });
        click(item);
    }

    /** Clicks as the user does, the menus closed first; a modal dialog does not block the caller. */
    public static void click(AbstractButton button) throws Exception {
        run(() -> {
            if (!button.isEnabled()) {
                throw new AssertionError(button.getText() + " is disabled");
            }
        });
        SwingUtilities.invokeLater(() -> {
            MenuSelectionManager.defaultManager().clearSelectedPath();
            button.doClick(0);
        });
        run(() -> {
        });
    }

    /** Waits for the showing dialog with this title. */
    public static JDialog dialog(String title) throws Exception {
        for (int i = 0; i < 100; i++) {
            JDialog d = edt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                        return (JDialog) w;
                    }
                }
                return null;
            });
            if (d != null) {
                return d;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog " + title);
    }

    /** Closes the showing message box with this title and returns its message. */
    public static String message(String title) throws Exception {
        JDialog d = dialog(title);
        JOptionPane pane = find(d.getContentPane(), JOptionPane.class).get(0);
        String text = String.valueOf(pane.getMessage());
        click(button(d, "OK"));
        return text;
    }

    /** Whether a dialog with this title shows now. */
    public static boolean showing(String title) throws Exception {
        return edt(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                    return true;
                }
            }
            return false;
        });
    }
}
