/*
 * Plain holder of public note fields, including start and end times.
 */
package app.core;

public class NoteInfo {

    public int status;
    public String description;
    public String name;
    public String label;
    public String path;
    public int type;
    public long startTime;
    public long endTime;


}
