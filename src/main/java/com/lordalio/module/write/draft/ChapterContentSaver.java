/*
 * Stores a chapter as a folder holding content.xml plus image files, and reads it back into editor
 * objects. saveContent writes the XML and copies each image's file and thumbnail into the folder
 * when they sit in a different directory. loadDraft parses content.xml with Jsoup and rebuilds the
 * title, the author's note and a Spannable in which each img tag becomes one IMAGE_CHAR carrying
 * an EditorElement. setContentWidth should come before loadDraft, since that width sizes the
 * loaded images.
 */
package com.lordalio.module.write.draft;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.lordalio.module.write.editor.EditorElement;
import com.lordalio.module.write.editor.ImageAttachment;
import com.lordalio.module.write.editor.TangyWriteEditTextView;
import com.lordalio.verdor.fbreader.BitmapImage;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes a chapter (content.xml and its image files) into a folder and reads it back for the
 * editor.
 */
public class ChapterContentSaver {

    /**
     * Matches names such as a12.jpg and captures the number, which becomes the element's index.
     */
    private static final Pattern IMAGE_INDEX = Pattern.compile("a(\\d+)\\.jpg");

    /**
     * -1 until set; passed to each loaded image as its maximum width.
     */
    private int contentWidth = -1;

    public ChapterContentSaver(Context context) {
    }

    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
    }

    /** The next free image number: one past the highest in use (a0, a1, a2 give 3). */
    public static int countImages(List<ImageAttachment> attachments) {
        // An empty list gives 0, and gaps are not reused, so a0 and a5 give 6.
        int next = 0;
        for (ImageAttachment attachment : attachments) {
            next = Math.max(next, attachment.getIndex() + 1);
        }
        return next;
    }

    /** Makes sure the thumbnail file exists: without it, the image itself ("h_" dropped) serves. */
    public static void prepareImage(String thumbPath) {
        File thumb = new File(thumbPath);
        if (!thumb.exists()) {
            // Derives the full image's name by dropping a leading h_, so h_a0.t falls back to
            // a0.t. When neither file exists nothing is copied, and a failed copy is only logged.
            File image = new File(thumb.getParent(), thumb.getName().replaceFirst("^h_", ""));
            if (image.exists()) {
                try {
                    copy(image, thumb);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static BitmapImage decodeImage(String path) {
        // BitmapFactory.decodeFile returns null for a missing or unreadable file, and that null is
        // wrapped as it is.
        return new BitmapImage(BitmapFactory.decodeFile(path));
    }

    /** content.xml into dir, with each image's files copied from imageDir when it is elsewhere. */
    public void saveContent(String content, String dir, List<ImageAttachment> attachments, String imageDir) throws IOException {
        File folder = new File(dir);
        folder.mkdirs();
        OutputStream out = new FileOutputStream(new File(folder, "content.xml"));
        try {
            out.write(content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
        // When the images already live in the target folder, copying each file onto itself is
        // skipped. Canonical paths compare equal even when the two strings differ, for example by
        // a trailing slash or a .. segment.
        if (new File(imageDir).getCanonicalPath().equals(folder.getCanonicalPath())) {
            return;
        }
        for (ImageAttachment attachment : attachments) {
            // Image files are stored with .t in place of .jpg, so a3.jpg copies a3.t and h_a3.t. A
            // file missing from imageDir is skipped.
            String name = attachment.getFileName().replace(".jpg", ".t");
            for (String file : new String[]{name, "h_" + name}) {
                File src = new File(imageDir, file);
                if (src.exists()) {
                    copy(src, new File(folder, file));
                }
            }
        }
    }

    /** The chapter saved in dir; null when the folder has no content.xml. */
    public DraftContent loadDraft(String dir) throws IOException {
        File file = new File(dir, "content.xml");
        // A missing content.xml gives null; read and parse errors still throw IOException.
        if (!file.exists()) {
            return null;
        }
        Document doc = Jsoup.parse(file, "UTF-8");
        DraftContent draft = new DraftContent();
        draft.setName(doc.title());
        // The note comes from the meta tag that buildContent writes. A chapter saved without a
        // note keeps the draft's default description.
        Element speak = doc.selectFirst("meta[name=chapter:authorspeak]");
        if (speak != null) {
            draft.setDescription(speak.attr("content"));
        }
        List<EditorElement> elements = new ArrayList<EditorElement>();
        SpannableStringBuilder text = new SpannableStringBuilder();
        // Only direct children of body are read: text, br and img. Any other element, and anything
        // nested inside one, is dropped.
        for (Node node : doc.body().childNodes()) {
            if (node instanceof TextNode) {
                text.append(((TextNode) node).getWholeText());
            } else if (node instanceof Element && "br".equals(((Element) node).tagName())) {
                text.append('\n');
            } else if (node instanceof Element && "img".equals(((Element) node).tagName())) {
                Element img = (Element) node;
                EditorElement element = new EditorElement(img.attr("src"), dir, contentWidth);
                Matcher m = IMAGE_INDEX.matcher(element.getFileName());
                // A name that does not fit the pattern keeps the element's default index.
                if (m.matches()) {
                    element.setIndex(Integer.parseInt(m.group(1)));
                }
                element.setAnnotation(img.attr("title"));
                // The thumbnail name follows the h_ plus .t rule. prepareImage copies the full
                // image there first when the thumbnail is missing.
                String thumb = dir + "/h_" + element.getFileName().replace(".jpg", ".t");
                prepareImage(thumb);
                element.setThumbnail(decodeImage(thumb));
                int start = text.length();
                text.append(TangyWriteEditTextView.IMAGE_CHAR);
                // Exclusive on both ends, so text typed next to the image does not join the span.
                text.setSpan(element, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                elements.add(element);
            }
        }
        draft.setElements(elements);
        draft.setContentText(text);
        return draft;
    }

    private static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buf = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read reports the end of the stream.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
