package com.galdefen.chinaidea.base;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * JSONObject typed as Serializable so it can go where Serializable is required. It adds no
 * members.
 */
public class JsonExpertObjact extends JSONObject implements Serializable{
}
