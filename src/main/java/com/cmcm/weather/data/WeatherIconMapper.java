/*
 * Turns a WeatherCode value and a night flag into an integer icon index through one switch. Each
 * listed code returns straight from its own case or from a shared fall-through group. Only three
 * groups give a different index at night than by day; every other listed code returns the same
 * index either way. Codes with no case, including any constant added to WeatherCode later, pass
 * through the default branch to the fallback value 19.
 */
package com.cmcm.weather.data;

import com.obsarel.weather.request.model.WeatherCode;

/**
 * Map weather code to weather icon index.
 */
public class WeatherIconMapper {
    /**
     * The weatherCode argument must not be null, because a Java switch on a null enum throws
     * NullPointerException before any case is tested. Every index this method returns lies between
     * 1 and 19.
     */
    public static int getIconCode(WeatherCode weatherCode, boolean isNightMode) {
        switch (weatherCode) {
            // These eight cases share one return through fall-through, so HEAVY_RAIN returns 14
            // whether isNightMode is true or false.
            case MODERATE_RAIN_TO_HEAVY_RAIN:
            case HEAVY_RAIN:
            case RAINSTORM_TO_HEAVY_RAIN:
            case RAINSTORM:
            case DOWNPOUR_TO_RAINSTORM:
            case DOWNPOUR:
            case TORRENTIAL_RAIN_TO_DOWNPOUR:
            case TORRENTIAL_RAIN:
                return isNightMode ? 14 : 14;
            // These four cases also fall through to a single return, so MODERATE_RAIN returns 15
            // in both modes.
            case MMY:
            case XY:
            case XY_TO_ZY:
            case MODERATE_RAIN:
                return isNightMode ? 15 : 15;

            case DZY:
                // These three cases take night from the argument, so DZY, ZZY and XZY yield 7 at
                // night and 8 by day.
                return isNightMode ? 7 : 8;
            case ZZY:
                return isNightMode ? 7 : 8;
            case XZY:
                return isNightMode ? 7 : 8;


            // Every code from XLZY through TDLY returns 6 in both modes. Each case returns by
            // itself, so reordering these cases changes nothing.
            case XLZY:
                return isNightMode ? 6 : 6;
            case XLY:
                return isNightMode ? 6 : 6;
            case DLZY:
                return isNightMode ? 6 : 6;
            case DLY:
                return isNightMode ? 6 : 6;
            case ZLZY:
            case ZLY:
                return isNightMode ? 6 : 6;
            case XXLY:
                return isNightMode ? 6 : 6;
            case TDLY:
                return isNightMode ? 6 : 6;

            case SY:
                // These also read the argument, so SY, YYDDY and WLWY yield 2 at night and 3 by day.
                return isNightMode ? 2 : 3;
            case YYDDY:
                return isNightMode ? 2 : 3;
            case WLWY:
                return isNightMode ? 2 : 3;

            case HDY:
                // These also read the argument, so these four yield 16 at night and 1 by day.
                return isNightMode ? 16 : 1;
            case DY:
                return isNightMode ? 16 : 1;
            case ZY:
                return isNightMode ? 16 : 1;
            case YXY:
                return isNightMode ? 16 : 1;

            // TBYA and YT both return 10 regardless of the flag.
            case TBYA:
                return isNightMode ? 10 : 10;
            case YT:
                return isNightMode ? 10 : 10;

            // XW, ZW and DW all return 9 in either mode.
            case XW:
                return isNightMode ? 9 : 9;
            case ZW:
                return isNightMode ? 9 : 9;
            case DW:
                return isNightMode ? 9 : 9;


            // These four codes all return 17 in either mode.
            case QSCB:
                return isNightMode ? 17 : 17;
            case SCB:
                return isNightMode ? 17 : 17;
            case ZDSC:
                return isNightMode ? 17 : 17;
            case SLSC:
                return isNightMode ? 17 : 17;


            // Every case from ZX down to DBX, across the next three blank-separated groups,
            // returns 5 in either mode.
            case ZX:
                return isNightMode ? 5 : 5;
            case DZX:
                return isNightMode ? 5 : 5;
            case ZZX:
                return isNightMode ? 5 : 5;

            case DXTOZX:
                return isNightMode ? 5 : 5;
            case DX:
                return isNightMode ? 5 : 5;
            case TDBXTODBX:
                return isNightMode ? 5 : 5;
            case TDBX:
                return isNightMode ? 5 : 5;

            case BXTODX:
                return isNightMode ? 5 : 5;
            case BX:
                return isNightMode ? 5 : 5;
            case DBXTOBX:
                return isNightMode ? 5 : 5;
            case DBX:
                return isNightMode ? 5 : 5;


            // These five codes return 4 in either mode.
            case XXZX:
                return isNightMode ? 4 : 4;
            case XZX:
                return isNightMode ? 4 : 4;
            case LXXX:
                return isNightMode ? 4 : 4;
            case XX:
                return isNightMode ? 4 : 4;
            case XXTOZX:
                return isNightMode ? 4 : 4;


            // These seven codes return 12 in either mode.
            case DDY:
                return isNightMode ? 12 : 12;
            case DYX:
                return isNightMode ? 12 : 12;
            case ZDY:
                return isNightMode ? 12 : 12;
            case DYJX:
                return isNightMode ? 12 : 12;
            case DMMY:
                return isNightMode ? 12 : 12;
            case ZYJX:
                return isNightMode ? 12 : 12;
            case XYJX:
                return isNightMode ? 12 : 12;


            // JF, RDFB and LJF return 18 in either mode.
            case JF:
                return isNightMode ? 18 : 18;
            case RDFB:
                return isNightMode ? 18 : 18;
            case LJF:
                return isNightMode ? 18 : 18;

            // These six codes return 11 in either mode.
            case DDYBB:
                return isNightMode ? 11 : 11;
            case ZLYBB:
                return isNightMode ? 11 : 11;
            case XBB:
                return isNightMode ? 11 : 11;
            case DBB:
                return isNightMode ? 11 : 11;
            case ZBB:
                return isNightMode ? 11 : 11;
            case DLYBB:
                return isNightMode ? 11 : 11;

            // YM is the only code that maps to 13.
            case YM:
                return isNightMode ? 13 : 13;

            // Breaking here, instead of returning, sends every unlisted code to the shared
            // fallback below.
            default:
                break;
        }
        // The fallback returns 19 in both modes.
        return isNightMode ? 19 : 19;
    }
}
