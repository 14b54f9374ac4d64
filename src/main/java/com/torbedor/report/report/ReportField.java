package com.torbedor.report.report;

/** The names of the operation logs ReportManager sends. */
public class ReportField {
    public static final String OPEN_BOOK = "open_book";
}
