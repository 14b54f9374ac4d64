package app.core;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * A dictionary stored in a zip file. Its data is read straight from the archive, and run() can
 * also unpack it next to the zip.
 */
public final class ZipBookArchive extends DictionaryInfo implements Runnable {
    public ZipFile archive;
    public String zipFilePath;
    public File zipFile;

    public ZipBookArchive(String str) {
        // The last four characters, such as ".zip", are dropped to form the directory. For
        // example, "/d/dict.zip" becomes "/d/dict/". A path shorter than four characters throws.
        super(str.substring(0, str.length() - 4) + File.separator);
        this.zipFilePath = str;
        this.zipFile = new File(this.zipFilePath);
        initArchive();
    }

    /**
     * Entry paths are joined to targetDir directly, so targetDir must end with a separator. Files
     * that already exist are left as they are. Any exception deletes the zip itself and returns
     * false.
     */
    public static boolean unzipFile(String zipPath, String targetDir) {
        File zipFile = new File(zipPath);
        if (!zipFile.exists()) {
            return false;
        }
        InputStream fileIn = null;
        try {
            fileIn = new FileInputStream(zipPath);
            ZipInputStream zipIn = new ZipInputStream(new BufferedInputStream(fileIn));
            ZipEntry ze = null;
            String logTag = "UnZipFile";
            String msg1 = "start:" + logTag + "=" + zipPath;
            // The trailing separator keeps a sibling directory with a longer name from passing the
            // prefix check.
            String targetRoot = new File(targetDir).getCanonicalPath() + File.separator;
            while ((ze = zipIn.getNextEntry()) != null) {
                byte[] buffer = new byte[4096];
                String entryName = ze.getName();
                String path = targetDir + entryName;
                File file = new File(path);
                // skip entries that would land outside the target directory
                if (!file.getCanonicalPath().startsWith(targetRoot)) {
                    continue;
                }
                if (ze.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                if (!file.exists()) {
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    FileOutputStream fileOut = new FileOutputStream(file);
                    BufferedOutputStream bufferedOut = new BufferedOutputStream(fileOut, 4096);
                    try {
                        int readLen = 0;
                        while ((readLen = zipIn.read(buffer, 0, buffer.length)) != -1) {
                            bufferedOut.write(buffer, 0, readLen);
                        }
                        bufferedOut.flush();
                    } finally {
                        bufferedOut.close();
                    }
                }
            }
            zipIn.close();
            String msg2 = "end:" + logTag + "=" + zipPath;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(fileIn);
            zipFile.delete();
            return false;
        }
    }

    /**
     * str must start with getDirectory(), because that prefix is cut off to get the entry name. A
     * size of zero, an unknown size, or any exception (including a missing entry) gives null.
     */
    private byte[] readBytes(String str) {
        InputStream inputStream = null;
        try {
            if (this.zipFile != null && this.zipFile.exists()) {
                ZipEntry entry = this.archive.getEntry(str.substring(getDirectory().length()));
                inputStream = this.archive.getInputStream(entry);
                int available = (int) entry.getSize();
                if (available > 0) {
                    String startInfo = " 1 path=" + str;
                    byte[] bArr = new byte[available];
                    int offset = 0;
                    int read;
                    // read may return fewer bytes than asked for, so the loop runs until the
                    // buffer is full or the stream ends.
                    while (offset < available && (read = inputStream.read(bArr, offset, available - offset)) != -1) {
                        offset += read;
                    }
                    inputStream.close();
                    return bArr;
                }
            }
        } catch (Exception unused) {
        } finally {
            closeQuietly(inputStream);
        }
        return null;
    }

    private String readString(String str) {
        InputStream inputStream = null;
        try {
            String pathInfo = "path=" + str;
            if (this.zipFile != null && this.zipFile.exists()) {
                ZipEntry entry = this.archive.getEntry(str.substring(getDirectory().length()));
                inputStream = this.archive.getInputStream(entry);
                int available = (int) entry.getSize();
                if (available > 0) {
                    String startInfo = " 1 path=" + str;
                    byte[] bArr = new byte[available];
                    int offset = 0;
                    int read;
                    while (offset < available && (read = inputStream.read(bArr, offset, available - offset)) != -1) {
                        offset += read;
                    }
                    inputStream.close();
                    String endInfo = " end path=" + str;
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(byteArrayOutputStream);
                    bufferedOutputStream.write(bArr);
                    bufferedOutputStream.flush();
                    // "unicode" is a Java alias for UTF-16. A leading byte order mark, if present,
                    // sets the byte order.
                    return byteArrayOutputStream.toString("unicode");
                }
            }
        } catch (Exception unused) {
        } finally {
            closeQuietly(inputStream);
        }
        return null;
    }

    private char[] readChars(String str) {
        InputStream inputStream = null;
        try {
            if (this.zipFile != null && this.zipFile.exists()) {
                String pathInfo = "path=" + str;
                ZipEntry entry = this.archive.getEntry(str.substring(getDirectory().length()));
                inputStream = this.archive.getInputStream(entry);
                int available = (int) entry.getSize();
                if (available > 0) {
                    String startInfo = " 1 path=" + str;
                    byte[] bArr = new byte[available];
                    int offset = 0;
                    int read;
                    while (offset < available && (read = inputStream.read(bArr, offset, available - offset)) != -1) {
                        offset += read;
                    }
                    inputStream.close();
                    String endInfo = " end path=" + str;
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(byteArrayOutputStream);
                    bufferedOutputStream.write(bArr);
                    bufferedOutputStream.flush();
                    return byteArrayOutputStream.toString("unicode").toCharArray();
                }
            }
        } catch (Exception unused) {
        } finally {
            closeQuietly(inputStream);
        }
        return null;
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns -1 if the zip is missing and 0 if it is not a valid zip or another error occurs.
     * Returns -2 if header, words or offsets are missing, and 1 on success. The zip file is
     * deleted in the 0 (invalid zip) and -2 cases.
     */
    private int initArchive() {
        try {
            if (!this.zipFile.exists()) {
                setInitialized(false);
                return -1;
            }
            try {
                this.archive = new ZipFile(this.zipFile);
            } catch (ZipException unused) {
                this.zipFile.delete();
                setInitialized(false);
                return 0;
            }
            byte[] readBytes = readBytes(getHeaderPath());
            String readBytes2 = readString(getWordsPath());
            byte[] readBytes3 = readBytes(getOffsetsPath());
            String initInfo = "ZipDicInfo:Init zipFilePath=" + this.zipFilePath;
            if (readBytes == null || readBytes2 == null || readBytes3 == null) {
                setInitialized(false);
                if (this.zipFile.exists()) {
                    this.zipFile.delete();
                }
                return -2;
            }
            setHeader(ByteUtil.decode(readBytes, readBytes.length, 0, 2));
            // Each offset takes 4 bytes, so 12 bytes give 3 offsets. Leftover bytes past the last
            // full group are ignored.
            this.offsets = new int[(readBytes3.length / 4)];
            for (int i = 0; i < readBytes3.length / 4; i++) {
                this.offsets[i] = ByteUtil.readInt(readBytes3, i << 2, 4);
            }
            this.words = readBytes2.split(",");
            setInitialized(true);
            // The extra data is optional and does not change the return value of 1. hasExtra stays
            // true only when both the extra words and the extra offsets are present.
            String readString = readString(getExtraWordsPath());
            if (readString == null) {
                setHasExtra(false);
                return 1;
            }
            setHasExtra(true);
            this.extraWords = readString.split(",");
            byte[] readBytes4 = readBytes(getExtraOffsetsPath());
            if (readBytes4 == null) {
                setHasExtra(false);
                return 1;
            }
            setHasExtra(true);
            this.extraOffsets = new int[(readBytes4.length / 4)];
            for (int i2 = 0; i2 < readBytes4.length / 4; i2++) {
                this.extraOffsets[i2] = ByteUtil.readInt(readBytes4, i2 << 2, 4);
            }
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            setInitialized(false);
            return 0;
        }
    }

    @Override
    public final int loadData(int i) {
        if (i < 0) {
            setLoaded(false);
            return -6;
        }
        byte[] readBytes = readBytes(getIndexPath());
        if (readBytes == null) {
            setLoaded(false);
            return -6;
        }
        // Each index takes 2 bytes, so 10 bytes give 5 indexes.
        this.indexes = new Integer[(readBytes.length / 2)];
        int i2 = 0;
        while (true) {
            Integer[] numArr = this.indexes;
            if (i2 >= numArr.length) {
                this.content = readChars(getContentPath());
                if (this.content == null) {
                    setLoaded(false);
                    return -6;
                }
                String readString = readString(getEntriesPath());
                if (readString == null) {
                    setLoaded(false);
                    return -6;
                }
                this.entries = readString.split(",");
                setLoaded(true);
                return 0;
            }
            numArr[i2] = ByteUtil.readShort(readBytes, i2 << 1, 2);
            i2++;
        }
    }

    /**
     * Writes the same indexes, content and entries fields as loadData. Whichever of the two ran
     * last determines what is loaded.
     */
    @Override
    public final int loadExtraData(int i) {
        if (i < 0) {
            setLoaded(false);
            return -6;
        }
        byte[] readBytes = readBytes(getExtraIndexPath());
        if (readBytes == null) {
            setLoaded(false);
            return -6;
        }
        this.indexes = new Integer[(readBytes.length / 2)];
        int i2 = 0;
        while (true) {
            Integer[] numArr = this.indexes;
            if (i2 >= numArr.length) {
                this.content = readChars(getExtraContentPath());
                if (this.content == null) {
                    setLoaded(false);
                    return -6;
                }
                String readString = readString(getExtraEntriesPath());
                if (readString == null) {
                    setLoaded(false);
                    return -6;
                }
                this.entries = readString.split(",");
                setLoaded(true);
                return 0;
            }
            numArr[i2] = ByteUtil.readShort(readBytes, i2 << 1, 2);
            i2++;
        }
    }

    @Override
    public final void run() {
        // On failure, both the zip and the directory named by the zip path without its last four
        // characters are removed.
        try {
            if (!unzipFile(this.zipFilePath, getDirectory())) {
                this.zipFile.delete();
                String absolutePath = this.zipFile.getAbsolutePath();
                new DirectoryDeleter(new File(absolutePath.substring(0, absolutePath.length() - 4))).delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
