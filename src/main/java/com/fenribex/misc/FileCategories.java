/*
 * Maps a file extension to a small integer category and returns 0 for anything not listed. The
 * table is filled once in the static block and only read afterwards, by getCategory. getCategory
 * lowercases its argument before the lookup, so "MP3" and ".Mp3" both resolve to 1.
 */
package com.fenribex.misc;

import java.util.HashMap;
import java.util.Map;

public class FileCategories {

    /**
     * Raw map from lowercase extension strings to autoboxed Integer ids; getCategory casts each
     * value back to Integer, so every new entry must use an int value.
     */
    private static Map categories = new HashMap();
    static {
        // Every extension appears twice, bare and with a leading dot, so callers may pass either
        // form. Ids 1 to 9 group the entries: for example wav and mp3 under 1, mp4 and mkv under
        // 2, jpg and png under 3, zip and rar under 4, and pdf and txt under 5.
        categories.put(".wav", 1);
        categories.put("wav", 1);
        categories.put("mp3", 1);
        categories.put(".mp3", 1);
        categories.put("m3u", 1);
        categories.put(".m3u", 1);
        categories.put("mid", 1);
        categories.put(".mid", 1);
        categories.put("ra" , 1);
        categories.put(".ra" , 1);
        categories.put("rm", 1);
        categories.put(".rm", 1);
        categories.put("ram", 1);
        categories.put(".ram", 1);
        categories.put("wma", 1);
        categories.put(".wma", 1);
        categories.put("asf", 1);
        categories.put(".asf", 1);
        categories.put("ape", 1);
        categories.put(".ape", 1);
        categories.put("ogg", 1);
        categories.put(".ogg", 1);
        categories.put("mpc", 1);
        categories.put(".mpc", 1);
        categories.put("3gp", 2);
        categories.put(".3gp", 2);
        categories.put("mov", 2);
        categories.put(".mov", 2);
        categories.put("avi", 2);
        categories.put(".avi", 2);
        categories.put("mp4", 2);
        categories.put(".mp4", 2);
        categories.put("mpeg", 2);
        categories.put(".mpeg", 2);
        categories.put("mpg" , 2);
        categories.put(".mpg" , 2);
        categories.put("flv", 2);
        categories.put(".flv", 2);
        categories.put("m2ts", 2);
        categories.put(".m2ts", 2);
        categories.put("webm", 2);
        categories.put(".webm", 2);
        // Putting a key a second time replaces the earlier value, so when an extension is listed
        // twice the later line decides its id.
        categories.put("3gp", 2);
        categories.put(".3gp", 2);
        categories.put("wmv", 2);
        categories.put(".wmv", 2);
        categories.put("mkv", 2);
        categories.put(".mkv", 2);
        categories.put(".bmp", 3);
        categories.put("bmp", 3);
        categories.put(".dwg", 3);
        categories.put("dwg", 3);
        categories.put(".gif", 3);
        categories.put("gif", 3);
        categories.put(".jpg", 3);
        categories.put("jpg", 3);
        categories.put(".jpeg", 3);
        categories.put("jpeg", 3);
        categories.put(".png", 3);
        categories.put("png", 3);
        categories.put(".psd", 3);
        categories.put("psd", 3);
        categories.put(".tif", 3);
        categories.put("tif", 3);
        categories.put(".tiff", 3);
        categories.put("tiff" , 3);
        categories.put("rar", 4);
        categories.put(".rar", 4);
        categories.put("kmz", 4);
        categories.put(".kmz", 4);
        categories.put("package", 4);
        categories.put(".package", 4);
        categories.put("zip", 4);
        categories.put(".zip", 4);
        categories.put("gz" , 4);
        categories.put(".gz" , 4);
        categories.put("doc", 5);
        categories.put(".doc", 5);
        categories.put("lit", 5);
        categories.put(".lit", 5);
        categories.put("mdb", 5);
        categories.put(".mdb", 5);
        categories.put("pdf", 5);
        categories.put(".pdf", 5);
        categories.put("pps", 5);
        categories.put(".pps", 5);
        categories.put("ppt", 5);
        categories.put(".ppt", 5);
        categories.put("rtf", 5);
        categories.put(".rtf", 5);
        categories.put("txt", 5);
        categories.put(".txt", 5);
        categories.put("wps", 5);
        categories.put(".wps", 5);
        categories.put("xls", 5);
        categories.put(".xls", 5);
        categories.put("srt", 5);
        categories.put(".srt", 5);
        categories.put(".exe", 6);
        categories.put("exe", 6);
        categories.put(".jar", 6);
        categories.put("jar", 6);
        categories.put(".htm", 7);
        categories.put("htm", 7);
        categories.put(".html", 7);
        categories.put("html", 7);
        categories.put("swf", 7);
        categories.put(".swf", 7);
        categories.put("nth", 8);
        categories.put(".nth", 8);
        categories.put("prc", 8);
        categories.put(".prc", 8);
        categories.put("sis", 8);
        categories.put(".sis", 8);
        categories.put("apk", 9);
        categories.put(".apk", 9);
    }


    /**
     * Only exact keys match: the argument is lowercased but not trimmed or split, so "docx", "
     * mp3" and "tar.gz" all give 0. A null argument throws NullPointerException from toLowerCase.
     */
    public static int getCategory(String ext) {
        Integer categoryId = (Integer)categories.get(ext.toLowerCase());
        // A missing key yields null from the map, which becomes 0 here; a value that is found is
        // unboxed to int.
        return categoryId == null ? 0 : categoryId;
    }
    
    
}
