/*
 * Linked list that can also look up its elements by name.
 */
package mads.tstructure.utils;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public class TList extends LinkedList {

	public TList() {
		super();
	}

	public TList(Collection c) {
		super(c);
	}

	public Object searchByName(String name) {
		Iterator iter = listIterator(0);
		boolean found = false;
		Object current = null;
		while (iter.hasNext() && !found) {
			current = iter.next();
			if (current != null) {
				if (current instanceof Nameable) {
					// Returns the first Nameable whose name matches ignoring case, skipping nulls
					// and other objects, and null if none matches.
					found = ((Nameable) current).getName().equalsIgnoreCase(name);
				}
			}
		}
		if (found) {
			return current;
		} else {
			return null;
		}
	}
}
