/*
 * Plain int constants whose names carry their own values, so they can be referenced by name.
 * Nested interfaces hold the level, mode, state and value sets, and the outer interface holds the
 * numbered codes.
 */
package unnamed;

public interface ResultCodes {
    /**
     * LEVEL_0 through LEVEL_5 form a contiguous range from 0 to 5.
     */
    interface LevelCodes {
        int LEVEL_0 = 0;
        int LEVEL_1 = 1;
        int LEVEL_2 = 2;
        int LEVEL_3 = 3;
        int LEVEL_4 = 4;
        int LEVEL_5 = 5;
    }

    /**
     * Runs from -1 to 2.
     */
    interface ModeCodes {
        int MODE_NEG1 = -1;
        int MODE_0 = 0;
        int MODE_1 = 1;
        int MODE_2 = 2;
    }

    /**
     * STATE_3024 to STATE_3029 hold the same values as CODE_3024 to CODE_3029, so a bare int
     * cannot tell which group it came from.
     */
    interface StateCodes {
        int STATE_0 = 0;
        int STATE_1 = 1;
        int STATE_2 = 2;
        int STATE_3024 = 3024;
        int STATE_3025 = 3025;
        int STATE_3026 = 3026;
        int STATE_3027 = 3027;
        int STATE_3028 = 3028;
        int STATE_3029 = 3029;
    }

    /**
     * Values overlap other sets: 0 to 5 also appear in LevelCodes, and 0 to 2 in ModeCodes and
     * StateCodes, so compare against the constant of the intended group.
     */
    interface ValueCodes {
        int VALUE_NEG7 = -7;
        int VALUE_NEG8 = -8;
        int VALUE_NEG9 = -9;
        int VALUE_NEG10 = -10;
        int VALUE_NEG11 = -11;
        int VALUE_NEG12 = -12;
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
        int VALUE_4 = 4;
        int VALUE_5 = 5;
        int VALUE_6 = 6;
        int VALUE_7 = 7;
        int VALUE_8 = 8;
        int VALUE_9 = 9;
        int VALUE_10 = 10;
        int VALUE_20 = 20;
        int VALUE_21 = 21;
        int VALUE_22 = 22;
        int VALUE_23 = 23;
        int VALUE_24 = 24;
        int VALUE_25 = 25;
        int VALUE_26 = 26;
        int VALUE_27 = 27;
        int VALUE_28 = 28;
        int VALUE_29 = 29;
        int VALUE_30 = 30;
        int VALUE_31 = 31;
    }

    /**
     * Interface fields are implicitly public static final, so each code is a compile-time constant
     * inlined into callers; changing a value needs the callers recompiled.
     */
    int CODE_1001 = 1001;
    int CODE_1002 = 1002;
    int CODE_1003 = 1003;
    int CODE_2001 = 2001;
    int CODE_2002 = 2002;
    int CODE_2003 = 2003;
    int CODE_2004 = 2004;
    int CODE_2005 = 2005;
    int CODE_2006 = 2006;
    int CODE_2007 = 2007;
    int CODE_2008 = 2008;
    int CODE_2009 = 2009;
    int CODE_2010 = 2010;
    int CODE_2011 = 2011;
    int CODE_2012 = 2012;
    int CODE_2013 = 2013;
    int CODE_2014 = 2014;
    int CODE_2015 = 2015;
    int CODE_2016 = 2016;
    int CODE_2017 = 2017;
    int CODE_2018 = 2018;
    int CODE_2019 = 2019;
    int CODE_2020 = 2020;
    int CODE_2021 = 2021;
    int CODE_2022 = 2022;
    int CODE_2023 = 2023;
    int CODE_2024 = 2024;
    int CODE_2025 = 2025;
    /**
     * The leading digits split the codes into blocks, for example 2001 to 2025 followed by 2101
     * and 2102.
     */
    int CODE_2101 = 2101;
    int CODE_2102 = 2102;
    int CODE_3001 = 3001;
    int CODE_3002 = 3002;
    int CODE_3003 = 3003;
    int CODE_3004 = 3004;
    int CODE_3005 = 3005;
    int CODE_3006 = 3006;
    int CODE_3007 = 3007;
    int CODE_3008 = 3008;
    int CODE_3009 = 3009;
    int CODE_3010 = 3010;
    int CODE_3011 = 3011;
    int CODE_3012 = 3012;
    int CODE_3013 = 3013;
    int CODE_3014 = 3014;
    int CODE_3015 = 3015;
    int CODE_3016 = 3016;
    int CODE_3017 = 3017;
    int CODE_3018 = 3018;
    int CODE_3019 = 3019;
    int CODE_3020 = 3020;
    int CODE_3021 = 3021;
    int CODE_3022 = 3022;
    int CODE_3023 = 3023;
    int CODE_3024 = 3024;
    int CODE_3025 = 3025;
    int CODE_3026 = 3026;
    int CODE_3027 = 3027;
    int CODE_3028 = 3028;
    int CODE_3029 = 3029;
    int CODE_3030 = 3030;
    int CODE_3031 = 3031;
    int CODE_3032 = 3032;
    int CODE_3033 = 3033;
    int CODE_3035 = 3035;
    int CODE_3036 = 3036;
    int CODE_3037 = 3037;
    int CODE_3038 = 3038;
    int CODE_3101 = 3101;
    int CODE_3102 = 3102;
    int CODE_3103 = 3103;
    int CODE_3104 = 3104;
    int CODE_3105 = 3105;
    int CODE_4001 = 4001;
    int CODE_4002 = 4002;
    int CODE_4003 = 4003;
    int CODE_4004 = 4004;
    int CODE_4005 = 4005;
    int CODE_5001 = 5001;
    int CODE_5002 = 5002;
    int CODE_8010 = 8010;
    int CODE_8014 = 8014;
    int CODE_8018 = 8018;
    int CODE_8020 = 8020;
    int CODE_8021 = 8021;
    int CODE_8029 = 8029;
    int CODE_9587 = 9587;
    int CODE_9588 = 9588;
    int CODE_9589 = 9589;
    int CODE_9590 = 9590;
    int CODE_9591 = 9591;
    int CODE_9592 = 9592;
    int CODE_9593 = 9593;
    int CODE_9594 = 9594;
    int CODE_9595 = 9595;
    int CODE_9596 = 9596;
    int CODE_9597 = 9597;
    int CODE_9598 = 9598;
    int CODE_9599 = 9599;
    int CODE_9600 = 9600;
    int CODE_9943 = 9943;
    int CODE_9945 = 9945;
    int CODE_9946 = 9946;
    int CODE_9947 = 9947;
    int CODE_9948 = 9948;
    int CODE_9949 = 9949;
    int CODE_9950 = 9950;
    int CODE_9952 = 9952;
    int CODE_9955 = 9955;
    int CODE_9963 = 9963;
    int CODE_9967 = 9967;
    int CODE_9968 = 9968;
    int CODE_9969 = 9969;
    int CODE_9970 = 9970;
    int CODE_9984 = 9984;
    int CODE_9985 = 9985;
    int CODE_9986 = 9986;
    int CODE_9987 = 9987;
    int CODE_9988 = 9988;
    int CODE_9989 = 9989;
    int CODE_9990 = 9990;
    int CODE_9991 = 9991;
    int CODE_9992 = 9992;
    int CODE_9999 = 9999;
}
