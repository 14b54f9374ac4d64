package com.torbedor.aac.player;

/** Why an AAC read failed. */
public enum EnumError {
    DATA_BAD, READ_AT_CANCEL, WAIT_NET_DATA, NET_ERROR, FILE_ERROR
}
