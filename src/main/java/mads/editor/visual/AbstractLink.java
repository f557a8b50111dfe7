/*
 * Base for canvas links between two type symbols, holding control points, a stroke width and the
 * TLink model object; drawing, adding, updating and property editing are empty here, while
 * control-point markers and a dashed bounding box are drawn.
 */
package mads.editor.visual;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.ListIterator;

import mads.tstructure.core.TLink;

/**
 * Describes a link object that will be placed on the canvas 
 */
public abstract class AbstractLink extends AbstractSymbol {
	
	public static final int DEFAULT_LENGTH = 100;

	protected ArrayList ctrPts = new ArrayList();
	private int strokeWidth = 1;
	protected TypeSymbol ownerSymbol;
	protected TypeSymbol linkedSymbol;
	protected TLink link;

	/**
	 * Constructor
	 */
	public AbstractLink() {
		setLocation(new Point(0,0));
	}

	public void draw(Graphics2D g2) {	
	}

	public void addLink(Point linkStart, Point linkEnd) {
		//linkStart is a coordinate on absolute coordinates (mouse coordinate)
	}

	public void updateLink(Point linkStart, Point linkEnd) {
	}
		
	public void drawCtrPts(Graphics2D g2) {

		Color c = g2.getColor();
		for(ListIterator i = ctrPts.listIterator(); i.hasNext();) {
			// Each control point is a float pair {x, y} relative to the link's location; for
			// example {10, 20} at location (100, 50) gives a 4-pixel blue circle at (108, 68)
			// inside a 6-pixel black one at (107, 67).
			float[] point = (float[])i.next();
			Point2D.Float p = new Point2D.Float(point[0],point[1]);
			g2.setColor(Color.blue);
			g2.drawOval((int)p.x - 2 + getLocation().x, (int)p.y - 2 + getLocation().y, 4, 4);
			g2.setColor(Color.black);
			g2.drawOval((int)p.x - 3 + getLocation().x, (int)p.y - 3 + getLocation().y, 6, 6);
		}
		// The caller's colour is restored so later drawing is unaffected by the markers.
		g2.setColor(c);

	}

	protected void drawRectBounds(Graphics2D g2) {
		if (this.getRectBounds() == null)
			return;
		 
		g2.setColor(Color.blue); 
		// Edit mode uses 3-on/3-off dashes with square caps; otherwise the dashes are 5-on/5-off
		// with round caps.
		if (editMode) {
			BasicStroke st = new BasicStroke(2, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 0, new float[] {3,3}, 0);
			g2.setStroke(st);
		} else {
			BasicStroke st = new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, new float[] {5,5}, 0);
			g2.setStroke(st);		
		}
		g2.draw(this.getRectBounds());
	}
	
	public void editProperties() {

	}

	public void setStrokeWidth(int w) {
		this.strokeWidth = w;
	}

	public int getStrokeWidth() {
		return this.strokeWidth;
	}
	
	public TLink getUserObject() {
		return this.link;
	}
		
	public void setUserObject(TLink link) {
		this.link = link;
	}
}
