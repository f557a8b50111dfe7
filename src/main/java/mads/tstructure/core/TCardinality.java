/*
 * Cardinality with min and max kept as strings, each either an integer or a text of at most one
 * character such as "n", plus a collection kind. The setters check the numeric order only when
 * both bounds parse as integers. The kind must lie between SET and LIST. The constructor stores
 * min directly and then calls setMax, so the order check runs once against the given min.
 */
package mads.tstructure.core;

import java.io.Serializable;

import mads.tstructure.utils.StructureConstants;

/**
 * Class TCardinality rapresent the cardinality of an attribute. The value can be expressed explicitly or with the value
 * "n" (quality meaning that is impossible to estimate the quantitative value). The value can be also set to signle letter.
 * 
 */

public class TCardinality implements Serializable {
	private int kind;
	private String min;
	private String max;

	/**
	 * Example: new TCardinality("3", "1") stores min "3" and then fails in setMax because 1 is
	 * below 3.
	 */
	public TCardinality(String min, String max, int kind) {
		this.min = min;
		this.setMax(max);
		this.setKind(kind);
	}

	public TCardinality(String min, String max) {
		this(min, max, StructureConstants.SET);
	}

	// MIN
	public void setMin(String min) {
		// A numeric min must be at least 0 and at most max; when max is not numeric (or unset) its
		// parse fails and the value is accepted. A non-numeric min is kept only if its length is
		// at most 1. Example: with max "3", setMin("5") throws; with max "n" it is accepted.
		try {
			int i =Integer.parseInt(min);
			try{
				if(!(i<0 || i>Integer.parseInt(this.max))){
					this.min=min;					
				} else
					throw new IllegalArgumentException(
					"Value must be positive but not bigger than max");
			} catch(NumberFormatException e) {this.min=min;}
		} catch(NumberFormatException nfex) {
			if(min.length()<=1) 
				this.min=min;
			else 
				throw new IllegalArgumentException(
				"min must be a string representing an integer, or a single letter");
		}
	}

	public String getMin() {
		return min;
	}
	// MAX
	public void setMax(String max) {
		// Mirrors setMin: a numeric max must be at least 0 and not below a numeric min. Example:
		// with min "2", setMax("1") throws while setMax("n") is accepted.
		try {
			int m=Integer.parseInt(max);
			try{
				if (!(m<0 || m<Integer.parseInt(this.min))) {
					this.max = max;
				} else
					throw new IllegalArgumentException(
					"Value must be positive and no smaller than min");
			} catch(NumberFormatException e){this.max=max;}
		} catch(NumberFormatException nfe){
			if(max.length()<=1)
				this.max=max;
			else
				throw new IllegalArgumentException(
				"max must be a string representing an integer, or a single letter");
		}
	}

	public String getMax() {
		return max;
	}
	// KIND
	public void setKind(int kind) {
		if ((kind >= StructureConstants.SET)
				&& (kind <= StructureConstants.LIST)) {
			this.kind = kind;
		} else {
			throw new IllegalArgumentException(
					"Use one of the 3 predefined values");
		}
	}

	public int getKind() {
		return kind;
	}
	/**
	 * Compares min and max as text plus the kind, so "01" and "1" count as different.
	 */
	public boolean equals(Object obj){
		if(obj == null) return false;		
		if (!(obj instanceof TCardinality)) return false;
		TCardinality other = (TCardinality)obj;
		if((this.getMin() == null ? other.getMin() == null : this.getMin().equals(other.getMin())) &&
				(this.getMax() == null ? other.getMax() == null : this.getMax().equals(other.getMax())) &&
				this.getKind() == other.getKind()) return true;
		else return false;
	}
}
