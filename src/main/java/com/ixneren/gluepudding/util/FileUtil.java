/*
 * Static helpers for local files: making directories and empty files, deleting single files, whole
 * trees or files matching a prefix, copying files and directory trees, and reading or writing
 * whole files as bytes or UTF-8 text. copyFile and writeFromInput share writeStream, and both text
 * readers go through readBytes, so all streamed I/O uses one 8 KB loop. The text and byte writers
 * create missing parent directories first; copyFile does not, so its destination directory must
 * already exist. Some methods throw IOException, others turn it into ErrorMsgException or only log
 * it and return null.
 */
package com.ixneren.gluepudding.util;

import android.content.Context;
import android.os.Environment;

import com.ixneren.gluepudding.execption.ErrorMsgException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写
 */
public class FileUtil {

    /**
     * Charset for every text read and write here, unless readFiletoBuffer is given another one.
     */
    private static final String CHARSET = "UTF-8";

    public static boolean sdcardReady(Context context) {
        // The context argument is not used; only the external storage state is compared with
        // MEDIA_MOUNTED.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isFileExist(String path) {
        // A null path counts as missing instead of throwing.
        return path != null && new File(path).exists();
    }

    /**
     * 创建目录(含上级目录)
     */
    public static File creatDirs(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // mkdirs also creates each missing parent, e.g. a/b/c when only a exists.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 在目录dirPath下创建(已存在则覆盖为空)文件fileName
     */
    public static File creatFile(String dirPath, String fileName) throws IOException {
        File file = new File(creatDirs(dirPath), fileName);
        if (file.exists()) {
            file.delete();
        }
        // createNewFile throws IOException if the directory could not be made, and the caller gets
        // that exception.
        file.createNewFile();
        return file;
    }

    public static void deleteFile(String path) {
        if (path != null) {
            // The result of delete is ignored, so a missing file or a non-empty directory is left
            // as it is without any signal.
            new File(path).delete();
        }
    }

    /**
     * 删除文件或整个目录
     */
    public static void deleteFiles(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles is null for a plain file, so files skip the loop; directories are emptied
        // depth-first before their own delete, since delete fails on a non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child);
            }
        }
        file.delete();
    }

    /**
     * 删除目录下文件名以prefix开头的文件
     */
    public static void deleteFilesWithPerfix(String dirPath, String prefix) {
        // A missing or non-directory dirPath gives null and nothing is deleted; subdirectories are
        // never entered or removed, even when their names match.
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().startsWith(prefix)) {
                file.delete();
            }
        }
    }

    public static void copyFile(File source, File dest) throws IOException {
        // The input is closed here and writeStream closes the output, so both streams are released
        // even when copying fails.
        InputStream in = new FileInputStream(source);
        try {
            writeStream(in, dest);
        } finally {
            in.close();
        }
    }

    /**
     * 复制目录下的全部内容到dest(含子目录)
     */
    public static void copyDirectory(File source, File dest) throws IOException {
        // dest is made first, so an empty source directory still yields an empty copy.
        if (!dest.exists()) {
            dest.mkdirs();
        }
        File[] files = source.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Each entry keeps its name under dest; existing target files are overwritten because
            // FileOutputStream truncates them.
            File target = new File(dest, file.getName());
            if (file.isDirectory()) {
                copyDirectory(file, target);
            } else {
                copyFile(file, target);
            }
        }
    }

    public static String readTextFile(File file) throws IOException {
        // Decodes the whole file as UTF-8; I/O errors propagate, unlike readFiletoBuffer.
        return new String(readBytes(file), CHARSET);
    }

    /**
     * 读出文件的全部文字，读不到时为null
     */
    public static String readFiletoBuffer(String path) {
        return readFiletoBuffer(path, CHARSET);
    }

    public static String readFiletoBuffer(String path, String charset) {
        try {
            // A missing file or a read error returns null after logging; an unknown charset name
            // also ends here, since UnsupportedEncodingException is an IOException.
            return new String(readBytes(new File(path)), charset);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void writeTextFile(File file, String text) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // FileOutputStream truncates an existing file, so the text replaces the old content rather
        // than being appended.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes(CHARSET));
        } finally {
            out.close();
        }
    }

    public static void Write(String path, String text) throws ErrorMsgException {
        try {
            writeTextFile(new File(path), text);
        } catch (IOException e) {
            // The original IOException is dropped; callers see only the fixed message.
            throw new ErrorMsgException("文件保存失败");
        }
    }

    /**
     * 写入失败只记录日志
     */
    public static void writeFromText(String dirPath, String fileName, String text) {
        try {
            // creatDirs makes dirPath itself before the write; an IOException is only logged, so
            // the caller cannot tell whether the write happened.
            writeTextFile(new File(creatDirs(dirPath), fileName), text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeFromBuffer(String path, byte[] data) throws ErrorMsgException {
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new ErrorMsgException("文件保存失败");
        }
    }

    /**
     * 把输入流写到 dirPath + fileName(不关闭输入流)
     */
    public static File writeFromInput(String dirPath, String fileName, InputStream in) throws IOException {
        // The two parts are joined as plain strings, so dirPath needs its own trailing separator:
        // "/a/b" and "c.jpg" give /a/bc.jpg.
        File file = new File(dirPath + fileName);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        writeStream(in, file);
        return file;
    }

    private static void writeStream(InputStream in, File dest) throws IOException {
        OutputStream out = new FileOutputStream(dest);
        try {
            // Copies in 8192-byte chunks until read returns -1; only len bytes of each chunk are
            // written, because a read can return fewer than the buffer holds.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            out.close();
        }
    }

    private static byte[] readBytes(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // The whole file is gathered in memory, so a large file costs that much heap.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
