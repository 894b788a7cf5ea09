/*
 * Provides one shared Glide Key whose updateDiskCacheKey adds no bytes, so any digest it is fed to
 * is left unchanged.
 */
package app.hash;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * 不向摘要写入任何内容的空签名。
 */
public final class EmptySignature implements Key {

    private static final EmptySignature INSTANCE = new EmptySignature();

    private EmptySignature() {
        // Private empty constructor for singleton.
    }

    public static EmptySignature getInstance() {
        return INSTANCE;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
    }



}
