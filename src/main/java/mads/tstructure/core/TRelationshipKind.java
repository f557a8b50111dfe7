package mads.tstructure.core;

import java.io.Serializable;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.RoleDefException;

/**
 * This is an abstract class that represents the different spatial relationship
 * types over spatial data, that is, the different semantic and operational
 * aspect of the relationship in different models. Concrete classes provide
 * further information about save, validate, load, etc. rules of the
 * relationship. Includes predefined name of roles for some relationship types,
 * and its usage in filling the participant list.
 */

public abstract class TRelationshipKind implements Serializable
{
	/**
	 * @uml.property  name="owner"
	 * @uml.associationEnd  
	 */
	protected TRelationshipType owner;
	/**
	 * A list of Strings with predefined names for possible roles in each
	 * specialized Link.
	 * @uml.property  name="predefRoleNames"
	 */
	protected TList predefRoleNames = new TList();
	
    
	/**
	 * The Constructor. 
	 * @param defname 		Short name of this relationship kind.
	 * @param owner 		Relationship type to which this entity belongs. 
	 */
	protected TRelationshipKind(String defname, TRelationshipType owner)
	{
		// predefRoleNames starts empty; subclasses with fixed role names fill it after this
		// returns.
		super();
		// validate in every subclass reads the roles and the name through this owner.
		this.owner = owner;
	}
	
	/**
	 * add a role to this specialized relationship type. Role name can be
	 * obligatory if the user chooses a specialized relationship type. Any role
	 * name is acceptable if the user chooses generic relationship type.
	 * @param roleName 	The name of the role.
	 * @param ot	 	The object type related.
	 * @throws RoleDefException
	 */
	public void addRole(String roleName, TObjectType ot) throws RoleDefException
	{}
	
	/**
	 * @throws InvalidElementException
	 */
	protected void validate() throws InvalidElementException
	{}
	
	/*
	 * GET AND SET METHODS 
	 */
	
	public TList getPredefRoleNames()
	{
		// Callers get a new TList built from the names rather than the field itself; kinds that
		// add no names return an empty list.
		return new TList(predefRoleNames);
	}

}
