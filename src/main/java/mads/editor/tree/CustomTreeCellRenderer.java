/*
 * Renders each node of a Swing JTree by reading the node's user object and setting the shared
 * label's icon, text, tooltip and text color to match its model type. Named model objects get a
 * type icon, and for spatial and temporal domains an icon chosen by name. Attribute and method
 * definitions get a built label, a tooltip listing their representations, and a color for their
 * redeclaration kind. getTreeCellRendererComponent also fills colorsReps and widens the icon-text
 * gap, and paint then draws one colored square per entry in that gap. colorsReps is cleared on
 * each call, so paint always reflects the cell configured just before it.
 */
package mads.editor.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import mads.editor.ui.IconRepository;
import mads.editor.visual.AbstractSymbol;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TAttributeSimple;
import mads.tstructure.core.TCardinality;
import mads.tstructure.core.TIdentifier;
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
import mads.tstructure.core.TRole;
import mads.tstructure.core.TSchema;
import mads.tstructure.core.TType;
import mads.tstructure.domains.TDomainAttributeComplex;
import mads.tstructure.domains.TDomainSpatial;
import mads.tstructure.domains.TDomainTemporal;
import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.StructureConstants;

/**
 * CustomTreeCellRenderer allows to change the graphical representation of the
 * nodes of a tree.
 */
public class CustomTreeCellRenderer extends DefaultTreeCellRenderer {
	/**
	 * Pixels added after the icon width before the first square; with a 16-pixel icon the squares
	 * start at x = 16 + 3 + 1 = 20, then 30, 40 and so on.
	 */
	private static final int MAG_IMAGE_BORDER = 3;
	private Image fImageChoice = null;
	/**
	 * Colors of the representations of the definition rendered last; filled by
	 * getTreeCellRendererComponent and read by paint, so it only holds values for the current
	 * cell.
	 */
	private LinkedList colorsReps = new LinkedList();	
	/**
	 * Set the icon and text of each element of the tree according to its type
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        // The superclass sets text from value.toString(), the leaf/open/closed icon and the
        // selection colors, and returns this renderer itself, so jLabel and the setters below all
        // act on the same label.
        Component component = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        JLabel jLabel = (JLabel)component;
        // One renderer instance serves every row, so the gap widened for a definition row must be
        // reset to 2 before the next row is configured.
        jLabel.setIconTextGap(2);
		// Assumes every node in the tree is a DefaultMutableTreeNode; any other node type throws
		// ClassCastException here.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		Object nodeInfo = node.getUserObject();
		// The checks below are separate ifs, not else-ifs, so an object matching several of these
		// types ends up with the icon and text of the last matching block.
		if (nodeInfo instanceof Nameable) {
			colorsReps.clear();
	
			if (nodeInfo instanceof TSchema) {
				setIcon(IconRepository.SCHEMA_ICON);
				setText(((Nameable) nodeInfo).getName());
			}
			// Reads the parent node's text, so a role node placed at the tree root would throw
			// here; roles under any other parent keep the default text from the superclass.
			if (nodeInfo instanceof TRole){
				//set text as "RoleName - (ObjectName)" if the node is in the root of roles tree
				if(node.getParent().toString().compareTo("Roles")==0)
					setText(new StringBuffer(String.valueOf(((Nameable) nodeInfo).getName())).append(" - (")
						.append(((TRole)nodeInfo).getObject().getName()).append(")").toString());
				//set text as "RoleName - (RelationshipName)" if the node is in the root of linked roles tree
				if(node.getParent().toString().compareTo("Linked Roles")==0)
					setText(new StringBuffer(String.valueOf(((Nameable) nodeInfo).getName())).append(" - (")
						.append(((TRole)nodeInfo).getRelation().getName()).append(")").toString());				
				setIcon(IconRepository.ROLE_ICON);
			}
			// Only the icon changes; the text stays the node's toString from the superclass call.
			if (nodeInfo instanceof TDomainAttributeComplex) {
				setIcon(IconRepository.FOLDER_ICON);
			}
			if (nodeInfo instanceof TAttribute) {
				setText(((Nameable) nodeInfo).getName());
				setIcon(IconRepository.ATTRIBUTE_ICON);
			}
			if (nodeInfo instanceof TMethod) {
				setText(((Nameable) nodeInfo).getName());
				setIcon(IconRepository.METHOD_ICON);
			}
			if (nodeInfo instanceof TIdentifier) {
				setText(((Nameable) nodeInfo).getName());
				setIcon(IconRepository.IDENTIFIER_ICON);
			}
			// Both types are required; if either is null the node keeps the default text and icon.
			if (nodeInfo instanceof TMaybe) {
				TType type1 = ((TMaybe) nodeInfo).getType1();
				TType type2 = ((TMaybe) nodeInfo).getType2();
				if (type1 != null && type2 != null) {
					setText(new StringBuffer(String.valueOf(type1.getName()))
							.append("-").append(type2.getName()).toString());
					setIcon(IconRepository.MAYBE_ICON);
				}
			}
			// Names are compared ignoring case, so "point" and "Point" both match; a spatial
			// domain whose name matches none of these keeps the default icon and text.
			if(nodeInfo instanceof TDomainSpatial){
				if(((Nameable)nodeInfo).getName().compareToIgnoreCase("Geo")==0){
					setIcon(IconRepository.GEO_ICON);
					setText(((Nameable)nodeInfo).getName());
				}
				if(((Nameable)nodeInfo).getName().compareToIgnoreCase("SimpleGeo")==0){
					setIcon(IconRepository.SIMPLEGEO_ICON);
					setText(((Nameable)nodeInfo).getName());
				}
				if(((Nameable)nodeInfo).getName().compareToIgnoreCase("ComplexGeo")==0){
					setIcon(IconRepository.COMPLEXGEO_ICON);
					setText(((Nameable)nodeInfo).getName());
				}
				if(((Nameable)nodeInfo).getName().compareToIgnoreCase("Point")==0){
					setIcon(IconRepository.POINT_ICON);
					setText(((Nameable)nodeInfo).getName());
				}
				if(((Nameable)nodeInfo).getName().compareToIgnoreCase("Line")==0){
					setIcon(IconRepository.LINE_ICON);
					setText(((Nameable)nodeInfo).getName());
				}
				if(((Nameable)nodeInfo).getName().compareToIgnoreCase("OrientedLine")==0){
					setIcon(IconRepository.ORIENTEDLINE_ICON);
					setText(((Nameable)nodeInfo).getName());
				}
				if(((Nameable)nodeInfo).getName().compareToIgnoreCase("SimpleArea")==0){
					setIcon(IconRepository.SIMPLEAREA_ICON);
					setText(((Nameable)nodeInfo).getName());
				}
				if(((Nameable)nodeInfo).getName().compareToIgnoreCase("MultiPoint")==0){
					setIcon(IconRepository.MULTIPOINT_ICON);
					setText(((Nameable)nodeInfo).getName());
				}
				if(((Nameable)nodeInfo).getName().compareToIgnoreCase("MultiLine")==0){
					setIcon(IconRepository.MULTILINE_ICON);
					setText(((Nameable)nodeInfo).getName());
				}
				if(((Nameable)nodeInfo).getName().compareToIgnoreCase("MultiOrientedLine")==0){
					setIcon(IconRepository.MULTIORIENTEDLINE_ICON);
					setText(((Nameable)nodeInfo).getName());
				}
				if(((Nameable)nodeInfo).getName().compareToIgnoreCase("ComplexArea")==0){
					setIcon(IconRepository.COMPLEXAREA_ICON);
					setText(((Nameable)nodeInfo).getName());
				}
			}
			// Same name lookup as for spatial domains; an unlisted temporal name falls back to the
			// defaults.
			if(nodeInfo instanceof TDomainTemporal){
				if(((Nameable)nodeInfo).getName().compareToIgnoreCase("Temporal")==0){
					setIcon(IconRepository.TEMPORAL_ICON);
					setText(((Nameable)nodeInfo).getName());
				}
				if(((Nameable)nodeInfo).getName().compareToIgnoreCase("InstantSet")==0){
					setIcon(IconRepository.INSTANTSET_ICON);
					setText(((Nameable)nodeInfo).getName());
				}
				if(((Nameable)nodeInfo).getName().compareToIgnoreCase("IntervalSet")==0){
					setIcon(IconRepository.INTERVALSET_ICON);
					setText(((Nameable)nodeInfo).getName());
				}
				if(((Nameable)nodeInfo).getName().compareToIgnoreCase("Instant")==0){
					setIcon(IconRepository.INSTANT_ICON);
					setText(((Nameable)nodeInfo).getName());
				}
				if(((Nameable)nodeInfo).getName().compareToIgnoreCase("Interval")==0){
					setIcon(IconRepository.INTERVAL_ICON);
					setText(((Nameable)nodeInfo).getName());
				}
			}
			// Only the icon is replaced; the text remains the node's default string.
			if (nodeInfo instanceof TObjectType) {
				setIcon(IconRepository.OBJECT_ICON);
			}
			// The representation's own color becomes the text color; no icon is set, so the
			// default one stays.
			if (nodeInfo instanceof TRepresentation) {
				TRepresentation rep = (TRepresentation)nodeInfo;
				Color col = rep.getColor();
				setForeground(col);
			}
			// Starts with the generic relationship icon, and each check below replaces it when the
			// kind definition is of that class; if no check matches, the generic icon remains.
			if (nodeInfo instanceof TRelationshipType) {
				setIcon(IconRepository.RELATIONSHIP_ICON);
				if(((TRelationshipType)nodeInfo).getKindDefinition() instanceof TRelationshipAggregation) setIcon(IconRepository.AGGREGATION_ICON);
				if(((TRelationshipType)nodeInfo).getKindDefinition() instanceof TRelationshipDisjoint) setIcon(IconRepository.DISJOINT_ICON);
				if(((TRelationshipType)nodeInfo).getKindDefinition() instanceof TRelationshipIntersect) setIcon(IconRepository.INTERSECT_ICON);
				if(((TRelationshipType)nodeInfo).getKindDefinition() instanceof TRelationshipInside) setIcon(IconRepository.INSIDE_ICON);
				if(((TRelationshipType)nodeInfo).getKindDefinition() instanceof TRelationshipCross) setIcon(IconRepository.CROSS_ICON);
				if(((TRelationshipType)nodeInfo).getKindDefinition() instanceof TRelationshipAdjacent) setIcon(IconRepository.ADJACENT_ICON);
				if(((TRelationshipType)nodeInfo).getKindDefinition() instanceof TRelationshipEqualTopo) setIcon(IconRepository.EQUAL_ICON);
				if(((TRelationshipType)nodeInfo).getKindDefinition() instanceof TRelationshipStarts) setIcon(IconRepository.STARTS_ICON);
				if(((TRelationshipType)nodeInfo).getKindDefinition() instanceof TRelationshipMeets) setIcon(IconRepository.MEETS_ICON);
				if(((TRelationshipType)nodeInfo).getKindDefinition() instanceof TRelationshipBefore) setIcon(IconRepository.BEFORE_ICON);
				if(((TRelationshipType)nodeInfo).getKindDefinition() instanceof TRelationshipOverlaps) setIcon(IconRepository.OVERLAPS_ICON);
				if(((TRelationshipType)nodeInfo).getKindDefinition() instanceof TRelationshipDuring) setIcon(IconRepository.DURING_ICON);
				if(((TRelationshipType)nodeInfo).getKindDefinition() instanceof TRelationshipEqualSynchro) setIcon(IconRepository.EQUALS_ICON);
				if(((TRelationshipType)nodeInfo).getKindDefinition() instanceof TRelationshipFinishes) setIcon(IconRepository.FINISHES_ICON);
				if(((TRelationshipType)nodeInfo).getKindDefinition() instanceof TRelationshipEvolution) setIcon(IconRepository.EVOLUTION_ICON);
				if(((TRelationshipType)nodeInfo).getKindDefinition() instanceof TRelationshipGeneration) setIcon(IconRepository.GENERATION_ICON);
				if(((TRelationshipType)nodeInfo).getKindDefinition() instanceof TRelationshipSetToSet) setIcon(IconRepository.SET2SET_ICON);
				if(((TRelationshipType)nodeInfo).getKindDefinition() instanceof TRelationshipEquivalence) setIcon(IconRepository.EQUIVALENCE_ICON);
			}
		} else {
			// render Attributes and Methods definitions and their
			// representations
			colorsReps.clear();
			// Nodes that are IdentifierNode skip this reset, so they keep the superclass icon and
			// whatever tooltip the label already holds.
			if (!(node instanceof IdentifierNode)){ 
				setToolTipText(null);
				setIcon(IconRepository.FOLDER_ICON);
			}
			if (nodeInfo instanceof TAttributeDefinition) {
				TAttributeDefinition def = (TAttributeDefinition) nodeInfo;
				TAttribute attrib = def.getOwner();
				// One-based position of this definition in its owner's list, e.g. the third
				// definition gives 3; a definition absent from the list gives 0.
				int defNo = attrib.getDefinitions().indexOf(def) + 1;
				String tooltip = "";
				// With a single definition the tooltip carries no number.
				if (attrib.getDefinitions().size() == 1) {
					tooltip = "Definition ";
				} else {
					tooltip = new StringBuffer("Definition ").append(defNo)
							.toString();
				}
				LinkedList reps = def.getRepresentations();
				// Appends each representation name, e.g. definition 2 with representations A and B
				// gives "Definition 2 for   (A)  (B) ".
				if (reps.size() > 0) {
					tooltip = new StringBuffer(tooltip).append(" for  ").toString();
					for (int i = 0; i < reps.size(); i++) {
						TRepresentation rep = (TRepresentation) reps.get(i);
						tooltip = new StringBuffer(tooltip).append(" (").append(
								rep.getName()).append(") ").toString();
					}
				}
				// Only representations with a color contribute a square; those without one appear
				// in the tooltip but not in paint.
				Iterator repsIt = reps.iterator();
				while (repsIt.hasNext()) {
					TRepresentation rep = (TRepresentation) repsIt.next();
					if (rep.getColor() != null) colorsReps.add(rep.getColor());
				}		
				if(colorsReps.size()>0){
					// Reserves 10 pixels per square plus 6, e.g. two colors give a 26-pixel gap,
					// so the squares painted between icon and text do not cover the text.
					jLabel.setIconTextGap(colorsReps.size()*10+6);
				}
				String defName = "";
				String domainName = "";
				// Only simple attributes with a domain get a domain name and a domain-specific
				// icon; others keep the folder icon and an empty name.
				if ((def.getKindDefinition() instanceof TAttributeSimple)
						&& (((TAttributeSimple) def.getKindDefinition())
								.getDomain()) != null) {
					domainName = ((TAttributeSimple) def.getKindDefinition())
							.getDomain().getName();
					if (((TAttributeSimple) def.getKindDefinition()).getDomain()
							.getName().compareToIgnoreCase("Geo") == 0) {
						setIcon(IconRepository.GEO_ICON);
					}
					if (((TAttributeSimple) def.getKindDefinition()).getDomain()
							.getName().compareToIgnoreCase("SimpleGeo") == 0) {
						setIcon(IconRepository.SIMPLEGEO_ICON);
					}
					if (((TAttributeSimple) def.getKindDefinition()).getDomain()
							.getName().compareToIgnoreCase("ComplexGeo") == 0) {
						setIcon(IconRepository.COMPLEXGEO_ICON);
					}
					if (((TAttributeSimple) def.getKindDefinition()).getDomain()
							.getName().compareToIgnoreCase("Point") == 0) {
						setIcon(IconRepository.POINT_ICON);
					}
					if (((TAttributeSimple) def.getKindDefinition()).getDomain()
							.getName().compareToIgnoreCase("Line") == 0) {
						setIcon(IconRepository.LINE_ICON);
					}
					if (((TAttributeSimple) def.getKindDefinition()).getDomain()
							.getName().compareToIgnoreCase("OrientedLine") == 0) {
						setIcon(IconRepository.ORIENTEDLINE_ICON);
					}
					if (((TAttributeSimple) def.getKindDefinition()).getDomain()
							.getName().compareToIgnoreCase("SimpleArea") == 0) {
						setIcon(IconRepository.SIMPLEAREA_ICON);
					}
					if (((TAttributeSimple) def.getKindDefinition()).getDomain()
							.getName().compareToIgnoreCase("MultiPoint") == 0) {
						setIcon(IconRepository.MULTIPOINT_ICON);
					}
					if (((TAttributeSimple) def.getKindDefinition()).getDomain()
							.getName().compareToIgnoreCase("MultiLine") == 0) {
						setIcon(IconRepository.MULTILINE_ICON);
					}
					if (((TAttributeSimple) def.getKindDefinition()).getDomain()
							.getName().compareToIgnoreCase("MultiOrientedLine") == 0) {
						setIcon(IconRepository.MULTIORIENTEDLINE_ICON);
					}
					if (((TAttributeSimple) def.getKindDefinition()).getDomain()
							.getName().compareToIgnoreCase("ComplexArea") == 0) {
						setIcon(IconRepository.COMPLEXAREA_ICON);
					}
					if (((TAttributeSimple) def.getKindDefinition()).getDomain()
							.getName().compareToIgnoreCase("Temporal") == 0) {
						setIcon(IconRepository.TEMPORAL_ICON);
					}
					if (((TAttributeSimple) def.getKindDefinition()).getDomain()
							.getName().compareToIgnoreCase("Instant") == 0) {
						setIcon(IconRepository.INSTANT_ICON);
					}
					if (((TAttributeSimple) def.getKindDefinition()).getDomain()
							.getName().compareToIgnoreCase("Interval") == 0) {
						setIcon(IconRepository.INTERVAL_ICON);
					}
					if (((TAttributeSimple) def.getKindDefinition()).getDomain()
							.getName().compareToIgnoreCase("InstantSet") == 0) {
						setIcon(IconRepository.INSTANTSET_ICON);
					}
					if (((TAttributeSimple) def.getKindDefinition()).getDomain()
							.getName().compareToIgnoreCase("IntervalSet") == 0) {
						setIcon(IconRepository.INTERVALSET_ICON);
					}
					// Spatial and temporal domains are shown by their icon, so only other domains
					// put their name into the label text.
					if ((!(((TAttributeSimple) def.getKindDefinition())
							.getDomain() instanceof TDomainSpatial))
							&& (!(((TAttributeSimple) def.getKindDefinition())
									.getDomain() instanceof TDomainTemporal))) {
						defName = new StringBuffer(defName).append(domainName)
								.toString();
					}
				}
				// Builds "name (min,max)", e.g. domain "String" with cardinality 0 and n gives
				// "String (0,n)"; without a cardinality the label is "String_", and a spatial
				// attribute without one shows just "_".
				if ((def.getCardinality() != null)) {
					TCardinality cardinality = def.getCardinality();
					String sCardMin = cardinality.getMin();
					String sCardMax = cardinality.getMax();
					setText(new StringBuffer(defName).append(" (").append(
							sCardMin).append(",").append(sCardMax).append(")")
							.toString());
					setToolTipText(tooltip);
				} else {
					setText(new StringBuffer(defName).append("_").toString());
					setToolTipText(tooltip);
				}

				// NONE forces black, which also overrides the selection text color set by the
				// superclass; kinds not listed here keep the superclass color.
				if (def.getRedeclarationKind() == StructureConstants.NONE) {
					setForeground(Color.black);
				}
				// PLAIN discards the label built above and shows a fixed text instead.
				if (def.getRedeclarationKind() == StructureConstants.PLAIN) {
					setText("Plain Inherited");
					setForeground(AbstractSymbol.colorPlainInheritance);
				}
				if (def.getRedeclarationKind() == StructureConstants.REFINE) {
					setForeground(AbstractSymbol.colorRefine);
				}
				if (def.getRedeclarationKind() == StructureConstants.REDEFINE) {
					setForeground(AbstractSymbol.colorRedefine);
				}
				if (def.getRedeclarationKind() == StructureConstants.OVERLOAD) {
					setForeground(AbstractSymbol.colorOverload);
				}
			}
			// Builds "(p1, p2) : ReturnType" from the input parameter names, e.g. parameters x and
			// y returning Integer give "(x, y) : Integer"; no parameters give "()".
			if (nodeInfo instanceof TMethodDefinition) {
				TMethodDefinition def = (TMethodDefinition) nodeInfo;
				TMethod method = def.getOwner();
				String defName = "";
				defName = new StringBuffer(defName).append("(").toString();
				if (def.getParametersIn().size() > 0) {
					// The delimiter is empty for the first parameter and ", " afterwards, so no
					// comma leads or trails the list.
					String strDelim = "";
					for (int i = 0; i < def.getParametersIn().size(); i++) {
						TMethodParameter param = (TMethodParameter) def
								.getParametersIn().get(i);
						defName = new StringBuffer(defName).append(strDelim)
								.append(param.getName()).toString();
						strDelim = ", ";
					}
				}
				defName = new StringBuffer(defName).append(")").toString();
				if (def.getReturnType() != null) {
					// The return type is cast to Nameable, so it must implement that interface or
					// a ClassCastException is thrown.
					defName = new StringBuffer(defName).append(" : ").append(
							((Nameable) def.getReturnType()).getName())
							.toString();
				}
				setText(defName);

				int defNo = method.getDefinitions().indexOf(def) + 1;
				String tooltip = "";
				// Unlike attribute definitions, numbered method tooltips read "Definition no. N".
				if (method.getDefinitions().size() == 1) {
					tooltip = "Definition ";
				} else {
					tooltip = new StringBuffer("Definition no. ").append(
							defNo).toString();
				}
				LinkedList reps = def.getRepresentations();
				if (reps.size() > 0) {
					tooltip = new StringBuffer(tooltip).append(" for  ").toString();
					for (int i = 0; i < reps.size(); i++) {
						TRepresentation rep = (TRepresentation) reps.get(i);
						tooltip = new StringBuffer(tooltip).append(" (").append(
								rep.getName()).append(") ").toString();
					}
				}
				setToolTipText(tooltip);
				// Same color collection as for attributes, feeding the squares drawn in paint.
				Iterator repsIt = reps.iterator();
				while (repsIt.hasNext()) {
					TRepresentation rep = (TRepresentation) repsIt.next();
					if (rep.getColor() != null) colorsReps.add(rep.getColor());
				}				
				if(colorsReps.size()>0){
					jLabel.setIconTextGap(colorsReps.size()*10+6);
				}
				// Applied after setText above, so PLAIN again replaces the built signature with
				// the fixed text.
				if (def.getRedeclarationKind() == StructureConstants.NONE) {
					setForeground(Color.black);
				}
				if (def.getRedeclarationKind() == StructureConstants.PLAIN) {
					setText("Plain Inherited");
					setForeground(AbstractSymbol.colorPlainInheritance);
				}
				if (def.getRedeclarationKind() == StructureConstants.REFINE) {
					setForeground(AbstractSymbol.colorRefine);
				}
				if (def.getRedeclarationKind() == StructureConstants.REDEFINE) {
					setForeground(AbstractSymbol.colorRedefine);
				}
				if (def.getRedeclarationKind() == StructureConstants.OVERLOAD) {
					setForeground(AbstractSymbol.colorOverload);
				}
				// Returns the renderer itself, the same object returned at the end of the method.
				return this;

			}
		}
		return this;
	}
	/**
	 * Paint the cell, then a colored square for each representation color
	 */	
	public void paint(Graphics g) {
		// Draws the label first so the squares land on top of its background, placed in the gap
		// reserved by setIconTextGap.
		super.paint(g);
		if(colorsReps.size()>0){
			for (int iC=0;iC<colorsReps.size();iC++){
				Color color = (Color)colorsReps.get(iC);
				g.setColor(color);
				// Relies on an icon being set, since its width positions the squares; each square
				// is 10 by 10 and centered vertically, e.g. a row 18 pixels high puts its top at y
				// = 4.
				g.fillRect(getIcon().getIconWidth()+MAG_IMAGE_BORDER+iC*10+1, (getHeight()-10)/2, 10, 10);
				// Restores black after each square; the next iteration sets its own color before
				// filling.
				g.setColor(Color.black);
			}
		}		
	}

}
