/*
 * Fetches one page of the cloud bookshelf and hands it to a CloudListListener. execute registers
 * the channel callback before sending the request. The compressed reply is inflated, read as UTF-8
 * JSON and turned into CloudBook objects from res.bookList.
 */
package app.core;

import com.torbedor.iReader.cloud3.vo.CloudBook;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudBookListTask extends CloudHttpTask {
	public CloudListListener listener;
	/**
	 * Passed back unchanged with each result so the listener can tell which list the result
	 * belongs to.
	 */
	public int index;
	public int count;

	public CloudBookListTask(CloudListListener l, int index, String url, String sa, String url_view) {
		super(null, url, sa, url_view);
		this.index = index;
		listener = l;
	}

	@Override
	public void execute() {
		httpChannel.setOnHttpEventListener(new HttpEventListener() {

			@Override
			public void onHttpEvent(HttpEvent event, int type, final Object param) {
				// Type 6 carries the response bytes; type 0 reports an error with an empty
				// message.
				switch (type) {
					case 6:
						parseBookList((byte[]) param);
						break;
					case 0:
						if (listener != null) {
							listener.onError("");
						}
						break;
				}
			}
		});
		httpChannel.send(request);
	}

	private void parseBookList(final byte[] param) {
		// An inactive task drops the response and calls no listener.
		if (!isActive()) {
			return;
		}

		try {
			if (param != null && param.length > 0) {
				final byte[] datas = Compressor.decompress(param);
				final String jsonCode = new String(datas, "UTF-8");
				LOG.I("Cloud", jsonCode);
				JSONObject json = new JSONObject(jsonCode);
				JSONObject res = json.optJSONObject("res");
				JSONArray bookJson = res.getJSONArray("bookList");

				int size = (bookJson == null) ? 0 : bookJson.length();
				LOG.I("LOG", "size:" + size);
				// An empty list still counts as success and is reported as null rather than as an
				// error.
				if (size > 0) {
					ArrayList<CloudBook> list = (ArrayList<CloudBook>) BookPathUtil.parseCloudBooks(bookJson);
					if (listener != null) {
						listener.onListLoaded(index, list, 0, 0);
					}
				} else {
					if (listener != null) {
						listener.onListLoaded(index, null, 0, 0);
					}
				}
				return;
			}
		} catch (Exception e) {
			LOG.e(e);
		}
		// Reached for empty or null data and for any exception, such as a missing res object.
		if (listener != null) {
			listener.onError("云端书籍列表获取失败");
		}
	}

	public void setListenerCloudList(CloudListListener listener) {
		this.listener = listener;
	}

}
