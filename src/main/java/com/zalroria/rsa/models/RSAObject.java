/*
 * Base model type that serializes itself to JSON by reflection over its public getters. It also
 * sets or reads properties by name through reflected setX and getX methods. Subclasses override
 * validFormat to return an error key, and getStringID resolves string resources when a context is
 * present.
 */
package com.zalroria.rsa.models;

import android.content.Context;
import android.util.Log;

import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.utils.DeviceUtils;
import com.zalroria.rsa.utils.LogTool;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class RSAObject implements Serializable{
	protected Context mContext = null;
	public RSAObject() {
	}
	public JSONObject toJSON()
	{
		JSONObject json = new JSONObject();
		// getMethods includes inherited public methods, so a subclass's JSON also holds its
		// superclass getters. Key order follows reflection order, which is not fixed.
		Method methods[] =this.getClass().getMethods();
		for( int i=0 ; i< methods.length ; i++ ) {
			String mName = methods[i].getName() ;
			if(mName.matches("^(get|is)\\w+")){
				// The key is the method name minus its prefix, e.g. getStreet becomes "Street".
				String tag= mName.replaceFirst("^(get|is)", "");
				// getProperty and getStringID take a parameter, so invoking them with no arguments
				// would throw; they are skipped here.
				if(tag.equals("Property")||tag.equals("StringID"))
					continue;
				try {
					// Methods declared by Object, such as getClass, are left out.
					if( methods[i].getDeclaringClass().equals(Object.class)) {
						Log.d("RSAObject", "tag="+tag+";DeclaringClass="+Object.class.getName());
						continue;
					}
					// Any other getter that needs arguments throws IllegalArgumentException, and
					// the catch below drops its key. Getters that log do so on every
					// serialization.
					Object object = methods[i].invoke(this);
					if(object instanceof RSAObject)
					{
						json.put(tag, ((RSAObject)object).toJSON());
					}
					else {
						// Null values are written as JSONObject.NULL so the key still appears.
						if(object==null)
							object = JSONObject.NULL;
						json.put(tag,object);
					}
				}catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return json;
	}
    public void setProperty(String tag,Object value)throws RSAException
    {
        try {
        	String methodName = "set"+tag;
            // The setter is looked up by the runtime class of value, so an Integer does not match
            // setX(int) and a null value fails. Every failure becomes an RSAException without the
            // cause.
            Method method = this.getClass().getMethod(methodName,value.getClass());
            LogTool.d("setProperty",methodName);
            method.invoke(this, value);
        } catch (Exception e) {
        	throw new RSAException("SetMehthod error");
        }
    }
    public String getProperty(String tag)throws RSAException {
    	String methodName = "get"+tag;
    	String rs = null;
		try {
			Method method = this.getClass().getMethod(methodName);
			// A getter returning a non-String fails this cast, which also ends in RSAException.
			rs = (String)method.invoke(this);
		} catch (Exception e) {
			throw new RSAException("getMehthod error");
		}
		return rs;
    }
    public String validFormat(String tag,Object value)
    {
    	return null;
    }

	public int getStringID(String strResName) {
		// Returns 0 when no context is set, and getIdentifier also returns 0 for an unknown name.
		return (mContext != null) ? mContext.getResources().getIdentifier(strResName, "string", DeviceUtils.getPackageName(mContext)) : 0;
	}
}
