package mads.tstructure.core;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.RoleDefException;

/**
 * A synchronization kind whose roles must be named Contains and isContained.
 */
public class TRelationshipDuring extends TRelationshipSynchronization
{
	
	/**
	 * @uml.property  name="cONTAINS"
	 */
	public static final String CONTAINS = "Contains";
	/**
	 * @uml.property  name="iS_CONTAINED"
	 */
	public static final String IS_CONTAINED = "isContained";
	
	/**
	 * This is the contructor
	 * @param owner Relationship type to which this object belongs.
	 */
	public TRelationshipDuring(TRelationshipType owner)
	{
		// The short name "During" is not one of the role names.
		super("During",owner);
		this.predefRoleNames.add(CONTAINS);
		this.predefRoleNames.add(IS_CONTAINED);
	}
	
	/**
	 * add a role to the link. this method overrides by superclass; here, role
	 * name must be any of the predefined names.
	 */
	public void addRole(String roleName, TObjectType old) throws RoleDefException
	{
		// Any other name is refused before the superclass sees the role.
		if (!(CONTAINS.equals(roleName) || IS_CONTAINED.equals(roleName)))
			throw new RoleDefException("Use the mandatory predefined role names for during relationship types");
		super.addRole(roleName, old);
	}
	
	protected void validate() throws InvalidElementException
	{
		TList lst = this.owner.getRoles();
		// Only one role of each name is taken out; a duplicate or unknown name remains and fails.
		lst.remove(lst.searchByName(CONTAINS));
		lst.remove(lst.searchByName(IS_CONTAINED));
		// The naming error is reported before the superclass's count and temporal checks.
		if (lst.size() > 0)
			throw new InvalidElementException(
				"During relationship " + "\"" + this.owner.getName() + "\" with more than two roles" + " or with wrong names.");
		else
			super.validate();
	}
	
}
