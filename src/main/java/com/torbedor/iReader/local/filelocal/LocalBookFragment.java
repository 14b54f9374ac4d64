package com.torbedor.iReader.local.filelocal;

public class LocalBookFragment {
}
