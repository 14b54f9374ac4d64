/*
 * Parses the JSON reply to a ticket request. It reads the result code, the message, a list of host
 * and port entries, the ticket string and its expiry. Parsing happens in the constructor, so a
 * Ticket exists only if the reply passed the checks in parserJson.
 */
package cn.dradaria.neopush.protocol.model;

import cn.dradaria.neopush.protocol.NeoPushException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ticket {
	public int code;
	public String message;
	public ArrayList<PushUri> uris;
	public String ticket;
	public int expiresIn;

	public Ticket(String response_msg) throws NeoPushException {
		parserJson(response_msg);
	}

	/**
	 * A missing code or message leaves 0 or null. Inside "response", the keys "list", "ticket" and
	 * "expires_in" are required and throw NeoPushException when absent. A missing "response"
	 * leaves uris and ticket null with no error. Malformed JSON throws NeoPushException.
	 */
	private Ticket parserJson(String response_msg) throws NeoPushException {
		try {
			JSONObject rootObject = new JSONObject(response_msg);

			if (rootObject.has("code")) {
				code = rootObject.getInt("code");
			}
			if (rootObject.has("message")) {
				message = rootObject.getString("message");
			}

			if (rootObject.has("response")) {
				JSONObject response = rootObject.getJSONObject("response");
				// "list" is checked before "ticket" and "expires_in", so a reply missing several
				// keys reports the list error first. A list with no entries gives an empty uris.
				if (response.has("list")) {
					uris = new ArrayList<PushUri>();
					JSONArray hps = response.getJSONArray("list");
					int count = hps.length();
					for (int i = 0; i < count; i++) {
						PushUri tmp = new PushUri();
						// Each list element must be a JSON object. Any other value throws
						// ClassCastException, which the JSONException handler does not catch.
						JSONObject hp = (JSONObject) hps.get(i);
						if (hp.has("host")) {
							String host = hp.getString("host");
							tmp.setHost(host);
						}
						if (hp.has("port")) {
							int port = hp.getInt("port");
							tmp.setPort(port);
						}
						// An entry lacking host or port is still added, with whatever default
						// PushUri holds for the missing field.
						uris.add(tmp);
					}
				} else {
					throw new NeoPushException("respone error:no host and port");
				}

				if (response.has("ticket")) {
					ticket = response.getString("ticket");
				} else {
					throw new NeoPushException("respone error:no ticket");
				}

				if (response.has("expires_in")) {
					expiresIn = response.getInt("expires_in");
				} else {
					throw new NeoPushException("respone error:expires_in");
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			throw new NeoPushException("respone error:" + e.getMessage());
		}
		return this;
	}

	public int getCode() {
		return code;
	}

	public int getExpiresIn() {
		return expiresIn;
	}

	public String getMessage() {
		return message;
	}

	public String getTicket() {
		return ticket;
	}

	public ArrayList<PushUri> getUris() {
		return uris;
	}
}
