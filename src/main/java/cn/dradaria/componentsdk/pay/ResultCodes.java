/*
 * Defines integer result codes whose names state their values. They are grouped as small codes,
 * even codes from 102 to 126 (some with negative forms), 1001 to 1009, and codes between 2001 and
 * 2013.
 */
package cn.dradaria.componentsdk.pay;

/**
 * 结果码常量
 */
public class ResultCodes {
    /**
     * Every value in this class is distinct, so all of them can share one switch statement. As
     * static final int constants they are inlined into calling classes at compile time, so a
     * changed value takes effect only after callers are recompiled.
     */
    public static final int codeZero = 0;
    public static final int codeOne = 1;
    public static final int codeThree = 3;
    public static final int codeSeven = 7;
    public static final int codeNegOne = -1;
    public static final int code10 = 10;
    public static final int code12 = 12;
    public static final int code13 = 13;
    public static final int code31 = 31;
    public static final int code41 = 41;
    public static final int code51 = 51;
    /**
     * 1010 sits with the small codes, apart from the run 1001 to 1009 below.
     */
    public static final int code1010 = 1010;

    public static final int code102 = 102;
    public static final int code104 = 104;
    public static final int code106 = 106;
    /**
     * The negative forms run from -102 to -112 in steps of 2.
     */
    public static final int codeNeg102 = -102;
    public static final int codeNeg104 = -104;
    public static final int codeNeg106 = -106;
    public static final int codeNeg108 = -108;
    public static final int code110 = 110;
    public static final int codeNeg110 = -110;
    public static final int code112 = 112;
    public static final int codeNeg112 = -112;
    public static final int code114 = 114;
    public static final int code116 = 116;
    public static final int code118 = 118;
    public static final int code120 = 120;
    public static final int code122 = 122;
    public static final int code124 = 124;
    public static final int code126 = 126;

    public static final int code1001 = 1001;
    public static final int code1002 = 1002;
    public static final int code1003 = 1003;
    public static final int code1004 = 1004;
    public static final int code1005 = 1005;
    public static final int code1006 = 1006;
    public static final int code1007 = 1007;
    public static final int code1008 = 1008;
    public static final int code1009 = 1009;

    public static final int code2001 = 2001;
    public static final int code2002 = 2002;
    public static final int code2003 = 2003;
    public static final int code2004 = 2004;
    public static final int code2005 = 2005;
    public static final int code2006 = 2006;
    public static final int code2007 = 2007;
    public static final int code2008 = 2008;
    public static final int code2009 = 2009;
    public static final int code2010 = 2010;
    public static final int code2012 = 2012;
    public static final int code2013 = 2013;
}
