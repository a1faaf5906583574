package com.zenrafen.live.fuzz.utils;

/**
 * Public addresses of the app's stored files.
 */
public class UrlUtil {

    /**
     * Public URL prefix of the AmazonS3.BUCKET bucket (path style): an uploaded file is at AWSS3 +
     * its key, e.g. AWSS3 + "abc.mp4". Ends with "/".
     */
    public static final String AWSS3 = "https://s3.amazonaws.com/" + AmazonS3.BUCKET + "/";
}
