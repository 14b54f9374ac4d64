package com.torbedor.iReader.office;

public class OfficeCloseReceiver {
}
