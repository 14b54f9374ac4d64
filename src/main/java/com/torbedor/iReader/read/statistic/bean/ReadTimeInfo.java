package com.torbedor.iReader.read.statistic.bean;

public class ReadTimeInfo {
}
