package mads.tstructure.domains;

import java.io.Serializable;

import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.exceptions.ElementAlreadyExistsException;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * Class for specification of attributes of domains
 */
@SuppressWarnings("serial")
public abstract class TDomainAttribute implements Nameable, Serializable {
	private String name;
	private String id;
	private String comment;
	private TDomainStructured domainOwner;
	private TDomainAttributeComplex attributeComplexOwner;
	/**
	 * Stays null until setCardinality is called.
	 */
	private TDomainCardinality cardinality;
	/**
	 * Fixed by the constructor used. The owner setters never change it, so it always picks the
	 * uniqueness scope and the delete target.
	 */
	private boolean subAttribute;

	/**
	 * Creates a new simple or complex domain attribute
	 * 
	 * @param name
	 *            name for the new attribute
	 * @param domainOwner
	 *            domain owner of the attribute
	 * @exception ElementAlreadyExistsException if the attribute is not property name unique
	 * 
	 */
	public TDomainAttribute(String name, TDomainStructured domainOwner)
			throws ElementAlreadyExistsException {
		// The owner is stored before the check. The attribute registers itself only after its name
		// proves unique among the structured domain's properties. The name is not checked for null
		// or empty here, unlike setName.
		this.domainOwner = domainOwner;
		if (domainOwner.isPropertyNameUnique(name)) {
			this.name = name;
			domainOwner.addAttribute(this);
			subAttribute = false;
		} else
			throw new ElementAlreadyExistsException("Name " + name
					+ " already in use");
	}

	/**
	 * Creates a new simple or complex domain subattribute
	 * 
	 * @param name
	 *            name for the new attribute
	 * @param attributeComplexOwner
	 *            complex attribute owner of the new attribute
	 * @exception ElementAlreadyExistsException if the attribute is not property name unique
	 */
	public TDomainAttribute(String name,
			TDomainAttributeComplex attributeComplexOwner)
			throws ElementAlreadyExistsException {
		// A subattribute takes its domain owner from its complex owner. Its uniqueness is checked
		// only among its sibling components, so one name may recur at different nesting levels.
		this.attributeComplexOwner = attributeComplexOwner;
		domainOwner = attributeComplexOwner.getDomainOwner();
		if (attributeComplexOwner.isPropertyNameUnique(name)) {
			this.name = name;
			attributeComplexOwner.add(this);
			subAttribute = true;
		} else
			throw new ElementAlreadyExistsException("Name " + name
					+ " already in use");
	}

	/**
	 * Gets the attribute name
	 * 
	 * @return string of the attribute name
	 */
	@Override
	public String getName() {
		return name;
	}

	/** The name, as the Data Dictionary and the lists show the element. */
	public String toString() {
		return getName();
	}

	/**
	 * Sets the attribute name
	 * 
	 * @param name
	 *            new name
	 * @exception InvalidNameException
	 *                if the name is invalid
	 */
	@Override
	public void setName(String name) throws InvalidNameException {
		if (name == null || name.equals(""))
			throw new InvalidNameException("Name can't be null");
		// Keeping the current name returns before the uniqueness check, so an attribute does not
		// collide with itself.
		if (name.equals(this.name))
			return;
		// The scope follows the construction-time flag: siblings in the complex attribute for
		// subattributes, the structured domain otherwise.
		if (isSubAttribute()) {
			if (!attributeComplexOwner.isPropertyNameUnique(name))
				throw new InvalidNameException("This name already used");
		} else if (!domainOwner.isPropertyNameUnique(name))
			throw new InvalidNameException("This name already used");
		this.name = name;
	}

	/**
	 * Gets the attribute comments
	 * 
	 * @return string with comments
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * Sets the attribute comments
	 * 
	 * @param comment
	 *            comments
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Gets the attribute cardinality
	 * 
	 * @return cardinality object for the attribute
	 */
	public TDomainCardinality getCardinality() {
		return cardinality;
	}

	/**
	 * Sets the attribute cardinality
	 * 
	 * @param cardinality
	 *            new cardinality
	 */
	public void setCardinality(TDomainCardinality cardinality) {
		this.cardinality = cardinality;
	}

	/**
	 * Gets the domain owner
	 * 
	 * @return domain owner
	 */
	public TDomainStructured getDomainOwner() {
		return domainOwner;
	}

	/**
	 * Sets a new domain owner for the attribute
	 * 
	 * @param owner
	 *            domain owner
	 */
	public void setDomainOwner(TDomainStructured owner) {
		// This only replaces the reference. It neither re-checks the name nor moves the attribute
		// between owner lists.
		this.domainOwner = owner;
	}

	/**
	 * Gets the complex attribute owner
	 * 
	 * @return complex attribute owner if it is a subattribute, null otherwise
	 */
	public TDomainAttributeComplex getComplexAttributeOwner() {
		return attributeComplexOwner;
	}

	/**
	 * Sets the complex attribute owner
	 * 
	 * @param complex
	 *            complex attribute owner
	 */
	public void setComplexAttributeOwner(TDomainAttributeComplex complex) {
		attributeComplexOwner = complex;
	}

	/**
	 * Checks if an attribute is correctly defined, otherwise throws 
	 * an exception
	 * 
	 * @exception InvalidElementException
	 *                if attribute is not correctly defined
	 */
	protected abstract void validate() throws InvalidElementException;

	/**
	 * Checks if the attribute is a subattribute
	 * 
	 * @return true if it is a subattribute
	 */
	public boolean isSubAttribute() {
		return subAttribute;
	}

	/**
	 * Deletes the attribute
	 */
	public abstract void delete();

	@Override
	public void setID(String id) {
		this.id = id;
	}

	@Override
	public String getID() {
		return id;
	}
}
