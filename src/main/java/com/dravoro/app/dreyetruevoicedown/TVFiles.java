/*
 * Tracks a set of voice files to fetch for the English or Korean voice, each with a declared size
 * and an expected MD5, together with the progress over the whole set. Each path or URL is the
 * language's folder under external storage, or its base URL, plus the entry's name, so the
 * language stored in ApplicationHelper picks the set. An entry counts as complete once its bytes
 * on disk reach its declared size, and getDownloading remembers the entry in progress by name.
 * init must run before update, which divides by the total that init sums, and save serializes the
 * object to the path getLocalConfig returns.
 */
package com.dravoro.app.dreyetruevoicedown;

import android.os.Handler;
import android.util.Log;

import com.dravoro.app.dict.engine.common.ApplicationHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Objects;

public class TVFiles implements Serializable {
	final static String baseURL_eng="https://voice.files.example/pub/mobile/TrueVoice/";
	final static String relativePath_eng="dreye/dekv/English/";
	final static String baseURL_kor=" https://voice.files.example/pub/mobile/KoreanVoice/";
	final static String relativePath_kor="dreye/dekv/Korean/";
	static final int DL_True_Voice_Eng = 0;
	static final int DL_True_Voice_Kor = 1;

	/**
	 * Entries in list order; every scan below walks them first to last.
	 */
	ArrayList<Files> files;
	ArrayList<Locations> locations;
	/**
	 * Name of the entry getDownloading last chose, or null when none is in progress.
	 */
	private String downloadingfile;
	/**
	 * Sum of declared sizes, filled by init.
	 */
	private long allSize;
	/**
	 * Bytes counted through update since init, kept apart from the sizes measured on disk.
	 */
	private long downloaded;
	
	public ArrayList<Files> getFiles() {
		return files;
	}

	public void setFiles(ArrayList<Files> files) {
		this.files = files;
	}

	public ArrayList<Locations> getLocations() {
		return locations;
	}

	public void setLocations(ArrayList<Locations> locations) {
		this.locations = locations;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
	public String getDownloadingfile() {
		return downloadingfile;
	}

	public void setDownloadingfile(String downloadingfile) {
		this.downloadingfile = downloadingfile;
	}
	
	// Computes the MD5 of every file, then notifies the handler
	class MyRunnable implements Runnable {
	    Handler handler;
	  
	    public MyRunnable(Handler h) {
	    	super();
	        handler = h;
	    }
	    
	   @Override
	    public void run() {
	    	for(Files fi:files){
	    		// Stores the hex digest, or an empty string when the file can't be read, for the
	    		// handler to compare with check.
	    		fi.downloadedcheck=fi.checkMD5();
	    	}
	    	// Message 0 goes out only after every entry has been hashed, so the receiver sees a
	    	// full set of results.
	    	handler.sendEmptyMessage(0);
	    }
	}
	
	/**
	 * Returns at once; hashing runs on a new thread and completion is reported through the given
	 * handler.
	 */
	public void startCheck(Handler update){
		new Thread(new MyRunnable(update)).start();
	}


	/**
	 * One downloadable file: its name, its declared size as a string, the expected MD5 in check
	 * and the computed MD5 in downloadedcheck.
	 */
	class Files implements Serializable
	{
		long downloaded=0;
		String name;
		String size;
		String check;
		String downloadedcheck;

		public Files() {
		}
		
		/**
		 * Measures the local file and deletes it when it is longer than declared, e.g. size "1000"
		 * with 1200 bytes on disk deletes it and returns 0; a missing file also gives 0.
		 */
		public long getDownloaded() {
			File f=new File(getLocal());
			if (f.exists())
			{
				downloaded=f.length();
				// Long.decode reads size, so a leading 0x or 0 makes it hex or octal, and a null
				// or malformed size throws.
				if (downloaded>Long.decode(size))
				{
					f.delete();
					downloaded=0;
				}
			}
			else 	downloaded =0;
			return downloaded;
		}
		public void setDownloaded(long downloaded) {
			this.downloaded = downloaded;
		}
		
		public String getName() {
			return name;
		}
		
		public void removeFile(){
			File f=new File(getLocal());
			if (f.exists())f.delete();
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getSize() {
			return size;
		}
		public void setSize(String size) {
			this.size = size;
		}
		public String getCheck() {
			return check;
		}
		public void setCheck(String check) {
			this.check = check;
		}
		
		/**
		 * True once the file holds at least the declared size, e.g. 400 of 1000 bytes gives false
		 * and 1000 gives true; parse errors pass to callers, which skip the entry.
		 */
		public Boolean isDownloaded() throws Exception 
		{
			if (Long.decode(size)>getDownloaded())
			{
				return false;
			}
			else 
				return true;
		}

		/**
		 * A system property, when set, replaces the built-in base URL for the chosen language.
		 */
		public String getString(){
			if(ApplicationHelper.getInstance().getDLTrueVoiceLang() == DL_True_Voice_Eng)
				return System.getProperty("truevoice.files.eng", baseURL_eng)+name;
			else
				return System.getProperty("truevoice.files.kor", baseURL_kor)+name;
		}

		/**
		 * Same folder that save and getLocalConfig use, so the config file sits beside the voice
		 * files.
		 */
		public String getLocal(){
			String path = ApplicationHelper.getInstance().getBaseContext().getExternalFilesDir(null).getAbsolutePath();
			if(ApplicationHelper.getInstance().getDLTrueVoiceLang() == DL_True_Voice_Eng)
				return path+File.separator+relativePath_eng+name;
			else
				return path+File.separator+relativePath_kor+name;
		}

		public long getPos() {
			return getDownloaded();
		}
		
		/**
		 * Streams the file through an MD5 digest in 4096-byte reads; any failure, such as a
		 * missing file, leaves the empty result.
		 */
		public String checkMD5() {
            String ZERO_LENGTH="";
            	String md5hex = ZERO_LENGTH;
                DigestInputStream ds = null;
                try {
               		MessageDigest md = MessageDigest.getInstance("MD5");
					FileInputStream fout = new FileInputStream(this.getLocal());
					ds = new DigestInputStream(fout, md);
                    byte[] buf = new byte[4096];
                    // Reading to end of stream is what feeds every byte to the digest; the buffer
                    // contents themselves are not used.
                    while(ds.read(buf) >= 0) {}
                    ds.close();
                    md = ds.getMessageDigest();
                    byte[] result = md.digest();
                    md5hex = byteArrayToHex(result);
                } catch (Exception e) {
                } finally {
                    try {
                        if (ds!=null) ds.close();
                    } catch (Exception e) {
                    }
                }
                return md5hex;
        }
		
		/**
		 * Each byte becomes two lowercase hex digits, e.g. 0x0A gives "0a" and 0xFF gives "ff", so
		 * a 16-byte MD5 yields 32 characters.
		 */
		public String byteArrayToHex(byte[] ba) {
        	String s="";
            for (int i = 0; i < ba.length; i++) {
              // Masking with 0xFF maps negative bytes to 0..255 before formatting.
              String hex = Integer.toHexString(0xFF & ba[i]);
              if (hex.length() == 1) {
                s += "0" + hex;
              } else {
                s += hex;
              }
              if (i < ba.length-1)s = ""+s;
            }
            
            return s;
        }
	}
	
	class Locations implements Serializable
	{
		String location;

		public String getLocation() {
			return location;
		}

		public void setLocation(String location) {
			this.location = location;
		}
	}

	/**
	 * Resets the update counter and sums declared sizes, e.g. sizes "100" and "300" give allSize
	 * 400.
	 */
	public void init() {
		allSize=0;
		downloaded=0;
		for (Files f:files)
		{
			allSize+=Long.decode(f.size);
		}
	}
	
	public long getAllSize() {
		return allSize;
	}

	public void setAllSize(long allSize) {
		this.allSize = allSize;
	}
	/**
	 * Sums bytes on disk per entry; through Files.getDownloaded this also deletes oversized files.
	 */
	public long getDownloaded() {
		long size=0;
		for (Files f:files)
		{
			size+=f.getDownloaded();
		}
		return size;
	}
	
	public static String getLocalConfig(){
		String path = ApplicationHelper.getInstance().getBaseContext().getExternalFilesDir(null).getAbsolutePath();
		if(ApplicationHelper.getInstance().getDLTrueVoiceLang() == DL_True_Voice_Eng)
			return path+File.separator+relativePath_eng+"tv_config";
		else
			return path+File.separator+relativePath_kor+"tv_config";
	}

	/**
	 * Returns false as soon as one entry is incomplete; an entry whose check throws is skipped and
	 * does not block a true result.
	 */
	public Boolean allDownload(){
		for (Files f:files)
		{
			try{
				Boolean down=f.isDownloaded();
				if (!down)return false;
			}catch(Exception e)
			{
				
			}
		}
		return true;
	}
	
	public void setDownloaded(long downloaded) {
		this.downloaded = downloaded;
	}

	/**
	 * Name of the first incomplete entry, or null when all are complete or no list is set.
	 */
	public String getNextFile()
	{
		if (files==null)
			return null;
		for (Files f:files)
		{
			try{
				if (!f.isDownloaded())
					return f.name;
			}catch(Exception e)
			{
			}
		}
		return null;
	}

	/**
	 * With no remembered name, picks the first incomplete entry and remembers it; when the
	 * remembered entry is complete, the name is cleared and the scan picks the next incomplete
	 * entry after it. E.g. with B remembered and now complete and C incomplete, it returns C.
	 */
	public Files getDownloading() {
		for (Files f:files)
		{
			try{
				if (downloadingfile==null)
				{
					if (!f.isDownloaded())
					{
						downloadingfile=f.name;
						return f;
					}
				}
				else
					if (f.name.equals(downloadingfile))
					{
						if (!f.isDownloaded())
						{
							return f;
						}
						else
						{
							downloadingfile=null;
						}
					}
			}catch(Exception e)
			{}
		}
		return null;
	}
	
	/**
	 * Returns true only when the given entry's name equals the remembered name and some entry in
	 * the list is incomplete.
	 */
	public Boolean setDownloading(Files files) {
		try{
			for (Files f:this.files)
			{
				if (files.name.equals(downloadingfile) && !f.isDownloaded())
				{
					downloadingfile=files.name;
					return true;
				}
			}
		}catch(Exception e){
			
		}
		return false;
	}
	
	/**
	 * Counts pairs with equal name and check across both lists and matches when the count equals
	 * the old size, e.g. three identical entries on each side give 3 and true.
	 */
	public boolean equal(TVFiles old) {
		ArrayList<Files> old2=old.getFiles();
		if (old2.size()!=files.size())return false;
		int id=0;
		for (Files f1:old2)
		{
			for (Files f:files)
			{
				if (Objects.equals(f1.name, f.name)
					&& Objects.equals(f1.check, f.check))
				{
					id++;
				}
			}
		}
		if (id==old2.size())return true;
		return false;
	}

	/**
	 * Percent is computed over the whole set, e.g. 50 of 200 bytes gives 25.0. f is null when
	 * nothing is incomplete, and the log line then omits the file details.
	 */
	public float update(long read,long downloadedinfiles,Boolean failure) {
		// Also called for its side effect: it may advance downloadingfile to the next incomplete
		// entry.
		Files f=getDownloading();
		float v;
		v=downloaded*100f/allSize;
		// A read of zero or less leaves the counter unchanged.
		if (read>0) downloaded+=read;
		try{
			// With allSize 0 this float division yields NaN or Infinity instead of throwing, and
			// notiyUI in the fragment ignores those values.
			v=downloaded*100f/allSize;
		}catch (Exception e)
		{}
		Log.w("download","read "+read+" "+(f!=null ? f.name+" "+f.downloaded : "")+" all "+downloaded);
		return v;
	}
	/**
	 * Creates the language folder if needed and overwrites tv_config with this object; errors are
	 * printed and not rethrown.
	 */
	public void save() {
		ObjectOutputStream os=null;
		try {
			String path = ApplicationHelper.getInstance().getBaseContext().getExternalFilesDir(null).getAbsolutePath();
			if(ApplicationHelper.getInstance().getDLTrueVoiceLang() == DL_True_Voice_Eng){
				path=path+File.separator+relativePath_eng;
			}
			else
				path=path+File.separator+relativePath_kor;
			if (!new File(path).exists())new File(path).mkdirs() ;
			String file = path+"tv_config";
			FileOutputStream fi = new FileOutputStream(new File(file));
			os=new ObjectOutputStream(fi);
			os.writeObject(this);
			os.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if (os!=null) {
					os.flush();
					os.close();
				}
			}catch (Exception e) {}
		}
	}
}
