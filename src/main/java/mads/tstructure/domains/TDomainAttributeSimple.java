package mads.tstructure.domains;

import mads.tstructure.utils.exceptions.ElementAlreadyExistsException;
import mads.tstructure.utils.exceptions.InvalidElementException;

/**
 * Class for specification of simple domain attributes
 */
@SuppressWarnings("serial")
public class TDomainAttributeSimple extends TDomainAttribute {

	/**
	 * Stays null until setDomain. Setting it never calls addUser or removeUser on any domain.
	 */
	private TDomain domain;

	/**
	 * Creates a new simple attribute
	 * 
	 * @param name
	 *            name for the new attribute
	 * @param domainOwner
	 *            domain owner of the attribute
	 * @exception ElementAlreadyExistsException if the attribute is not property name unique
	 */
	public TDomainAttributeSimple(String name, TDomainStructured domainOwner)
			throws ElementAlreadyExistsException {
		super(name, domainOwner);
	}

	/**
	 * Creates a new simple subattribute
	 * 
	 * @param name
	 *            name for the new subattribute
	 * @param complexOwner
	 *            complex attribute owner of the new subattribute
	 * @exception ElementAlreadyExistsException if the subattribute is not property name unique
	 */
	public TDomainAttributeSimple(String name,
			TDomainAttributeComplex complexOwner)
			throws ElementAlreadyExistsException {
		super(name, complexOwner);
	}

	/**
	 * Deletes the simple attribute
	 */
	@Override
	public void delete() {
		// The owner to detach from is chosen by the flag set at construction, not by which owner
		// reference is currently non-null.
		if (isSubAttribute())
			getComplexAttributeOwner().remove(this);
		else
			getDomainOwner().removeAttribute(this);
	}

	/**
	 * Sets the domain for the simple attribute
	 * 
	 * @param domain
	 *            domain for the simple attribute
	 */
	public void setDomain(TDomain domain) {
		this.domain = domain;
	}

	/**
	 * Gets the domain of the simple attribute
	 * 
	 * @return simple attribute domain
	 */
	public TDomain getDomain() {
		return domain;
	}

	/**
	 * Accepts any state, including a null domain.
	 */
	@Override
	public void validate() throws InvalidElementException {
	}
}
