package com.torbedor.iReader.Slide;

public class SlideParser {
}
