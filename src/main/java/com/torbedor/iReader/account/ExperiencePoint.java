package com.torbedor.iReader.account;

/**
 * One hour of the reading-experience curve: the hour and its value as the server sends it.
 */
public class ExperiencePoint
{
    public String hour;
    public String value;
}
