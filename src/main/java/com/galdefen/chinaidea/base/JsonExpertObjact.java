package com.galdefen.chinaidea.base;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject typed as Serializable so it can go where Serializable is required. JSONObject itself
 * is not Serializable, so its keys are written and read back as the JSON text.
 */
public class JsonExpertObjact extends JSONObject implements Serializable{
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		try {
			JSONObject json = new JSONObject((String) in.readObject());
			for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
				String key = keys.next();
				put(key, json.get(key));
			}
		} catch (JSONException e) {
			throw new InvalidObjectException(e.getMessage());
		}
	}
}
