/*
 * Builds the spatial predefined domains as a fixed type hierarchy rooted at Geo. Each domain is
 * registered in the predefined schema and linked to its parent as a supertype, so isSubDomain and
 * getRedeclarableDomains can walk the tree.
 */
package mads.tstructure.domains;

import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * Class for representing spatial predefined domains
 */
public class TDomainSpatial extends TDomainPredefined {

	public final static TDomainSpatial GEO;
	public final static TDomainSpatial SIMPLEGEO;
	public final static TDomainSpatial COMPLEXGEO;
	public final static TDomainSpatial POINT;
	public final static TDomainSpatial LINE;
	public final static TDomainSpatial ORIENTEDLINE;
	public final static TDomainSpatial SIMPLEAREA;
	public final static TDomainSpatial MULTIPOINT;
	public final static TDomainSpatial MULTILINE;
	public final static TDomainSpatial MULTIORIENTEDLINE;
	public final static TDomainSpatial COMPLEXAREA;

	static {
		// Each parent must be constructed before its children. For example, MultiOrientedLine
		// lists MultiLine, which lists ComplexGeo, which lists Geo, so
		// MULTIORIENTEDLINE.isSubDomain(GEO) is true.
		try {
			GEO = new TDomainSpatial("Geo", null);
			SIMPLEGEO = new TDomainSpatial("SimpleGeo", GEO);
			COMPLEXGEO = new TDomainSpatial("ComplexGeo", GEO);
			POINT = new TDomainSpatial("Point", SIMPLEGEO);
			LINE = new TDomainSpatial("Line", SIMPLEGEO);
			ORIENTEDLINE = new TDomainSpatial("OrientedLine", LINE);
			SIMPLEAREA = new TDomainSpatial("SimpleArea", SIMPLEGEO);
			MULTIPOINT = new TDomainSpatial("MultiPoint", COMPLEXGEO);
			MULTILINE = new TDomainSpatial("MultiLine", COMPLEXGEO);
			MULTIORIENTEDLINE = new TDomainSpatial("MultiOrientedLine",
					MULTILINE);
			COMPLEXAREA = new TDomainSpatial("ComplexArea", COMPLEXGEO);
		} catch (InvalidNameException ine) {
			throw new Error(
					"Fatal Implementation Failure: Invalid predefined domains creation");
		}
	}

	/**
	 * Private, and the parent is typed as TDomainSpatial, so spatial parents stay within this
	 * hierarchy.
	 */
	private TDomainSpatial(String name, TDomainSpatial parent)
			throws InvalidNameException {
		super(name, parent);
	}

}
