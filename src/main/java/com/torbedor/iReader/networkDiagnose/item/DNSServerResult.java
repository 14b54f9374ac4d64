package com.torbedor.iReader.networkDiagnose.item;

public class DNSServerResult {
}
