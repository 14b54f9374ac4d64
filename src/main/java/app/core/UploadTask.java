package app.core;

/** An upload run on the background executor; uploads with the same id never run together. */
public abstract class UploadTask implements Runnable {

    private final int id;

    protected UploadTask(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
