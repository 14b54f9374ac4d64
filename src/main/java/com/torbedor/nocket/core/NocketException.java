package com.torbedor.nocket.core;

public class NocketException extends Exception {
}
