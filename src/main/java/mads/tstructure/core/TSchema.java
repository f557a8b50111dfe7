package mads.tstructure.core;

import java.io.Serializable;
import java.util.Iterator;

import mads.tstructure.domains.TDomain;
import mads.tstructure.domains.TDomainBasic;
import mads.tstructure.domains.TDomainSpatial;
import mads.tstructure.domains.TDomainTemporal;
import mads.tstructure.domains.TDomainUserDefined;
import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * Describe the schema for one application. The schema is named.
 */
public class TSchema implements Nameable, Serializable {

	/**
	 * Both kinds stay 0 until their setters are called.
	 */
	private int kindDViewpoint;

	private int kindDResolution;

	// -- Metadata
	/**
	 * Metadata field container.
	 */
	public final TMetadata metadata= new TMetadata();

	// -- Reprezentation
	/**
	 * <code>TList</code> containing <code>TRepresentation</code> objects.
	 * 
	 * @see mads.tstructure.core.TRepresentation
	 */
	private final TList representations= new TList();

	/**
	 * <code>TList</code> containing <code>TViewpoint</code> objects.
	 * 
	 * @see mads.tstructure.core.TViewpoint
	 */
	private final TList viewpoints= new TList();

	/**
	 * <code>TList</code> containing <code>TResolution</code> objects.
	 * 
	 * @see mads.tstructure.core.TResolution
	 */
	private final TList resolutions= new TList();

	/**
	 * These fields are static, so every new schema replaces them with instances bound to itself;
	 * if construction throws InvalidNameException, the previous value remains.
	 */
	private static TViewpoint NULL_VIEWPOINT;

	private static TResolution NULL_RESOLUTIONPOINT;

	// -- Types
	/**
	 * <code>TList</code> containing <code>TObjectType</code> objects.
	 * 
	 * @see mads.tstructure.core.TObjectType
	 */
	private final TList objectTypes= new TList();

	/**
	 * <code>TList</code> containing <code>TRelationshipType</code> objects.
	 * 
	 * @see mads.tstructure.core.TRelationshipType
	 */
	private final TList relationshipTypes= new TList();

	// -- Domains
	/**
	 * <code>TList</code> containing <code>TDomain</code> objects.
	 * 
	 * @see mads.tstructure.domains.TDomain
	 */
	private final TList domains= new TList();

	// -- Schema attributes
	/**
	 * Name of the schema.
	 */
	private String name;

	/**
	 * ID.
	 */
	private String id;
	
	/**
	 * comment.
	 */
	private String comment;
	
	// -- Constructors
	/**
	 * Constructor.
	 * 
	 * @param name
	 */
	public TSchema(String name) {
		this.name= name;
		// While madsSCHEMA itself is being built the static field is still null, so the base
		// schema starts with no domains; every later schema starts with a copy of the base domain
		// list.
		if (madsSCHEMA != null) this.domains.addAll(madsSCHEMA.domains);
		try {
			NULL_VIEWPOINT= new TViewpoint("NULL", this);
		}
		catch(InvalidNameException e) {
		}
		try {
			NULL_RESOLUTIONPOINT= new TResolution("NULL", this);
		}
		catch(InvalidNameException e) {
		}
	}

	// -- Methods
	/**
	 * Returns the schema name.
	 * 
	 * @return the schema name.
	 */
	public String getName()
	{
		return this.name;
	}

	/**
	 * Sets the schema name.
	 * 
	 * @param name
	 */
	public void setName(String name)
	{
		this.name= name;
	}


	/**
	 * Returns the schema comment.
	 * 
	 * @return the schema comment.
	 */
	public String getComment()
	{
		return this.comment;
	}

	/**
	 * Sets the comment for this element.
	 * 
	 * @param comment
	 */
	public void setComment(String comment)
	{
		this.comment= comment;
	}
	
	// -- Object types
	/**
	 * Returns a <code>TList</code> containing all the <code>TObjectType</code>
	 * in the schema.
	 * @return a <code>TList</code> containing all the <code>TObjectType</code>
	 * in the schema.
	 */
	public TList getObjects() {
		// Returns a copy, so adding or removing through the result does not change the schema.
		return new TList(objectTypes);
	}
	
	
	public TRepresentation getRepresentation(String id)
	{
		// Compares with compareTo, so id must be non-null.
		Iterator itRep= this.getRepresentations().iterator();
		while (itRep.hasNext())
		{
			TRepresentation rep= (TRepresentation) itRep.next();
			if (rep.getID().compareTo(id) == 0) return rep;
		}
		return null;
	}
	
	
	public TDomain getDomain(String id)
	{
		// A null id returns null, and domains with a null ID never match.
		if (id == null) return null;
		Iterator iter= this.getDomains().iterator();
		while (iter.hasNext())
		{
			TDomain dom= (TDomain) iter.next();
			if(id.equals(dom.getID())) return dom;
		}
		return null;
	}
	
	/**
	 * Returns the <code>TObjectType</code> matching the specified
	 * <code>id</code>. If the <code>id</code> is not in use, <code>null</code>
	 * is returned.
	 * 
	 * @param id
	 * @return the <code>TObjectType</code> matching the specified
	 *         <code>id</code>.
	 */
	public TObjectType getObject(String id)
	{
		// Compares with compareTo, so id must be non-null.
		Iterator itObj= this.getObjects().iterator();
		while (itObj.hasNext())
		{
			TObjectType obj= (TObjectType) itObj.next();
			if (obj.getID().compareTo(id) == 0) return obj;
		}
		return null;
	}
	
	// -- Relationship types
	/**
	 * Returns the <code>TRelationshipType</code> matching the specified
	 * <code>id</code>. If the <code>id</code> is not in use, <code>null</code>
	 * is returned.
	 * 
	 * @param id
	 * @return the <code>TRelationshipType</code> matching the specified
	 *         <code>id</code>.
	 */
	public TRelationshipType getRelationship(String id)
	{
		Iterator itRel= this.relationshipTypes.iterator();
		while (itRel.hasNext())
		{
			TRelationshipType rel= (TRelationshipType) itRel.next();
			if (rel.getID().compareTo(id) == 0) return rel;
		}
		return null;
	}

	/**
	 * Returns a <code>TList</code> containing all the
	 * <code>TRelationshipType</code> in the schema.
	 * @return a <code>TList</code> containing all the
	 * <code>TRelationshipType</code> in the schema.
	 */
	public TList getRelations()
	{
		return new TList(this.relationshipTypes);
	}

	/**
	 * Returns the list of representations for this schema.
	 * 
	 * @return the list of representations for this schema.
	 */
	public TList getRepresentations()
	{
		return new TList(this.representations);
	}
	
	/**
	 * Returns the list of domains for this schema.
	 * 
	 * @return the list of domains for this schema.
	 */
	public TList getDomains()
	{
		return new TList(this.domains);
	}

	/**
	 * Return a <code>TList</code> containing all the <code>TDomain</code>
	 * matching the primary basic domains (e.g.. Integer, Real and String).
	 * 
	 * @return TList containing all the <code>TDomain</code> matching the
	 *         primary basic domains ((e.g.. Integer, Real and String).
	 */
	public TList getPrimaryDomains()
	{
		TList primaryDomains;
		TDomain domain;
		primaryDomains= new TList();
		Iterator iter= this.domains.iterator();
		while (iter.hasNext())
		{
			domain= (TDomain) iter.next();
			// Exact, case-sensitive name matches; the result keeps the order of the domain list.
			if (domain.getName().compareTo("Integer") == 0) primaryDomains.add(domain);
			if (domain.getName().compareTo("Real") == 0) primaryDomains.add(domain);
			if (domain.getName().compareTo("String") == 0) primaryDomains.add(domain);
		}
		return primaryDomains;
	}

	/**
	 * Return a <code>TList</code> containing all the
	 * <code>TDomainSpatial</code> in the schema.
	 * 
	 * @return a <code>TList</code> containing all the <code>TDomain</code>
	 *         matching the spatial domains.
	 */
	public TList getSpatialDomains()
	{
		TList spatialDomains;
		TDomain domain;
		spatialDomains= new TList();
		Iterator iter= this.domains.iterator();
		while (iter.hasNext())
		{
			domain= (TDomain) iter.next();
			if (domain instanceof TDomainSpatial)
			{
				spatialDomains.add(domain);
			}
		}
		return spatialDomains;
	}

	/**
	 * Return a <code>TList</code> containing all the
	 * <code>TDomainTemporal</code> in the schema.
	 * 
	 * @return a <code>TList</code> containing all the <code>TDomain</code>
	 *         matching the temporal domains.
	 */
	public TList getTemporalDomains()
	{
		TList temporalDomains;
		TDomain domain;
		temporalDomains= new TList();
		Iterator iter= this.domains.iterator();
		while (iter.hasNext())
		{
			domain= (TDomain) iter.next();
			if (domain instanceof TDomainTemporal) temporalDomains.add(domain);
		}
		return temporalDomains;
	}
	
	public TList getTemporalDomainsLifecycle ()
	{
		TList temporalDomains;
		TDomain domain;
		temporalDomains= new TList();
		Iterator iter= this.domains.iterator();
		while (iter.hasNext())
		{
			domain= (TDomain) iter.next();
			// Excludes the SIMPLETIME and COMPLEXTIME constants from the temporal domains.
			if (domain instanceof TDomainTemporal && !domain.equals (TDomainTemporal.SIMPLETIME) && !domain.equals(TDomainTemporal.COMPLEXTIME)) temporalDomains.add(domain);
		}
		return temporalDomains;
	}
	
	public TList getUserDefDomains ()
	{
		TList udefDomains;
		TDomain domain;
		udefDomains= new TList();
		Iterator iter= this.domains.iterator();
		while (iter.hasNext())
		{
			domain= (TDomain) iter.next();
			if (domain instanceof TDomainUserDefined) udefDomains.add(domain);
		}
		return udefDomains;
	}

	/**
	 * Returns the <code>TObject</code> matching the specified
	 * <code>name</code>.
	 * 
	 * @param name Name to match.
	 * @return The <code>TObject</code> matching the specified
	 *         <code>name</code>.
	 */
	public TObjectType searchObject(String name)
	{
		return (TObjectType) objectTypes.searchByName(name);
	}

	/**
	 * Return the <code>TRelationshipType</code> matching the specified
	 * <code>name</code>.
	 * 
	 * @param name Name to match.
	 * @return The <code>TRelationshipType</code> matching the specified
	 *         <code>name</code>.
	 */
	public TRelationshipType searchRelation(String name)
	{
		return (TRelationshipType) relationshipTypes.searchByName(name);
	}

	/**
	 * Return the <code>TDomain</code> matching the specified
	 * <code>name</code>.
	 * 
	 * @param name Name to match.
	 * @return The <code>TDomain</code> matching the specified
	 *         <code>name</code>.
	 */
	public TDomain searchDomain(String name)
	{
		return (TDomain) domains.searchByName(name);
	}

	/**
	 * Returns the object type, or else the relationship type, matching the
	 * specified <code>name</code>.
	 * 
	 * @param name Name to match.
	 * @return The <code>TObjectType</code> or <code>TRelationshipType</code>
	 *         matching the specified <code>name</code>.
	 */
	public Object search(String name)
	{
		// An object type wins when an object and a relationship share the name.
		Object o= searchObject(name);
		if (o != null) return o;
		return searchRelation(name);
	}


	/**
	 * Validates the schema.
	 * 
	 * @throws InvalidElementException if the element is invalid.
	 */
	public void validate() throws InvalidElementException
	{
		// A schema with no object type is invalid even when it has relationships or domains.
		if (this.objectTypes.isEmpty())
				// check the schema contains at least one object
				throw new InvalidElementException("Schema must contain at "
						+ "least one object");

		// objects and relationships are validated before the domains
		Iterator iter= this.relationshipTypes.listIterator();
		while (iter.hasNext())
		{
			((TRelationshipType) iter.next()).validate();
		}

		iter= this.objectTypes.listIterator();
		while (iter.hasNext())
		{
			((TObjectType) iter.next()).validate();
		}

		iter= this.domains.listIterator();
		while (iter.hasNext())
		{
			((TDomain) iter.next()).validate();
		}

		// representations are validated last
		iter= this.representations.listIterator();
		while (iter.hasNext())
		{
			((TRepresentation) iter.next()).validate();
		}
	}

	/**
	 * Adds a <code>TDomain</code> to this schema.
	 * 
	 * @param domain
	 */
	public void add(TDomain domain)
	{
		// No name check is made here; isDomainNameInUse is a separate call.
		this.domains.add(domain);
	}

	/**
	 * Remove a <code>TDomain</code> from this schema.
	 * 
	 * @param domain
	 */
	public boolean remove(TDomain domain)
	{
		return domains.remove(domain);
	}

	/**
	 * Returns <code>TRUE</code> if this schema contains the specified
	 * <code>domain</code>.
	 * 
	 * @param domain
	 * @return <code>TRUE</code> if this schema contains the specified
	 *         <code>domain</code>.
	 */
	public boolean contains(TDomain domain)
	{
		return domains.contains(domain);
	}

	/**
	 * Adds a representation to this schema.
	 * 
	 * @param representation
	 * @see mads.tstructure.core.TRepresentation
	 */
	protected void add(TRepresentation representation)
	{
		// The representation is inferred only on the object and relationship types present now;
		// types added later do not get it here.
		this.representations.add(representation);
		for (int i= 0; i < this.objectTypes.size(); i++)
		{
			TObjectType object= (TObjectType) this.objectTypes.get(i);
			object.addRepresentationInferred(representation);
		}
		for (int j= 0; j < this.relationshipTypes.size(); j++)
		{
			TRelationshipType relationship=
					(TRelationshipType) this.relationshipTypes.get(j);
			relationship.addRepresentationInferred(representation);
		}

	}

	/**
	 * Removes a representation to this schema.
	 * 
	 * @param repres
	 * @return <code>true</code> if the representation is correctly removed,
	 *         <code>false</code> otherwise.
	 * @see mads.tstructure.core.TRepresentation
	 */
	public boolean remove(TRepresentation repres)
	{

		// Remove properties with the same representations
		for (int i= 0; i < this.objectTypes.size(); i++)
		{
			TObjectType object= (TObjectType) this.objectTypes.get(i);
			try
			{
				// A type that refuses the removal is skipped, so the rest are still processed
				// before the list entry goes.
				object.removeRepresentation(repres, true);
			}
			catch(InvalidElementException e)
			{
				// nothing is here to be done
			}
		}
		for (int j= 0; j < this.relationshipTypes.size(); j++)
		{
			TRelationshipType relationship=
					(TRelationshipType) this.relationshipTypes.get(j);
			try
			{
				relationship.removeRepresentation(repres, true);
			}
			catch(InvalidElementException e)
			{
				// nothing is here to be done
			}
		}
		return this.representations.remove(repres);
	}

	/**
	 * Returns <code>true</code> if the schema contains the specified
	 * representation.
	 * 
	 * @param repres
	 * @return <code>true</code> if the schema contains the specified
	 *         representation.
	 * @see mads.tstructure.core.TRepresentation
	 */
	protected boolean contains(TRepresentation repres)
	{
		return representations.contains(repres);
	}

	/**
	 * Adds an object to this schema.
	 * 
	 * @param object
	 * @see mads.tstructure.core.TObjectType
	 */
	protected void add(TObjectType object)
	{
		objectTypes.add(object);
	}

	/**
	 * Removes an object from this schema.
	 * 
	 * @param object
	 * @return <code>true</code> if the object is correctly removed,
	 *         <code>false</code> otherwise.
	 * @see mads.tstructure.core.TObjectType
	 */
	protected boolean remove(TObjectType object)
	{
		boolean b= objectTypes.remove(object);
		object= null;
		return b;
	}

	/**
	 * Returns <code>true</code> if the schema contains the specified object.
	 * 
	 * @param object
	 * @return <code>true</code> if the schema contains the specified object.
	 * @see mads.tstructure.core.TObjectType
	 */
	protected boolean contains(TObjectType object)
	{
		return objectTypes.contains(object);
	}


	/**
	 * Adds a relationship to this schema.
	 * 
	 * @param relationship
	 * @see mads.tstructure.core.TRelationshipType
	 */
	protected void add(TRelationshipType relationship)
	{
		relationshipTypes.add(relationship);
	}

	/**
	 * Removes an relationship from this schema.
	 * 
	 * @param relationship
	 * @return <code>true</code> if the relationship is correctly removed,
	 *         <code>false</code> otherwise.
	 * @see mads.tstructure.core.TRelationshipType
	 */
	protected boolean remove(TRelationshipType relationship)
	{
		return relationshipTypes.remove(relationship);
	}

	/**
	 * Returns <code>true</code> if the schema contains the specified
	 * relationship.
	 * 
	 * @param relation
	 * @return <code>true</code> if the schema contains the specified
	 *         relationship.
	 * @see mads.tstructure.core.TRelationshipType
	 */
	protected boolean contains(TRelationshipType relation)
	{
		return relationshipTypes.contains(relation);
	}


	/**
	 * Returns <code>true</code> if there is already an object with the
	 * specified <code>name</code>.
	 * 
	 * @param name
	 * @return <code>true</code> if there is already an object with the
	 *         specified <code>name</code>.
	 */
	protected boolean isObjectNameInUse(String name)
	{
		if (objectTypes.searchByName(name) != null) return true;
		return false;
	}

	/**
	 * Returns <code>true</code> if there is already a domain with the
	 * specified <code>name</code>.
	 * 
	 * @param name
	 * @return <code>true</code> if there is already a domain with the
	 *         specified <code>name</code>.
	 */
	public boolean isDomainNameInUse(String name)
	{
		if (domains.searchByName(name) != null) return true;
		return false;
	}

	/**
	 * Returns <code>true</code> if there is already an representation with the
	 * specified <code>name</code>.
	 * 
	 * @param name
	 * @return <code>true</code> if there is already an representation with
	 *         the specified <code>name</code>.
	 * @see mads.tstructure.core.TRepresentation
	 */
	protected boolean isRepresentationInUse(String name)
	{
		if (representations.searchByName(name) != null) return true;
		return false;
	}


	protected boolean isResolutionInUse(String name)
	{
		if (resolutions.searchByName(name) != null) return true;
		return false;
	}

	protected boolean isViewpointInUse(String name)
	{
		if (viewpoints.searchByName(name) != null) return true;
		return false;
	}

	// Base components
	public final static TSchema madsSCHEMA= new TSchema("MADSBaseComponents");

	static {
		// touch the base domain classes so that they get initialized
		TDomainBasic BOOLEANtype= TDomainBasic.BOOLEAN;
		TDomainSpatial IDENTITYtype= TDomainSpatial.COMPLEXAREA;
		TDomainTemporal COMPLEXTIMEtype= TDomainTemporal.COMPLEXTIME;
	}
	
	
	/**
	 * Adds a resolution to this schema.
	 * 
	 * @param resolution
	 * @see mads.tstructure.core.TResolution
	 */
	protected void add(TResolution resolution)
	{
		this.resolutions.add(resolution);
	}

	/**
	 * Removes a resolution from the schema.
	 * 
	 * @param resolution
	 * @return <code>true</code> if the resolution is correctly removed.
	 */
	
	public boolean remove(TResolution resolution)
	{
		return this.resolutions.remove(resolution);
	}


	protected boolean contains(TResolution resolution)
	{
		return resolutions.contains(resolution);
	}

	protected void add(TViewpoint viewpoint)
	{
		this.viewpoints.add(viewpoint);
	}

	/**
	 * Removes a viewpoint from the schema.
	 * 
	 * @param viewpoint
	 * @return <code>true</code> if the viewpoint is correctly removed.
	 */
	public boolean remove(TViewpoint viewpoint)
	{
		return this.viewpoints.remove(viewpoint);
	}


	public TList getViewpoints()
	{
		return new TList(this.viewpoints);
	}

	public TList getResolutions()
	{
		return new TList(this.resolutions);
	}

	protected boolean contains(TViewpoint viewpoint)
	{
		return viewpoints.contains(viewpoint);
	}
	
	public void setID(String id) {
		this.id= id;
		
	}
	
	public String getID() {
		return id;
	}
	
	public void setDViewpointKind(int kind) {
		// Only 520, 522 and 523 are accepted; anything else throws and keeps the previous kind.
		if ((kind < 520)
				|| (kind > 523) 
				|| (kind == 521)){
			throw new IllegalArgumentException(
					"Use one of the 2 predefined values");
		}
		else this.kindDViewpoint = kind;
		
	}
	
	public int getDViewpointKind() {
		return this.kindDViewpoint;
	}
	
	public void setDResolutionKind(int kind) {
		// Same rule as setDViewpointKind: only 520, 522 and 523 are accepted.
		if ((kind < 520)
				|| (kind > 523)
				|| (kind == 521)) {
			throw new IllegalArgumentException(
					"Use one of the 2 predefined values");
		}
		else this.kindDResolution = kind;
		
	}

	public int getDResolutionKind() {
		return this.kindDResolution;
		
	}

}
