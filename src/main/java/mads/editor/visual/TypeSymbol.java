package mads.editor.visual;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.ImageIcon;

import mads.editor.exceptions.EIsaDefException;
import mads.editor.exceptions.EMaybeDefException;
import mads.editor.tree.CustomTree;
import mads.editor.tree.CustomTreeModel;
import mads.editor.ui.IconRepository;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TSchema;
import mads.tstructure.core.TType;
import mads.tstructure.domains.TDomain;
import mads.tstructure.utils.TList;

/**
 * Represents an abstract generic Diagram Type.
 */
public abstract class TypeSymbol extends AbstractSymbol {

    /**
     * Each entry is a float[] of at least two values, x and y, relative to the symbol's location.
     * drawCtrPts adds getLocation() when painting.
     */
    protected ArrayList ctrPts = new ArrayList();
    private static final int CTR_PT_SENSITIVE_DISTANCE = 1000;
    private Color color = Color.black;
    private int strokeWidth = 1;
    /**
     * These shapes and the graphics reference are transient, so they are null after
     * deserialization until they are assigned again.
     */
    transient Rectangle2D rectangleMain;
    transient Rectangle2D rectangleAttributes;
    transient Rectangle2D rectangleMethods;
    transient Rectangle2D rectangleIdentifiers;
    transient Graphics2D gRef;
    protected transient GeneralPath generalPath;
    private double w = 100;
    private double hMain = 20;
    private double hAttributes = 10;
    private double hMethods = 10;
    private double hIdentifiers = 10;
    private int i;
    private double rectangleAttributesHeight = 0.0;
    private TSchema schema = new TSchema("dummySchema");
    
    // User Object
    protected TObjectType objectType;
    protected TRelationshipType relationshipType;
    protected TType type;
    
    private String objectName;
    private TList attributes;
    private TList methods;
    private TList identifiers;
    
    // Persistency
    protected transient CustomTreeModel treeModel;
    protected transient CustomTree tree;
    
    // Visibility
    protected boolean attributesVisibility = true;
    protected boolean methodsVisibility = true;
    protected boolean identifiersVisibility = true;
    protected boolean inheritedVisibility = true;
    protected boolean inferredRStampsVisibility = true;
    
    // Links
    protected Vector links; // list of associated links
    protected TList supertypeSymbols; // list of ISA links to the supertypes
    protected TList subtypeSymbols; // list of ISA links to the subtypes
    protected TList roleSymbols; // list of role symbols
    protected TList maybeSymbols; // list of maybe symbols
    
    /**
     * Creates a new TypeSymbol.
     * @param objectType the TObjectType associated with the new Type Symbol
     * @param tree the object Tree in which the user object have to be inserted
     */
    public TypeSymbol(TObjectType objectType, CustomTree tree) {
        // Sets both objectType and type. relationshipType stays null. If tree is null, treeModel
        // stays null too.
        super();
        this.objectType = objectType;
        this.tree = tree;
        if(tree!=null)
            treeModel=(CustomTreeModel)tree.getModel();
        this.type = objectType;
        this.links = new Vector();
        supertypeSymbols = new TList();
        subtypeSymbols = new TList();
        roleSymbols = new TList();
        maybeSymbols = new TList();
    }
    
    /**
     * Creates a new TypeSymbol.
     * @param relationshipType the TRelationType associated with the new Type Symbol
     * @param tree the object Tree in which the user object have to be inserted
     */
    public TypeSymbol(TRelationshipType relationshipType, CustomTree tree) {
        // Sets both relationshipType and type. objectType stays null.
        super();
        this.relationshipType = relationshipType;
        this.tree = tree;
        if(tree!=null)
            treeModel=(CustomTreeModel)tree.getModel();
        this.type = relationshipType;
        this.links = new Vector();
        supertypeSymbols = new TList();
        subtypeSymbols = new TList();
        roleSymbols = new TList();
        maybeSymbols = new TList();
    }
    
    /**
     * Creates a new TypeSymbol.
     * @param type the TType associated with the new Type Symbol
     * @param tree the object Tree in which the user object have to be inserted
     */
    public TypeSymbol(TType type, CustomTree tree) {
        // Only type is set here. objectType and relationshipType both stay null.
        super();
        this.type = type;
        this.tree = tree;
        if(tree!=null)
            treeModel=(CustomTreeModel)tree.getModel();
        this.links = new Vector();
        supertypeSymbols = new TList();
        subtypeSymbols = new TList();
        roleSymbols = new TList();
        maybeSymbols = new TList();
    }

    public abstract void draw(Graphics2D g2);

    public Rectangle2D.Float getRectBounds() {
        // This 10x10 box at the location is the fallback when no path exists yet. The cast below
        // relies on GeneralPath returning its bounds as a Rectangle2D.Float.
        Rectangle2D.Float f = new Rectangle2D.Float(getLocation().x, getLocation().y, 10.0f, 10.0f);
        if (generalPath != null) {
            f = (Rectangle2D.Float) generalPath.getBounds2D();
            return f;
        } else {
            return f;
        }
    }

    /**
     * Draws the control points of the symbol.
     */
    public void drawCtrPts(Graphics2D g2) {
        // The caller's color is saved here and restored after the loop.
        Color c = g2.getColor();
        ListIterator i = ctrPts.listIterator();
        while (i.hasNext()) {
            float[] point = (float[]) i.next();
            Point2D.Float p = new Point2D.Float(point[0], point[1]);
            g2.setColor(Color.blue);
            // Draws a 4 px blue ring inside a 6 px black ring, both centered on the point.
            // Example: point (10,5) at location (100,200) gives an inner oval at (108,203) and an
            // outer one at (107,202).
            g2.drawOval((int) p.x - 2 + getLocation().x, (int) p.y - 2 + getLocation().y, 4, 4);
            g2.setColor(Color.black);
            g2.drawOval((int) p.x - 3 + getLocation().x, (int) p.y - 3 + getLocation().y, 6, 6);
        }
        g2.setColor(c);
    }

    public void processMouseEvent(MouseEvent me) {
        int nbSupertypes, nbSubtypes;
        // Only drag events are handled. Every other event type is ignored.
        if (me.getID() == MouseEvent.MOUSE_DRAGGED) {
            // In edit mode a drag does not move the symbol.
            if (!editMode) {
                /**
                 * Draw the object attached to the mouse pointer instead of
                 * a gray rectangle.
                 */
                setLocation(me.getPoint());
                // The location must be updated before the links. Links to supertypes start at this
                // symbol, so their init point is recomputed. Links to subtypes end here, so their
                // end point is recomputed below.
                nbSupertypes = supertypeSymbols.size();
                for (int i = 0; i < nbSupertypes; i++) {
                    IsaSymbol isaSymbol = (IsaSymbol) supertypeSymbols.get(i);
                    isaSymbol.updateInitPoint();
                    isaSymbol.showLine();
                }
                nbSubtypes = subtypeSymbols.size();
                for (int i = 0; i < nbSubtypes; i++) {
                    IsaSymbol isaSymbol = (IsaSymbol) subtypeSymbols.get(i);
                    isaSymbol.updateEndPoint();
                    isaSymbol.showLine();
                }
            }
        } else {
            return;
        }
    }

    /**
     * This does nothing here, so editProperties has no effect unless a subclass overrides it.
     */
    public void redraw() {
    }

    /**
     * Sets the stroke width for the 2D graphics.
     * @param w the specified stroke width
     */
    public void setStrokeWidth(int w) {
        this.strokeWidth = w;
    }

    /**
     * Gets the current stroke width for the 2D graphics.
     * @return the stroke width
     */
    public int getStrokeWidth() {
        return strokeWidth;
    }

    protected void drawRectBounds(Graphics2D g2) {
        if (getRectBounds() == null) {
            return;
        }
        g2.setColor(Color.blue);
        if (editMode) {
            // In edit mode the dashes are 3 on and 3 off with square caps. Otherwise they are 5 on
            // and 5 off with round caps. The color and stroke are left set on g2 afterwards.
            g2.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 0.0f, new float[]{3f,3f},0.0f));
        } else {
            g2.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, new float[]{5f,5f},0.0f));
        }
        g2.draw(getRectBounds());
    }

    /**
     * Edits the properties of the symbol; here it only redraws it.
     */
    public void editProperties() {
        redraw();
    }

    /**
     * Creates a copy of the symbol; not supported here, returns null.
     */
    public AbstractSymbol createNew() {
        // Callers must handle a null result.
        return null;
    }

    /**
     * Defines symbol attributes visibility onto the diagram
     */
    public void setAttributesVisibility(boolean visibility) {
        this.attributesVisibility = visibility;
    }

    public boolean getAttributesVisibility() {
        return this.attributesVisibility;
    }
    
    /**
     * Defines symbol methods visibility onto the diagram
     */
    public void setMethodsVisibility(boolean visibility) {
        this.methodsVisibility = visibility;
    }

    public boolean getMethodsVisibility() {
        return this.methodsVisibility;
    }
    
    
    /**
     * Defines symbol identifiers visibility onto the diagram
     */
    public void setIdentifiersVisibility(boolean visibility) {
        this.identifiersVisibility = visibility;
    }

    public boolean getIdentifiersVisibility() {
        return this.identifiersVisibility;
    }
    
    /**
     * Defines inherited attributes visibility onto the diagram
     */
    public void setInheritedVisibility(boolean visibility) {
        this.inheritedVisibility = visibility;
    }

    public boolean getInheritedVisibility() {
        return this.inheritedVisibility;
    }
    
    /**
     * Defines inferred REvents and RStamps visibility onto the diagram
     */
    public void setInferredRStampsVisibility(boolean visibility) {
        this.inferredRStampsVisibility = visibility;
    }

    public boolean getInferredRStampsVisibility() {
        return this.inferredRStampsVisibility;
    }

    /**
     * Adds a link to this type symbol
     * @param al the link to be added
     */
    public void addLink(AbstractLink al) {
        links.addElement(al);
    }

    /**
     * Adds a supertype to this type symbol
     * @param link the link to be added
     */
    public void addSupertype(IsaSymbol link) throws EIsaDefException {
        supertypeSymbols.add(link);
    }

    /**
     * Adds a subtype to this type symbol
     * @param link the link to be added
     */
    public void addSubtype(IsaSymbol link) {
        subtypeSymbols.add(link);
    }

    /**
     * Removes a supertype from this type symbol
     * @param link the link to be removed
     */
    public void removeSupertype(IsaSymbol link) {
        supertypeSymbols.remove(link);
    }

    /**
     * Removes a subtype from this type symbol
     * @param link the link to be removed
     */
    public void removeSubtype(IsaSymbol link) {
        subtypeSymbols.remove(link);
    }
    
    /**
     * Adds a maybe link
     * @param m the maybe link to be added
     */
    public void addMaybe(MaybeSymbol m) throws EMaybeDefException {
        maybeSymbols.add(m);
    }

    /**
     * Removes a maybe link
     * @param m the maybe link to be removed
     */
    public void removeMaybe(MaybeSymbol m) {
        // The contains check makes removing an absent link a no-op.
        if (maybeSymbols.contains(m)) {
            maybeSymbols.remove(m);
        }
    }

    /**
     * Removes all links involving the TypeSymbol calling this
     * method.
     * @param draw the Draw Panel
     */
    public void removeAllLinks(Draw draw) {
        // Role entries are only dropped from the list. ISA and maybe links are deleted through
        // draw. Indices run downward, so if a delete call removes the entry from this list, the
        // indices still to visit keep their positions. The links vector is not touched.
        int i, k;
        MaybeSymbol maybe;

        k = roleSymbols.size() - 1;
        for (i = k; i >= 0; i--) {
            roleSymbols.remove(i);
        }
        k = subtypeSymbols.size() - 1;
        for (i = k; i >= 0; i--) {
            draw.deleteIsaSymbol((IsaSymbol) subtypeSymbols.get(i));
        }
        k = supertypeSymbols.size() - 1;
        for (i = k; i >= 0; i--) {
            draw.deleteIsaSymbol((IsaSymbol) supertypeSymbols.get(i));
        }
        k = maybeSymbols.size() - 1;
        for (i = k; i >= 0; i--) {
            maybe = (MaybeSymbol) maybeSymbols.get(i);
            draw.deleteMaybeSymbol(maybe);
        }
    }
    
    /**
     * Returns an ImageIcon mapping a TDomain
     * @param domain the TDomain to be mapped
     * @return an icon describing the TDomain passed
     */
    protected ImageIcon getDomainIcon(TDomain domain){
        // Matching is exact and case-sensitive, since compareTo returns 0 only for equal strings.
        // An unknown name returns null, and a null domain throws.
        if (domain.getName().compareTo("Geo") == 0) {
            return IconRepository.GEO_ICON;
        }
        if (domain.getName().compareTo("SimpleGeo") == 0) {
            return IconRepository.SIMPLEGEO_ICON;
        }
        if (domain.getName().compareTo("ComplexGeo") == 0) {
            return IconRepository.COMPLEXGEO_ICON;
        }
        if (domain.getName().compareTo("Point") == 0) {
            return IconRepository.POINT_ICON;
        }
        if (domain.getName().compareTo("Line") == 0) {
            return IconRepository.LINE_ICON;
        }
        
        if (domain.getName().compareTo("OrientedLine") == 0) {
            return IconRepository.ORIENTEDLINE_ICON;
        }
        if (domain.getName().compareTo("SimpleArea") == 0) {
            return IconRepository.SIMPLEAREA_ICON;
        }
        if (domain.getName().compareTo("MultiPoint") == 0) {
            return IconRepository.MULTIPOINT_ICON;
        }
        
        if (domain.getName().compareTo("MultiLine") == 0) {
            return IconRepository.MULTILINE_ICON;
        }
        if (domain.getName().compareTo("MultiOrientedLine") == 0) {
            return IconRepository.MULTIORIENTEDLINE_ICON;
        }
        
        if (domain.getName().compareTo("ComplexArea") == 0) {
            return IconRepository.COMPLEXAREA_ICON;
        }
        
        if (domain.getName().compareTo("Temporal") == 0) {
            return IconRepository.TEMPORAL_ICON;
        }
        
        if (domain.getName().compareTo("SimpleTime") == 0) {
            return IconRepository.SIMPLETIME_ICON;
        }
        if (domain.getName().compareTo("ComplexTime") == 0) {
            return IconRepository.COMPLEXTIME_ICON;
        }
        if (domain.getName().compareTo("Instant") == 0) {
            return IconRepository.INSTANT_ICON;
        }
        if (domain.getName().compareTo("Interval") == 0) {
            return IconRepository.INTERVAL_ICON;
        }
        if (domain.getName().compareTo("InstantSet") == 0) {
            return IconRepository.INSTANTSET_ICON;
        }
        if (domain.getName().compareTo("IntervalSet") == 0) {
            return IconRepository.INTERVALSET_ICON;
        }
        return null;
    }
    
    /**
     * Returns the TType user object associated with this TypeSymbol.
     * @return the TType user object
     */
    public TType getUserObject(){
        // The first two constructors set type to the object or relationship type. The third sets
        // it directly.
        return type;
    }
    
    /**
     * Sets the TType user object associated with this TypeSymbol
     */
    public void setUserObject(TType type){
        // Only type is replaced. objectType and relationshipType keep their earlier values.
        this.type=type;
    }
}
