package mads.tstructure.core;

import java.util.Iterator;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;

/**
 * This abstract class implements all behaviour that is common to all 
 * classes that represent spatio-temporal relationships that belong to the synchronization category.
 */

public abstract class TRelationshipSynchronization extends TRelationshipKind {
	
	/**
	 * False until setAutomatic(true) is called; validate does not read it.
	 */
	private boolean automatic;
	
	/**
	 * The constructor of the class. This method should be called by the constructors of all 
	 * the classes inheriting from this class.
	 * @param defaultName A default name for this kind.
	 * @param owner The spatio-temporal relationship type that contains this kind.
	 */
	public TRelationshipSynchronization(String defaultName, TRelationshipType owner) {
		super(defaultName,owner);
	}
	
    /**
     * Check if synchronization relationships are performing automatically, if applicable.  
     * @return True if automatic synchronization is used.
     */
    public boolean isAutomatic() {
        return this.automatic;
    }
	
    /**
     * Set the use of this feature.
     * @param aut If true, then automatic synchronization is on.
     */
    public void setAutomatic(boolean aut) {
        this.automatic = aut;
    }
	
	/**
	 * validates the current object (throws <code>InvalidElementException</code>
	 * when invalid): relationship must have at most two roles, all linking
	 * temporal objects.
	 */
	protected void validate() throws InvalidElementException {
		// Subclasses with fixed role names run their own name check before calling this.
		TList lstRoles = this.owner.getRoles();
		// More than two roles is rejected; none or one role passes this check.
		if (lstRoles.size() > 2) {
			throw new InvalidElementException(
					"Synchronization relationship "
			                           + "\"" + this.owner.getName() + "\" with " + "more than two roles.");
		}
		// Every role's object must be temporal; the first one that is not throws, and the rest are
		// not checked.
		for (Iterator iter = lstRoles.listIterator(); iter.hasNext();) {
			if (((TRole)iter.next()).getObject().isTemporal()==false) {
				throw new InvalidElementException("Relationship "
						                            + " " + "\"" + this.owner.getName()
						                            + "\" is " + "invalid: linked objects must all be temporal.");
			}
		}
	}

}
