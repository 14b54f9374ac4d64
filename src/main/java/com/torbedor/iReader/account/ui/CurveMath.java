package com.torbedor.iReader.account.ui;

/**
 * Arithmetic of the experience curve, safe with the server's texts.
 */
public class CurveMath
{
    /** A number of the server, 0 when it is not one. */
    public static float parse(String value)
    {
        if (value == null)
        {
            return 0f;
        }
        try
        {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e)
        {
            return 0f;
        }
    }

    /** a / b, 0 when b is 0. */
    public static float divide(float a, float b)
    {
        return b == 0f ? 0f : a / b;
    }
}
