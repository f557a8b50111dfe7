/*
 * Models a named resolution registered in its schema, with a comment, an id and two integer values
 * set through setAbove and setBelow. As with representations, the owner is stored before setName
 * so the uniqueness check can query the schema, and the object is added to the schema only once
 * naming succeeds.
 */
package mads.tstructure.core;

import java.io.Serializable;

import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

public class TResolution implements Nameable, Serializable
{

	/**
	 * above and below belong to each resolution; they are not part of the serialized form.
	 */
	private transient int above;

	/**
	 * Being transient, both values read as 0 after deserialization until they are set again.
	 */
	private transient int below;

	private String name;

	private TSchema owner;

	private String comment;

	private String id;

	public TResolution( String name, TSchema owner ) throws InvalidNameException
	{
		this.owner = owner;
		setName( name );
		owner.add( this );
	}

	public void setName( String name ) throws InvalidNameException
	{
		// renaming to the current name is valid
		if ( this.name != null && this.name.compareTo( name ) == 0 )
			return;

		if ( name == null )

			throw new InvalidNameException( "Name cannot be null" );
		if ( getName() == name )
			return;
		// Names are unique among a schema's resolutions; a clash throws and leaves the current
		// name unchanged.
		if ( getOwner().isResolutionInUse( name ) )
			throw new InvalidNameException( "Resolution  " + "\"" + name + "\" already exists" );
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public int getAbove()
	{
		return above;
	}

	public void setAbove( int type )
	{
		above = type;
	}

	public int getBelow()
	{
		return below;
	}

	public void setBelow( int type )
	{
		below = type;
	}

	public TSchema getOwner()
	{
		return owner;
	}

	public void setComment( String comment )
	{
		this.comment = comment;
	}

	public String getComment()
	{
		return comment;
	}

	protected void validate() throws InvalidElementException
	{
		// Only the name is checked here; a null comment passes.
		if ( name == null )
			throw new InvalidElementException( "Name and comment cannot be null." );
	}

	public void setID( String id )
	{
		this.id = id;
	}

	public String getID()
	{
		return id;
	}
}
