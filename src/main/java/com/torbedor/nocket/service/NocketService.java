package com.torbedor.nocket.service;

public class NocketService {
}
