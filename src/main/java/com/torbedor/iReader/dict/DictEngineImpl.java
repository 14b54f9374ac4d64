package com.torbedor.iReader.dict;

public class DictEngineImpl {
}
