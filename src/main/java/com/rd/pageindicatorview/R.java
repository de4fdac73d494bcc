package com.rd.pageindicatorview;

public final class R {
    public static final class attr {
        public static final int piv_animationDuration = 2130968951;
        public static final int piv_animationType = 2130968952;
        public static final int piv_autoVisibility = 2130968953;
        public static final int piv_count = 2130968954;
        public static final int piv_dynamicCount = 2130968955;
        public static final int piv_interactiveAnimation = 2130968956;
        public static final int piv_orientation = 2130968957;
        public static final int piv_padding = 2130968958;
        public static final int piv_radius = 2130968959;
        public static final int piv_rtl_mode = 2130968960;
        public static final int piv_scaleFactor = 2130968961;
        public static final int piv_select = 2130968962;
        public static final int piv_selectedColor = 2130968963;
        public static final int piv_strokeWidth = 2130968964;
        public static final int piv_unselectedColor = 2130968965;
        public static final int piv_viewPager = 2130968966;
    }

    public static final class id {
        public static final int auto = 2131296306;
        public static final int color = 2131296357;
        public static final int drop = 2131296408;
        public static final int fill = 2131296435;
        public static final int horizontal = 2131296479;
        public static final int none = 2131296625;
        public static final int off = 2131296641;
        public static final int on = 2131296644;
        public static final int scale = 2131296720;
        public static final int slide = 2131296760;
        public static final int swap = 2131296788;
        public static final int thinWorm = 2131296804;
        public static final int vertical = 2131296853;
        public static final int worm = 2131296863;
    }

    public static final class styleable {
        /* Attributes that can be used with a PageIndicatorView.
   <p>Includes the following attributes:</p>
   <table>
   <colgroup align="left" />
   <colgroup align="left" />
   <tr><th>Attribute</th><th>Description</th></tr>
   <tr><td><code>{@link #PageIndicatorView_piv_animationDuration com.rd.pageindicatorview:piv_animationDuration}</code></td><td></td></tr>
   <tr><td><code>{@link #PageIndicatorView_piv_animationType com.rd.pageindicatorview:piv_animationType}</code></td><td></td></tr>
   <tr><td><code>{@link #PageIndicatorView_piv_autoVisibility com.rd.pageindicatorview:piv_autoVisibility}</code></td><td></td></tr>
   <tr><td><code>{@link #PageIndicatorView_piv_count com.rd.pageindicatorview:piv_count}</code></td><td></td></tr>
   <tr><td><code>{@link #PageIndicatorView_piv_dynamicCount com.rd.pageindicatorview:piv_dynamicCount}</code></td><td></td></tr>
   <tr><td><code>{@link #PageIndicatorView_piv_interactiveAnimation com.rd.pageindicatorview:piv_interactiveAnimation}</code></td><td></td></tr>
   <tr><td><code>{@link #PageIndicatorView_piv_orientation com.rd.pageindicatorview:piv_orientation}</code></td><td></td></tr>
   <tr><td><code>{@link #PageIndicatorView_piv_padding com.rd.pageindicatorview:piv_padding}</code></td><td></td></tr>
   <tr><td><code>{@link #PageIndicatorView_piv_radius com.rd.pageindicatorview:piv_radius}</code></td><td></td></tr>
   <tr><td><code>{@link #PageIndicatorView_piv_rtl_mode com.rd.pageindicatorview:piv_rtl_mode}</code></td><td></td></tr>
   <tr><td><code>{@link #PageIndicatorView_piv_scaleFactor com.rd.pageindicatorview:piv_scaleFactor}</code></td><td></td></tr>
   <tr><td><code>{@link #PageIndicatorView_piv_select com.rd.pageindicatorview:piv_select}</code></td><td></td></tr>
   <tr><td><code>{@link #PageIndicatorView_piv_selectedColor com.rd.pageindicatorview:piv_selectedColor}</code></td><td></td></tr>
   <tr><td><code>{@link #PageIndicatorView_piv_strokeWidth com.rd.pageindicatorview:piv_strokeWidth}</code></td><td></td></tr>
   <tr><td><code>{@link #PageIndicatorView_piv_unselectedColor com.rd.pageindicatorview:piv_unselectedColor}</code></td><td></td></tr>
   <tr><td><code>{@link #PageIndicatorView_piv_viewPager com.rd.pageindicatorview:piv_viewPager}</code></td><td></td></tr>
   </table>
   @see #PageIndicatorView_piv_animationDuration
   @see #PageIndicatorView_piv_animationType
   @see #PageIndicatorView_piv_autoVisibility
   @see #PageIndicatorView_piv_count
   @see #PageIndicatorView_piv_dynamicCount
   @see #PageIndicatorView_piv_interactiveAnimation
   @see #PageIndicatorView_piv_orientation
   @see #PageIndicatorView_piv_padding
   @see #PageIndicatorView_piv_radius
   @see #PageIndicatorView_piv_rtl_mode
   @see #PageIndicatorView_piv_scaleFactor
   @see #PageIndicatorView_piv_select
   @see #PageIndicatorView_piv_selectedColor
   @see #PageIndicatorView_piv_strokeWidth
   @see #PageIndicatorView_piv_unselectedColor
   @see #PageIndicatorView_piv_viewPager
 */
        public static final int[] PageIndicatorView = {
                2130968951, 2130968952, 2130968953, 2130968954,
                2130968955, 2130968956, 2130968957, 2130968958,
                2130968959, 2130968960, 2130968961, 2130968962,
                2130968963, 2130968964, 2130968965, 2130968966
        };
        /**
         * <p>This symbol is the offset where the {@link com.rd.pageindicatorview.R.attr#piv_animationDuration}
         * attribute's value can be found in the {@link #PageIndicatorView} array.
         *
         * @attr name com.rd.pageindicatorview:piv_animationDuration
         */
        public static final int PageIndicatorView_piv_animationDuration = 0;
        /**
         * <p>This symbol is the offset where the {@link com.rd.pageindicatorview.R.attr#piv_animationType}
         * attribute's value can be found in the {@link #PageIndicatorView} array.
         *
         * @attr name com.rd.pageindicatorview:piv_animationType
         */
        public static final int PageIndicatorView_piv_animationType = 1;
        /**
         * <p>This symbol is the offset where the {@link com.rd.pageindicatorview.R.attr#piv_autoVisibility}
         * attribute's value can be found in the {@link #PageIndicatorView} array.
         *
         * @attr name com.rd.pageindicatorview:piv_autoVisibility
         */
        public static final int PageIndicatorView_piv_autoVisibility = 2;
        /**
         * <p>This symbol is the offset where the {@link com.rd.pageindicatorview.R.attr#piv_count}
         * attribute's value can be found in the {@link #PageIndicatorView} array.
         *
         * @attr name com.rd.pageindicatorview:piv_count
         */
        public static final int PageIndicatorView_piv_count = 3;
        /**
         * <p>This symbol is the offset where the {@link com.rd.pageindicatorview.R.attr#piv_dynamicCount}
         * attribute's value can be found in the {@link #PageIndicatorView} array.
         *
         * @attr name com.rd.pageindicatorview:piv_dynamicCount
         */
        public static final int PageIndicatorView_piv_dynamicCount = 4;
        /**
         * <p>This symbol is the offset where the {@link com.rd.pageindicatorview.R.attr#piv_interactiveAnimation}
         * attribute's value can be found in the {@link #PageIndicatorView} array.
         *
         * @attr name com.rd.pageindicatorview:piv_interactiveAnimation
         */
        public static final int PageIndicatorView_piv_interactiveAnimation = 5;
        /**
         * <p>This symbol is the offset where the {@link com.rd.pageindicatorview.R.attr#piv_orientation}
         * attribute's value can be found in the {@link #PageIndicatorView} array.
         *
         * @attr name com.rd.pageindicatorview:piv_orientation
         */
        public static final int PageIndicatorView_piv_orientation = 6;
        /**
         * <p>This symbol is the offset where the {@link com.rd.pageindicatorview.R.attr#piv_padding}
         * attribute's value can be found in the {@link #PageIndicatorView} array.
         *
         * @attr name com.rd.pageindicatorview:piv_padding
         */
        public static final int PageIndicatorView_piv_padding = 7;
        /**
         * <p>This symbol is the offset where the {@link com.rd.pageindicatorview.R.attr#piv_radius}
         * attribute's value can be found in the {@link #PageIndicatorView} array.
         *
         * @attr name com.rd.pageindicatorview:piv_radius
         */
        public static final int PageIndicatorView_piv_radius = 8;
        /**
         * <p>This symbol is the offset where the {@link com.rd.pageindicatorview.R.attr#piv_rtl_mode}
         * attribute's value can be found in the {@link #PageIndicatorView} array.
         *
         * @attr name com.rd.pageindicatorview:piv_rtl_mode
         */
        public static final int PageIndicatorView_piv_rtl_mode = 9;
        /**
         * <p>This symbol is the offset where the {@link com.rd.pageindicatorview.R.attr#piv_scaleFactor}
         * attribute's value can be found in the {@link #PageIndicatorView} array.
         *
         * @attr name com.rd.pageindicatorview:piv_scaleFactor
         */
        public static final int PageIndicatorView_piv_scaleFactor = 10;
        /**
         * <p>This symbol is the offset where the {@link com.rd.pageindicatorview.R.attr#piv_select}
         * attribute's value can be found in the {@link #PageIndicatorView} array.
         *
         * @attr name com.rd.pageindicatorview:piv_select
         */
        public static final int PageIndicatorView_piv_select = 11;
        /**
         * <p>This symbol is the offset where the {@link com.rd.pageindicatorview.R.attr#piv_selectedColor}
         * attribute's value can be found in the {@link #PageIndicatorView} array.
         *
         * @attr name com.rd.pageindicatorview:piv_selectedColor
         */
        public static final int PageIndicatorView_piv_selectedColor = 12;
        /**
         * <p>This symbol is the offset where the {@link com.rd.pageindicatorview.R.attr#piv_strokeWidth}
         * attribute's value can be found in the {@link #PageIndicatorView} array.
         *
         * @attr name com.rd.pageindicatorview:piv_strokeWidth
         */
        public static final int PageIndicatorView_piv_strokeWidth = 13;
        /**
         * <p>This symbol is the offset where the {@link com.rd.pageindicatorview.R.attr#piv_unselectedColor}
         * attribute's value can be found in the {@link #PageIndicatorView} array.
         *
         * @attr name com.rd.pageindicatorview:piv_unselectedColor
         */
        public static final int PageIndicatorView_piv_unselectedColor = 14;
        /**
         * <p>This symbol is the offset where the {@link com.rd.pageindicatorview.R.attr#piv_viewPager}
         * attribute's value can be found in the {@link #PageIndicatorView} array.
         *
         * @attr name com.rd.pageindicatorview:piv_viewPager
         */
        public static final int PageIndicatorView_piv_viewPager = 15;
    }
}
