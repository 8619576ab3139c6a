/*
 * Holds one postal address labelled by a type string given at construction, and validates it.
 * validFormat checks a single field value by tag, and validRequired lists the missing parts of a
 * partly filled address. Country starts as "USA" and is not validated.
 */
package com.zalroria.rsa.models;

import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.ParameterCheckHelper;

public class Address extends RSAObject{
	protected String type = null;
	protected String street = null;
	protected String street1 = null;
	protected String city = null;
	protected String state = null;
	protected String zip = null;
	protected String country = "USA";
	public Address(String type) {
		super();
		this.type = type;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getStreet() {
		// Street reads and writes are logged through LogTool.
		LogTool.d(Address.class.getName(), "getStreet "+street);
		return street;
	}
	public void setStreet(String street) {
		LogTool.d(Address.class.getName(), "setStreet "+street);
		this.street = street;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getZip() {
		return zip;
	}
	public void setZip(String zip) {
		this.zip = zip;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public  String getStreet1()
	{
		return street1;
	}
	public void setStreet1(String street1)
	{
		this.street1 = street1;
	}
	/**
	 * Returns an error key string or null. Only the "Zip" tag is checked, and an empty or null
	 * value passes, which leaves blank fields to validRequired.
	 */
	public String validFormat(String tag,Object value)
	{
		String rs = null;
		if(value!=null&&value.toString().length() >  0)
		{
			if(tag.equals("Zip"))
			{
				if(!ParameterCheckHelper.checkZipFormat(value.toString()))
				{
					rs = "zip_error";
				}
			}
		}
		return rs;
	}
	public String validRequired()
	{
		StringBuffer alterStr = new StringBuffer();
		String lineFormat = ". %s %s\n";
		// The address is optional as a whole: if street, city, state and zip are all blank
		// (whitespace-only counts as blank), nothing is reported and "" is returned. street1 is
		// never checked.
		if((this.street!=null&&this.street.trim().length() > 0)|| (this.city!=null&&this.city.trim().length() > 0)||
				(this.state!=null&&this.state.trim().length() > 0)|| (this.zip!=null&&this.zip.trim().length() > 0))
		{
			// Each missing field adds one line using the type label; e.g. type "Home" with only
			// city set yields ". Home Street Address\n. Home State\n. Home Zip Code\n".
			if(this.street == null || this.street.trim().length() == 0)
			{
				alterStr.append(String.format(lineFormat, this.type,"Street Address"));
			}
			if(this.city == null||this.city.trim().length() == 0)
			{
				alterStr.append(String.format(lineFormat, this.type,"City"));
			}
			if(this.state == null||this.state.trim().length() == 0)
			{
				alterStr.append(String.format(lineFormat,this.type,"State"));
			}
			if(this.zip == null || this.zip.trim().length() == 0)
			{
				alterStr.append(String.format(lineFormat,this.type,"Zip Code"));
			}
		}
		return alterStr.toString();
	}
}
