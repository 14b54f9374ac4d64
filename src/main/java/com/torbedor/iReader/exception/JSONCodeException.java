package com.torbedor.iReader.exception;

public class JSONCodeException extends Exception {
}
