/*
 * Editor view for chapter text in which every image is one IMAGE_CHAR carrying an ImageAttachment
 * span, so edits, copies and undo snapshots move images together with the words. A TextWatcher set
 * up in the constructor saves a copy of the whole text before each edit onto a bounded undo stack
 * and reports word and image counts to the listener. setContent and restore set restoring, so
 * their own setText calls are not recorded. buildContent turns the spans back into the XHTML
 * chapter file that ChapterContentSaver.loadDraft reads. Touches on an image open its menu only
 * after setContext has supplied the activity.
 */
package com.lordalio.module.write.editor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lordalio.module.common.dialog.ActionMenuPopup;
import com.lordalio.module.write.draft.WriteDraftEditActivity;
import com.lordalio.module.write.draft.WriteImageAnnoationEditActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 章节正文编辑框: text with images (each image is one object character carrying an
 * ImageAttachment span), word count, undo/redo, one-key layout, and the chapter file it saves.
 */
public class TangyWriteEditTextView extends EditText {

    /**
     * U+FFFC, the object replacement character. The same value marks an image in loadDraft,
     * getWordCount, autoLayout and buildContent.
     */
    public static final char IMAGE_CHAR = '\uFFFC';
    /**
     * Two ideographic spaces: the paragraph indent that autoLayout adds.
     */
    private static final String INDENT = "\u3000\u3000";
    /**
     * Holds at most 50 undo snapshots, and the oldest is dropped when a 51st arrives. The redo
     * stack has no limit of its own.
     */
    private static final int MAX_HISTORY = 50;

    public interface OnContentFillListener {
        void onContentFill();
    }

    public ActionMenuPopup actionSheet;
    public PopupWindow speechPopupWindow;

    private WriteDraftEditActivity activity;
    /**
     * Scratch list refilled by each getAllImageAttachments call. Callers get this same list back,
     * so its contents change on the next call.
     */
    private final List<ImageAttachment> attachments = new ArrayList<ImageAttachment>();
    /**
     * File names in first-insert order, without duplicates.
     */
    private final Set<String> changedImages = new LinkedHashSet<String>();
    private final List<CharSequence> undoStack = new ArrayList<CharSequence>();
    private final List<CharSequence> redoStack = new ArrayList<CharSequence>();
    /**
     * True only during setContent and restore, so the watcher takes no snapshot for these text
     * swaps.
     */
    private boolean restoring;
    private WriteDraftEditActivity.OnEditorTextChangedListener textChangedListener;
    private WriteDraftEditActivity.OnContentEditAreaScrollListener scrollListener;
    private OnContentFillListener contentFillListener;

    public TangyWriteEditTextView(Context context) {
        this(context, null);
    }

    public TangyWriteEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            private CharSequence before;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Copies the text with its spans before the change. While restoring it is null
                // instead, which makes afterTextChanged skip the push.
                before = restoring ? null : new SpannableStringBuilder(s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (before != null) {
                    // Any new edit clears redo, so redo only works right after undo steps.
                    undoStack.add(before);
                    if (undoStack.size() > MAX_HISTORY) {
                        undoStack.remove(0);
                    }
                    redoStack.clear();
                }
                if (textChangedListener != null) {
                    // getAllImageAttachments also refills the shared attachments list as a side
                    // effect.
                    textChangedListener.onTextChanged(getWordCount(), getAllImageAttachments().size());
                }
            }
        });
    }

    public void setContext(WriteDraftEditActivity activity) {
        this.activity = activity;
    }

    public void setOnEditorTextChangedListener(WriteDraftEditActivity.OnEditorTextChangedListener listener) {
        this.textChangedListener = listener;
    }

    public void setContentEditAreaScrollListener(WriteDraftEditActivity.OnContentEditAreaScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setContentFillContentListener(OnContentFillListener listener) {
        this.contentFillListener = listener;
    }

    /** The editor's inner width for images, -1 before it is laid out. */
    public int getInDeistinctWidth() {
        // Example: a width of 720 with 24 px of padding on each side gives 672.
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        return w > 0 ? w : -1;
    }

    /** The images in the order they stand in the text. */
    public List<ImageAttachment> getAllImageAttachments() {
        Editable text = getText();
        attachments.clear();
        if (text != null && text.length() > 0) {
            ImageAttachment[] spans = text.getSpans(0, text.length(), ImageAttachment.class);
            // getSpans order is not tied to position, so spans are sorted by start into reading
            // order. buildContent relies on that order to write text and img tags in sequence.
            Arrays.sort(spans, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
            attachments.addAll(Arrays.asList(spans));
        }
        return attachments;
    }

    /** File names of the images inserted or replaced since the chapter was opened. */
    public List<String> getChangeImageAttachments() {
        return new ArrayList<String>(changedImages);
    }

    /** Characters other than blanks and images. */
    public int getWordCount() {
        Editable text = getText();
        int count = 0;
        for (int i = 0; text != null && i < text.length(); i++) {
            char c = text.charAt(i);
            // Example: two indent spaces followed by "ab c" count as 3.
            if (c != IMAGE_CHAR && !Character.isWhitespace(c) && c != '\u3000') {
                count++;
            }
        }
        return count;
    }

    public void setContent(CharSequence content) {
        restoring = true;
        setText(content == null ? "" : content);
        restoring = false;
        // The cursor goes to the end after loading, and the fill listener fires only for non-empty
        // content.
        setSelection(getText().length());
        if (contentFillListener != null && getText().length() > 0) {
            contentFillListener.onContentFill();
        }
    }

    public void clearContent() {
        // Also clears both histories and the changed-image names, so nothing from the previous
        // chapter can be undone back or reported as changed.
        setContent("");
        attachments.clear();
        changedImages.clear();
        undoStack.clear();
        redoStack.clear();
    }

    public void insertText(String str) {
        // A negative selection is treated as 0 and a reversed one is put in order, so the string
        // replaces the selection or goes in at the cursor.
        int start = Math.max(getSelectionStart(), 0);
        int end = Math.max(getSelectionEnd(), 0);
        getText().replace(Math.min(start, end), Math.max(start, end), str);
    }

    private CharSequence imageText(ImageAttachment attachment) {
        SpannableStringBuilder sb = new SpannableStringBuilder(String.valueOf(IMAGE_CHAR));
        sb.setSpan(attachment, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /** Puts the image on a line of its own at the cursor. */
    public void insertImage(ImageAttachment attachment) {
        Editable text = getText();
        int pos = Math.max(getSelectionStart(), 0);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // A newline is added before the image only when the cursor is mid-line, and one always
        // follows it. Inserting at ab|cd gives ab, the image and cd on three lines.
        if (pos > 0 && text.charAt(pos - 1) != '\n') {
            sb.append('\n');
        }
        sb.append(imageText(attachment)).append('\n');
        text.insert(pos, sb);
        // Recorded for getChangeImageAttachments; deleting the image later does not remove the
        // name.
        changedImages.add(attachment.getFileName());
    }

    public void appendImage(ImageAttachment attachment) {
        setSelection(getText().length());
        insertImage(attachment);
    }

    /** Shows the attachment again with its new file (replaceAttachment reuses the object). */
    public void replaceImage(ImageAttachment attachment) {
        Editable text = getText();
        // A span that is no longer in the text reports start -1 and is inserted at the cursor
        // instead.
        int start = text.getSpanStart(attachment);
        if (start < 0) {
            insertImage(attachment);
            return;
        }
        // The span is removed and a fresh one-character copy is written over its place. The text
        // therefore changes, the watcher fires, and the image is drawn again with the attachment's
        // current file and size.
        text.removeSpan(attachment);
        text.replace(start, start + 1, imageText(attachment));
        changedImages.add(attachment.getFileName());
    }

    public void updateAttachment(WriteImageAnnoationEditActivity.EditAnnationData data) {
        if (data == null) {
            return;
        }
        for (ImageAttachment attachment : getAllImageAttachments()) {
            // Updates the first image in text order whose index equals data.index.
            if (attachment.getIndex() == data.index) {
                attachment.setAnnotation(data.text);
                // Writing the image again lets the screen's watchers see the change.
                replaceImage(attachment);
                return;
            }
        }
    }

    private void deleteImage(ImageAttachment attachment) {
        Editable text = getText();
        int start = text.getSpanStart(attachment);
        if (start >= 0) {
            // Also removes the newline after the image when there is one, undoing the line break
            // that insertImage added; a newline before it stays.
            int end = start + 1 < text.length() && text.charAt(start + 1) == '\n' ? start + 2 : start + 1;
            text.removeSpan(attachment);
            text.delete(start, end);
        }
    }

    public void undo() {
        if (undoStack.isEmpty()) {
            return;
        }
        // The current text goes onto redo before restoring, so redo can return here; restore's own
        // setText is not recorded.
        redoStack.add(new SpannableStringBuilder(getText()));
        restore(undoStack.remove(undoStack.size() - 1));
    }

    public void redo() {
        if (redoStack.isEmpty()) {
            return;
        }
        undoStack.add(new SpannableStringBuilder(getText()));
        restore(redoStack.remove(redoStack.size() - 1));
    }

    private void restore(CharSequence content) {
        restoring = true;
        setText(content);
        restoring = false;
        // After undo or redo the cursor is placed at the end, not where the edit was.
        setSelection(getText().length());
    }

    /** 一键排版: drops empty lines, trims each paragraph and indents it by two wide spaces. */
    public void autoLayout() {
        Editable text = getText();
        SpannableStringBuilder out = new SpannableStringBuilder();
        int start = 0;
        // Using <= handles the last line even after a trailing newline; start then passes the
        // length and ends the loop. Example: " a\n\n b" becomes indent+a, a newline, indent+b.
        while (start <= text.length()) {
            int end = TextUtils.indexOf(text, '\n', start);
            if (end < 0) {
                end = text.length();
            }
            int s = start;
            int e = end;
            while (s < e && isBlank(text.charAt(s))) {
                s++;
            }
            while (e > s && isBlank(text.charAt(e - 1))) {
                e--;
            }
            if (s < e) {
                if (out.length() > 0) {
                    out.append('\n');
                }
                // A line holding only an image is copied without an indent.
                boolean image = e - s == 1 && text.charAt(s) == IMAGE_CHAR;
                if (!image) {
                    out.append(INDENT);
                }
                // subSequence keeps spans, so images inside a paragraph keep their attachments.
                out.append(text.subSequence(s, e));
            }
            start = end + 1;
        }
        // A single replace for the whole text, so the watcher records the layout as one undo step.
        getText().replace(0, text.length(), out);
    }

    private static boolean isBlank(char c) {
        // The newline is not tested because lines are already split on it. \r counts as blank, so
        // CRLF line ends lose it.
        return c == ' ' || c == '\t' || c == '\u3000' || c == '\r';
    }

    /**
     * The chapter file: an XHTML page whose head holds the title, the time and the author's
     * postscript, and whose body holds the text (lines split by br tags) with an img tag per image. Empty when the chapter
     * has neither words nor images.
     */
    public String buildContent(String title, long timestamp, String postscript) {
        Editable text = getText();
        // A chapter of only spaces and no images gives an empty string, not a page.
        if (getWordCount() == 0 && getAllImageAttachments().isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<html>\n<head>\n<title>")
                .append(TextUtils.htmlEncode(title == null ? "" : title)).append("</title>\n")
                .append("<meta name=\"chapter:timestamp\" content=\"").append(timestamp).append("\"/>\n");
        if (!TextUtils.isEmpty(postscript)) {
            sb.append("<meta name=\"chapter:authorspeak\" content=\"").append(TextUtils.htmlEncode(postscript)).append("\"/>\n");
        }
        sb.append("</head>\n<body>");
        int last = 0;
        for (ImageAttachment a : getAllImageAttachments()) {
            // Writes the text between the previous image and this one, then the img tag; last
            // skips past the image character itself.
            int pos = text.getSpanStart(a);
            sb.append(toHtml(text.subSequence(last, pos)));
            // width and height are the current display size, so they depend on the width the
            // attachment was made with and on its thumbnail.
            int[] size = a.displaySize();
            sb.append("<img src=\"").append(a.getFileName()).append("\" width=\"").append(size[0])
                    .append("\" height=\"").append(size[1]).append("\" title=\"")
                    .append(TextUtils.htmlEncode(a.getAnnotation())).append("\"/>");
            last = pos + 1;
        }
        sb.append(toHtml(text.subSequence(last, text.length())));
        // Nothing may follow the closing tags: HTML parsers put trailing blanks into the body.
        sb.append("</body></html>");
        return sb.toString();
    }

    /** Text of the body: escaped, each line break a br tag. */
    private static String toHtml(CharSequence text) {
        // Escaping runs before the br replacement, so the inserted tags are not escaped
        // themselves.
        return TextUtils.htmlEncode(text.toString()).replace("\n", "<br />");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch first dismisses a speech popup that is showing.
        if (speechPopupWindow != null && speechPopupWindow.isShowing()) {
            speechPopupWindow.dismiss();
        }
        if (event.getAction() == MotionEvent.ACTION_UP && activity != null && getLayout() != null) {
            Layout layout = getLayout();
            // Converts the touch position into layout coordinates, allowing for padding and
            // scroll, then into the nearest character offset.
            int line = layout.getLineForVertical((int) event.getY() - getTotalPaddingTop() + getScrollY());
            int offset = layout.getOffsetForHorizontal(line, event.getX() - getTotalPaddingLeft() + getScrollX());
            Spannable text = getText();
            // Looks only at the one character at that offset. A hit consumes the touch, so the
            // cursor does not move while the menu opens.
            ImageAttachment[] hits = text.getSpans(offset, Math.min(offset + 1, text.length()), ImageAttachment.class);
            if (hits.length > 0) {
                showImageMenu(hits[0]);
                return true;
            }
        }
        // Every move event reports a scroll, whether or not the view actually scrolls.
        if (event.getAction() == MotionEvent.ACTION_MOVE && scrollListener != null) {
            scrollListener.onScroll();
        }
        return super.onTouchEvent(event);
    }

    /** The image's menu: change the note, replace the picture, or remove it. */
    private void showImageMenu(final ImageAttachment attachment) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"编辑图片注释", "替换图片", "删除图片"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The menu order fixes the meaning of which: 0 edits the note, 1 replaces
                        // the image, and any other value deletes it. The edited note comes back
                        // through the activity's result for REQUEST_ANNOTATION and is applied by
                        // updateAttachment.
                        if (which == 0) {
                            WriteImageAnnoationEditActivity.EditAnnationData data = new WriteImageAnnoationEditActivity.EditAnnationData();
                            data.index = attachment.getIndex();
                            data.text = attachment.getAnnotation();
                            Intent intent = new Intent(activity, WriteImageAnnoationEditActivity.class);
                            intent.putExtra("attachment_data", data);
                            activity.startActivityForResult(intent, WriteDraftEditActivity.REQUEST_ANNOTATION);
                        } else if (which == 1) {
                            activity.replaceAttachment(attachment);
                        } else {
                            deleteImage(attachment);
                        }
                    }
                }).show();
    }
}
