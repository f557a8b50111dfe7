package mads.tstructure.domains;

import java.io.Serializable;

import mads.tstructure.core.TSchema;
import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * This abstract class represents a domain. It can either be Simple or
 * Structured.
 */
public abstract class TDomain implements Nameable, Serializable {

	private String name;
	private String id;
	private TSchema owner;
	private String comment;

	/**
	 * Objects registered through addUser. delete refuses while this list holds any entry.
	 */
	private final TList domainUsers = new TList();

	/**
	 * superTypes is filled only by regSuper and is what isSubDomain walks.
	 */
	private final TList superTypes = new TList();
	private final TList subTypes = new TList();

	/**
	 * Domain constructor for subclasses
	 * 
	 * @param owner
	 *            schema owner to where you are creating the domain
	 */
	protected TDomain(TSchema owner) {
		this.owner = owner;
	}

	/**
	 * Gets the domain name
	 * 
	 * @return the domain name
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
	 * Set domain name
	 * 
	 * @param name
	 *            domain name
	 * @exception InvalidNameException
	 *                if the name is invalid or already used
	 */
	@Override
	public void setName(String name) throws InvalidNameException {
		// Null and empty names are both rejected. Keeping the current name returns before the
		// uniqueness check, so a domain never clashes with itself.
		if (name != null && name.compareTo("") != 0) {
			if (name.equals(this.name))
				return;
			if (owner.isDomainNameInUse(name))
				throw new InvalidNameException("Domain name \"" + name
						+ "\" already exists");
			this.name = name;
		} else
			throw new InvalidNameException("Name cannot be null");
	}

	/**
	 * Sets domain comment
	 * 
	 * @param comment
	 *            comments
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Gets domain comment
	 * 
	 * @return string with comments
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * Sets a new schema owner for the domain
	 * 
	 * @param owner
	 *            schema owner
	 */
	protected void setOwner(TSchema owner) {
		this.owner = owner;
	}

	/**
	 * Gets domain owner
	 * 
	 * @return schema owner of the domain
	 */
	public TSchema getOwner() {
		return owner;
	}

	/**
	 * Validates the domain
	 * 
	 * @exception InvalidElementException
	 *                if the domain is invalid
	 */
	public abstract void validate() throws InvalidElementException;

	/**
	 * Deletes the domain
	 * 
	 * @exception InvalidDeleteException
	 *                if the domain is in use
	 */
	public void delete() throws InvalidDeleteException {
		// This only guards against deletion while in use. Nothing is removed from the schema or
		// from any list here.
		if (!domainUsers.isEmpty())
			throw new InvalidDeleteException(
					"Domain is in use, cannot delete it");
	}

	/**
	 * Gets domain users (Different objects that use it)
	 * 
	 * @return domain users
	 */
	protected TList getDomainUsers() {
		return domainUsers;
	}

	/**
	 * Adds a domain user
	 * 
	 * @param user
	 *            the object that was associated
	 */
	public void addUser(Object user) {
		domainUsers.addLast(user);
	}

	/**
	 * Removes a domain user
	 * 
	 * @param user
	 *            the object that was using the domain
	 */
	public void removeUser(Object user) {
		domainUsers.remove(user);
	}

	/**
	 * Gets a list of all redeclarable domains (This domain and all of its
	 * subtypes)
	 * 
	 * @return list of redeclarable domains
	 */
	public TList getRedeclarableDomains() {
		// The result holds this domain first, then every domain in the owner's list that has this
		// one as a direct or indirect supertype. For Line in the spatial tree, that is Line and
		// OrientedLine.
		TList l = new TList();
		TList allDomains = owner.getDomains();
		l.add(this);
		for (int i = 0; i < allDomains.size(); i++)
			if (((TDomain) allDomains.get(i)).isSubDomain(this))
				l.add(allDomains.get(i));
		return l;
	}

	/**
	 * Verifies if a domain is directly or indirectly a subdomain of another
	 * 
	 * @param domain
	 *            target domain
	 * @return true if it is, false otherwise
	 */
	public boolean isSubDomain(TDomain domain) {
		// The check is not reflexive: a domain with no supertypes is a subdomain of nothing,
		// including itself. It assumes the supertype graph has no cycles, since the recursion has
		// no visited set.
		if (superTypes.size() == 0)
			return false;
		else if (superTypes.contains(domain))
			return true;
		else {
			// Example: MultiOrientedLine.isSubDomain(GEO) goes MultiOrientedLine to MultiLine to
			// ComplexGeo, whose supertypes contain Geo, so it returns true.
			for (int i = 0; i < superTypes.size(); i++)
				if (((TDomain) superTypes.get(i)).isSubDomain(domain))
					return true;
			return false;
		}
	}

	/**
	 * registers a supertype
	 * 
	 * @param supertype
	 *            a new supertype
	 */
	protected void regSuper(TDomain supertype) {
		superTypes.add(supertype);
	}

	@Override
	public void setID(String id) {
		this.id = id;
	}
	
	@Override
	public String getID() {
		return id;
	}

}
