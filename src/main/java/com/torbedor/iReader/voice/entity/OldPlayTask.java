package com.torbedor.iReader.voice.entity;

/**
 * The last played chapter as older versions stored it, read once to move it to the book's record.
 */
public class OldPlayTask
{
    public int bookId;
    public String bookName;
    public int chapterId;
    public String chapterName;
    public int position;
    public int duration;

    public OldPlayTask()
    {
    }
}
