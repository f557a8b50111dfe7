package mads.editor.visual;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import mads.editor.exceptions.ELoadingException;
import mads.editor.exceptions.EMadsException;
import mads.editor.tree.CustomTree;
import mads.editor.tree.CustomTreeModel;
import mads.editor.tree.ObjectNode;
import mads.editor.tree.SchemaNode;
import mads.editor.ui.ActionRepository;
import mads.editor.ui.DDPane;
import mads.editor.ui.DrawWindow;
import mads.editor.ui.MessagePanel;
import mads.editor.ui.PrintPreviewDialog;
import mads.tstructure.core.TGroup;
import mads.tstructure.core.TIsa;
import mads.tstructure.core.TIsaGroupCluster;
import mads.tstructure.core.TLink;
import mads.tstructure.core.TMaybe;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRole;
import mads.tstructure.core.TSchema;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;

/**
 * The diagram canvas. It holds the symbols of the current schema, paints them at its scale,
 * places, links, selects, moves and deletes them with the mouse, keeps the Data Dictionary and
 * the model in step, and prints its pages.
 */
public class Draw extends JPanel implements Printable, MouseListener, MouseMotionListener {

    /** Every symbol shown, types and links. The loaders assign it. */
    public ArrayList symbols = new ArrayList();

    /** Factor of the pages that print and the print preview draw. */
    public double scalePrint = 1.0;

    private static final int GRID_STEP = 20;
    private static final Dimension MINIMUM_SIZE = new Dimension(1800, 1000);

    private TSchema schema;
    private final DDPane panelTree;
    private DrawWindow internalFrameContainer;
    private JScrollPane scrollPane;
    private String fileName = "";
    private String update = "";
    private final ActionStack actionStack = new ActionStack();
    private AbstractSymbol clipboard;
    private AbstractSymbol symbolToAdd;
    private double scale = 1.0;

    private boolean gridVisibility;
    private boolean attributesVisibility = true;
    private boolean methodsVisibility = true;
    private boolean identifiersVisibility = true;
    private boolean inheritedVisibility = true;
    private boolean inferredRStampsVisibility = true;

    /** The links selected together; the cluster actions take this list. */
    private ArrayList middleList = new ArrayList();
    /** The type symbol a pending link starts from, and where the pointer is now. */
    private TypeSymbol linkStart;
    private Point linkEnd;
    /** The type symbol being moved and where it was grabbed, relative to its location. */
    private TypeSymbol moving;
    private Point grab;

    public Draw(DDPane panelTree) {
        this.panelTree = panelTree;
        schema = panelTree.getCurrentSchema();
        setBackground(Color.white);
        addMouseListener(this);
        addMouseMotionListener(this);
        setPreferredSize(MINIMUM_SIZE);
    }

    // ---------------------------------------------------------------- drawing state

    public TSchema getSchema() {
        return schema;
    }

    public void setSchema(TSchema schema) {
        this.schema = schema;
    }

    public DDPane getPanelTree() {
        return panelTree;
    }

    private CustomTree getTree() {
        return panelTree.getTree();
    }

    private CustomTreeModel getTreeModel() {
        return (CustomTreeModel) getTree().getModel();
    }

    public void setInternalFrameContainer(DrawWindow window) {
        internalFrameContainer = window;
    }

    public void setScrollPane(JScrollPane scrollPane) {
        this.scrollPane = scrollPane;
    }

    /** The title of the diagram window. */
    public void setTitle(String title) {
        if (internalFrameContainer != null) {
            internalFrameContainer.setTitle(title);
        }
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** The date of the last save, as shown in the schema's properties. */
    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public ActionStack getActionStack() {
        return actionStack;
    }

    /** The drawing directs its own action list: Open tells it when the list changed. */
    public Draw getDirector() {
        return this;
    }

    /** The action list was emptied or replaced: nothing pending stays from the old one. */
    public void actionArrayChanged() {
        setSymbolToAdd(null);
        middleList.clear();
        resize();
    }

    public void setClipboard(AbstractSymbol symbol) {
        clipboard = symbol;
    }

    /** The next click places this symbol, or the next drag draws this link; null cancels. */
    public void setSymbolToAdd(AbstractSymbol symbol) {
        symbolToAdd = symbol;
        linkStart = null;
        setCursor(symbol == null ? Cursor.getDefaultCursor()
                : Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        repaint();
    }

    /** Empties the drawing. */
    public void newDraw() {
        symbols = new ArrayList();
        middleList = new ArrayList();
        actionStack.removeAllElements();
        setSymbolToAdd(null);
        moving = null;
        resize();
    }

    /** Writes the symbols, and the schema they show, to the drawing's file. */
    public void save() {
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileName));
            try {
                out.writeObject(symbols);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /** Reads the symbols that save wrote; the caller rebuilds the tree from them. */
    public void loadBinary(String file) throws ELoadingException {
        try {
            FileInputStream fileIn = new FileInputStream(file);
            try {
                ObjectInputStream in = new ObjectInputStream(fileIn);
                symbols = (ArrayList) in.readObject();
            } finally {
                fileIn.close();
            }
        } catch (IOException e) {
            throw new ELoadingException("Unable to read " + file + ":\n" + e.getMessage());
        } catch (ClassNotFoundException e) {
            throw new ELoadingException("Unable to read " + file + ":\n" + e.getMessage());
        } catch (ClassCastException e) {
            throw new ELoadingException(file + " is not a Mads document.");
        }
        for (int i = 0; i < symbols.size(); i++) {
            if (symbols.get(i) instanceof TypeSymbol) {
                ((TypeSymbol) symbols.get(i)).tree = getTree();
                ((TypeSymbol) symbols.get(i)).treeModel = getTreeModel();
            } else if (symbols.get(i) instanceof IsaSymbol) {
                ((IsaSymbol) symbols.get(i)).draw = this;
            }
        }
        middleList = new ArrayList();
        resize();
    }

    /** Closes the program. */
    public void exit() {
        Window window = SwingUtilities.getWindowAncestor(this);
        if (window != null) {
            window.dispose();
        }
        System.exit(0);
    }

    // ---------------------------------------------------------------- symbols

    /** Shows the symbol again, e.g. when a deletion is undone. */
    public void add(AbstractSymbol symbol) {
        if (symbol != null && !symbols.contains(symbol)) {
            symbols.add(symbol);
        }
        resize();
    }

    public ObjectSymbol getObjectSymbol(TObjectType objectType) {
        return GetTypeSymbolBrigde.getObjectSymbol(objectType, symbols);
    }

    public RelationshipSymbol getRelationshipSymbol(TRelationshipType relationshipType) {
        return GetTypeSymbolBrigde.getRelationshipSymbol(relationshipType, symbols);
    }

    public RoleSymbol getRoleSymbol(TRole role) {
        return (RoleSymbol) getLinkSymbol(RoleSymbol.class, role);
    }

    public IsaSymbol getIsaSymbol(TIsa isa) {
        return (IsaSymbol) getLinkSymbol(IsaSymbol.class, isa);
    }

    private AbstractLink getLinkSymbol(Class kind, TLink link) {
        for (int i = 0; i < symbols.size(); i++) {
            Object symbol = symbols.get(i);
            if (kind.isInstance(symbol) && ((AbstractLink) symbol).getUserObject() == link) {
                return (AbstractLink) symbol;
            }
        }
        return null;
    }

    /** Shows an object type made elsewhere, at the next free place. */
    public ObjectSymbol addObjectType(TObjectType objectType) {
        ObjectSymbol symbol = new ObjectSymbol(objectType, getTree());
        addType(symbol);
        return symbol;
    }

    /** Shows a relationship type made elsewhere, at the next free place. */
    public RelationshipSymbol addRelationshipType(TRelationshipType relationshipType) {
        RelationshipSymbol symbol = new RelationshipSymbol(relationshipType, getTree());
        addType(symbol);
        return symbol;
    }

    private void addType(TypeSymbol symbol) {
        int types = 0;
        for (int i = 0; i < symbols.size(); i++) {
            if (symbols.get(i) instanceof TypeSymbol) {
                types++;
            }
        }
        symbol.setLocation(new Point(30 + (types % 5) * 200, 30 + (types / 5) * 150));
        applyVisibility(symbol);
        symbols.add(symbol);
        resize();
    }

    /** Shows a role made elsewhere, whose node the tree already holds. */
    public RoleSymbol addNewRole(ObjectSymbol objectSymbol, RelationshipSymbol relationshipSymbol,
            mads.editor.tree.RoleNode roleNode) {
        RoleSymbol symbol = new RoleSymbol();
        symbol.setLinkedObjects(objectSymbol, relationshipSymbol);
        symbol.setAssociatedRoleNode(roleNode);
        roleNode.setAssociatedSymbol(symbol);
        objectSymbol.addRoleSymbol(symbol);
        relationshipSymbol.addRoleSymbolForExistingNode(symbol);
        symbols.add(symbol);
        repaint();
        return symbol;
    }

    /** Shows an is-a link that the model already holds, from the subtype to the supertype. */
    public IsaSymbol addIsa(TIsa isa, TypeSymbol parent, TypeSymbol child) {
        IsaSymbol symbol = new IsaSymbol(this);
        symbol.setUserObject(isa);
        symbol.setOwnerSymbol(child);
        symbol.setLinkedSymbol(parent);
        child.supertypeSymbols.add(symbol);
        parent.subtypeSymbols.add(symbol);
        symbols.add(symbol);
        repaint();
        return symbol;
    }

    /** Shows a maybe link that the model already holds, between two objects or two relationships. */
    public MaybeSymbol addMaybe(TMaybe maybe, TypeSymbol owner1, TypeSymbol owner2) {
        MaybeSymbol symbol = new MaybeSymbol();
        symbol.setUserObject(maybe);
        symbol.setOwnerSymbol1(owner1);
        symbol.setOwnerSymbol2(owner2);
        owner1.maybeSymbols.add(symbol);
        owner2.maybeSymbols.add(symbol);
        symbols.add(symbol);
        repaint();
        return symbol;
    }

    /** Deletes the symbol with its model element, its tree node and its links. */
    public void deleteSymbol(AbstractSymbol symbol) {
        if (symbol instanceof ObjectSymbol && ((ObjectSymbol) symbol).getAssociatedNode() != null) {
            new ActionRepository.DeleteObjectType(((ObjectSymbol) symbol).getAssociatedNode(), getTreeModel())
                    .actionPerformed(null);
        } else if (symbol instanceof RelationshipSymbol
                && ((RelationshipSymbol) symbol).getAssociatedNode() != null) {
            new ActionRepository.DeleteRelationshipType(((RelationshipSymbol) symbol).getAssociatedNode(),
                    getTreeModel()).actionPerformed(null);
        } else if (symbol instanceof RoleSymbol) {
            deleteRole((RoleSymbol) symbol);
        } else if (symbol instanceof IsaSymbol) {
            deleteIsaSymbol((IsaSymbol) symbol);
        } else if (symbol instanceof MaybeSymbol) {
            deleteMaybeSymbol((MaybeSymbol) symbol);
        } else {
            symbols.remove(symbol);
        }
        middleList.remove(symbol);
        resize();
    }

    /** Deletes the selected symbol and returns it, or null when none is selected. */
    public AbstractSymbol deleteSelectedSymbol() {
        for (int i = symbols.size() - 1; i >= 0; i--) {
            AbstractSymbol symbol = (AbstractSymbol) symbols.get(i);
            if (symbol.isSelected()) {
                deleteSymbol(symbol);
                return symbol;
            }
        }
        return null;
    }

    /** Removes the object type's symbol and its links; the caller deletes the node and the type. */
    public void deleteObjectSymbol(TObjectType objectType) {
        deleteTypeSymbol(getObjectSymbol(objectType));
    }

    /** Removes the relationship type's symbol and its links; the caller deletes the node and the type. */
    public void deleteRelationshipSymbol(TRelationshipType relationshipType) {
        deleteTypeSymbol(getRelationshipSymbol(relationshipType));
    }

    private void deleteTypeSymbol(TypeSymbol symbol) {
        if (symbol == null) {
            return;
        }
        TList roles = new TList(symbol.roleSymbols);
        for (int i = 0; i < roles.size(); i++) {
            deleteRole((RoleSymbol) roles.get(i));
        }
        symbol.removeAllLinks(this);
        symbols.remove(symbol);
        resize();
    }

    /** A role with a node goes through the node, which deletes the role everywhere. */
    private void deleteRole(RoleSymbol symbol) {
        if (symbol.getAssociatedRoleNode() != null) {
            symbol.getAssociatedRoleNode().delete();
        } else {
            deleteRoleSymbol(symbol);
        }
    }

    /** Removes the role's symbol; RoleNode.delete removes the role from the model and the tree. */
    public void deleteRoleSymbol(RoleSymbol symbol) {
        if (symbol == null) {
            return;
        }
        symbols.remove(symbol);
        middleList.remove(symbol);
        if (symbol.getOwnerSymbol() != null) {
            symbol.getOwnerSymbol().roleSymbols.remove(symbol);
        }
        if (symbol.getLinkedSymbol() != null) {
            symbol.getLinkedSymbol().roleSymbols.remove(symbol);
        }
        repaint();
    }

    /** Deletes the is-a link from the model, the tree and the drawing. */
    public void deleteIsaSymbol(IsaSymbol symbol) {
        TIsa isa = (TIsa) symbol.getUserObject();
        if (isa != null && isa.getChild().getSuperTypes().contains(isa)) {
            try {
                isa.delete();
            } catch (InvalidDeleteException e) {
                showMessage(e.getMessage());
                return;
            }
        }
        TypeSymbol child = symbol.getOwnerSymbol();
        TypeSymbol parent = symbol.getLinkedSymbol();
        symbols.remove(symbol);
        middleList.remove(symbol);
        child.removeSupertype(symbol);
        child.removeSubtype(symbol);
        parent.removeSubtype(symbol);
        parent.removeSupertype(symbol);
        if (child instanceof ObjectSymbol && ((ObjectSymbol) child).getAssociatedNode() != null) {
            ObjectNode node = ((ObjectSymbol) child).getAssociatedNode();
            node.reloadAttributes();
            node.reloadMethods();
            node.reloadIdentifiers();
        } else if (child instanceof RelationshipSymbol && ((RelationshipSymbol) child).getAssociatedNode() != null) {
            ((RelationshipSymbol) child).getAssociatedNode().reloadSubNodes();
        }
        reloadLinks(child);
        reloadLinks(parent);
        repaint();
    }

    /** Deletes the maybe link from the model, the tree and the drawing. */
    public void deleteMaybeSymbol(MaybeSymbol symbol) {
        TMaybe maybe = (TMaybe) symbol.getUserObject();
        if (maybe != null) {
            maybe.delete();
        }
        symbols.remove(symbol);
        middleList.remove(symbol);
        symbol.getOwnerSymbol1().removeMaybe(symbol);
        symbol.getOwnerSymbol2().removeMaybe(symbol);
        reloadLinks(symbol.getOwnerSymbol1());
        reloadLinks(symbol.getOwnerSymbol2());
        repaint();
    }

    /** The type's node shows its is-a and maybe links again from the model. */
    private void reloadLinks(TypeSymbol symbol) {
        if (symbol instanceof ObjectSymbol && ((ObjectSymbol) symbol).getAssociatedNode() != null) {
            ((ObjectSymbol) symbol).getAssociatedNode().reloadLinkedItems();
            getTreeModel().reload(((ObjectSymbol) symbol).getAssociatedNode());
        } else if (symbol instanceof RelationshipSymbol && ((RelationshipSymbol) symbol).getAssociatedNode() != null) {
            ((RelationshipSymbol) symbol).getAssociatedNode().reloadLinkedItems();
            getTreeModel().reload(((RelationshipSymbol) symbol).getAssociatedNode());
        }
    }

    // ---------------------------------------------------------------- selection

    /** Selects only this symbol (null selects none) and scrolls to it when it is a type. */
    public void selectSymbol(AbstractSymbol symbol) {
        for (int i = 0; i < symbols.size(); i++) {
            ((AbstractSymbol) symbols.get(i)).setSelected(false);
            if (symbols.get(i) instanceof IsaSymbol) {
                ((IsaSymbol) symbols.get(i)).selectivedraw = -1;
            }
        }
        middleList = new ArrayList();
        if (symbol instanceof AbstractLink) {
            middleList.add(symbol);
        }
        if (symbol != null) {
            symbol.setSelected(true);
        }
        if (symbol instanceof TypeSymbol) {
            Rectangle2D bounds = symbol.getRectBounds();
            scrollRectToVisible(new Rectangle((int) (bounds.getX() * scale), (int) (bounds.getY() * scale),
                    (int) (bounds.getWidth() * scale) + 1, (int) (bounds.getHeight() * scale) + 1));
        }
        repaint();
    }

    public void selectObjectSymbol(TObjectType objectType) {
        selectSymbol(getObjectSymbol(objectType));
    }

    public void selectRelationshipSymbol(TRelationshipType relationshipType) {
        selectSymbol(getRelationshipSymbol(relationshipType));
    }

    // ---------------------------------------------------------------- visibility

    public void setGridVisibility(boolean visibility) {
        gridVisibility = visibility;
    }

    public void setAttributesVisibility(boolean visibility) {
        attributesVisibility = visibility;
        applyVisibility();
    }

    public void setMethodsVisibility(boolean visibility) {
        methodsVisibility = visibility;
        applyVisibility();
    }

    public void setIdentifiersVisibility(boolean visibility) {
        identifiersVisibility = visibility;
        applyVisibility();
    }

    public void setInheritedVisibility(boolean visibility) {
        inheritedVisibility = visibility;
        applyVisibility();
    }

    public void setInferredRStampsVisibility(boolean visibility) {
        inferredRStampsVisibility = visibility;
        applyVisibility();
    }

    private void applyVisibility() {
        for (int i = 0; i < symbols.size(); i++) {
            if (symbols.get(i) instanceof TypeSymbol) {
                applyVisibility((TypeSymbol) symbols.get(i));
            }
        }
    }

    private void applyVisibility(TypeSymbol symbol) {
        symbol.setAttributesVisibility(attributesVisibility);
        symbol.setMethodsVisibility(methodsVisibility);
        symbol.setIdentifiersVisibility(identifiersVisibility);
        symbol.setInheritedVisibility(inheritedVisibility);
        symbol.setInferredRStampsVisibility(inferredRStampsVisibility);
    }

    // ---------------------------------------------------------------- scale and painting

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
        resize();
    }

    /** The smallest rectangle that holds every symbol, as last painted. */
    public Rectangle2D getDiagramBounds() {
        Rectangle2D bounds = null;
        for (int i = 0; i < symbols.size(); i++) {
            if (symbols.get(i) instanceof TypeSymbol) {
                Rectangle2D r = ((TypeSymbol) symbols.get(i)).getRectBounds();
                bounds = bounds == null ? r : bounds.createUnion(r);
            }
        }
        return bounds == null ? new Rectangle2D.Double() : bounds;
    }

    /** The scroll size follows the diagram and the scale. */
    private void resize() {
        Rectangle2D bounds = getDiagramBounds();
        setPreferredSize(new Dimension(
                (int) (Math.max(MINIMUM_SIZE.width, bounds.getMaxX() + 100) * scale),
                (int) (Math.max(MINIMUM_SIZE.height, bounds.getMaxY() + 100) * scale)));
        revalidate();
        repaint();
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g.create();
        g2.scale(scale, scale);
        if (gridVisibility) {
            Rectangle clip = g2.getClipBounds();
            g2.setColor(new Color(225, 225, 225));
            for (int x = clip.x - clip.x % GRID_STEP; x <= clip.x + clip.width; x += GRID_STEP) {
                g2.drawLine(x, clip.y, x, clip.y + clip.height);
            }
            for (int y = clip.y - clip.y % GRID_STEP; y <= clip.y + clip.height; y += GRID_STEP) {
                g2.drawLine(clip.x, y, clip.x + clip.width, y);
            }
        }
        paintSymbols(g2);
        if (linkStart != null && linkEnd != null) {
            g2.setColor(Color.blue);
            g2.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, new float[] {5, 5}, 0));
            Rectangle2D from = linkStart.getRectBounds();
            g2.drawLine((int) from.getCenterX(), (int) from.getCenterY(), linkEnd.x, linkEnd.y);
        }
        g2.dispose();
    }

    /** Links first, then the types over their ends. */
    private void paintSymbols(Graphics2D g2) {
        paintLinks(g2, this);
        for (int i = 0; i < symbols.size(); i++) {
            if (symbols.get(i) instanceof TypeSymbol) {
                ((AbstractSymbol) symbols.get(i)).draw(g2);
            }
        }
    }

    /**
     * Paints the drawing's links, each placed among the others that share its ends. The diagram
     * and the overview both call it, each at its own scale.
     */
    public static void paintLinks(Graphics2D g2, Draw d) {
        // Links are drawn in two identical passes, and each pass recomputes the same counts.
        for (int w = 0; w < 2; w++) {
            for (int i = 0; i < d.symbols.size(); i++) {
                // Only links are drawn in these passes; other non-type symbols are never drawn
                // here.
                if (((AbstractSymbol) d.symbols.get(i)) instanceof AbstractLink) {
                    if (((AbstractSymbol) d.symbols.get(i)) instanceof IsaSymbol) {
                        //adjust groups and set total groups from target and depth of current group
                        IsaSymbol currentsymbol = (IsaSymbol) d.symbols.get(i);
                        AbstractSymbol linked = currentsymbol.getLinkedSymbol();
                        AbstractSymbol owner = currentsymbol.getOwnerSymbol();
                        int total = 0;
                        int counter = 0;
                        // grouplist holds the distinct groups of all isa links into the same
                        // target, in list order; baselist does the same for isa links from the
                        // same owner. Symbols are matched by identity and groups by equals.
                        ArrayList grouplist = new ArrayList();
                        ArrayList baselist = new ArrayList();
                        int base_total = 0;
                        int base_counter = 0;
                        for (int j = 0; j < d.symbols.size(); j++) {
                            if ((((AbstractSymbol) d.symbols.get(j)) instanceof IsaSymbol) && ((IsaSymbol) d.symbols.get(j)).getLinkedSymbol() == linked) {
                                TLink link = ((AbstractLink) d.symbols.get(j)).getUserObject();
                                int grpsize = link.getGroups().size();
                                for (int k = 0; k < grpsize; k++) {
                                    if (!grouplist.contains(link.getGroups().get(k))) {
                                        grouplist.add(link.getGroups().get(k));
                                    }
                                }
                            }
                            if ((((AbstractSymbol) d.symbols.get(j)) instanceof IsaSymbol) && ((IsaSymbol) d.symbols.get(j)).getOwnerSymbol() == owner) {
                                TLink link = ((AbstractLink) d.symbols.get(j)).getUserObject();
                                int grpsize = link.getGroups().size();
                                for (int k = 0; k < grpsize; k++) {
                                    if (!baselist.contains(link.getGroups().get(k))) {
                                        baselist.add(link.getGroups().get(k));
                                    }
                                }
                            }
                        }

                        // Each distinct group takes one slot and each ungrouped link takes its
                        // own. Groups {A}, {A}, {B} plus two ungrouped links give 2 + 2 = 4.
                        total = grouplist.size();
                        base_total = 0;
                        for (int j = 0; j < d.symbols.size(); j++) {
                            if ((((AbstractSymbol) d.symbols.get(j)) instanceof IsaSymbol) && ((IsaSymbol) d.symbols.get(j)).getLinkedSymbol() == linked) {
                                TLink link = ((AbstractLink) d.symbols.get(j)).getUserObject();
                                int grpsize = link.getGroups().size();
                                if (grpsize <= 0) {
                                    total = total + 1;
                                }
                            }
                            if ((((AbstractSymbol) d.symbols.get(j)) instanceof IsaSymbol) && ((IsaSymbol) d.symbols.get(j)).getOwnerSymbol() == owner) {
                                TLink link = ((AbstractLink) d.symbols.get(j)).getUserObject();
                                int grpsize = link.getGroups().size();
                                // Unlike total, the base counts every group of every link,
                                // repeats included, and counts an ungrouped link as 1.
                                if (grpsize > 0) {
                                    base_total = base_total + grpsize;
                                } else {
                                    base_total = base_total + 1;
                                }
                            }
                        }

                        base_counter = 1;
                        // Ungrouped links take the slots after all groups, in list order. With
                        // 2 groups, the second ungrouped link gets counter 4. base_counter
                        // moves only for ungrouped links and stays 1 otherwise.
                        if (currentsymbol.getUserObject().getGroups().size() <= 0) {
                            counter = grouplist.size() + 1;
                            for (int k = 0; k < i; k++) {
                                if ((((AbstractSymbol) d.symbols.get(k)) instanceof IsaSymbol) && ((IsaSymbol) d.symbols.get(k)).getLinkedSymbol() == linked) {
                                    TLink link = ((AbstractLink) d.symbols.get(k)).getUserObject();
                                    int grpsize = link.getGroups().size();
                                    if (grpsize <= 0) {
                                        counter++;
                                    }
                                }
                            }
                            for (int k = 0; k < i; k++) {

                                if ((((AbstractSymbol) d.symbols.get(k)) instanceof IsaSymbol) && ((IsaSymbol) d.symbols.get(k)).getOwnerSymbol() == owner) {
                                    TLink link = ((AbstractLink) d.symbols.get(k)).getUserObject();
                                    int grpsize = link.getGroups().size();
                                    if (grpsize <= 0) {
                                        base_counter++;
                                    }
                                }
                            }

                        } else {
                            // 1-based slot of the link's first group; any further groups of
                            // the link do not change its position.
                            counter = grouplist.indexOf(currentsymbol.getUserObject().getGroups().get(0)) + 1;
                        }
                        //draw the current intermediate line connecting to the descendants owner itself.
                        //get the total currently connected to the descendants owner
                        int added = 0;
                        // Isa links hanging below the target also occupy the target's line,
                        // each taking its group count or 1.
                        for (int j = 0; j < d.symbols.size(); j++) {
                            if ((((AbstractSymbol) d.symbols.get(j)) instanceof IsaSymbol) && ((IsaSymbol) d.symbols.get(j)).getOwnerSymbol() == linked) {
                                TLink link = ((AbstractLink) d.symbols.get(j)).getUserObject();
                                int grpsize = link.getGroups().size();
                                if (grpsize <= 0) {
                                    added++;
                                } else {
                                    added = added + grpsize;
                                }
                            }
                        }
                        total = total + added;

                        //count number of intermediate groups in the base of the target intermediate line
                        added = 0;

                        TList addlist = new TList();

                        // Links coming into the owner from above take the first places on its
                        // base line: their distinct groups plus their ungrouped links are
                        // added to both base_total and base_counter.
                        for (int j = 0; j < d.symbols.size(); j++) {
                            if ((((AbstractSymbol) d.symbols.get(j)) instanceof IsaSymbol) && ((IsaSymbol) d.symbols.get(j)).getLinkedSymbol() == owner) {
                                TLink link = ((AbstractLink) d.symbols.get(j)).getUserObject();
                                int grpsize = link.getGroups().size();
                                for (int k = 0; k < grpsize; k++) {
                                    if (!addlist.contains(link.getGroups().get(k))) {
                                        addlist.add(link.getGroups().get(k));
                                    }
                                }
                            }
                        }
                        added = addlist.size();
                        for (int j = 0; j < d.symbols.size(); j++) {
                            if ((((AbstractSymbol) d.symbols.get(j)) instanceof IsaSymbol) && ((IsaSymbol) d.symbols.get(j)).getLinkedSymbol() == owner) {
                                TLink link = ((AbstractLink) d.symbols.get(j)).getUserObject();
                                int grpsize = link.getGroups().size();
                                if (grpsize <= 0) {
                                    added++;
                                }
                            }
                        }
                        base_total = base_total + added;
                        base_counter = base_counter + added;

                        //draw the isa symbol.
                        currentsymbol.draw(g2, counter, total, grouplist, base_counter, base_total, baselist);
                    }

                    else if (((AbstractSymbol) d.symbols.get(i)) instanceof RoleSymbol) {
                        ((RoleSymbol) d.symbols.get(i)).draw(g2);
                    }

                    else if (((AbstractSymbol) d.symbols.get(i)) instanceof MaybeSymbol) {
                        //positions are counted from top to bottom or left to right.
                        int total1 = 0;
                        int counter1 = 1;
                        int total2 = 0;
                        int counter2 = 1;

                        MaybeSymbol currentsymbol = (MaybeSymbol) d.symbols.get(i);
                        AbstractSymbol owner1 = currentsymbol.getOwnerSymbol1();
                        AbstractSymbol owner2 = currentsymbol.getOwnerSymbol2();
                        for (int r = 0; r < d.symbols.size(); r++) {
                            if (((AbstractSymbol) d.symbols.get(r)) instanceof MaybeSymbol) {
                                if (((MaybeSymbol) d.symbols.get(r)).getOwnerSymbol1() == owner1 || ((MaybeSymbol) d.symbols.get(r)).getOwnerSymbol2() == owner1) {
                                    total1++;
                                }
                                if (((MaybeSymbol) d.symbols.get(r)).getOwnerSymbol1() == owner2 || ((MaybeSymbol) d.symbols.get(r)).getOwnerSymbol2() == owner2) {
                                    total2++;
                                }
                            }
                        }
                        for (int r = 0; r < i; r++) {
                            if (((AbstractSymbol) d.symbols.get(r)) instanceof MaybeSymbol) {
                                if (((MaybeSymbol) d.symbols.get(r)).getOwnerSymbol1() == owner1 || ((MaybeSymbol) d.symbols.get(r)).getOwnerSymbol2() == owner1) {
                                    counter1++;
                                }
                                if (((MaybeSymbol) d.symbols.get(r)).getOwnerSymbol1() == owner2 || ((MaybeSymbol) d.symbols.get(r)).getOwnerSymbol2() == owner2) {
                                    counter2++;
                                }
                            }
                        }
                        ((MaybeSymbol) d.symbols.get(i)).draw(g2, total1, counter1, total2, counter2);
                    }

                    else {
                        ((AbstractSymbol) d.symbols.get(i)).draw(g2);
                    }

                }

            }
        }
    }

    // ---------------------------------------------------------------- printing

    private Rectangle2D getPrintedBounds() {
        Rectangle2D bounds = getDiagramBounds();
        return new Rectangle2D.Double(0, 0, bounds.getMaxX() * scalePrint, bounds.getMaxY() * scalePrint);
    }

    public int getColumns(PageFormat pageFormat) {
        return (int) Math.ceil(getPrintedBounds().getWidth() / pageFormat.getImageableWidth());
    }

    private int getRows(PageFormat pageFormat) {
        return (int) Math.ceil(getPrintedBounds().getHeight() / pageFormat.getImageableHeight());
    }

    public int getPageCount(PageFormat pageFormat) {
        return getColumns(pageFormat) * getRows(pageFormat);
    }

    /** Draws one page of the grid of pages the diagram covers at scalePrint. */
    public void drawPage(Graphics2D g2, PageFormat pageFormat, int column, int row) {
        Graphics2D page = (Graphics2D) g2.create();
        double width = pageFormat.getImageableWidth();
        double height = pageFormat.getImageableHeight();
        page.clip(new Rectangle2D.Double(0, 0, width, height));
        page.translate(-column * width, -row * height);
        page.scale(scalePrint, scalePrint);
        paintSymbols(page);
        page.dispose();
    }

    public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
        if (pageIndex >= getPageCount(pageFormat)) {
            return NO_SUCH_PAGE;
        }
        Graphics2D g2 = (Graphics2D) g;
        g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
        int columns = getColumns(pageFormat);
        drawPage(g2, pageFormat, pageIndex % columns, pageIndex / columns);
        return PAGE_EXISTS;
    }

    /** Shows the pages in the print preview dialog. */
    public void PrintPreview(PageFormat pageFormat) {
        Book book = new Book();
        if (getPageCount(pageFormat) > 0) {
            book.append(this, pageFormat, getPageCount(pageFormat));
        }
        new PrintPreviewDialog(book, this).setVisible(true);
    }

    // ---------------------------------------------------------------- mouse

    private Point unscaled(MouseEvent e) {
        return new Point((int) (e.getX() / scale), (int) (e.getY() / scale));
    }

    /** The topmost type symbol under the point, or null. */
    private TypeSymbol getTypeSymbolAt(Point p) {
        for (int i = symbols.size() - 1; i >= 0; i--) {
            if (symbols.get(i) instanceof TypeSymbol
                    && ((TypeSymbol) symbols.get(i)).getRectBounds().contains(p)) {
                return (TypeSymbol) symbols.get(i);
            }
        }
        return null;
    }

    /** The link whose line passes within a few pixels of the point, or null. */
    private AbstractLink getLinkAt(Point p) {
        BasicStroke band = new BasicStroke(6);
        for (int i = symbols.size() - 1; i >= 0; i--) {
            Object symbol = symbols.get(i);
            ArrayList shapes = new ArrayList();
            if (symbol instanceof IsaSymbol && ((IsaSymbol) symbol).paths != null) {
                shapes.addAll(((IsaSymbol) symbol).paths);
            } else if (symbol instanceof RoleSymbol) {
                shapes.add(((RoleSymbol) symbol).generalPath);
            } else if (symbol instanceof MaybeSymbol) {
                shapes.add(((MaybeSymbol) symbol).generalPath);
            }
            for (int k = 0; k < shapes.size(); k++) {
                if (shapes.get(k) != null && band.createStrokedShape((Shape) shapes.get(k)).contains(p)) {
                    if (symbol instanceof IsaSymbol && !((IsaSymbol) symbol).getUserObject().getGroups().isEmpty()) {
                        ((IsaSymbol) symbol).selectivedraw = k;
                    }
                    return (AbstractLink) symbol;
                }
            }
        }
        return null;
    }

    public void mousePressed(MouseEvent e) {
        Point p = unscaled(e);
        if (e.isPopupTrigger()) {
            showPopup(e, p);
            return;
        }
        if (symbolToAdd instanceof ObjectSymbol || symbolToAdd instanceof RelationshipSymbol) {
            place(p);
            return;
        }
        if (symbolToAdd instanceof AbstractLink) {
            linkStart = getTypeSymbolAt(p);
            linkEnd = p;
            return;
        }
        TypeSymbol type = getTypeSymbolAt(p);
        AbstractSymbol symbol = type != null ? (AbstractSymbol) type : getLinkAt(p);
        if (symbol instanceof AbstractLink && (e.getModifiersEx() & (InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK)) != 0) {
            if (middleList.remove(symbol)) {
                symbol.setSelected(false);
            } else {
                symbol.setSelected(true);
                middleList.add(symbol);
            }
            repaint();
            return;
        }
        selectKeepingGroup(symbol);
        selectNodeOf(symbol);
        if (type != null) {
            if (e.getClickCount() == 2) {
                type.editProperties();
                return;
            }
            moving = type;
            grab = new Point(p.x - type.getLocation().x, p.y - type.getLocation().y);
            forward(type, e, p);
        }
    }

    public void mouseDragged(MouseEvent e) {
        Point p = unscaled(e);
        if (linkStart != null) {
            linkEnd = p;
            repaint();
        } else if (moving != null) {
            forward(moving, e, new Point(p.x - grab.x, p.y - grab.y));
            resize();
        }
    }

    public void mouseReleased(MouseEvent e) {
        Point p = unscaled(e);
        if (e.isPopupTrigger()) {
            showPopup(e, p);
            return;
        }
        if (linkStart != null) {
            TypeSymbol from = linkStart;
            linkStart = null;
            link(from, getTypeSymbolAt(p));
            return;
        }
        if (moving != null) {
            forward(moving, e, p);
            moving = null;
            resize();
        }
    }

    /** Hands the event to the type symbol at the given point of the diagram, once it is painted. */
    private void forward(TypeSymbol symbol, MouseEvent e, Point p) {
        if (symbol.generalPath != null) {
            symbol.processMouseEvent(new MouseEvent(this, e.getID(), e.getWhen(), e.getModifiers(),
                    p.x, p.y, e.getClickCount(), false, e.getButton()));
        }
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }

    /** Selects the symbol; an is-a link keeps the group that getLinkAt found under the pointer. */
    private void selectKeepingGroup(AbstractSymbol symbol) {
        int selective = symbol instanceof IsaSymbol ? ((IsaSymbol) symbol).selectivedraw : -1;
        selectSymbol(symbol);
        if (symbol instanceof IsaSymbol) {
            ((IsaSymbol) symbol).selectivedraw = selective;
        }
    }

    /** The Data Dictionary selects the node of the symbol selected on the diagram. */
    private void selectNodeOf(AbstractSymbol symbol) {
        DefaultMutableTreeNode node = null;
        if (symbol instanceof ObjectSymbol) {
            node = ((ObjectSymbol) symbol).getAssociatedNode();
        } else if (symbol instanceof RelationshipSymbol) {
            node = ((RelationshipSymbol) symbol).getAssociatedNode();
        } else if (symbol instanceof RoleSymbol) {
            node = ((RoleSymbol) symbol).getAssociatedRoleNode();
        }
        if (node != null) {
            getTree().selectNode(node);
        }
    }

    /**
     * Places the pending object or relationship type: the schema node makes its model element,
     * its node and its symbol, as the tree's "New" does, and the symbol moves to the point.
     */
    private void place(Point p) {
        SchemaNode schemaNode = (SchemaNode) getTreeModel().getRoot();
        TypeSymbol symbol;
        if (symbolToAdd instanceof ObjectSymbol) {
            symbol = schemaNode.addObjectType("").getAssociatedSymbol();
        } else {
            symbol = schemaNode.addRelationshipType("").getAssociatedSymbol();
        }
        symbol.setLocation(p);
        setSymbolToAdd(null);
        selectSymbol(symbol);
        selectNodeOf(symbol);
        resize();
    }

    /**
     * Draws the pending link from one type symbol to another: a role joins an object type and a
     * relationship type, an is-a joins a subtype to its supertype, a maybe two types of one kind.
     * A link the model refuses is not drawn and its reason is shown.
     */
    private void link(TypeSymbol from, TypeSymbol to) {
        AbstractSymbol link = symbolToAdd;
        setSymbolToAdd(null);
        if (to == null || to == from) {
            return;
        }
        boolean sameKind = from.getClass() == to.getClass();
        try {
            if (link instanceof RoleSymbol) {
                if (sameKind) {
                    throw new EMadsException("A role links an object type and a relationship type.");
                }
                ObjectSymbol object = (ObjectSymbol) (from instanceof ObjectSymbol ? from : to);
                RelationshipSymbol relationship = (RelationshipSymbol) (from instanceof ObjectSymbol ? to : from);
                RoleSymbol role = (RoleSymbol) link;
                role.setLinkedObjects(object, relationship);
                relationship.addRoleSymbol(role);
                object.addRoleSymbol(role);
            } else if (!sameKind) {
                throw new EMadsException("Links of this kind join two object types or two relationship types.");
            } else if (link instanceof IsaSymbol) {
                ((IsaSymbol) link).setLinkedObjects(from, to);
            } else {
                ((MaybeSymbol) link).setLinkedObjects(from, to);
            }
        } catch (EMadsException e) {
            showMessage(e.getMessage());
            return;
        }
        symbols.add(link);
        selectSymbol(link);
        selectNodeOf(link);
    }

    /** Model messages go to the message panel, or to a dialog when there is none. */
    private void showMessage(String message) {
        MessagePanel messagePanel = getTree().getMessagePanel();
        if (messagePanel != null) {
            messagePanel.writeWarningMessage(message);
        } else {
            JOptionPane.showMessageDialog(this, message, "Warning", JOptionPane.WARNING_MESSAGE);
        }
        repaint();
    }

    /** The pop-up menu of the links under the pointer or selected together. */
    private void showPopup(MouseEvent e, Point p) {
        AbstractLink link = getLinkAt(p);
        if (link == null) {
            return;
        }
        if (!middleList.contains(link)) {
            selectKeepingGroup(link);
        }
        ArrayList selected = new ArrayList(middleList);
        JPopupMenu popup = new JPopupMenu();
        if (selected.size() == 1 && link instanceof IsaSymbol) {
            popup.add(new JMenuItem(new ActionRepository.DeleteIsa((IsaSymbol) link, this)));
        } else if (selected.size() == 1 && link instanceof MaybeSymbol) {
            popup.add(new JMenuItem(new ActionRepository.DeleteMaybe((MaybeSymbol) link, this)));
        }
        popup.add(new JMenuItem(new ActionRepository.MakeCluster("Make Cluster", selected, this)));
        if (link instanceof IsaSymbol) {
            popup.add(new JMenuItem(new ActionRepository.DeleteIsaCluster(selected, this)))
                    .setText("Delete Isa Cluster");
        } else if (link instanceof RoleSymbol) {
            popup.add(new JMenuItem(new ActionRepository.DeleteRoleCluster(selected, this)))
                    .setText("Delete Role Cluster");
        }
        TList groups = link.getUserObject() == null ? new TList() : link.getUserObject().getGroups();
        for (int i = 0; i < groups.size(); i++) {
            popup.add(groupMenu((TGroup) groups.get(i), i));
        }
        popup.show(this, e.getX(), e.getY());
    }

    /** The actions on an existing cluster: its properties, constraint and staticity, deletion. */
    private JMenu groupMenu(TGroup group, int index) {
        JMenu menu = new JMenu("Cluster " + (group.getName() == null || group.getName().length() == 0
                ? String.valueOf(index + 1) : group.getName()));
        if (group instanceof TIsaGroupCluster) {
            menu.add(new JMenuItem(new ActionRepository.SetIsaCluster("Properties...", group)));
        } else {
            menu.add(new JMenuItem(new ActionRepository.SetCluster("Properties...", group)));
        }
        JMenu constraint = new JMenu("Constraint");
        constraint.add(new ActionRepository.setCons(group, TGroup.NONE, "None"));
        constraint.add(new ActionRepository.setCons(group, TGroup.DISJOINT, "Disjoint"));
        constraint.add(new ActionRepository.setCons(group, TGroup.PARTITION, "Partition"));
        constraint.add(new ActionRepository.setCons(group, TGroup.COVER, "Cover"));
        menu.add(constraint);
        JMenu staticity = new JMenu("Staticity");
        staticity.add(new ActionRepository.setStatic(group, true, "Static"));
        staticity.add(new ActionRepository.setStatic(group, false, "Dynamic"));
        menu.add(staticity);
        menu.add(new ActionRepository.DeleteCluster(group, "Delete Cluster", this));
        return menu;
    }
}
