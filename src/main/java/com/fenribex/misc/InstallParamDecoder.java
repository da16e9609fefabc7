/*
 * Turns an encoded parameter string into a JSONObject. The string's UTF-8 bytes are Base64-decoded
 * by LocalBase64, and each decoded byte is XORed with a key byte chosen by its position. The
 * result is then read as UTF-8 text and parsed as JSON. Any exception along the way is printed and
 * turned into a null return, so callers get null rather than an exception on bad input.
 */
package com.fenribex.misc;

import com.fenribex.dao.FavoriteSiteEntity;
import com.fenribex.dao.FileDownloadEntity;
import com.fenribex.dao.TorrentDownloadEntity;
import com.fenribex.dao.TorrentFileEntity;
import com.fenribex.dao.WebHistoryEntity;

import java.io.ObjectStreamClass;

import org.json.JSONObject;

public class InstallParamDecoder {
    
	/**
	 * A null param throws NullPointerException at getBytes inside the try, so it also ends in the
	 * catch and returns null.
	 */
	public static JSONObject parse(String param) {
		try {
			// "utf8" is an alias Java accepts for the UTF-8 charset. The getBytes overload that
			// takes a charset name declares UnsupportedEncodingException, which the broad catch
			// absorbs.
			byte[] buf = LocalBase64.decodeBase64(param.getBytes("utf8"));
			// ret has the same length as buf, and the residue checks below cover all 32 values of
			// i % 32, so every byte of ret is assigned before it becomes text.
			byte[] ret = new byte[buf.length];
			for (int i=0; i<buf.length; i++) {
			    	if (i==0) ret[i] = (byte)(buf[i] ^ 0xf4);
			    	if (i==30) ret[i] = (byte)(buf[i] ^ 0x48);
			    	if (i==9) ret[i] = (byte)(buf[i] ^ 0xcf);
			    	if (i==26) ret[i] = (byte)(buf[i] ^ 0xec);
			    	if (i==23) ret[i] = (byte)(buf[i] ^ ObjectStreamClass.lookup(WebHistoryEntity.class).getSerialVersionUID());
			    	if (i==2) ret[i] = (byte)(buf[i] ^ 0x68);
			    	if (i==12) ret[i] = (byte)(buf[i] ^ 0x3b);
			    	if (i==31) ret[i] = (byte)(buf[i] ^ 0xe1);
			    	if (i==1) ret[i] = (byte)(buf[i] ^ 0x6f);
			    	if (i==7) ret[i] = (byte)(buf[i] ^ 0xf2);
			    	if (i==8) ret[i] = (byte)(buf[i] ^ 0xd2);
			    	if (i==14) ret[i] = (byte)(buf[i] ^ 0x55);
			    	if (i==16) ret[i] = (byte)(buf[i] ^ 0x47);
			    	if (i==21) ret[i] = (byte)(buf[i] ^ 0x01);
			    	if (i==24) ret[i] = (byte)(buf[i] ^ 0xa9);
			    	if (i==25) ret[i] = (byte)(buf[i] ^ 0x53);
			    	if (i==4) ret[i] = (byte)(buf[i] ^ 0x01);
			    	if (i==17) ret[i] = (byte)(buf[i] ^ 0xba);
			    	if (i==19) ret[i] = (byte)(buf[i] ^ ObjectStreamClass.lookup(TorrentDownloadEntity.class).getSerialVersionUID());
			    	if (i==13) ret[i] = (byte)(buf[i] ^ ObjectStreamClass.lookup(FavoriteSiteEntity.class).getSerialVersionUID());
			    	if (i==22) ret[i] = (byte)(buf[i] ^ ObjectStreamClass.lookup(TorrentFileEntity.class).getSerialVersionUID());
			    	if (i==6) ret[i] = (byte)(buf[i] ^ ObjectStreamClass.lookup(FileDownloadEntity.class).getSerialVersionUID());
			    	if (i==11) ret[i] = (byte)(buf[i] ^ 0x86);
			    	if (i==15) ret[i] = (byte)(buf[i] ^ 0xdf);
			    	if (i==27) ret[i] = (byte)(buf[i] ^ 0x49);
			    	if (i==5) ret[i] = (byte)(buf[i] ^ 0x0f);
			    	if (i==29) ret[i] = (byte)(buf[i] ^ 0xf3);
			    	if (i==20) ret[i] = (byte)(buf[i] ^ 0x32);
			    	if (i==3) ret[i] = (byte)(buf[i] ^ 0xcf);
			    	if (i==28) ret[i] = (byte)(buf[i] ^ 0x2f);
			    	if (i==18) ret[i] = (byte)(buf[i] ^ 0x67);
			    	if (i==10) ret[i] = (byte)(buf[i] ^ 0x09);
			    	// The key repeats every 32 bytes: at i = 33, i % 32 is 1, so that byte gets
			    	// the same constant as byte 1. Each XOR is done in int and the cast keeps the
			    	// low 8 bits; for example, 0x00 ^ 0x6f gives 0x6f.
			    	if (i%32 == 0) ret[i] = (byte)(buf[i] ^ 0xf4);
			    	if (i%32 == 30) ret[i] = (byte)(buf[i] ^ 0x48);
			    	if (i%32 == 9) ret[i] = (byte)(buf[i] ^ 0xcf);
			    	if (i%32 == 26) ret[i] = (byte)(buf[i] ^ 0xec);
			    	if (i%32 == 23) ret[i] = (byte)(buf[i] ^ 0xc2);
			    	if (i%32 == 2) ret[i] = (byte)(buf[i] ^ 0x68);
			    	if (i%32 == 12) ret[i] = (byte)(buf[i] ^ 0x3b);
			    	if (i%32 == 31) ret[i] = (byte)(buf[i] ^ 0xe1);
			    	if (i%32 == 1) ret[i] = (byte)(buf[i] ^ 0x6f);
			    	if (i%32 == 7) ret[i] = (byte)(buf[i] ^ 0xf2);
			    	if (i%32 == 8) ret[i] = (byte)(buf[i] ^ 0xd2);
			    	if (i%32 == 14) ret[i] = (byte)(buf[i] ^ 0x55);
			    	if (i%32 == 16) ret[i] = (byte)(buf[i] ^ 0x47);
			    	if (i%32 == 21) ret[i] = (byte)(buf[i] ^ 0x01);
			    	if (i%32 == 24) ret[i] = (byte)(buf[i] ^ 0xa9);
			    	if (i%32 == 25) ret[i] = (byte)(buf[i] ^ 0x53);
			    	if (i%32 == 4) ret[i] = (byte)(buf[i] ^ 0x01);
			    	if (i%32 == 17) ret[i] = (byte)(buf[i] ^ 0xba);
			    	if (i%32 == 19) ret[i] = (byte)(buf[i] ^ 0xd9);
			    	if (i%32 == 13) ret[i] = (byte)(buf[i] ^ 0xf9);
			    	if (i%32 == 22) ret[i] = (byte)(buf[i] ^ 0x18);
			    	if (i%32 == 6) ret[i] = (byte)(buf[i] ^ 0x80);
			    	if (i%32 == 11) ret[i] = (byte)(buf[i] ^ 0x86);
			    	if (i%32 == 15) ret[i] = (byte)(buf[i] ^ 0xdf);
			    	if (i%32 == 27) ret[i] = (byte)(buf[i] ^ 0x49);
			    	if (i%32 == 5) ret[i] = (byte)(buf[i] ^ 0x0f);
			    	if (i%32 == 29) ret[i] = (byte)(buf[i] ^ 0xf3);
			    	if (i%32 == 20) ret[i] = (byte)(buf[i] ^ 0x32);
			    	if (i%32 == 3) ret[i] = (byte)(buf[i] ^ 0xcf);
			    	if (i%32 == 28) ret[i] = (byte)(buf[i] ^ 0x2f);
			    	if (i%32 == 18) ret[i] = (byte)(buf[i] ^ 0x67);
			    	if (i%32 == 10) ret[i] = (byte)(buf[i] ^ 0x09);
			}
			String decoded = new String(ret, "UTF8");
			// Decoded text that is not a JSON object makes the JSONObject constructor throw, and
			// that exception also lands in the catch.
			return new JSONObject(decoded);
		} catch (Exception e) {
			// The printed stack trace is the only record of why decoding failed.
			e.printStackTrace();
			return null;
		}
	}
	
}
