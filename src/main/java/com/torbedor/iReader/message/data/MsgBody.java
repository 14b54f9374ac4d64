package com.torbedor.iReader.message.data;

public class MsgBody {
}
