package mads.tstructure.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectCloner {

	// so that nobody can accidentally create an ObjectCloner object
	private ObjectCloner() {
	}

	/** Returns a deep copy of the object passed in. The object must be serializable. */
	static public Object deepCopy(Object oldObj) throws Exception {
		// Round-trips through an in-memory byte array. Every object reachable from oldObj must be
		// serializable, or writeObject throws.
		ObjectOutputStream oos = null;
		ObjectInputStream ois = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(bos);
			// serialize and pass the object
			oos.writeObject(oldObj);
			oos.flush();
			ByteArrayInputStream bin = new ByteArrayInputStream(bos.toByteArray());
			ois = new ObjectInputStream(bin);
			// return the new object
			return ois.readObject();
		} catch (Exception e) {
			// Failures are printed to standard output and rethrown unchanged.
			System.out.println("ObjectCloner.deepCopy: " + e);
			throw (e);
		} finally {
			// Runs even on failure. Either stream may be null if that step was never reached.
			if (oos != null)
				oos.close();
			if (ois != null)
				ois.close();
		}
	}
}
