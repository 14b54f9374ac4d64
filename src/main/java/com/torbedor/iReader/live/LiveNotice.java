package com.torbedor.iReader.live;

public class LiveNotice {
}
