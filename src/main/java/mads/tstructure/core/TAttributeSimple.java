/*
 * A simple attribute kind that holds a domain. setDomain keeps the domain's list of users in step
 * with the current domain. validate requires a domain unless the owning definition is
 * plain-inherited. For REFINE or REDEFINE it also requires this domain to equal, or be a subdomain
 * of, the domain of each redeclared simple definition.
 */
package mads.tstructure.core;

import java.util.Iterator;

import mads.tstructure.domains.TDomain;
import mads.tstructure.utils.StructureConstants;
import mads.tstructure.utils.exceptions.InvalidElementException;

/**
 * Class TAttributeSimple represent a simple attribute.
 * 
 */

public class TAttributeSimple extends TAttributeKind {
	private TDomain domain;

	public TAttributeSimple(TAttributeDefinition owner) {
		super(owner);
	}

	public TDomain getDomain() {
		return domain;
	}

	/**
	 * Unregisters this kind from the previous domain and registers it with the new one; the
	 * argument must be non-null because addUser is called on it.
	 */
	public void setDomain(TDomain domain) {
		if (this.domain != null) {
			this.domain.removeUser(this);
		}
		this.domain = domain;
		this.domain.addUser(this);
	}

	protected void validate() throws InvalidElementException {
		// Plain-inherited definitions carry no domain of their own, so a missing domain is
		// accepted only for them.
		if (defOwner.getRedeclarationKind() != StructureConstants.PLAIN) {
			if (domain == null) {
				throw new InvalidElementException("Domain of attribute '"
						+ getOwner().getOwner().getOwner().getName() + "."
						+ getOwner().getOwner().getName() + "' not set.");
			}
		}
		if ((defOwner.getRedeclarationKind() == StructureConstants.REFINE)
				|| (defOwner.getRedeclarationKind() == StructureConstants.REDEFINE)) {
			if (defOwner.getRedeclares().size() == 0) {
				return;
			}
			Iterator iter = defOwner.getRedeclares().iterator();
			TAttributeDefinition attribDef;
			while (iter.hasNext()) {
				attribDef = (TAttributeDefinition) iter.next();
				// Redeclared definitions that are not simple, or have no domain, are skipped.
				// Example: if this domain is a subdomain of the redeclared one, the check passes;
				// an unrelated domain throws with both domain names.
				if (attribDef.getKindDefinition() instanceof TAttributeSimple) {
					TDomain domainRef = ((TAttributeSimple) attribDef
							.getKindDefinition()).getDomain();
					if (domainRef != null) {
						if (domain.isSubDomain(domainRef)
								|| domain.equals(domainRef)) {
							// ok
						} else {
							throw new InvalidElementException(
									"Domain of attribute "
											+ this.getOwner().getOwner()
											.getOwner().getName()
											+ "."
											+ this.getOwner().getOwner()
											.getName() + " (" + domain.getName() + ")"
											+"\n not compatible with the one re(de)fined "
											+attribDef.getOwner().getOwner().getName()
											+"."
											+ attribDef.getOwner().getName()
											+" (" +domainRef.getName() +").");
						}
					}
				}
			}
		}
	}
}
