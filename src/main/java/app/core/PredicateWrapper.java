package app.core;

import android.content.ClipData;
import android.content.ComponentName;
import android.content.UriMatcher;
import android.net.Uri;

import androidx.core.content.UriMatcherCompat;
import androidx.core.util.Predicate;

/**
 * One class serves five predicate shapes, chosen by kind. target and the tested object must match
 * the types that kind casts to.
 */
public final class PredicateWrapper implements Predicate {
    public final byte kind;
    public final Object target;

    public PredicateWrapper(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.kind) {
            case 0:
                return ((java.util.function.Predicate) target).test((ClipData.Item) obj);
            case 1:
                return ((ComponentName) target).equals((ComponentName) obj);
            case 2:
                return Predicate.isEqual(target).test(obj);
            case 3:
                return ((Predicate) target).negate().test(obj);
            // Kind 4 and any other unlisted value fall through to URI matching.
            default:
                return UriMatcherCompat.asPredicate((UriMatcher) target).test((Uri) obj);
        }
    }
}
