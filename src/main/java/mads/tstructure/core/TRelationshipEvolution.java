package mads.tstructure.core;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.RoleDefException;

/**
 * This class represents a EVOLUTION link.
 */
public class TRelationshipEvolution extends TRelationshipKind
{
	/**
	 * @uml.property  name="pRESERVED_SOURCE"
	 */
	public static final String PRESERVED_SOURCE = "PreservedSource";
	/**
	 * @uml.property  name="tARGET"
	 */
	public static final String TARGET = "Target";
	/**
	 * @uml.property  name="dELETED_SOURCE"
	 */
	public static final String DELETED_SOURCE = "DeletedSource";
	/**
	 * @uml.property  name="sOURCE"
	 */
	public static final String SOURCE = "Source";
	
	/**
	 * The Constructor.
	 * @param owner Relationship type to which this entity belongs.
	 */
	public TRelationshipEvolution(TRelationshipType owner)
	{
		// Four role names are allowed, and several roles may use the same one.
		super("Evolution",owner);
		this.predefRoleNames.add(PRESERVED_SOURCE);
		this.predefRoleNames.add(TARGET);
		this.predefRoleNames.add(DELETED_SOURCE);
		this.predefRoleNames.add(SOURCE);
	}
	
	public void validate() throws InvalidElementException
	{
		TList lstroles = this.owner.getRoles();
		Object obj = null;
		// deleted object is allowed only in evolution or in generation
		obj = lstroles.searchByName(DELETED_SOURCE);
		// Every DeletedSource role must link a temporal object; each is checked before it is
		// removed. The loop stops when no role of that name is left.
		while (obj != null) {
			if (((TRole) obj).getObject().isTemporal() == false)
				throw new InvalidElementException(
					"Evolution with a \"deleted source\" role must link a temporal object"); //$NON-NLS-1$
			lstroles.remove(obj);
			obj = lstroles.searchByName(DELETED_SOURCE);
		}
		// Unlike the two-role kinds, these loops remove every role with the name, so duplicates
		// are allowed.
		obj = lstroles.searchByName(PRESERVED_SOURCE);
		while (obj != null) {
			lstroles.remove(obj);
			obj = lstroles.searchByName(PRESERVED_SOURCE);
		}
		obj = lstroles.searchByName(TARGET);
		while (obj != null) {
			lstroles.remove(obj);
			obj = lstroles.searchByName(TARGET);
		}
		obj = lstroles.searchByName(SOURCE);
		while (obj != null) {
			lstroles.remove(obj);
			obj = lstroles.searchByName(SOURCE);
		}
		// if != 0 there are wrong predefined names
		if (lstroles.size() > 0)
			throw new InvalidElementException(
				new StringBuffer().append("Evolution relationshiptype \"").append(this.owner.getName())
					.append("\" with wrong role names.\nUse the mandatory predefined names.")
					.toString());
		// Reached only when every role carries one of the four names; the base validate adds no
		// rule of its own.
		super.validate();
	}
	
	/**
	 * add a role to the link. this method overrides by superclass; here, role
	 * name must be any of the predefined names.
	 */
	public void addRole(String roleName, TObjectType old) throws RoleDefException
	{
		// There is no limit on how many roles are added under these names.
		if (!DELETED_SOURCE.equals(roleName) && !PRESERVED_SOURCE.equals(roleName) && !TARGET.equals(roleName)
				&& !SOURCE.equals(roleName))
			throw new RoleDefException("Use the mandatory predefined role names for generations: "
				+ "Source, PreservedSource, DeletedSource or Target.");
		super.addRole(roleName, old);
	}
	
}
