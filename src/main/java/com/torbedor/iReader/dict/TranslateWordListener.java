package com.torbedor.iReader.dict;

public class TranslateWordListener {
}
