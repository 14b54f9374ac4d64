package app.core;

import java.nio.charset.Charset;

public class Charsets {
    public static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");
}
