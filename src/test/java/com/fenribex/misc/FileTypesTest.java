/*
 * Checks the extension lookups in FileCategories and FileIcons. Case is ignored in both, and
 * getCategory also accepts a leading dot. Unknown extensions give category 0 or the default icon.
 */
package com.fenribex.misc;

import static org.junit.Assert.assertEquals;

import com.devandro.free.downloadmanager.R;

import org.junit.Test;

public class FileTypesTest {

    @Test
    public void categoryByExtensionWithOrWithoutDot() {
        // Categories come back as plain ints, and 0 is the result for an extension not in the
        // table.
        assertEquals(1, FileCategories.getCategory("MP3"));
        assertEquals(2, FileCategories.getCategory(".mkv"));
        assertEquals(5, FileCategories.getCategory("pdf"));
        assertEquals(9, FileCategories.getCategory("apk"));
        assertEquals(0, FileCategories.getCategory("xyz"));
    }

    @Test
    public void iconsByExtensionFallBackToDefault() {
        assertEquals(R.drawable.ic_file_pdf, FileIcons.getBigIconIdForFileExt("PDF"));
        assertEquals(R.drawable.ic_file_default, FileIcons.getBigIconIdForFileExt("xyz"));
        assertEquals(R.drawable.ic_filelist_file_zip, FileIcons.getSmallIconIdForFileExt("zip"));
        // Unlike getCategory, the small icon lookup does not strip a leading dot, so ".zip" falls
        // back to the default icon.
        assertEquals(R.drawable.ic_filelist_file_default, FileIcons.getSmallIconIdForFileExt(".zip"));
    }
}
