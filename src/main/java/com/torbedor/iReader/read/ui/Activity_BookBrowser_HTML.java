package com.torbedor.iReader.read.ui;

/** The reader for CHM and HTML books; it reads them through the same reader as text books. */
public class Activity_BookBrowser_HTML extends Activity_BookBrowser_TXT {
}
