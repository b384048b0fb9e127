/*
 * Immutable key joining a Holder, a DefaultsHolder and a label, with equality over all three and a
 * hash computed once at construction, so it can serve as a hashed key.
 */
package app.core;

import java.util.Arrays;

public final class CompositeKey {
	public final Holder source;
	public final DefaultsHolder filter;
	public final int hash;
	public final String label;
	public CompositeKey(Holder source, DefaultsHolder filter, String label) {
		this.source = source;
		this.filter = filter;
		this.label = label;
		// Cached hash code
		hash = Arrays.hashCode(new Object[]{source, filter, label});
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof CompositeKey)) {
			return false;
		}
		CompositeKey compositeKey = (CompositeKey) obj;
		// Equality.equal must agree with each field's own hashCode, or two equal keys could carry
		// different cached hashes.
		if (!Equality.equal(source, compositeKey.source)
				 || !Equality.equal(filter, compositeKey.filter)
				 || !Equality.equal(label, compositeKey.label)) {
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		// Return the cached hash code
		return hash;
	}
}
