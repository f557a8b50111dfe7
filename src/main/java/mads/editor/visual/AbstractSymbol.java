package mads.editor.visual;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * Base of every symbol placed on the diagram: type symbols and links. It holds the location,
 * the selection and edit state, and the colours used for inherited properties.
 */
public abstract class AbstractSymbol implements Serializable, SymbolCreable {

    /** Colours of the inherited properties, by redeclaration kind (201 to 204). */
    public static final Color colorPlainInheritance = Color.gray;
    public static final Color colorRefine = new Color(0, 128, 0);
    public static final Color colorRedefine = new Color(0, 0, 192);
    public static final Color colorOverload = new Color(192, 0, 0);

    private Point location = new Point(0, 0);
    private boolean selected;
    protected boolean editMode;

    public Point getLocation() {
        return location;
    }

    /** The point is copied, so a caller that changes its own point later does not move this. */
    public void setLocation(Point p) {
        location = new Point(p);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public abstract void draw(Graphics2D g2);

    public abstract Rectangle2D.Float getRectBounds();

    public abstract void processMouseEvent(MouseEvent me);

    public abstract void editProperties();
}
