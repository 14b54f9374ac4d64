package com.torbedor.iReader.networkDiagnose.item;

public class DiagnoseException extends Exception {
}
