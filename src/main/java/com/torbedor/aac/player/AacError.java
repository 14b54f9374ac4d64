package com.torbedor.aac.player;

public class AacError {
}
