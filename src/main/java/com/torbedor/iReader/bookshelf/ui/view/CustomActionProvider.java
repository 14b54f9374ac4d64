package com.torbedor.iReader.bookshelf.ui.view;

public class CustomActionProvider {
}
