/*
 * Draws a dashed three-segment connector between two type symbols, with a filled triangle marking
 * the end at the second owner. setLinkedObjects stores the two owners and computes their centre
 * points. When both owners are object symbols, or both are relationship symbols, it also registers
 * the connector with each owner through addMaybe. draw rebuilds generalPath on every call from the
 * owners' current positions, choosing a route from how the owners sit vertically, and
 * getRectBounds reports that path's bounds shifted by this symbol's location. Control points are
 * kept relative to the location and are added by right-clicks in edit mode, by showLine and by
 * initializeAt.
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

import mads.editor.exceptions.EMaybeDefException;

public class MaybeSymbol extends AbstractLink {

    /**
     * Control points as float[2] arrays in coordinates relative to getLocation(); addCtrPoint
     * converts them before storing.
     */
    protected ArrayList ctrPts = new ArrayList();

    private static final int CTR_PT_SENSITIVE_DISTANCE = 102;

    private Color color = Color.black;

    private int strokeWidth = 1;

    /**
     * Centre of ownerSymbol1, filled by setInitPoint or updateInitPoint; getInitPoint hands out
     * this same object, so callers see later updates.
     */
    private Point initPoint = new Point();
    private Point endPoint = new Point();

    private Vector objectLinked = new Vector();

    /**
     * The first owner; draw starts the path on its top or bottom edge.
     */
    protected TypeSymbol ownerSymbol1;

    /**
     * The second owner; draw places the triangle on its top or bottom edge.
     */
    protected TypeSymbol ownerSymbol2;

    /**
     * Transient, so null after deserialization; getRectBounds rebuilds it through redraw before
     * use.
     */
    protected transient GeneralPath generalPath;

    public MaybeSymbol() {
        super();
        setLocation(new Point(0, 0));
    }

    public AbstractSymbol createNew() {
        return new MaybeSymbol();
    }

    /**
     * Each total/counter pair picks where along an owner's width the connector attaches: the width
     * is split into total+1 slots, counter selects one, and 15 pixels are added. Both owners must
     * be set, since their locations and bounds are read unconditionally.
     */
    public void draw(Graphics2D g2, int total1, int counter1, int total2,
                     int counter2) {
        generalPath = new GeneralPath();
        float dash2[] = {5.0f, 5.0f};
        // The 3-pixel dashed stroke is set before drawCtrPts, so in edit mode the control points
        // are drawn with it too.
        g2.setStroke(new BasicStroke(3.0f, BasicStroke.CAP_ROUND,
                                     BasicStroke.JOIN_BEVEL, 0.0f, dash2, 0.0f));

        if (isEditMode()) {
            drawCtrPts(g2);
        }

        g2.setColor(Color.black);
        if (this.isSelected()) {
            g2.setColor(Color.blue);
        }
        // deltaY is the gap from the second owner's bottom to the first owner's top, and delta1 is
        // the first owner's bottom minus the second owner's top. For example, with owner2 at y=100
        // and height 50, and owner1 at y=200, deltaY = 200-150 = 50, which is at least 40, so case
        // 1 is chosen.
        int deltaY = ownerSymbol1.getLocation().y -
                     (ownerSymbol2.getLocation().y +
                      (int) ownerSymbol2.getRectBounds().height);
        int delta1 = ownerSymbol1.getLocation().y +
                     (int) ownerSymbol1.getRectBounds().height -
                     ownerSymbol2.getLocation().y;
        int initX, initY;
        int endX, endY;
        int topY;

        int[] x1 = new int[3];
        int[] y1 = new int[3];
        // 1: second owner above the first, 2: second owner below, 3: overlapping vertically
        int choice = 0;
        if (deltaY >= 40) {
            choice = 1;
        }
        else if (delta1 <= -40) {
            choice = 2;
        }
        else {
            choice = 3;
        }

        switch (choice) {
        case 1:
            // Rectangle2D.Float width is a float, so this division is floating point. A width of
            // 120 with total2 = 2 gives taille 40; counter2 = 1 then gives place 40 and initX = x
            // + 55.
            float taille = ownerSymbol2.getRectBounds().width / (total2 + 1);
            float place = counter2 * taille;
            initX = ownerSymbol2.getLocation().x + (int) place + 15;
            initY = ownerSymbol2.getLocation().y +
                    (int) ownerSymbol2.getRectBounds().height;

            taille = ownerSymbol1.getRectBounds().width / (total1 + 1);
            place = counter1 * taille;
            endX = ownerSymbol1.getLocation().x + (int) place + 15;
            endY = ownerSymbol1.getLocation().y;

            // The horizontal run sits between the two edges: initY 150 and endY 200 give topY =
            // 200 - (200-150-40)/2 = 195, using integer division.
            topY = endY - (endY - initY - 40) / 2;
            // The triangle's apex is on the second owner's bottom edge and its 20-pixel base lies
            // 25 pixels below, so it points up into that owner.
            x1[0] = initX;
            x1[1] = initX - 10;
            x1[2] = initX + 10;
            y1[0] = initY;
            y1[1] = initY + 25;
            y1[2] = initY + 25;
            break;
        case 2:
            taille = ownerSymbol2.getRectBounds().width / (total2 + 1);
            place = counter2 * taille;
            initX = ownerSymbol2.getLocation().x + (int) place + 15;
            initY = ownerSymbol2.getLocation().y;

            taille = ownerSymbol1.getRectBounds().width / (total1 + 1);
            place = counter1 * taille;
            endX = ownerSymbol1.getLocation().x + (int) place + 15;
            endY = ownerSymbol1.getLocation().y +
                   (int) ownerSymbol1.getRectBounds().height;

            // The horizontal run lies 40 pixels above the second owner's top, so initY 300 gives
            // topY 260; the triangle below points down into that owner.
            topY = Math.abs(initY - 40);
            x1[0] = initX;
            x1[1] = initX - 10;
            x1[2] = initX + 10;
            y1[0] = initY;
            y1[1] = initY - 25;
            y1[2] = initY - 25;
            break;
        case 3:
            taille = ownerSymbol2.getRectBounds().width / (total2 + 1);
            place = counter2 * taille;
            initX = ownerSymbol2.getLocation().x + (int) place + 15;
            initY = ownerSymbol2.getLocation().y +
                    (int) ownerSymbol2.getRectBounds().height;

            taille = ownerSymbol1.getRectBounds().width / (total1 + 1);
            place = counter1 * taille;
            endX = ownerSymbol1.getLocation().x + (int) place + 15;
            endY = ownerSymbol1.getLocation().y +
                   (int) ownerSymbol1.getRectBounds().height;

            // The owners overlap vertically, so both ends leave from the bottom edges and the run
            // passes 40 pixels below the lower one; bottoms at 180 and 220 give topY 260.
            if (initY > endY) {
                topY = Math.abs(initY + 40);
            } else {
                topY = Math.abs(endY + 40);
            }

            x1[0] = initX;
            x1[1] = initX - 10;
            x1[2] = initX + 10;
            y1[0] = initY;
            y1[1] = initY + 25;
            y1[2] = initY + 25;
            break;
        default:
            return;
        }

        // The triangle is filled with the current colour (black, or blue when selected) before the
        // path is drawn.
        g2.fillPolygon(x1, y1, 3);

        Line2D.Float line1 = new Line2D.Float(endX, endY, endX, topY);
        Line2D.Float line2 = new Line2D.Float(endX, topY, initX, topY);
        Line2D.Float line3 = new Line2D.Float(initX, topY, initX, initY);
        // The path starts at the first owner's edge, and the three segments are appended connected
        // to form one polyline: vertically to topY, across, then to the second owner's edge.
        generalPath.moveTo(endX, endY);

        generalPath.append(line1, true);
        generalPath.append(line2, true);
        generalPath.append(line3, true);

        g2.draw(generalPath);
    }

    /**
     * Bounds of the last built path, shifted by getLocation(); a null path is first replaced by
     * redraw. With the constructor's location of (0,0), the shift is zero.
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
     * Mutates the passed array in place to location-relative coordinates, stores that same array,
     * then calls redraw. For example, location (50,20) and pt (80,30) store (30,10).
     */
    public void addCtrPoint(float[] pt) {
        pt[0] = pt[0] - getLocation().x;
        pt[1] = pt[1] - getLocation().y;
        ctrPts.add(pt);
        redraw();
    }

    /**
     * Only a right-button event in edit mode adds a control point, placed at the event's position.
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
     * Replaces every control point with exactly two, initPoint then endPoint, each converted and
     * followed by a redraw.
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
     * The owners and centre points are always stored. Only a pair of two object symbols, or two
     * relationship symbols, gets this connector registered through addMaybe; a mixed pair is left
     * unregistered.
     */
    public void setLinkedObjects(TypeSymbol o1,
                                 TypeSymbol o2) throws EMaybeDefException {

        this.ownerSymbol2 = o2;
        this.ownerSymbol1 = o1;
        setInitPoint();
        setEndPoint();
        if ( (o1 instanceof ObjectSymbol) && (o2 instanceof ObjectSymbol)) {
            ownerSymbol1.addMaybe(this);
            ownerSymbol2.addMaybe(this);
            this.setOwnerSymbol1(ownerSymbol1);
            this.setOwnerSymbol2(ownerSymbol2);
        } else if ( (o1 instanceof RelationshipSymbol) &&
                   (o2 instanceof RelationshipSymbol)) {
            ownerSymbol1.addMaybe(this);
            ownerSymbol2.addMaybe(this);
            this.setOwnerSymbol1(ownerSymbol1);
            this.setOwnerSymbol2(ownerSymbol2);
        }
    }

    /**
     * Centre of the first owner's bounds. The int cast binds before the division, so a width of
     * 121 gives an offset of 60.
     */
    public void setInitPoint() {
        this.initPoint.x = ownerSymbol1.getLocation().x +
                           (int) ownerSymbol1.getRectBounds().getWidth() / 2;
        this.initPoint.y = ownerSymbol1.getLocation().y +
                           (int) ownerSymbol1.getRectBounds().getHeight() / 2;
    }

    public void setEndPoint() {
        this.endPoint.x = (int) ownerSymbol2.getLocation().getX() +
                          (int) ownerSymbol2.getRectBounds().getWidth() / 2;
        this.endPoint.y = (int) ownerSymbol2.getLocation().getY() +
                          (int) ownerSymbol2.getRectBounds().getHeight() / 2;
    }

    /**
     * Like setInitPoint, but reads the owner's generalPath bounds directly, without the location
     * shift that getRectBounds adds, so that path must already be built.
     */
    public void updateInitPoint() {
        this.initPoint.x = ownerSymbol1.getLocation().x +
                           (int) ownerSymbol1.generalPath.getBounds2D().getWidth() /
                           2;
        this.initPoint.y = ownerSymbol1.getLocation().y +
                           (int) ownerSymbol1.generalPath.getBounds2D().getHeight() /
                           2;
    }

    /**
     * The same computation as updateInitPoint, applied to the second owner's path.
     */
    public void updateEndPoint() {
        this.endPoint.x = (int) ownerSymbol2.getLocation().getX() +
                          (int) ownerSymbol2.generalPath.getBounds2D().getWidth() /
                          2;
        this.endPoint.y = (int) ownerSymbol2.getLocation().getY() +
                          (int) ownerSymbol2.generalPath.getBounds2D().getHeight() /
                          2;
    }

    public Point getInitPoint() {
        return this.initPoint;
    }

    public Point getEndPoint() {
        return this.endPoint;
    }

    public void setOwnerSymbol1(TypeSymbol o1) {
        this.ownerSymbol1 = o1;
    }

    public TypeSymbol getOwnerSymbol1() {
        return this.ownerSymbol1;
    }

    public void setOwnerSymbol2(TypeSymbol o2) {
        this.ownerSymbol2 = o2;
    }

    public TypeSymbol getOwnerSymbol2() {
        return this.ownerSymbol2;
    }

    public void redraw() {
        generalPath = new GeneralPath();

        boolean first = true;
        ListIterator i = ctrPts.listIterator();

        while (i.hasNext()) {
            float[] pt = (float[]) i.next();

            Point2D.Float p = new Point2D.Float(pt[0], pt[1]);
            if (first) {
                first = false;
            }
        }
    }

    public void drawTo(float x, float y) {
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
}
