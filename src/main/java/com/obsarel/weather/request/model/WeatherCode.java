/*
 * Maps integer weather codes to named constants: each constant carries one code, 1 through 72 in
 * declaration order, and fromCode looks a constant up by that number.
 */
package com.obsarel.weather.request.model;

/**
 * 天气代码
 */
public enum WeatherCode {
    TORRENTIAL_RAIN(1),
    TORRENTIAL_RAIN_TO_DOWNPOUR(2),
    DOWNPOUR(3),
    DOWNPOUR_TO_RAINSTORM(4),
    RAINSTORM(5),
    RAINSTORM_TO_HEAVY_RAIN(6),
    HEAVY_RAIN(7),
    MODERATE_RAIN_TO_HEAVY_RAIN(8),
    MODERATE_RAIN(9),
    XY_TO_ZY(10),
    XY(11),
    MMY(12),
    DZY(13),
    ZZY(14),
    XZY(15),
    TDLY(16),
    DLY(17),
    ZLY(18),
    XLY(19),
    XXLY(20),
    DLZY(21),
    ZLZY(22),
    XLZY(23),
    WLWY(24),
    YYDDY(25),
    SY(26),
    YXY(27),
    ZY(28),
    DY(29),
    HDY(30),
    YT(31),
    TBYA(32),
    DW(33),
    ZW(34),
    XW(35),
    QSCB(36),
    SCB(37),
    ZDSC(38),
    SLSC(39),
    TDBX(40),
    TDBXTODBX(41),
    DBX(42),
    DBXTOBX(43),
    BX(44),
    BXTODX(45),
    DX(46),
    DXTOZX(47),
    ZX(48),
    XXTOZX(49),
    XX(50),
    LXXX(51),
    DYJX(52),
    ZYJX(53),
    XYJX(54),
    DZX(55),
    ZZX(56),
    XZX(57),
    XXZX(58),
    LJF(59),
    RDFB(60),
    JF(61),
    DMMY(62),
    ZDY(63),
    DDY(64),
    DYX(65),
    DDYBB(66),
    DBB(67),
    ZBB(68),
    XBB(69),
    DLYBB(70),
    ZLYBB(71),
    YM(72),
    /**
     * NONE carries -1 and is what fromCode returns for any code it cannot match, including 0.
     */
    NONE(-1); // 在未知情况下，设置为空
    private int code;

    WeatherCode(int code) {
        this.code = code;
    }

    /**
     * Scans values() linearly and returns the constant whose code matches; codes are unique, so
     * there is at most one match, e.g. 9 gives MODERATE_RAIN and 73 gives NONE.
     */
    public static WeatherCode fromCode(int code) {
        for (WeatherCode weatherCode : WeatherCode.values()) {
            if (weatherCode.code == code) {
                return weatherCode;
            }
        }
        return NONE;
    }

    public int getCode() {
        return code;
    }

}
