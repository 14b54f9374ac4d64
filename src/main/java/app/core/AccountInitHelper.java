package app.core;

public class AccountInitHelper {
}
