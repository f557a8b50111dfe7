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
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;

import mads.editor.visual.AbstractLink;
import mads.editor.visual.AbstractSymbol;
import mads.editor.visual.Draw;
import mads.editor.visual.IsaSymbol;
import mads.editor.visual.MaybeSymbol;
import mads.editor.visual.RoleSymbol;
import mads.editor.visual.TypeSymbol;
import mads.tstructure.core.TLink;
import mads.tstructure.utils.TList;

/**
 * OviewPanel: panel with Overview window.
 */

public class OviewPanel extends JPanel implements MouseListener, MouseMotionListener {
    /**
     * Null until Overview.paintWindow sets it; paint catches the resulting exception, mouseDragged
     * does not.
     */
    Draw d;

    /**
     * Preferred size in overview pixels. At the 0.1 scale, 180 x 100 covers 1800 x 1000 drawing
     * pixels.
     */
    public int prevwidth;
    public int prevheight;

    private transient JInternalFrame internalFrameContainer;

    /**
     * In drawing-panel coordinates, because the rectangle is drawn after the 0.1 scale is applied.
     */
    public int showWindowX;
    public int showWindowY;

    /**
     * 600 x 600 drawing pixels appear as a 60 x 60 rectangle in the overview.
     */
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
        // Events at or past the top or left edge are ignored and do not move the anchor, so the
        // whole offset is applied once the pointer is back inside.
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
    }

    /**
     * Paints links first and type symbols afterwards, so types cover the link ends. Any exception
     * stops the rest of the painting, and whatever was drawn so far stays.
     */
    public void paint(Graphics g) {

        //draw the symbols of the drawing panel scaled down by a factor of 10
        Graphics2D g2 = (Graphics2D) g;
        preferredSize = new Dimension(prevwidth, prevheight);

        // Set on every paint so the scroll pane always sees prevwidth x prevheight.
        setPreferredSize(preferredSize);
        // Everything drawn afterwards shrinks tenfold: a symbol at (500, 300) lands at (50, 30).
        g2.scale(scaleXDef, scaleYDef);

        revalidate();

        try {
            Hashtable h = new Hashtable();
            h.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
            // Replaces all hints, not just the rendering one, so any others fall back to their
            // defaults.
            g2.setRenderingHints(h);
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
                            if (((IsaSymbol) currentsymbol).getUserObject().getGroups().size() <= 0) {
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
                                counter = grouplist.indexOf(((IsaSymbol) currentsymbol).getUserObject().getGroups().get(0)) + 1;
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
            // The rectangle is drawn inside this loop, so it appears only when the drawing has at
            // least one symbol.
            for (int i = 0; i < d.symbols.size(); i++) {
                if (((AbstractSymbol) d.symbols.get(i)) instanceof TypeSymbol) {
                    ((AbstractSymbol) d.symbols.get(i)).draw(g2);
                }
                showWindow = new Rectangle2D.Double(showWindowX, showWindowY, showWidth, showHeight);
                g2.setPaint(Color.black);
                g2.draw(showWindow);
            }
        } catch (Exception e) {
            System.out.println("" + ("OviewPanel.paint: " + e));
        }
    }

    /**
     * preferredSize is null until the first paint.
     */
    public void setDefaultSize() {
        this.setSize(preferredSize);
    }

    /**
     * Returns null before the first paint.
     */
    public Dimension getDefaultSize() {
        return preferredSize;
    }
}
