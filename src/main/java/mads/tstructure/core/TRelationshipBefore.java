package mads.tstructure.core;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.RoleDefException;

/**
 * This class represents a BEFORE link.
 */
public class TRelationshipBefore extends TRelationshipSynchronization
{
	/**
	 * @uml.property  name="bEFORE"
	 */
	public static final String BEFORE = "Before";
	/**
	 * @uml.property  name="aFTER"
	 */
	public static final String AFTER = "After";
	
	/**
	 * This is the contructor
	 * @param owner Relationship type to which this object belongs.
	 */
	public TRelationshipBefore(TRelationshipType owner)
	{
		// "Before" serves both as this kind's short name and as one of its two role names.
		super(BEFORE,owner);
		this.predefRoleNames.add(BEFORE);
		this.predefRoleNames.add(AFTER);
	}
	
	/**
	 * add a role to the link. this method overrides bt superclass; here, role
	 * name must be any of the predefined names.
	 */
	public void addRole(String roleName, TObjectType old) throws RoleDefException
	{
		// Any name other than Before or After is refused before the superclass sees the role.
		if (!(AFTER.equals(roleName) || BEFORE.equals(roleName)))
			throw new RoleDefException("Use the mandatory predefined role names for BEFORE relationship types");
		super.addRole(roleName, old);
	}
	
	protected void validate() throws InvalidElementException
	{
		TList lst = this.owner.getRoles();
		// Only one role of each name is taken out, so a second role with the same name, or any
		// unknown name, is left over and fails.
		lst.remove(lst.searchByName(AFTER));
		lst.remove(lst.searchByName(BEFORE));
		// Names are checked first, so a naming error is reported ahead of the superclass's
		// role-count and temporal checks.
		if (lst.size() > 0)
			throw new InvalidElementException(
				"Before relationship " + "\"" + this.owner.getName() + "\" with more than two roles" + " or with wrong names.");
		else
			super.validate();
	}
	
}
