/*
 * A request envelope whose toJSON replaces the reflective one with exactly two keys: "Header" from
 * the header's own toJSON, and "Body" holding the body object.
 */
package com.zalroria.rsa.models;

import org.json.JSONException;
import org.json.JSONObject;

public class RSARequestJSONObject extends RSAObject {
	private RequestHeader mHeader;
	private JSONObject mBody;
	public RequestHeader getHeader() {
		return mHeader;
	}
	public void setHeader(RequestHeader header) {
		this.mHeader = header;
	}
	public JSONObject getBody() {
		return mBody;
	}
	public void setBody(JSONObject body) {
		this.mBody = body;
	}
	@Override
	public JSONObject toJSON() {
		JSONObject m = new JSONObject();
		try {
			// A null header throws NullPointerException, which is not caught here. With org.json,
			// a null body leaves out the "Body" key.
			m.put("Header", mHeader.toJSON());
			m.put("Body", mBody);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return m;
	}
}
