package com.torbedor.report.report;

public class ReportField {
}
