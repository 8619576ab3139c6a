/*
 * Builds the request that reports the legal terms as accepted: a Header naming the app key,
 * platform, device ID and LegalTermsAccepted service, and a Body whose SubRequest always carries
 * Accepted true.
 */
package com.zalroria.rsa.mazda.model;

import android.content.Context;

import com.zalroria.rsa.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsJSONProvider {
	public static JSONObject createJSONObjectTermsConditions(Context context, String applicationKey) throws JSONException{
		JSONObject jsonObjSend = new JSONObject();
		//////////////////////// Header
		JSONObject header = new JSONObject();
		header.put("ApplicationKey", applicationKey);
		header.put("DevicePlatform", "Android");
		String uuid= DeviceUtils.getDeviceId(context);
		// A null device ID is replaced by a fixed fallback string, so the header always has this
		// field.
		header.put("MobileDeviceID", uuid == null ? "0000000000000": uuid);
		header.put("RequestService", "LegalTermsAccepted");
		header.put("RequestType", "APP_SVC");
		// JSONObject.NULL writes an explicit JSON null; putting a Java null would remove the key
		// instead.
		header.put("VersionId", JSONObject.NULL);
		header.put("RequestTimeStamp", JSONObject.NULL);
		//////////////////////// Body
		JSONObject body = new JSONObject();
		JSONObject subrequest = new JSONObject();
		subrequest.put("Accepted", true);
		body.put("SubRequest", subrequest);
		
		jsonObjSend.put("Header", header);
		jsonObjSend.put("Body", body);
		return jsonObjSend;
	}
}
