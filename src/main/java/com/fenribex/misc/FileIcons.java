/*
 * Chooses a drawable resource id for a file extension in two sizes, a big icon and a small list
 * icon. Two static maps with the same 49 bare, lowercase extension keys are filled once when the
 * class is initialized. Each getter lowercases its argument and looks it up in its own map. When
 * the key is absent, it falls back to the default drawable for that size.
 */
package com.fenribex.misc;

import com.devandro.free.downloadmanager.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FileIcons {
    
    /**
     * Keys carry no leading dot, unlike the FileCategories table, so a caller passing ".pdf" gets
     * the default icon rather than the pdf one.
     */
    private final static Map bigIcons = new HashMap();
    /**
     * Kept key for key in step with bigIcons; an extension added to only one map gets a real icon
     * in one size and the default in the other.
     */
    private final static Map smallIcons = new HashMap();
    
    static {
        // Both maps hold autoboxed Integer resource ids, which the getters cast back, so every
        // value put here must be an int resource id for the cast to succeed.
        bigIcons.put("3gp", R.drawable.ic_file_3gp);
        bigIcons.put("ace", R.drawable.ic_file_ace);
        bigIcons.put("ai", R.drawable.ic_file_ai);
        bigIcons.put("aif", R.drawable.ic_file_aif);
        bigIcons.put("apk", R.drawable.ic_file_apk);
        bigIcons.put("asf", R.drawable.ic_file_asf);
        bigIcons.put("avi", R.drawable.ic_file_avi);
        bigIcons.put("bmp", R.drawable.ic_file_bmp);
        bigIcons.put("cbr", R.drawable.ic_file_cbr);
        bigIcons.put("dat", R.drawable.ic_file_dat);
        bigIcons.put("dll", R.drawable.ic_file_dll);
        bigIcons.put("dmg", R.drawable.ic_file_dmg);
        bigIcons.put("doc", R.drawable.ic_file_doc);
        bigIcons.put("dwg", R.drawable.ic_file_dwg);
        bigIcons.put("eml", R.drawable.ic_file_eml);
        bigIcons.put("exe", R.drawable.ic_file_exe);
        bigIcons.put("flv", R.drawable.ic_file_flv);
        bigIcons.put("gif", R.drawable.ic_file_gif);
        bigIcons.put("hqx", R.drawable.ic_file_hqx);
        bigIcons.put("html", R.drawable.ic_file_html);
        bigIcons.put("iso", R.drawable.ic_file_iso);
        bigIcons.put("jpeg", R.drawable.ic_file_jpeg);
        bigIcons.put("jpg", R.drawable.ic_file_jpg);
        bigIcons.put("lnk", R.drawable.ic_file_lnk);
        bigIcons.put("log", R.drawable.ic_file_log);
        bigIcons.put("m4b", R.drawable.ic_file_m4b);
        bigIcons.put("mp2", R.drawable.ic_file_mp2);
        bigIcons.put("mp3", R.drawable.ic_file_mp3);
        bigIcons.put("mp4", R.drawable.ic_file_mp4);
        bigIcons.put("msi", R.drawable.ic_file_msi);
        bigIcons.put("mswmm", R.drawable.ic_file_mswmm);
        bigIcons.put("pdf", R.drawable.ic_file_pdf);
        bigIcons.put("png", R.drawable.ic_file_png);
        bigIcons.put("pps", R.drawable.ic_file_pps);
        bigIcons.put("psd", R.drawable.ic_file_psd);
        bigIcons.put("pst", R.drawable.ic_file_pst);
        bigIcons.put("pub", R.drawable.ic_file_pub);
        bigIcons.put("qxd", R.drawable.ic_file_qxd);
        bigIcons.put("rar", R.drawable.ic_file_rar);
        bigIcons.put("rtf", R.drawable.ic_file_rtf);
        bigIcons.put("ses", R.drawable.ic_file_ses);
        bigIcons.put("swf", R.drawable.ic_file_swf);
        bigIcons.put("tif", R.drawable.ic_file_tif);
        // Torrent files get their own icon here, although FileCategories has no torrent entry and
        // places them under 0.
        bigIcons.put("torrent", R.drawable.ic_file_torrent);
        bigIcons.put("txt", R.drawable.ic_file_txt);
        bigIcons.put("wav", R.drawable.ic_file_wav);
        bigIcons.put("wmv", R.drawable.ic_file_wmv);
        bigIcons.put("xls", R.drawable.ic_file_xls);
        bigIcons.put("zip", R.drawable.ic_file_zip);
        
        // The small list drawables repeat the big-icon keys in exactly the same order, so a pair
        // missing from one map shows up when the two blocks are compared.
        smallIcons.put("3gp", R.drawable.ic_filelist_file_3gp);
        smallIcons.put("ace", R.drawable.ic_filelist_file_ace);
        smallIcons.put("ai", R.drawable.ic_filelist_file_ai);
        smallIcons.put("aif", R.drawable.ic_filelist_file_aif);
        smallIcons.put("apk", R.drawable.ic_filelist_file_apk);
        smallIcons.put("asf", R.drawable.ic_filelist_file_asf);
        smallIcons.put("avi", R.drawable.ic_filelist_file_avi);
        smallIcons.put("bmp", R.drawable.ic_filelist_file_bmp);
        smallIcons.put("cbr", R.drawable.ic_filelist_file_cbr);
        smallIcons.put("dat", R.drawable.ic_filelist_file_dat);
        smallIcons.put("dll", R.drawable.ic_filelist_file_dll);
        smallIcons.put("dmg", R.drawable.ic_filelist_file_dmg);
        smallIcons.put("doc", R.drawable.ic_filelist_file_doc);
        smallIcons.put("dwg", R.drawable.ic_filelist_file_dwg);
        smallIcons.put("eml", R.drawable.ic_filelist_file_eml);
        smallIcons.put("exe", R.drawable.ic_filelist_file_exe);
        smallIcons.put("flv", R.drawable.ic_filelist_file_flv);
        smallIcons.put("gif", R.drawable.ic_filelist_file_gif);
        smallIcons.put("hqx", R.drawable.ic_filelist_file_hqx);
        smallIcons.put("html", R.drawable.ic_filelist_file_html);
        smallIcons.put("iso", R.drawable.ic_filelist_file_iso);
        smallIcons.put("jpeg", R.drawable.ic_filelist_file_jpeg);
        smallIcons.put("jpg", R.drawable.ic_filelist_file_jpg);
        smallIcons.put("lnk", R.drawable.ic_filelist_file_lnk);
        smallIcons.put("log", R.drawable.ic_filelist_file_log);
        smallIcons.put("m4b", R.drawable.ic_filelist_file_m4b);
        smallIcons.put("mp2", R.drawable.ic_filelist_file_mp2);
        smallIcons.put("mp3", R.drawable.ic_filelist_file_mp3);
        smallIcons.put("mp4", R.drawable.ic_filelist_file_mp4);
        smallIcons.put("msi", R.drawable.ic_filelist_file_msi);
        smallIcons.put("mswmm", R.drawable.ic_filelist_file_mswmm);
        smallIcons.put("pdf", R.drawable.ic_filelist_file_pdf);
        smallIcons.put("png", R.drawable.ic_filelist_file_png);
        smallIcons.put("pps", R.drawable.ic_filelist_file_pps);
        smallIcons.put("psd", R.drawable.ic_filelist_file_psd);
        smallIcons.put("pst", R.drawable.ic_filelist_file_pst);
        smallIcons.put("pub", R.drawable.ic_filelist_file_pub);
        smallIcons.put("qxd", R.drawable.ic_filelist_file_qxd);
        smallIcons.put("rar", R.drawable.ic_filelist_file_rar);
        smallIcons.put("rtf", R.drawable.ic_filelist_file_rtf);
        smallIcons.put("ses", R.drawable.ic_filelist_file_ses);
        smallIcons.put("swf", R.drawable.ic_filelist_file_swf);
        smallIcons.put("tif", R.drawable.ic_filelist_file_tif);
        smallIcons.put("torrent", R.drawable.ic_filelist_file_torrent);
        smallIcons.put("txt", R.drawable.ic_filelist_file_txt);
        smallIcons.put("wav", R.drawable.ic_filelist_file_wav);
        smallIcons.put("wmv", R.drawable.ic_filelist_file_wmv);
        smallIcons.put("xls", R.drawable.ic_filelist_file_xls);
        smallIcons.put("zip", R.drawable.ic_filelist_file_zip);
    }
    
    /**
     * Worked example: "PDF" is lowercased with the default locale to "pdf" and returns
     * R.drawable.ic_file_pdf. "mkv", which FileCategories places under 2, has no key here and
     * returns R.drawable.ic_file_default.
     */
    public static int getBigIconIdForFileExt(String ext) {
        Integer res = (Integer)bigIcons.get(ext.toLowerCase(Locale.getDefault()));
        // The value is unboxed only when res is non-null, so a missing key never causes a
        // NullPointerException here; a null ext still throws one from toLowerCase above.
        return res != null ? res : R.drawable.ic_file_default;
    }

    /**
     * Mirrors getBigIconIdForFileExt against smallIcons, so ".zip" gives ic_filelist_file_default
     * while "Zip" gives ic_filelist_file_zip.
     */
    public static int getSmallIconIdForFileExt(String ext) {
        Integer res = (Integer)smallIcons.get(ext.toLowerCase(Locale.getDefault()));
        // The fallback is the list-sized default, never the big one, and every smallIcons value is
        // a list drawable, so this getter always returns a small drawable.
        return res != null ? res : R.drawable.ic_filelist_file_default;
    }
    
}
