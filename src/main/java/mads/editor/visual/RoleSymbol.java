/*
 * Draws a labelled straight line for one role, from a relationship symbol (ownerSymbol) to an
 * object symbol (linkedSymbol). setAssociatedRoleNode takes the TRole from a tree node, and
 * setLinkedObjects stores the two symbols and their centre points. On each draw with a role set,
 * updateInitPoint and updateEndPoint place the ends using counter and total. showLine then turns
 * those ends into control points, redraw rebuilds generalPath from them, and the line is painted
 * with the role's name and cardinalities around its midpoint. The colour follows the role's
 * redeclaration kind, and selection switches to a blue dashed stroke.
 */
package mads.editor.visual;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Vector;

import mads.editor.tree.RoleNode;
import mads.tstructure.core.TCardinality;
import mads.tstructure.core.TRelationshipSetToSet;
import mads.tstructure.core.TRole;
import mads.tstructure.utils.StructureConstants;

public class RoleSymbol extends AbstractLink {

    /**
     * Tree node whose user object supplies role; it is transient, so it is not serialized.
     */
    private transient RoleNode associatedRoleNode;
    /**
     * The role being drawn; while it is null, draw paints only the control points.
     */
    private TRole role;

    /**
     * Control points as float[2] arrays relative to getLocation(); showLine replaces them with the
     * two line ends on each draw that has a role.
     */
    protected ArrayList ctrPts = new ArrayList();

    private static final int CTR_PT_SENSITIVE_DISTANCE = 102;

    private Color color = Color.black;

    private int strokeWidth = 1;

    /**
     * Line ends: initPoint lies on the relationship symbol and endPoint on the object symbol.
     */
    private Point initPoint = new Point();
    private Point endPoint = new Point();

    /**
     * Receives both symbols on every setLinkedObjects call, so repeated calls add them again.
     */
    private Vector objectLinked = new Vector();
    private AbstractSymbol symb1;
    private AbstractSymbol symb2;

    /**
     * counter selects which of total+1 equal slots across each symbol's width the line attaches
     * to; the defaults put it at the middle.
     */
    private int counter = 1;
    private int total = 1;

    /**
     * Transient; getRectBounds rebuilds it through redraw when it is null, as after
     * deserialization.
     */
    protected transient GeneralPath generalPath;

    public AbstractSymbol createNew() {
        return new RoleSymbol();
    }

    public RoleSymbol() {
        super();
        setLocation(new Point(0, 0));
        generalPath = new GeneralPath();
    }

    /**
     * Control points are drawn in edit mode even when the owner is hidden; everything else is
     * skipped if ownerSymbol is not visible by inheritance. ownerSymbol must always be set, and
     * with a role linkedSymbol must be set too, since both positions are read.
     */
    public void draw(Graphics2D g2) {
        if (isEditMode()) {
            drawCtrPts(g2);
        }

        if (!ownerSymbol.getInheritedVisibility()) {
            return;
        }

        // The default is a solid stroke of getStrokeWidth() in black; the redeclaration kind and
        // then selection may override it below.
        g2.setStroke(new BasicStroke(getStrokeWidth()));
        g2.setColor(Color.black);
        if (this.role != null) {
            // redeclaration kinds above 200 get their inheritance colour
            if (this.role.getRedeclarationKind() > StructureConstants.NONE) {
                if (this.role.getRedeclarationKind() == StructureConstants.PLAIN) {
                    g2.setColor(colorPlainInheritance);
                }
                if (this.role.getRedeclarationKind() == StructureConstants.REFINE) {
                    g2.setColor(colorRefine);
                }
                if (this.role.getRedeclarationKind() == StructureConstants.REDEFINE) {
                    g2.setColor(colorRedefine);
                }
                if (this.role.getRedeclarationKind() == StructureConstants.OVERLOAD) {
                    g2.setColor(colorOverload);
                }
            }
        }
        // Selection overrides the redeclaration colour with a 2-pixel dashed stroke in blue.
        if (isSelected()) {
            g2.setStroke(
                    new BasicStroke(2, BasicStroke.CAP_ROUND,
                                    BasicStroke.JOIN_ROUND,
                                    0, new float[] {5, 5}, 0));
            g2.setColor(Color.blue);
        }

        // Both ends are recomputed and the control points rebuilt on every paint, so the line
        // follows the symbols as they move.
        if (role != null) {
            updateInitPoint();
            updateEndPoint();
            showLine();
            // Labels are placed around the midpoint. With ends (100,50) and (300,150), the name
            // goes at (200,97) and the cardinality at (180,113); the historical and relationship
            // cardinalities follow at y 125, 137 and 149.
            g2.drawString(role.getName(),
                          (this.getInitPoint().x + this.getEndPoint().x) / 2,
                          (this.getInitPoint().y + this.getEndPoint().y) / 2 - 3);
            g2.drawString(role.getCardinalityOfObject().getMin() + ":" +
                          role.getCardinalityOfObject().getMax(),
                          (this.getInitPoint().x + this.getEndPoint().x) / 2 -
                          20,
                          (this.getInitPoint().y + this.getEndPoint().y) / 2 +
                          13);
            if (role.getHistoricalCardinalityOfObject() != null) {
                g2.drawString("h(" + role.getHistoricalCardinalityOfObject().getMin() +
                              ":" + role.getHistoricalCardinalityOfObject().getMax() +
                              ")",
                              (this.getInitPoint().x + this.getEndPoint().x) /
                              2 - 20,
                              (this.getInitPoint().y + this.getEndPoint().y) /
                              2 + 25);
            }

            // Relationship-side cardinalities appear only when the role's relationship is
            // set-to-set, and each one only when it is not null.
            if (role.getRelation().getKindDefinition() instanceof TRelationshipSetToSet) {
                TCardinality cardRel = role.getCardinalityOfRelationship();
                if (cardRel != null) {
                    g2.drawString("rel (" + cardRel.getMin() + ":" + cardRel.getMax() +
                                  ")",
                                  (this.getInitPoint().x + this.getEndPoint().x) /
                                  2 - 20,
                                  (this.getInitPoint().y + this.getEndPoint().y) /
                                  2 + 37);
                }
                TCardinality cardRelHist = role.getHistoricalCardinalityOfRelationship();
                if (cardRelHist != null) {
                    g2.drawString("rel h(" + cardRelHist.getMin() + ":" + cardRelHist.getMax() +
                                  ")",
                                  (this.getInitPoint().x + this.getEndPoint().x) /
                                  2 - 20,
                                  (this.getInitPoint().y + this.getEndPoint().y) /
                                  2 + 49);
                }
            }
            Line2D.Float line = new Line2D.Float(initPoint, endPoint);

            // Appended unconnected, so the line starts its dashes afresh instead of running back
            // over the path's own segment and filling the gaps of the selection dash.
            generalPath.append(line, false);

            g2.draw(generalPath);
        }
    }

    /**
     * Mutates the array in place to location-relative coordinates, stores that same array and
     * rebuilds generalPath. For example, location (50,20) and pt (80,30) store (30,10).
     */
    public void addCtrPoint(float[] pt) {
        pt[0] = pt[0] - getLocation().x;
        pt[1] = pt[1] - getLocation().y;
        ctrPts.add(pt);
        redraw();
    }

    /**
     * A right-click in edit mode adds a control point, but the next draw with a role runs
     * showLine, which clears it again.
     */
    public void processMouseEvent(MouseEvent mevent) {

        int modifiers = mevent.getModifiers();
        if ((modifiers & InputEvent.BUTTON3_MASK) ==
            InputEvent.BUTTON3_MASK && isEditMode()) {
            float[] pt = new float[2];
            pt[0] = mevent.getPoint().x;
            pt[1] = mevent.getPoint().y;
            addCtrPoint(pt);
        }
    }

    /**
     * Path bounds shifted by getLocation(), rebuilding the path first if it is null.
     */
    public Rectangle2D.Float getRectBounds() {
        if (generalPath == null) {
            redraw();
        }
        Rectangle2D rect = generalPath.getBounds();
        Rectangle2D.Float f = new Rectangle2D.Float(
                (float) rect.getX() + getLocation().x,
                (float) rect.getY() + getLocation().y, (float) rect.getWidth(),
                (float) rect.getHeight());
        return f;
    }

    /**
     * A null node leaves role unchanged, yet link is still set to whatever role then holds.
     */
    public void setAssociatedRoleNode(RoleNode roleNode) {
        this.associatedRoleNode = roleNode;
        if (associatedRoleNode != null)
            role = (TRole) associatedRoleNode.getUserObject();
        link = role;
    }

    public RoleNode getAssociatedRoleNode() {
        return associatedRoleNode;
    }

    boolean link2 = false;

    /**
     * Centre of the relationship symbol's bounds; ownerSymbol must be a RelationshipSymbol, or the
     * cast throws ClassCastException. The int cast binds before the division.
     */
    public void setInitPoint() {
        this.initPoint.x = ((RelationshipSymbol) ownerSymbol).getLocation().x +
                           (int) ((RelationshipSymbol) ownerSymbol).
                           getRectBounds().getWidth() / 2;
        this.initPoint.y = ((RelationshipSymbol) ownerSymbol).getLocation().y +
                           (int) ((RelationshipSymbol) ownerSymbol).
                           getRectBounds().getHeight() / 2;
    }

    /**
     * Centre of the object symbol, taken from half of getWeight() and half of getHeight();
     * linkedSymbol must be an ObjectSymbol.
     */
    public void setEndPoint() {
        this.endPoint.x = (int) ((ObjectSymbol) linkedSymbol).
                          getLocation().getX() +
                          (int) ((ObjectSymbol) linkedSymbol).
                          getWeight() / 2;
        this.endPoint.y = (int) ((ObjectSymbol) linkedSymbol).
                          getLocation().getY() +
                          (int) ((ObjectSymbol) linkedSymbol).
                          getHeight() / 2;
    }

    /**
     * taille = weight/(total+1) in integer arithmetic, and the x offset is taille*counter. A
     * weight of 150 with total 2 puts counter 1 at +50 and counter 2 at +100, while the defaults
     * (1 of 1) give +75, the middle. y is the symbol's vertical middle.
     */
    public void updateInitPoint() {
        int taille = (int) ((RelationshipSymbol) ownerSymbol).getWeight() /
                     (total + 1);
        int place = taille * counter;
        this.initPoint.x = ((RelationshipSymbol) ownerSymbol).getLocation().x +
                           place;
        this.initPoint.y = ((RelationshipSymbol) ownerSymbol).getLocation().y +
                           (int) ((RelationshipSymbol) ownerSymbol).getHeight() /
                           2;
    }

    /**
     * The same spreading across the object symbol's weight, using the same counter and total.
     */
    public void updateEndPoint() {
        int taille = (int) ((ObjectSymbol) linkedSymbol).getWeight() / (total + 1);
        int place = taille * counter;
        this.endPoint.x = (int) ((ObjectSymbol) linkedSymbol).
                          getLocation().getX() +
                          place;
        this.endPoint.y = (int) ((ObjectSymbol) linkedSymbol).
                          getLocation().getY() +
                          (int) ((ObjectSymbol) linkedSymbol).
                          getHeight() / 2;
    }

    /**
     * A total of -1 would make updateInitPoint and updateEndPoint divide by zero.
     */
    public void setTotal(int total) {
        this.total = total;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    /**
     * The relationship symbol's centre, shifted 10 pixels right and 20 down.
     */
    public void updateInitPoint2() {
        this.initPoint.x = ((RelationshipSymbol) ownerSymbol).getLocation().x +
                           (int) ((RelationshipSymbol) ownerSymbol).getWeight() /
                           2 + 10;
        this.initPoint.y = ((RelationshipSymbol) ownerSymbol).getLocation().y +
                           (int) ((RelationshipSymbol) ownerSymbol).getHeight() /
                           2 + 20;
    }

    public Point getInitPoint() {
        return this.initPoint;
    }

    public Point getEndPoint() {
        return this.endPoint;
    }

    public void setOwnerSymbol(TypeSymbol o) {
        this.ownerSymbol = o;
    }

    public TypeSymbol getOwnerSymbol() {
        return this.ownerSymbol;
    }

    public void setLinkedSymbol(TypeSymbol o) {
        this.linkedSymbol = o;
    }

    public TypeSymbol getLinkedSymbol() {
        return this.linkedSymbol;
    }

    /**
     * o1 becomes linkedSymbol and o2 becomes ownerSymbol. The centre points are computed
     * immediately, so o2 must be a RelationshipSymbol and o1 an ObjectSymbol.
     */
    public void setLinkedObjects(TypeSymbol o1, TypeSymbol o2) {
        this.linkedSymbol = o1;
        this.ownerSymbol = o2;
        objectLinked.addElement(o1);
        objectLinked.addElement(o2);
        setInitPoint();
        setEndPoint();
        this.setOwnerSymbol(ownerSymbol);
        this.setLinkedSymbol(linkedSymbol);
    }

    /**
     * Replaces every control point with exactly two, initPoint and endPoint, each made relative to
     * the location; every addCtrPoint call rebuilds the path.
     */
    public void showLine() {

        ctrPts.clear();

        float[] init = new float[2];
        init[0] = (float) initPoint.getX();
        init[1] = (float) initPoint.getY();
        this.addCtrPoint(init);

        float[] end = new float[2];
        end[0] = (float) endPoint.getX();
        end[1] = (float) endPoint.getY();
        this.addCtrPoint(end);
    }

    /**
     * Builds an open polyline: moveTo the first control point, then lineTo each later one through
     * drawTo. With no control points, the path stays empty.
     */
    public void redraw() {
        generalPath = new GeneralPath();

        boolean first = true;
        ListIterator i = ctrPts.listIterator();

        while (i.hasNext()) {
            float[] pt = (float[]) i.next();

            Point2D.Float p = new Point2D.Float(pt[0], pt[1]);
            if (first) {
                generalPath.moveTo(p.x, p.y);
                first = false;
            }
            else {
                drawTo(p.x, p.y);
            }
        }
    }

    public void drawTo(float x, float y) {
        generalPath.lineTo(x, y);
    }

    /**
     * Moves the symbol to loc, then adds two control points; because addCtrPoint subtracts the new
     * location, they are stored as (0,0) and (100,100).
     */
    public void initializeAt(Point loc) {
        setLocation(loc);
        float[] pt = new float[2];
        pt[0] = loc.x;
        pt[1] = loc.y;
        addCtrPoint(pt);
        pt = new float[2];
        pt[0] = loc.x + 100;
        pt[1] = loc.y + 100;
        addCtrPoint(pt);
        redraw();
    }

    /**
     * Asks both symbols to drop this link; both must be set and of the cast types.
     */
    public void removeLink() {

        ((RelationshipSymbol) ownerSymbol).removeLink(this);
        ((ObjectSymbol) linkedSymbol).removeLink(this);
    }
}
