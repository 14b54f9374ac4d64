package app.core;

import java.io.File;
import java.io.IOException;

/** Reads fixed-size fields of an index file at given offsets. */
public class IndexFileReader extends ElfParser {

    public IndexFileReader(File file) throws IOException {
        super(file);
    }
}
