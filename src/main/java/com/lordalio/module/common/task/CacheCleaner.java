/*
 * Deletes cached ad and banner images that the JSON configs stored in shared prefs no longer
 * reference. For each directory it gathers the file names from the URLs in the matching config and
 * joins them into a regex alternation. It then deletes each regular file whose name does not fully
 * match that regex. The ad directory uses the famous-wisdom config and the banner directory uses
 * the write-guide config.
 */
package com.lordalio.module.common.task;

import com.ixneren.gluepudding.util.JSONUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.prefs.AppSharedPrefs;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheCleaner {

	private static CacheCleaner instance = null;
	
	private CacheCleaner(){}
	
	public static CacheCleaner getInstance(){
		if(instance==null){
			synchronized (CacheCleaner.class) {
				if(instance==null)
					instance = new CacheCleaner();
			}
		}
		return instance;
	}
	
	/**
	 * Each array entry contributes its button_image name and the file name of image.android. For
	 * example, ".../a.png" and ".../b.jpg" give the pattern "a.png|b.jpg".
	 */
	public Pattern buildAdImagePattern(){
		StringBuilder sb = new StringBuilder();
		String famousWisdomStr = AppSharedPrefs.getInstance().getFamousWisdom();
		JSONArray array = null;
		try {
			if(!StringUtil.isEmpty(famousWisdomStr)){
				array = new JSONArray(famousWisdomStr);
				int length = array.length();
				JSONObject object = null;
				JSONObject imageObj = null;
				String buttonImage = "";
				String imageUrl = "";
				for (int i = 0; i < length; i++) {
					object = array.getJSONObject(i);
					// A missing "image" object throws JSONException, which ends the loop; names
					// appended before that point are still kept in the pattern.
					imageObj = object.getJSONObject("image");
					buttonImage = JSONUtil.getString(object, "button_image");
					buttonImage = extractFileName(buttonImage);
					if(StringUtil.isNotEmpty(buttonImage))
						sb.append(buttonImage + "|");
					imageUrl = JSONUtil.getString(imageObj, "android");
					imageUrl = extractFileName(imageUrl);
					if(StringUtil.isNotEmpty(imageUrl))
						sb.append(imageUrl + "|");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Drops the trailing "|". If nothing was appended, the empty pattern matches only an empty
		// name, so clearCache deletes every file in that directory.
		if(StringUtil.isNotBlank(sb.toString())){
			sb.deleteCharAt(sb.length()-1);
		}
		
		return Pattern.compile(sb.toString());
	}
	
	/**
	 * Same scheme as the ad pattern, but built from each write-guide entry's image and
	 * button_image URLs.
	 */
	public Pattern buildBannerImagePattern(){
		StringBuilder sb = new StringBuilder();
		JSONArray array = null;
		try {
			String writeGuideStr = AppSharedPrefs.getInstance().getWriteGuide();
			if(StringUtil.isNotEmpty(writeGuideStr)){
				array = new JSONArray(writeGuideStr);
				int length = array.length();
				JSONObject object = null;
				String backgroundImageName, buttonImageName;
				for(int i=0; i<length; i++){
					object = array.getJSONObject(i);
					backgroundImageName = JSONUtil.getString(object, "image");
					backgroundImageName = extractFileName(backgroundImageName);
					if(StringUtil.isNotBlank(backgroundImageName)){
						sb.append(backgroundImageName+"|");
					}
					buttonImageName = JSONUtil.getString(object, "button_image");
					buttonImageName = extractFileName(buttonImageName);
					if(StringUtil.isNotEmpty(buttonImageName))
						sb.append(buttonImageName + "|");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(StringUtil.isNotBlank(sb.toString())){
			sb.delete(sb.length()-1, sb.length());
		}
		
		return Pattern.compile(sb.toString());
	}
	
	/**
	 * matches() requires the whole file name to equal one of the alternatives, so a file is kept
	 * only when its exact name appears in the config.
	 */
	public void clearCache(){
		Pattern adPattern = buildAdImagePattern();
		File adImageDir = new File(StoragePaths.AD_IMAGE_DIR);
		if(adImageDir.exists()&&adImageDir.isDirectory()){
			final Pattern pattern = adPattern;
			File[] files = adImageDir.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					return !pattern.matcher(filename).matches();
				}
			});
			// listFiles returns null when the directory cannot be read, in which case nothing is
			// deleted.
			if(files!=null){
				File file;
				for (int i = 0; i < files.length; i++) {
					file = files[i];
					// Subdirectories are skipped, and the boolean result of delete is ignored.
					if(file.exists()&&file.isFile()){
						file.delete();
					}
				}
			}
		}
		
		Pattern bannerPattern = buildBannerImagePattern();
		File bannerImageDir = new File(StoragePaths.BANNER_IMAGE_DIR);
		if(bannerImageDir.exists()&&bannerImageDir.isDirectory()){
			final Pattern pattern = bannerPattern;
			File[] files = bannerImageDir.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					return !pattern.matcher(filename).matches();
				}
			});
			if(files!=null){
				File file;
				for (int i = 0; i < files.length; i++) {
					file = files[i];
					if(file.exists()&&file.isFile()){
						file.delete();
					}
				}
			}
		}
	}
	
	public String extractFileName(String imageUrl){
		if(StringUtil.isEmpty(imageUrl))return "";
		String fileName = "";
		Pattern pattern = Pattern.compile(".*/(.*)");
		Matcher matcher = pattern.matcher(imageUrl);
		if(matcher.find()){
			fileName = matcher.group(1);
		}
		return fileName;
	}
	
}
