/*
 * Keeps local copies of a web page's css and js files and serves them to a WebView when a request
 * matches. fetchConfig requests the cache config with the saved ETag and Last-Modified values;
 * event 5 passes the body to parseConfig, which rebuilds domains, sources, the zip entry and
 * fileCacheState, then to cleanCacheDir, which deletes unlisted files and downloads missing ones,
 * each entry trying one domain after another. getCachedResponse is the read side.
 */
package app.core;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.HttpChannel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 把网页中静态资源(css/js)的Url定位到本地缓存文件,
 * 缓存配置(最多3个域名、最多15个资源文件和一个zip包)由服务器下发
 */
public class WebViewCacheManager {
    /**
     * Storage key under which saveCacheInfo keeps the ETag and Last-Modified pair joined by
     * SEPARATOR.
     */
    public static final String CACHE_KEY               = "webview_cache_http";
	
	public static final String SEPARATOR               = ";";
    public static final String ETAG                    = "etag";
    public static final String LAST_MODIFIED           = "last-modified";

    public static final String IF_NONE_MATCH           = "If-None-Match";
    public static final String IF_MODIFIED_SINCE       = "If-Modified-Since";
    
    public static final String TMP_SUFFIX              = ".tmp";
    
    public static final int MAX_DOMAINS                = 3;
    public static final int MAX_SOURCES                = 15;
    
	/**
     * 静态资源地址域名,最多3个
     */
    public List<String> domains;
    
    /**
     * 资源列表,size 不超过15个
     */
    public List<CacheEntry> sources;
    
    /**
     * key 是fileName, value true表示缓存中还没有该文件, false表示在缓存中已经存在
     */
    public HashMap<String, Boolean> fileCacheState;
    
    /**
     * Bundle of the resources; cleanCacheDir fetches it in place of single files once the missing
     * files add up to its size, and does nothing while it is null.
     */
    public CacheEntry zipEntry;
    
    public WebViewCacheManager(){
    	createCacheDir();
    	initCollections();
    }
    
    /**
     * 更新服务器配置的缓存信息
     */
    public static void updateCacheInfo(String etag, String lastModified) {
        saveCacheInfo(etag, lastModified);
    }
    
    public static void applyConfig(WebViewCacheManager mgr,String config){
    	mgr.parseConfig(config);
    }
    
    public static void runCleanup(WebViewCacheManager mgr){
    	mgr.cleanCacheDir();
    }
    
    public static void downloadNext(WebViewCacheManager mgr,CacheEntry entry,int next){
    	mgr.downloadItem(entry, next);
    }
    
    public static boolean checkFileValid(WebViewCacheManager mgr,String path,int size){
    	return mgr.isFileValid(path, size);
    }
    
    /**
     * A file counts as valid only if it exists and its byte size equals the configured size
     * exactly.
     */
    private boolean isFileValid(String path,int size){
    	return FILE.isExist(path) && FILE.getSize(path) == size;
    }
    
    /**
     * index picks the domain to try; event 0 and a failed size check both call back with index +
     * 1, so an entry tries domains in order and stops quietly after the last. With 3 domains, a
     * file failing everywhere tries indices 0, 1 and 2, then returns at 3.
     */
    private void downloadItem(final CacheEntry entry,final int index){
    	if(index >= this.domains.size()){
    		return;
    	}
    	// Entries with no positive size, no url or no file name are skipped.
    	if(entry == null || entry.size <= 0){
    		return;
    	}
    	
    	if(TextUtils.isEmpty(entry.url) || TextUtils.isEmpty(entry.fileName)){
    		return;
    	}
    	// Rejects file names that would resolve outside the cache directory, such as ones with
    	// ".." segments, before anything is written.
    	if(!isInCacheDir(getCachePath(entry.fileName))){
    		return;
    	}
    	HttpChannel channel = new HttpChannel();
    	// Downloads into a .tmp file so a partial download never sits under the final name that
    	// getCachedResponse serves.
    	final String tmpPath = getCachePath(entry.fileName) + TMP_SUFFIX;
    	channel.setOnHttpEventListener(new OnHttpEventListener(){

			@Override
			public void onHttpEvent(HttpTask what, int responseCode, Object obj) {
				switch (responseCode) {
					case 0:
					{
						// 下载失败,换下一个域名
						downloadNext(WebViewCacheManager.this, entry, index + 1);
					}
					break;
					case 7:
					{
						//判断文件大小是否一致
						if(checkFileValid(WebViewCacheManager.this, tmpPath, entry.size)){
							//重命名
							String cachePath = getCachePath(entry.fileName);
							FILE.rename(tmpPath, cachePath);
							//判断是否是zip文件
							if(entry.fileName.endsWith(".zip")){
								ZipUtil zip = new ZipUtil();
								// A zip is unpacked into the cache directory itself and deleted
								// only when extraction succeeds; otherwise the archive stays
								// there.
								if(zip.extract(cachePath, PATH.getWebViewCacheDir(), true)){
									FILE.delete(cachePath);
								}
							}
						}else{
							//文件无效
							FILE.delete(tmpPath);
							downloadNext(WebViewCacheManager.this, entry, index + 1);
						}
					}
					break;
				}
			}});
    	channel.download(domains.get(index) + entry.url, tmpPath);
    }

    public static String getCacheInfo() {
        SPHelperTemp sp = SPHelperTemp.getInstance();
        return sp.getString(CACHE_KEY, "");
    }

    public static String getCachePath(String fileName){
    	return PATH.getWebViewCacheDir() + fileName;
    }
    
    /**
     * Compares canonical paths, so links and ".." are resolved first; the trailing separator keeps
     * the cache directory itself and siblings such as cache2 from matching a base named cache.
     */
    private static boolean isInCacheDir(String path){
    	try{
    		String base = new File(PATH.getWebViewCacheDir()).getCanonicalPath();
    		String target = new File(path).getCanonicalPath();
    		return target.startsWith(base + File.separator);
    	}catch(IOException e){
    		return false;
    	}
    }
    
    /**
     * 拿到URL的path 去掉first "/" 在把"/" 替代成"_"
     */
    public static String getFileNameFromUrl(String url){
    	String fileName = "";
    	if(!TextUtils.isEmpty(url)){
    		try{
    			URL cacheUrl = new URL(url);
    			String path = cacheUrl.getPath();
    			fileName = path.substring(1).replace("/", "_");
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    	return fileName;
    }
    
    private void cleanCacheDir(){
    	//配置不完整时直接返回
    	if(domains.size() <= 0 || sources.size() <= 0 || zipEntry == null){
    		return;  
    	}
    	File cacheDir = new File(PATH.getWebViewCacheDir());
    	if(!cacheDir.exists() || !cacheDir.isDirectory()){
    		return;
    	}
    	File[] files = cacheDir.listFiles(new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String filename) {
				return true;
			}
		});
    	//更改state的值为false
    	if(files != null){
    		// Besides unlisted cache files, leftover .tmp files and extracted zip contents not
    		// named in sources are deleted here too.
    		for(int file = 0,len = files.length; file < len; file++){
    			String name = files[file].getName();
    			if(fileCacheState.containsKey(name)){
    				fileCacheState.put(name, false);
    			}else{
    				//如果不在list中,那么删除掉
    				files[file].delete();
    			}
    		}
    	}
    	List<CacheEntry> synList = new ArrayList<CacheEntry>();
    	boolean rule = false;
    	//检索新增的是否超过了zip的文件大小
    	int total = 0;
    	int synZipEntryFileSize = sources.size();
    	for(int i = 0; i < synZipEntryFileSize;++i){
    		CacheEntry entry = sources.get(i);
    		//判断缓存文件是否缺失
    		if(fileCacheState.containsKey(entry.fileName) && fileCacheState.get(entry.fileName)){
    			total += entry.size;
    			// Sizes of missing files add up in list order. Example: zip size 100 and missing
    			// files of 40, 30 and 50 give totals 40, 70 and 120, so the third sets rule and
    			// only the zip is downloaded.
    			if(total >= zipEntry.size){
    				rule = true;
    				break;
    			}else{
    				synList.add(entry);
    			}
    		}
    	}
    	if(rule){
    		//如果超过, 直接同步 zipEntry
    		downloadItem(zipEntry, 0);
    	}else{
    		//如果没有超过,同步synList中的文件
    		int sysListSize = synList.size();
    		for(int i = 0; i < sysListSize; ++i){
    			CacheEntry entry = synList.get(i);
    			downloadItem(entry, 0);
    		}
    	}
    	
    }
    
    /**
     * 解析服务器返回的数据
     */
    private void parseConfig(String result){
    	// All earlier config is dropped first, so an empty reply leaves no config and
    	// cleanCacheDir then does nothing.
    	domains.clear();
    	sources.clear();
    	fileCacheState.clear();
    	zipEntry = null;
    	if(TextUtils.isEmpty(result)){
    		return;
    	}
    	try{
    		JSONObject rootJson = new JSONObject(result);
    		JSONArray domainJsonArray = rootJson.optJSONArray("domain");
    		if(domainJsonArray != null && domainJsonArray.length() > 0){
    			int size = domainJsonArray.length();
    			for(int domain = 0; domain < size; ++domain){
    				// Blank domain strings are skipped and do not count toward the limit of three.
    				if(!TextUtils.isEmpty(domainJsonArray.optString(domain))){
    					domains.add(domainJsonArray.optString(domain));
    				}
    				//最多三个,所以只取前三
    				if(domains.size() == MAX_DOMAINS){
    					break;
    				}
    			}
    		}
    		//主体资源文件
    		JSONObject mainFileJson = rootJson.optJSONObject("zip");
    		if(mainFileJson != null){
    			zipEntry = new CacheEntry();
    			zipEntry.url = mainFileJson.optString("url");
    			// Missing fields become "" and 0 through optString and optInt; a zero size later
    			// makes downloadItem skip the zip.
    			zipEntry.size = mainFileJson.optInt("size");
    			zipEntry.fileName = mainFileJson.optString("fileName");
    		}
    		
    		//资源文件,最大默认15个
    		JSONArray sourcesArray = rootJson.optJSONArray("source");
    		if(sourcesArray != null && sourcesArray.length() > 0){
    			int size = sourcesArray.length();
    			for(int i = 0; i < size; ++i){
    				JSONObject sourceJson = sourcesArray.optJSONObject(i);
    				if(sourceJson != null){
    					CacheEntry entry = new CacheEntry();
    					entry.url = sourceJson.optString("url");
    					entry.size = sourceJson.optInt("size");
    					entry.fileName = sourceJson.optString("fileName");
    					sources.add(entry);
    					//每个文件的状态初始为true
    					fileCacheState.put(entry.fileName, true);
    				}
    				// The limit counts only added entries; null array elements are skipped without
    				// counting.
    				if(sources.size() == MAX_SOURCES){
    					break;
    				}
    			}
    		}
    		
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    }
    
    /**
     * css/js 资源命中本地缓存时返回本地文件
     */
    public static WebResourceResponse getCachedResponse(String url) {
        // Only URLs ending exactly in .css or .js are served, so a query string or fragment after
        // the extension bypasses the cache.
        if(url.endsWith(".css") || url.endsWith(".js")) {
            String cachePath = getCachePath(getFileNameFromUrl(url));
            if (FILE.isExist(cachePath)) {
                try {
                	String mimeType = url.endsWith(".css") ? "text/css" : "text/javascript";
                    return new WebResourceResponse(mimeType, "utf-8", new FileInputStream(cachePath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
    
    /**
     * Stored as etag;lastModified; fetchConfig splits on the separator and uses the pair only when
     * exactly two parts come back, so "abc;" splits to one part and neither header is sent.
     */
    public static void saveCacheInfo(String etag, String lastModified) {
        String cacheInfo = etag + SEPARATOR + lastModified;
        if (!TextUtils.isEmpty(cacheInfo)) {
            SPHelperTemp sp = SPHelperTemp.getInstance();
            sp.setString(CACHE_KEY, cacheInfo);
        }
    }
    
    public void createCacheDir(){
    	FILE.createDir(PATH.getWebViewCacheDir());
    }
    
    public void initCollections(){
    	if(domains == null){
    		domains = new ArrayList<String>();
    	}
    	
    	if(sources == null){
    		sources = new ArrayList<CacheEntry>();
    	}
    	
    	if(fileCacheState == null){
    		fileCacheState = new HashMap<String, Boolean>();
    	}
    }
    
    public void fetchConfig() {
        HttpChannel channel = new HttpChannel();
        String cache = getCacheInfo();
        // Holds the values sent as conditional headers so the header event can compare against
        // them; both stay empty when nothing usable was saved.
        final String[] cacheParts = { "", "" };
        if (!TextUtils.isEmpty(cache)) {
            String[] temps = cache.split(SEPARATOR);
            if (temps != null && temps.length == 2) {
                cacheParts[0] = temps[0];
                cacheParts[1] = temps[1];
                channel.addHeader(IF_NONE_MATCH, cacheParts[0]);
                channel.addHeader(IF_MODIFIED_SINCE, cacheParts[1]);
            }
        }
        
        channel.setOnHttpEventListener(new OnHttpEventListener() {

			@Override
			public void onHttpEvent(HttpTask what, int responseCode,
					Object obj) {
				switch (responseCode) {
				case 5:
					// 解析服务器返回,到本地配置列表中
					applyConfig(WebViewCacheManager.this, (String)obj);
					// Cleanup runs right after the new config is applied because it relies on the
					// fileCacheState that parseConfig just rebuilt.
					runCleanup(WebViewCacheManager.this);
					break;
				case 10:
					{
						LinkedHashMap<String, String> map = (LinkedHashMap<String, String>)obj;
						String etag = cacheParts[0];
						String lastModified = cacheParts[1];
						// Header names are looked up in lowercase; the stored pair is rewritten
						// only when one value differs from what was sent, and an absent header
						// keeps its old value.
						boolean update = false;
						// etag
						if (map != null && map.containsKey(ETAG)
								&& !map.get(ETAG).equals(etag)) {
							etag = map.get(ETAG);
							update = true;
						}
						// last-modified
						if (map != null && map.containsKey(LAST_MODIFIED)
								&& !map.get(LAST_MODIFIED)
										.equals(lastModified)) {
							lastModified = map.get(LAST_MODIFIED);
							update = true;
						}
						if (update) {
							updateCacheInfo(etag, lastModified);
						}
					}
					break;
				}
			}
        });
        channel.get(com.torbedor.iReader.app.URL.URL_WEBVIEW_CACHE);
    }

    
    public class CacheEntry {
    	public String url, fileName, tag;
    	public int size;
    }
}
