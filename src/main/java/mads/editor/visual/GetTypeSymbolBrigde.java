package mads.editor.visual;

import java.util.ArrayList;

import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;

/**
 * Get back the TypeSymbol from the Type
 * 
 */
public class GetTypeSymbolBrigde {
		
	/**
	 * Return the RelationshipSymbol of a TRelationshipType
	 * 
	 * @param relationshipType
	 * @param symbols
	 * 
	 * @return RelationshipSymbol
	 */
	public static RelationshipSymbol getRelationshipSymbol(TRelationshipType
	relationshipType, ArrayList symbols) {

		// Every element must be an AbstractSymbol; the first match wins and null means none.
		for (int h=0; h < symbols.size(); h++) {
			AbstractSymbol thisSymbol = (AbstractSymbol)symbols.get(h);
			
			if (thisSymbol instanceof RelationshipSymbol) {
				TRelationshipType thisRelationshipType = ((RelationshipSymbol)thisSymbol).relationshipType;
				if ((thisRelationshipType != null) && (thisRelationshipType.equals(relationshipType))) {
					// Only the very same instance counts; an equal but different one is passed
					// over.
					if (thisRelationshipType == relationshipType)
						return (RelationshipSymbol) thisSymbol;
				}
			}
		}	
		return null;
	}

	/**
	 * Return the TypeSymbol of a TRelationshipType
	 * 
	 * @param relationshipType
	 * @param symbols
	 * 
	 * @return TypeSymbol
	 */
	public static TypeSymbol getTypeSymbol(TRelationshipType
	relationshipType, ArrayList symbols) {

		TypeSymbol tSymbol;

		for (int h=0; h < symbols.size(); h++) {
			AbstractSymbol thisSymbol = (AbstractSymbol)symbols.get(h);

			if (thisSymbol instanceof RelationshipSymbol) {
				TRelationshipType thisRelationshipType;
				// This reads type, not relationshipType, so every RelationshipSymbol in the list
				// needs a non-null type.
				thisRelationshipType = (TRelationshipType)((RelationshipSymbol)thisSymbol).type;
				if (thisRelationshipType.equals(relationshipType))
					if (thisRelationshipType == relationshipType) {
						tSymbol = (TypeSymbol) thisSymbol;
						return tSymbol;
					}
			}
		}	
		return null;
	}
	
	/**
	 * Return the TypeSymbol of a TObjectType
	 * 
	 * @param objectType
	 * @param symbols
	 * 
	 * @return TypeSymbol
	 */
	public static TypeSymbol getTypeSymbol(TObjectType
	objectType, ArrayList symbols) {

		TObjectType thisObjectType;
		TypeSymbol tSymbol;

		for (int h=0; h < symbols.size(); h++) {
			AbstractSymbol thisSymbol = (AbstractSymbol)symbols.get(h);

			if (thisSymbol instanceof ObjectSymbol) {
				thisObjectType = (TObjectType)((ObjectSymbol)thisSymbol).type;
				// Here equals alone decides, with no identity check as in the relationship
				// lookups.
				if (thisObjectType.equals(objectType)) {
					tSymbol = (TypeSymbol) thisSymbol;
					return tSymbol;
				}
			}
		}	
		return null;
	}

	/**
	 * Return the ObjectSymbol of a TObjectType
	 * 
	 * @param objectType
	 * @param symbols
	 * 
	 * @return ObjectSymbol
	 */
	public static ObjectSymbol getObjectSymbol(TObjectType
	objectType, ArrayList symbols) {

		TObjectType thisObjectType;

		for (int h=0; h < symbols.size(); h++) {
			AbstractSymbol thisSymbol = (AbstractSymbol)symbols.get(h);

			if (thisSymbol instanceof ObjectSymbol) {
				// Needs objectType set on every ObjectSymbol, or equals is called on null.
				thisObjectType = ((ObjectSymbol)thisSymbol).objectType;
				if (thisObjectType.equals(objectType)) {
					return (ObjectSymbol) thisSymbol;
				}
			}
		}	
		return null;
	}

}
