/*
 * Holds subscribed tag ids as Integers together with the tag list, and offers string views of the
 * ids for callers that work with strings.
 */
package com.lordalio.content.bean.subscribetag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubribeTags implements Serializable {
	private List<Integer> subscribed_tag_ids;
	private List<SubribeTag> tags;
	public List<Integer> getSubscribed_tag_ids() {
		return subscribed_tag_ids;
	}
	
	/**
	 * Builds a new list on each call by converting every id with toString, so [3, 17] gives ["3",
	 * "17"]; a null id list gives an empty list, while a null element throws NullPointerException.
	 */
	public List<String> getSubscribed_tag_ids_string(){
		List<String> ss=new ArrayList<>();
		if(subscribed_tag_ids!=null){
		for(int i=0;i<subscribed_tag_ids.size();i++){
			ss.add(subscribed_tag_ids.get(i).toString());
		}
		}
		return ss;
	}
	
	public List<SubribeTag> getTags() {
		return tags;
	}
	public void setSubscribed_tag_ids(List<Integer> subscribed_tag_ids) {
		this.subscribed_tag_ids = subscribed_tag_ids;
	}
	
	/**
	 * A null argument leaves the current ids untouched; otherwise the field is replaced by a fresh
	 * list parsed with new Integer, which throws NumberFormatException on text such as "abc" and
	 * then leaves the field holding only the entries parsed so far.
	 */
	public void setSubscribed_tag_ids_string(List<String> subscribed_tag_ids) {
		if(subscribed_tag_ids==null) return;
		this.subscribed_tag_ids = new ArrayList<>();
		for(int i=0;i<subscribed_tag_ids.size();i++){
			this.subscribed_tag_ids.add(new Integer(subscribed_tag_ids.get(i)));
		}
	}
	public void setTags(List<SubribeTag> tags) {
		this.tags = tags;
	}
	
	
}
