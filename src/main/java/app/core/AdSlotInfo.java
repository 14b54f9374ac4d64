/*
 * Holds one ad slot's fields, filled from a JSON object by parseJson; an exception while reading
 * is logged, and any fields already read keep their new values.
 */
package app.core;

import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

public class AdSlotInfo {
	public int adId;
	public long startTime;
	public String adUrl;
	public long endTime;
	public int windSize = 3;
	public String folderId;

	public void parseJson(JSONObject dataJson) {
		try {
			adId = dataJson.optInt("id", -1);
			startTime = dataJson.optLong("startTime", 0l);
			endTime = dataJson.optLong("endTime", 0l);
			adUrl = dataJson.optString("url", "");
			// A missing key gives -1 and replaces the initial 3.
			windSize = dataJson.optInt("windSize", -1);
			folderId = dataJson.optString("fid", "");
		} catch (Exception e) {
			LOG.e(e);
		}
	}
}
