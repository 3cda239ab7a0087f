/*
 * Always builds a BookReaderTxtManager as the activity's chapter manager.
 */
package com.quararex.newcloudary.bookreader;

public class BookReaderFileManagerFactory {

    public static BookReaderChapterManager getFileManager(BookReaderActivity activity) {

        return new BookReaderTxtManager(activity);

    }

}
