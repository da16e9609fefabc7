/*
 * Checks the comparators that Comparators returns for directories and for files, on FileItem lists
 * under /data. Case is ignored, so "Apps" sorts before "bin". With true as the second argument the
 * files sort ascending, and with false descending.
 */
package com.fenribex.files;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FileComparatorsTest {

    @Test
    public void directoriesAndFilesSortByNameIgnoringCase() {
        List dirs = items("music", "Apps", "bin");
        Collections.sort(dirs, Comparators.getForDirectory(1, true));
        assertEquals(Arrays.asList("Apps", "bin", "music"), names(dirs));

        List files = items("b.txt", "C.mp3", "a.ZIP");
        Collections.sort(files, Comparators.getForFile(1, true));
        assertEquals(Arrays.asList("a.ZIP", "b.txt", "C.mp3"), names(files));
        Collections.sort(files, Comparators.getForFile(1, false));
        assertEquals(Arrays.asList("C.mp3", "b.txt", "a.ZIP"), names(files));
    }

    /**
     * The /data files are never created on disk; each FileItem is built from a File path only.
     */
    private static List items(String... names) {
        List list = new ArrayList();
        for (String name : names) {
            list.add(new FileItem(new File("/data", name)));
        }
        return list;
    }

    /**
     * Maps items back to getFileName, so the sorted order can be compared with plain string lists.
     */
    private static List names(List items) {
        List result = new ArrayList();
        for (Object item : items) {
            result.add(((FileItem) item).getFileName());
        }
        return result;
    }
}
