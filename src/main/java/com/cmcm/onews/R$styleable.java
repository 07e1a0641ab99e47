/*
 * Holds named public static int arrays and no behaviour beyond a default constructor. Each array
 * lists its values in ascending order. The values from 2130771972 through 2130772175 run in one
 * unbroken sequence across the arrays in declaration order, each used once except 2130772024. The
 * arrays are final references only, so any code that reaches them can still overwrite their
 * elements.
 */
package com.cmcm.onews;

public final class R$styleable {
    public static final int[] LayoutGravity = {16842931};
    /**
     * The sequence of larger values starts here at 2130771972 and continues without a gap into
     * AdMarkerView.
     */
    public static final int[] AdsAttrs = {16842964, 2130771972, 2130771973};
    public static final int[] AdMarkerView = {2130771974, 2130771975};
    public static final int[] BuyButton = {2130771976, 2130771977};
    public static final int[] MapAttrs = {2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984,
            2130771985, 2130771986, 2130771987, 2130771988};
    public static final int[] ImaxBinView = {2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994};
    public static final int[] DislikeHintView = {2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001,
            2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008};
    /**
     * Sixteen consecutive values; its last, 2130772024, is reused as the third entry of
     * CycleViewPagerImaxView.
     */
    public static final int[] LevelTipView = {2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015,
            2130772016, 2130772017, 2130772018, 2130772019, 2130772020, 2130772021, 2130772022, 2130772023, 2130772024};
    public static final int[] PrevLevelText = {2130772025, 2130772026};
    public static final int[] TipIndicator = {2130772027, 2130772028};
    /**
     * Shares its first entry with LayoutGravity, then takes the next four sequence values after
     * TipIndicator.
     */
    public static final int[] GravityLayout = {16842931, 2130772029, 2130772030, 2130772031, 2130772032};
    public static final int[] ViewAttrs = {2130772033};
    public static final int[] LoaderButton = {2130772034, 2130772035, 2130772036};
    public static final int[] UITextView = {2130772037};
    public static final int[] ClickerView = {2130772038};
    public static final int[] CustemProgressHolder = {2130772039, 2130772040, 2130772041, 2130772042, 2130772043, 2130772044, 2130772045,
            2130772046};
    public static final int[] ak_round_rect_view = {16842948, 2130772047, 2130772048, 2130772049, 2130772050};
    public static final int[] XeVideoView = {2130772051, 2130772052, 2130772053, 2130772054, 2130772055, 2130772056, 2130772057,
            2130772058, 2130772059, 2130772060};
    public static final int[] OnewsLeafLayout = {2130772061};
    public static final int[] LiveNotificationView = {2130772062, 2130772063, 2130772064};
    /**
     * Together with LayoutGravity, one of only two arrays that hold no value from the larger
     * sequence.
     */
    public static final int[] Window = {16842901, 16842904, 16843105, 16843106, 16843107, 16843108};
    /**
     * Twenty-nine entries: two smaller values, the reused 2130772024, then 2130772065 through
     * 2130772090.
     */
    public static final int[] CycleViewPagerImaxView = {16842927, 16843072, 2130772024, 2130772065, 2130772066, 2130772067, 2130772068,
            2130772069, 2130772070, 2130772071, 2130772072, 2130772073, 2130772074, 2130772075, 2130772076, 2130772077,
            2130772078, 2130772079, 2130772080, 2130772081, 2130772082, 2130772083, 2130772084, 2130772085, 2130772086,
            2130772087, 2130772088, 2130772089, 2130772090};
    public static final int[] SpringProgressView = {2130772091, 2130772092, 2130772093, 2130772094, 2130772095, 2130772096};
    public static final int[] NativeAd = {2130772097, 2130772098, 2130772099, 2130772100};
    public static final int[] FloatingGroupExpandableListView = {2130772101, 2130772102};
    public static final int[] OnkeyApp = {2130772103, 2130772104, 2130772105, 2130772106, 2130772107, 2130772108};
    public static final int[] LineAndPointView = {2130772109, 2130772110, 2130772111, 2130772112, 2130772113, 2130772114, 2130772115,
            2130772116, 2130772117, 2130772118, 2130772119, 2130772120, 2130772121, 2130772122, 2130772123, 2130772124,
            2130772125, 2130772126, 2130772127, 2130772128, 2130772129, 2130772130};
    public static final int[] MicMenuView = {2130772131, 2130772132, 2130772133, 2130772134, 2130772135, 2130772136, 2130772137,
            2130772138, 2130772139, 2130772140, 2130772141, 2130772142, 2130772143, 2130772144, 2130772145, 2130772146,
            2130772147, 2130772148, 2130772149};
    public static final int[] SettingsItemView = {2130772150, 2130772151, 2130772152, 2130772153, 2130772154, 2130772155, 2130772156,
            2130772157, 2130772158, 2130772159, 2130772160, 2130772161, 2130772162, 2130772163, 2130772164, 2130772165,
            2130772166, 2130772167, 2130772168};
    /**
     * Closes the sequence at 2130772175; nothing after it extends the run.
     */
    public static final int[] RoundedImageView = {2130772169, 2130772170, 2130772171, 2130772172, 2130772173, 2130772174, 2130772175};

    /**
     * Instances carry no state, since every other member is static.
     */
    public R$styleable() {
    }
}
