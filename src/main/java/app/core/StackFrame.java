/*
 * An immutable pair of an accessibility node and an int depth, with value equality: nodes are
 * compared through Equality.equal and depths with ==.
 */
package app.core;

import android.view.accessibility.AccessibilityNodeInfo;

public final class StackFrame {
    public final AccessibilityNodeInfo node;
    public final int depth;

    public StackFrame(AccessibilityNodeInfo accessibilityNodeInfo, int i) {
        this.node = accessibilityNodeInfo;
        this.depth = i;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StackFrame)) {
            return false;
        }
        StackFrame other = (StackFrame) obj;
        return Equality.equal(this.node, other.node) && this.depth == other.depth;
    }

    @Override
    public final int hashCode() {
        // The hash is node hash * 31 + depth. For example, a node hash of 10 and a depth of 2 give
        // 312. The node must be non-null here.
        return Integer.hashCode(this.depth) + (this.node.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "StackFrame(node=" + this.node + ", depth=" + this.depth + ")";
    }
}
