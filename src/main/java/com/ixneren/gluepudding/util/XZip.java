/*
 * Writes a file or a whole directory tree into a zip archive at a given path, creating missing
 * parent directories first. ZipFolder opens the output stream and hands the root to addEntry,
 * which recurses through directories. Each entry is named by its path under the root's own name.
 */
package com.ixneren.gluepudding.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩文件或文件夹为zip
 */
public class XZip {

	/** 压缩文件夹（或单个文件）srcPath，返回生成的zip文件 */
	public static File ZipFolder(String srcPath, String zipPath) throws IOException {
		File src = new File(srcPath);
		File zipFile = createZipFile(zipPath);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			// Entries are rooted at the source's name: zipping /a/b gives entries b/ and b/c.txt.
			addEntry(out, src, src.getName());
		} finally {
			out.close();
		}
		return zipFile;
	}

	public static File zipSingleFile(String filePath, String zipPath) throws IOException {
		File file = new File(filePath);
		if (!file.isFile()) {
			throw new IOException("file not found: " + filePath);
		}
		return ZipFolder(filePath, zipPath);
	}

	private static File createZipFile(String zipPath) throws IOException {
		File zipFile = new File(zipPath);
		File parent = zipFile.getParentFile();
		// This throws only when the parent is missing and cannot be created. A zip path with no
		// parent component is resolved against the working directory.
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			throw new IOException("cannot create " + parent);
		}
		return zipFile;
	}

	private static void addEntry(ZipOutputStream out, File file, String name) throws IOException {
		if (file.isDirectory()) {
			// Directory entries end with a slash and carry no data, so empty directories are kept
			// in the archive.
			out.putNextEntry(new ZipEntry(name + "/"));
			out.closeEntry();
			File[] children = file.listFiles();
			// listFiles gives null when the directory cannot be read; such a directory keeps its
			// own entry but gets no children.
			if (children != null) {
				for (File child : children) {
					addEntry(out, child, name + "/" + child.getName());
				}
			}
		} else if (file.isFile()) {
			out.putNextEntry(new ZipEntry(name));
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			out.closeEntry();
		} else {
			// A path that is neither file nor directory, such as one that does not exist, aborts
			// the whole archive. ZipFolder's finally still closes the stream, so a partial zip
			// remains on disk.
			throw new IOException("file not found: " + file);
		}
	}
}
