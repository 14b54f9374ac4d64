package app.core;

import com.torbedor.iReader.tools.FILE;

public class FileHelper {

    public static boolean delete(String path) {
        return FILE.delete(path);
    }
}
