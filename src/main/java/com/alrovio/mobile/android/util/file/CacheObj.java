/*
 * Keeps a string-keyed map of objects in memory and persists the whole map to cache.dat in a
 * subfolder of the app's cache directory named after the cache. The constructor loads that file if
 * present, put changes the map and can write it at once, and commit writes it on demand. A
 * separate external-storage directory is created and exposed through getcachePath.
 */
package com.alrovio.mobile.android.util.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;

public class CacheObj {
	private HashMap<String,Object> cache;
	private UtilFileObject cacheobj;	
	private String cacheName;
	private String firstLevelCacheDir;
	private String cacheDataFile;
		
	public CacheObj(Context context, String cacheName){
		this.cacheName = cacheName;
		// Path returned by getcachePath; the map file goes under the context's cache directory
		// instead.
		this.firstLevelCacheDir = Environment.getExternalStorageDirectory() +"/"+ this.cacheName+"/cache";
		File cacheDataDir = new File(context.getCacheDir(), this.cacheName+"/cache");
		this.cacheDataFile = new File(cacheDataDir, "cache.dat").getPath();

		boolean isCacheObjExist = false;
		isCacheObjExist = new File(this.firstLevelCacheDir).isDirectory();
		
		if (!isCacheObjExist) {
			//create folder cache.
			new File(this.firstLevelCacheDir).mkdirs();
		}
		if (!cacheDataDir.isDirectory()) {
			cacheDataDir.mkdirs();
		}
		
		isCacheObjExist = new File(this.cacheDataFile).isFile();
		
		// When no file exists cacheobj stays null, so put and commit create it on their first
		// write.
		if (isCacheObjExist) {
			this.cacheobj = new UtilFileObject(this.cacheDataFile);
			this.cache = (HashMap<String,Object>) cacheobj.read();
		}else {
			this.cacheobj = null;
			this.cache = new HashMap<String,Object>();
		}
	}
	
	public String getcacheId(){
		return this.cacheName;
	}
	
	public String getcachePath() {
		return this.firstLevelCacheDir;
	}
	
	/**
	 * The map changes before any write, so a failed write returns false yet the value stays in
	 * memory.
	 */
	public boolean put(String key, Object value, boolean autoCommit) {
		boolean isSuccess = false;
		try {
			this.cache.put(key, value);
			if (autoCommit) {
				if (this.cacheobj == null) {
					this.cacheobj = new UtilFileObject(this.cacheDataFile);
				} else {
					// The existing file is deleted before the whole map is rewritten.
					this.cacheobj.delete();
				}	
				
				isSuccess = this.cacheobj.write(this.cache);
			} else {
				isSuccess = true;
			}
		} catch (Exception e) {
			isSuccess = false;
		}
		
		return isSuccess;
		
	}

	/**
	 * Returns null both for a missing key and for a key stored with null.
	 */
	public Object get(String key) {
		Object obj = null;
		try {
			obj = this.cache.get(key);	
		} catch (Exception e) {			
		}
		return obj;
	}
	
	/**
	 * Same write as put with autoCommit, but exceptions propagate instead of becoming false.
	 */
	public boolean commit() {
		if (this.cacheobj == null) {
			this.cacheobj = new UtilFileObject(this.cacheDataFile);
		} else {
			this.cacheobj.delete();
		}		
		
		return this.cacheobj.write(this.cache);
	}
	
}
