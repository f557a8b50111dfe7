/*
 * Base for domains created in a schema: constructing one names it and registers it with its owner,
 * and delete unregisters it only while no domain users remain.
 */
package mads.tstructure.domains;

import mads.tstructure.core.TSchema;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidNameException;

public abstract class TDomainUserDefined extends TDomain {
	public TDomainUserDefined(String name, TSchema owner) throws InvalidNameException {
		super(owner);
		setName(name);
		getOwner().add(this);
	}

	public void delete() throws InvalidDeleteException {
		if (this.getDomainUsers().size() > 0)
			throw new InvalidDeleteException("Domain is in use");
		getOwner().remove(this);
	}

}
