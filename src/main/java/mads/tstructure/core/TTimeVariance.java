/*
 * Stores two unchecked integers for a time variance, a type and a path, each written and read
 * through its own setter and getter.
 */
package mads.tstructure.core;

/**
 * Time Variance making a temporal choice
 *
 */
public class TTimeVariance extends TVariance {
	
	private int fType;

	private int attPath;

	public int getFTypeTime()
	{
		return fType;
	}
	
	public void setFtypeTime(int type){
		fType= type;
		
	}

	public void setAttPath(int pathTime)
	{
		attPath= pathTime;
	}
	
	public int getAttPathTime()
	{
		return attPath;
	}



}
