package com.torbedor.iReader.networkDiagnose.item;

/** A failed probe of the network check, after time milliseconds. */
public class DiagnoseException extends Exception {

    private final long time;

    public DiagnoseException(String message, long time) {
        super(message);
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
