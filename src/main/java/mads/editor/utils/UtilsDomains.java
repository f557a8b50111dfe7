package mads.editor.utils;

import java.util.ListIterator;

import javax.swing.JComboBox;

import mads.tstructure.core.TSchema;
import mads.tstructure.domains.TDomainBasic;
import mads.tstructure.utils.TList;

/**
 *
 * Helpers for the basic domains (instances of "TDomainBasic") of a schema.
 *
 */
public class UtilsDomains {
	public UtilsDomains() {
	}

	/**
	 * Walks the domains of the schema and returns the basic ones
	 * 
	 * @param structure:TSchema
	 * @return TList:domains
	 */

	public TList GetBasicDomains(TSchema structure) {
		TList domains;
		// The schema gives a copy, from which the loop removes every domain that is not basic.
		domains = structure.getDomains();
		
		for (ListIterator i = domains.listIterator(); i.hasNext();)
			if (!(i.next() instanceof TDomainBasic))
				i.remove();
				
		return domains;
	}

	/**
	 * Fill a combobox with all the basic domains
	 * 
	 * @param structure:TSchema
	 * @param combo:JComboBox
	 */
	 public void FillComboWithAllBasicDomains(TSchema structure, JComboBox combo){

		TList domains;
		domains = structure.getDomains();
		
		for (ListIterator i = domains.listIterator(); i.hasNext(); )
			if (i.next() instanceof TDomainBasic) {
				// previous() gives back the element next() just returned, and next() then moves
				// past it again so no domain is seen twice.
				combo.addItem(i.previous());
				i.next();
			}
	}
}
