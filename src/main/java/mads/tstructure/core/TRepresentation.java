/*
 * Models a named representation registered in its schema, carrying a comment, a color, an optional
 * resolution and viewpoint, and an id. The constructor stores the owner before naming, since
 * setName asks that owner whether the name is taken, and registers with the schema only after the
 * name is accepted. validate requires at least one of viewpoint and resolution and delegates to
 * whichever are present.
 */
package mads.tstructure.core;

import java.awt.Color;
import java.io.Serializable;

import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

public class TRepresentation implements Nameable, Serializable
{

	private TSchema owner;

	private String name;

	private String comment;

	private Color color;

	private TResolution resolution;

	private TViewpoint viewpoint;

	private String id;

	public TRepresentation( String name, TSchema owner ) throws InvalidNameException
	{
		// Must precede setName, which reads the owner to check the name; if setName throws,
		// owner.add is never reached and the schema never holds this object.
		this.owner = owner;
		setName( name );
		owner.add( this );
	}

	public void setName( String name ) throws InvalidNameException
	{
		if ( name == null )
			throw new InvalidNameException( "Name cannot be null" );
		// Passing a name equal to the current one returns before the in-use check, which would otherwise
		// match this object's own name.
		if ( name.equals( getName() ) )
			return;
		if ( getOwner().isRepresentationInUse( name ) )
			throw new InvalidNameException( "Representation " + "\"" + name + "\" already exists" );
		this.name = name;
	}

	public String getName()
	{
		return name;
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

	public void setColor( Color color )
	{
		this.color = color;
	}

	public Color getColor()
	{
		return color;
	}

	public void setResolution( TResolution resolution )
	{
		this.resolution = resolution;
	}

	public TResolution getResolution()
	{
		return resolution;
	}

	public void setViewpoint( TViewpoint viewpoint )
	{
		this.viewpoint = viewpoint;
	}

	public TViewpoint getViewpoint()
	{
		return viewpoint;
	}

	protected void validate() throws InvalidElementException
	{

		// a representation needs at least a viewpoint or a resolution
		if ( viewpoint == null )
		{
			if ( resolution == null )
			{
				throw new InvalidElementException( "Viewpoint and resolution cannot be both null" );
			}
			else
				resolution.validate();
		}
		else
		{
			viewpoint.validate();
			if ( resolution != null )
				resolution.validate();
		}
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
