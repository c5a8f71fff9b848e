/*
 * Where the export fonts are: a font file in the folder that the system property tsc.font.path
 * names (default target/fonts).
 */
package kd.tsc.tsrbs.business.domain.export.service;

import java.io.File;

public class TscFontPath {

    public static String getFontPath(String fileName) {
        return new File(System.getProperty("tsc.font.path", "target/fonts"), fileName).getAbsolutePath();
    }
}
