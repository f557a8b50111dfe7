/*
 * Adds to a variance two integer settings, fType and attPath, each with a plain getter and setter;
 * both hold zero until set.
 */
package mads.tstructure.core;

/**
 * Space Variance making a spatial choice
 *
 */
public class TSpatialVariance extends TVariance {

	private int fType;

	private int attPath;

	public int getFType()
	{
		return fType;
	}

	public void setFtype(int type){
		fType= type;
	}

	public void setAttPath(int path)
	{
		attPath= path;
	}

	public int getAttPath()
	{
		return attPath;
	}

}
