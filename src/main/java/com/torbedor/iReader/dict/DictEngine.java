package com.torbedor.iReader.dict;

public class DictEngine {
}
