package com.lordalio.module.write.editor;

/**
 * An image element read back from a saved chapter (its img tag), ready to go into the editor.
 */
public class EditorElement extends ImageAttachment {

    public EditorElement(String fileName, String directory, int maxWidth) {
        super(fileName, directory, maxWidth);
    }
}
