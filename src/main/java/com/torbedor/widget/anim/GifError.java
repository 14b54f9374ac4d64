package com.torbedor.widget.anim;

/** Why an animation could not be decoded, by the decoder's error number. */
public enum GifError {
    NO_ERROR(0, "No error"),
    OPEN_FAILED(101, "Failed to open given input"),
    READ_FAILED(102, "Failed to read from given input"),
    NOT_ANIMATION(103, "Data is not an animation"),
    NO_SCREEN_DESCRIPTOR(104, "No screen descriptor detected"),
    NO_IMAGE_DESCRIPTOR(105, "No image descriptor detected"),
    NO_COLOR_MAP(106, "Neither global nor local color map found"),
    WRONG_RECORD(107, "Wrong record type detected"),
    DATA_TOO_BIG(108, "Number of pixels bigger than width * height"),
    NOT_ENOUGH_MEM(109, "Failed to allocate required memory"),
    CLOSE_FAILED(110, "Failed to close given input"),
    NOT_READABLE(111, "Given file was not opened for read"),
    IMAGE_DEFECT(112, "Image is defective, decoding aborted"),
    EOF_TOO_SOON(113, "Image EOF detected before image complete"),
    UNKNOWN(-1, "Unknown error");

    public final int errorCode;
    private final String description;

    GifError(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public static GifError fromCode(int code) {
        for (GifError error : values()) {
            if (error.errorCode == code) {
                return error;
            }
        }
        return UNKNOWN;
    }

    public String getDescription() {
        return String.format(java.util.Locale.US, "GifError %d: %s", errorCode, description);
    }
}
