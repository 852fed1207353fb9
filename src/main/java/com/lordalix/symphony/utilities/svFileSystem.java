package com.lordalix.symphony.utilities;

import java.io.File;

public class svFileSystem {

    /** Deletes the file at path when it exists. */
    public static void deleteFile(String path) {
        new File(path).delete();
    }
}
