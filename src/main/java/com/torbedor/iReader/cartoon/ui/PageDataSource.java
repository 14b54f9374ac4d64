package com.torbedor.iReader.cartoon.ui;

public interface PageDataSource {
}
