/*
 * Keeps the entries of a list that also appear in a comma-separated list file, and checks whether
 * a path names an existing file. Both methods are static and share no state. A missing list file,
 * or an IOException while opening or reading it, gives an empty list rather than an exception.
 */
package com.lordalio.module.write.setting;

import com.ixneren.gluepudding.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocalFileUtils {

    public static List<String> filterExistingFiles(List<String> waitForFilter, String filterListFilePath) {
        List<String> filteredFiles = new ArrayList<String>();
        File filterListFile = new File(filterListFilePath);
        if (filterListFile.exists()) {
            FileReader filterListFileReader = null;
            try {
                filterListFileReader = new FileReader(filterListFile);
                // The buffer is sized from the file length in bytes, and reading loops because one
                // read may return fewer chars. len ends at the number of chars actually read,
                // which is smaller than the byte count for multi-byte text.
                char[] buf = new char[(int) filterListFile.length()];
                int len = 0;
                int n;
                while (len < buf.length && (n = filterListFileReader.read(buf, len, buf.length - len)) > 0) {
                    len += n;
                }
                // Entries are matched exactly, with no trimming. With file content "a.jpg,b.jpg",
                // an input of "b.jpg" is kept but " b.jpg" is not. The order and duplicates of the
                // input list carry into the result.
                List<String> existingFiles = Arrays.asList(String.valueOf(buf, 0, len).split(","));
                if (existingFiles.size() > 0) {
                    for (int i = 0; i < waitForFilter.size(); i++) {
                        if (existingFiles.indexOf(waitForFilter.get(i)) > -1) {
                            filteredFiles.add(waitForFilter.get(i));
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (filterListFileReader != null) {
                        filterListFileReader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return filteredFiles;
    }

    public static boolean fileExists(String filePath) {
        // A blank path returns false before any File is built.
        if(StringUtil.isBlank(filePath)) {
            return false;
        }
        File temp = new File(filePath);
        return temp.exists();
    }
}
