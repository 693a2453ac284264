/*
 * Stores the chosen language as a small file under the external-storage cache folder and maps it
 * to "TH" or "EN". toggleLanguage flips the stored value, the app-wide default locale and a
 * music-data flag together. getLanguage, getLanguageInvers and toggleLanguage re-create the file
 * handle before reading, and isTH is the one test the last two rely on.
 */
package com.alrovio.framework.springboard.WebEngine.Util;

import android.content.res.Configuration;
import android.os.Environment;

import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.AppController;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.HMusicDataHelper;
import com.alrovio.mobile.android.util.file.CacheObj;
import com.alrovio.mobile.android.util.file.UtilFileObject;

import java.util.Locale;

public class Language {

  private String  fObject_config_lan = "language.dat";	
  private String  fObject_config_path = "";	
  private UtilFileObject file_lan = null;
  private CacheObj cache;
  private String lnTH = "TH";
  private String lnEN = "EN";
	  
    public Language(String cache_name){
     cache = new CacheObj(AppController.getInstance(),cache_name);
     // The file is language.dat inside the external-storage root, then the cache id, then
     // "/cache/setting".
     fObject_config_path = Environment.getExternalStorageDirectory()+ "/"+cache.getcacheId()+"/cache/setting";
     file_lan = new UtilFileObject(fObject_config_path + "/" + fObject_config_lan);
    }
    public Language(){
    	this("alrovio");
    }
	private void loadFile() {
		try{
			file_lan = new UtilFileObject(fObject_config_path + "/" + fObject_config_lan);
		}catch(Exception e){}
	}
	public String getLanguage() {
		loadFile();
		String lang;
		try {
			 // A null read becomes the text "null" through String.valueOf, and the next line maps
			 // that to TH. Any exception from read yields EN instead.
			 lang = String.valueOf(file_lan.read());
			 if(lang==null || lang.equals("null")) lang = lnTH;
			
		} catch (Exception e) {			
			 lang = lnEN;
					try{
					 lang = lnEN;
					}catch (Exception e2) {
						LOG.d("LANG","Eooro",e);
					}
				 LOG.d("LANG","Error",e);	 
				 
				 if(lang==null || lang.equals("null")) lang = lnEN;
		}		
		return lang;
	}
	public String getLanguageInvers(){
		loadFile();
		String lang;
		try{
			 // Gives TH exactly when isTH is true, and isTH is true when the file holds "EN", so
			 // the result is the opposite of the stored text: a stored "EN" returns "TH".
			 lang=(isTH()?lnTH:lnEN);
		}catch(Exception e){LOG.d("LANG","Eooro",e);lang="EN";}
		
		return lang;
	}
	public boolean isTH(){
		String ck = lnEN;
		boolean _ret = Locale.getDefault().getLanguage().equals("th"); // no file yet: the device's language
		try {
			LOG.d("LANG","Eofile_lanoro"+file_lan.read());
			// A non-null stored value overrides the device-language default and is true only when
			// it equals "EN", ignoring case.
			if(file_lan.read()!=null) _ret = String.valueOf(file_lan.read()).equalsIgnoreCase(ck);

		} catch (Exception e) {
			LOG.d("LANG","Eooro",e);
		}
		return _ret;
	}

	public String toggleLanguage(){
		loadFile();
		try {
			Locale locale = new Locale("en", "US");
			// Each call writes the opposite marker. With "EN" stored, isTH is true, so "TH" is
			// written and the next call takes the else branch, which makes the stored value
			// alternate EN, TH, EN.
			if (isTH()) {
				locale = new Locale("en", "US");
				file_lan.write(lnTH);
				HMusicDataHelper.getInstance().setIsTH(false);
				
			} else {
				locale = new Locale("th");
				HMusicDataHelper.getInstance().setIsTH(true);
				file_lan.write(lnEN);
			}
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			// Pushes the chosen locale into the application's resources so strings loaded
			// afterwards use it.
			AppController.getInstance().getResources().updateConfiguration(config, null);
			return String.valueOf(file_lan.read());
		} catch (Exception e) {
			LOG.d("LANG","Eooro",e);
			return "EN";
		}
	}

}
