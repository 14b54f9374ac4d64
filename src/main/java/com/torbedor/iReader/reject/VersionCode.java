package com.torbedor.iReader.reject;

public @interface VersionCode {
}
