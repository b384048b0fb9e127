/*
 * Static helpers that each build a message and throw at once, so a caller can raise an exception
 * in one call; none of them returns normally. Most join msg first, then the values in the order
 * written, using Java string concatenation, so a null value shows as the text null. The class also
 * acts as a Material Components corner-size operator and a text field length counter through two
 * instance methods that share no state with the helpers.
 */
package app.core;

import android.text.Editable;

import androidx.fragment.app.Fragment;

import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.ClampedCornerSize;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.textfield.TextInputLayout;

public final class Preconditions implements ShapeAppearanceModel.CornerSizeUnaryOperator, TextInputLayout.LengthCounter {


    // --- argument precondition ---
    public static void failArgumentMessage(String msg)
    {
        // The helpers are declared void, so the compiler cannot see that the call never returns; a
        // caller that needs a value still needs a return or throw after it.
        throw new IllegalArgumentException(msg);
    }

    public static void failArgumentWithValue(Object value, String msg)
    {
        // The value goes after msg even though it is the first parameter: (5, "bad size: ") gives
        // "bad size: 5".
        throw new IllegalArgumentException(msg + value);
    }

    public static void failArgumentThree(String msg, Object a, Object b, Object c)
    {
        throw new IllegalArgumentException(msg + a + b + c);
    }

    public static void failArgumentPair(Object a, String msg, Object b)
    {
        // The message order is msg, then a, then b, whatever the parameter order.
        throw new IllegalArgumentException(msg + a + b);
    }

    public static void failIllegalArgument(Object value, String msg)
    {
        throw new IllegalArgumentException(msg + value);
    }

    public static void failIllegalArgumentPair(Object a, String msg, Object b)
    {
        throw new IllegalArgumentException(msg + a + b);
    }

    public static void failFileNotFound(Object value, String msg) throws java.io.FileNotFoundException {
        // Declares the checked FileNotFoundException, so callers must catch or declare it; failIo
        // below does the same for IOException.
        throw new java.io.FileNotFoundException(msg + value);
    }

    public static void failIo(Object value, String msg) throws java.io.IOException {
        throw new java.io.IOException(msg + value);
    }

    public static void failRuntimeMessage(String msg) {
        throw new RuntimeException(msg);
    }

    public static void failRuntimeCause(String msg, Throwable e) {
        throw new RuntimeException(msg, e);
    }

    public static void failRuntimeWithCause(String msg, Object value, Throwable e) {
        // The value is appended to msg, and e is kept as the cause.
        throw new RuntimeException(msg + value, e);
    }

    public static void failStateFourthWith(String msg, Object value, Object extra, Object tail, Object end) {
        throw new IllegalStateException(msg + value + extra + tail + end);
    }

    public static void failStateWithCause(Object msg, Object a, Object b, Throwable e) {
        // The empty string literal makes the three Objects join as text; Object + Object alone
        // would not compile.
        throw new IllegalStateException("" + msg + a + b, e);
    }

    public static void failState(Object value, String msg) {
        throw new IllegalStateException(msg + value);
    }

    public static void failStateWithValue(Object value, String msg) {
        throw new IllegalStateException(msg + value);
    }
    public static void failArgumentFloat(String msg, float a, Object b) {
        throw new IllegalArgumentException(msg + a + b);
    }

    public static void failStateMulti(String msg, Object a, Object b, Object c) {
        throw new IllegalStateException(msg + a + b + c);
    }

    public static void failIllegalArgumentInt(int value, String msg) {
        throw new IllegalArgumentException(msg + value);
    }

    public static void failSpanCountMismatch(int spanCount, int arrayLength) {
        // spanCount 3 and arrayLength 2 give a message ending "Expected:3, array size:2".
        throw new IllegalArgumentException("Provided int[]'s size must be more than or equal to span count. Expected:" + spanCount + ", array size:" + arrayLength);
    }

    public static void failFragmentAttached(Fragment fragment, String msg) {
        // fragment.toString() is called directly, so a null fragment raises NullPointerException
        // instead of this IllegalStateException.
        throw new IllegalStateException(msg + fragment.toString() + " is already attached to a FragmentManager.");
    }

    public static void failPrecondition(Object a, String msg, Object b) {
        throw new PreconditionException(msg + a + b);
    }

    public static void failIndexOutOfBounds(String msg, int index, Object separator, int size) {
        // ("Index: ", 4, ", Size: ", 3) gives "Index: 4, Size: 3".
        throw new IndexOutOfBoundsException(msg + index + separator + size);
    }

    public static void failStatePair(Object a, String msg, Object b) {
        throw new IllegalStateException(msg + a + b);
    }

    public static void failStateValue(Object value, String msg) {
        throw new IllegalStateException(msg + value);
    }

    public static void failStateThree(String msg, Object a, Object b, Object c) {
        throw new IllegalStateException(msg + a + b + c);
    }

    public static void failUnsupported(String msg) {
        throw new UnsupportedOperationException(msg);
    }

    public static void failStateFloats(String msg, float a, Object b, float c) {
        // A closing parenthesis is always appended after c.
        throw new IllegalStateException(msg + a + b + c + ")");
    }

    public static void failInvalidKey(Object value, String msg, Object key) {
        // The key is wrapped in double quotes: (7, "Bad value ", "size") gives Bad value 7 for key
        // "size".
        throw new IllegalArgumentException(msg + value + " for key \"" + key + "\"");
    }

    @Override
    public CornerSize apply(CornerSize size) {
        // Only AbsoluteCornerSize instances are wrapped by ClampedCornerSize.createFromCornerSize;
        // every other corner size passes through unchanged.
        return size instanceof AbsoluteCornerSize ? ClampedCornerSize.createFromCornerSize((AbsoluteCornerSize) size) : size;
    }

    @Override
    public int countLength(Editable editable) {
        // A null Editable counts as length 0 instead of throwing.
        return editable != null ? editable.length() : 0;
    }
}
