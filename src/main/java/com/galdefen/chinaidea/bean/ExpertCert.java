/*
 * Serializable cert entry holding ids, a name, a count, a description and image strings, plus a
 * nested JsonBodyImage list that records a token, file path, name, index and JSONObject body for
 * each image.
 */
package com.galdefen.chinaidea.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class ExpertCert implements Serializable{
	public String certTypeId;
	public String certId;
	public String name;
	public Integer count;
	public String desc;
	public ArrayList<String> images=new ArrayList<String>();
	
	
	@SuppressWarnings("serial")
	public static class JsonBodyImage implements Serializable{
		public String token;
		public String filePath;
		public String fileName;
		public int index=0;
		public JSONObject imageReturnBody;
		
	}
	
	public ArrayList<JsonBodyImage>	imagesFile	= new ArrayList<JsonBodyImage>();	
	
}
