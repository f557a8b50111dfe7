/*
 * Draws a relationship type of a schema as a rounded header box with optional attribute, method
 * and identifier compartments stacked below it, and lets the user drag the box to move it or, in
 * edit mode, drag a corner to resize it. draw is the entry point: it rebuilds the shared
 * GeneralPath, paints the header (representation stamps, truncated name, geometry and life-cycle
 * icons, kind icon), then calls the compartment painters top to bottom; each reads the heights
 * stored by those above it and appends its own rectangle to the path. The bounds of that path then
 * drive getRectBounds, getHeight, the selection outline and the control points that
 * processMouseEvent adds on every event. Model changes (roles, is-a and maybe links) go first to
 * the relationship type, then to the tree node, and last to the base class lists.
 */
package mads.editor.visual;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

import mads.editor.exceptions.EIsaDefException;
import mads.editor.exceptions.EMaybeDefException;
import mads.editor.tree.CustomTree;
import mads.editor.tree.RelationshipNode;
import mads.editor.tree.RoleNode;
import mads.editor.ui.ActionRepository;
import mads.editor.ui.IconRepository;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeComplex;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TAttributeSimple;
import mads.tstructure.core.TCardinality;
import mads.tstructure.core.TIdentifier;
import mads.tstructure.core.TIsa;
import mads.tstructure.core.TMaybe;
import mads.tstructure.core.TMethod;
import mads.tstructure.core.TMethodDefinition;
import mads.tstructure.core.TMethodParameter;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipAdjacent;
import mads.tstructure.core.TRelationshipAggregation;
import mads.tstructure.core.TRelationshipBefore;
import mads.tstructure.core.TRelationshipCross;
import mads.tstructure.core.TRelationshipDisjoint;
import mads.tstructure.core.TRelationshipDuring;
import mads.tstructure.core.TRelationshipEqualSynchro;
import mads.tstructure.core.TRelationshipEqualTopo;
import mads.tstructure.core.TRelationshipEquivalence;
import mads.tstructure.core.TRelationshipEvolution;
import mads.tstructure.core.TRelationshipFinishes;
import mads.tstructure.core.TRelationshipGeneration;
import mads.tstructure.core.TRelationshipInside;
import mads.tstructure.core.TRelationshipIntersect;
import mads.tstructure.core.TRelationshipMeets;
import mads.tstructure.core.TRelationshipOverlaps;
import mads.tstructure.core.TRelationshipSetToSet;
import mads.tstructure.core.TRelationshipStarts;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TSchema;
import mads.tstructure.core.TTimeVariance;
import mads.tstructure.core.TType;
import mads.tstructure.domains.TDomain;
import mads.tstructure.utils.StructureConstants;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.AmbiguousDefException;
import mads.tstructure.utils.exceptions.IsaDefException;
import mads.tstructure.utils.exceptions.MaybeDefException;

public class RelationshipSymbol extends TypeSymbol
{
	/**
	 * Squared pixel distance within which a drag grabs a control point; processMouseEvent compares
	 * it with distanceSq, so 1000 means a radius of about 31.6 pixels.
	 */
	private static final int CTR_PT_SENSITIVE_DISTANCE = 1000;
	//color used to draw the symbol
	private Color color = Color.red;
	//width of the symbol border
	private int strokeWidth = 1;
	//a RoundRectangle to be used in representing the symbol
	private transient RoundRectangle2D rectangleMain;
	//rectangle for the attribute region
	private transient Rectangle2D rectangleAttributes;
	/**
	 * Bounds of the methods and identifiers compartments, rebuilt on each draw from the current
	 * heights and appended to the outline path.
	 */
	private transient Rectangle2D rectangleMethods;
	private transient Rectangle2D rectangleIdentifiers;

	/**
	 * Graphics context passed to the most recent draw call.
	 */
	private transient Graphics2D gRef;
	//width of the symbol
	private double w = 150;
	//height of the symbol
	private double hMain = 32;
	/**
	 * Heights used for a compartment that has no rows; a compartment that draws rows replaces its
	 * value with rows * 15 + 10, and setHeight overwrites all three with equal shares.
	 */
	private double hAttributes = 10;
	private double hMethods = 10;
	private double hIdentifiers = 10;
	/**
	 * Running baselines inside each compartment: each starts at 15 and grows by 15 per drawn row.
	 */
	private int attributeY, methodY, identifierY;
	/**
	 * Heights each compartment took on the last draw, or 0 when it was hidden; later compartments
	 * are offset down by the sum of those above them.
	 */
	private double rectangleAttributesHeight = 0, rectangleMethodsHeight = 0, rectangleIdentifiersHeight = 0;

	/**
	 * Set once at construction from the current size. While it is false, a drag in edit mode first
	 * calls updateDimensions, which sets it to true before any corner can move.
	 */
	private boolean resize = getWeight() > 50 && getHeight() > 40;
	/**
	 * Corner locks for a resize drag: once a corner is picked, the other three flags are cleared
	 * so the drag stays on that corner. Any non-drag event sets all four back to true.
	 */
	private boolean allow1 = true, allow2 = true, allow3 = true, allow4 = true;
	private TSchema schema = new TSchema("dummySchema");
	/**
	 * Cached display name; draw reads it again from the relationship type on every call.
	 */
	private String relationshipName;

	/**
	 * Lists last read from the relationship type by the compartment painters.
	 */
	private TList attributes;
	private TList methods;
	private TList identifiers;

	/**
	 * Tree node that mirrors this symbol. addRoleSymbol and editProperties skip the tree when it
	 * is null.
	 */
	private transient RelationshipNode associatedNode;
    /**
     * Properties action bound to this symbol and its tree, built once in the constructor.
     */
    private transient AbstractAction openProperties;

    /**
     * Passes the type to the superclass, then caches its name, keeping placeholder text when the
     * inherited relationshipType is null.
     */
    public RelationshipSymbol(TRelationshipType relationship, CustomTree tree)
	{
		super(relationship, tree);
		relationshipName = "dummy relationship";
		if (relationshipType != null)
			relationshipName = relationshipType.getName();

		openProperties = new ActionRepository.RelationOpenProperties(this,tree);
	}

	/**
	 * Paints the whole symbol and rebuilds generalPath, so it must run before processMouseEvent,
	 * getHeight or getRectBounds can use real bounds. The header height starts at 32 and grows
	 * with extra geometry and life-cycle rows. The compartments are then drawn in a fixed order,
	 * because each one's top edge is the sum of the heights above it.
	 */
	public void draw(Graphics2D g)
	{
		//test if the bounds of the symbol are defined. If not, return and do nothing!
		if (getRectBounds() == null)
			return;
		// Control points are drawn in edit mode before anything else, so the symbol is painted
		// over them.
		if (isEditMode())
			drawCtrPts(g);

		// Resets stroke, color, font and antialiasing, because the previous draw may have left a
		// dashed stroke or a smaller font on the shared graphics context.
		this.gRef = g;
		g.setStroke(new BasicStroke(1.0f));
		g.setColor(Color.black);
		g.setFont(new Font("sansserif", Font.BOLD, 12));
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// A fresh path on every draw, so the bounds reflect only what this call draws.
		generalPath = new GeneralPath();

		//first background layer to show the range of layers

		g.setColor(Color.white);
		// White background for the header. It uses the height from the previous draw, because
		// hMain is reset only on the next line; a grown header is therefore blanked at its old
		// size.
		g.fillRoundRect(getLocation().x - 10, getLocation().y, (int) w + 20, (int) hMain, 120, 120);
		g.setColor(Color.black);
		// Base header height; the geometry and life-cycle row counts below add to it.
		hMain = 32;

		// Without a type only the white background is drawn, and the path stays empty.
		if (relationshipType == null)
			return;

        TList representations = null;
        boolean inferred = false;
        // Explicit representations come first; only when there are none does the symbol fall back
        // to inferred ones, and it flags them so they get the gray dashed frame.
        representations = relationshipType.getRepresentations();

        if (representations.size() == 0) {
            representations = relationshipType.getRepresentationsInferred();
            inferred = true;
        }


		//starting point to color the layer
		if (representations != null)
		{

			if (representations.size() > 0 && inferred) {
                if (inferredRStampsVisibility) {
                    g.setColor(Color.lightGray);
                    // The gray frame sits above the box, 20 pixels wide per stamp and 15 high; for
                    // example, three inferred stamps give a 60 by 15 frame.
                    g.fillRect(getLocation().x, getLocation().y - 15, 20 * representations.size(), 15);
                    g.setColor(Color.black);
                    g.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, new float[]{5, 5}, 0));

                    Rectangle2D rectangleTmp = new Rectangle2D.Double(getLocation().x - 1, getLocation().y - 16, 20 * representations.size() + 1, 16);
                    g.draw(rectangleTmp);
                } else {
                    // With inferred stamps hidden, the fetched list is emptied so the loop below
                    // draws nothing.
                    representations.clear();
                }
            }

			// k advances only for representations that have a color, so uncolored ones leave no
			// gap. Stamps are 15 by 15 and 20 pixels apart along the top edge: the first at x, the
			// second at x + 20.
			int k = 1;
			for (int i = 0; i < representations.size(); i++)
			{
				TRepresentation repres = (TRepresentation) representations.get(i);
				if (repres.getColor() != null)
				{
					g.setColor(repres.getColor());
					g.fillRect(getLocation().x + 20 * (k - 1), getLocation().y - 15, 15, 15);
					k++;
					g.setColor(Color.black);
				}
			}
		}
		relationshipName = relationshipType.getName();

		if (relationshipName != null)
		{
			int nb_carac = (int)((getWeight()-40)/6) - 2;
			// The name is cut to the character budget for the current width; the three branches
			// below pick the prefix with "..", the first character with "..", or the full name.
			// See getNbCharToDisplay for the numbers.
			int nbCarToDis = getNbCharToDisplay(relationshipName.length());
			if (nbCarToDis < relationshipName.length() && nbCarToDis >= 1 && getWeight() >= 60)
				g.drawString(relationshipName.substring(0, nbCarToDis).concat(".."), getLocation().x + 20, getLocation().y + 15);
			else if (nbCarToDis <= 1)
				g.drawString(relationshipName.substring(0, 1).concat(".."), getLocation().x + 20, getLocation().y + 15);
			else if (nbCarToDis >= relationshipName.length())
			{
				g.drawString(relationshipName, getLocation().x + 20, getLocation().y + 15);
			}

		}




		//draw the Geometry Symbol

		g.setFont(new Font("sansserif", Font.PLAIN, 10));
		// Counts geometry rows; each definition occupies a 15-pixel row, and the count later
		// enlarges the header.
		int iterNoGeom = 0;

		try
		{
			TDomain geoDomain = null;
			TTimeVariance tVar = null;
			if (relationshipType.getGeometry() != null)
			{
				// Each geometry definition draws its colored stamps to the right of the box, then
				// its domain icon inside the right edge, followed by "f(", a clock icon and ")"
				// when the definition has a time variance.
				TList geomDefs = relationshipType.getGeometry().

						getDefinitions();
				Iterator geomIter = geomDefs.iterator();
				while (geomIter.hasNext())
				{
					iterNoGeom++;
					TAttributeDefinition geometryDef = (TAttributeDefinition) geomIter.next();
					TList representationsDef = geometryDef.getRepresentations();
					if (representationsDef != null)
					{
						int kGeom = 1;
						for (int iCount = 0; iCount < representationsDef.size(); iCount++)
						{
							TRepresentation repres = (TRepresentation) representationsDef.get(iCount);
							if (repres.getColor() != null)
							{
								g.setColor(repres.getColor());
								// Geometry stamps are 12 pixels apart, starting 12 right of the
								// box: the first at x + w + 12, the second at x + w + 24, the
								// third at x + w + 36.
								if (kGeom > 1)
									g.fillRect((int)(getLocation().x + w + 12 * (kGeom - 1) + 12), (int)(getLocation().getY() + (iterNoGeom - 1) * 15 + 5), 12, 12);
								else
									g.fillRect((int)(getLocation().x + w + 12), (int)(getLocation().getY() + (iterNoGeom - 1) * 15 + 5), 12, 12);
								kGeom++;
								g.setColor(Color.black);
							}
						}
					}

					// A domain, and so an icon, comes only from a simple kind definition.
					if (geometryDef.getKindDefinition() != null &&
							geometryDef.getKindDefinition() instanceof TAttributeSimple)
						geoDomain = ((TAttributeSimple) geometryDef.getKindDefinition()).getDomain();
					tVar = geometryDef.getTimeVariance();

					if (geoDomain != null)
					{
						ImageIcon imageIcon = getDomainIcon(geoDomain);
						if (imageIcon != null)
						{
							g.drawImage(imageIcon.getImage(),
									(int) (w - 45 + getLocation().getX()), (int) (getLocation().getY() + (iterNoGeom - 1) * 15),
									null);
							if (tVar != null)
							{
								ImageIcon iconVar = IconRepository.TEMPORAL_ICON;
								g.setFont(new Font("sansserif", Font.PLAIN, 12));
								// The "f(" and ")" text is drawn in 12-point type around the clock
								// icon, and the font is set back to 10 points afterwards.
								g.drawString("f(", (int) (w-24 + getLocation().getX()), (int) (getLocation().getY() + 15*iterNoGeom));
								g.drawImage(iconVar.getImage(), (int) (w-20 + getLocation().getX()), (int) (getLocation().getY() + (iterNoGeom - 1) * 15), null);
								g.drawString(")", (int) (w-4 + getLocation().getX()), (int) (getLocation().getY() + 15*iterNoGeom));
								g.setFont(new Font("sansserif", Font.PLAIN, 10));
							}
						}
					}
				}
			}
		}
		catch (AmbiguousDefException exc)
		{
			// A failed geometry lookup is only logged; the rows counted so far still grow the
			// header, and drawing goes on.
			System.out.println("RelationshipSymbol.draw: Cannot get geometry!" + exc.getMessage());
		}


		//draw the Life Cycle Symbol
		int iterNoStatus = 0;
		try
		{
			TDomain timeDomain = null;
			if (relationshipType.getLifeCycle()!= null)
			{
				// Life-cycle definitions mirror the geometry rows on the left side: the stamps go
				// outside the left edge and the domain icon inside it.
				TList statusDefs = relationshipType.getLifeCycle().getDefinitions();
				Iterator statusIter = statusDefs.iterator();
				while (statusIter.hasNext())
				{
					iterNoStatus++;
					TAttributeDefinition statusDef = (TAttributeDefinition) statusIter.next();
					TList representationsDef = statusDef.getRepresentations();

					if (representationsDef != null)
					{
						int kStatus = 1;
						for (int iCount = 0; iCount < representationsDef.size(); iCount++)
						{
							TRepresentation repres = (TRepresentation) representationsDef.get(iCount);
							if (repres.getColor() != null)
							{
								g.setColor(repres.getColor());
								// Life-cycle stamps grow leftward: the first at x - 24, the second
								// at x - 36, the third at x - 48.
								if (kStatus > 1)
									g.fillRect(getLocation().x - 12 * kStatus - 12, (int)(getLocation().getY() + (iterNoStatus - 1) * 15 + 5), 12, 12);
								else
									g.fillRect(getLocation().x - 24, (int)(getLocation().getY()  + (iterNoStatus - 1) *15 + 5), 12, 12);
								kStatus++;
								g.setColor(Color.black);
							}
						}
					}

					if (statusDef.getKindDefinition() != null &&
							statusDef.getKindDefinition() instanceof TAttributeSimple)
						timeDomain = ((TAttributeSimple) statusDef.getKindDefinition()).getDomain();

					//draw the domain icon
			if (timeDomain != null)
			{
				ImageIcon imageIcon = getDomainIcon(timeDomain);
				if (imageIcon != null)
				{
					g.drawImage(imageIcon.getImage(),
							(int) (getLocation().getX()), (int) (getLocation().getY() + (iterNoStatus - 1) * 15),
							null);
				}
			}
				}
			}
		}
		catch (AmbiguousDefException exc)
		{
			// As with geometry, a failed life-cycle lookup is logged and drawing continues.
			System.out.println("RelationshipSymbol.draw: Cannot get status!" + exc.getMessage());
		}

		// Each geometry row after the first adds 20 to the header; for example, two geometry rows
		// give a height of 52.
		if (iterNoGeom > 1)
			hMain += (iterNoGeom - 1) * 20;

		// Life-cycle rows beyond the geometry rows add the same amount: three life-cycle rows and
		// one geometry row give 72.
		if (iterNoStatus > iterNoGeom)
			hMain += (iterNoStatus - Math.max(iterNoGeom, 1)) * 20;

		// The dashed stroke that the inferred frame may have left is replaced before the outline
		// is built.
		g.setStroke(new BasicStroke(1.0f));

		// The header box extends 10 pixels past each side of the width, and its 120-pixel arcs
		// round off its ends.
		rectangleMain = new RoundRectangle2D.Double(getLocation().x - 10, getLocation().y, w + 20, hMain, 120, 120);
		// The header starts the path, so its bounds fix the top of every later bounds query.
		generalPath.append(rectangleMain, true);

		// The kind icon is centered horizontally, 16 pixels below the top edge.
		ImageIcon relKindIcon = getRelationshipKindIcon();
		if (relKindIcon != null)
		{
			g.drawImage(relKindIcon.getImage(), (int) (getLocation().getX()+w/2.0-10), (int) (getLocation().getY() + 16), null);
		}
		g.setFont(new Font("sansserif", Font.PLAIN, 10));

		//Draw the Attributes Symbol
		generalPath.moveTo(getLocation().x, (int)(getLocation().y + rectangleMain.getHeight()));
		g.setColor(Color.black);
		// A hidden compartment records height 0, so the ones below move up into its place.
		if (attributesVisibility)
			drawAttributes(g);
		else
			rectangleAttributesHeight = 0.;

		generalPath.moveTo(getLocation().x, (float) (getLocation().y + rectangleMain.getHeight() + rectangleAttributesHeight));
		g.setColor(Color.black);
		if (methodsVisibility)
			drawMethods(g);
		else
			rectangleMethodsHeight = 0.;

		generalPath.moveTo(getLocation().x, (float) (getLocation().y + rectangleMain.getHeight() +
				rectangleAttributesHeight + rectangleMethodsHeight));
		g.setColor(Color.black);
		if (identifiersVisibility)
			drawIdentifiers(g);
		else
			rectangleIdentifiersHeight = 0.;

		double[] point = new double[2];
		point[0] = rectangleMain.getHeight();
		point[1] = rectangleMain.getWidth();

		Rectangle2D.Double rect = new Rectangle2D.Double(getLocation().x, getLocation().y,
				w, hMain + hAttributes + hMethods + hIdentifiers);

		// The compartment outlines are drawn thin, then the header outline is drawn over them at 3
		// pixels so it stands out.
		g.draw(generalPath);
		g.setStroke(new BasicStroke(3.0f));
		g.draw(rectangleMain);
		//if selected, draw another larger blue rectangle around the symbol
		if (isSelected())
		{
			// The selection outline follows the bounds of the whole path, compartments included.
			drawRectBounds(g);
		}
	}


	/**
	 * Draws one row per visible definition of each attribute, giving each row its stamps, domain
	 * icon, a name colored by redeclaration kind, its cardinality and any nested components. A
	 * gray separator follows each attribute, and the compartment height is derived from the final
	 * baseline.
	 */
	private void drawAttributes(Graphics2D g)
	{
		if (relationshipType != null)
		{
			attributes = relationshipType.getAttributes();

			TList attDefs = relationshipType.getAttributeDefinitions();

			for (int iAttDefs = 0; iAttDefs < attDefs.size(); iAttDefs++)
			{
				TAttributeDefinition defTmp = (TAttributeDefinition) attDefs.get(iAttDefs);
				if (!inheritedVisibility && defTmp.getRedeclarationKind() == StructureConstants.PLAIN)
				{
					attDefs.remove(defTmp);
				}
			}

			// The first row's baseline lands 18 pixels below the header (15 plus the +3 text
			// offset).
			attributeY = 15;

			ListIterator iter = attributes.listIterator();
			// The white fill allows 25 pixels per attribute, or the empty height when there are
			// none; for example, three attributes get 75 pixels even though rows are 15 apart.
			int size;
			if (attributes.size() != 0)
				size = 25 * attributes.size();
			else
				size = (int) hAttributes;
			g.setColor(Color.white);
			g.fillRect(getLocation().x, (int) (getLocation().y + rectangleMain.getHeight()), (int) w, size);
			g.setColor(Color.black);
			int iterAttrib = 0;
			while (iter.hasNext())
			{
				iterAttrib++;
				TAttribute attribute = (TAttribute) iter.next();
				String attributeName = attribute.getName();
				String attributeNameOld = attributeName;
				TList attributeDefs = attribute.getDefinitions();
				// An attribute with no definitions draws neither a row nor a separator.
				if (attributeDefs.size() < 1)
					continue;
				Iterator attsIter = attributeDefs.iterator();
				int iterNo = 0;
				while (attsIter.hasNext())
				{
					TAttributeDefinition attributeDef = (TAttributeDefinition) attsIter.next();


					// Plain-inherited definitions are hidden unless inherited members are shown.
					if (!inheritedVisibility && attributeDef.getRedeclarationKind() == StructureConstants.PLAIN)
					{
						continue;
					}
					iterNo++;
					TDomain domain = null;
					if (attributeDef.getKindDefinition() instanceof TAttributeSimple)
						domain = ((TAttributeSimple) attributeDef.getKindDefinition()).getDomain();

					boolean inferred = false;
					TList representationsDef = null;
					representationsDef = attributeDef.getRepresentations();

                    // Falls back to inferred representations only when there are no explicit ones.
                    if (representationsDef.size() == 0) {
                        representationsDef = attributeDef.getRepresentationsInferred();
                        inferred = true;
                    }

					if (representationsDef != null) {

                        if (representationsDef.size() > 0 && inferred) {
                            if (inferredRStampsVisibility) {
                                g.setColor(Color.lightGray);
                                // The inferred frame starts at the box's right edge, 13 pixels per
                                // stamp and 15 high, centered on the row's baseline.
                                g.fillRect((int) (getLocation().x + w), getLocation().y + (int) (rectangleMain.getHeight()) + attributeY - 8, 13 * representationsDef.size(), 15);
                                g.setColor(Color.black);
                                g.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, new float[]{5, 5}, 0));

                                Rectangle2D rectangleTmp = new Rectangle2D.Double(getLocation().x + w, getLocation().y + (int) (rectangleMain.getHeight()) + attributeY - 8, 13 * representationsDef.size(), 15);
                                g.draw(rectangleTmp);
                            } else {
                                // Hidden inferred stamps: the fetched list is emptied so no
                                // squares are drawn.
                                representationsDef.clear();
                            }
                        }

						// Only colored stamps advance k. Positions are x + w + 1, x + w + 14, x +
						// w + 26 and so on.
						int k = 1;
						for (int iCount = 0; iCount < representationsDef.size(); iCount++)
						{
							TRepresentation repres = (TRepresentation) representationsDef.get(iCount);
							if (repres.getColor() != null)
							{
								g.setColor(repres.getColor());
								if (k > 1)
									g.fillRect((int) (getLocation().x + w + 12 * (k - 1) + 2), getLocation().y  + (int) (rectangleMain.getHeight()) + attributeY - 6, 12, 12);
								else
									g.fillRect((int)(getLocation().x + w + 1), getLocation().y  + (int) (rectangleMain.getHeight()) + attributeY - 6, 12, 12);
								k++;
								g.setColor(Color.black);
							}
						}

						if (domain != null)
						{
							ImageIcon imageIcon = getDomainIcon(domain);
							if (imageIcon != null)
							{
								// The domain icon sits 20 pixels inside the right edge, level with
								// the row.
								g.drawImage(imageIcon.getImage(), (int) (getLocation().x + w - 20) , getLocation().y + (int) (rectangleMain.getHeight() + attributeY - 10), null);
							}
						}


						//color by redeclaration kind: 200 none, 201 plain inheritance, 202 refine, 203 redefine, 204 overload
						if (attributeDef.getRedeclarationKind() == StructureConstants.NONE)
							g.setColor(Color.black);

						if (attributeDef.getRedeclarationKind() == StructureConstants.PLAIN)
						{
							g.setColor(colorPlainInheritance);
						}
						if (attributeDef.getRedeclarationKind() == StructureConstants.REFINE)
						{
							g.setColor(colorRefine);
						}
						if (attributeDef.getRedeclarationKind() == StructureConstants.REDEFINE)
						{
							g.setColor(colorRedefine);
						}
						if (attributeDef.getRedeclarationKind() == StructureConstants.OVERLOAD)
						{
							g.setColor(colorOverload);
						}

						int nb_carac = (int)(getWeight()/6) - 2;
                        // For example, at width 150 the budget is 20 characters, so a 25-character
                        // name is drawn as its first 18 characters plus "..".
                        int nbCarToDis = getNbCharToDisplay(attributeName.length());



						if (nbCarToDis < attributeName.length() && nbCarToDis >= 1 && getWeight() >= 60)
							g.drawString(attributeName.substring(0, nbCarToDis).concat(".."), getLocation().x + 10, getLocation().y + (int) rectangleMain.getHeight() + attributeY + 3);
						else if (nbCarToDis <= 1)
							g.drawString(attributeName.substring(0, 1).concat(".."), getLocation().x + 10, getLocation().y + (int) rectangleMain.getHeight() + attributeY + 3);
						else if (nbCarToDis >= attributeName.length())
							g.drawString(attributeName, getLocation().x + 10, getLocation().y + (int) rectangleMain.getHeight() + attributeY + 3);


						TCardinality cardin = attributeDef.getCardinality();


						// Cardinality is shown only when the full name fits. Its x position is
						// measured with the 10-point font captured before the switch to bold 8
						// point, so it falls 15 pixels after the name's end.
						if (nbCarToDis >= attributeName.length() && cardin != null)
						{
							FontMetrics metrics = g.getFontMetrics();
							g.setFont(new Font("sansserif", Font.BOLD, 8));
							g.drawString("" + cardin.getMin() + ":" + cardin.getMax(), (int) (getLocation().x + 25 + metrics.getStringBounds(attributeNameOld, g).getWidth()), getLocation().y + (int) rectangleMain.getHeight() + attributeY + 3);
							g.setFont(new Font("sansserif", Font.PLAIN, 10));
						}
						// Components of a complex attribute follow directly below its row and
						// share the same running baseline.
						attributeY += 15;

						// Nested components are indented one level deeper; this call does nothing
						// for simple attributes.
						drawComponentAttributesForComplex(g, attributeDef, 1);
					}
				}

				// The separator is drawn after all of an attribute's definitions and components, 6
				// pixels above the next baseline.
				g.setStroke( new BasicStroke(0.5f));
				g.setColor(Color.gray);
				Line2D lineSepAtt = new Line2D.Float(getLocation().x, getLocation().y + (int) rectangleMain.getHeight() + attributeY - 6, (float)(getLocation().x + w), getLocation().y + (int) rectangleMain.getHeight() + attributeY - 6);
				g.draw(lineSepAtt);
				g.setColor(Color.black);
			}
		}
		// For example, two rows leave attributeY at 45, so the height becomes 40. With no rows the
		// previous value is kept.
		if (attributeY > 15)
			hAttributes = attributeY - 5;
		// The stored rectangle height is what draw and the compartments below use as this
		// compartment's offset.
		rectangleAttributes = new Rectangle2D.Double(getLocation().x, getLocation().y + rectangleMain.getHeight(), w, hAttributes);
		generalPath.append(rectangleAttributes, true);
		rectangleAttributesHeight =  rectangleAttributes.getHeight();
	}

	/**
	 * Draws the component attributes of a complex definition, recursing with levelOffset + 1 for
	 * deeper complex components. All rows share the attributeY baseline of drawAttributes. It
	 * returns at once for non-complex definitions, which ends the recursion.
	 */
	private void drawComponentAttributesForComplex(Graphics2D g, TAttributeDefinition complexDef, int levelOffset)
	{
		if (!(complexDef.getKindDefinition() instanceof  TAttributeComplex))
			return;

		TAttributeComplex complex = (TAttributeComplex) complexDef.getKindDefinition();
		TList componentAttributes = complex.getComponentAttributes();
		for (int iComp = 0; iComp < componentAttributes.size(); iComp++)
		{
			TAttribute attributeComp = (TAttribute) componentAttributes.get(iComp);
			String attributeName = attributeComp.getName();
			String attributeNameOld = attributeName;
			// Each level adds one leading space to the drawn name and "__" to the measured one.
			// For example, at level 2 the name "x" is drawn as "  x" and measured as "____x".
			for (int ii = 0; ii < levelOffset; ii++)
			{
				attributeName = " " + attributeName;
				attributeNameOld = "__" + attributeNameOld;
			}

			TList attributeDefs = attributeComp.getDefinitions();
			if (attributeDefs.size() < 1)
				continue;
			Iterator attsIter = attributeDefs.iterator();
			int iterNo = 0;
			while (attsIter.hasNext())
			{
				TAttributeDefinition attributeDef = (TAttributeDefinition) attsIter.next();
				if (!inheritedVisibility && attributeDef.getRedeclarationKind() == StructureConstants.PLAIN)
				{
					continue;
				}
				iterNo++;
				TDomain domain = null;
				if (attributeDef.getKindDefinition() instanceof TAttributeSimple)
					domain = ((TAttributeSimple) attributeDef.getKindDefinition()).getDomain();

				boolean inferred = false;
				TList representationsDef = null;
				representationsDef = attributeDef.getRepresentations();

				// Same fallback to inferred representations as for top-level attributes.
				if (representationsDef.size() == 0) {
					representationsDef = attributeDef.getRepresentationsInferred();
					inferred = true;
				}

				if (representationsDef != null) {

					if (representationsDef.size() > 0 && inferred) {
						if (inferredRStampsVisibility) {
							g.setColor(Color.lightGray);
							// Inferred frame and stamps use the same geometry as top-level
							// attribute rows, so nesting does not shift them.
							g.fillRect((int) (getLocation().x + w), getLocation().y + (int) (rectangleMain.getHeight()) + attributeY - 8, 13 * representationsDef.size(), 15);
							g.setColor(Color.black);
							g.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, new float[]{5, 5}, 0));

							Rectangle2D rectangleTmp = new Rectangle2D.Double(getLocation().x + w, getLocation().y + (int) (rectangleMain.getHeight()) + attributeY - 8, 13 * representationsDef.size(), 15);
							g.draw(rectangleTmp);
						} else {
							representationsDef.clear();
						}
					}

					int k = 1;
					for (int iCount = 0; iCount < representationsDef.size(); iCount++)
					{
						TRepresentation repres = (TRepresentation) representationsDef.get(iCount);
						if (repres.getColor() != null)
						{
							g.setColor(repres.getColor());
							if (k > 1)
								g.fillRect((int) (getLocation().x + w + 12 * (k - 1) + 2), getLocation().y  + (int) (rectangleMain.getHeight()) + attributeY - 6, 12, 12);
							else
								g.fillRect((int)(getLocation().x + w + 1), getLocation().y  + (int) (rectangleMain.getHeight()) + attributeY - 6, 12, 12);
							k++;
							g.setColor(Color.black);
						}
					}

					if (domain != null)
					{
						ImageIcon imageIcon = getDomainIcon(domain);
						if (imageIcon != null)
						{
							g.drawImage(imageIcon.getImage(), (int) (getLocation().x + w - 20) , getLocation().y + (int) (rectangleMain.getHeight() + attributeY - 10), null);
						}
					}



					if (attributeDef.getRedeclarationKind() == StructureConstants.NONE)
						g.setColor(Color.black);

					if (attributeDef.getRedeclarationKind() == StructureConstants.PLAIN)
					{
						g.setColor(colorPlainInheritance);
					}
					if (attributeDef.getRedeclarationKind() == StructureConstants.REFINE)
					{
						g.setColor(colorRefine);
					}
					if (attributeDef.getRedeclarationKind() == StructureConstants.REDEFINE)
					{
						g.setColor(colorRedefine);
					}
					if (attributeDef.getRedeclarationKind() == StructureConstants.OVERLOAD)
					{
						g.setColor(colorOverload);
					}

					int nb_carac = (int)(getWeight()/6) - 2;
					// The character budget is checked against the "__"-padded name, so at level 1
					// an 18-character name counts as 20.
					int nbCarToDis = getNbCharToDisplay(attributeNameOld.length());



					if (nbCarToDis < attributeName.length() && nbCarToDis >= 1 && getWeight() >= 60)
						g.drawString(attributeName.substring(0, nbCarToDis).concat(".."), getLocation().x + 10 + levelOffset*8, getLocation().y + (int) rectangleMain.getHeight() + attributeY + 3);
					else if (nbCarToDis <= 1)
						g.drawString(attributeName.substring(0, 1).concat(".."), getLocation().x + 10 + levelOffset*8, getLocation().y + (int) rectangleMain.getHeight() + attributeY + 3);
					else if (nbCarToDis >= attributeName.length())
						g.drawString(attributeName, getLocation().x + 10 + levelOffset*8, getLocation().y + (int) rectangleMain.getHeight() + attributeY + 3);


					TCardinality cardin = attributeDef.getCardinality();


					// Cardinality again requires the padded name to fit, and it is placed using
					// the padded name's width.
					if (nbCarToDis >= attributeNameOld.length() && cardin != null)
					{
						FontMetrics metrics = g.getFontMetrics();
						g.setFont(new Font("sansserif", Font.BOLD, 8));
						g.drawString("" + cardin.getMin() + ":" + cardin.getMax(), (int) (getLocation().x + 25 + metrics.getStringBounds(attributeNameOld, g).getWidth()), getLocation().y + (int) rectangleMain.getHeight() + attributeY + 3);
						g.setFont(new Font("sansserif", Font.PLAIN, 10));
					}

					attributeY += 15;
					// Recurses for components that are themselves complex; rows keep stacking
					// because attributeY is shared.
					drawComponentAttributesForComplex(g, attributeDef, levelOffset + 1);
				}
			}
		}
	}

	/**
	 * Lists each visible method definition as "name (p1, p2)" built from its input parameters,
	 * with stamps and a color by redeclaration kind. A separator follows each method. The
	 * compartment's top edge is the header height plus the attribute compartment's recorded
	 * height.
	 */
	private void drawMethods(Graphics2D g)
	{
		if (relationshipType != null)
		{
			methods = relationshipType.getMethods();
			methodY = 15;
			ListIterator iter = methods.listIterator();

			int size;
			if (methods.size() != 0)
				size = 25 * methods.size();
			else
				size = (int) hMethods;
			// The white fill allows 25 pixels per method, or the empty height when there are none.
			g.setColor(Color.white);
			g.fillRect(getLocation().x, (int) (getLocation().y + rectangleMain.getHeight() + rectangleAttributesHeight), (int) w, size);
			g.setColor(Color.black);

			while (iter.hasNext())
			{
				TMethod thisMethod = (TMethod) iter.next();
				TList methodDefs = thisMethod.getDefinitions();
				if (methodDefs.size() < 1)
					continue;
				Iterator methIter = methodDefs.iterator();
				int iterNo = 0;
				while (methIter.hasNext())
				{
					// The label is rebuilt for each definition, because the parameter list
					// appended below differs per definition.
					String methodName = thisMethod.getName();
					TMethodDefinition methDef = (TMethodDefinition) methIter.next();
					// Plain-inherited definitions are hidden unless inherited members are shown.
					if (!inheritedVisibility && methDef.getRedeclarationKind() == StructureConstants.PLAIN)
					{
						continue;
					}
					iterNo++;

					boolean inferred = false;
					TList representationsDef = null;
					representationsDef = methDef.getRepresentations();

					// Falls back to inferred representations only when there are no explicit ones;
					// hidden inferred stamps are cleared below.
					if (representationsDef.size() == 0) {
						representationsDef = methDef.getRepresentationsInferred();
						inferred = true;
					}

					if (representationsDef != null) {

						if (representationsDef.size() > 0 && inferred) {
							if (inferredRStampsVisibility) {
								g.setColor(Color.lightGray);
								g.fillRect((int) (getLocation().x + w), getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) + methodY - 8, 13 * representationsDef.size(), 15);
								g.setColor(Color.black);
								g.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, new float[]{5, 5}, 0));

								Rectangle2D rectangleTmp = new Rectangle2D.Double(getLocation().x + w, getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) + methodY - 8, 13 * representationsDef.size(), 15);
								g.draw(rectangleTmp);
							} else {
								representationsDef.clear();
							}
						}

						int k = 1;
						for (int iCount = 0; iCount < representationsDef.size(); iCount++)
						{
							TRepresentation repres = (TRepresentation) representationsDef.get(iCount);
							if (repres.getColor() != null)
							{
								g.setColor(repres.getColor());
								if (k > 1)
									g.fillRect((int) (getLocation().x + w + 12 * (k - 1) + 2), getLocation().y  + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) + methodY - 6, 12, 12);
								else
									g.fillRect((int)(getLocation().x + w + 1), getLocation().y  + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) + methodY - 6, 12, 12);
								k++;
								g.setColor(Color.black);
							}
						}
					}

					if (methDef.getRedeclarationKind() == StructureConstants.NONE)
						g.setColor(Color.black);

					if (methDef.getRedeclarationKind() == StructureConstants.PLAIN)
					{
						g.setColor(colorPlainInheritance);
					}
					if (methDef.getRedeclarationKind() == StructureConstants.REFINE)
					{
						g.setColor(colorRefine);
					}
					if (methDef.getRedeclarationKind() == StructureConstants.REDEFINE)
					{
						g.setColor(colorRedefine);
					}
					if (methDef.getRedeclarationKind() == StructureConstants.OVERLOAD)
					{
						g.setColor(colorOverload);
					}

					// For example, a method "move" with input parameters dx and dy gives "move
					// (dx, dy)"; with no parameters it gives "move ()".
					methodName = methodName + " (";

					TList parameters = methDef.getParametersIn();
					String strDelim = "";
					for (int i = 0; i < parameters.size(); i++)
					{

						methodName = methodName.concat(strDelim + ((TMethodParameter)parameters.get(i)).getName());
						strDelim = ", ";
					}

					methodName = methodName.concat(")");
					int nb_carac = (int)(getWeight()/6) - 2;
                    // Truncation counts the whole label, parameters included, against the width
                    // budget.
                    int nbCarToDis = getNbCharToDisplay(methodName.length());



					if (nbCarToDis < methodName.length() && nbCarToDis >= 1 && getWeight() >= 60)
						g.drawString(methodName.substring(0, nbCarToDis).concat(".."), getLocation().x + 10, getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) + methodY + 3);
					else if (nbCarToDis <= 1)
						g.drawString(methodName.substring(0, 1).concat(".."), getLocation().x + 10, getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) + methodY + 3);
					else if (nbCarToDis >= methodName.length())
						g.drawString(methodName, getLocation().x + 10, getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) + methodY + 3);
					methodY += 15;
				}
				// The separator comes after all of a method's definitions.
				g.setStroke( new BasicStroke(0.5f));
				g.setColor(Color.gray);
				Line2D lineSepMeth = new Line2D.Float(getLocation().x, getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) + methodY - 6, (float)(getLocation().x + w), getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) + methodY - 6);
				g.draw(lineSepMeth);
				g.setColor(Color.black);
			}
			// For example, three rows leave methodY at 60, so the height becomes 55.
			if (methodY > 15)
				hMethods = methodY - 5;
			rectangleMethods = new Rectangle2D.Double(getLocation().x, getLocation().y + rectangleMain.getHeight() + rectangleAttributesHeight, w, hMethods);
			generalPath.append(rectangleMethods, true);
			rectangleMethodsHeight = rectangleMethods.getHeight();
		}
	}

	/**
	 * Lists each visible identifier as "name (attr1, attr2)" from its referenced attributes, with
	 * stamps and a color by redeclaration kind. It reads relationshipType without a check; draw
	 * returns before this point when the type is null.
	 */
	private void drawIdentifiers(Graphics2D g)
	{

		identifiers = relationshipType.getIdentifiers();
		identifierY = 15;
		ListIterator iterIdentifiers = identifiers.listIterator();
		int sizeI;
		// The white fill allows 25 pixels per identifier, or the empty height when there are none.
		if (identifiers.size() != 0)
			sizeI = 25 * identifiers.size();
		else
			sizeI = (int) hIdentifiers;
		g.setColor(Color.white);
		g.fillRect(getLocation().x, (int) (getLocation().y + rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight), (int) w, sizeI);
		g.setColor(Color.black);
		g.setColor(Color.black);
		while (iterIdentifiers.hasNext())
		{
			TIdentifier thisIdentifier = (TIdentifier) iterIdentifiers.next();
			// Plain-inherited identifiers are hidden unless inherited members are shown.
			if (!inheritedVisibility && thisIdentifier.getRedeclarationKind() == StructureConstants.PLAIN)
			{
				continue;
			}
			boolean inferred = false;
			TList representations = null;
			representations = thisIdentifier.getRepresentations();

			// Falls back to inferred representations only when there are no explicit ones.
			if (representations.size() == 0) {
				representations = thisIdentifier.getRepresentationsInferred();
				inferred = true;
			}

			if (representations != null) {

				if (representations.size() > 0 && inferred) {
					if (inferredRStampsVisibility) {
						g.setColor(Color.lightGray);
						g.fillRect((int) (getLocation().x + w), getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight) + identifierY - 8, 13 * representations.size(), 15);
						g.setColor(Color.black);
						g.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, new float[]{5, 5}, 0));

						Rectangle2D rectangleTmp = new Rectangle2D.Double(getLocation().x + w, getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight) + identifierY - 8, 13 * representations.size(), 15);
						g.draw(rectangleTmp);
					} else {
						representations.clear();
					}
				}

				int kR = 1;
				for (int iCount = 0; iCount < representations.size(); iCount++)
				{
					TRepresentation repres = (TRepresentation) representations.get(iCount);
					if (repres.getColor() != null)
					{
						g.setColor(repres.getColor());
						if (kR > 1)
							g.fillRect((int) (getLocation().x + w + 12 * (kR - 1) + 2), getLocation().y  + (int) (rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight) + identifierY - 6, 12, 12);
						else
							g.fillRect((int)(getLocation().x + w + 1), getLocation().y  + (int) (rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight) + identifierY - 6, 12, 12);
						kR++;
						g.setColor(Color.black);
					}
				}
			}




			// Only these three kinds set a color here; any other kind is drawn in whatever color
			// the graphics context already holds.
			if (thisIdentifier.getRedeclarationKind() == StructureConstants.NONE)
				g.setColor(Color.black);

			if (thisIdentifier.getRedeclarationKind() == StructureConstants.PLAIN)
			{
				g.setColor(colorPlainInheritance);
			}
			if (thisIdentifier.getRedeclarationKind() == StructureConstants.OVERLOAD)
			{
				g.setColor(colorOverload);
			}
			// String.valueOf turns a null name into the text "null" rather than failing.
			String identifierName = String.valueOf(thisIdentifier.getName());
			identifierName = identifierName.concat(" (");
			TList references = thisIdentifier.getAttributesReference();

			String strDelim = "";
			for (int i = 0; i < references.size(); i++)
			{
				identifierName = identifierName.concat(strDelim + ((TAttribute)references.get(i)).getName());
				strDelim = ", ";
			}

			identifierName = identifierName.concat(")");
			int nb_carac = (int)(getWeight()/6) - 2;
            int nbCarToDis = getNbCharToDisplay(identifierName.length());



			// Identifier text sits on identifierY itself, without the +3 offset used by attribute
			// and method rows.
			if (nbCarToDis < identifierName.length() && nbCarToDis >= 1 && getWeight() >= 60)

				g.drawString(identifierName.substring(0, nbCarToDis).concat(".."), getLocation().x + 10, getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight) + identifierY);
			else if (nbCarToDis <= 1)
				g.drawString(identifierName.substring(0, 1).concat(".."), getLocation().x + 10, getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight) + identifierY);
			else if (nbCarToDis >= identifierName.length())
				g.drawString(identifierName, getLocation().x + 10, getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight) + identifierY);

			identifierY += 15;
		}
		g.setColor(Color.black);
		// Restores a solid stroke, since an inferred frame may have left the dashed one set.
		g.setStroke(new BasicStroke(1.0f));
		// Same rule as the other compartments: for example, two rows give 25, and no rows keep the
		// previous value.
		if (identifierY > 15)
			hIdentifiers = identifierY - 5;
		rectangleIdentifiers = new Rectangle2D.Double(getLocation().x, getLocation().y + rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight, w, hIdentifiers);
		generalPath.append(rectangleIdentifiers, true);
	}

	/**
	 * Returns the current rectangular bounds of the symbol drawing area
	 */
	public Rectangle2D.Float getRectBounds()
	{
		// Before the first draw there is no path, so a 10 by 10 box at the location stands in.
		// Afterwards the path bounds are returned; the cast relies on GeneralPath reporting its
		// bounds as a Rectangle2D.Float.
		Rectangle2D.Float f = new Rectangle2D.Float(getLocation().x, getLocation().y, 10, 10);
		if (generalPath != null)
		{
			f = (Rectangle2D.Float) generalPath.getBounds2D();
			return f;
		}
		else
		{
			return f;
		}
	}

	/**
	 * Draws the control points currently associated with the symbol, using the boundary and fill colours defined inside
	 * this method
	 */
	public void drawCtrPts(Graphics2D g2)
	{
		// The caller's color is saved and restored at the end, so drawing the points leaves it
		// unchanged.
		Color c = g2.getColor();
		//draw the control points and oval around each point, scanning the list of control points from the first to last
		ListIterator i = ctrPts.listIterator();
		while (i.hasNext())
		{
			// Stored points are relative to the location, so the location is added back. Each
			// point gets a 4-pixel blue circle inside a 6-pixel black one.
			float point[] = (float[]) i.next();
			Point2D.Float p = new Point2D.Float(point[0], point[1]);
			g2.setColor(Color.blue);
			g2.drawOval((int) p.x - 2 + getLocation().x, (int) p.y - 2 + getLocation().y, 4, 4);
			g2.setColor(Color.black);
			g2.drawOval((int) p.x - 3 + getLocation().x, (int) p.y - 3 + getLocation().y, 6, 6);
		}

		g2.setColor(c);
	}

	public void redraw()
	{
    }

	/**
	 * Sets width of border for stroke
	 */
	public void setStrokeWidth(int w)
	{
		strokeWidth = w;
	}

	/**
	 * Returns width of border for stroke
	 */
	public int getStrokeWidth()
	{
		return strokeWidth;
	}

	/**
	 * Draws a blue dashed rectangle along the bounds of the symbol, used when the symbol is selected. The dash pattern
	 * differs in edit mode.
	 *
	 *@param  g2  the graphics component to be used for the drawing
	 */
	protected void drawRectBounds(Graphics2D g2)
	{
		if (getRectBounds() == null)
			return;
		g2.setColor(Color.blue);
		// Edit mode uses a tighter 3-3 dash with square caps; otherwise a 5-5 dash with round caps
		// is used. The dashed stroke stays set afterwards.
		if (editMode)
		{
			g2.setStroke(new BasicStroke(2f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 0, new float[]{3, 3}, 0));

		}
		else
		{
			g2.setStroke(new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, new float[]{5, 5}, 0));
		}


		g2.draw(getRectBounds());
	}

	/**
	 * Causes the symbol to be redrawn, then opens the properties dialog on its node. The action
	 * takes its owner frame from the source item, which has none here.
	 */
	public void editProperties()
	{
		redraw();
		// Without a tree node no dialog opens.
		if (associatedNode != null)
			new ActionRepository.RelationOpenProperties(associatedNode).actionPerformed(
					new ActionEvent(new JMenuItem(), ActionEvent.ACTION_PERFORMED, null));
	}

	/**
	 * This method returns a copy of this symbol type for use, for instance, in the Palette as a model of this symbol
	 */
	public AbstractSymbol createNew()
	{
		// The new symbol wraps the same relationship type and tree, so both symbols show the same
		// model object.
		return new RelationshipSymbol(relationshipType, tree);
	}


	public void setAttributesVisibility(boolean visibility)
	{
		attributesVisibility = visibility;
	}


	/**
	 * Corner arrays reused on every mouse event: filled with absolute corners, then made relative
	 * by addCtrPoint.
	 */
	private float point0[] = new float[2];
	private float point1[] = new float[2];
	private float point2[] = new float[2];
	private float point3[] = new float[2];


	private boolean supLeft = false;
	private boolean supRight = false;
	private boolean infLeft = false;
	private boolean infRight = false;

	/**
	 * This method processes events associated with the symbol, such as mouse dragging to move and/or resize the object
	 */
	public void processMouseEvent(MouseEvent me)
	{

		// Every event recomputes the four corners of the path bounds (top-right, bottom-left,
		// top-left, bottom-right) and adds them as control points. It relies on a prior draw
		// having built generalPath, and the same four arrays are added again on each call.
		int selectedPoint = -1;
		point1[0] = (float) generalPath.getBounds2D().getX() + (float) generalPath.getBounds2D().getWidth();
		point1[1] = (float) generalPath.getBounds2D().getY();
		addCtrPoint(point1);
		point2[0] = (float) generalPath.getBounds2D().getX();
		point2[1] = (float) generalPath.getBounds2D().getY() + (float) generalPath.getBounds2D().getHeight();
		addCtrPoint(point2);
		point0[0] = (float) generalPath.getBounds2D().getX();
		point0[1] = (float) generalPath.getBounds2D().getY();
		addCtrPoint(point0);
		point3[0] = (float) generalPath.getBounds2D().getX() + (float) generalPath.getBounds2D().getWidth();
		point3[1] = (float) generalPath.getBounds2D().getY() + (float) generalPath.getBounds2D().getHeight();
		addCtrPoint(point3);
		if (me.getID() == MouseEvent.MOUSE_DRAGGED)
		{
			// Outside edit mode a drag moves the top-left corner to the cursor, then refreshes
			// every attached role's anchor; roles with a second link refresh that anchor too.
			if (!editMode)
			{
				//move the symbol and update the attached roles
				setLocation(me.getPoint());
				int nbRoles = roleSymbols.size();
				for (int i = 0; i < nbRoles; i++)
				{
					RoleSymbol roleSymbol = (RoleSymbol) roleSymbols.get(i);
					roleSymbol.updateInitPoint();
					roleSymbol.showLine();
					if (roleSymbol.link2)
					{
						roleSymbol.updateInitPoint2();
						roleSymbol.showLine();
					}
				}
			}
			else
			{
				// The first edit-mode drag clamps the size and sets resize, so the same event goes
				// on to the corner logic.
				if (!resize)
				{
					updateDimensions();
				}
				if (resize)
				{
					// The mouse is expressed relative to the location, the same frame as the
					// stored control points.
					Point2D.Float mousePt = new Point2D.Float(me.getPoint().x - getLocation().x, me.getPoint().y - getLocation().y);

					ListIterator i = ctrPts.listIterator();
					while (i.hasNext())
					{
						float point[] = (float[]) i.next();
						Point2D.Float p = new Point2D.Float(point[0], point[1]);
						// A control point within about 31.6 pixels follows the mouse, and the
						// corner tests below decide which edges move.
						if (p.distanceSq(mousePt) <= CTR_PT_SENSITIVE_DISTANCE)
						{
							point[0] = mousePt.x;
							point[1] = mousePt.y;
							// Corner tests, all relative to the location: 1 when the mouse is at
							// least 50 right and 40 below, 2 when within 20 horizontally and at
							// least 40 below, 3 when within 30 vertically and at least 30
							// horizontally, 4 when within 20 both ways. A later match overrides an
							// earlier one in the same pass, and the winner locks out the others
							// for the rest of the drag.
							if ((me.getPoint().x - getLocation().x >= 50 && me.getPoint().y - getLocation().y >= 40 && getWeight() >= 50F && getHeight() >= 40F && allow1 == true))
							{

								selectedPoint = 1;
								allow2 = false;
								allow3 = false;
								allow4 = false;
							}
							if ((java.lang.Math.abs(me.getPoint().x - getLocation().x) <= 20 && me.getPoint().y - getLocation().y >= 40 && getWeight() > 50F && getHeight() >= 40F && allow2 == true))
							{
								selectedPoint = 2;
								allow1 = false;
								allow3 = false;
								allow4 = false;
							}
							if ((java.lang.Math.abs(me.getPoint().y - getLocation().y) <= 30 && java.lang.Math.abs(me.getPoint().x - getLocation().x) >= 30 && getWeight() >= 50F && getHeight() > 40F && allow3 == true))
							{

								selectedPoint = 3;
								allow1 = false;
								allow2 = false;
								allow4 = false;
							}
							if ((java.lang.Math.abs(me.getPoint().x - getLocation().x) <= 20 && java.lang.Math.abs(me.getPoint().y - getLocation().y) <= 20 && getWeight() >= 50F && getHeight() >= 40F && allow4 == true))
							{

								selectedPoint = 4;
								allow1 = false;
								allow2 = false;
								allow3 = false;
							}

							switch (selectedPoint)
							{
								case 1:
									//right lower corner
									setWeight(me.getPoint().x - getLocation().x);
									setHeight(me.getPoint().y - getLocation().y);
									redraw();
									break;
								case 2:
									//left lower corner
									int deplX, deplY;
									// The left edge jumps to the mouse, so the width changes by
									// the opposite of the shift: with width 150, dragging 20
									// pixels left gives 170. The height grows by how far the mouse
									// lies below the current bottom.
									deplX = me.getPoint().x - getLocation().x;
									deplY = me.getPoint().y - getLocation().y - (int) getHeight();
									setLocation(new Point(me.getPoint().x, getLocation().y));
									setWeight(getWeight() - deplX);
									setHeight(getHeight() + deplY);
									redraw();
									break;
								case 3:
									//right upper corner
									deplY = me.getPoint().y - getLocation().y;
									deplX = me.getPoint().x - getLocation().x - (int) getWeight();
									setLocation(new Point(getLocation().x, getLocation().y + deplY));
									setHeight(getHeight() - deplY);
									setWeight(getWeight() + deplX);
									redraw();
									break;
								case 4:
									//left upper corner
									deplX = me.getPoint().x - getLocation().x;
									deplY = me.getPoint().y - getLocation().y;
									setLocation(new Point(me.getPoint()));
									setWeight(getWeight() - deplX);
									setHeight(getHeight() - deplY);
									redraw();
									break;
							}
						}
					}
				}
			}
		}
		// Any event other than a drag (press, release, move) unlocks all corners and enforces the
		// minimum size.
		if (me.getID() != MouseEvent.MOUSE_DRAGGED)
		{
			allow1 = true;
			allow2 = true;
			allow3 = true;
			allow4 = true;
			updateDimensions();

		}

	}



	/**
	 * Adds a control point to the list of control points associated with the symbol. This control point and others are
	 * used for resizing or changing the shape of the symbol
	 */
	public void addCtrPoint(float point[])
	{
		// Converts the caller's array in place from absolute to location-relative coordinates
		// before storing it, so the caller's values change too.
		point[0] -= getLocation().x;
		point[1] -= getLocation().y;
		ctrPts.add(point);
		redraw();
	}

	/**
	 * With this method you can set the symbol width
	 */
	public void setWeight(float x)
	{
		// Only the stored width changes; the header and compartments use it on the next draw.
		w = x;
	}

	/**
	 * With this method you can set the symbol height
	 */
	public void setHeight(float h)
	{
		// The header is fixed at 30 and the rest is split equally: for example, 42 gives 4 per
		// compartment. draw resets the header to 32, and any compartment with rows replaces its
		// share, so the split lasts only for empty compartments.
		hMain = 30;
		double haut = h - hMain;
		hAttributes = haut / 3;
		hMethods = haut / 3;
		hIdentifiers = haut / 3;
	}

	/**
	 * This method returns the width of the symbol
	 */
	public float getWeight()
	{
		return (float) w;
	}

	/**
	 * This method returns the height of the symbol
	 */
	public float getHeight()
	{
		// After a draw this is the height of the whole outline, header and compartments included;
		// before one, it is only the header height.
		if (generalPath != null)
		{
			return (float) generalPath.getBounds2D().getHeight();
		}
		else
			return (float) hMain;
	}

	public void addLink(AbstractLink al)
	{
		links.addElement(al);
	}

	public void removeLink(AbstractLink al)
	{
		links.removeElement(al);
	}

	public Vector getLinks()
	{
		// Returns the live vector; changes made through it affect this symbol's links.
		return links;
	}

	public RelationshipNode getAssociatedNode() {
		return associatedNode;
	}

	public void setAssociatedNode(RelationshipNode node) {
		associatedNode = node;
	}

	public void addRoleSymbol(RoleSymbol link)
	{
		// The link is recorded before the null check, so a null entry can enter the list. The
		// linked symbol must be an ObjectSymbol for the cast to hold.
		roleSymbols.add(link);

		if (link == null)
			return;

		TObjectType objectLinked = (TObjectType) ((ObjectSymbol) link.getLinkedSymbol()).getUserObject();
		if (objectLinked != null && associatedNode != null)
		{
			// A role with an empty name is created in the tree, and the role node and link symbol
			// are then pointed at each other.
			RoleNode roleNode = associatedNode.addRole("", objectLinked);
			link.setAssociatedRoleNode(roleNode);
			roleNode.setAssociatedSymbol(link);
		}

	}

    /*
     * For existing nodes we do not have to add an associated node to the new object type to be inserted.
	 */
	public void addRoleSymbolForExistingNode(AbstractLink link)
	{
		roleSymbols.add(link);
	}

	public void removeRoleSymbol(RoleSymbol roleSymbol)
	{
		roleSymbols.remove(roleSymbol);
	}

	public TList getRoleSymbols()
	{
		// Returns the live list.
		return roleSymbols;
	}

	public TList getIsaSymbolsSupertype()
	{
		return supertypeSymbols;
	}

	public TList getIsaSymbolsSubtype()
	{
		return subtypeSymbols;
	}

	public TList getMaybeSymbols()
	{
		return maybeSymbols;
	}

	private int getNbCharToDisplay(int lengthName)
	{
		// The budget is (width - 40) / 5.5 characters; a longer name is cut to two fewer. For
		// example, width 150 gives 20, so a 25-character name shows 18. At width 50 the budget is
		// 1, so longer names get -1, which the callers' "<= 1" branch turns into one character
		// plus "..".
		int nbCharMax = (int) ((getWeight() - 40) / 5.5);
		int nbCharName = lengthName;
		if (nbCharName <= nbCharMax)
			return nbCharName;
		return nbCharMax-2;
	}

	public void updateDimensions()
	{
		// Sizes at or below 40 high or 50 wide are raised to 42 and 52; the height check uses the
		// drawn outline when there is one.
		if (getHeight() <= 40F)
		{
			setHeight(42F);
		}
		if (getWeight() <= 50F)
		{
			setWeight(52F);
		}
		// After this call, edit-mode drags skip the clamp and go straight to corner handling.
		resize = true;
	}

	public void addSupertype(IsaSymbol link) throws EIsaDefException
	{
		TypeSymbol supertypeSymbol = link.getLinkedSymbol();
		// Links whose target is missing, or is not a relationship, are ignored without error.
		if (supertypeSymbol == null)
			return;

		if (!(supertypeSymbol instanceof RelationshipSymbol))
			return;

		TRelationshipType superType = (TRelationshipType) ((RelationshipSymbol) supertypeSymbol).getUserObject();
		if (superType == null)
			return;

		// The model link is created first, so an IsaDefException leaves the tree and the base list
		// unchanged; it is rethrown as the editor's exception type.
		try {
			//Incorporation of the link as an MADS type
			TIsa isaLink = relationshipType.addIsa(superType);
			link.setUserObject(isaLink);
			associatedNode.addLinkSupertype(superType);
			super.addSupertype(link);
		}
		catch (IsaDefException exc) {
			throw new EIsaDefException(exc.getMessage());
		}
	}

	public void addMaybe(MaybeSymbol link) throws EMaybeDefException
	{
		// Both owners are cast to RelationshipSymbol, so a maybe link between other symbol types
		// fails here.
		RelationshipSymbol ownerSymbol1 = (RelationshipSymbol) link.getOwnerSymbol1();
		RelationshipSymbol ownerSymbol2 = (RelationshipSymbol) link.getOwnerSymbol2();
		if (ownerSymbol1 == null)
			return;

		// Only the first owner creates the model and tree link, pointing to the second owner; the
		// second owner's call only records the link in the base class below.
		if (ownerSymbol1.equals(this))
		{
			TType ownerType1 = ownerSymbol1.getUserObject();
			TType ownerType2 = ownerSymbol2.getUserObject();
			// Missing owner types stop the call before the base class records the link.
			if (ownerType1 == null || ownerType2 == null)
			{
				System.out.println("RelationshipSymbol.addMaybe: Type Owners for maybe null");
				return;
			}
			try {
				//Incorporation of the link as an MADS type
				TMaybe maybe = relationshipType.addMaybe(ownerType2);
				link.setUserObject(maybe);
				associatedNode.addLinkMaybe(maybe);
			}
			catch (MaybeDefException exc) {
				throw new EMaybeDefException(exc.getMessage());
			}
		}
		super.addMaybe(link);
	}

	protected ImageIcon getRelationshipKindIcon()
	{
		// Kinds are tested in a fixed order and the first match wins. A kind definition that
		// matches none, including null, gives no icon, and draw then skips it.
		if (relationshipType == null)
			return null;

		if (relationshipType.getKindDefinition() instanceof TRelationshipAggregation)
			return IconRepository.AGGREGATION_ICON;

		if (relationshipType.getKindDefinition() instanceof TRelationshipDisjoint)
			return IconRepository.DISJOINT_ICON;

		if (relationshipType.getKindDefinition() instanceof TRelationshipIntersect)
			return IconRepository.INTERSECT_ICON;

		if (relationshipType.getKindDefinition() instanceof TRelationshipInside)
			return IconRepository.INSIDE_ICON;

		if (relationshipType.getKindDefinition() instanceof TRelationshipCross)
			return IconRepository.CROSS_ICON;

		if (relationshipType.getKindDefinition() instanceof TRelationshipAdjacent)
			return IconRepository.ADJACENT_ICON;

		if (relationshipType.getKindDefinition() instanceof TRelationshipEqualTopo)
			return IconRepository.EQUAL_ICON;

		if (relationshipType.getKindDefinition() instanceof TRelationshipStarts)
			return IconRepository.STARTS_ICON;

		if (relationshipType.getKindDefinition() instanceof TRelationshipMeets)
			return IconRepository.MEETS_ICON;

		if (relationshipType.getKindDefinition() instanceof TRelationshipBefore)
			return IconRepository.BEFORE_ICON;

		if (relationshipType.getKindDefinition() instanceof TRelationshipOverlaps)
			return IconRepository.OVERLAPS_ICON;

		if (relationshipType.getKindDefinition() instanceof TRelationshipDuring)
			return IconRepository.DURING_ICON;

		if (relationshipType.getKindDefinition() instanceof TRelationshipEqualSynchro)
			return IconRepository.EQUALS_ICON;

		if (relationshipType.getKindDefinition() instanceof TRelationshipFinishes)
			return IconRepository.FINISHES_ICON;

		if (relationshipType.getKindDefinition() instanceof TRelationshipEvolution)
			return IconRepository.EVOLUTION_ICON;

		if (relationshipType.getKindDefinition() instanceof TRelationshipGeneration)
			return IconRepository.GENERATION_ICON;

		if (relationshipType.getKindDefinition() instanceof TRelationshipSetToSet)
			return IconRepository.SET2SET_ICON;

		if (relationshipType.getKindDefinition() instanceof TRelationshipEquivalence)
			return IconRepository.EQUIVALENCE_ICON;

		return null;
	}

}
