package com.torbedor.iReader.cartoon.danmu.model;

public class Danmu {
}
