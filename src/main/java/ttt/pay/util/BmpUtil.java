/*
 * Turns an Android Bitmap into a 1086-byte bitmap file image: a fixed 62-byte header followed by
 * 1024 bytes that pack 128 by 64 pixels at one bit each, bottom row first. bmpBytes0 and bmpBytes
 * write the same header but decide a pixel's bit differently. saveUnnBmp uses bmpBytes and writes
 * the result under an htauth directory with a random name. When external storage may be unmounted,
 * init must run first, because saveUnnBmp then falls back to the FilesDir that init sets.
 */
package ttt.pay.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.UUID;

import nn.util.logUtil;

public class BmpUtil {

    /**
     * Set only by init; saveUnnBmp reads it when external storage is not mounted.
     */
    public static  String FilesDir;
    public static void init(Context ctx) {
        FilesDir = ctx.getFilesDir().getPath();
    }

    /**
     * Sets a pixel's bit when the low byte of its ARGB value, its blue channel, is 128 or more. It
     * reads exactly 8192 pixels as 64 rows of 128, so the row layout is only right for a 128 by 64
     * bitmap.
     */
    public static byte[] bmpBytes0(Bitmap data) throws Exception {
        int[] pixel = new int[data.getHeight() * data.getWidth()];

        // bitmap -> 배열
        data.getPixels(pixel, 0, data.getWidth(), 0, 0, data.getWidth(), data.getHeight());

        // The capacity equals the 62 header bytes plus the 1024 pixel bytes, so both puts fit
        // exactly.
        ByteBuffer buf = ByteBuffer.allocate(1086);
        byte[] header = new byte[]{0x42,   0x4d,   0x3E,   0x4,   0x0,   0x0,   0x0,   0x0,   0x0,
                0x0,   0x3E,   0x0,   0x0,   0x0,   0x28,   0x0,   0x0,   0x0,   (byte)0x80,  0x0,
                0x0,   0x0,   0x40,   0x0,   0x0,    0x0,   0x1,  0x0,  0x1,   0x0,   0x0,   0x0,   0x0,
                0x0,   0x0,   0x4,   0x0,   0x0,   (byte)0xC4,   0xE, 0,   0,   (byte)0xC4,   (byte)0xE,    0,    0,
                0,   0,   0,   0,   0,   0,   0,   0,   0,   0,   0,   0,   (byte)0xFF,(byte)0xFF,
                (byte)0xFF, 0 };
        buf.put(header);

        byte[] realBit = new byte[1024];
        for( int i = 0 ; i < 1024 ; i++ ) {
            // rows are stored bottom-up
            int y = i/16;
            // Byte i holds source row i/16 and byte column i%16, at 16 bytes of 8 pixels per row.
            // For example, i=0 gives y=64 and pos=1008, the start of the last output row, and
            // i=1023 gives pos=15.
            y = 64 - y;
            int pos = ((y - 1) * 16) + i % 16;

            // 한 byte Loop
            int norPos = i * 8;
            // The first assignment starts the byte fresh, and each later line clears or sets one
            // bit. Pixel norPos ends in bit 7 and norPos+7 in bit 0; the cast to byte keeps only
            // the low 8 bits of the int.
            realBit[pos] = ((byte) pixel[norPos + 7] & 0xff) < 128 ? (byte) 0x00 : (byte) 0x01;
            realBit[pos] = ((byte) pixel[norPos + 6] & 0xff) < 128 ? (byte) (realBit[pos] & 0xfd) : (byte) (realBit[pos] | 0x02);
            realBit[pos] = ((byte) pixel[norPos + 5] & 0xff) < 128 ? (byte) (realBit[pos] & 0xfb) : (byte) (realBit[pos] | 0x04);
            realBit[pos] = ((byte) pixel[norPos + 4] & 0xff) < 128 ? (byte) (realBit[pos] & 0xf7) : (byte) (realBit[pos] | 0x08);
            realBit[pos] = ((byte) pixel[norPos + 3] & 0xff) < 128 ? (byte) (realBit[pos] & 0xef) : (byte) (realBit[pos] | 0x10);
            realBit[pos] = ((byte) pixel[norPos + 2] & 0xff) < 128 ? (byte) (realBit[pos] & 0xdf) : (byte) (realBit[pos] | 0x20);
            realBit[pos] = ((byte) pixel[norPos + 1] & 0xff) < 128 ? (byte) (realBit[pos] & 0xbf) : (byte) (realBit[pos] | 0x40);
            realBit[pos] = ((byte) pixel[norPos] & 0xff) < 128 ? (byte) (realBit[pos] & 0x7f) : (byte) (realBit[pos] | 0x80);
        }

        buf.put(realBit);

        ((Buffer) buf).flip();
        return buf.array();
    }

    /**
     * getPixels throws unless the bitmap is at least 128 by 64, and only its top-left 128 by 64
     * area is read.
     */
    public static byte[] bmpBytes(Bitmap data) throws Exception {
        int[] pix = new int[8192];
        byte[] bytes = new byte[1086];
        data.getPixels(pix, 0, 128, 0, 0, 128, 64);

        int[] bits = new int[8192];
        for( int y = 0 ; y < 64; y++) {
            int yconv = 64 - y - 1;
            for( int x = 0 ; x < 128 ; x++ ) {
                bits[yconv*128+x] = pix[y*128+x];
            }
        }

        // Writes the same 62 header bytes that bmpBytes0 copies from its array.
        for( int i = 0 ; i < 62 ; i++ ) bytes[i] = 0x00;
        bytes[0] =   0x42;
        bytes[1] =   0x4d;
        bytes[2] =   0x3E;
        bytes[3] =   0x4;
        bytes[10] =   0x3E;
        bytes[14] =   0x28;
        bytes[18] =   (byte)0x80;
        bytes[22] =   0x40;
        bytes[26] =   0x01;
        bytes[28] =   0x01;
        bytes[35] =   0x04;
        bytes[38] =   (byte)0xC4;
        bytes[39] =   0xE;
        bytes[42] =   (byte)0xC4;
        bytes[43] =   0xE;
        bytes[58] =   (byte)0xFF;
        bytes[59] =   (byte)0xFF;
        bytes[60] =   (byte)0xFF;
        bytes[61] =   0x00;

        byte[] result = new byte[1086];
        for( int i = 0 ; i < 1024 ; i++ ) {
            byte chunk = 0;
            for( int ix = 0 ; ix < 8 ; ix++ ) {
                // 한 비트 체크.
                int pos = i*8+ix;
                int val = bits[pos];
                // Only a pixel exactly equal to 0xffffffff, opaque white, sets its bit. Any other
                // colour, including near-white, leaves the bit 0.
                if( val == 0xffffffff ) {
                    switch (ix) {
                        case 0:
                            // chunk is a byte, so += 128 wraps to -128, but the compound
                            // assignment keeps the bit pattern. For example, white pixels at ix 0
                            // and 7 sum to 129 and are stored as 0x81.
                            chunk += 128;
                            break;
                        case 1:
                            chunk += 64;
                            break;
                        case 2:
                            chunk += 32;
                            break;
                        case 3:
                            chunk += 16;
                            break;
                        case 4:
                            chunk += 8;
                            break;
                        case 5:
                            chunk += 4;
                            break;
                        case 6:
                            chunk += 2;
                            break;
                        case 7:
                            chunk += 1;
                            break;
                    }
                }
            }//end x loop

            result[62+i] = chunk;
            int xx = i % 16;
            bytes[62+i] = chunk;

        }

        return bytes;
    }

    /**
     * Returns the full path of the written file, or null if saving fails; exceptions are logged,
     * not thrown.
     */
    public static String saveUnnBmp(Bitmap bm) {
        try {
            String dirname = "";
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                dirname = Environment.getExternalStorageDirectory().getAbsolutePath() + "/htauth";
            } else {
                dirname = BmpUtil.FilesDir + "/htauth" ;
            }
            File dir = new File(dirname);
            if ( !dir.exists() ) dir.mkdirs();

            byte[] bmd = bmpBytes(bm);
            if( bmd != null ) {
                // A random UUID with its dashes removed gives a 32-character name, so each save
                // gets a fresh file.
                String fn = UUID.randomUUID().toString().replaceAll("-", "") + ".bmp";
                String fpath = dirname + "/" + fn;
                if( ioUtil.saveFile(fpath, bmd)  ) {
                    return fpath;
                }
            }

        } catch ( Exception ex ) {
            logUtil.w(ex);
        }
        return null;
    }

    /**
     * Reads the file in one read call and only logs how many bytes that call returned; the data is
     * discarded.
     */
    public static void testBmpRead(String fname) {
        FileInputStream fis = null;
        try {
            File f = new File(fname);
            fis = new FileInputStream(f);
            int cn = (int)f.length();

            byte[] bmd = new byte[cn];
            int rdcnt = fis.read(bmd);
            Log.d("BmpUtil", "Read bmp test. length:" + rdcnt);


        } catch ( Exception ex ) {
            Log.e("", "", ex);
        } finally {
            try {
                if( fis != null ) fis.close();
            }catch ( Exception ignored) { }
        }
    }
}
