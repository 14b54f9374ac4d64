package app.core;

public class MsgListProcessor {
}
