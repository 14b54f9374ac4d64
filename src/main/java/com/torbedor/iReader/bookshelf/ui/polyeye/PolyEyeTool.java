package com.torbedor.iReader.bookshelf.ui.polyeye;

public class PolyEyeTool {
}
