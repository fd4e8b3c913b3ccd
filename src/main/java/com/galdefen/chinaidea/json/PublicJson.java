/*
 * Builds the JSON body for creating or updating a project. The body is built in the shared
 * totalJson field and read back through toString. create and update each rebuild the three media
 * sub-objects and then write the common app, token and project text fields.
 */
package com.galdefen.chinaidea.json;

import com.galdefen.chinaidea.VolleyManager.ApiParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The four JSON objects are fields, so calls on one instance add to the same body. Keys set only
 * by update (projectId, video, voice, logo) remain after a later call to create.
 */
public class PublicJson {
	/**
	 * Root object returned by toString; it holds the three objects below as nested values.
	 */
	JSONObject totalJson = new JSONObject();
	JSONObject videoJson = new JSONObject();
	JSONObject voiceJson = new JSONObject();
	JSONObject logoJson = new JSONObject();
	/**
	 * Puts empty key and mimeType values into each media object, because no upload has happened
	 * yet.
	 */
	public void create(String token, String name,String desc,String industryCategoryId,
			String role, String purpose, String painspot, String benefit,
			String advantage, String vision){
		try {
			//上传七牛的视频参数
			videoJson.put("bucket", "video");
			videoJson.put("key", "");
			videoJson.put("mimeType", "");
			// Each fileSize is a fixed constant; none comes from the arguments.
			videoJson.put("fileSize", 789934567);
			
			voiceJson.put("bucket", "video");
			voiceJson.put("key", "");
			voiceJson.put("mimeType", "");
			voiceJson.put("fileSize", 78993567);
			
			logoJson.put("bucket", "image");
			logoJson.put("key", "");
			logoJson.put("mimeType", "");
			logoJson.put("fileSize", 78994567);
			
			// App id and key come from ApiParams, so every body carries the same credentials
			// whatever the caller passes.
			totalJson.put("appId", ApiParams.ZC_APP_ID);
			totalJson.put("appKey", ApiParams.ZC_APP_KEY);
			totalJson.put("token",token );
			// The nested objects are put by reference, so a later change to videoJson also shows
			// up inside totalJson.
			totalJson.put("videoReturnBody", videoJson);
			totalJson.put("voiceReturnBody", voiceJson);
			totalJson.put("logoReturnBody", logoJson);			
			totalJson.put("name", name);
			totalJson.put("desc", desc);
			totalJson.put("industryCategoryId", industryCategoryId);
			totalJson.put("role", role);
			totalJson.put("purpose", purpose);
			totalJson.put("painspot", painspot);
			totalJson.put("benefit", benefit);
			totalJson.put("advantage", advantage);
			totalJson.put("vision", vision);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same shape as create, plus projectId and the three media ids. It overwrites the fixed key
	 * and mimeType of each media object with literal values.
	 */
	public void update(String token,String projectId,String name,
			String videoId,String voiceId,String logoId,String desc,
			String industryCategoryId,String role, String purpose, 
			String	painspot, String benefit,String advantage, String vision){
		try {
			//上传七牛的视频参数
			videoJson.put("bucket", "video");
			videoJson.put("key", "7ddc9d199c1b4ab5ae.mp4");
			videoJson.put("mimeType", "video/mp4");
			videoJson.put("fileSize", 789934567);
			
			voiceJson.put("bucket", "video");
			voiceJson.put("key", "7ddc9d199c1b4ab5ae.mp3");
			// The voice entry keeps the video bucket, as in create.
			voiceJson.put("mimeType", "video/mp3");
			voiceJson.put("fileSize", 78993567);
			
			logoJson.put("bucket", "image");
			logoJson.put("key", "7ddc9d199c1b4ab5ae.png");
			logoJson.put("mimeType", "image/png");
			logoJson.put("fileSize", 78994567);
			
			totalJson.put("appId", ApiParams.ZC_APP_ID);
			totalJson.put("appKey", ApiParams.ZC_APP_KEY);
			totalJson.put("token",token );
			// A null projectId or media id would remove that key, since JSONObject.put with a null
			// value removes the mapping.
			totalJson.put("projectId", projectId);
			totalJson.put("video", videoId);
			totalJson.put("videoReturnBody", videoJson);
			totalJson.put("voice", voiceId);
			totalJson.put("voiceReturnBody", voiceJson);
			totalJson.put("logo", logoId);
			totalJson.put("logoReturnBody", logoJson);			
			totalJson.put("name", name);
			totalJson.put("desc", desc);
			totalJson.put("industryCategoryId", industryCategoryId);
			totalJson.put("role", role);
			totalJson.put("purpose", purpose);
			totalJson.put("painspot", painspot);
			totalJson.put("benefit", benefit);
			totalJson.put("advantage", advantage);
			totalJson.put("vision", vision);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public String toString() {
		
		// Gives "{}" if neither create nor update has been called.
		return totalJson.toString();
	}
	
}
