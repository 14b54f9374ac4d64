package com.torbedor.iReader.read.statistic;

public class ReadTimeBean {
}
