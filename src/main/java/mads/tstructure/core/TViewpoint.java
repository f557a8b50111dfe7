package mads.tstructure.core;

import java.io.Serializable;

import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * Class for specification of viewpoint
 */
@SuppressWarnings("serial")
public class TViewpoint implements Nameable, Serializable {
	private String name;
	private String id;
	private String comment;
	private TSchema owner;

	/**
	 * Creates a view point
	 * 
	 * @param name
	 *            view point name
	 * @param owner
	 *            schema to where the viewpoint will be inserted
	 * @exception InvalidNameException
	 *                if the name is invalid
	 */
	public TViewpoint(String name, TSchema owner) throws InvalidNameException {
		// The owner must be set before setName, because setName checks the name against
		// getOwner(). The viewpoint is added to the schema only after the name passes, so a
		// rejected name leaves the schema unchanged.
		this.owner = owner;
		setName(name);
		owner.add(this);
	}

	/**
	 * Sets a new viewpoint name
	 * 
	 * @param name
	 *            viewpoint name
	 * @exception InvalidNameException
	 *                if the name is invalid
	 */
	public void setName(String name) throws InvalidNameException {
		// Keeping the current name returns early, so a viewpoint never collides with its own name
		// in isViewpointInUse.
		if (this.name != null && this.name.equals(name))
			return;
		// Only null is rejected here; an empty string goes on to the uniqueness check.
		if (name == null)
			throw new InvalidNameException("Name cannot be null");
		if (getOwner().isViewpointInUse(name))
			throw new InvalidNameException("Viewpoint  \"" + name
					+ "\" already exists");
		this.name = name;
	}

	/**
	 * Gets viewpoint name
	 * 
	 * @return string with viewpoint name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets viewpoint owner
	 * 
	 * @return schema owner of the viewpoint
	 */
	public TSchema getOwner() {
		return owner;
	}

	/**
	 * Sets viewpoint comments
	 * 
	 * @param comment
	 *            comments
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Gets viewpoint comments
	 * 
	 * @return string with the comments
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * validates the viewpoint
	 * 
	 * @exception InvalidElementException
	 *                if the viewpoint is invalid
	 */
	protected void validate() throws InvalidElementException {
		// Only the name is required; the comment may stay null.
		if (name == null) {
			throw new InvalidElementException(
					"Name and comment cannot be null.");
		}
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
