/*
 * Computes a content hash string for a file path or for a UTF-8 string; both entry points feed one
 * stream routine. That routine fills a 4 MB buffer block by block through readBlock, appends each
 * block's SHA-1 digest to a byte buffer, then adds the prefix byte and encodes with URL-safe
 * Base64 without line breaks.
 */
package com.ixneren.gluepudding.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 内容的ETag(七牛 qetag 算法)：按4MB分块；只有一块时为 0x16 加该块的SHA-1，
 * 多块时为 0x96 加各块SHA-1拼接后的SHA-1；结果做URL安全的Base64
 */
public class QETag {

    private static final int BLOCK_SIZE = 4 * 1024 * 1024;

    public String calcETag(String path) throws IOException, NoSuchAlgorithmException {
        InputStream in = new FileInputStream(path);
        try {
            return calcETag(in);
        } finally {
            // The file stream is closed here because the stream routine never closes its input.
            in.close();
        }
    }

    public String calcETagWithString(String text) throws IOException, NoSuchAlgorithmException {
        return calcETag(new ByteArrayInputStream(text.getBytes(Charset.forName("UTF-8"))));
    }

    private String calcETag(InputStream in) throws IOException, NoSuchAlgorithmException {
        java.io.ByteArrayOutputStream blockHashes = new java.io.ByteArrayOutputStream();
        // One 4 MB array is allocated per call and reused for every block.
        byte[] block = new byte[BLOCK_SIZE];
        int blocks = 0;
        while (true) {
            int length = readBlock(in, block);
            // The blocks > 0 guard lets empty input still hash one zero-length block, giving a
            // one-block tag instead of none.
            if (length <= 0 && blocks > 0) {
                break;
            }
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(block, 0, Math.max(length, 0));
            blockHashes.write(sha1.digest());
            blocks++;
            // A short block means the stream ended. Input of exactly 4 MB reads a full block,
            // loops once more, gets 0 and stops at the check above with one block; 10 MB gives
            // blocks of 4, 4 and 2 MB.
            if (length < BLOCK_SIZE) {
                break;
            }
        }
        byte[] hash;
        byte prefix;
        if (blocks == 1) {
            prefix = 0x16;
            hash = blockHashes.toByteArray();
        } else {
            prefix = (byte) 0x96;
            // With several blocks the joined 20-byte digests are hashed again, so with the prefix
            // the result is always 21 bytes.
            hash = MessageDigest.getInstance("SHA-1").digest(blockHashes.toByteArray());
        }
        byte[] result = new byte[hash.length + 1];
        result[0] = prefix;
        System.arraycopy(hash, 0, result, 1, hash.length);
        return Base64.encodeToString(result, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    private static int readBlock(InputStream in, byte[] block) throws IOException {
        int total = 0;
        // read may return fewer bytes than requested, so reading repeats until the block is full
        // or the stream ends; 0 is returned only at end of stream.
        while (total < block.length) {
            int n = in.read(block, total, block.length - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total;
    }
}
