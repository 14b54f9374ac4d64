package com.pellalix.tools.base;

public final class R {
}
