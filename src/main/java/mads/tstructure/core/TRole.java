package mads.tstructure.core;

import java.util.Iterator;

import mads.tstructure.utils.StructureConstants;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;
import mads.tstructure.utils.exceptions.RoleDefException;

/**
 * Describe the association between a <code>TRelationshipType</code> and a
 * <code>TObjectType</code>.
 * 
 * The role concept is used both to define a notion of participation of a type
 * in a relationship type and a logical link between a relationship type and an
 * object type.
 */
public class TRole extends TLink {

	/**
	 * The four cardinalities may be null; setRoleKind in the constructor gives the two
	 * non-historical ones a default before any historical value can be set.
	 */
	private TCardinality cardinalityOfObject;

	private TCardinality historicalCardinalityOfObject;

	private TCardinality cardinalityOfRelationship;

	private TCardinality historicalCardinalityOfRelationship;

	private final TList superTypes= new TList();

	private final TList subTypes= new TList();

	private final TList plainReferences;

	private final TList redeclares;

	private final TList hides;

	/**
	 * Starts at 200 and changes only through setRedeclarationKind, which accepts only values
	 * StructureConstants validates.
	 */
	private int redeclarationKind= StructureConstants.NONE;

	private int kind;

	/**
	 * Returns the <code>TRelationshipType</code> containing this role.
	 * 
	 * @return the <code>TRelationshipType</code> containing this role.
	 */
	public TRelationshipType getRelation()
	{
		return (TRelationshipType) this.type1;
	}

	/**
	 * Sets the <code>TRelationshipType</code> containing this role.
	 * 
	 * @param relation <code>TRelationshipType</code> containing this rol.
	 * @throws RoleDefException if <code>relation</code> is invalid.
	 */
	public void setRelation(TRelationshipType relation) throws RoleDefException
	{
		// A null relation is rejected before the current one is touched, so a failed call leaves
		// the role registered where it was.
		if (relation == null)
		{
			throw new RoleDefException("Role Exception");
		}

		// The previous relation drops this role before the new one registers it, so the role is
		// listed in at most one relationship.
		if (this.type1 != null)
		{
			try
			{
				this.type1.removeRole(this);
				throw new InvalidDeleteException("exception in Role setRelation ");
			}
			catch(InvalidDeleteException e)
			{
				e.getMessage();
			}
			
		}
		this.type1= relation;
		this.type1.regRole(this);
	}

	/**
	 * Returns the <code>TObjectType</code> participing in this role.
	 * 
	 * @return the <code>TObjectType</code> participing in this role.
	 */
	public TObjectType getObject()
	{
		return (TObjectType) this.type2;
	}

	/**
	 * Assign a new <code>TObjectType</code> to this role.
	 * 
	 * @param object
	 * @throws RoleDefException
	 */
	public void setObject(TObjectType object) throws RoleDefException
	{
		if (object == null)
		{
			throw new RoleDefException("Object cannot be null");
		}

		// Unregisters from the previous object first, so the role is listed in only the object it
		// now points to.
		if (this.type2 != null)
		{
			this.type2.removeRole(this);
		}
		this.type2= object;
		this.type2.regRole(this);
	}

	/**
	 * Returns the cardinality for this role.
	 * 
	 * @return the cardinality for this role.
	 */
	public TCardinality getCardinalityOfObject()
	{
		return this.cardinalityOfObject;
	}

	/**
	 * Sets the cardinality for this role.
	 * 
	 * @param cardinality
	 */
	public void setCardinalityOfObject(TCardinality cardinality)
	{
		this.cardinalityOfObject= cardinality;
	}

	/**
	 * Returns the cardinality for the RelationshipType attached with this role.
	 * It is used in coupling with the <code>cardinalityOfObject</code>.
	 * 
	 * @return the cardinality for the RelationshipType attached with this role.
	 */
	public TCardinality getCardinalityOfRelationship()
	{
		return this.cardinalityOfRelationship;
	}

	/**
	 * Sets the cardinality for the RelationshipType attached with this role. It
	 * is used in coupling with the <code>cardinalityOfObject</code>.
	 * 
	 * @param cardinality
	 */
	public void setCardinalityOfRelationship(TCardinality cardinality)
	{
		this.cardinalityOfRelationship= cardinality;
	}

	/**
	 * Returns the historical object cardinality.
	 * 
	 * @return the historical object cardinality.
	 */
	public TCardinality getHistoricalCardinalityOfObject()
	{
		return this.historicalCardinalityOfObject;
	}

	/**
	 * Sets the historical object cardinality.
	 * 
	 * @param historicalCardinalityOfObject
	 * @throws RoleDefException if
	 *             <code>historicalCardinalityOfObject</code> is smaller than
	 *             <code>cardinalityOfObject</code>.
	 */
	public void setHistoricalCardinalityOfObject(TCardinality historicalCardinalityOfObject)
			throws RoleDefException
	{
		// Null always passes and clears the value; only a non-null value is checked against the
		// object cardinality.
		if (historicalCardinalityOfObject == null)
		{ // trick to allow reversing historical cardinality
			this.historicalCardinalityOfObject= null;
		}
		else
		{
			if (!isObjectHistCardValid(historicalCardinalityOfObject))
			{
				throw new RoleDefException("Historical cardinality should be bigger or"
						+ " equal to object cardinality");
			}
			this.historicalCardinalityOfObject= historicalCardinalityOfObject;
		}
	}

	/**
	 * Requires cardinalityOfObject to be non-null. A bound is compared as an integer only when
	 * both sides parse; a bound such as "n" skips that comparison. Example: historical (1,3)
	 * against object (1,5) fails on the max, and (2,n) against (1,1) passes.
	 */
	private boolean isObjectHistCardValid(TCardinality historicalCardinality)
	{
		boolean condition= true;
		String minHist= historicalCardinality.getMin();
		String maxHist= historicalCardinality.getMax();
		String minObject= this.cardinalityOfObject.getMin();
		String maxObject= this.cardinalityOfObject.getMax();

		try
		{

			int min= Integer.parseInt(minHist);
			try
			{
				if (min < Integer.parseInt(minObject))
				{
					condition= false;
				}
			}
			catch(NumberFormatException nfex)
			{
				// nothing
			}
		}
		catch(NumberFormatException nfe)
		{
			condition= true;
		}

		try
		{
			int max= Integer.parseInt(maxHist);
			try
			{
				if (max < Integer.parseInt(maxObject))
				{
					condition= false;
				}
			}
			catch(NumberFormatException nfex)
			{
				// nothing
			}
		}
		catch(NumberFormatException nfe)
		{
			// a maximum such as n is unbounded; the minimum's result stands
		}
		return condition;
	}

	/**
	 * Returns the historical Relationship cardinality.
	 * 
	 * @return the historical Relationship cardinality.
	 */
	public TCardinality getHistoricalCardinalityOfRelationship()
	{
		return this.historicalCardinalityOfRelationship;
	}

	/**
	 * Sets the historical Relationship cardinality.
	 * 
	 * @param historicalCardinalityOfRelationship
	 */
	public void setHistoricalCardinalityOfRelationship(
			TCardinality historicalCardinalityOfRelationship) throws RoleDefException
	{
		// Null always passes and clears the value; only a non-null value is checked against the
		// relationship cardinality.
		if (historicalCardinalityOfRelationship == null)
		{ // trick to allow reversing historical cardinality
			this.historicalCardinalityOfRelationship= null;
		}
		else
		{
			if (!isRelationshipHistCardValid(historicalCardinalityOfRelationship))
			{
				throw new RoleDefException("Historical cardinality should be bigger or"
						+ " equal to relationship cardinality");
			}
			this.historicalCardinalityOfRelationship= historicalCardinalityOfRelationship;
		}

	}

	/**
	 * Same rules as isObjectHistCardValid, against cardinalityOfRelationship, which must be
	 * non-null.
	 */
	private boolean isRelationshipHistCardValid(TCardinality historicalCardinalityOfRelationship)
	{
		boolean condition= true;
		String minHist= historicalCardinalityOfRelationship.getMin();
		String maxHist= historicalCardinalityOfRelationship.getMax();
		String minRel= this.cardinalityOfRelationship.getMin();
		String maxRel= this.cardinalityOfRelationship.getMax();

		try
		{
			int min= Integer.parseInt(minHist);
			try
			{
				if (min < Integer.parseInt(minRel))
				{
					condition= false;
				}
			}
			catch(NumberFormatException nfex)
			{
				// nothing
			}
		}
		catch(NumberFormatException nfe)
		{
			condition= true;
		}

		try
		{
			int max= Integer.parseInt(maxHist);
			try
			{
				if (max < Integer.parseInt(maxRel))
				{
					condition= false;
				}
			}
			catch(NumberFormatException nfex)
			{
				// nothing
			}
		}
		catch(NumberFormatException nfe)
		{
			// a maximum such as n is unbounded; the minimum's result stands
		}
		return condition;
	}

	/**
	 * Specifies the role kind (one of two predefined values), this method set
	 * also the cardinalties of the role.
	 * 
	 * @param kind
	 */
	public void setRoleKind(int kind)
	{
		// Only 550 and 551 are accepted; any other value throws before the kind or a cardinality
		// changes.
		if ((kind != StructureConstants.SIMPLE)
				&& (kind != StructureConstants.SET_TO_SET))
		{
			throw new IllegalArgumentException(
					"Use one of the 2 predefined values for the role kind");
		}
		this.kind= kind;
		// 550 resets both cardinalities to (1,1); 551 sets only the relationship side to (1,n) and
		// keeps the object cardinality. Historical cardinalities set earlier are not checked
		// again.
		if (kind == StructureConstants.SIMPLE)
		{
			setCardinalityOfObject(new TCardinality("1", "1"));
			setCardinalityOfRelationship(new TCardinality("1", "1"));
		}
		if (kind == StructureConstants.SET_TO_SET)
		{
			setCardinalityOfRelationship(new TCardinality("1", "n"));
		}
	}

	/**
	 * Returns the role kind.
	 * 
	 * @return the role kind.
	 */
	public int getRoleKind()
	{
		return this.kind;
	}

	/**
	 * Constructor.
	 * 
	 * @param name
	 * @param relation
	 * @param object
	 * @throws RoleDefException
	 */
	protected TRole(String name, TRelationshipType relation, TObjectType object)
			throws RoleDefException
	{
		super();
		// The lists are built first, since the calls below may reach methods that read them.
		redeclares= new TList();
		plainReferences= new TList();
		hides= new TList();
		if (name == null) throw new RoleDefException("Name cannot be null");
		// The suggested name is chosen before the role is registered, so this role is not yet
		// counted among the relation's roles.
		name= getSugestedName(name, relation);
		try
		{
			// Runs while type1 and type2 are still null, so the duplicate check and sibling
			// renaming in setName are skipped; the duplicate check follows explicitly. relation
			// must be non-null from here on.
			setName(name);
		}
		catch(InvalidNameException excName)
		{
			throw new RoleDefException(excName.getMessage());
		}
		if (relation.isRoleNameInUseForObject(name, object))
		{
			throw new RoleDefException("Relationship \"" + relation.getName() + "\" has more than"
					+ " one role with the same name" + "\" for the same object.");
		}
		// Order matters: register with the relation and the object first, then setRoleKind(550)
		// gives the default cardinalities that the historical checks need, and only the fully
		// attached role is added to subtypes.
		setRelation(relation);
		setObject(object);
		setRoleKind(StructureConstants.SIMPLE);
		relation.addRoleInSubtypes(this);
	}

	/** Returns the redeclaration kind, one of the values defined in <code>StructureConstants</code>. */
	public int getRedeclarationKind()
	{
		return this.redeclarationKind;
	}

	/** Sets the redeclaration kind. Possible values are defined in <code>StructureConstants</code> */
	public void setRedeclarationKind(int redeclarationKind)
	{
		if (!StructureConstants.isValidInheritanceConstant(redeclarationKind))
		{
			throw new IllegalArgumentException(
					"Not a valid kind of redeclaration, see doc for valid redeclarations kind");
		}
		// Other valid kinds change only the stored value and leave the three lists as they are.
		this.redeclarationKind= redeclarationKind;
		/*
		 * move the existing references into the list matching the new
		 * redeclaration kind
		 */
		if (redeclarationKind == StructureConstants.PLAIN)
		{
			Iterator iter= hides.iterator();
			while (iter.hasNext())
			{
				this.addPlainInheritanceReference((TRole) iter.next());
			}

			iter= redeclares.iterator();
			while (iter.hasNext())
			{
				this.addPlainInheritanceReference((TRole) iter.next());
			}
			hides.clear();
			redeclares.clear();
		}

		// With 204 the plain references and redeclares are copied into hides; plainReferences is
		// not cleared, so its entries stay in both lists.
		if (redeclarationKind == StructureConstants.OVERLOAD)
		{
			hides.clear();

			Iterator iter= plainReferences.iterator();
			while (iter.hasNext())
			{
				this.addHides((TRole) iter.next());
			}

			iter= redeclares.iterator();
			while (iter.hasNext())
			{
				this.addHides((TRole) iter.next());
			}
			redeclares.clear();
		}
	}

	/**
	 * Returns <code>true</code> if <code>this</code> matches with
	 * <code>role</code>.
	 * 
	 * @param name
	 * @param relation
	 * @param object
	 * @return <code>true</code> if <code>this</code> matches with
	 *         <code>role</code>.
	 */
	protected boolean match(String name, TRelationshipType relation, TObjectType object)
	{
		// A null argument never matches; otherwise all three must be equal to this role's name,
		// relation and object.
		if (name == null) return false;
		if (relation == null) return false;
		if (object == null) return false;

		if (!name.equals(getName())) return false;
		if (!relation.equals(getRelation())) return false;
		if (!object.equals(getObject())) return false;
		return true;
	}

	/**
	 * The relation is checked before the object, and each end must also list this role back.
	 */
	public void validate() throws InvalidElementException
	{
		if (getRelation() == null)
				throw new InvalidElementException("The role " + " \"" + getName()
						+ "\" points to a null relation, check object too");

		if (!getRelation().containsRole(this))
				throw new InvalidElementException("The role " + " \"" + getName()
						+ "\" is not correctly registred in its relation");

		if (getObject() == null)
				throw new InvalidElementException("The role \"" + getName()
						+ "\" points to a null object");

		if (!getObject().containsRole(this))
				throw new InvalidElementException("The role " + " \"" + getName()
						+ "\" is not correctly registred in its object");
	}

	/**
	 * Unregisters from both ends, each only if set; the role keeps its own references to them.
	 */
	public void delete()
	{
		TObjectType obj= this.getObject();
		TRelationshipType rel= this.getRelation();

		if (obj != null) obj.removeRole(this);
		if (rel != null) rel.removeRole(this);
	}

	/** Add a role with same name that is unfiltered by the subtype */
	public void addRedeclares(TRole property)
	{
		redeclares.add(property);
	}

	public void removeAllRedeclares()
	{
		redeclares.clear();
	}

	public void removeRedeclares(TRole property)
	{
		// Removing an absent role does nothing.
		if (redeclares.contains(property)) redeclares.remove(property);
	}

	/** A role with same name but filtered */
	public void addHides(TRole property)
	{
		hides.add(property);
	}

	public void removeHides(TRole property)
	{
		if (hides.contains(property)) hides.remove(property);
	}

	/**
	 * A role with same name that is unfiltered by the subtype and
	 * NOT_MONOTONIC
	 */
	public void addPlainInheritanceReference(TRole property)
	{
		if (!plainReferences.contains(property)) plainReferences.add(property);
	}

	public void removePlainInheritanceReference(TRole property)
	{
		if (plainReferences.contains(property)) plainReferences.remove(property);
	}

	/**
	 * Returns the internal list, so changes made by a caller alter this role's references.
	 */
	public TList getPlainInheritanceReference()
	{
		return plainReferences;
	}

	public TList getRedeclares()
	{
		return redeclares;
	}

	public TList getHides()
	{
		return hides;
	}

	/**
	 * Changes the name for this role and renames the other roles of the
	 * relationship with the suggested role names still free.
	 * 
	 * @param name The new name to assign to this role.
	 * @throws InvalidNameException if the name is already used for the same
	 *             object in the relationship.
	 */
	public void setName(String name) throws InvalidNameException
	{
		TRelationshipType relation= null;
		relation= (TRelationshipType) this.type1;
		TObjectType object= (TObjectType) this.type2;
		// The duplicate check applies only when both ends are set; keeping the same name returns
		// before any other work.
		if (this.type1 != null && this.type2 != null)
		{
			if (this.getName() != null && this.getName().compareTo(name) == 0) return;

			if (relation.isRoleNameInUseForObject(name, object))
					throw new InvalidNameException("Relationship \"" + relation.getName() + "\" "
							+ "has more than one role with the same name"
							+ "\" for the same object.");
		}
		// A role with no name yet just takes the new one, with no subtype or sibling updates.
		if (this.getName() == null)
		{
			super.setName(name);
			return;
		}
		if (this.getName().compareTo(name) == 0) return;

		// Removal from subtypes must happen before super.setName and re-adding after it; a failed
		// removal is rethrown as InvalidNameException with the name unchanged.
		if (this.type1 != null)
		{
			try
			{
				// remove the role from superType roles
				((TRelationshipType) this.type1).removeRoleInSubtypes(this);
			}
			catch(InvalidDeleteException exc)
			{
				throw new InvalidNameException(exc.getMessage());
			}
			super.setName(name);
			// add the role with its new name
			((TRelationshipType) this.type1).addRoleInSubtypes(this);
		}
		if (relation == null) return;

		TList roles= relation.getRoles();
		if (roles == null) return;

		// -- initialize the Role Name List
		TList suggesteRoleNames= relation.getKindDefinition().getPredefRoleNames();
		// Sibling renaming is done only when the kind defines exactly two predefined role names.
		if (suggesteRoleNames.size() != 2) // only few cases are managed
		{
			return;
		}
		if (suggesteRoleNames == null) return;

		// -- scanning suggested names
		Iterator iter= suggesteRoleNames.iterator();
		// For each predefined name still free, the other roles are offered it; each role.setName
		// call runs this same logic again for that role.
		while (iter.hasNext())
		{
			String roleNameSug= (String) iter.next();
			if (roles.searchByName(roleNameSug) != null) continue; // skip name
			// in use

			// -- iterate throw all roles until the right name is selected
			Iterator rolesIter= roles.iterator();
			while (rolesIter.hasNext())
			{
				TRole role= (TRole) rolesIter.next();
				String roleName= role.getName();

				// A role already carrying a predefined name that sorts after the new name is left
				// alone.
				if (suggesteRoleNames.contains(roleName)
						&& roleName.compareTo(name) > 0) continue; // this one already changed

				// A refused rename is ignored so the remaining roles are still tried.
				try
				{
					// -- if so far (before changing) the role's name is not
					// in use then apply the change
					if (!relation.getRolesNames().contains(roleNameSug) && !role.equals(this))
					{
						role.setName(roleNameSug);
					}
				}
				catch(InvalidNameException e)
				{
				}
			}
		}
	}

	/** Get a sugested name for the role */
	private String getSugestedName(String name, TRelationshipType relation)
	{
		if (relation == null) return name;
		TList suggesteRoleNames= relation.getKindDefinition().getPredefRoleNames();
		Iterator iterRole= relation.getRoles().iterator();
		while (iterRole.hasNext())
		{
			String roleName= ((TRole) iterRole.next()).getName();
			if (suggesteRoleNames.contains(roleName)) return name;
		}
		if (suggesteRoleNames.size() > 0 && !suggesteRoleNames.contains(name))
		{
			TList roles= relation.getRoles();
			if (roles == null || roles.size() <= 0) return name;
			Iterator iterSug= suggesteRoleNames.iterator();
			while (iterSug.hasNext())
			{
				String sugName= (String) iterSug.next();
				if (!relation.getRolesNames().contains(sugName))
				{
					name= sugName;
					return name;
				}
			}
		}
		return name;
	}
}
