/*
 * Draws an IS-A link as a three-segment right-angled path from the owner symbol to the linked
 * symbol, ending in a filled 20×20 triangle whose tip touches the linked symbol. setLinkedObjects
 * must run before draw, because draw reads the locations and bounds of ownerSymbol and
 * linkedSymbol. draw picks a routing case from the two symbols' vertical positions. It then
 * spreads attachment points along each symbol's width using the counters the caller passes. A link
 * with no groups gets one path. A link with groups gets one branch per group, each stored in paths
 * and offset vertically so branches do not overlap. Control points live in ctrPts relative to the
 * symbol's location, added through addCtrPoint.
 */
package mads.editor.visual;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Vector;

import mads.editor.exceptions.EIsaDefException;
import mads.tstructure.core.TGroup;
import mads.tstructure.core.TIsa;
import mads.tstructure.utils.TList;

/**
 * Representa uma conexao de IS-A entre as classes gerais [SuperClasse] e especializadas [SubClasses]
 */
public class IsaSymbol extends AbstractLink {

	/**
	 * Each entry is a float[2] offset from getLocation(), not an absolute canvas point;
	 * addCtrPoint does the subtraction.
	 */
	protected ArrayList ctrPts = new ArrayList();
	private static final int CTR_PT_SENSITIVE_DISTANCE = 102;
	private Color color = Color.black;
	private int strokeWidth = 5;
	private Point initPoint = new Point();
	private Point endPoint = new Point();
	private Vector objectLinked = new Vector();
	private AbstractSymbol symb1, symb2;
	/**
	 * This is not serialized; Draw.loadBinary sets it again after reading. createNew hands it on
	 * to the copy.
	 */
	transient Draw draw;
	

	/**
	 * Starts at the origin so that control points added later are stored relative to (0,0) until
	 * initializeAt moves it.
	 */
	public IsaSymbol(Draw draw) {
		setLocation(new Point(0, 0));
		this.draw = draw;

	}

	/**
	 * The copy shares this instance's Draw, but it has no linked symbols or control points until
	 * they are set.
	 */
	public AbstractSymbol createNew() {
		return new IsaSymbol(draw);
	}

	protected transient GeneralPath generalPath;
	/**
	 * Holds one GeneralPath per branch drawn in the last draw call: one when the link has no
	 * groups, otherwise one per group.
	 */
	public transient ArrayList paths = new ArrayList();
	/**
	 * Index into getUserObject().getGroups() of the branch to highlight; -1 means none. Another
	 * IsaSymbol's draw sets it on every link sharing the highlighted group.
	 */
	public int selectivedraw = -1;
	
	
	/**
	 * counter/total place the tip along the linked symbol's width and base_counter/base_total
	 * place the base along the owner's width. For grouped links the counters are recomputed per
	 * group from grouplist and baselist.
	 */
	public void draw(Graphics2D g2, int counter, int total, ArrayList grouplist, int base_counter, int base_total, ArrayList baselist) {
		generalPath = new GeneralPath();
		if (isEditMode()) {
			drawCtrPts(g2);
		}
		
		// Selected links, and links marked by selectivedraw, are drawn blue; others are black with
		// a 3-pixel stroke.
		g2.setStroke(new BasicStroke( 3.0f ));
		g2.setColor(Color.black);
		if (isSelected() || selectivedraw != -1)
			g2.setColor(Color.blue);
		
		
		// deltaY is the gap from the linked symbol's bottom edge down to the owner's top edge;
		// delta1 is the owner's bottom edge minus the linked symbol's top edge.
		int deltaY = ownerSymbol.getLocation().y-(linkedSymbol.getLocation().y+(int)linkedSymbol.getRectBounds().height);
		int delta1 = ownerSymbol.getLocation().y+(int)ownerSymbol.getRectBounds().height - linkedSymbol.getLocation().y;
		
		int topX;			//X do topo do path (linked symbol)
		int baseX,baseY;	//X e Y da base do path (owner symbol), os dois primeiros pontos
		int topY;			//Y do topo do path (linked symbol)
		int midY;			//Y medio do path (horizontal), entre linked e owner symbol
		int[] xPoints = new int[3];
		int[] yPoints = new int[3];
		
		int state;
		// State 1 when the owner sits at least 30 pixels below the linked symbol. State 2 when the
		// owner's bottom is at least 30 pixels above the linked symbol's top. State 3 when they
		// overlap vertically, and the path then routes underneath both.
		if(deltaY >=30) state =1;
		else if (delta1<=-30) state =2;
		else state=3;
		
		float unit;
		float position;
		int grpsize = getUserObject().getGroups().size();
		paths = new ArrayList();
		// Shifts the base slot past the baselist entries; the group branch below undoes this
		// through temp.
		base_counter=baselist.size()+base_counter;
		
		if (grpsize==0){
			switch (state){
			case 1:
				// The width is a float, so this is float division: width 120 and total 2 give unit
				// 40, and counter 1 puts topX 40 pixels from the left edge.
				unit=(linkedSymbol.getRectBounds().width) / (total + 1);
				position = (unit * counter);
				topX = linkedSymbol.getLocation().x + (int) position;
				topY = linkedSymbol.getLocation().y
						+ (int) linkedSymbol.getRectBounds().height;
				
				unit=(ownerSymbol.getRectBounds().width) / (base_total + 1);
				position = (unit * base_counter);
				baseX=ownerSymbol.getLocation().x + (int) position;
				baseY=ownerSymbol.getLocation().y;
				// The horizontal run sits partway between the two symbols: topY 150 and baseY 250
				// give 250 - (70/2) = 215.
				midY=baseY-((baseY-topY-30)/2);			//ponto medio
				xPoints[0]=topX;
				xPoints[1]=topX-10;
				xPoints[2]=topX+10;
				yPoints[0]=topY;
				yPoints[1]=topY+20;
				yPoints[2]=topY+20;
				break;
			case 2:
			unit=(linkedSymbol.getRectBounds().width) / (total + 1);
			position = (unit * counter);
			topX = linkedSymbol.getLocation().x + (int) position;
			topY = linkedSymbol.getLocation().y;
		
			unit=(ownerSymbol.getRectBounds().width) / (base_total + 1);
			position = (unit * base_counter);
			baseX=ownerSymbol.getLocation().x + (int) position;
			baseY=ownerSymbol.getLocation().y+(int)ownerSymbol.getRectBounds().height;
			// In state 2 the horizontal run is 30 pixels above the linked symbol's top, and the
			// triangle points upward from topY.
			midY=Math.abs(topY-30);			//ponto medio
			xPoints[0]=topX;
			xPoints[1]=topX-10;
			xPoints[2]=topX+10;
			yPoints[0]=topY;
			yPoints[1]=topY-20;
			yPoints[2]=topY-20;
			
			break;
			case 3:
			unit=(linkedSymbol.getRectBounds().width) / (total + 1);
			position = (unit * counter);
			topX = linkedSymbol.getLocation().x + (int) position;
			topY = linkedSymbol.getLocation().y + (int) linkedSymbol.getRectBounds().height;
			
			unit=(ownerSymbol.getRectBounds().width) / (base_total + 1);
			position = (unit * base_counter);
			baseX=ownerSymbol.getLocation().x + (int) position;
			baseY=ownerSymbol.getLocation().y + (int)ownerSymbol.getRectBounds().height;
			// Routes the horizontal run 30 pixels below whichever symbol's bottom edge is lower,
			// so the path clears both.
			if (topY>baseY)
			midY=Math.abs(topY+30);
			else midY=Math.abs(baseY+30);			//ponto medio
			xPoints[0]=topX;
			xPoints[1]=topX-10;
			xPoints[2]=topX+10;
			yPoints[0]=topY;
			yPoints[1]=topY+20;
			yPoints[2]=topY+20;
			break;
			default: return;
			}
			
			// Triangle apex is (topX, topY) with a 20-pixel base centred on topX; line3 ends at
			// topY + 20, the base of the triangle.
			g2.fillPolygon(xPoints, yPoints, 3);
			/* Line2D.Float(float x1, float y1, float x2, float y2) */
			Line2D.Float line1 = new Line2D.Float(baseX, baseY, baseX, midY);
			Line2D.Float line2 = new Line2D.Float(baseX, midY, topX, midY);
			Line2D.Float line3 = new Line2D.Float(topX, midY, topX, topY + 20);
			generalPath = new GeneralPath();
			generalPath.moveTo(baseX,baseY);
			generalPath.append(line1, true);
			generalPath.append(line2, true);
			generalPath.append(line3, true);
			paths.add(generalPath);
			g2.draw(generalPath);						
			// A link with no groups stops here, leaving exactly one entry in paths.
			return;
		}	
			/*Void or Group is set here.*/
			paths = new ArrayList(); 
			// While any branch is highlighted, the other branches use a thinner stroke and the
			// plain-inheritance colour so the dashed one stands out.
			if (selectivedraw!=-1){
				g2.setStroke(new BasicStroke( 2.0f ));
				g2.setColor(AbstractSymbol.colorPlainInheritance);
			}
			
			// temp equals the base_counter passed in minus one, so each group's base slot becomes
			// its index in baselist plus the original base_counter.
			int temp=base_counter-baselist.size()-1; 
			for(int k=0;k<grpsize;k++)
			{
				// counter is the group's 1-based position in grouplist. It fixes the tip slot and
				// the branch's vertical offset of counter*10 pixels.
				counter=grouplist.indexOf(getUserObject().getGroups().get(k))+1;
				base_counter=baselist.indexOf(getUserObject().getGroups().get(k))+temp+1;
				
				if (k==selectivedraw){ /*Only selected showing paths are dyed*/
					Color oldcolor = g2.getColor();
					Stroke oldstroke = g2.getStroke();
					// The highlighted branch is drawn as a blue dashed line (5 on, 5 off). The
					// previous stroke and colour are saved and restored after drawing.
					g2.setStroke(new BasicStroke(2.0f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,0,new float[]{5,5},0));
					g2.setColor(Color.blue);
					switch (state){
					case 1:
						unit=(linkedSymbol.getRectBounds().width) / (total + 1);
						position = (unit * counter);
						topX = linkedSymbol.getLocation().x + (int) position;
						topY = linkedSymbol.getLocation().y
								+ (int) linkedSymbol.getRectBounds().height;
						
						unit=(ownerSymbol.getRectBounds().width) / (base_total + 1);
						position = (base_counter*unit);
						baseX=ownerSymbol.getLocation().x + (int) position;
						baseY=ownerSymbol.getLocation().y;
						midY=baseY-((baseY-topY-30)/2);			//ponto medio
						xPoints[0]=topX;
						xPoints[1]=topX-10;
						xPoints[2]=topX+10;
						yPoints[0]=topY;
						yPoints[1]=topY+20;
						yPoints[2]=topY+20;
						
						break;
					case 2:
					unit=(linkedSymbol.getRectBounds().width) / (total + 1);
					position = (unit * counter);
					topX = linkedSymbol.getLocation().x + (int) position;
					topY = linkedSymbol.getLocation().y;
				
					unit=(ownerSymbol.getRectBounds().width) / (base_total + 1);
					position = (base_counter*unit);
					baseX=ownerSymbol.getLocation().x + (int) position;
					baseY=ownerSymbol.getLocation().y+(int)ownerSymbol.getRectBounds().height;
					midY=Math.abs(topY-30);			//ponto medio
					xPoints[0]=topX;
					xPoints[1]=topX-10;
					xPoints[2]=topX+10;
					yPoints[0]=topY;
					yPoints[1]=topY-20;
					yPoints[2]=topY-20;
					/*IMPORTANT: 10 is used for distance between each branch. Any change in this value may be correlated to draw branchs.*/
					
					break;
					case 3:
					unit=(linkedSymbol.getRectBounds().width) / (total + 1);
					position = (unit * counter);
					topX = linkedSymbol.getLocation().x + (int) position;
					topY = linkedSymbol.getLocation().y + (int) linkedSymbol.getRectBounds().height;
					unit=(ownerSymbol.getRectBounds().width) / (base_total + 1);
					position = (base_counter*unit);
					baseX=ownerSymbol.getLocation().x + (int) position;
					baseY=ownerSymbol.getLocation().y + (int)ownerSymbol.getRectBounds().height;
					if (topY>baseY)
					midY=Math.abs(topY+30);
					else midY=Math.abs(baseY+30);			//ponto medio
					xPoints[0]=topX;
					xPoints[1]=topX-10;
					xPoints[2]=topX+10;
					yPoints[0]=topY;
					yPoints[1]=topY+20;
					yPoints[2]=topY+20;
					
					break;
					default : return;
					}
					g2.fillPolygon(xPoints, yPoints, 3);
					/* Line2D.Float(float x1, float y1, float x2, float y2) */
					Line2D.Float line1 = new Line2D.Float(baseX, baseY, baseX, midY+(counter*10));
					Line2D.Float line2 = new Line2D.Float(baseX, midY+(counter*10), topX, midY+(counter*10));
					Line2D.Float line3 = new Line2D.Float(topX, midY+(counter*10), topX, topY + 20);
					generalPath = new GeneralPath();
					generalPath.moveTo(baseX,baseY);
					generalPath.append(line1, true);
					generalPath.append(line2, true);
					generalPath.append(line3, true);
					paths.add(generalPath);
					g2.draw(generalPath);
					/* Mark the other links of the same group for selective drawing */
					TGroup currentgroup = (TGroup) getUserObject().getGroups().get(k);
					int z;
					for (int y=0; y<currentgroup.getTLink().size(); y++){
						IsaSymbol cursymbol=draw.getIsaSymbol((TIsa)currentgroup.getTLink().get(y));
						TList curgroups=cursymbol.getUserObject().getGroups();
						// If the group is not found, z ends at curgroups.size(). No loop index k
						// reaches that value, so that symbol highlights no branch.
						for (z=0;z<curgroups.size();z++){
							if ((TGroup)curgroups.get(z)==currentgroup) break;
						}
						cursymbol.selectivedraw=z;						
					}
					// Restores the graphics state so the next branches and later symbols are not
					// drawn dashed.
					g2.setStroke(oldstroke);
					g2.setColor(oldcolor);
				}
				else {
					switch (state){
					case 1:
						unit=(linkedSymbol.getRectBounds().width) / (total + 1);
						position = (unit * counter);
						topX = linkedSymbol.getLocation().x + (int) position;
						topY = linkedSymbol.getLocation().y
								+ (int) linkedSymbol.getRectBounds().height;
						unit=(ownerSymbol.getRectBounds().width) / (base_total + 1);
						position = (base_counter*unit);
						baseX=ownerSymbol.getLocation().x + (int) position;
						baseY=ownerSymbol.getLocation().y;
						midY=baseY-((baseY-topY-30)/2);			//ponto medio
						xPoints[0]=topX;
						xPoints[1]=topX-10;
						xPoints[2]=topX+10;
						yPoints[0]=topY;
						yPoints[1]=topY+20;
						yPoints[2]=topY+20;
						break;
					case 2:
					unit=(linkedSymbol.getRectBounds().width) / (total + 1);
					position = (unit * counter);
					topX = linkedSymbol.getLocation().x + (int) position;
					topY = linkedSymbol.getLocation().y;
				
					unit=(ownerSymbol.getRectBounds().width) / (base_total + 1);
					position = (base_counter*unit);
					baseX=ownerSymbol.getLocation().x + (int) position;
					baseY=ownerSymbol.getLocation().y+(int)ownerSymbol.getRectBounds().height;
					midY=Math.abs(topY-30);			//ponto medio
					xPoints[0]=topX;
					xPoints[1]=topX-10;
					xPoints[2]=topX+10;
					yPoints[0]=topY;
					yPoints[1]=topY-20;
					yPoints[2]=topY-20;
					break;
					case 3:
					unit=(linkedSymbol.getRectBounds().width) / (total + 1);
					position = (unit * counter);
					topX = linkedSymbol.getLocation().x + (int) position;
					topY = linkedSymbol.getLocation().y + (int) linkedSymbol.getRectBounds().height;
					unit=(ownerSymbol.getRectBounds().width) / (base_total + 1);
					position = (base_counter*unit);
					baseX=ownerSymbol.getLocation().x + (int) position;
					baseY=ownerSymbol.getLocation().y + (int)ownerSymbol.getRectBounds().height;
					if (topY>baseY)
					midY=Math.abs(topY+30);
					else midY=Math.abs(baseY+30);			//ponto medio
					xPoints[0]=topX;
					xPoints[1]=topX-10;
					xPoints[2]=topX+10;
					yPoints[0]=topY;
					yPoints[1]=topY+20;
					yPoints[2]=topY+20;
					break;
					default : return;
					}
					g2.fillPolygon(xPoints, yPoints, 3);
					/* Line2D.Float(float x1, float y1, float x2, float y2) */
					Line2D.Float line1 = new Line2D.Float(baseX, baseY, baseX, midY+(counter*10));
					Line2D.Float line2 = new Line2D.Float(baseX, midY+(counter*10), topX, midY+(counter*10));
					Line2D.Float line3 = new Line2D.Float(topX, midY+(counter*10), topX, topY + 20);
					generalPath = new GeneralPath();
					generalPath.moveTo(baseX,baseY);
					generalPath.append(line1, true);
					generalPath.append(line2, true);
					generalPath.append(line3, true);
					paths.add(generalPath);
					g2.draw(generalPath);
				}
			}
		
	}

	/**
	 * Lazily builds generalPath through redraw when no draw has run yet. It then shifts the path's
	 * bounds by this symbol's location into canvas coordinates.
	 */
	public Rectangle2D.Float getRectBounds() {
		if (generalPath == null)
			redraw();
		Rectangle2D rect = generalPath.getBounds();
		Rectangle2D.Float bounds = new Rectangle2D.Float((float) rect.getX()
				+ getLocation().x, (float) rect.getY() + getLocation().y,
				(float) rect.getWidth(), (float) rect.getHeight());
		return bounds;
	}

	/**
	 * Changes the caller's array in place, converting the point to an offset from getLocation()
	 * before storing it.
	 */
	public void addCtrPoint(float[] point) {
		point[0] -= getLocation().x;
		point[1] -= getLocation().y;
		ctrPts.add(point);
		redraw();
	}

	public void processMouseEvent(MouseEvent me) {
		// Only a right-button event while in edit mode adds a control point at the mouse position;
		// all other events are ignored.
		if ((me.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK
				&& isEditMode()) {
			float[] point = new float[2];
			point[0] = me.getPoint().x;
			point[1] = me.getPoint().y;
			addCtrPoint(point);
		} else
			return;
	}

	public void showLine() {
		// Replaces all control points with the two symbol centres computed by setInitPoint and
		// setEndPoint.
		ctrPts.clear();
		float[] point = new float[2];
		point[0] = (float) initPoint.getX();
		point[1] = (float) initPoint.getY();
		addCtrPoint(point);
		point = new float[2];
		point[0] = (float) endPoint.getX();
		point[1] = (float) endPoint.getY();
		addCtrPoint(point);
	}

	/**
	 * Both symbols are stored and their centres cached. The link is registered with the symbols
	 * only when both are ObjectSymbols or both are RelationshipSymbols; a mixed pair keeps the
	 * fields but no registration happens.
	 */
	public void setLinkedObjects(TypeSymbol owner, TypeSymbol linked)
			throws EIsaDefException {
		
		linkedSymbol = linked;
		ownerSymbol = owner;

		setInitPoint();
		setEndPoint();

		if (owner instanceof ObjectSymbol && linked instanceof ObjectSymbol) {
			((ObjectSymbol) ownerSymbol).addSupertype(this);
			linkedSymbol.addSubtype(this);

			this.setOwnerSymbol(ownerSymbol);
			this.setLinkedSymbol(linkedSymbol);
		} else if (owner instanceof RelationshipSymbol
				&& linked instanceof RelationshipSymbol) {
			((RelationshipSymbol) ownerSymbol).addSupertype(this);
			linkedSymbol.addSubtype(this);

			this.setOwnerSymbol(ownerSymbol);
			this.setLinkedSymbol(linkedSymbol);
		}

	}

	public void setInitPoint() {
		// Centre of the owner symbol's bounds. Integer division of the width truncates, so a width
		// of 101 gives an offset of 50.
		initPoint.x = ownerSymbol.getLocation().x + (int) ownerSymbol.getRectBounds().getWidth() / 2;
		initPoint.y = ownerSymbol.getLocation().y + (int) ownerSymbol.getRectBounds().getHeight() / 2;
	}

	public void setEndPoint() {
		endPoint.x = (int) linkedSymbol.getLocation().getX()
				+ (int) linkedSymbol.getRectBounds().getWidth() / 2;
		endPoint.y = (int) linkedSymbol.getLocation().getY()
				+ (int) linkedSymbol.getRectBounds().getHeight() / 2;
	}

	public void updateInitPoint() {
		// Like setInitPoint but measured from the owner's generalPath bounds, so that path must
		// already exist.
		initPoint.x = ownerSymbol.getLocation().x + (int) ownerSymbol.generalPath.getBounds2D().getWidth() / 2;
		initPoint.y = ownerSymbol.getLocation().y + (int) ownerSymbol.generalPath.getBounds2D().getHeight() / 2;
	}

	public void updateEndPoint() {
		// Centre measured from the linked symbol's generalPath bounds, which must already be
		// built.
		endPoint.x = (int) linkedSymbol.getLocation().getX()
				+ (int) linkedSymbol.generalPath.getBounds2D().getWidth() / 2;
		endPoint.y = (int) linkedSymbol.getLocation().getY()
				+ (int) linkedSymbol.generalPath.getBounds2D().getHeight() / 2;
	}

	public Point getInitPoint() {
		// Returns the live Point, so changes by the caller alter this link's cached start point.
		return initPoint;
	}

	public Point getEndPoint() {
		return endPoint;
	}

	public void setOwnerSymbol(TypeSymbol symbol) {
		ownerSymbol = symbol;
	}
	public TypeSymbol getOwnerSymbol() {
		return ownerSymbol;
	}
	public void setLinkedSymbol(TypeSymbol symbol) {
		linkedSymbol = symbol;
	}
	public TypeSymbol getLinkedSymbol() {
		return linkedSymbol;
	}

	/**
	 * Replaces generalPath with a new GeneralPath and walks ctrPts in stored order.
	 */
	public void redraw() {
		generalPath = new GeneralPath();
		boolean first = true;
		ListIterator iterator = ctrPts.listIterator();
		while (iterator.hasNext()) {
			float[] point = (float[]) iterator.next();
			Point2D.Float pt = new Point2D.Float(point[0], point[1]);
			if (first == true) {
				first = false;
			}
		}
	}

	
	public void drawTo(float x, float y) {
	}

	/**
	 * Moves the symbol to location and then adds two control points. Because addCtrPoint subtracts
	 * the new location, they are stored as offsets (0,0) and (100,100).
	 */
	public void initializeAt(Point location) {
		setLocation(location);
		float[] point = new float[2];
		point[0] = location.x;
		point[1] = location.y;
		addCtrPoint(point);
		point = new float[2];
		point[0] = location.x + 100;
		point[1] = location.y + 100;
		addCtrPoint(point);
		redraw();
	}

}
