package com.torbedor.iReader.read.HighLine;

public class TaggingViewExtended {
}
