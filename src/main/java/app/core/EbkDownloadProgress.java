package app.core;

/** Progress of a download over chapters: from start, current of total. */
public class EbkDownloadProgress {
    public int start;
    public int current;
    public int total;
}
