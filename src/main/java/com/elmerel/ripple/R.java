package com.elmerel.ripple;

public final class R {

    public static final class styleable {
        public static final int[] LayerDrawableItem = {
            16842960, 16843161, 16843181, 16843182,
            16843183, 16843184
        };
        public static final int LayerDrawableItem_android_bottom = 5;
        public static final int LayerDrawableItem_android_drawable = 1;
        public static final int LayerDrawableItem_android_id = 0;
        public static final int LayerDrawableItem_android_left = 2;
        public static final int LayerDrawableItem_android_right = 4;
        public static final int LayerDrawableItem_android_top = 3;
        public static final int[] LayerDrawable = {
            16843156, 16843550, 16843754, 16843863
        };
        public static final int LayerDrawable_android_autoMirrored = 2;
        public static final int LayerDrawable_android_opacity = 1;
        public static final int LayerDrawable_android_paddingMode = 3;
        public static final int LayerDrawable_android_visible = 0;
        public static final int[] RippleDrawable = new int[] {
            16843173
        };
        public static final int RippleDrawable_android_color = 0;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131427352;
        public static final int AppTheme = 2131427516;
    }

    public static final class string {
        public static final int action_settings = 2131230844;
        public static final int app_name = 2131230848;
        public static final int hello_world = 2131230932;
    }

    public static final class menu {
        public static final int main = 2131755009;
    }

    public static final class id {
        public static final int action_settings = 2131690153;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837740;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131361893;
        public static final int activity_vertical_margin = 2131361983;
    }
}
