package mads.editor.ui;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import mads.editor.tree.CustomTree;
import mads.editor.ui.actions.About;
import mads.editor.ui.actions.Contact;
import mads.editor.ui.actions.Delete;
import mads.editor.ui.actions.Exit;
import mads.editor.ui.actions.ExportText;
import mads.editor.ui.actions.Find;
import mads.editor.ui.actions.Memory;
import mads.editor.ui.actions.New;
import mads.editor.ui.actions.Open;
import mads.editor.ui.actions.Options;
import mads.editor.ui.actions.Print;
import mads.editor.ui.actions.PrintSetup;
import mads.editor.ui.actions.Save;
import mads.editor.ui.actions.SaveAs;
import mads.editor.ui.actions.Translator;
import mads.editor.ui.actions.Validate;
import mads.editor.ui.actions.Zoom100;
import mads.editor.ui.actions.ZoomFit;
import mads.editor.ui.actions.ZoomIn;
import mads.editor.ui.actions.ZoomOut;
import mads.editor.ui.actions.ZoomX;
import mads.editor.visual.Draw;
import mads.editor.visual.SymbolPalette;
import mads.tstructure.core.TSchema;

/**
 * The main window and the program's start. It joins the Data Dictionary, the diagram, the
 * overview, the message panel and the status bar, and holds every action in its menus and tool
 * bars.
 */
public class DesktopFrame extends JFrame {

    /** The status line at the bottom of the window. */
    public static JLabel statusBar = new JLabel("Status");

    private final JDesktopPane desktop = new JDesktopPane();
    private final DataDictionary dataDictionary = new DataDictionary();
    private final Overview overview = new Overview();
    private final MessagePanel messagePanel = new MessagePanel();
    private final Draw draw;
    private final DrawWindow drawWindow;
    private final JToolBar toolBar = new JToolBar("Tool Bar");
    private final JToolBar toolBox = new JToolBar("Toolbox", JToolBar.VERTICAL);
    private final Validate validate;
    private TSchema currentSchema;

    public DesktopFrame() {
        super("Schema Editor");
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setSize(1000, 760);

        CustomTree tree = dataDictionary.getTree();
        tree.setMessagePanel(messagePanel);
        draw = new Draw(dataDictionary.getTreePanel());
        tree.setAssociatedDrawing(draw);
        drawWindow = new DrawWindow(draw, "Schema");
        overview.paintWindow(draw);
        draw.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                overview.repaint();
            }
        });
        validate = new Validate(draw);
        setCurrentSchema(dataDictionary.getCurrentSchemaFromTree());

        desktop.add(dataDictionary);
        desktop.add(overview);
        desktop.add(drawWindow);
        dataDictionary.setVisible(true);
        overview.setVisible(true);
        drawWindow.setVisible(true);

        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, desktop, messagePanel);
        split.setResizeWeight(1.0);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(toolBox, BorderLayout.WEST);
        getContentPane().add(split, BorderLayout.CENTER);
        getContentPane().add(statusBar, BorderLayout.SOUTH);
        createMenus();
        split.setDividerLocation(580);
    }

    public TSchema getCurrentSchema() {
        return currentSchema;
    }

    /** The schema shown now, after New and Open; Validate checks it and the Overview shows it. */
    public void setCurrentSchema(TSchema schema) {
        currentSchema = schema;
        validate.setSchema(schema);
        overview.repaint();
    }

    private void createMenus() {
        PageFormat pageFormat = PrinterJob.getPrinterJob().defaultPage();
        Action translator = new Translator(this);
        Action newAction = new New(draw, this);
        Action open = new Open(draw, this);
        Action save = new Save(draw);
        Action print = new Print(draw, pageFormat);
        Action cut = new ActionRepository.Cut(draw);
        Action copy = new ActionRepository.Copy(draw);
        Action paste = new ActionRepository.Paste(draw);
        Action undo = new ActionRepository.Undo(draw);
        Action delete = new Delete(draw);
        Action select = new ActionRepository.Select(draw);
        Action find = new Find(dataDictionary.getTree());
        Action zoomIn = new ZoomIn(draw);
        Action zoomOut = new ZoomOut(draw);

        JMenu file = menu("File", new Action[] {newAction, open, save, new SaveAs(draw), null,
            new ActionRepository.ExportSchemaArcView(this), new ExportText(this),
            new ActionRepository.ExportSchemaText(this), translator, null,
            new Options(draw, this, translator), null, new PrintSetup(draw),
            new mads.editor.ui.actions.PrintPreviewDialog(draw, pageFormat), print, null, new Exit(draw)});
        JMenu edit = menu("Edit", new Action[] {undo, null, cut, copy, paste, delete, null, select, find});

        JMenu view = new JMenu("View");
        String[] diagramItems = {"Grid", "Attributes", "Methods", "Identifiers", "Inherited Properties",
            "Inferred RStamps"};
        for (int i = 0; i < diagramItems.length; i++) {
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(diagramItems[i], i > 0);
            item.addActionListener(new DiagramViewAction(item, draw));
            view.add(item);
        }
        view.addSeparator();
        view.add(zoomIn);
        view.add(zoomOut);
        view.add(new Zoom100(draw));
        view.add(new ZoomFit(draw));
        view.add(new ZoomX(draw));
        view.addSeparator();
        JCheckBoxMenuItem item = new JCheckBoxMenuItem("Tool Bar", true);
        item.addActionListener(new ToolBarViewAction(item, toolBar));
        view.add(item);
        item = new JCheckBoxMenuItem("Toolbox", true);
        item.addActionListener(new ToolBarViewAction(item, toolBox));
        view.add(item);
        JInternalFrame[] windows = {dataDictionary, overview, drawWindow};
        for (int i = 0; i < windows.length; i++) {
            item = new JCheckBoxMenuItem(windows[i].getTitle(), true);
            item.addActionListener(new WindowViewAction(item, windows[i]));
            view.add(item);
            // The close box hides the window, so its item can show it again, and unticks the item.
            windows[i].setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
            final JCheckBoxMenuItem shown = item;
            windows[i].addInternalFrameListener(new InternalFrameAdapter() {
                public void internalFrameClosing(InternalFrameEvent e) {
                    shown.setState(false);
                }
            });
        }

        JMenu symbols = new JMenu("Symbols");
        SymbolPalette palette = new SymbolPalette(draw);
        symbols.add(select);
        palette.setSymbolsMenu(symbols);
        toolBox.add(select);
        palette.setSymbolsToolbox(toolBox);

        JMenu tools = menu("Tools", new Action[] {validate});
        JMenu help = menu("Help", new Action[] {new Memory(draw), new About(draw), new Contact(draw)});

        JMenuBar bar = new JMenuBar();
        bar.add(file);
        bar.add(edit);
        bar.add(view);
        bar.add(symbols);
        bar.add(tools);
        bar.add(help);
        setJMenuBar(bar);

        Action[] tools2 = {newAction, open, save, print, null, cut, copy, paste, undo, delete, null, find,
            validate, null, zoomIn, zoomOut};
        for (int i = 0; i < tools2.length; i++) {
            if (tools2[i] == null) {
                toolBar.addSeparator();
            } else {
                toolBar.add(tools2[i]);
            }
        }
    }

    /** A menu of the actions, a null standing for a separator. */
    private static JMenu menu(String title, Action[] actions) {
        JMenu menu = new JMenu(title);
        for (int i = 0; i < actions.length; i++) {
            if (actions[i] == null) {
                menu.addSeparator();
            } else {
                menu.add(actions[i]);
            }
        }
        return menu;
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new DesktopFrame().setVisible(true);
            }
        });
    }
}
