package mads.tstructure.core;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.RoleDefException;

/**
 * This class represents a INSIDE link.
 */

public class TRelationshipInside extends TRelationshipTopological {
	
	/**
	 * @uml.property  name="iNCLUDE"
	 */
	public static final String INCLUDE = "Include";
	/**
	 * @uml.property  name="iNCLUDED"
	 */
	public static final String INCLUDED = "Included";

	/**
	 * The Constructor.
	 * 
	 * @param owner
	 *            Relationship type to which this entity belongs.
	 */
	public TRelationshipInside(TRelationshipType owner) {
		// The short name "Inside" is not one of the role names.
		super("Inside", owner);
		this.predefRoleNames.add(INCLUDE);
		this.predefRoleNames.add(INCLUDED);
	}

	/**
	 * add a role to the link. this method overrides by its super class; here,
	 * role name must be any of the predefined names.
	 */
	public void addRole(String roleName, TObjectType old)
			throws RoleDefException {
		// Any name other than Include or Included is refused before the superclass sees the role.
		if (!(INCLUDE.equals(roleName) || INCLUDED.equals(roleName)))
			throw new RoleDefException(
					"Use the mandatory predefined role names for inside relationship types");
		super.addRole(roleName, old);
	}

	protected void validate() throws InvalidElementException {
		TList lst = this.owner.getRoles();
		// Only one role of each name is removed; a duplicate or an unknown name is left over and
		// fails.
		lst.remove(lst.searchByName(INCLUDE));
		lst.remove(lst.searchByName(INCLUDED));
		// The naming error is reported before the superclass's count and spatial checks.
		if (lst.size() > 0)
			throw new InvalidElementException(
					"Inside relationship " + "\"" + this.owner.getName() + "\" with more than two roles"
							+ " or with wrong names.");
		else
			super.validate();
	}

}
