package androidx.coordinatorlayout;

public final class R {
    private R() {
    }

    public static final class id {
        public static int bottom = 0x7f080063;
        public static int end = 0x7f0800f8;
        public static int left = 0x7f080137;
        public static int none = 0x7f08018b;
        public static int right = 0x7f0801c0;
        public static int start = 0x7f0801ff;
        public static int top = 0x7f080252;

        private id() {
        }
    }

    public static final class style {
        public static int Widget_Support_CoordinatorLayout = 0x7f11045d;

        private style() {
        }
    }

    public static final class attr {
        public static int coordinatorLayoutStyle = 0x7f03014c;
        public static int keylines = 0x7f030266;
        public static int layout_anchor = 0x7f030272;
        public static int layout_anchorGravity = 0x7f030273;
        public static int layout_behavior = 0x7f030274;
        public static int layout_dodgeInsetEdges = 0x7f0302a5;
        public static int layout_insetEdge = 0x7f0302af;
        public static int layout_keyline = 0x7f0302b0;
        public static int statusBarBackground = 0x7f0303f6;

        private attr() {
        }
    }

    public static final class styleable {
        public static int CoordinatorLayout_keylines = 0;
        public static int CoordinatorLayout_statusBarBackground = 1;
        public static int[] CoordinatorLayout = new int[]{attr.keylines, attr.statusBarBackground};
        public static int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static int CoordinatorLayout_Layout_layout_anchor = 1;
        public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static int CoordinatorLayout_Layout_layout_behavior = 3;
        public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static int CoordinatorLayout_Layout_layout_keyline = 6;
        public static int[] CoordinatorLayout_Layout = new int[]{16842931, attr.layout_anchor, attr.layout_anchorGravity, attr.layout_behavior, attr.layout_dodgeInsetEdges, attr.layout_insetEdge, attr.layout_keyline};

        private styleable() {
        }
    }
}
