package mads.tstructure.core;

import java.util.Iterator;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;

/**
 * This abstract class implements all behaviour that is common to all 
 * classes that represent spatial relationships that belong to the topological category.
 */

public abstract class TRelationshipTopological extends TRelationshipKind {
	
	/**
	 * This means that the used must user a geometric operation to calculates
	 * the relationship
	 */
	private boolean automatic;
	
	/**
	 * The constructor of the class. This method should be called by the constructors of all 
	 * the classes inheriting from this class.
	 * @param defaultName A default name for this kind.
	 * @param owner The spatio-temporal relationship type that contains this kind.
	 */
	public TRelationshipTopological(String defaultName, TRelationshipType owner) {
		// Subclasses with fixed role names add them to predefRoleNames after this call.
		super(defaultName,owner);
	}
	
    /**
     * Check if topological relationships are performing automatically, if applicable.  
     * @return True if automatic topological relationship is used.
     */
    public boolean isAutomatic() {
        // False unless setAutomatic(true) was called; validate does not read it.
        return this.automatic;
    }
	
    /**
     * Set the use of this feature.
     * @param aut If true, then automatic topological relationship is on.
     */
    public void setAutomatic(boolean aut) {
        this.automatic = aut;
    }
	
	/**
	 * validates the current object (throws <code>InvalidElementException</code>
	 * when invalid): relationship must have at most two roles, all linking
	 * spatial objects.
	 */
	protected void validate() throws InvalidElementException {
		// Subclasses with fixed names run their name check before calling this.
		TList lstRoles = this.owner.getRoles();
		// More than two roles is rejected; none or one role passes this check.
		if (lstRoles.size() > 2) {
			throw new InvalidElementException(
					"Topological relationship "
			                           + "\"" + this.owner.getName() + "\" with " + "more than two roles.");
		}
		// Every role's object must be spatial; the first one that is not throws.
		for (Iterator iter = lstRoles.listIterator(); iter.hasNext();) {
			if (((TRole)iter.next()).getObject().isSpatial()==false) {
				throw new InvalidElementException("Relationship "
						                            + " " + "\"" + this.owner.getName()
						                            + "\" is " + "invalid: linked objects must all be spatial.");
			}
		}
		// Called only after both checks pass; the base validate adds no rule of its own.
		super.validate();
	}

}
