/*
 * Draws the links and TypeSymbol symbols of a Draw canvas at one tenth scale, plus a black
 * rectangle marking a viewing area, and lets the user drag that rectangle. mousePressed records
 * the drag origin, mouseDragged moves the rectangle by ten times each pointer step and scrolls the
 * Draw d to the matching area, and paint redraws the miniature from d and the rectangle fields.
 */
package mads.editor.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;

import mads.editor.visual.AbstractSymbol;
import mads.editor.visual.Draw;
import mads.editor.visual.TypeSymbol;

/**
 * OviewPanel: panel with Overview window.
 */

public class OviewPanel extends JPanel implements MouseListener, MouseMotionListener {
    /**
     * The canvas being mirrored; set by Overview.paintWindow and read by both paint and
     * mouseDragged.
     */
    Draw d;

    public int prevwidth;
    public int prevheight;

    private transient JInternalFrame internalFrameContainer;

    /**
     * Top-left of the viewing rectangle in full-size canvas coordinates; drags change it with no
     * bounds check, so it can go below zero.
     */
    public int showWindowX;
    public int showWindowY;

    public int showWidth;
    public int showHeight;

    private Rectangle2D showWindow;

    private int initialx;
    private int initialy;
    private int finalx;
    private int finaly;

    private double scaleXDef = 0.1;
    private double scaleYDef = 0.1;

    private Dimension preferredSize;

    public OviewPanel() {
        super();
        setLayout(null);
        setBackground(Color.white);
        addMouseListener(this);
        addMouseMotionListener(this);
        prevwidth = 180;
        prevheight = 100;
        showWindowX = 0;
        showWindowY = 0;
        showWidth = 600;
        showHeight = 600;
        initialx = 0;
        initialy = 0;
        finalx = 0;
        finaly = 0;
    }

    public void setInternalFrameContainer(JInternalFrame intFrame) {
        internalFrameContainer = intFrame;
    }

    public void mouseDragged(MouseEvent e) {
        finalx = e.getX();
        finaly = e.getY();
        int changex = finalx - initialx;
        int changey = finaly - initialy;
        // Steps that reach an x or y of zero or less are dropped without moving the origin, so the
        // next step inside the panel is measured from the last accepted point. Example: press at
        // (20,10), drag to (25,12) gives a change of (5,2) and moves the rectangle by (50,20).
        if (finalx > 0 && finaly > 0) {
            initialx = finalx;
            initialy = finaly;
            //scale up the change in mouseposition by factor of 10
            showWindowX = showWindowX + 10 * changex;
            showWindowY = showWindowY + 10 * changey;
            d.scrollRectToVisible(new Rectangle(showWindowX, showWindowY, showWidth, showHeight));
            d.repaint();
            repaint();
        }
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        initialx = e.getX();
        initialy = e.getY();
    }

    public void paint(Graphics g) {
        // The background is cleared first, so the view rectangle leaves no trail when dragged.
        super.paint(g);

        //draw the symbols of the drawing panel scaled down by a factor of 10
        Graphics2D g2 = (Graphics2D) g;
        // The preferred size is reset to prevwidth by prevheight on every paint, and the
        // revalidate below lets the enclosing scroll pane pick it up.
        preferredSize = new Dimension(prevwidth, prevheight);

        setPreferredSize(preferredSize);
        g2.scale(scaleXDef, scaleYDef);

        revalidate();

        try {
            Hashtable h = new Hashtable();
            h.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
            g2.setRenderingHints(h);
            Draw.paintLinks(g2, d);
            for (int i = 0; i < d.symbols.size(); i++) {
                if (((AbstractSymbol) d.symbols.get(i)) instanceof TypeSymbol) {
                    ((AbstractSymbol) d.symbols.get(i)).draw(g2);
                }
                // Built in canvas coordinates and drawn through the same 0.1 scale, so it lines up
                // with the scaled symbols.
                showWindow = new Rectangle2D.Double(showWindowX, showWindowY, showWidth, showHeight);
                g2.setPaint(Color.black);
                g2.draw(showWindow);
            }
        } catch (Exception e) {
            System.out.println("" + ("OviewPanel.paint: " + e));
        }
    }

    public void setDefaultSize() {
        this.setSize(preferredSize);
    }

    public Dimension getDefaultSize() {
        return preferredSize;
    }
}
