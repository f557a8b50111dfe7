/*
 * Restricts a topological link to the role names Cross and Crossed, refusing other names when
 * roles are added. Validation fails if the owning relationship type holds any role beyond one of
 * each, before the shared topological checks run.
 */
package mads.tstructure.core;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.RoleDefException;

public class TRelationshipCross extends TRelationshipTopological
{
	
	/**
	 * @uml.property  name="cROSS"
	 */
	public static final String CROSS = "Cross";
	/**
	 * @uml.property  name="cROSSED"
	 */
	public static final String CROSSED = "Crossed";
	
	public TRelationshipCross(TRelationshipType owner)
	{
		super(CROSS,owner);
		this.predefRoleNames.add(CROSS);
		this.predefRoleNames.add(CROSSED);
	}
	
	/**
	 * add a role to the link. this method overrides bt superclass; here, role
	 * name must be any of the predefined names.
	 */
	public void addRole(String roleName, TObjectType old) throws RoleDefException
	{
		// Calling equals on the constants means a null role name is refused with RoleDefException
		// rather than a NullPointerException.
		if (!(CROSS.equals(roleName) || CROSSED.equals(roleName)))
			throw new RoleDefException("Use the mandatory predefined role names for cross relationship types");
		super.addRole(roleName, old);
	}
	
	protected void validate() throws InvalidElementException
	{
		TList lst = this.owner.getRoles();
		lst.remove(lst.searchByName(CROSS));
		lst.remove(lst.searchByName(CROSSED));
		// One match per name is removed, so roles Cross, Crossed, Cross leave one entry and fail.
		if (lst.size() > 0)
			throw new InvalidElementException(
				"Cross relationship " + "\"" + this.owner.getName() + "\" with more than two roles" + " or with wrong names.");
		else
			super.validate();
	}
	
}
