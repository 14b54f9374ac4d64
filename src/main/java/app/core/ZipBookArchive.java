/*
 * Reads a dictionary stored in a zip file whose directory has the same path minus the extension.
 * The constructor opens the zip and, through initArchive, loads the header, word list and offsets,
 * plus optional extra words and offsets, through the DictionaryInfo setters and fields. loadData
 * and loadExtraData later fill the shared indexes, content and entries fields from either the main
 * set or the extra set. run unpacks the whole zip into the directory and, if unpacking fails,
 * removes the zip and the directory. A zip that cannot be opened or lacks a required entry is
 * deleted.
 */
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

public final class ZipBookArchive extends DictionaryInfo implements Runnable {
    public ZipFile archive;
    public String zipFilePath;
    public File zipFile;

    public ZipBookArchive(String zipPath) {
        // The last four characters, normally ".zip", are cut off and a separator is added.
        // "/d/dict.zip" gives "/d/dict/", and every entry path passed to the read methods must
        // start with it.
        super(zipPath.substring(0, zipPath.length() - 4) + File.separator);
        this.zipFilePath = zipPath;
        this.zipFile = new File(this.zipFilePath);
        // The archive is opened inside the constructor, so a missing or broken zip has already
        // been marked with setInitialized(false) by the time the constructor returns.
        initArchive();
    }

    public static boolean unzipFile(String zipPath, String targetDir) {
        // Returns false when the zip is missing or any entry fails. On an exception, the zip
        // itself is deleted.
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
            // The target directory is resolved once, with a trailing separator, so each entry's
            // canonical path can be checked by prefix. targetDir is joined directly to entry
            // names, so it has to end with a separator.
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
                // A file that already exists is left untouched. Its bytes in the stream are
                // skipped when getNextEntry moves on to the next entry.
                if (!file.exists()) {
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    FileOutputStream fileOut = new FileOutputStream(file);
                    BufferedOutputStream bufferedOut = new BufferedOutputStream(fileOut, 4096);
                    try {
                        int readLen = 0;
                        // Copies only the current entry; read returns -1 at the end of that entry,
                        // not at the end of the whole zip.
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
     * path must start with getDirectory(), because that prefix is cut off to get the entry name. A
     * size of zero, an unknown size, or any exception (including a missing entry) gives null.
     */
    private byte[] readBytes(String path) {
        InputStream inputStream = null;
        try {
            if (this.zipFile != null && this.zipFile.exists()) {
                ZipEntry entry = this.archive.getEntry(path.substring(getDirectory().length()));
                inputStream = this.archive.getInputStream(entry);
                int available = (int) entry.getSize();
                if (available > 0) {
                    String startInfo = " 1 path=" + path;
                    byte[] bArr = new byte[available];
                    int offset = 0;
                    int read;
                    // read may return fewer bytes than asked for, so the offset advances until the
                    // entry size is reached. If the stream ends early, the rest of the array stays
                    // zero.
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

    /**
     * Follows the same lookup rules as readBytes, then decodes the bytes with the charset name
     * "unicode", a Java alias of UTF-16. That charset honours a leading byte-order mark and
     * otherwise reads big-endian. An empty entry or any failure gives null.
     */
    private String readString(String path) {
        InputStream inputStream = null;
        try {
            String pathInfo = "path=" + path;
            if (this.zipFile != null && this.zipFile.exists()) {
                ZipEntry entry = this.archive.getEntry(path.substring(getDirectory().length()));
                inputStream = this.archive.getInputStream(entry);
                int available = (int) entry.getSize();
                if (available > 0) {
                    String startInfo = " 1 path=" + path;
                    byte[] bArr = new byte[available];
                    int offset = 0;
                    int read;
                    while (offset < available && (read = inputStream.read(bArr, offset, available - offset)) != -1) {
                        offset += read;
                    }
                    inputStream.close();
                    String endInfo = " end path=" + path;
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(byteArrayOutputStream);
                    bufferedOutputStream.write(bArr);
                    // The buffered wrapper must be flushed before toString, or bytes still held in
                    // its buffer would be missing from the text.
                    bufferedOutputStream.flush();
                    return byteArrayOutputStream.toString("unicode");
                }
            }
        } catch (Exception unused) {
        } finally {
            closeQuietly(inputStream);
        }
        return null;
    }

    /**
     * Gives the same decoded text as readString, but as a char array.
     */
    private char[] readChars(String path) {
        InputStream inputStream = null;
        try {
            if (this.zipFile != null && this.zipFile.exists()) {
                String pathInfo = "path=" + path;
                ZipEntry entry = this.archive.getEntry(path.substring(getDirectory().length()));
                inputStream = this.archive.getInputStream(entry);
                int available = (int) entry.getSize();
                if (available > 0) {
                    String startInfo = " 1 path=" + path;
                    byte[] bArr = new byte[available];
                    int offset = 0;
                    int read;
                    while (offset < available && (read = inputStream.read(bArr, offset, available - offset)) != -1) {
                        offset += read;
                    }
                    inputStream.close();
                    String endInfo = " end path=" + path;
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
     * Returns -1 when the zip is missing, 0 when it is not a readable zip or an unexpected error
     * occurs, -2 when a required entry is missing, and 1 when loaded. A bad zip format or a
     * missing required entry deletes the zip; an unexpected error does not.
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
            // The header, words and offsets are required; the extra words and extra offsets read
            // later are optional.
            byte[] headerBytes = readBytes(getHeaderPath());
            String wordsText = readString(getWordsPath());
            byte[] offsetBytes = readBytes(getOffsetsPath());
            String initInfo = "ZipDicInfo:Init zipFilePath=" + this.zipFilePath;
            if (headerBytes == null || wordsText == null || offsetBytes == null) {
                setInitialized(false);
                if (this.zipFile.exists()) {
                    this.zipFile.delete();
                }
                return -2;
            }
            setHeader(ByteUtil.decode(headerBytes, headerBytes.length, 0, 2));
            // Each offset takes four bytes, so a 10-byte entry gives 2 offsets and its last 2
            // bytes are ignored.
            this.offsets = new int[(offsetBytes.length / 4)];
            for (int i = 0; i < offsetBytes.length / 4; i++) {
                this.offsets[i] = ByteUtil.readInt(offsetBytes, i << 2, 4);
            }
            // Words are separated by commas, and split drops any trailing empty strings.
            this.words = wordsText.split(",");
            // The dictionary counts as initialized once the main data is in, so a failure in the
            // extra data below still returns 1.
            setInitialized(true);
            String extraWordsText = readString(getExtraWordsPath());
            if (extraWordsText == null) {
                setHasExtra(false);
                return 1;
            }
            setHasExtra(true);
            // extraWords is assigned before the extra offsets are checked, so it stays set even
            // when hasExtra ends up false.
            this.extraWords = extraWordsText.split(",");
            byte[] extraOffsetBytes = readBytes(getExtraOffsetsPath());
            if (extraOffsetBytes == null) {
                setHasExtra(false);
                return 1;
            }
            setHasExtra(true);
            this.extraOffsets = new int[(extraOffsetBytes.length / 4)];
            for (int index = 0; index < extraOffsetBytes.length / 4; index++) {
                this.extraOffsets[index] = ByteUtil.readInt(extraOffsetBytes, index << 2, 4);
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
        byte[] indexBytes = readBytes(getIndexPath());
        if (indexBytes == null) {
            setLoaded(false);
            return -6;
        }
        // Each index takes two bytes, so a 7-byte entry gives 3 indexes and the odd byte is
        // ignored.
        this.indexes = new Integer[(indexBytes.length / 2)];
        int index = 0;
        while (true) {
            Integer[] numArr = this.indexes;
            // The loop ends only here, after every index is filled, and the content and entries
            // reads run from inside this branch.
            if (index >= numArr.length) {
                this.content = readChars(getContentPath());
                if (this.content == null) {
                    setLoaded(false);
                    return -6;
                }
                String entriesText = readString(getEntriesPath());
                if (entriesText == null) {
                    setLoaded(false);
                    return -6;
                }
                this.entries = entriesText.split(",");
                setLoaded(true);
                return 0;
            }
            numArr[index] = ByteUtil.readShort(indexBytes, index << 1, 2);
            index++;
        }
    }

    @Override
    public final int loadExtraData(int i) {
        if (i < 0) {
            setLoaded(false);
            return -6;
        }
        byte[] indexBytes = readBytes(getExtraIndexPath());
        if (indexBytes == null) {
            setLoaded(false);
            return -6;
        }
        this.indexes = new Integer[(indexBytes.length / 2)];
        int index = 0;
        while (true) {
            Integer[] numArr = this.indexes;
            if (index >= numArr.length) {
                this.content = readChars(getExtraContentPath());
                if (this.content == null) {
                    setLoaded(false);
                    return -6;
                }
                String entriesText = readString(getExtraEntriesPath());
                if (entriesText == null) {
                    setLoaded(false);
                    return -6;
                }
                this.entries = entriesText.split(",");
                setLoaded(true);
                return 0;
            }
            numArr[index] = ByteUtil.readShort(indexBytes, index << 1, 2);
            index++;
        }
    }

    @Override
    public final void run() {
        try {
            // After a failed unpack, the zip is deleted along with the unpacked directory, which
            // is the zip's absolute path minus its last four characters; "/d/dict.zip" gives
            // "/d/dict".
            if (!unzipFile(this.zipFilePath, getDirectory())) {
                this.zipFile.delete();
                String absolutePath = this.zipFile.getAbsolutePath();
                new DirectoryDeleter(new File(absolutePath.substring(0, absolutePath.length() - 4))).delete();
            }
        } catch (Exception e) {
            // Errors are printed and dropped, so whoever runs this gets no result or exception
            // back.
            e.printStackTrace();
        }
    }
}
