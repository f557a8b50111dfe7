package mads.editor.visual;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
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
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

import mads.editor.exceptions.EIsaDefException;
import mads.editor.exceptions.EMaybeDefException;
import mads.editor.tree.CustomTree;
import mads.editor.tree.ObjectNode;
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
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TTimeVariance;
import mads.tstructure.core.TType;
import mads.tstructure.domains.TDomain;
import mads.tstructure.utils.StructureConstants;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.AmbiguousDefException;
import mads.tstructure.utils.exceptions.IsaDefException;
import mads.tstructure.utils.exceptions.MaybeDefException;

/**
 * Symbol of the object. 
 */
public class ObjectSymbol extends TypeSymbol{

    /**
     * Color of the symbol.
     */
    private Color color = Color.black;

    /**
     * Stroke width of the symbol.
     */
    private int strokeWidth = 1;
    
    
    /**
     * Main rectangle's symbol.
     */
    private transient Rectangle2D rectangleMain;
    
    /**
     * Attributes rectangle's symbol.
     */
    private transient Rectangle2D rectangleAttributes;
    
    /**
     * Methods rectangle's symbol.
     */
    private transient Rectangle2D rectangleMethods;
    
    /**
     * Identifiers rectangle's symbol.
     */
    private transient Rectangle2D rectangleIdentifiers;
    
    /**
     * Last graphics context used for drawing.
     */
    private transient Graphics2D gRef;
    
    /**
     * Width of the main rectangle's symbol.
     */
    private double width=150;
    
    /**
     * Height of the main rectangle's symbol.
     */
    private double hMain=20;
    
    /**
     * Height of the attributes rectangle's symbol.
     */
    private double hAttributes=10;
    
    /**
     * Height of the methods rectangle's symbol.
     */
    private double hMethods=10;
    
    /**
     * Height of the identifiers rectangle's symbol.
     */
    private double hIdentifiers=10;
    
    /**
     * Attributes y position.
     */
    private int attributesY;

     /**
     * Methods y position.
     */
    private int methodsY;

    /**
     * Identifiers y position.
     */
    private int identifiersY;

    
    
    /**
     * Attribute rectangle's symbol.
     */
    private double rectangleAttributesHeight=0;
    
   /**
     * Methods rectangle's symbol.
     */
    private double rectangleMethodsHeight=0;
    
    /**
     * Identifiers rectangle's symbol.
     */
    private double rectangleIdentifiersHeight=0;
      
    
    /**
     * The corresponding node associated to this object.
     */
    private transient ObjectNode associatedNode;
 
    /**
     * The object name.
     */    
  	private String objectName;    
 
    /**
     * The object's attributes list.
     */
    private TList attributes;

    /**
     * The object's methods list.
     */
    private TList methods;

    /**
     * The object's identifiers list.
     */
 	private TList identifiers;

	/**
	 * Opening of properties.
	 */
	private transient AbstractAction openProperties;
    
	/**
	 * Is resizeable ?
	 */
	private boolean resize = (getWeight()>50 && getHeight()>40);
    
	/**
     * Can resize bottom right ?
     */
    private boolean canResizeBottomRight = true;
    
    /**
     * Can resize left ?
     */
    private boolean canResizeLeft=true;
    
    /**
     * Can resize top ?
     */
    private boolean canResizeTop=true;
    
    /**
     * Can resize top left ?
     */
    private boolean canResizeTopLeft=true;
	
	
    /* CONSTRUCTORS *******************************************************************************/	
    
    /**
     * Sensitivity distance of the source points. 
     */
    private static final int CTR_PT_SENSITIVE_DISTANCE = 1000;

    
    /**
     * Constructor of Object Symbol.
     * @param   object The object to be linked with that symbol..
     * @param tree The tree associated with the diagram.
     */
    public ObjectSymbol(TObjectType object, CustomTree tree){
    	super(object, tree);
    	// objectType is read after the super call, so it comes from the TypeSymbol constructor. A
    	// null type leaves objectName null.
    	if (objectType!=null) {
    		objectName = objectType.getName();
    	}		
    	// openProperties is transient and set only here, like associatedNode, gRef and the section
    	// rectangles. None of them is serialized.
    	openProperties	=	new ActionRepository.ObjectOpenProperties(this, tree);
    }
    	
    /* DRAW METHODS *******************************************************************************/
    
    /**
     * Function to draw the object. 
     * The object symbol represents an ObjectType. The definitions of methods, identifiers, and attributes are vertically stacked.
     * A symbol is associated with every geometry (spatial or temporal).
     * This symbol is updated to draw dashed boxes at the left side or right side of an object to indicate those spatial or temporal
     * representations that are inherited. 
     * @param g The graphics context to draw.
     */
    public void draw(Graphics2D g){
    	
    	if (this.getRectBounds() == null){
    		return;
    	}
    	
        // Control points are painted before the body, so the white fills below cover any part of
        // them inside the box.
        if (this.isEditMode())
		{
            drawCtrPts(g);
        }
        
        gRef=g;
        // Stroke, colour, font and antialiasing are set on each draw, because g arrives in
        // whatever state earlier painting left it.
        g.setStroke(new BasicStroke(1.0f));
        g.setColor(Color.black);
        g.setFont(new Font("sansserif", Font.BOLD, 12));
        g.setRenderingHint(
        RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
        // The path is rebuilt on every draw. getRectBounds, getHeight and processMouseEvent read
        // its bounds, so they always reflect the last completed draw.
        generalPath = new GeneralPath();
        g.setColor(Color.white);
        // This fill uses hMain as left by the previous draw, because hMain is reset just below.
        g.fillRect(getLocation().x,getLocation().y, (int) width, (int) hMain);
        g.setColor(Color.black);

        //First drawing, so setting initial values of rectangles
        hMain=20;
        
        // Cas d'un InterfaceType de base, on ne l'affiche pas
        if (objectType == null) {
        	// A null type draws only the white header. The path stays empty, so the bounds
        	// collapse to nothing.
        	return;
        }

         int k=1;
        //Processing of representations
        TList representations = null;
        boolean inferred=false;
        representations = objectType.getRepresentations();
		// getRepresentations must not return null, because its size is read before the null check.
		// Only the inferred list is checked for null. When there are no own representations, the
		// inferred ones are drawn.
		if (representations.size()==0) { //There is no single representation box selected - we check the inherited box
			representations = objectType.getRepresentationsInferred();
			inferred=true;
		}          
		if (representations!=null){
	  		Composite originalComposite = g.getComposite();
	  		// The 50 % alpha composite applies only to the grey background and dashed frame of
	  		// inferred stamps. It is restored below before the coloured stamps are painted.
	  		g.setComposite(makeComposite());
			if (representations.size()>0 && inferred){ //If there are representations and they are inferred, and they are visible
				if (inferredRStampsVisibility){
					g.setColor(Color.lightGray);
					// Inferred stamps sit in a strip above the header, 20 px per representation
					// and 15 px high. Example: 3 representations give a 60 × 15 strip at y-15.
					// With stamp visibility off, the list is cleared so the loop below draws no
					// stamps.
					g.fillRect(getLocation().x,getLocation().y-15, 20*representations.size(), 15);
					g.setColor(Color.black);
					g.setStroke(new BasicStroke(1,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,0,new float[]{5,5},0)); //dashes
					Rectangle2D.Double rectangleTmp;
					rectangleTmp = new Rectangle2D.Double(getLocation().x-1,getLocation().y-16, 20*representations.size()+1, 16); 
					//Align the external rectangle with the stamp background above
					g.draw(rectangleTmp);
				}
				else representations.clear();
			}
	  		g.setComposite(originalComposite);

			for (int iCount=0; iCount<representations.size(); iCount++){
				final TRepresentation repres = (TRepresentation) representations.get(iCount);
				if (repres.getColor()!=null){
					g.setColor(repres.getColor());
					// Stamps are 15 px squares at a 20 px pitch. k counts only representations
					// that have a colour, so colourless ones leave no gap. The third coloured
					// stamp is at x+40.
					g.fillRect(getLocation().x + 20*(k-1),getLocation().y-15, 15, 15);
					k++;
					g.setColor(Color.black);
				}
				g.setComposite(originalComposite);   
			}

        } 



        objectName = objectType.getName();                    
		if (objectName!=null)
		{            
			int nb_carac = (int)((this.getWeight()-40)/6)-2;
			// Two is added to the length, so the object name is cut two characters sooner than the
			// rows below. Example: at width 150 an 18-character name gives 20 ≤ 20 and is drawn
			// whole. A 19-character name gives 21 > 20, so 18 characters plus ".." are drawn.
			int nbCarToDis = getNbCharToDisplay(objectName.length()+2);
            // A name is drawn cut with ".." only when at least one character fits and the width is
            // at least 60. When nbCarToDis is 1 or less, only the first character plus ".." is
            // shown.
            if (nbCarToDis < objectName.length() && nbCarToDis>=1 && getWeight()>=60)
                g.drawString(objectName.substring(0,nbCarToDis).concat(".."), getLocation().x+20 , getLocation().y+15);
            else if (nbCarToDis<=1)
                g.drawString(objectName.substring(0,1).concat(".."), getLocation().x+20 , getLocation().y+15);
            else if (nbCarToDis >= objectName.length())     
                g.drawString(objectName, getLocation().x+20 , getLocation().y+15);
		}
        g.setFont(new Font("sansserif", Font.PLAIN, 10));
              
        //Processing of geometries
        int iterNoGeom=0;
        try {
            TDomain geoDomain = null;
            TTimeVariance tVar = null;
            // Each geometry definition takes one 15 px row at the right of the header. Its stamps
            // go outside the box, starting at x+width.
            if (objectType.getGeometry() != null) {
                final TList geomDefs = objectType.getGeometry().getDefinitions();
                for (final Iterator geomIter = geomDefs.iterator(); geomIter.hasNext();) {
                    iterNoGeom++;
                    final TAttributeDefinition geometryDef = (TAttributeDefinition) geomIter.next();
                    
                    inferred=false;
                    TList representationsDef = null;           
                    representationsDef = geometryDef.getRepresentations();              
		            if (representationsDef.size()==0) { //There is no single representation box selected - we check the inherited box
			          representationsDef = geometryDef.getRepresentationsInferred();
			          inferred=true;
                    }
		            if (representationsDef!=null){
			          if (representationsDef.size()>0 && inferred){ //If there are representations 
				        if (inferredRStampsVisibility){
					       g.setColor(Color.lightGray);
					       // The inferred-stamp strip for geometries is always placed at y+3, the
					       // height of the first row. It is 13 px per representation.
					       g.fillRect((int)(getLocation().x + width), getLocation().y+3, 13*representationsDef.size(), 15);
					       g.setColor(Color.black);
					       g.setStroke(new BasicStroke(1,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,0,new float[]{5,5},0)); //dashes
					       Rectangle2D.Double rectangleTmp;
					       rectangleTmp = new Rectangle2D.Double(getLocation().x + width,getLocation().y+3, 13*representationsDef.size(), 15); 
					       //Align the external rectangle with the stamp background above
					       g.draw(rectangleTmp);
				        }
				        else representationsDef.clear();
                      } 
                      k=1;
			          for (int iCount2=0; iCount2<representationsDef.size(); iCount2++){
				         final TRepresentation repres = (TRepresentation) representationsDef.get(iCount2);
				         if (repres.getColor()!=null){
					           g.setColor(repres.getColor());
			  			       // Stamps are 12 px squares. The first is at x+width+1, and later
			  			       // ones at x+width+12(k-1)+2: k=2 → +14, k=3 → +26. Each row is
			  			       // offset by (iterNoGeom-1)*15.
			  			       if(k>1) { g.fillRect((int)(getLocation().x + width+12*(k-1)+2), (int)(getLocation().getY()+(iterNoGeom-1)*15+5), 12, 12); }
							   else { g.fillRect((int)(getLocation().x + width+1), (int)(getLocation().getY()+(iterNoGeom-1)*15+5), 12, 12); } 
					           k++;
					           g.setColor(Color.black);
				         }
                      }
                    }

                    if (geometryDef.getKindDefinition() != null
                            && geometryDef.getKindDefinition() instanceof TAttributeSimple) {
                        geoDomain = ((TAttributeSimple) geometryDef.getKindDefinition()).getDomain();
                    }
                    tVar = geometryDef.getTimeVariance();
                    if (geoDomain != null) {
                        final ImageIcon imageIcon = getDomainIcon(geoDomain);
                        if (imageIcon != null) {
                            // The row reads icon, "f(", temporal icon, ")", at width-45, -24, -20
                            // and -4 from the left edge. The text baseline is at the row bottom,
                            // 15*iterNoGeom.
                            g.drawImage(imageIcon.getImage(), (int) (width - 45 + getLocation().getX()),
                                    (int) (getLocation().getY() + (iterNoGeom - 1) * 15), null);
                            if (tVar != null) {
                                final ImageIcon iconVar = IconRepository.TEMPORAL_ICON;
                                g.setFont(new Font("sansserif", Font.PLAIN, 12));
                                g.drawString("f(", (int) (width - 24 + getLocation().getX()), (int) (getLocation()
                                        .getY() + 15 * iterNoGeom));
                                g.drawImage(iconVar.getImage(), (int) (width - 20 + getLocation().getX()),
                                        (int) (getLocation().getY() + (iterNoGeom - 1) * 15), null);
                                g.drawString(")", (int) (width - 4 + getLocation().getX()), (int) (getLocation()
                                        .getY() + 15 * iterNoGeom));
                                // The "f( )" text uses 12 pt, so the 10 pt font is set back for
                                // the remaining rows.
                                g.setFont(new Font("sansserif", Font.PLAIN, 10)); // Default value
                            }
                        }
                    }
                }
            }
        } catch (final AmbiguousDefException exc) {
            // A geometry that cannot be resolved stops only the geometry rows. iterNoGeom is
            // declared outside the try, so rows already drawn still enlarge the box.
            System.out.println(new StringBuffer("ObjectSymbol.draw: Cannot get geometry!").append(exc.getMessage())
                    .toString());
        }
        


        //Processing of status
        int iterNoStatus=0;
        try {
            TDomain timeDomain = null;
            // Status definitions are drawn on the left. The domain icon sits inside the box at x,
            // and the stamps sit outside it.
            if (objectType.getLifeCycle() != null) {
                final TList statusDefs = objectType.getLifeCycle().getDefinitions();
                for (final Iterator statusIter = statusDefs.iterator(); statusIter.hasNext();) {
                    iterNoStatus++;
                    final TAttributeDefinition statusDef = (TAttributeDefinition) statusIter.next();

                    inferred=false;                    
                    TList representationsDef = null;           
                    representationsDef = statusDef.getRepresentations();              
		            if (representationsDef.size()==0) { //There is no single representation box selected - we check the inherited box
			          representationsDef = statusDef.getRepresentationsInferred();
			          inferred=true;
                    }
		            if (representationsDef!=null){
			          if (representationsDef.size()>0 && inferred){ //If there are representations 
				        if (inferredRStampsVisibility){
					       g.setColor(Color.lightGray);
					       // The inferred strip for status ends at the box's left edge, 13 px per
					       // representation. Example: 2 representations cover x-26 to x.
					       g.fillRect(getLocation().x - 13*representationsDef.size(), getLocation().y+3, 13*representationsDef.size(), 15);
					       g.setColor(Color.black);
					       g.setStroke(new BasicStroke(1,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,0,new float[]{5,5},0)); //dashes
					       Rectangle2D.Double rectangleTmp;
					       rectangleTmp = new Rectangle2D.Double(getLocation().x - 13*representationsDef.size(), getLocation().y+3, 13*representationsDef.size(), 15); 
					       //Align the external rectangle with the stamp background above
					       g.draw(rectangleTmp);
				        }
				        else representationsDef.clear();
			          } 
                      k=1;
			          for (int iCount2=0; iCount2<representationsDef.size(); iCount2++){
				         final TRepresentation repres = (TRepresentation) representationsDef.get(iCount2);
				         if (repres.getColor()!=null){
					           g.setColor(repres.getColor());
			  			       // Status stamps grow leftwards: k=1 → x-12, k=2 → x-26, k=3 → x-38.
			  			       if(k>1) { g.fillRect(getLocation().x - 12*k-2, (int)(getLocation().getY()+(iterNoStatus-1)*15+5), 12, 12); }
							   else { g.fillRect(getLocation().x-12, (int)(getLocation().getY()+(iterNoStatus-1)*15+5), 12, 12); } 
					           k++;
					           g.setColor(Color.black);
				         }
                      }
                    }

                    if (statusDef.getKindDefinition() != null
                            && statusDef.getKindDefinition() instanceof TAttributeSimple) {
                        timeDomain = ((TAttributeSimple) statusDef.getKindDefinition()).getDomain();
                    }

                    if (timeDomain != null) {
                        final ImageIcon imageIcon = getDomainIcon(timeDomain);
                        if (imageIcon != null) {
                            g.drawImage(imageIcon.getImage(), (int) (getLocation().getX()),
                                    (int) (getLocation().getY() + (iterNoStatus - 1) * 15), null);
                        }
                    }

                }
            }
        } catch (final AmbiguousDefException exc) {
            // Same as for geometries: the rows counted before the failure still size the box.
            System.out.println(new StringBuffer("ObjectSymbol.draw: Cannot get status!").append(exc.getMessage())
                    .toString());
        }
        
        


        //TODO Manage multiple geometries (e.g. line and area) & types of geometries (surface, line, etc.)
        
        g.setStroke(new BasicStroke(1.0f));
        
        //Main rectangle
        //There is a geometry - the box must be higher

        if (iterNoGeom>1) {hMain=hMain+(iterNoGeom-1)*20;}
        if (iterNoStatus>iterNoGeom) {hMain=hMain+(iterNoStatus-Math.max(iterNoGeom,1))*20;} 

        // Main box height: 20, plus 20 per row after the first, where the rows are the geometries
        // or the statuses, whichever are more. Example: 2 geometries and 3 statuses give 20+40=60.
        rectangleMain	=	new Rectangle2D.Double(getLocation().x,getLocation().y, width, hMain);
        // The path gathers every visible section. Its bounds are the symbol's bounds.
        generalPath.append(rectangleMain, true);
        
        //Attributes rectangle
        if(attributesVisibility)
        {
            // Sections are drawn in the order attributes, methods, identifiers. Each one offsets
            // itself by the heights recorded by the ones above.
            drawAttributes(g);
        }
        else
        {
            // A hidden section contributes no height to the offsets of the sections below.
            rectangleAttributesHeight=0;
        }
        
        // append(..., true) joins each new rectangle to the current point. Moving first to the
        // next section's top-left corner makes that joining segment zero length.
        generalPath.moveTo(getLocation().x,(float) (getLocation().y+rectangleMain.getHeight()+rectangleAttributesHeight));
        g.setColor(Color.black);

        //Methods rectangle
        if(methodsVisibility)
        {
            drawMethods(g);
        }
        else
        {
            rectangleMethodsHeight=0;
        }
        
        generalPath.moveTo(getLocation().x,(float) (getLocation().y+rectangleMain.getHeight()+rectangleAttributesHeight+rectangleMethodsHeight));
        g.setColor(Color.black);

        //Identifiers rectangle 
        if(identifiersVisibility)
        {
            drawIdentifiers(g);
        }
        else
        {
            rectangleIdentifiersHeight=0;
        }

                
        final double[] point={rectangleMain.getHeight(),rectangleMain.getWidth()};
        
        new Rectangle2D.Double(getLocation().x, getLocation().y, width, hMain+hAttributes+hMethods+hIdentifiers);
                

        // The path is drawn thin, then the main rectangle is drawn again with a 3 px stroke over
        // it.
        g.draw(generalPath);       
        g.setStroke(new BasicStroke(3));
        g.draw(rectangleMain);
        if (isSelected()) {
            drawRectBounds(g);
        }
            

    }

    
    /**
     * Function to draw Attributes of the object symbol.
     * There is a special processing for the data types that represent complex attributes.
	 * @param g The graphics context to draw.
     */
    private void drawAttributes(Graphics2D g)
    {
        if(objectType != null)
        {
            attributes	=	objectType.getAttributes();
            TList attDefs = objectType.getAttributeDefinitions();
            
            //Removing all inherited attribute definitions
           	 		for (int iAttDefs=0; iAttDefs<attDefs.size(); iAttDefs++){
           	 			TAttributeDefinition defTmp = (TAttributeDefinition) attDefs.get(iAttDefs);
           	 				if(inheritedVisibility == false && defTmp.getRedeclarationKind() == StructureConstants.PLAIN){
           	 					attDefs.remove(defTmp);
           	 					iAttDefs--;
           	 				}
           	 		}
           	          	 	
           	 	
            
            int size;
            
            //Attributes            
            attributesY	=	15;
            
            // attributesY is the baseline offset below the main rectangle. It starts at 15 and
            // grows by 15 for every row drawn, including nested complex components.
            final ListIterator iter = attributes.listIterator();
            
			if(attDefs.size()!=0) {
				// The background height is 25 px per remaining definition, more than the 15 px
				// each row uses. Example: 4 definitions give a 100 px fill. With no definitions,
				// the previous hAttributes is used.
				size =	25*attDefs.size();
			}
			else {size	=	(int)hAttributes;}
				

			g.setColor(Color.white);
			g.fillRect(getLocation().x,(int) (getLocation().y+rectangleMain.getHeight()), (int) width, size);
			g.setColor(Color.black);

			
            int iterAttrib = 0;
            while(iter.hasNext()){
                iterAttrib++;
                final TAttribute attribute = (TAttribute)iter.next();
                String attributeName = attribute.getName();
                String attributeNameOld = attributeName;
                final TList attributeDefs = attribute.getDefinitions();
                
                // An attribute without definitions gets no row and no separator line.
                if (attributeDefs.size()<1)
            		continue;
                
                final Iterator attsIter = attributeDefs.iterator();
                int iterNo = 0;
                while(attsIter.hasNext()){
					final TAttributeDefinition attributeDef = (TAttributeDefinition)attsIter.next();


					// Kind 201 rows are hidden while inheritedVisibility is false. This matches
					// the filtering of attDefs above.
					if(inheritedVisibility == false && attributeDef.getRedeclarationKind() == StructureConstants.PLAIN)
						continue;
					
					iterNo++;
					TDomain domain = null;

                    if (attributeDef.getKindDefinition() instanceof TAttributeSimple) {
                        domain	=	((TAttributeSimple)attributeDef.getKindDefinition()).getDomain();
                    }
                    
                    // Processing of representations						
					int k=1;							

					boolean inferred=false; 
                    TList representationsDef = null;                    
                    
					representationsDef = attributeDef.getRepresentations();              
					if (representationsDef.size()==0) { //If there is no single representation box selected - we check the inherited box
						representationsDef = attributeDef.getRepresentationsInferred();
						inferred=true;
					}
					if (representationsDef!=null){
						if (representationsDef.size()>0 && inferred){ //If there are representations 
							if (inferredRStampsVisibility){
								//Creating a normal background
								g.setColor(Color.lightGray);
								// The grey strip spans attributesY-8 to +7, and the 12 px stamps
								// span -6 to +6, so the stamps sit centred in the row's 15 px
								// band.
								g.fillRect((int)(getLocation().x + width), getLocation().y + (int) rectangleMain.getHeight() + attributesY -8, 13*representationsDef.size(), 15); 
								g.setColor(Color.black);
								//Drawing a dashes rectangle
								g.setStroke(new BasicStroke(1,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,0,new float[]{5,5},0)); //Dashes
								Rectangle2D.Double rectangleTmp;
								rectangleTmp = new Rectangle2D.Double(getLocation().x + width, getLocation().y + (int) rectangleMain.getHeight() + attributesY-8, 13*representationsDef.size(), 15); 
								g.draw(rectangleTmp);
							}
							else representationsDef.clear();
						} 
						for (int iCount=0; iCount<representationsDef.size(); iCount++){
							final TRepresentation repres = (TRepresentation) representationsDef.get(iCount);
							if (repres.getColor()!=null){
								g.setColor(repres.getColor());
								if (k>1) { g.fillRect((int)(getLocation().x + width+12*(k-1)+2), getLocation().y + (int) rectangleMain.getHeight() + attributesY-6, 12, 12);}
								else { g.fillRect((int)(getLocation().x + width+1), getLocation().y + (int) rectangleMain.getHeight() + attributesY-6, 12, 12);} 
								k++;
								g.setColor(Color.black);
							}
						}

						if (domain!=null)
						{
							final ImageIcon imageIcon = getDomainIcon(domain);
							if(imageIcon != null)
							{
								g.drawImage(imageIcon.getImage(), (int)(getLocation().x+width-20), getLocation().y+ (int) (rectangleMain.getHeight() + attributesY-10), null);
							}
						}

						// Display attribute name
						if (attributeDef.getRedeclarationKind()  == StructureConstants.NONE){
							g.setColor(Color.black);
						}
						// Each kind from 200 to 204 selects its own colour. Any other value keeps
						// the colour currently set on g.
						if (attributeDef.getRedeclarationKind()  == StructureConstants.PLAIN){
							g.setColor(colorPlainInheritance );
						}
						if (attributeDef.getRedeclarationKind() == StructureConstants.REFINE){
							g.setColor(colorRefine);
						}
						if (attributeDef.getRedeclarationKind()  == StructureConstants.REDEFINE ){
							g.setColor(colorRedefine);
						}
						if (attributeDef.getRedeclarationKind()  == StructureConstants.OVERLOAD ){
							g.setColor(colorOverload);
						}

						// Des caracteres s'affichent en dehors de la symbole
						final int nb_carac = (int)(this.getWeight()/6)-2;
						//  la place de nb_carac on va utiliser la fonction getNbCharToDisplay
						final int nbCarToDis = getNbCharToDisplay(attributeName.length());
						if (nbCarToDis < attributeName.length() && nbCarToDis>=1 && getWeight()>=60)
							g.drawString(attributeName.substring(0,nbCarToDis).concat(".."), this.getLocation().x+10 , getLocation().y+ (int)rectangleMain.getHeight()+ attributesY +3);
						else if (nbCarToDis<=1)
							g.drawString(attributeName.substring(0,1).concat(".."), this.getLocation().x+10 , getLocation().y+ (int)rectangleMain.getHeight()+ attributesY +3);
						else if (nbCarToDis >= attributeName.length())        
							g.drawString(attributeName, this.getLocation().x+10 , getLocation().y+ (int)rectangleMain.getHeight()+ attributesY +3);
			                
						final TCardinality cardin = attributeDef.getCardinality();
						// The cardinality, for example "0:5", is shown only when the full name
						// fits. Its x position is measured with the metrics of the current 10 pt
						// font before the switch to bold 8 pt.
						if (nbCarToDis >= attributeName.length()) {
							if (cardin != null) {
								final FontMetrics metrics = g.getFontMetrics();
								g.setFont(new Font("sansserif", Font.BOLD, 8)); 
								g.drawString(String.valueOf(cardin.getMin()) + ":" + cardin.getMax(), (int)(getLocation().x+25+metrics.getStringBounds(attributeNameOld,g).getWidth()), (int)(getLocation().y+rectangleMain.getHeight())+attributesY +3);               	                		
								g.setFont(new Font("sansserif", Font.PLAIN, 10));
							}
						}
						attributesY += 15;
						
						// Used for drawing composed attributes
						drawComponentAttributesForComplex(g, attributeDef, 1);
					}
                }
                g.setStroke(new BasicStroke(0.5f));
				g.setColor(Color.gray);
				// One separator is drawn per attribute, not per definition. It sits 6 px above the
				// next row's baseline.
				final Line2D lineSepAtt = new Line2D.Float(getLocation().x, getLocation().y +(int) rectangleMain.getHeight() + attributesY -6 , (float)(getLocation().x+width), getLocation().y+ (int)rectangleMain.getHeight()+ attributesY -6);
				g.draw(lineSepAtt); 
				g.setColor(Color.black);
            }
        }
           
            
        // Example: 3 rows leave attributesY at 60, so the height becomes 55. When no row was
        // drawn, the previous hAttributes is kept, starting at 10.
        if(attributesY> 15)
            hAttributes=	attributesY-5;
        
        rectangleAttributes	=	new Rectangle2D.Double(getLocation().x,getLocation().y+rectangleMain.getHeight(), width, hAttributes);
        generalPath.append(rectangleAttributes, true);
        // drawMethods and drawIdentifiers read this height, so attributes must be drawn first.
        rectangleAttributesHeight =  rectangleAttributes.getHeight();
    }

    /**
     * Function to draw the Attributes that belong to a complex attribute.
     * The complex attribute, linked directly to the object, serves as a type for the underlying attributes.
     * Components of these underlying attributes are shown in the diagram as children of the named complex attribute.
     * @param g The graphics context to draw.
     * @param complexDef The definition of a complex attribute.
     * @param treeLevel The level of the tree representing this complex attribute and all its sub-attributes.
	 */
    private void drawComponentAttributesForComplex(Graphics2D g, TAttributeDefinition complexDef, int treeLevel)
    {
		// The recursion ends at any definition whose kind is not a TAttributeComplex. Its depth
		// follows only the model's nesting.
		if(!(complexDef.getKindDefinition() instanceof TAttributeComplex))
		{
			return;
		}
                
		final TAttributeComplex complex = (TAttributeComplex) complexDef.getKindDefinition();
		final TList componentAttributes = complex.getComponentAttributes();
		
		TAttribute attributeComp;
		
		for (int iComp=0; iComp<componentAttributes.size(); iComp++){
			attributeComp = (TAttribute) componentAttributes.get(iComp);        		

			String attributeName = attributeComp.getName();
			String attributeNameOld = attributeName; 

			// Level n adds n spaces to the drawn name and n "__" pairs to attributeNameOld.
			// Example: "x" at level 2 becomes "  x" and "____x". The text is also shifted 8 px per
			// level.
			for(int ii = 0; ii < treeLevel; ii++)
			{
				attributeName = " " + attributeName;
				attributeNameOld = "__" + attributeNameOld;
			}
			final TList attributeDefs = attributeComp.getDefinitions();

			if (attributeDefs.size()>=1){//There are definitions for this component attribute
                final Iterator attsIter = attributeDefs.iterator();
                int iterNo = 0;
                while(attsIter.hasNext()){
					final TAttributeDefinition attributeDef = (TAttributeDefinition)attsIter.next();               
               
					if(inheritedVisibility == false && attributeDef.getRedeclarationKind() == StructureConstants.PLAIN)
						continue;

					iterNo++;

					TDomain domain = null;
					if (attributeDef.getKindDefinition() instanceof TAttributeSimple) {
						domain	=	((TAttributeSimple)attributeDef.getKindDefinition()).getDomain();
					}

					// Processing of representations						
					int k=1;							

					boolean inferred=false; 
					TList representationsDef = null;                   

					representationsDef = attributeDef.getRepresentations();              
					if (representationsDef.size()==0) { //If there is no single representation box selected - we check the inherited box
						representationsDef = attributeDef.getRepresentationsInferred();
						inferred=true;
					}
					if (representationsDef!=null){
						if (representationsDef.size()>0 && inferred){ //If there are representations 
							if (inferredRStampsVisibility){
								//Creating a normal background
								g.setColor(Color.lightGray);
								g.fillRect((int)(getLocation().x + width), getLocation().y + (int) rectangleMain.getHeight() + attributesY -8, 13*representationsDef.size(), 15); 
								g.setColor(Color.black);
								//Drawing a dashes rectangle
								g.setStroke(new BasicStroke(1,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,0,new float[]{5,5},0)); //Dashes
								Rectangle2D.Double rectangleTmp;
								rectangleTmp = new Rectangle2D.Double(getLocation().x + width, getLocation().y + (int) rectangleMain.getHeight() + attributesY-8, 13*representationsDef.size(), 15); 
								g.draw(rectangleTmp);
							}
							else representationsDef.clear();
						} 
						for (int iCount=0; iCount<representationsDef.size(); iCount++){
							final TRepresentation repres = (TRepresentation) representationsDef.get(iCount);
							if (repres.getColor()!=null){
								g.setColor(repres.getColor());
								if (k>1) { g.fillRect((int)(getLocation().x + width+12*(k-1)+2), getLocation().y + (int) rectangleMain.getHeight() + attributesY-6, 12, 12);}
								else { g.fillRect((int)(getLocation().x + width+1), getLocation().y + (int) rectangleMain.getHeight() + attributesY-6, 12, 12);} 
								k++;
								g.setColor(Color.black);
							}
						}

						if (domain!=null)
						{
							final ImageIcon imageIcon = getDomainIcon(domain);
							if(imageIcon != null)
							{
								g.drawImage(imageIcon.getImage(), (int)(getLocation().x+width-20), getLocation().y+ (int) (rectangleMain.getHeight() + attributesY-10), null);
							}
						}

						// Display attribute name
						if (attributeDef.getRedeclarationKind()  == StructureConstants.NONE){
							g.setColor(Color.black);
						}
						if (attributeDef.getRedeclarationKind()  == StructureConstants.PLAIN){
							g.setColor(colorPlainInheritance );
						}
						if (attributeDef.getRedeclarationKind() == StructureConstants.REFINE){
							g.setColor(colorRefine);
						}
						if (attributeDef.getRedeclarationKind()  == StructureConstants.REDEFINE ){
							g.setColor(colorRedefine);
						}
						if (attributeDef.getRedeclarationKind()  == StructureConstants.OVERLOAD ){
							g.setColor(colorOverload);
						}

						// Des caracteres s'affichent en dehors de la symbole
						final int nb_carac = (int)(this.getWeight()/6)-2;
						//  la place de nb_carac on va utiliser la fonction getNbCharToDisplay
						final int nbCarToDis = getNbCharToDisplay(attributeNameOld.length());
						if (nbCarToDis < attributeName.length() && nbCarToDis>=1 && getWeight()>=60)
							g.drawString(attributeName.substring(0,nbCarToDis).concat(".."), this.getLocation().x+10+treeLevel*8 , getLocation().y+ (int)rectangleMain.getHeight()+ attributesY +3);
						else if (nbCarToDis<=1)
							g.drawString(attributeName.substring(0,1).concat(".."), this.getLocation().x+10+treeLevel*8 , getLocation().y+ (int)rectangleMain.getHeight()+ attributesY +3);
						else if (nbCarToDis >= attributeName.length())        
							g.drawString(attributeName, this.getLocation().x+10+treeLevel*8 , getLocation().y+ (int)rectangleMain.getHeight()+ attributesY +3);
						
						final TCardinality cardin = attributeDef.getCardinality();
						if (nbCarToDis >= attributeNameOld.length()) {
							if (cardin != null) {
								final FontMetrics metrics = g.getFontMetrics();
								g.setFont(new Font("sansserif", Font.BOLD, 8)); 
								// The cardinality offset uses the width of attributeNameOld, so it
								// moves further right at each nesting level.
								g.drawString(String.valueOf(cardin.getMin()) + ":" + cardin.getMax(), (int)(getLocation().x+25+metrics.getStringBounds(attributeNameOld,g).getWidth()), (int)(getLocation().y+rectangleMain.getHeight())+attributesY +3);               	                		
								g.setFont(new Font("sansserif", Font.PLAIN, 10));
							}
						}
						attributesY += 15;
						
						// Used for drawing composed attributes
						drawComponentAttributesForComplex(g, attributeDef, treeLevel+1);
					}
				}
			}
		}
	}
    
    
    
      
    /**
     * Function to draw Methods of the object.
	 * @param g The graphics context to draw.
     */
    private void drawMethods(Graphics2D g)
    {
        if(objectType != null)
        {
            int size;
            methods  =	objectType.getMethods();
        
            methodsY =	15;
            
            final ListIterator iter2 	=	methods.listIterator();        
            
            // The background is sized at 25 px per method, whatever the number of definitions each
            // method has.
            if(methods.size()!=0)
            {
                size	=	25*methods.size();
            }
            else
            {
                size	=	(int)hMethods;
            }
            
            
            g.setColor(Color.white);
            g.fillRect(getLocation().x,(int) (getLocation().y+rectangleMain.getHeight()+rectangleAttributesHeight), (int) width,size);
            g.setColor(Color.black);
            
            while(iter2.hasNext())
            {
                final TMethod thisMethod = (TMethod)iter2.next();

                final TList methodDefs = thisMethod.getDefinitions();
                		
                if (methodDefs.size()<1){
                	continue;
                }
                final Iterator methIter = methodDefs.iterator();
                int iterNo = 0;
                while(methIter.hasNext()){
                	// The name is reset for each definition, because the parameter list below is
                	// appended to it.
                	String methodName = thisMethod.getName();
                	final TMethodDefinition methDef = (TMethodDefinition) methIter.next();
                	
                	if(inheritedVisibility == false && methDef.getRedeclarationKind() == StructureConstants.PLAIN)
						continue;
                	iterNo++;
                    
                    // Processing of representations						

					boolean inferred=false; 
                    TList representationsDef = null;                    
                    representationsDef = methDef.getRepresentations();              
					if (representationsDef.size()==0) { //There is no single representation box selected - we check the inherited box
						representationsDef = methDef.getRepresentationsInferred();
						inferred=true;
					}
					if (representationsDef!=null){
						if (representationsDef.size()>0 && inferred){ //If there are representations 
							if (inferredRStampsVisibility){
								//Creating a normal background
								g.setColor(Color.lightGray);
								g.fillRect((int)(getLocation().x + width), getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight)+ methodsY -8, 13*representationsDef.size(), 15); 
								g.setColor(Color.black);
								//Drawing a dashes rectangle
								g.setStroke(new BasicStroke(1,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,0,new float[]{5,5},0)); //Dashes
								Rectangle2D.Double rectangleTmp;
								rectangleTmp = new Rectangle2D.Double(getLocation().x + width, getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight)+ methodsY -8, 13*representationsDef.size(), 15); 
								g.draw(rectangleTmp);
							}
							else representationsDef.clear();
						} 
						int k=1;
						for (int iCount=0; iCount<representationsDef.size(); iCount++){
							final TRepresentation repres = (TRepresentation) representationsDef.get(iCount);
							if (repres.getColor()!=null){
								g.setColor(repres.getColor());
								if (k>1) { g.fillRect((int)(getLocation().x + width+12*(k-1)+2), getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) + methodsY-6, 12, 12);}
								else { g.fillRect((int)(getLocation().x + width+1), getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) + methodsY-6, 12, 12);} 
								k++;
								g.setColor(Color.black);
							}
						}
					}
                	

                	// Display method name
            		if (methDef.getRedeclarationKind()  == StructureConstants.NONE){
						g.setColor(Color.black);
					}
					if (methDef.getRedeclarationKind()  == StructureConstants.PLAIN){
						g.setColor(colorPlainInheritance ); 
					}
					if (methDef.getRedeclarationKind() == StructureConstants.REFINE){
						g.setColor(colorRefine);
					}
					if (methDef.getRedeclarationKind()  == StructureConstants.REDEFINE ){
						g.setColor(colorRedefine);
					}    
					if (methDef.getRedeclarationKind()  == StructureConstants.OVERLOAD ){
						g.setColor(colorOverload);
					}
        			
					// The label is the name followed by the input parameter names, for example
					// "move (dx, dy)". A method with no inputs gives "move ()".
					methodName = methodName + " (";
                	final TList parameters = methDef.getParametersIn();          	
                	String strDelim = "";
                	for (int i=0; i<parameters.size(); i++){
                		methodName = methodName + strDelim + ((TMethodParameter) parameters.get(i)).getName();
                		strDelim = ", ";     
                	}
					methodName = methodName + ")";

					// Des caracteres s'affichent en dehors de la symbole
					final int nb_carac = (int)(this.getWeight()/6)-2;
					// A la place de nb_carac on va utiliser la fonction getNbCharToDisplay
					final int nbCarToDis = getNbCharToDisplay(methodName.length());

					if (nbCarToDis < methodName.length() && nbCarToDis>=1 && getWeight()>=60)
						g.drawString(methodName.substring(0,nbCarToDis).concat(".."), this.getLocation().x+10 , getLocation().y+ (int) (rectangleMain.getHeight()+ rectangleAttributesHeight)+ methodsY +3);
					else if (nbCarToDis<=1)
						g.drawString(methodName.substring(0,1).concat(".."), this.getLocation().x+10 , getLocation().y+ (int) (rectangleMain.getHeight()+ rectangleAttributesHeight)+ methodsY +3);
					else if (nbCarToDis >= methodName.length())        
						g.drawString(methodName, this.getLocation().x+10 , getLocation().y+ (int) (rectangleMain.getHeight()+ rectangleAttributesHeight)+ methodsY +3);
            

					methodsY += 15;
                }
				// draw method separator line
            	g.setStroke(new BasicStroke(0.5f));
				g.setColor(Color.gray);
				// One separator is drawn per method, below its last definition row.
				final Line2D lineSepMeth  =  new Line2D.Float(getLocation().x, getLocation().y +(int) (rectangleMain.getHeight() +  rectangleAttributesHeight) + methodsY-6, (float)(getLocation().x+width), getLocation().y+ (int) (rectangleMain.getHeight()+  rectangleAttributesHeight) + methodsY -6);
				g.draw(lineSepMeth); 
				// set color to previous value
				g.setColor(Color.black);
            }
          
            //Set new method rectangle height
            
            if(methodsY> 15)
                hMethods	=	methodsY-5;
            
            // The height is methodsY-5 when rows were drawn, otherwise the previous hMethods. It
            // is placed below the main box and the attributes.
            rectangleMethods	=	new Rectangle2D.Double(getLocation().x,getLocation().y+rectangleMain.getHeight()+rectangleAttributesHeight, width, hMethods);
            generalPath.append(rectangleMethods, true);
            // drawIdentifiers reads this value to place itself.
            rectangleMethodsHeight = rectangleMethods.getHeight();            
        }
    }
    
    /**
     * Function to draw Identifiers of the object.
	 * @param g The graphics context to draw.
     */
    private void drawIdentifiers(Graphics2D g)
    {
        // There is no null check here. draw has already returned when objectType is null.
        identifiers	=	objectType.getIdentifiers();
        identifiersY =	15;

        final ListIterator iter3	=	identifiers.listIterator();        
        int size3;
        
        if(identifiers.size()!=0)
        {
            size3	=	25*identifiers.size();
        }
        else
        {
            size3	=	(int)hIdentifiers;
        }
        
        g.setColor(Color.white);
        g.fillRect(getLocation().x,(int)(getLocation().y+rectangleMain.getHeight()+rectangleAttributesHeight+rectangleMethodsHeight), (int) width,size3);
        g.setColor(Color.black);

        g.setColor(Color.black);
        
        while(iter3.hasNext())
        {
            final TIdentifier thisIdentifier = (TIdentifier)iter3.next();

  	      // Identifiers of kind 201 are skipped while inheritedVisibility is false.
  	      if(inheritedVisibility == false && thisIdentifier.getRedeclarationKind() == StructureConstants.PLAIN)
		 			continue;

            // Processing of representations						

			boolean inferred=false; 
            TList representations = null;           
            representations = thisIdentifier.getRepresentations();              
		    if (representations.size()==0) { //There is no single representation box selected - we check the inherited box
			  representations = thisIdentifier.getRepresentationsInferred();
			  inferred=true;
            }
		    if (representations!=null){
			  if (representations.size()>0 && inferred){ //If there are representations 
				   if (inferredRStampsVisibility){
					  //Creating a normal background
					  g.setColor(Color.lightGray);
					  g.fillRect((int)(getLocation().x + width), getLocation().y + (int)(rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight)+ identifiersY -8, 13*representations.size(), 15); 
					  g.setColor(Color.black);
					  //Drawing a dashes rectangle
					  g.setStroke(new BasicStroke(1,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,0,new float[]{5,5},0)); //Dashes
					  Rectangle2D.Double rectangleTmp;
					  rectangleTmp = new Rectangle2D.Double(getLocation().x + width, getLocation().y + (int)(rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight)+ identifiersY -8, 13*representations.size(), 15); 
					  g.draw(rectangleTmp);
				   }
				  else representations.clear();
			  } 
			  int kR=1;
			  for (int iCount=0; iCount<representations.size(); iCount++){
			  	final TRepresentation repres = (TRepresentation) representations.get(iCount);
				  if (repres.getColor()!=null){
					  g.setColor(repres.getColor());
					  if (kR>1) { g.fillRect((int)(getLocation().x + width+12*(kR-1)+2), getLocation().y + (int)(rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight)+ identifiersY -6, 12, 12);}
					  else { g.fillRect((int)(getLocation().x + width+1), getLocation().y + (int)(rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight)+ identifiersY -6, 12, 12);}
					  kR++;
					  g.setColor(Color.black);   
				  }
			  }
		  }   
           
            // Display identifier name
            if (thisIdentifier.getRedeclarationKind()  == StructureConstants.NONE){
				g.setColor(Color.black);
			}
			if (thisIdentifier.getRedeclarationKind()  == StructureConstants.PLAIN){
				g.setColor(colorPlainInheritance ); 
			}
			// Only kinds 200, 201 and 204 have a colour for identifiers. Other kinds keep the
			// current colour.
			if (thisIdentifier.getRedeclarationKind()  == StructureConstants.OVERLOAD ){
				g.setColor(colorOverload);
			}
            
			// The label is the identifier name followed by the names of the attributes it
			// references, for example "key (code, year)".
			String identifierName = thisIdentifier.getName() + " (";
			final TList references = thisIdentifier.getAttributesReference();          	
			String strDelim = "";
			for (int i=0; i<references.size(); i++){
				identifierName = identifierName + strDelim + ((TAttribute) references.get(i)).getName();
				strDelim = ", ";     
			}
			identifierName = identifierName + ")";

            // Des caracteres s'affichent en dehors de la symbole
            final int nb_carac = (int)(this.getWeight()/6)-2;
			//  la place de nb_carac on va utiliser la fonction getNbCharToDisplay
			final int nbCarToDis = getNbCharToDisplay(identifierName.length());
			// Identifier text uses identifiersY as its baseline, without the +3 applied to
			// attribute and method rows.
			if (nbCarToDis < identifierName.length() && nbCarToDis>=1 && getWeight()>=60)
				g.drawString(identifierName.substring(0,nbCarToDis).concat(".."), this.getLocation().x+10 , getLocation().y+ (int) (rectangleMain.getHeight()+ rectangleAttributesHeight + rectangleMethodsHeight)+ identifiersY);
			else if (nbCarToDis<=1)
				g.drawString(identifierName.substring(0,1).concat(".."), this.getLocation().x+10 , getLocation().y+ (int) (rectangleMain.getHeight()+ rectangleAttributesHeight + rectangleMethodsHeight)+ identifiersY);
			else if (nbCarToDis >= identifierName.length())        
				g.drawString(identifierName, this.getLocation().x+10 , getLocation().y+ (int)(rectangleMain.getHeight()+ rectangleAttributesHeight + rectangleMethodsHeight)+ identifiersY);
        
            
			identifiersY +=15;
        }
		g.setColor(Color.black);
        
        //Set new identifier rectangle height
        g.setStroke(new BasicStroke(1));
        
        if(identifiersY>15)
            hIdentifiers=identifiersY-5;
        
        // The height is identifiersY-5 when rows were drawn, otherwise the previous hIdentifiers.
        rectangleIdentifiers = new Rectangle2D.Double(getLocation().x,getLocation().y+rectangleMain.getHeight()+rectangleAttributesHeight+rectangleMethodsHeight, width,hIdentifiers);
        generalPath.append(rectangleIdentifiers, true);
    }
    
    /**
     * Function to calculate and return the bounds of the current symbol, which are located as per the representation of the symbol.
     * @return  The bounds (float) at the current representation.
     */
    public Rectangle2D.Float getRectBounds ()
    {
    	// Before the first draw, the bounds are a 10 × 10 box at the location.
    	Rectangle2D.Float f = new Rectangle2D.Float (getLocation().x, getLocation().y, 10, 10);
        if (generalPath != null)
        {
            final Rectangle2D r = generalPath.getBounds2D();
            // GeneralPath.getBounds2D returns a Rectangle2D.Float, so this cast holds.
            f = (Rectangle2D.Float)r;
            return f;
        }
        return f;
    }    
    
    /**
     * Function to draw the control points.
     * @param g2 The graphics context to draw.
     *
     */
    public void drawCtrPts(Graphics2D g2){
        final Color c = g2.getColor();
        Point2D.Float p;
        // Points are stored relative to the location, so they follow the symbol when it moves.
        // Each point is a 4 px blue ring inside a 6 px black one.
        for (final ListIterator i = ctrPts.listIterator();i.hasNext();){
            final float[] point = (float[])i.next();
            p = new Point2D.Float(point[0],point[1]);
            g2.setColor(Color.blue);
            g2.drawOval((int)(p.x)-2+getLocation().x,(int)(p.y)-2+getLocation().y,4,4);
            g2.setColor(Color.black);
            g2.drawOval((int)(p.x)-3+getLocation().x,(int)(p.y)-3+getLocation().y,6,6);
        }
        // Restores the caller's colour.
        g2.setColor(c);
    }


    /* ABSTRACT METHODS ***************************************************************************/

    /**
     * Function for re-drawing.
     */
    public void redraw(){
    }

    /**
     * Function to set the stroke width.
     * @param newStrokeWidth The new width of the stroke.
     */
    public void setStrokeWidth(int newStrokeWidth){
        strokeWidth = newStrokeWidth;
    }
    
    /**
     * Function to get the stroke width.
     * @return  Current stroke width.
     */
    public int getStrokeWidth(){
        return strokeWidth;
    }
    
    /**
     * Function to draw the rectangle during editing.
     * @param g2 The graphics context to draw.
     */
    protected void drawRectBounds(Graphics2D g2){
        if (getRectBounds() == null){
        	return;
        }
        g2.setColor(Color.blue);
        if (editMode)
        g2.setStroke(new BasicStroke(2,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_ROUND,0,new float[]{3,3},0));
		else 
		g2.setStroke(new BasicStroke(2,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,0,new float[]{5,5},0));
        g2.draw(getRectBounds());
    }
    
    /**
     * Function to edit the properties of this symbol.
     */
    public void editProperties(){
        redraw();
        // The dialog opens on the symbol's node. The action takes its owner frame from the source
        // item, which has none here.
        if (associatedNode != null) {
            new ActionRepository.ObjectOpenProperties(associatedNode).actionPerformed(
                    new ActionEvent(new JMenuItem(), ActionEvent.ACTION_PERFORMED, null));
        }
    }
    
    
    /**
     * Function to create a new symbol of this type.
     * @return  New symbol created.
     */
    public AbstractSymbol createNew(){
        // The new symbol shares the same objectType and tree as this one.
        return new ObjectSymbol(objectType, tree);
    }
    
    
    private float [] point0 = new float[2];
    private float [] point1 = new float[2];
    private float [] point2 = new float[2];
    private float [] point3 = new float[2];
    
    private boolean supLeft = false;
    private boolean supRight = false;
    private boolean infLeft = false;
    private boolean infRight = false;
    
    /**
     * Functions to move or resize the object symbol.
     * @param me The mouse event for resize.
     */
    public void processMouseEvent(MouseEvent me){
    	int selectedPoint = -1;
    	
    	// Each event recomputes the four bounding corners from the path of the last draw, in
    	// absolute coordinates. addCtrPoint then turns each corner array into an offset from the
    	// location, in place.
    	point1 [0] = (float)generalPath.getBounds2D().getX() + (float)generalPath.getBounds2D().getWidth();
    	point1 [1] = (float)generalPath.getBounds2D().getY();
    	addCtrPoint(point1); //Right upper corner
    	
    	point2 [0] = (float)generalPath.getBounds2D().getX();
    	point2 [1] = (float)generalPath.getBounds2D().getY()+(float)generalPath.getBounds2D().getHeight();
    	addCtrPoint (point2); //left lower corner
    	
    	point0 [0] = (float)generalPath.getBounds2D().getX();
    	point0 [1] = (float)generalPath.getBounds2D().getY(); 
    	addCtrPoint (point0); //left upper corner
    	
    	point3 [0] = (float)generalPath.getBounds2D().getX() + (float)generalPath.getBounds2D().getWidth();
    	point3 [1] = (float)generalPath.getBounds2D().getY()+(float)generalPath.getBounds2D().getHeight();    	
    	addCtrPoint (point3); //Right lower corner
    	
    	
    	// Outside edit mode a drag moves the symbol: its top-left corner jumps to the mouse point.
    	// Every attached role line is then recomputed, and its second end is recomputed as well
    	// when link2 is set.
    	if(me.getID()  ==  MouseEvent.MOUSE_DRAGGED)
    	{
    		if(editMode	== false)
       		{
	    		setLocation(me.getPoint());
	    		
	    		for(int i=0; i < roleSymbols.size(); i++)
	    		{
	    			RoleSymbol roleSymbol = (RoleSymbol)roleSymbols.get(i);

	    			roleSymbol.updateInitPoint();
	                roleSymbol.showLine();
	
	                if(roleSymbol.link2)
	                {
	                    roleSymbol.updateInitPoint2();
	                    roleSymbol.showLine();
	                }
	    		}
    		}
    		else
    		{
    			
	    		// The first edit-mode drag with resize still false only enforces the minimum size.
	    		// updateDimensions sets resize to true and nothing shown sets it back, so later
	    		// drags reach the handle code.
	    		if(resize==false)
	    			{
	    			updateDimensions();	    		
	    			}
    				    			
	    		if(resize==true)
	    			{
		    		// Converts the mouse position to the same location-relative coordinates as
		    		// ctrPts.
		    		final Point2D.Float mousePt = new Point2D.Float(me.getPoint().x-this.getLocation().x, me.getPoint().y-this.getLocation().y);
		    		float[] point;
		    		Point2D.Float p;
		    		ListIterator i;
		    		for (i = ctrPts.listIterator();i.hasNext();)
		    		{
		    			point = (float[])i.next();
		    			p = new Point2D.Float(point[0],point[1]);
		    			// distanceSq is compared with the squared distance, so a control point
		    			// reacts when the mouse is within about 31.6 px of it (31.6² ≈ 1000). Both
		    			// points are relative to the symbol's location, like everything stored in
		    			// ctrPts.
		    			if (p.distanceSq (mousePt) <= CTR_PT_SENSITIVE_DISTANCE )
		    			{
		    				point[0] = mousePt.x;
		    				point[1] = mousePt.y;
			    		
		    				// The four handle tests run in order, and a later match overwrites
		    				// selectedPoint. Each match clears the other canResize flags, so the
		    				// first handle picked stays locked for the whole drag. The flags are
		    				// only set back to true by a non-drag event below. Bottom-right needs
		    				// the mouse at least 50 px right of and 40 px below the origin.
		    				if(me.getPoint().x-this.getLocation().x	>=	50 && me.getPoint().y-this.getLocation().y >= 40 && getWeight()>=50 && getHeight()>=40 && canResizeBottomRight==true)
		    				{
		    					
		    					selectedPoint=1;
		    					canResizeLeft = false;
		    					canResizeTop = false;
		    					canResizeTopLeft=false;
		    					
		    				}
		    				
		    				// Left handle: the mouse is within 20 px of the left edge and at least
		    				// 40 px below the top. This test needs the width strictly above 50.
		    				if (Math.abs(me.getPoint().x-this.getLocation().x)<=20 && me.getPoint().y-this.getLocation().y>=40 && getWeight()>50 && getHeight()>=40 && canResizeLeft==true) 
		    				{
		    					
		    					selectedPoint=2;
		    					canResizeBottomRight=false;
		    					canResizeTop=false;
		    					canResizeTopLeft=false;
		    					
		    				}
		    				
		    				//Top Right
		    				if (Math.abs(me.getPoint().y - this.getLocation().y) <= 30 && Math.abs(me.getPoint().x -this.getLocation().x) >= 30 && getWeight()>=50 && getHeight()>40 && canResizeTop==true) 
		    				{
		    					selectedPoint=3;
		    					canResizeBottomRight=false;
		    					canResizeLeft=false;
		    					canResizeTopLeft=false;
		    				}	
		    				
		    				//Top Left
		    				if (Math.abs(me.getPoint().x - this.getLocation().x) <= 20 && Math.abs(me.getPoint().y -this.getLocation().y) <= 20 && getWeight()>=50 && getHeight()>=40 && canResizeTopLeft==true) 
		    				{
		    					selectedPoint=4;
		    					 
		    					canResizeBottomRight=false;
		    					canResizeLeft=false;
		    					canResizeTop=false;
		    					
		    				}
		    				
		    				

		    				switch(selectedPoint)
		    				{
			    				case 1: // When resizing from bottom
			    					// The width follows the mouse x relative to the origin. The
			    					// height comes from the drawn content, so setHeight has no
			    					// effect here.
			    					this.setWeight(me.getPoint().x - this.getLocation().x); 
			    					this.setHeight(me.getPoint().y - this.getLocation().y); //TODO add when the height and weight	are <	40  %	50
			    							
			    					redraw();
			    					break;
			    					
			    				case 2: // When resizing from left
			    					
			    					// Resizing from the left keeps the right edge fixed. Example:
			    					// x=100, width=150, mouse x=90 gives deplX=-10, a new x of 90
			    					// and a width of 160, so the right edge stays at 250.
			    					// setHeight ignores its value, so only the width and location
			    					// change.
			    					final int deplX = me.getPoint().x - this.getLocation().x;
			    					final int deplY = me.getPoint().y - this.getLocation().y -(int)this.getHeight();
				    							
			    					this.setLocation(new Point(me.getPoint().x, this.getLocation().y));
			    					this.setWeight(this.getWeight() - deplX); 
			    					this.setHeight(this.getHeight() + deplY); 
			    							
			    					redraw();
			    					break;

								case 3: // When resizing from top
			    					
			    							// deplX1 is the mouse's distance past the right edge.
			    							// Example: x=100, width=150, mouse x=260 gives
			    							// deplX1=10 and a width of 160. The top moves down by
			    							// deplY1.
			    							final int deplX1 = me.getPoint().x - this.getLocation().x -(int)this.getWeight();
			    							final int deplY1 = me.getPoint().y - this.getLocation().y;
			    					
			    							this.setLocation(new Point(this.getLocation().x, this.getLocation().y+deplY1));
			    							this.setHeight(this.getHeight() - deplY1);
			    							this.setWeight(this.getWeight() + deplX1);
			    					
			    							redraw();
			    							
			    							break;
								case 4: // When resizing from top left
			    					
			    							
			    							// Both offsets are measured from the old origin before
			    							// setLocation moves it to the mouse. Subtracting them
			    							// keeps the bottom-right corner in place.
			    							final int deplX2 = me.getPoint().x - this.getLocation().x;
			    							final int deplY2=me.getPoint().y - this.getLocation().y;
			    					
			    							this.setLocation(new Point(me.getPoint()));
			    							this.setWeight(this.getWeight() - deplX2);
			    							this.setHeight(this.getHeight() - deplY2);
			    							
			    							redraw();
			    							
			    							break;
		    				}
		     			}
		    		}
	    		}
           }
    	}
		
    	// Any event other than a drag (press, release, move) ends the handle lock. It also
    	// enforces the minimum width again before the next drag.
    	if(me.getID()	!=	MouseEvent.MOUSE_DRAGGED)
			{
			canResizeBottomRight	=	true;
			canResizeLeft = true;
			canResizeTop = true;
			canResizeTopLeft=true;
			updateDimensions();
    	}
    }
    
    
    /**
     * Function to add a new source point to the list of source points.
     * @param point The new point to be added.
     */
    public void addCtrPoint(float[] point){
        // Modifies the caller's array in place, turning absolute coordinates into offsets from the
        // current location. The caller must therefore refill the array with absolute values before
        // each call.
        point[0] = point[0]-this.getLocation().x;
        point[1] = point[1]-this.getLocation().y;
        ctrPts.add(point);
        this.redraw();
    }

    /**
     * Function to set weight of the symbol.
     * @param w The new weight.
     */
    public void setWeight(float w){
    	// The new width takes effect on the next draw.
    	width = (double)w;
    }

    /**
     * Function to set the height of the symbol.
     * The height follows the drawn content, so the given value is ignored.
     * @param h The new height.
     */
    public void setHeight(float h){
    }
    
    /**
     * Function to get weight.
     * @return  The value of weight.
     */
    public float getWeight(){
        return (float) width;
    }
    
    /**
     * Function to return the current height of the symbol.
     * @return  Height of the symbol.
     */
    public float getHeight(){
        // The height comes from the path built by the last draw and covers all visible sections.
        // Before any draw it is hMain.
        if (generalPath != null){
        	return (float) generalPath.getBounds2D().getHeight();
        }
        return (float) hMain;
    }
    
    /**
     * Function to add a symbol link.
     * @param al Link to be added.
     */
  	public void addLink(AbstractLink al){
		links.addElement(al);
	}
    
    /**
     * Function to remove a link.
     * @param al Link to be removed.
     */
	public void removeLink(AbstractLink al){
		links.removeElement(al);
	}
    
    /**
     * Function to return Links of the symbol.
     * @return  Vector of the links.
     */	
	public Vector getLinks(){
		return links;
	}
    
    
    /**
     * Function to get the node associated to the symbol.
     * @return  The associated node.
     */
    public ObjectNode getAssociatedNode(){
        return associatedNode;
    }
    
    /**
     * Function to set the node associated to the symbol.
     * @param node The node to be associated to the symbol.
     */
    public void setAssociatedNode(ObjectNode node){
        this.associatedNode	=	node;
    }
    
	/**
     * Function to remove the given RoleSymbol from the associated ObjectSymbol.
     * @param roleSymbol Role symbol to be removed.
     */
  	public void removeRoleSymbol(RoleSymbol roleSymbol){
		roleSymbols.remove(roleSymbol);
	}
  	
  	/**
     * Function to add role symbol to the ObjectSymbol 
     * @param link Role symbol to be added.
     */
  	public void addRoleSymbol(RoleSymbol link){
		roleSymbols.add(link);
	}
  	
  	/**
  	 * Function to get the Role Symbols of the link symbol.
  	 * @return list of the role symbols
     */
  	public TList getRoleSymbols(){
  		return roleSymbols;
  	}
  	
  	/**
     * Get list of IsaSymbol's where this ObjectSymbol is supertype.
     * @return list of ISA symbols
     */
    public TList getIsaSymbolsSupertype(){
        return supertypeSymbols;
    }
    
    /**
     * Get list of IsaSymbol's where this ObjectSymbol is subtype.
     * @return list of ISA symbols
     */
    public TList getIsaSymbolsSubtype(){
        return subtypeSymbols;
    }
    
    /**
     * Get list of MaybeSymbol's where this ObjectSymbol is involved.
     * @return list of MaybeSymbol's.
     */
    public TList getMaybeSymbols(){
        return maybeSymbols;
    }
    
    /**
     * Function to add a supertype of the symbol.
     * @param link The given IsaSymbol.
     * @throws EIsaDefException Type's error in Isa definition.
     */
	public void addSupertype(IsaSymbol link) throws EIsaDefException{
  		final TypeSymbol supertypeSymbol = link.getLinkedSymbol();
  		// Silently ignores links whose other end is not an ObjectSymbol carrying a TObjectType.
  		if (supertypeSymbol == null) return;
  		if (!(supertypeSymbol instanceof ObjectSymbol)) return;
  		final TObjectType superType = (TObjectType)((ObjectSymbol)supertypeSymbol).getUserObject();
  		if (superType == null) {
  			return;
  		}
  		
		try {
	 		// The model link is created first. If it is rejected, nothing is added to the node or
	 		// the symbol lists, and the error is rethrown as EIsaDefException.
	 		final TIsa isaLink = this.objectType.addIsa(superType);
	 		link.setUserObject(isaLink);
	  		// associatedNode is transient and set only through setAssociatedNode, so it must be
	  		// set before links are added.
	  		this.associatedNode.addLinkSupertype(superType);
	  		super.addSupertype(link);
			
		} catch (IsaDefException exc){  
			throw new EIsaDefException(exc.getMessage());
		}
		return;
	 }


    /**
     * Function to add a Maybe to the symbol as an owner.
     * @param link The concerned MaybeSymbol.
     * @throws EMaybeDefException Type's error in Maybe definition.
     */
  	public void addMaybe(MaybeSymbol link) throws EMaybeDefException{
  		// Both owners must be ObjectSymbols, or the casts throw ClassCastException.
  		final ObjectSymbol ownerSymbol1 = (ObjectSymbol)link.getOwnerSymbol1();
  		final ObjectSymbol ownerSymbol2 = (ObjectSymbol)link.getOwnerSymbol2();

  		if (ownerSymbol1 == null)
  	    return;

  		// Only the first owner creates the model maybe, toward the second owner's type.
  		// ownerSymbol2 must then be non-null.
  		if (ownerSymbol1.equals(this)) {
  			final TType ownerType1 = ownerSymbol1.getUserObject();
  			final TType ownerType2 = ownerSymbol2.getUserObject();
  			if (ownerType1 == null || ownerType2 == null) {
  				System.out.println("ObjectSymbol.addMaybe: Type Owners for maybe null");
  				return;
  			}
  			
  			
  			try {
  				// A MaybeDefException leaves the node unchanged and is rethrown as
  				// EMaybeDefException.
  				final TMaybe maybe = this.objectType.addMaybe(ownerType2);
  				link.setUserObject(maybe);
  				this.associatedNode.addLinkMaybe(maybe);
  				super.addMaybe(link);      
  				return;
  			} catch (MaybeDefException exc){
  				
  				throw new EMaybeDefException(exc.getMessage());
			}
  		}
  		super.addMaybe(link);
  	}
    
    
    
    /**
     * Get the maximum number of characters to be used to display text.
     * Returns the maximum number of characters that a string can get.
     * Takes as a parameter the number of characters in the initial string
     *
     * @param lengthName Number of characters in the initial string.
     * @return The number of characters to display.
     */
    private int getNbCharToDisplay(int lengthName){
    	// nbCharMax is the usable width after 40 px of margin, at 5.5 px per character, truncated.
    	// Example: width 150 gives (110/5.5)=20. A 20-character name is returned as 20, while a
    	// 21-character one returns 18, leaving room for the appended "..". For widths under 51 the
    	// result can be zero or negative.
    	final int nbCharMax = (int)((this.getWeight()-40)/5.5);
    	final int nbCharName = lengthName;
    	if (nbCharName <= nbCharMax)
    		return nbCharName;
    	else
    		return nbCharMax-2;
    }
    
    /**
     * Function to update the dimensions of the symbol based on its current size.
     */
    public void updateDimensions(){
    	// setHeight ignores its value, so only the width is actually enforced. A width of 50 or
    	// less becomes 52, the smallest width at which getNbCharToDisplay still allows 2
    	// characters ((52-40)/5.5 → 2).
    	if(this.getHeight()<=40){ this.setHeight((float)42);}
    	if(this.getWeight()<=50) { this.setWeight((float)52);}
    	resize=true;
    }

    /**
     * Function to set the graphic composite, so that the figure becames transparent.
     * @return  Transparent composite.
     */
	private AlphaComposite makeComposite(){
    	// SRC_OVER with alpha 0.5 gives a half-transparent fill for the inferred-stamp
    	// backgrounds.
    	int type = AlphaComposite.SRC_OVER;
    	float alpha=(float)0.5;
	    return(AlphaComposite.getInstance(type, alpha));
    }
	
	
        
}
