package mads.tstructure.domains;

import java.util.Iterator;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.ElementAlreadyExistsException;
import mads.tstructure.utils.exceptions.InvalidElementException;

/**
 * Class for specification of complex domain attributes
 */
@SuppressWarnings("serial")
public class TDomainAttributeComplex extends TDomainAttribute {

	/**
	 * Holds only direct components. Nested complex attributes keep their own lists.
	 */
	private final TList attributes = new TList();

	/**
	 * Creates a new complex attribute
	 * 
	 * @param name
	 *            name of the new attribute
	 * @param domainOwner
	 *            domain the owner of the new attribute
	 * @exception ElementAlreadyExistsException if the attribute is not property name unique
	 */
	public TDomainAttributeComplex(String name, TDomainStructured domainOwner)
			throws ElementAlreadyExistsException {
		super(name, domainOwner);
	}

	/**
	 * Creates a new subattribute
	 * 
	 * @param name
	 *            name for the new subattribute
	 * @param complexOwner
	 *            complex attribute owner of the new subattribute
	 * @exception ElementAlreadyExistsException if the attribute is not property name unique
	 */
	public TDomainAttributeComplex(String name,
			TDomainAttributeComplex complexOwner)
			throws ElementAlreadyExistsException {
		super(name, complexOwner);
	}

	/**
	 * Adds an attribute as a component attribute of the complex attribute
	 * 
	 * @param attribute
	 *            that will be added as component
	 */
	protected void add(TDomainAttribute attribute) {
		attributes.add(attribute);
	}

	/**
	 * Removes a component attribute
	 * 
	 * @param attribute
	 *            component attribute to be removed
	 */
	protected void remove(TDomainAttribute attribute) {
		attributes.remove(attribute);
	}

	/**
	 * Deletes the complex attribute and all of its component attributes
	 */
	@Override
	public void delete() {
		// Each child's delete calls remove on this attribute, so iteration runs over a separate
		// TList instead of the field being changed. Children are deleted first, recursively, and
		// then this attribute detaches from its own owner.
		Iterator iter = new TList(attributes).listIterator();
		while (iter.hasNext())
			((TDomainAttribute) iter.next()).delete();
		if (isSubAttribute())
			getComplexAttributeOwner().remove(this);
		else
			getDomainOwner().removeAttribute(this);
	}

	/**
	 * Checks if a name is used by other attribute
	 * 
	 * @param name
	 *            target name
	 * @return true if the name is not in use, false otherwise
	 */
	public boolean isPropertyNameUnique(String name) {
		// Searches direct components only. A name used deeper in the tree or at the domain level
		// does not count here.
		if (attributes.searchByName(name) == null)
			return true;
		else
			return false;
	}

	/**
	 * Accepts any state; components are not validated from here.
	 */
	@Override
	protected void validate() throws InvalidElementException {
	}

	/**
	 * Gets a list of all component attributes
	 * 
	 * @return list with the attributes
	 */
	public TList getComponentAttributes() {
		// Callers get a new TList object rather than the field itself.
		return new TList(attributes);
	}
}
