/*
 * Plain data holder for one draft: its name, description, list of editor elements and styled
 * content text. It does no validation or copying of its own.
 */
package com.lordalio.module.write.draft;

import android.text.Spanned;

import com.lordalio.module.write.editor.EditorElement;

import java.util.List;

public class DraftContent {
	private String description;
	private String name;
	private List<EditorElement> elements;
	private Spanned contentText;

	public String getDescription() {
		return description;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Spanned getContentText() {
		return contentText;
	}

	public String getName() {
		return name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<EditorElement> getElements() {
		return elements;
	}

	/**
	 * Stores the Spanned reference it is given, so later changes to a mutable Spanned passed in
	 * here are seen through getContentText.
	 */
	public void setContentText(Spanned editable) {
		this.contentText = editable;
	}

	public void setElements(List<EditorElement> elements) {
		this.elements = elements;
	}
}
